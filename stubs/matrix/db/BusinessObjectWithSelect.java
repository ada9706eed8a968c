// Stand-in for the 3DEXPERIENCE platform (not the maker's code): an object with the values of the selects asked for.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObjectWithSelect extends BusinessObject {
	private final Map<String, String> data = new HashMap<>();

	BusinessObjectWithSelect(Context context, String id, StringList selects) throws MatrixException {
		super(id);
		for (String select : selects) {
			data.put(select, context.database.select(id, select));
		}
	}

	public String getSelectData(String select) {
		return data.get(select);
	}

	public String getObjectId(Context context) {
		return id;
	}
}
