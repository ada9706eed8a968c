// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the in-memory database that a Context opens, and its XML loader.
// An object is a map from its selects (type, name, revision, id, vault, policy, attribute[A]) to their values;
// a relationship is { type, from id, to id }; a program property is "to KIND NAME" or "value V".
package matrix.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Database {
	final Map<String, Map<String, StringList>> objects = new LinkedHashMap<>();
	final List<String[]> rels = new ArrayList<>();
	final Map<String, Map<String, String>> programs = new LinkedHashMap<>();
	/** The dictionary's types and the business rules' opening sets, as the data gives them. */
	public final Map<String, Element> types = new LinkedHashMap<>();
	public final List<Element> openingSets = new ArrayList<>();
	private int lastId;

	public static List<Element> children(Element element) {
		List<Element> children = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element child) {
				children.add(child);
			}
		}
		return children;
	}

	/** True when the pattern is * or names the value, alone or in a comma-separated list. */
	static boolean matches(String pattern, String value) {
		return "*".equals(pattern) || Arrays.asList(pattern.split(",")).contains(value);
	}

	Map<String, StringList> object(String id) throws MatrixException {
		Map<String, StringList> object = objects.get(id);
		if (object == null) {
			throw new MatrixException("Business object '" + id + "' does not exist");
		}
		return object;
	}

	Map<String, String> program(String name) throws MatrixException {
		Map<String, String> program = programs.get(name);
		if (program == null) {
			throw new MatrixException("Program '" + name + "' does not exist");
		}
		return program;
	}

	/** Creates an object, under a new id when none is given, and returns its id. */
	String create(String id, String type, String name, String revision, String vault, String policy) {
		if (id == null || id.isEmpty()) {
			do {
				id = "0.0." + ++lastId;
			} while (objects.containsKey(id));
		}
		Map<String, StringList> object = new LinkedHashMap<>();
		String[] basics = { "type", type, "name", name, "revision", revision, "id", id, "vault", vault, "policy", policy };
		for (int i = 0; i < basics.length; i += 2) {
			object.put(basics[i], new StringList(new String[] { basics[i + 1] }));
		}
		objects.put(id, object);
		return id;
	}

	void delete(String id) throws MatrixException {
		object(id);
		objects.remove(id);
		rels.removeIf(rel -> rel[1].equals(id) || rel[2].equals(id));
	}

	/** The value of a select on an object, values joined by commas. */
	String select(String id, String select) throws MatrixException {
		Map<String, StringList> object = object(id);
		String key = select.replaceFirst("^(attribute\\[.*\\])\\.value$", "$1");
		StringList values = new StringList();
		if (select.startsWith("to[") && select.contains("].from.")) {
			String relType = select.substring(3, select.indexOf(']'));
			for (String[] rel : rels) {
				if (rel[0].equals(relType) && rel[2].equals(id)) {
					values.add(select(rel[1], select.substring(select.indexOf("].from.") + 7)));
				}
			}
		} else if (object.containsKey(key)) {
			values = object.get(key);
		}
		return String.join(",", values);
	}

	/** The ids of the objects of the type and vault patterns that meet a where clause of SEL == "VALUE" terms joined by &&. */
	List<String> find(String type, String vaultPattern, String where) throws MatrixException {
		List<String> found = new ArrayList<>();
		for (String id : objects.keySet()) {
			boolean meets = matches(type, select(id, "type")) && matches(vaultPattern, select(id, "vault"));
			for (String term : where.isBlank() ? new String[0] : where.split("&&")) {
				String[] sides = term.split("==");
				meets &= select(id, sides[0].trim()).equals(sides[1].trim().replaceAll("^\"|\"$", ""));
			}
			if (meets) {
				found.add(id);
			}
		}
		return found;
	}

	/** Loads the programs, types, opening sets, objects and relationships of a data document. */
	public void load(Document document) throws MatrixException {
		for (Element element : children(document.getDocumentElement())) {
			switch (element.getTagName()) {
			case "program" -> {
				Map<String, String> program = programs.computeIfAbsent(element.getAttribute("name"), k -> new LinkedHashMap<>());
				for (Element property : children(element)) {
					program.put(property.getAttribute("name"), property.hasAttribute("to") ? "to " + property.getAttribute("to")
							: "value " + property.getAttribute("value"));
				}
			}
			case "type" -> types.put(element.getAttribute("name"), element);
			case "openingSet" -> openingSets.add(element);
			case "bus" -> {
				Map<String, StringList> object = object(create(element.getAttribute("id"), element.getAttribute("type"),
						element.getAttribute("name"), element.getAttribute("revision"), element.getAttribute("vault"),
						element.getAttribute("policy")));
				for (Element attribute : children(element)) {
					object.computeIfAbsent("attribute[" + attribute.getAttribute("name") + "]", k -> new StringList())
							.add(attribute.getAttribute("value"));
				}
			}
			case "rel" -> {
				object(element.getAttribute("from"));
				object(element.getAttribute("to"));
				rels.add(new String[] { element.getAttribute("type"), element.getAttribute("from"), element.getAttribute("to") });
			}
			default -> throw new MatrixException("Unknown data element '" + element.getTagName() + "'");
			}
		}
	}
}
