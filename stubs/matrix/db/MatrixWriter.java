// Stand-in for the 3DEXPERIENCE platform (not the maker's code): writes a JPO's output to the MQL prompt.
package matrix.db;

public class MatrixWriter {
	public MatrixWriter(Context context) {
	}

	public void write(String data) {
		System.out.print(data);
	}

	public void flush() {
		System.out.flush();
	}

	public void close() {
		System.out.println();
	}
}
