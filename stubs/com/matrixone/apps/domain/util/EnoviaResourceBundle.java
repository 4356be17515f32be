// Stand-in for the PLM server's Java API: reads a property bundle of the application. Not the server's own code.
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.ResourceBundle;

import matrix.db.Context;

public class EnoviaResourceBundle {
	public static String getProperty(Context context, String bundle, Locale locale, String key)
			throws FrameworkException {
		return ResourceBundle.getBundle(bundle, locale).getString(key);
	}
}
