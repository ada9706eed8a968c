// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a business object of the in-memory database.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
	String id;
	private String type;
	private String name;
	private String revision;
	private String vault;

	public BusinessObject(String id) {
		this.id = id;
	}

	public BusinessObject(String type, String name, String revision, String vault) {
		this.type = type;
		this.name = name;
		this.revision = revision;
		this.vault = vault;
	}

	public void open(Context context) throws MatrixException {
		context.database.object(id);
	}

	/**
	 * Does nothing in this stub, whereas the platform's close releases an object opened with open.
	 */
	public void close(Context context) {
	}

	public void create(Context context, String policy, String unused, AttributeList attributes) throws MatrixException {
		id = context.database.create(null, type, name, revision, vault, policy);
		setAttributeValues(context, attributes);
	}

	/**
	 * Does nothing in this stub, whereas the platform's update writes pending changes to the
	 * database; here setAttributeValues already writes them.
	 */
	public void update(Context context) {
	}

	public void remove(Context context) throws MatrixException {
		context.database.delete(id);
	}

	public Attribute getAttributeValues(Context context, String name, boolean multiValued) throws MatrixException {
		StringList values = context.database.object(id).get("attribute[" + name + "]");
		if (values == null) {
			throw new MatrixException("attribute " + name + " is not on business object " + id);
		}
		return new Attribute(new AttributeType(name), values);
	}

	public void setAttributeValues(Context context, AttributeList attributes) throws MatrixException {
		for (Attribute attribute : attributes) {
			context.database.object(id).put("attribute[" + attribute.name + "]", attribute.getValueList());
		}
	}

	/** The relationships whose other end is of the given patterns, down to the given level. */
	public ExpansionWithSelect expandSelect(Context context, String relPattern, String typePattern,
			StringList objectSelects, StringList relSelects, boolean getTo, boolean getFrom, short level)
			throws MatrixException {
		RelationshipWithSelectList found = new RelationshipWithSelectList();
		for (String[] rel : context.database.rels) {
			String other = getFrom && rel[1].equals(id) ? rel[2] : getTo && rel[2].equals(id) ? rel[1] : null;
			if (other != null && Database.matches(relPattern, rel[0])
					&& Database.matches(typePattern, context.database.select(other, "type"))) {
				found.add(new RelationshipWithSelect(rel[0], new BusinessObject(rel[1]),
						new BusinessObjectWithSelect(context, other, objectSelects)));
				if (level > 1) {
					found.addAll(new BusinessObject(other).expandSelect(context, relPattern, typePattern, objectSelects,
							relSelects, getTo, getFrom, (short) (level - 1)).getRelationships());
				}
			}
		}
		return new ExpansionWithSelect(found);
	}

	@Override
	public String toString() {
		return id;
	}
}
