package com.hp.nis.accessmgr.common;

/**
 * VT Constant Class.
 *
 */
public class VTConstant {
    
    /** VT state unknown */
    public static final int VT_UNKNOWN = -1;
    
    /** VT not supported */
    public static final int VT_NOT_SUPPORTED = 1;
    
    /** VT is enabled */
    public static final int VT_ENABLED = 2;
    
    /** VT is disabled */
    public static final int VT_DISABLED = 3;
    
    /** VT sensitivity low */
    public static final int VT_SENSITIVITY_LOW = 1;
    
    /** VT sensitivity medium */
    public static final int VT_SENSITIVITY_MEDIUM = 2;
    
    /** VT sensitivity high */
    public static final int VT_SENSITIVITY_HIGH = 3;
    
    /** VT sensitivity aggressive */
    public static final int VT_SENSITIVITY_AGGRESSIVE = 4;
    
    /** VT not configured on the given port */
    public static final int VT_NOT_CONFIGURED = 2;
    
    /** VT notify only */
    public static final int VT_NOTIFY_ONLY = 3;
    
    /** VT block */
    public static final int VT_BLOCK = 4;
    
    /** VT throttle */
    public static final int VT_THROTTLE = 5;
    
    /** enable */
    public static final int ENABLED = 6;
    
    /** disable */
    public static final int DISABLED = 7;
    
    /** constant declration for Leave_as_is value of VT Port Action */
    public static final int LEAVE_AS_IS = -1;
    
    /** VT_PROPERTY DB KEY */
    public static final String VT_PROPERTY_DB_KEY = "isVTSupported";

}
