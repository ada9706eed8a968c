// Stand-in for the 3DEXPERIENCE platform (not the maker's code): an interface (extension) of the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

public interface IPLMDictionaryPublicInterfaceItf {
	String getName();
}
