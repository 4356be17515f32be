// Stand-in for the PLM server's Java API. Not the server's own code.
package com.matrixone.apps.framework.ui;

public class UIUtil {
	public static boolean isNotNullAndNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}
}
