/*
 * Checks the answers of the emxKweTypesBL JPO about a type: the real name of a symbolic name, the
 * extensions that apply for the context role, and the type's vault, search vaults and policy. Each
 * lookup comes in two forms. The plain form returns 0 or 1 joined by | to real names. The MQL form
 * prints |-separated symbolic names (interface_, vault_, policy_) on one line and then returns 0
 * or 1 on its own line. The expected values come from the data that ShellTest loads before each
 * test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class KweTypesBLTest extends ShellTest {
	private static final String PROGRAM = "exec prog emxKweTypesBL -method ";

	@Test
	void getEntityGivesTheRealNameOfASymbolicName() throws Exception {
		assertEquals("VPMReference", mql(PROGRAM + "getEntity type type_VPMReference"));
		// An unknown symbolic name gives an empty answer rather than an error.
		assertEquals("", mql(PROGRAM + "getEntity type type_Unknown"));
	}

	@Test
	void customerInterfacesAreTheTypesExtensionsForTheRole() throws Exception {
		// A role of the form ctx::A.B.C is needed for extensions to be returned;
		// aRoleNotOfTheFormCtxABCGivesNoInterfaces covers the other case.
		mql("set context role ctx::Company.Default.VPLMProjectLeader");
		assertEquals("0|XP_VPMReference_Ext|XP_VPMReference_Ext2", mql(PROGRAM + "getCustomerInterfacesForType VPMReference"));
		assertEquals("interface_XP_VPMReference_Ext|interface_XP_VPMReference_Ext2\n0",
				mql(PROGRAM + "getCustomerInterfacesForTypeMQL type_VPMReference"));
	}

	@Test
	void aRoleNotOfTheFormCtxABCGivesNoInterfaces() throws Exception {
		mql("set context role ctx::VPLMProjectLeader");
		// Such a role gives only the success code with no names, not an error.
		assertEquals("0", mql(PROGRAM + "getCustomerInterfacesForType VPMReference"));
		assertEquals("0", mql(PROGRAM + "getCustomerInterfacesForTypeMQL type_VPMReference"));
	}

	@Test
	void vaultOfAType() throws Exception {
		assertEquals("0|vplm", mql(PROGRAM + "getVaultForType VPMReference"));
		assertEquals("vault_vplm\n0", mql(PROGRAM + "getVaultForTypeMQL type_VPMRepReference"));
	}

	@Test
	void searchVaultsOfAType() throws Exception {
		// A vault name with a space, eService Production, appears in the MQL form as the symbolic
		// vault_eServiceProduction.
		assertEquals("0|eService Production|vplm", mql(PROGRAM + "getSearchVaultsForType VPMReference"));
		assertEquals("vault_eServiceProduction|vault_vplm\n0", mql(PROGRAM + "getSearchVaultsForTypeMQL type_VPMReference"));
		// A type with no search vaults still succeeds but lists none.
		assertEquals("0", mql(PROGRAM + "getSearchVaultsForType VPMRepReference"));
	}

	@Test
	void policyOfAType() throws Exception {
		assertEquals("0|VPLM_SMB_Definition", mql(PROGRAM + "getPolicyForType VPMReference"));
		assertEquals("policy_VPLM_SMB_Definition\n0", mql(PROGRAM + "getPolicyForTypeMQL type_VPMReference"));
		// A type with no policy is a failure, and unlike an unknown type it carries no error
		// message in the plain form.
		assertEquals("1", mql(PROGRAM + "getPolicyForType VPMRepReference"));
		assertEquals("1", mql(PROGRAM + "getPolicyForTypeMQL type_VPMRepReference"));
	}

	@Test
	void anUnknownTypeGivesTheErrorForm() throws Exception {
		for (String job : new String[] { "getCustomerInterfacesForType", "getVaultForType", "getSearchVaultsForType",
				"getPolicyForType" }) {
			// For every lookup, an unknown type gives 1 with ERR_UnknownType in the plain form and
			// just 1 in the MQL form.
			assertEquals("1|ERR_UnknownType", mql(PROGRAM + job + " VPMUnknown"));
			assertEquals("1", mql(PROGRAM + job + "MQL type_VPMUnknown"));
		}
	}
}
