/*
 * Drives the emxDataSetupProgram JPO through the MQL shell and checks its effects on the data each
 * test starts from: the DataSetupTimeStamp properties on program emxPLMDictionaryProgram, the
 * objects that delete and disconnect remove, and the V_hasPrecedence migration with its status and
 * count helpers. Each call goes through mql, which returns what the JPO printed followed by what
 * it returned. Most assertions therefore compare against "0" or "1", with any printed text ahead
 * of it. Environment variables set with setEnv stand for what a trigger would pass. ShellTest
 * builds a new Context before every test, so neither those variables nor data loaded by
 * buildDataSetupForODT carry over between tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The test JVM runs as the ODT CkeBusinessRulesMigration with ADL_ODT_UUID=ODT-UUID (see pom.xml). */
class DataSetupProgramTest extends ShellTest {
	private static final String PROGRAM = "exec prog emxDataSetupProgram ";

	/**
	 * Lists every property on program emxPLMDictionaryProgram, one per line as NAME on program
	 * emxPLMDictionaryProgram value V; an empty string means no stamp has been written.
	 */
	private String stamps() throws Exception {
		return mql("list property on program emxPLMDictionaryProgram");
	}

	/**
	 * Takes names and values in alternating pairs, so an odd count throws
	 * ArrayIndexOutOfBoundsException on the last name. Each value is wrapped in quotes so that the
	 * shell keeps it as one word even when it holds spaces.
	 */
	private void setEnv(String... namesAndValues) throws Exception {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			mql("set env " + namesAndValues[i] + " \"" + namesAndValues[i + 1] + "\"");
		}
	}

	@Test
	void stampIsUpdatedForARuleOfAnOpeningOfScope3() throws Exception {
		// With -method the shell passes the words after the method name as arguments, here an
		// object id and a type.
		assertEquals("0", mql(PROGRAM + "-method updateDatasetupStampWithArgs 1.1 PLMBusinessRule"));
		// Both a general stamp and one suffixed with the ODT UUID must hold digits; passing
		// stamps() again as the message shows the actual listing when the match fails.
		assertTrue(stamps().matches("DataSetupTimeStamp on program emxPLMDictionaryProgram value \\d+\n"
				+ "DataSetupTimeStamp_ODT-UUID on program emxPLMDictionaryProgram value \\d+"), stamps());
	}

	@Test
	void stampTriggerReadsTheEventFromTheEnvironment() throws Exception {
		// The trigger form takes no arguments and reads EVENT, RELTYPE, OBJECTID and TYPE from the
		// environment instead.
		setEnv("EVENT", "Connect", "RELTYPE", "PLMResourceSetSubItem2CriterionValue", "OBJECTID", "2.3", "TYPE",
				"PLMResourceSetSubItemCriterionValue");
		// Without -method the shell calls mxMain and passes updateDataSetupStamp as its first
		// argument, so that argument picks the action.
		assertEquals("0", mql(PROGRAM + "updateDataSetupStamp"));
		assertTrue(stamps().startsWith("DataSetupTimeStamp on program"));
	}

	@Test
	void stampIsLeftForANonCountingConnectionAnOpeningOfScope1OrAWrongArgument() throws Exception {
		setEnv("EVENT", "Connect", "RELTYPE", "VPMInstance", "OBJECTID", "1.1", "TYPE", "PLMBusinessRule");
		assertEquals("0", mql(PROGRAM + "-method updateDatasetupStamp"));
		assertEquals("0", mql(PROGRAM + "-method updateDatasetupStampWithArgs 1.2 PLMBusinessRule"));
		// A name the JPO does not know, here with a trailing s, must make mxMain return 1 instead
		// of 0.
		assertEquals("1", mql(PROGRAM + "updateDataSetupStamps"));
		// None of the three calls may write a property, so the listing stays empty.
		assertEquals("", stamps());
	}

	@Test
	void deleteRemovesTheObjectAndTheResourceSetObjectsItReaches() throws Exception {
		// The object to delete is passed as the argument SI1, while the environment gives 2.2 as
		// the target id.
		setEnv("TOOBJECTID", "2.2");
		assertEquals("0", mql(PROGRAM + "-method delete SI1"));
		// print bus throws for an id no longer in the database, which is how both removals are
		// seen; 2.1 must survive with its name RS1.
		assertThrows(Exception.class, () -> mql("print bus 2.3 select id dump"));
		assertThrows(Exception.class, () -> mql("print bus 2.2 select id dump"));
		assertEquals("RS1", mql("print bus 2.1 select name dump"));
	}

	@Test
	void disconnectDeletesTheSubItemObject() throws Exception {
		setEnv("RELTYPE", "PLMResourceSetSubItem2CriterionValue", "TYPE", "PLMResourceSetSubItemCriterionValue",
				"OBJECTID", "2.3", "OBJECT", "CV1");
		// The expected text is the JPO's printed trace line followed by its return value 0 on the
		// next line.
		assertEquals("Disconnect = PLMResourceSetSubItem2CriterionValue to CV1\n0", mql(PROGRAM + "-method disconnect"));
		assertThrows(Exception.class, () -> mql("print bus 2.3 select id dump"));
	}

	@Test
	void migrationSetsPrecedenceAndReplacesThePriorityKey() throws Exception {
		assertEquals("0", mql(PROGRAM + "-method migrBusinessRuleHasPrecedence"));
		// Two selects come back joined by a comma: rule 1.1 gets Yes and a leading comment in its
		// body, while 1.2 gets No and keeps its body.
		assertEquals("Yes,/* -- XXXXXXXXXXX -- */ Validation = true", mql(
				"print bus 1.1 select attribute[PLMBusinessRule.V_hasPrecedence] attribute[PLMRuleBaseComponent.V_Body] dump"));
		assertEquals("No,Validation = false", mql(
				"print bus 1.2 select attribute[PLMBusinessRule.V_hasPrecedence] attribute[PLMRuleBaseComponent.V_Body] dump"));
	}

	@Test
	void secondMigrationChangesNothing() throws Exception {
		mql(PROGRAM + "-method migrBusinessRuleHasPrecedence");
		// The extra resource adds rule 1.3 after the first migration, so the second run shows
		// whether a finished migration still touches new rules.
		mql(PROGRAM + "-method buildDataSetupForODT /late_rule.xml");
		assertEquals("0", mql(PROGRAM + "-method migrBusinessRuleHasPrecedence"));
		// Unknown means 1.3 was left alone, the second run returning 0 without doing any work.
		assertEquals("Unknown", mql("print bus 1.3 select attribute[PLMBusinessRule.V_hasPrecedence] dump"));
	}

	@Test
	void migrationStoppedByARuleItCannotReadIsNotFinished() throws Exception {
		mql(PROGRAM + "-method buildDataSetupForODT /rule_without_body.xml");
		// A rule lacking its body makes the migration throw, and the status must then stay
		// ON_GOING rather than FINISHED.
		assertThrows(Exception.class, () -> mql(PROGRAM + "-method migrBusinessRuleHasPrecedence"));
		assertEquals("ON_GOING", mql(PROGRAM + "-method getTestMigrationStatus"));
	}

	@Test
	void testHelpersFollowTheMigration() throws Exception {
		// Two rules are waiting before the migration and none after it.
		assertEquals("2", mql(PROGRAM + "-method getTestNumberOfObjectsToMigrate"));
		mql(PROGRAM + "-method migrBusinessRuleHasPrecedence");
		assertEquals("FINISHED", mql(PROGRAM + "-method getTestMigrationStatus"));
		assertEquals("0", mql(PROGRAM + "-method getTestNumberOfObjectsToMigrate"));
		// Removing the marker reopens the migration, so the late rule 1.3 is now migrated and set
		// to No, unlike in secondMigrationChangesNothing.
		mql(PROGRAM + "-method deleteTestMarker");
		mql(PROGRAM + "-method buildDataSetupForODT /late_rule.xml");
		mql(PROGRAM + "-method migrBusinessRuleHasPrecedence");
		assertEquals("No", mql("print bus 1.3 select attribute[PLMBusinessRule.V_hasPrecedence] dump"));
	}

	@Test
	void buildDataSetupForODTBuildsTheDefaultResource() throws Exception {
		// Without a resource argument the JPO loads its default data, whose objects odt.4 and
		// odt.3 are checked next.
		assertEquals("0", mql(PROGRAM + "-method buildDataSetupForODT"));
		assertEquals("PLMBusinessRule,Unknown,ExecutionOpeningTest",
				mql("print bus odt.4 select type attribute[PLMBusinessRule.V_hasPrecedence] attribute[V_OpeningId] dump"));
		// to[...].from.name follows the relationship back to the object that points at odt.3.
		assertEquals("ODT_SubItem", mql("print bus odt.3 select to[PLMResourceSetSubItem2CriterionValue].from.name dump"));
	}
}
