// Stand-in for the PLM server's Java API: a list of Map, one per object found. Not the server's own code.
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

public class MapList extends ArrayList<Map<?, ?>> {
}
