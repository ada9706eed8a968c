// Stand-in for the 3DEXPERIENCE platform (not the maker's code): hands out the dictionary, which answers from the data's <type> elements.
// Every extension of a type applies, whatever the organization, role and collaborative space.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.Database;

import org.w3c.dom.Element;

public class IPLMDictionaryPublicFactory {
	public IPLMDictionaryPublicDictionaryItf getDictionary() {
		return new Dictionary();
	}

	private static class Dictionary implements IPLMDictionaryPublicDictionaryItf {
		public IPLMDictionaryPublicClassItf getClass(Context context, String name) {
			return context.database.types.containsKey(name) ? () -> name : null;
		}

		public List<IPLMDictionaryPublicInterfaceItf> computeExtensionsToApply(Context context, String organization,
				String role, String collaborativeSpace, String unused, IPLMDictionaryPublicClassItf type) {
			List<IPLMDictionaryPublicInterfaceItf> extensions = new ArrayList<>();
			for (Element extension : Database.children(context.database.types.get(type.getName()))) {
				extensions.add(() -> extension.getAttribute("name"));
			}
			return extensions;
		}

		public String retrieveVaults(Context context, IPLMDictionaryPublicClassItf type, Object unused,
				List<String> searchVaults, Object otherUnused) {
			Element element = context.database.types.get(type.getName());
			if (searchVaults != null && element.hasAttribute("searchVaults")) {
				searchVaults.addAll(List.of(element.getAttribute("searchVaults").split("\\s*,\\s*")));
			}
			return element.getAttribute("vault");
		}

		public String computeNewPolicyToUse2(Context context, IPLMDictionaryPublicClassItf type, Object unused) {
			return context.database.types.get(type.getName()).getAttribute("policy");
		}
	}
}
