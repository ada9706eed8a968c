// Stand-in for the 3DEXPERIENCE platform (not the maker's code): an attribute and its values, several for a multi-valued one.
package matrix.db;

import matrix.util.StringList;

public class Attribute {
	final String name;
	private final StringList values;

	public Attribute(AttributeType type, StringList values) {
		this.name = type.name;
		this.values = values;
	}

	public Attribute(AttributeType type, String value) {
		this(type, new StringList(new String[] { value }));
	}

	public StringList getValueList() {
		return values;
	}
}
