// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the objects that a query found.
package matrix.db;

import java.util.ArrayList;

public class BusinessObjectWithSelectList extends ArrayList<BusinessObjectWithSelect> {
	public BusinessObjectWithSelect getElement(int index) {
		return get(index);
	}
}
