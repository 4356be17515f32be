// Stand-in for the PLM server's Java API: a list of String. Not the server's own code.
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
	public StringList() {
	}

	public StringList(int size) {
		super(size);
	}

	public void addElement(String element) {
		add(element);
	}
}
