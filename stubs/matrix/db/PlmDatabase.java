// Stand-in for the PLM server: its database, held in memory and read at start from a plain text file
// (the system property plm.data names it; the README gives the format). Not the server's own code.
package matrix.db;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds objects, connections, persons and a type hierarchy in memory. The data is read once by
 * load from the file named by plm.data, or left empty when that property is unset, and is reached
 * through the shared instance from get. find, select and where read that data, while the set and
 * create methods change it and print each change.
 */
public class PlmDatabase {

	/** A business object, or a connection (then type is its relationship, from and to the ids it joins). */
	public static class Item {
		public String id, type, name, revision, vault, state, from, to;
		public boolean locked;
		public final Map<String, String> attributes = new LinkedHashMap<String, String>();
		public final List<String> path = new ArrayList<String>();
		public final List<StoredFile> files = new ArrayList<StoredFile>();

		public String toString() {
			return from == null ? type + " " + name + " " + revision : type + " " + id;
		}
	}

	public static class StoredFile {
		public String format, name;
		public byte[] bytes;
		public int versions;
	}

	private static PlmDatabase instance;

	public final Map<String, Item> objects = new LinkedHashMap<String, Item>();
	public final Map<String, Item> connections = new LinkedHashMap<String, Item>();
	final Map<String, String[]> persons = new HashMap<String, String[]>();
	private final Map<String, String> parentTypes = new HashMap<String, String>();
	private int createdCount;

	public static synchronized PlmDatabase get() {
		if (instance == null) {
			load(System.getProperty("plm.data"));
		}
		return instance;
	}

