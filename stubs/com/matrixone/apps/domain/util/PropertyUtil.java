// Stand-in for the PLM server's Java API: symbolic names to real names. Not the server's own code.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.PlmDatabase;

public class PropertyUtil {
	public static String getSchemaProperty(Context context, String symbolicName) {
		return PlmDatabase.get().realName(symbolicName);
	}
}
