// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the result of BusinessObject.expandSelect.
package matrix.db;

public class ExpansionWithSelect {
	private final RelationshipWithSelectList relationships;

	ExpansionWithSelect(RelationshipWithSelectList relationships) {
		this.relationships = relationships;
	}

	public RelationshipWithSelectList getRelationships() {
		return relationships;
	}
}
