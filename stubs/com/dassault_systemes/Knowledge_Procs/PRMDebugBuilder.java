// Stand-in for the 3DEXPERIENCE platform (not the maker's code): builds the objects of a data document (the format of the README).
package com.dassault_systemes.Knowledge_Procs;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.w3c.dom.Document;

public class PRMDebugBuilder {
	public static void buildDataSetup(Context context, Document document) throws MatrixException {
		context.database.load(document);
	}
}
