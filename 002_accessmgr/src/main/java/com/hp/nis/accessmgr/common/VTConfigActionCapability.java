package com.hp.nis.accessmgr.common;

/**
 Define the ids of the components for registration in the action
 capability registry
 */
public class VTConfigActionCapability {

    /** name of the type to be registered with action capability registry */
    private final static String s_typeName = "Security: VT Configuration";

    /** name of the agent to be registered with action capability registry */
    private final static String s_contributorName = "Access Manager";

    /** Type UID to be registered with the action capability registry */
    private final static int s_typeUid = 1032;

    /** Priority to be registersed with the action capability registry */
    private final static int s_executionPriority = 10;

    /** property key for VT configuration*/
    public final static String s_vtPropertyKey = "VT_DB";

    /** property Name for VT Enable Flag */
    public static final String s_vtEnableFlagPropertyName = "VT_ENABLE_FLAG";

    /** property Name for VT Sensitivity */
    public static final String s_vtSensitivityPropertyName = "VT_SENSITIVITY";
    
    /** property Name for VT Port Action */
    public static final String s_vtPortActionPropertyName = "VT_PORT_ACTION";
    
    /** property key for VT configuration Rollback */
    public final static String s_vtRbckPropertyKey = "VT_DB_RBCK";
    
    /** property Name for VT Enable Flag */
    public static final String s_vtRbckEnableFlagPropertyName = "RBCK_VT_ENABLE_FLAG";

    /** property Name for VT Sensitivity */
    public static final String s_vtRbckSensitivityPropertyName = "RBCK_VT_SENSITIVITY";
    
    /** property Name for VT Port Action */
    public static final String s_vtRbckPortActionPropertyName = "RBCK_VT_PORT_ACTION";
    
    /**
     The getter method to get the string representation of the agent name
     @return The string representation of the agent name
     */
    public static String getContributorComponentName() {
        // All getters return the fixed private constants; there are no setters.
        return s_contributorName;
    }

    /**
     The getter method to get the type name
     @return The type name
     */
    public static String getTypeName() {
        return s_typeName;
    }

    /**
     The getter method to get  the  type Uid for the correspondent descriptor
     @return The type UID for the correspondent descriptor
     */
    public static int getTypeUid() {
        return s_typeUid;
    }

    /**
     * The getter method to the retrieve the execution priority.
     * @return The priority
     */
    public static int getExecutionPriority() {
        return s_executionPriority;
    }
}
