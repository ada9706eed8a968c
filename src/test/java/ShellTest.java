import com.dassault_systemes.Knowledge_Procs.PRMDebugBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;
import matrix.db.MqlShell;

import org.junit.jupiter.api.BeforeEach;

/** Runs the JPOs as the MQL shell does, on a new context holding stubs/host.xml. */
abstract class ShellTest {
	Context context;

	@BeforeEach
	void load() throws Exception {
		// Each test gets a new context, so the deletions and stamps of one test never reach the
		// next.
		context = new Context();
		PRMDebugBuilder.buildDataSetup(context,
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("stubs/host.xml")));
	}

	/** What the shell shows for an MQL line: what the JPO printed, then what it returned. */
	String mql(String line) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// JPO output goes through System.out, so it is caught here. The finally block puts it back
		// even when the command throws.
		System.setOut(new PrintStream(printed, true));
		try {
			String result = MqlShell.run(context, line);
			// Printed text comes first, then the return value. strip drops the newline that
			// MatrixWriter.close prints.
			return (printed + result).strip();
		} finally {
			System.setOut(out);
		}
	}
}
