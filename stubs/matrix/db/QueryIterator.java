// Stand-in for the 3DEXPERIENCE platform (not the maker's code): walks the objects that a query found.
package matrix.db;

import java.util.Iterator;

public class QueryIterator {
	private final Iterator<BusinessObjectWithSelect> iterator;

	QueryIterator(Iterator<BusinessObjectWithSelect> iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public BusinessObjectWithSelect next() {
		return iterator.next();
	}

	public void close() {
	}
}
