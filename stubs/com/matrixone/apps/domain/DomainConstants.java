// Stand-in for the PLM server's Java API: the select and name constants the code uses. Not the server's own code.
package com.matrixone.apps.domain;

public class DomainConstants {
	public static final String SELECT_ID = "id";
	public static final String SELECT_TYPE = "type";
	public static final String SELECT_NAME = "name";
	public static final String SELECT_REVISION = "revision";
	public static final String ATTRIBUTE_PROJECT_ROLE = "Project Role";
	public static final String FORMAT_GENERIC = "generic";
}
