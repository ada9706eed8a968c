// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the MQL shell, which plays the platform's part.
// It loads the data files named on its command line, then runs MQL read a line at a time from standard input.
// exec prog NAME [-method M] [ARGS] creates NAME_mxJPO and calls M (mxMain by default) with the context and ARGS.
package matrix.db;

import com.dassault_systemes.Knowledge_Procs.PRMDebugBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class MqlShell {
	public static void main(String[] files) throws Exception {
		Context context = new Context();
		for (String file : files) {
			PRMDebugBuilder.buildDataSetup(context, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.strip().replaceFirst(";$", "");
			try {
				String result = line.isEmpty() ? "" : run(context, line);
				if (!result.isEmpty()) {
					System.out.println(result);
				}
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		}
	}

	/** Runs one MQL command and returns what it prints. */
	public static String run(Context context, String line) throws Exception {
		List<String> w = MQLCommand.words(line);
		if (w.size() < 3 || !w.get(0).equals("exec") || !w.get(1).equals("prog")) {
			return MQLCommand.exec(context, line);
		}
		Class<?> jpo = Class.forName(w.get(2) + "_mxJPO");
		boolean named = w.size() > 4 && w.get(3).equals("-method");
		String[] args = w.subList(named ? 5 : 3, w.size()).toArray(new String[0]);
		try {
			Object instance;
			try {
				instance = jpo.getConstructor(Context.class, String[].class).newInstance(context, args);
			} catch (NoSuchMethodException e) {
				instance = jpo.getConstructor().newInstance();
			}
			Object result = jpo.getMethod(named ? w.get(4) : "mxMain", Context.class, String[].class).invoke(instance,
					context, args);
			return result == null ? "" : result.toString();
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception cause ? cause : e;
		}
	}
}
