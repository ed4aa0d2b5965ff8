package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.usermgr.UserLookupClass;

/*****************************************************************************************
 * Description : This class will be the class for checking permissions 
 * upon the users privileges to perform certain tasks.
 * 
 * @see   - com.hp.nis.usermgr.UserLookupClass
 *  
 ****************************************************************************************/
class AgentMgrPermissionsMap {

    private static final long serialVersionUID = 1L;

    //define all the permission ID's
    public static final int ALLOWEDTOADDEDITDELETEAGENTS         = 0;
    /**
     * Each constant is an index into both mask and perms, so a new permission needs a new index
     * below 5 or both arrays must grow.
     */
    public static final int ALLOWEDTOREPLACEANEXISTINGAGENT      = 1;
    public static final int ALLOWEDTORUNAGENTDIAGNOSTICS         = 2;
    public static final int ALLOWEDTOVIEWAGENTINFO               = 3;
    public static final int ALLOWEDTOMOVESUBNETS				 = 4;
    
    private final static String base = "PCM.AgentMgr";
    /**
     * Each key is the base plus a suffix, for example "PCM.AgentMgr.Edit_Agents" for editing
     * agents.
     */
    private final static String PER_MODIFY = base + ".Edit_Agents";
    private final static String PER_VIEWAGENTInfo = base + ".ViewAgentInfo";
	private final static String PER_REPLACEAGENT = base + ".Replace_Agent";
	private final static String PER_RUNDIAGS = base + ".Run_Diags";
	private final static String PER_MOVESUBNETS = base + ".Move_Subnets";

	/**
	 * This flag is static, so every instance shares it and the most recent initializeAndUpDate
	 * call decides it for all of them.
	 */
	private static boolean AllowedAccess = true;
	private long [] mask = new long[5];
    private boolean [] perms = new boolean[5];
    private Tracer trc = null;
    private AgentMgrClientComponent m_agentMgrClientComp;

    //--------------------------------------------------------------------------
    // Method: Constructor
    //
    // Returns: Nothing
    //------------
    public AgentMgrPermissionsMap(AgentMgrClientComponent agentMgrClientComp, Tracer tr) {
    	
        //Store Variables
        trc = tr;
        // The component must be non-null before initializeAndUpDate runs, because the compliance
        // check dereferences it.
        m_agentMgrClientComp = agentMgrClientComp;

        //Load the permissions array with the permission for this particular
        //user as per the login
        mask[ALLOWEDTOADDEDITDELETEAGENTS] = 
            UserLookupClass.getPermission(PER_MODIFY);
        mask[ALLOWEDTOREPLACEANEXISTINGAGENT] = 
            UserLookupClass.getPermission(PER_REPLACEAGENT);
        mask[ALLOWEDTORUNAGENTDIAGNOSTICS] = 
            UserLookupClass.getPermission(PER_RUNDIAGS);
        mask[ALLOWEDTOVIEWAGENTINFO] = 
            UserLookupClass.getPermission(PER_VIEWAGENTInfo);
        mask[ALLOWEDTOMOVESUBNETS] =
        	UserLookupClass.getPermission(PER_MOVESUBNETS);
        
        // The tracer is used here without a null check, so a null tracer fails construction before
        // any permission is evaluated.
        trc.trace(8,"PER_MODIFY  Mask = " + mask[ALLOWEDTOADDEDITDELETEAGENTS]);
        trc.trace(8,"PER_REPLACE Mask = " + mask[ALLOWEDTOREPLACEANEXISTINGAGENT]);
        trc.trace(8,"PER_DIAGS   Mask = " + mask[ALLOWEDTORUNAGENTDIAGNOSTICS]);
        trc.trace(8,"PER_VIEWAGT Mask = " + mask[ALLOWEDTOVIEWAGENTINFO]);
        trc.trace(8,"PER_MOVESUBNETS Mask = " + mask[ALLOWEDTOMOVESUBNETS]);        	
        //initialise access to the agent manager client
        initializeAndUpDate();
    }
    //--------------------------------------------------------------------------
    // Method: initializeAndUpDate
    // 
    // Returns: Nothing
    //------------
    public void initializeAndUpDate() {

        // Access starts false, so if any lookup throws it stays false and the later permissions
        // keep their previous values.
        try { //if any exceptions are thrown the Access is unauthorized
              //hence acessing this class after that is not allowed.              
            AllowedAccess = false;

            /*
             * If the current loaded licence is non-compliant to the agent usage
             * disable the ability to 'ADD' agents (not yet, for now this has
             * been removed, at a later stage we may need to make note of a
             * non-compliant agent in the tree).
             */
            boolean result = m_agentMgrClientComp.getComplianceState();
            // The compliance state is only traced; it does not affect any permission below.
            trc.trace(8, "Licence Compliance = " + result);

            //this returns true if allowed to access this permission 
            //and false otherwise
            boolean PermType = UserLookupClass.checkPermission(mask[ALLOWEDTOADDEDITDELETEAGENTS]);
            trc.trace(8,"PER_MODIFY  = "+PermType);
            if(PermType)
                AllowedAccess = true;
            perms[ALLOWEDTOADDEDITDELETEAGENTS] = PermType;

            PermType = UserLookupClass.checkPermission(mask[ALLOWEDTOREPLACEANEXISTINGAGENT]);
            trc.trace(8,"PER_REPLACE = "+PermType);
            // Once one permission has granted access, the later checks only record their own
            // results.
            if(PermType && !AllowedAccess)
                AllowedAccess = true;
            perms[ALLOWEDTOREPLACEANEXISTINGAGENT] = PermType;

            PermType = UserLookupClass.checkPermission(mask[ALLOWEDTORUNAGENTDIAGNOSTICS]);
            trc.trace(8,"PER_DIAGS   = "+PermType);
            if(PermType && !AllowedAccess)
                AllowedAccess = true;
            perms[ALLOWEDTORUNAGENTDIAGNOSTICS] = PermType;
            
            PermType = UserLookupClass.checkPermission(mask[ALLOWEDTOMOVESUBNETS]);
            trc.trace(8,"PER_MOVESUBNETS = "+PermType);
            if(PermType && !AllowedAccess)
                AllowedAccess = true;
            perms[ALLOWEDTOMOVESUBNETS] = PermType;
            
       
            // This assignment replaces whatever the earlier checks set, so overall access depends
            // on the view permission alone.
            AllowedAccess = UserLookupClass.checkPermission(mask[ALLOWEDTOVIEWAGENTINFO]);
            trc.trace(8,"PER_VIEWAGT = "+AllowedAccess);
            perms[ALLOWEDTOVIEWAGENTINFO] = AllowedAccess;
        } catch (Exception e) {
            if (trc != null) {
                // The returned tracer is not used; the stored tracer still writes the stack trace.
                AgentMgrClientComponent.getTracer();
                trc.stackTrace(1,"Error getting agent manager user permissions",e);
            }
        }

    }

    //--------------------------------------------------------------------------
    // Method: isAllowedAccess
    // 
    // Returns: boolean : if allowed access return true , false otherwise
    //------------
    public boolean isAllowedAccess() {
        return AllowedAccess;
    }


    public boolean isAllowed(int permId) {
        // permId must be one of the constants above; any other value throws
        // ArrayIndexOutOfBoundsException.
        return perms[permId];
    }

    
}
