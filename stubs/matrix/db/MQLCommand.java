// Stand-in for the 3DEXPERIENCE platform (not the maker's code): runs the MQL that the JPOs send, and the shell's set env and set context role.
// $1, $2... are replaced by the arguments after the command is cut into words; quotes keep words together.
package matrix.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class MQLCommand {
	static List<String> words(String command) {
		List<String> words = new ArrayList<>();
		Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(command);
		while (matcher.find()) {
			words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
		}
		return words;
	}

	public static String exec(Context context, String command, String... args) throws MatrixException {
		List<String> w = words(command);
		for (int i = 0; i < w.size(); i++) {
			for (int n = args.length; n > 0; n--) {
				w.set(i, w.get(i).replace("$" + n, args[n - 1]));
			}
		}
		try {
			switch (w.get(0) + " " + w.get(1)) {
			case "get env":
				return context.env.getOrDefault(w.get(2), "");
			case "list env": {
				List<String> lines = new ArrayList<>();
				context.env.forEach((name, value) -> lines.add(name + "=" + value));
				return String.join("\n", lines);
			}
			case "set env":
				context.env.put(w.get(2), w.get(3));
				return "";
			case "set context":
				if (w.get(2).equals("role")) {
					context.role = w.get(3);
					return "";
				}
				break;
			case "print bus": {
				List<String> values = new ArrayList<>();
				for (String select : w.subList(w.indexOf("select") + 1, w.size() - (w.contains("dump") ? 1 : 0))) {
					values.add(context.database.select(w.get(2), select));
				}
				return String.join(",", values);
			}
			case "mod prog": {
				Map<String, String> program = context.database.program(w.get(2));
				for (int i = 3; i + 3 < w.size() && w.get(i).equals("property"); i += 4) {
					program.put(w.get(i + 1), "value " + w.get(i + 3));
				}
				return "";
			}
			case "list property": {
				String to = w.size() > 7 ? "to " + w.get(6) + " " + w.get(7) : null;
				List<String> lines = new ArrayList<>();
				context.database.program(w.get(4)).forEach((name, property) -> {
					if (to == null || to.equals(property)) {
						lines.add(name + " on program " + w.get(4) + " " + property);
					}
				});
				return String.join("\n", lines);
			}
			case "delete businessobject":
				context.database.delete(w.get(2));
				return "";
			}
		} catch (IndexOutOfBoundsException e) {
			throw new MatrixException("Syntax error: " + command);
		}
		// Any command outside the few handled above ends here with an error, whereas the
		// platform's MQL accepts many more commands.
		throw new MatrixException("Unknown MQL command: " + command);
	}
}
