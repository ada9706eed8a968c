// Stand-in for the 3DEXPERIENCE platform (not the maker's code): runs MQL through the stand-in's MQLCommand; the flags change nothing here.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class MqlUtil {
	public static String mqlCommand(Context context, String command, String... args) throws MatrixException {
		return MQLCommand.exec(context, command, args);
	}

	public static String mqlCommand(Context context, String command, boolean flag, String[] args) throws MatrixException {
		return MQLCommand.exec(context, command, args);
	}

	public static String mqlCommand(Context context, boolean flag, String command, boolean otherFlag, String[] args)
			throws MatrixException {
		return MQLCommand.exec(context, command, args);
	}
}
