// Stand-in for the PLM server's Java API: the few MQL commands that the code sends, run on the stand-in
// database. Not the server's own code.
package com.matrixone.apps.domain.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import matrix.db.Context;
import matrix.db.PlmDatabase;

public class MqlUtil {
	private static final Set<Context> verbose = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

	/** $1, $2 ... stand for the arguments, each one word even with spaces in it. */
	public static String mqlCommand(Context context, String command, String[] args) throws FrameworkException {
		List<String> words = new ArrayList<String>();
		for (String word : command.replaceAll(";\\s*$", "").trim().split("\\s+")) {
			words.add(word.matches("\\$\\d+") ? args[Integer.parseInt(word.substring(1)) - 1] : word);
		}
		PlmDatabase db = PlmDatabase.get();
		String verb = words.get(0) + " " + words.get(1);
		if (verb.equals("verb on")) {
			verbose.add(context);
			return "";
		}
		if (verb.equals("print person")) {
			String fullName = db.fullName(words.get(2));
			if (fullName == null) {
				throw new FrameworkException("Person '" + words.get(2) + "' does not exist");
			}
			return fullName;
		}
		// Besides "verb on" and "print person", only the print, pri, mod and checkout commands on
		// bus run in this stub; any other MQL command throws a FrameworkException here, where the
		// real MQL would run it.
		if (!words.get(1).equals("bus")) {
			throw new FrameworkException("Unknown MQL command: " + command);
		}
		int select = words.indexOf("select");
		int end = select < 0 ? words.size() : select;
		PlmDatabase.Item item = object(db, words.subList(2, Math.min(end, 5)));
		if (words.get(0).equals("print") || words.get(0).equals("pri")) {
			int dump = words.indexOf("dump");
			String separator = dump >= 0 && dump + 1 < words.size() ? words.get(dump + 1) : ",";
			List<String> values = new ArrayList<String>();
			for (String expression : words.subList(select + 1, dump < 0 ? words.size() : dump)) {
				values.addAll(db.select(item, expression));
			}
			return String.join(separator, values);
		}
		if (words.get(0).equals("mod")) {
			for (int i = 5; i + 1 < words.size(); i += 2) {
				if (words.get(i).equals("current")) {
					db.setState(context, item, words.get(i + 1));
				} else {
					db.setAttribute(context, item, words.get(i), words.get(i + 1));
				}
			}
			return "";
		}
		if (words.get(0).equals("checkout")) {
			String format = words.get(words.indexOf("format") + 1);
			String file = words.get(words.indexOf("file") + 1);
			String directory = words.get(words.indexOf("directory") + 1);
			for (PlmDatabase.StoredFile stored : item.files) {
				if (stored.name.equals(file) && stored.format.equals(format)) {
					try {
						Files.write(Paths.get(directory, file), stored.bytes);
					} catch (IOException e) {
						throw new FrameworkException("Check out failed: " + e.getMessage());
					}
					PlmDatabase.log(context, item + ": checked out " + file + " to " + directory);
					return verbose.contains(context) ? "File '" + file + "' checked out to " + directory + "." : "";
				}
			}
			throw new FrameworkException("No file '" + file + "' of format '" + format + "' on " + item);
		}
		throw new FrameworkException("Unknown MQL command: " + command);
	}

	/** "T N R" or an id. */
	private static PlmDatabase.Item object(PlmDatabase db, List<String> words) throws FrameworkException {
		PlmDatabase.Item found = words.size() == 1 ? db.objects.get(words.get(0)) : null;
		for (PlmDatabase.Item o : words.size() == 3 ? db.objects.values() : new ArrayList<PlmDatabase.Item>()) {
			if (o.type.equals(words.get(0)) && o.name.equals(words.get(1)) && o.revision.equals(words.get(2))) {
				found = o;
			}
		}
		if (found == null) {
			throw new FrameworkException("Business object '" + String.join(" ", words) + "' does not exist");
		}
		return found;
	}
}
