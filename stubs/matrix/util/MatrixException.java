// Stand-in for the 3DEXPERIENCE platform (not the maker's code): an error of the database or of MQL.
package matrix.util;

public class MatrixException extends Exception {
	public MatrixException(String message) {
		super(message);
	}

	public MatrixException(Exception cause) {
		super(cause);
	}
}
