// Stand-in for the 3DEXPERIENCE platform (not the maker's code): finds the objects of a type and vault pattern that meet a where clause.
// There are no sub-types here, so the expand type flag changes nothing.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Query {
	private String type = "*";
	private String vaultPattern = "*";
	private String where = "";

	public void open(Context context) {
	}

	public void close(Context context) {
	}

	public void setBusinessObjectType(String type) {
		this.type = type;
	}

	public void setVaultPattern(String vaultPattern) {
		this.vaultPattern = vaultPattern;
	}

	public void setWhereExpression(String where) {
		this.where = where;
	}

	public void setExpandType(boolean expandType) {
	}

	public BusinessObjectWithSelectList selectTmp(Context context, StringList selects) throws MatrixException {
		BusinessObjectWithSelectList found = new BusinessObjectWithSelectList();
		for (String id : context.database.find(type, vaultPattern, where)) {
			found.add(new BusinessObjectWithSelect(context, id, selects));
		}
		return found;
	}

	/**
	 * Ignores pageSize and loads every match at once; the platform fetches pages.
	 */
	public QueryIterator getIterator(Context context, StringList selects, short pageSize) throws MatrixException {
		return new QueryIterator(selectTmp(context, selects).iterator());
	}
}