	/** Reads the data file; lines are "kind | field | field ...", # starts a comment. */
	public static synchronized void load(String file) {
		PlmDatabase db = new PlmDatabase();
		try {
			for (String line : file == null ? new ArrayList<String>()
					: Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < f.length; i++) {
					f[i] = f[i].trim();
				}
				int attributesFrom = 0;
				Item item = null;
				switch (f[0]) {
				case "person":
					db.persons.put(f[1], new String[] { f[2], f[3] });
					break;
				case "type":
					db.parentTypes.put(f[1], f[2]);
					break;
				case "object":
					item = new Item();
					item.id = f[1];
					item.type = f[2];
					item.name = f[3];
					item.revision = f[4];
					item.vault = f[5];
					item.state = f[6];
					db.objects.put(item.id, item);
					attributesFrom = 7;
					break;
				case "connection":
					item = new Item();
					item.id = f[1];
					item.type = f[2];
					item.from = f[3];
					item.to = f[4];
					db.connections.put(item.id, item);
					attributesFrom = 5;
					break;
				case "path":
					for (int i = 2; i < f.length; i++) {
						db.objects.get(f[1]).path.add(f[i]);
					}
					break;
				case "file":
					StoredFile stored = new StoredFile();
					stored.format = f[2];
					stored.name = f[3];
					stored.bytes = f[4].getBytes(StandardCharsets.UTF_8);
					db.objects.get(f[1]).files.add(stored);
					break;
				case "lock":
					db.objects.get(f[1]).locked = true;
					break;
				default:
					throw new IllegalArgumentException("unknown line in " + file + ": " + line);
				}
				for (int i = attributesFrom; item != null && i < f.length; i++) {
					int eq = f[i].indexOf('=');
					item.attributes.put(f[i].substring(0, eq), f[i].substring(eq + 1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the PLM data file " + file, e);
		}
		instance = db;
	}

	public synchronized boolean checkPassword(String user, String password) {
		String[] person = persons.get(user);
		return person != null && person[0].equals(password);
	}

	public synchronized String fullName(String person) {
		String[] found = persons.get(person);
		return found == null ? null : found[1];
	}

	/** Symbolic name to real name: the part after the first "_", with "@" as "/". */
	public String realName(String symbolic) {
		return symbolic.substring(symbolic.indexOf('_') + 1).replace('@', '/');
	}

	public synchronized boolean isKindOf(Item item, String type) {
		for (String t = item.type; t != null; t = parentTypes.get(t)) {
			if (t.equals(type)) {
				return true;
			}
		}
		return false;
	}

	/** A null or empty pattern or "*" matches all; else a comma list of exact names. */
	public static boolean matches(String pattern, String value) {
		if (pattern == null || pattern.isEmpty() || pattern.equals("*")) {
			return true;
		}
		for (String p : pattern.split(",")) {
			if (p.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}

	public synchronized List<Item> find(String type, String name, String revision, String vault) {
		List<Item> found = new ArrayList<Item>();
		for (Item o : objects.values()) {
			if (matches(type, o.type) && matches(name, o.name) && matches(revision, o.revision)
					&& matches(vault, o.vault)) {
				found.add(o);
			}
		}
		return found;
	}

	/** The values of a select expression on an object or a connection. */
	public synchronized List<String> select(Item item, String select) {
		List<String> values = new ArrayList<String>();
		if (select.startsWith("to[") || select.startsWith("from[")) {
			// to[R].from.REST or from[R].to[T].REST: follow the connections of R to the other end
			boolean toSide = select.startsWith("to[");
			int close = select.indexOf(']');
			String relationship = select.substring(select.indexOf('[') + 1, close);
			String rest = select.substring(close + 2 + (toSide ? "from" : "to").length());
			String type = null;
			if (rest.startsWith("[")) {
				type = rest.substring(1, rest.indexOf(']'));
				rest = rest.substring(rest.indexOf(']') + 1);
			}
			for (Item c : connections.values()) {
				Item other = objects.get(toSide ? c.from : c.to);
				if (c.type.equals(relationship) && (toSide ? c.to : c.from).equals(item.id)
						&& (type == null || other.type.equals(type))) {
					values.addAll(select(other, rest.substring(1)));
				}
			}
		} else if (select.startsWith("attribute[")) {
			String value = item.attributes.get(select.substring("attribute[".length(), select.indexOf(']')));
			if (value != null) {
				values.add(value);
			}
		} else if (select.startsWith("paths.path.element.")) {
			for (String element : item.path) {
				values.addAll(select(objects.get(element), select.substring("paths.path.element.".length())));
			}
		} else if (select.startsWith("format.file[")) {
			String fileName = select.substring("format.file[".length(), select.indexOf(']'));
			for (StoredFile stored : item.files) {
				if (stored.name.equals(fileName)) {
					values.add(stored.format);
				}
			}
		} else if (select.equals("id") || select.equals("physicalid") || select.equals("id[connection]")) {
			values.add(item.id);
		} else if (select.equals("type")) {
			values.add(item.type);
		} else if (select.equals("name")) {
			values.add(item.name);
		} else if (select.equals("revision")) {
			values.add(item.revision);
		}
		return values;
	}

	/** The first value of a select, or "" when it has none. */
	public String value(Item item, String select) {
		List<String> values = select(item, select);
		return values.isEmpty() ? "" : values.get(0);
	}

	private static final Pattern TERM = Pattern
			.compile("\\s*(\\S+)\\s*(==|!=)\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^\\s\"]+))\\s*(&&|$)");

	/**
	 * A where clause of "select == value" and "select != value" terms joined by "&&"; a value is one word, or
	 * quoted in "" with \" and \\ inside; empty is true.
	 */
	public boolean where(Item item, String clause) {
		if (clause == null || clause.trim().isEmpty()) {
			return true;
		}
		boolean result = true;
		Matcher term = TERM.matcher(clause);
		for (int at = 0; at < clause.length(); at = term.end()) {
			if (!term.region(at, clause.length()).lookingAt()) {
				throw new IllegalArgumentException("Syntax error in where clause: " + clause);
			}
			String value = term.group(3) != null ? term.group(3).replaceAll("\\\\(.)", "$1") : term.group(4);
			result &= value(item, term.group(1)).equals(value) == term.group(2).equals("==");
		}
		return result;
	}

	public synchronized void setAttribute(Context context, Item item, String attribute, String value) {
		item.attributes.put(attribute, value);
		log(context, item + ": attribute " + attribute + " = " + value);
	}

	public synchronized void setState(Context context, Item item, String state) {
		item.state = state;
		log(context, item + ": current = " + state);
	}

	public synchronized void setLocked(Context context, Item item, boolean locked) {
		item.locked = locked;
		log(context, item + (locked ? ": locked" : ": unlocked"));
	}

	public synchronized Item create(Context context, String type, String name, String revision, String vault) {
		Item item = new Item();
		item.id = "created." + (++createdCount);
		item.type = type;
		item.name = name;
		item.revision = revision;
		item.vault = vault;
		item.state = "";
		objects.put(item.id, item);
		log(context, item + ": created with id " + item.id + " in vault " + vault);
		return item;
	}

	/** Every change is printed on the server's output, one line each. */
	public static void log(Context context, String change) {
		System.out.println("PLM stand-in [" + context.getUser() + "] " + change);
	}
}
