// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the type of a relationship.
package matrix.db;

public class RelationshipType {
	private final String name;

	RelationshipType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
