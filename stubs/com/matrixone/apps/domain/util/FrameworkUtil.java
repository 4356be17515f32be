// Stand-in for the PLM server's Java API. Not the server's own code.
package com.matrixone.apps.domain.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.PlmDatabase;
import matrix.util.StringList;

public class FrameworkUtil {
	public static StringList split(String text, String separator) {
		StringList parts = new StringList();
		parts.addAll(Arrays.asList(text.split(Pattern.quote(separator))));
		return parts;
	}

	/**
	 * Creates an object of the symbolic type, named by the object generator's prefix and the number generator's
	 * next number (both named after the symbolic type), and answers its id.
	 */
	public static String autoName(Context context, String symbolicType, String revision, String symbolicPolicy,
			String vault) throws FrameworkException {
		PlmDatabase db = PlmDatabase.get();
		synchronized (db) {
			List<PlmDatabase.Item> counters = db.find(db.realName("type_eServiceNumberGenerator"), symbolicType, null,
					db.realName("vault_eServiceAdministration"));
			List<PlmDatabase.Item> generators = db.find(db.realName("type_eServiceObjectGenerator"), symbolicType, null,
					db.realName("vault_eServiceAdministration"));
			if (counters.size() != 1 || generators.size() != 1) {
				throw new FrameworkException("No object and number generator for " + symbolicType);
			}
			String nextNumberAttribute = db.realName("attribute_eServiceNextNumber");
			String number = db.value(counters.get(0), "attribute[" + nextNumberAttribute + "]");
			db.setAttribute(context, counters.get(0), nextNumberAttribute,
					String.format("%0" + number.length() + "d", Integer.parseInt(number) + 1));
			String prefix = db.value(generators.get(0), "attribute[" + db.realName("attribute_eServiceNamePrefix") + "]");
			return db.create(context, db.realName(symbolicType), prefix + number, revision, vault).id;
		}
	}
}
