// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the PLM dictionary: types, their extensions, vaults and policy.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;

public interface IPLMDictionaryPublicDictionaryItf {
	IPLMDictionaryPublicClassItf getClass(Context context, String name);

	List<IPLMDictionaryPublicInterfaceItf> computeExtensionsToApply(Context context, String organization, String role,
			String collaborativeSpace, String unused, IPLMDictionaryPublicClassItf type);

	/** The type's vault; its search vaults go into searchVaults when it is given. */
	String retrieveVaults(Context context, IPLMDictionaryPublicClassItf type, Object unused, List<String> searchVaults,
			Object otherUnused);

	String computeNewPolicyToUse2(Context context, IPLMDictionaryPublicClassItf type, Object unused);
}
