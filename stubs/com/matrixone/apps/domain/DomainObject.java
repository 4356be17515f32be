// Stand-in for the PLM server's Java API: a business object of the stand-in database. Not the server's own code.
package com.matrixone.apps.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.PlmDatabase;
import matrix.util.StringList;

/**
 * Reads and changes items of the process-wide PlmDatabase by id, and no method here checks the
 * context's user, whereas on the server these calls run through the context's connection under
 * that user's access rights.
 */
public class DomainObject {
	protected final PlmDatabase db = PlmDatabase.get();
	protected final String id;

	protected DomainObject(String id) {
		this.id = id;
	}

	/** A CommonDocument for an object that is a kind of DOCUMENTS; null for an id that is not in the database. */
	public static DomainObject newInstance(Context context, String id) throws FrameworkException {
		PlmDatabase.Item item = PlmDatabase.get().objects.get(id);
		if (item == null) {
			return null;
		}
		return PlmDatabase.get().isKindOf(item, "DOCUMENTS") ? new CommonDocument(id) : new DomainObject(id);
	}

	public static MapList findObjects(Context context, String type, String name, String revision, String owner,
			String vault, String where, boolean expandType, StringList selects) throws FrameworkException {
		PlmDatabase db = PlmDatabase.get();
		MapList found = new MapList();
		for (PlmDatabase.Item o : db.find(type, name, revision, vault)) {
			if (db.where(o, where)) {
				found.add(values(db, o, selects, new HashMap<String, String>()));
			}
		}
		return found;
	}

	private static Map<String, String> values(PlmDatabase db, PlmDatabase.Item item, List<String> selects,
			Map<String, String> into) {
		for (int i = 0; selects != null && i < selects.size(); i++) {
			into.put(selects.get(i), db.value(item, selects.get(i)));
		}
		return into;
	}

	protected PlmDatabase.Item item() throws FrameworkException {
		PlmDatabase.Item item = db.objects.get(id);
		if (item == null) {
			throw new FrameworkException("Business object " + id + " does not exist");
		}
		return item;
	}

	public String getInfo(Context context, String select) throws FrameworkException {
		return db.value(item(), select);
	}

	public Map<String, String> getInfo(Context context, StringList selects) throws FrameworkException {
		return values(db, item(), selects, new HashMap<String, String>());
	}

	public boolean isKindOf(Context context, String type) throws FrameworkException {
		return db.isKindOf(item(), type);
	}

	public boolean exists(Context context) throws FrameworkException {
		return db.objects.containsKey(id);
	}

	public void setAttributeValue(Context context, String attribute, String value) throws FrameworkException {
		db.setAttribute(context, item(), attribute, value);
	}

	public MapList getRelatedObjects(Context context, String relationshipPattern, String typePattern,
			StringList objectSelects, StringList relationshipSelects, boolean to, boolean from, short level,
			String objectWhere, String relationshipWhere) throws FrameworkException {
		return getRelatedObjects(context, relationshipPattern, typePattern, objectSelects, relationshipSelects, to,
				from, level, objectWhere, relationshipWhere, 0);
	}

	/**
	 * to: the fathers (connections that end at this object), from: the children; level 1 the direct ones, 0 all
	 * levels; limit 0 no limit.
	 */
	public MapList getRelatedObjects(Context context, String relationshipPattern, String typePattern,
			StringList objectSelects, StringList relationshipSelects, boolean to, boolean from, short level,
			String objectWhere, String relationshipWhere, int limit) throws FrameworkException {
		MapList related = new MapList();
		Set<String> reached = new HashSet<String>();
		List<String> current = new ArrayList<String>();
		current.add(item().id);
		for (int depth = 1; !current.isEmpty() && (level == 0 || depth <= level); depth++) {
			List<String> next = new ArrayList<String>();
			for (String objectId : current) {
				for (PlmDatabase.Item c : new ArrayList<PlmDatabase.Item>(db.connections.values())) {
					String otherId = to && c.to.equals(objectId) ? c.from : from && c.from.equals(objectId) ? c.to : null;
					PlmDatabase.Item other = otherId == null ? null : db.objects.get(otherId);
					if (other == null || !PlmDatabase.matches(relationshipPattern, c.type)
							|| !PlmDatabase.matches(typePattern, other.type) || !db.where(other, objectWhere)
							|| !db.where(c, relationshipWhere) || !reached.add(c.id)) {
						continue;
					}
					if (limit > 0 && related.size() == limit) {
						return related;
					}
					related.add(values(db, c, relationshipSelects, values(db, other, objectSelects,
							new HashMap<String, String>())));
					next.add(other.id);
				}
			}
			current = next;
		}
		return related;
	}

	public MapList getAllFormatFiles(Context context) throws FrameworkException {
		MapList files = new MapList();
		for (PlmDatabase.StoredFile stored : item().files) {
			Map<String, String> file = new HashMap<String, String>();
			file.put("filename", stored.name);
			file.put("format", stored.format);
			files.add(file);
		}
		return files;
	}

	public boolean isLocked(Context context) throws FrameworkException {
		return item().locked;
	}

	public void lockForUpdate(Context context) throws FrameworkException {
		synchronized (db) {
			if (item().locked) {
				throw new FrameworkException(item() + " is already locked");
			}
			db.setLocked(context, item(), true);
		}
	}

	public void unlock(Context context) throws FrameworkException {
		db.setLocked(context, item(), false);
	}
}
