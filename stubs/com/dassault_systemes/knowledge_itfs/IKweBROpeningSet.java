// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a set of business-rule openings.
package com.dassault_systemes.knowledge_itfs;

import java.util.List;

public interface IKweBROpeningSet {
	String getId();

	List<IKweBROpening> getOpenings();
}
