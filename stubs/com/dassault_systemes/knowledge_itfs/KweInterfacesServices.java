// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the business-rule services, whose opening sets are the data's <openingSet> elements.
package com.dassault_systemes.knowledge_itfs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Database;

import org.w3c.dom.Element;

public class KweInterfacesServices {
	private record Opening(String getId, int getScope) implements IKweBROpening {
	}

	private record OpeningSet(String getId, List<IKweBROpening> getOpenings) implements IKweBROpeningSet {
	}

	public static Object getBRServicesWithoutCache() {
		return (IKweSetupDataXMLParser) context -> {
			List<IKweBROpeningSet> openingSets = new ArrayList<>();
			for (Element openingSet : context.database.openingSets) {
				List<IKweBROpening> openings = new ArrayList<>();
				for (Element opening : Database.children(openingSet)) {
					openings.add(new Opening(opening.getAttribute("id"), Integer.parseInt(opening.getAttribute("scope"))));
				}
				openingSets.add(new OpeningSet(openingSet.getAttribute("id"), openings));
			}
			return openingSets;
		};
	}
}
