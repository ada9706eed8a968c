// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a business-rule opening and its scope.
package com.dassault_systemes.knowledge_itfs;

public interface IKweBROpening {
	String getId();

	int getScope();
}
