// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a list of attributes to set on an object.
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
	public void addElement(Attribute attribute) {
		add(attribute);
	}
}
