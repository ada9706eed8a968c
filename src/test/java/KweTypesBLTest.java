import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class KweTypesBLTest extends ShellTest {
	@Test
	void getEntityGivesTheRealNameOfASymbolicName() throws Exception {
		assertEquals("VPMReference", mql("exec prog emxKweTypesBL -method getEntity type type_VPMReference"));
		assertEquals("", mql("exec prog emxKweTypesBL -method getEntity type type_Unknown"));
	}
}
