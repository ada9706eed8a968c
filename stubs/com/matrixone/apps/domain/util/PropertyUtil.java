// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the real name that a symbolic name stands for,
// from the "to KIND NAME" properties of program eServiceSchemaVariableMapping.tcl; "" when there is none.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class PropertyUtil {
	public static String getSchemaProperty(Context context, String symbolicName) throws MatrixException {
		for (String line : MQLCommand.exec(context, "list property on program eServiceSchemaVariableMapping.tcl").split("\n")) {
			String[] words = line.split(" ", 7);
			if (words[0].equals(symbolicName) && words.length == 7 && words[4].equals("to")) {
				return words[6];
			}
		}
		return "";
	}
}
