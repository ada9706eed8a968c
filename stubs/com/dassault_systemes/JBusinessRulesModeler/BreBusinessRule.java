// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a business rule's body, kept in pieces in a multi-valued attribute.
package com.dassault_systemes.JBusinessRulesModeler;

public class BreBusinessRule {
	private static final int PIECE_LENGTH = 250;

	public static String fromStringAttributeToString(String[] pieces) {
		return String.join("", pieces);
	}

	public static String[] fromStringToStringAttribute_Body(String body) {
		String[] pieces = new String[Math.max(1, (body.length() + PIECE_LENGTH - 1) / PIECE_LENGTH)];
		for (int i = 0; i < pieces.length; i++) {
			pieces[i] = body.substring(i * PIECE_LENGTH, Math.min(body.length(), (i + 1) * PIECE_LENGTH));
		}
		return pieces;
	}
}
