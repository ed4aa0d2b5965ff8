/*
 * Supplies constant identifiers for the deploy-device-group action through static getters: a
 * contributor name, a type name built from it, uid 1010, one property key and two property names.
 * Nothing shown reassigns these static fields, so every getter returns its initial value.
 */
package com.hp.nis.cfgmgr.common;

/**
 * This is a helper class for group deploy menu item
 * 
 */
public class GroupDeployActionCapability
{
    private static String s_contributorName = "Config Manager";
    /**
     * Evaluated once at class load as "Config Manager:Deploy Device Group".
     */
    private static String s_typeName = s_contributorName + ":Deploy Device Group";
    private static int s_typeUid = 1010;

    private static String s_gdPropertyKey = "GROUP_DEPLOY_DB";
    private static String s_gdPropertyNameRollbackLabelDbid = "GD_ROLLBACK_DBID";
    private static String s_gdPropertyNameScpType = "GD_SCP";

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
        return s_gdPropertyKey;
    }
    public static String getPropertyNameDbid()
    {
        return s_gdPropertyNameRollbackLabelDbid;
    }

    public static String getPropertyNameScpType()
    {
        return s_gdPropertyNameScpType;
    }

}
