/*
 * Resolves, for a dictionary type, the customer interfaces (extensions) that apply under the
 * session role, its vault, its search vaults and its policy, through the iPLM dictionary public
 * API. Each query has two public forms. The MQL form takes a symbolic type name and maps it to the
 * real name with PropertyUtil.getSchemaProperty. It maps each real result back to a symbolic name
 * through properties on program eServiceSchemaVariableMapping.tcl, writes the text to the MQL
 * output and returns 0 or 1. The string form takes a real type name and returns real names behind
 * a "0" or "1" status. Both forms share _getPublicType and the _getReal* helpers.
 */
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicDictionaryItf;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.MatrixWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class emxKweTypesBL_mxJPO {

    private Logger _log = LoggerFactory.getLogger("emxKweTypesBL");
    
    /**
     * Status prefixes for the string results; sep joins the status and the values, e.g. "0|A|B".
     */
    private static final String isOK = "0";
    private static final String isWrong = "1";
    private static final String sep = "|";
    private static final String ERR_UnknownType = "ERR_UnknownType";

    public emxKweTypesBL_mxJPO(Context context, String[] args)
            throws Exception {
    }

    /**
     * Returns null with a warning when the dictionary has no such class, so callers test for null
     * and report an unknown type; exceptions are printed and rethrown.
     */
    private IPLMDictionaryPublicClassItf _getPublicType(Context ctx, String typeName)
            throws Exception {
        IPLMDictionaryPublicClassItf entity = null;
        try {
        	IPLMDictionaryPublicDictionaryItf lDico = new IPLMDictionaryPublicFactory().getDictionary();
    		entity = lDico.getClass(ctx, typeName);
    		
        	if (entity == null) {
        		_log.warn("Unknow entity={}", typeName);
        	} else {
        		_log.debug("Public entity={}", typeName);
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }

        return entity;
    }

    /**
     * args[0] is the entity kind and args[1] the symbolic name; the result is the real name, or
     * null or empty when no mapping exists.
     */
    public String getEntity(Context ctx, String[] args) throws Exception {
    	return _getEntityFromSymbolicName(ctx, args[0], args[1]);
    }

    private String _getEntityFromSymbolicName(Context ctx, String type, String symbolicName) throws Exception {

    	// A symbolic name with no mapping gives null or empty, which MQL callers pass straight on
    	// to _getPublicType.
    	String entityName = PropertyUtil.getSchemaProperty(ctx, symbolicName);

		if (entityName == null || "".equals(entityName)) {
			_log.warn("symbolic name: {} -> no symbolic name (ret = {})", symbolicName, entityName);
		} else {
			_log.debug("symbolic name: {} -> entity: {}", symbolicName, entityName);
		}

    	return entityName;
    }
    
    /**
     * Reverse mapping from real name to symbolic name; null or empty input is returned unchanged
     * without running MQL.
     */
    private String _getSymbolicNameFromEntity(Context ctx, String type, String entityName) throws Exception {
    	String symbolicName;
    	
    	if (entityName==null || entityName.equals("")) {
    		symbolicName = entityName;
    	} else {
    		String programName = "eServiceSchemaVariableMapping.tcl";
    		// E.g. type "policy" and entity "My Policy" gives: list property on program
    		// eServiceSchemaVariableMapping.tcl to policy "My Policy"; the quotes keep a name with
    		// spaces as one token.
    		String mql = "list property on program " + programName + " to " + type + " \"" + entityName + "\"";
    		String property = MQLCommand.exec(ctx, mql, new String[0]);
    		
    		String typePrefix = type + "_";
    		// The symbolic name is the output text up to its first space, kept only when it starts
    		// with the kind plus "_", e.g. "policy_MyPolicy ..." gives "policy_MyPolicy"; any
    		// other output yields null.
    		if (property.startsWith(typePrefix)) {
	    		symbolicName = property.substring(0, property.indexOf(' '));
	    		_log.debug("entity: {}/{} -> symbolic name: {}", type, entityName, symbolicName);
    		} else {
    			_log.warn("entity: {}/{} -> no symbolic name (mql = {})", type, entityName, property);
    			symbolicName = null;
    		}
    	}
    	
    	return symbolicName;
    }

    /**
     * Expects "ctx::Org.Space.Role": "ctx::A.B.C" gives {"A","B","C"}. Null, another prefix or any
     * count other than three parts gives null and a warning. Because split drops trailing empty
     * strings, "ctx::A.B." yields two parts and is rejected.
     */
    private String[] _splitRole(String role) {
		String[] roleArr = null;
		boolean errUnsupported = true;
		// The role name is ctx::1.2.3...
		if (role != null) {
			if (role.startsWith("ctx::")) {
				String shortRole = role.substring("ctx::".length());
				String[] indexes = shortRole.split("\\.");
				if (indexes != null) {
					if (indexes.length == 3) {
						errUnsupported = false;
						roleArr = indexes;
					}
				}
			}
		}
		
		if (errUnsupported) {
			_log.warn("Unsupported role : {}", role);
		}
		
		return roleArr;
	}

    /**
     * Sends the text to the MQL output through the context's writer, flushing before closing.
     */
    private void _dumpInMQLPrompt(Context ctx, String data) throws Exception {
    	MatrixWriter mw = new MatrixWriter(ctx);
    	mw.write(data);
    	mw.flush();
    	mw.close();
    }

    /**
     * Gets the extensions to apply for the organization, collaborative space and role parsed from
     * the session role, as a list of names sorted in natural order. An unparsable role gives an
     * empty list without a dictionary call.
     */
    public List<String> _getRealCustomerInterfacesForRealType(Context ctx, IPLMDictionaryPublicClassItf type)
            throws Exception {
		List<String> infoList = new ArrayList<>();

		String[] roleArr = _splitRole(ctx.getRole());

		// Check if the role is correct
		if (roleArr != null) {
			try {
				IPLMDictionaryPublicDictionaryItf lDico = new IPLMDictionaryPublicFactory().getDictionary();
				String organization = roleArr[0];
				String collaborativeSpace = roleArr[1];
				String roleName = roleArr[2];
				// The role name is passed before the collaborative space, unlike their order in
				// the role string.
				List<IPLMDictionaryPublicInterfaceItf> intfList = lDico.computeExtensionsToApply(ctx, organization, roleName, collaborativeSpace, "", type);
				for (IPLMDictionaryPublicInterfaceItf intf : intfList) {
					infoList.add(intf.getName());
				}
				infoList.sort(String::compareTo);
				
				_log.debug("Type={}, extensions={}", type.getName(), infoList.toString());
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}

		return infoList;
	}
    
    /**
     * args[0] is a symbolic type name. Real interface names without a symbolic mapping are
     * skipped, and an empty string is written when none remain. Returns 1 without writing anything
     * when the type is unknown or any step throws.
     */
    public int getCustomerInterfacesForTypeMQL(Context ctx, String[] args) throws Exception {
    	String symbolicName = null;
    	String res = "";
    	try {
    		// Get real name
    		String symTypeName = args[0];
    		String typeName = _getEntityFromSymbolicName(ctx, "type", symTypeName);
			IPLMDictionaryPublicClassItf type = _getPublicType(ctx, typeName);
    		
    		if (type==null) {
    			return 1;
    		}
    		
			List<String> res_real = _getRealCustomerInterfacesForRealType(ctx, type);
			for (String realName : res_real) {
				symbolicName = _getSymbolicNameFromEntity(ctx, "interface", realName);
				if (symbolicName == null) {
					continue;
				}
    			// The first name goes in without a leading separator, so A then B gives "A|B".
    			if (res.equals("")) {
    				res = symbolicName;
    			} else {
    				res += sep + symbolicName;
    			}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return 1;
    	}
    	
    	_dumpInMQLPrompt(ctx, res);
   		return 0;
    }

    /**
     * args[0] is a real type name. Returns "1|ERR_UnknownType", or "0" followed by "|name" per
     * interface, e.g. "0|X|Y". It returns just "0" when there are no interfaces or the role cannot
     * be parsed. Exceptions propagate to the caller.
     */
    public String getCustomerInterfacesForType(Context ctx, String[] args) throws Exception {
	    String typeName = args[0];
	    
	    IPLMDictionaryPublicClassItf type = _getPublicType(ctx, typeName);
	    
	    if (type==null) {
	        return isWrong + sep + ERR_UnknownType;
	    }
	    
	    String res = isOK;
		List<String> res_real = _getRealCustomerInterfacesForRealType(ctx, type);
		for (String realName : res_real) {
	        res += sep + realName;
		}
		
		return res;
	}

    /**
     * Exceptions are printed and swallowed here, so a failure yields an empty vault rather than an
     * error.
     */
    private String _getRealVaultForRealType(Context ctx, IPLMDictionaryPublicClassItf type) throws Exception {
    	String vault = "";
    	try {
	    	IPLMDictionaryPublicDictionaryItf lDico = new IPLMDictionaryPublicFactory().getDictionary();
	    	vault = lDico.retrieveVaults(ctx, type, null, null, null);

	    	_log.debug("Type={}, vault={}", type.getName(), vault);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return vault;
    }
    
    /**
     * Returns 1 when the type is unknown, the vault is empty or has no symbolic name, or a step
     * throws; otherwise writes the symbolic vault name.
     */
    public int getVaultForTypeMQL(Context ctx, String[] args) throws Exception {
    	String vault = "";
    	try {
    		// Get real name
    		String symTypeName = args[0];
    		String typeName = _getEntityFromSymbolicName(ctx, "type", symTypeName);
			IPLMDictionaryPublicClassItf type = _getPublicType(ctx, typeName);
    		
    		if (type==null) {
    			return 1;
    		}
    		vault = _getRealVaultForRealType(ctx, type);
    		// An empty vault passes through the reverse mapping unchanged, so the check below
    		// catches both the empty and the unmapped case.
    		vault = _getSymbolicNameFromEntity(ctx, "vault", vault);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return 1;
    	}
    	
    	if (vault == null || "".equals(vault)) {
    		return 1;
    	}
    	
    	_dumpInMQLPrompt(ctx, vault);
   		return 0;
    }

    /**
     * Returns "1|ERR_UnknownType" for an unknown type, "1" when no vault is found, else "0|" plus
     * the real vault name.
     */
    public String getVaultForType(Context ctx, String[] args) throws Exception {
	    String typeName = args[0];
	    
	    IPLMDictionaryPublicClassItf type = _getPublicType(ctx, typeName);
	    
	    if (type==null) {
	        return isWrong + sep + ERR_UnknownType;
	    }
	    
	    String vault = _getRealVaultForRealType(ctx, type);
		if (vault == null || "".equals(vault)) {
			return isWrong;
		}
		
		return isOK + sep + vault;	        
	}

    /**
     * Here the fourth argument of retrieveVaults is the list it fills with search vaults; unlike
     * the single-vault helper, exceptions are rethrown.
     */
    private List<String> _getRealSearchVaultsForRealType(Context ctx, IPLMDictionaryPublicClassItf type) throws Exception {
        List<String> vaults = new ArrayList<>();

        try {
        	IPLMDictionaryPublicDictionaryItf lDico = new IPLMDictionaryPublicFactory().getDictionary();
        	lDico.retrieveVaults(ctx, type, null, vaults, null);
        	
        	vaults.sort(String::compareTo);
        	
        	_log.debug("Type={}, search vaults={}", type.getName(), vaults);
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }

        return vaults;
    }
    
    /**
     * Same flow as the interface query: real search vaults are mapped to symbolic names, unmapped
     * ones are skipped, and the rest are joined with "|" and written.
     */
    public int getSearchVaultsForTypeMQL(Context ctx, String[] args) throws Exception {
    	String symbolicName = null;
    	String res = "";
    	try {
    		// Get real name
    		String symTypeName = args[0];
    		String typeName = _getEntityFromSymbolicName(ctx, "type", symTypeName);
			IPLMDictionaryPublicClassItf type = _getPublicType(ctx, typeName);
    		
    		if (type==null) {
    			return 1;
    		}
    	
			List<String> res_real = _getRealSearchVaultsForRealType(ctx, type);
			for (String realName : res_real) {
				symbolicName = _getSymbolicNameFromEntity(ctx, "vault", realName);
				if (symbolicName == null) {
					continue;
				}
    			if (res.equals("")) {
    				res = symbolicName;
    			} else {
    				res += sep + symbolicName;
    			}				
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return 1;
    	}
    	
    	_dumpInMQLPrompt(ctx, res);
   		return 0;
    }

    /**
     * Returns "1|ERR_UnknownType", or "0" followed by each real search vault, e.g. "0|v1|v2".
     */
    public String getSearchVaultsForType(Context ctx, String[] args) throws Exception {
	    String typeName = args[0];
	        
	    IPLMDictionaryPublicClassItf type = _getPublicType(ctx, typeName);
	    
	    if (type==null) {
	    	return isWrong + sep + ERR_UnknownType;
	    }
	    
	    String res = isOK;
		List<String> res_real = _getRealSearchVaultsForRealType(ctx, type);
		for (String realName : res_real) {
	        res += sep + realName;
		}

		return res;
	}

    /**
     * Failures are printed and swallowed, giving an empty policy that callers report as status 1.
     */
    private String _getRealPolicyForRealType(Context ctx, IPLMDictionaryPublicClassItf type) throws Exception {
       	String policy = "";
    	try {
	       	IPLMDictionaryPublicDictionaryItf lDico = new IPLMDictionaryPublicFactory().getDictionary();
	    	policy = lDico.computeNewPolicyToUse2(ctx, type, null);
	    	
	    	_log.debug("Type={}, policy={}", type.getName(), policy);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return policy;
    }
    
    /**
     * Writes the symbolic name of the policy chosen for new objects of the symbolic type. Returns
     * 1 when the type is unknown, the policy is empty or unmapped, or a step throws.
     */
    public int getPolicyForTypeMQL(Context ctx, String[] args) throws Exception {
    	String policy = "";
    	try {
    		// Get real name
    		String symTypeName = args[0];
    		String typeName = _getEntityFromSymbolicName(ctx, "type", symTypeName);
			IPLMDictionaryPublicClassItf type = _getPublicType(ctx, typeName);
    		
    		if (type==null) {
    			return 1;
    		}
    		policy = _getRealPolicyForRealType(ctx, type);
	    	policy = _getSymbolicNameFromEntity(ctx, "policy", policy);
    	} catch (Exception e) {
    		e.printStackTrace();
    		return 1;
    	}

    	if (policy == null || "".equals(policy)) {
    		return 1;
    	}
    	
    	_dumpInMQLPrompt(ctx, policy);
   		return 0;
    }

    /**
     * Returns "1|ERR_UnknownType" for an unknown type, "1" when no policy is found, else "0|" plus
     * the real policy name.
     */
    public String getPolicyForType(Context ctx, String[] args) throws Exception {
		String typeName = args[0];
	        
		IPLMDictionaryPublicClassItf type = _getPublicType(ctx, typeName);
		
		if (type==null) {
			return isWrong + sep + ERR_UnknownType;
		}
		    
	    String policy = _getRealPolicyForRealType(ctx, type);
		if (policy == null || "".equals(policy)) {
			return isWrong;
		}
			
		return isOK + sep + policy;
	}
}
