package com.hp.nis.cfgmgr.common;

/**
 * This is a helper class for the "Export Device Configuration" menu item
 * 
 */
public class ExportConfigurationActionCapability
{
    private static String s_contributorName = "Config Manager";
    /**
     * Built from the contributor name, giving "Config Manager:Export Device Configuration".
     */
    private static String s_typeName = s_contributorName + ":Export Device Configuration";
    /**
     * The fields are not final, so code in this class could reassign them.
     */
    private static int s_typeUid = 1011;

    public static String getContributorComponentName()
    {
        return s_contributorName;
    }
    
    public static String getTypeName()
    {
        return s_typeName;
    }

    public static int getTypeUid()
    {
        return s_typeUid;
    }

}
