// Stand-in for the 3DEXPERIENCE platform (not the maker's code): hands out the business-rule opening sets.
package com.dassault_systemes.knowledge_itfs;

import java.util.List;

import matrix.db.Context;

public interface IKweSetupDataXMLParser {
	List<IKweBROpeningSet> getBusinessRuleOpeningSets(Context context);
}
