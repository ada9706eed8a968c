// Stand-in for the 3DEXPERIENCE platform (not the maker's code): a type of the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

public interface IPLMDictionaryPublicClassItf {
	String getName();
}
