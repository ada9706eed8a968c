// Stand-in for the 3DEXPERIENCE platform (not the maker's code): walks the relationships of an expansion.
package matrix.db;

import java.util.Iterator;

public class RelationshipWithSelectItr {
	private final Iterator<RelationshipWithSelect> iterator;
	private RelationshipWithSelect current;

	public RelationshipWithSelectItr(RelationshipWithSelectList relationships) {
		iterator = relationships.iterator();
	}

	public boolean next() {
		current = iterator.hasNext() ? iterator.next() : null;
		return current != null;
	}

	public RelationshipWithSelect obj() {
		return current;
	}
}
