/*
 * Works out from the user's permissions and the licence compliance state which policy operations
 * the client allows, and publishes the result through static methods. The constructor resolves
 * four permission names into masks, then calls initAndUpdate. initAndUpdate checks each mask and
 * fills the shared perms array and the allowedAccess flag, and it can be called again to refresh
 * them. All of this state is static, so every instance writes the same arrays, and the tracer in
 * use is the one from the most recently constructed instance.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.usermgr.UserClientComponent;

class AuPermissions
{
    private static final long serialVersionUID = 1L;
    
    private static final String base       = "PCM.PolicyMgr";
    private static final String PER_MODIFY = base + ".Edit_Policies";
    private static final String PER_VIEW   = base + ".View_Policies";
    private static final String PER_ENABLE = base + ".Enable_Policy";
    private static final String PER_ENFORCE= base + ".Enforce_Policy";

    private static boolean allowedAccess = true;
    /**
     * These ids index both mask and perms, so they must stay 0 to 3 with RUNP_PERM last. isAllowed
     * with any other id throws ArrayIndexOutOfBoundsException.
     */
    public  static final int VIEW_PERM   = 0;
    public  static final int EDIT_PERM   = 1;
    public  static final int ENBL_PERM   = 2;
    public  static final int RUNP_PERM   = 3;
    
    private static long mask[]           = new long[RUNP_PERM+1];
    private static boolean perms[]       = new boolean[RUNP_PERM+1];
    
    private static Tracer m_trc		 = null;
    private AutomationClientComponent m_auClientComp;
    
    public AuPermissions(AutomationClientComponent auClientComp, Tracer trc)
    {
        m_trc = trc;
        m_auClientComp = auClientComp;
        mask[EDIT_PERM] = UserClientComponent.getPermission(PER_MODIFY);
        mask[VIEW_PERM] = UserClientComponent.getPermission(PER_VIEW);
        mask[ENBL_PERM] = UserClientComponent.getPermission(PER_ENABLE);
        mask[RUNP_PERM] = UserClientComponent.getPermission(PER_ENFORCE);
        m_trc.trace(8, 
                    "PER_EDIT    Mask = " + mask[EDIT_PERM]);
        m_trc.trace(8, 
                    "PER_VIEW    Mask = " + mask[VIEW_PERM]);
        m_trc.trace(8, 
                    "PER_ENABLE  Mask = " + mask[ENBL_PERM]);
        m_trc.trace(8, 
                    "PER_ENFORCE Mask = " + mask[RUNP_PERM]);

        initAndUpdate();
    }
    
    public void initAndUpdate()
    {
        try
        {
        	// Resetting first means access comes only from the checks below. If a check throws,
        	// allowedAccess keeps whatever the earlier checks set, and the perms entries not yet
        	// reached keep their previous values.
        	allowedAccess = false;
        	boolean bAllowed;
            boolean compliant = m_auClientComp.getComplianceState();
           	m_trc.trace(8, "Licence Compliance = " + compliant);

            bAllowed = UserClientComponent.checkPermission(mask[EDIT_PERM]);
            m_trc.trace(8, "PER_EDIT    = " + bAllowed);
            if((bAllowed) && (compliant)) {
            	allowedAccess   = true;
            }
            // Edit, like enforce below, needs licence compliance as well as the permission.
            perms[EDIT_PERM] = (bAllowed && compliant);
            
            bAllowed = UserClientComponent.checkPermission(mask[ENBL_PERM]);
            m_trc.trace(8, "PER_ENABLE  = " + bAllowed);
            if(bAllowed) {
            	allowedAccess   = true;		// not gated by licence compliance
            }
            perms[ENBL_PERM] = bAllowed;

            bAllowed = UserClientComponent.checkPermission(mask[RUNP_PERM]);
            m_trc.trace(8, "PER_ENFORCE = " + bAllowed);
            if((bAllowed) && (compliant)) {
            	allowedAccess   = true;
            }
            perms[RUNP_PERM] = (bAllowed && compliant);

            bAllowed = UserClientComponent.checkPermission(mask[VIEW_PERM]);
            m_trc.trace(8, "PER_VIEW    = " + bAllowed);
            if(bAllowed) {
            	allowedAccess   = true;		// not gated by licence compliance
            }
            // allowedAccess is already true whenever the view check passed, so this equals the
            // view check alone. For example, a non-compliant user with only view gets
            // allowedAccess and VIEW true, while one with only edit and enforce gets everything
            // false.
            perms[VIEW_PERM] = (bAllowed && allowedAccess);
	}
        catch(Exception e)
        {
            m_trc.stackTrace(1, "AuPermissions", e);
        }
    }
    
    /**
     * Before any instance has run, allowedAccess is true and every perms entry is false.
     */
    public static boolean isAllowedAccess()     { return allowedAccess;   }
    public static boolean isAllowed(int permId) { return perms[permId];   }
}
