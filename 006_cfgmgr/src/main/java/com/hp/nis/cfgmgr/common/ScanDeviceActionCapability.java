/*
 * Exposes the scan-device action's fixed identifiers as static final constants read through static
 * getters: contributor name, derived type name, uid 1012, a property key and two property names.
 * No instance is needed and no state changes, so calls can happen in any order.
 */
package com.hp.nis.cfgmgr.common;

/**
 * This is a helper class for scan device menu item
 * 
 */
public class ScanDeviceActionCapability
{
    private static final String s_contributorName = "Config Manager";
    /**
     * Resolves to "Config Manager:Scan Device" at class initialisation.
     */
    private static final String s_typeName = s_contributorName + ":Scan Device";
    private static final int s_typeUid     = 1012;
    private static final String s_sdPropertyKey = "SCAN_DEVICE_DB";
    private static final String s_sdPropertyNameGeneral = "SCAN_DEVICE_GENERAL";
    private static final String s_sdPropertyNameScpType = "SD_SCP";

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

    public static String getPropertyKey()
    {
        return s_sdPropertyKey;
    }
    public static String getPropertyNameGeneral()
    {
        return s_sdPropertyNameGeneral;
    }

    public static String getPropertyNameScpType()
    {
        return s_sdPropertyNameScpType;
    }

}
