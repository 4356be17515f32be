// Stand-in for the PLM server's Java API: a connection of the stand-in database. Not the server's own code.
package com.matrixone.apps.domain;

import java.util.Map;

import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.db.PlmDatabase;

public class DomainRelationship {
	private final String id;

	public DomainRelationship(String id) {
		this.id = id;
	}

	public void setAttributeValues(Context context, Map<String, String> attributes) throws FrameworkException {
		PlmDatabase.Item connection = PlmDatabase.get().connections.get(id);
		if (connection == null) {
			throw new FrameworkException("Connection " + id + " does not exist");
		}
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			PlmDatabase.get().setAttribute(context, connection, attribute.getKey(), attribute.getValue());
		}
	}
}
