// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a session on the in-memory database that it opens,
// with its MQL environment, its role and a transaction flag.
package matrix.db;

import java.util.Map;
import java.util.TreeMap;

public class Context {
	public final Database database = new Database();
	final Map<String, String> env = new TreeMap<>();
	String role = "";
	private boolean transactionActive;

	public String getRole() {
		return role;
	}

	public void setApplication(String application) {
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}

	public void start(boolean update) {
		transactionActive = true;
	}

	public void start(boolean update, boolean checkTriggers, boolean wait) {
		start(update);
	}

	public void commit() {
		transactionActive = false;
	}

	public void abort() {
		transactionActive = false;
	}
}
