// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a list of strings.
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;

public class StringList extends ArrayList<String> {
	public StringList() {
	}

	public StringList(String[] values) {
		super(Arrays.asList(values));
	}
}
