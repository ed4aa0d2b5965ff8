/*
 * Holds fixed identifiers for a group CLI action as static final constants and hands them out
 * through static getters, so callers need no instance. The type name is derived from the
 * contributor name, the uid is a plain integer, and one property key sits alongside six property
 * names. Nothing here changes state, so calls may come in any order.
 */
package com.hp.nis.cfgmgr.common;

/**
 * This is a helper class for CLI Group Menu Item
 * 
 */
public class CLIGroupActionCapability
{
    private static final String s_contributorName = "Config Manager";
    /**
     * Concatenated at class initialisation, so it reads "Config Manager:Group CLI" and follows any
     * edit to the contributor name.
     */
    private static final String s_typeName = s_contributorName + ":Group CLI";
    /**
     * 1014 differs from the uids 1010 to 1013 used by the sibling capability classes here.
     */
    private static final int s_typeUid = 1014;
    private static final String s_cliPropertyKey = "CLI_GROUP_DB";
    private static final String s_cliPropertyNameScript = "CLI_GROUP_SCRIPT";
    private static final String s_cliPropertyNameCapture = "CLI_GROUP_CAPTURE";
    private static final String s_cliPropertyNameCommit = "CLI_GROUP_COMMIT";    
    private static final String s_cliPropertyNameOutputFile = "CLI_GROUP_OUTPUT_FILE";    
    private static final String s_cliPropertyNameOutputCapture = "CLI_GROUP_OUTPUT_CAPTURE";    
    private static final String s_cliPropertyNameOutputAppend = "CLI_GROUP_OUTPUT_APPEND";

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
        return s_cliPropertyKey;
    }
    public static String getPropertyNameScript()
    {
        return s_cliPropertyNameScript;
    }
    public static String getPropertyNameCapture()
    {
        return s_cliPropertyNameCapture;
    }
    public static String getPropertyNameCommit()
    {
        return s_cliPropertyNameCommit;
    }
    
    public static String getPropertyNameOutputFile()
    {
        return s_cliPropertyNameOutputFile;
    }

    public static String getPropertyNameOutputCapture()
    {
        return s_cliPropertyNameOutputCapture;
    }
    
    public static String getPropertyNameOutputAppend()
    {
        return s_cliPropertyNameOutputAppend;
    }
}
