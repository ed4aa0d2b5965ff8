/*
 * Provides the constant identifiers of the deploy-template-to-group action through static getters:
 * a contributor name, a type name formed from it, uid 1013, one property key and two property
 * names. The m_ fields are static and shared by every caller, and nothing shown writes them after
 * initialisation.
 */
package com.hp.nis.cfgmgr.common;

/**
 * This is a helper class for group deploy menu item
 * 
 */
public class TemplateGroupDeployActionCapability
{
    private static String m_contributorName = "Config Manager";
    /**
     * Yields "Config Manager:Deploy Template To Group".
     */
    private static String m_typeName = m_contributorName + ":Deploy Template To Group";
    private static int m_typeUid = 1013;

    private static String m_gtPropertyKey = "GROUP_TEMPLATE_DB";
    private static String m_gtPropertyNameScpType = "GROUP_TEMPLATE_SCP";
    private static String m_gtPropertyNameTemplateDbid = "GROUP_TEMPLATE_DBID";


    public static String getContributorComponentName()
    {
        return m_contributorName;
    }
    
    public static String getTypeName()
    {
        return m_typeName;
    }

    public static int getTypeUid()
    {
        return m_typeUid;
    }

    public static String getPropertyKey()
    {
        return m_gtPropertyKey;
    }

    public static String getPropertyNameDbid()
    {
        return m_gtPropertyNameTemplateDbid;
    }

    public static String getPropertyNameScpType()
    {
        return m_gtPropertyNameScpType;
    }


}
