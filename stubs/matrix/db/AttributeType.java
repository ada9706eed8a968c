// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the type of an attribute, known by its name.
package matrix.db;

public class AttributeType {
	final String name;

	public AttributeType(String name) {
		this.name = name;
	}
}
