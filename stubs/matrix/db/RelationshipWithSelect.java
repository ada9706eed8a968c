// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a relationship of an expansion, with the object at its other end.
package matrix.db;

public class RelationshipWithSelect {
	private final RelationshipType type;
	private final BusinessObject from;
	private final BusinessObjectWithSelect target;

	RelationshipWithSelect(String type, BusinessObject from, BusinessObjectWithSelect target) {
		this.type = new RelationshipType(type);
		this.from = from;
		this.target = target;
	}

	public RelationshipType getRelationshipType() {
		return type;
	}

	public BusinessObject getFrom() {
		return from;
	}

	public BusinessObjectWithSelect getTarget() {
		return target;
	}
}
