/*
 * Reads and writes the CLI settings of a communication-parameter action as string entries under
 * "DeviceManager.CLI" through AttrStore. Flags and numbers are stored as their String.valueOf
 * text; user names are stored as given and passwords encrypted.
 */
package com.hp.nis.devmgr.common;

/** The command-line settings of a communication-parameter policy action. */
public class CLIAttrMgr
{
    private static final String CLI = "CLI";

    private CLIAttrMgr() { }

    private static void set(Object model, String key, Object value)
    {
        // Booleans become "true" or "false" and ints their decimal text. For example,
        // setSSHAuthTypeAttribute(model, 2) stores "2", the value CommParaEventDetailsPanel reads
        // as password authentication.
        AttrStore.set(model, CLI, key, String.valueOf(value));
    }

    /** Whether the action changes the command-line settings at all. */
    public static boolean isCLIConfigured(Object model) { return AttrStore.getBoolean(model, CLI, "Configured", true); }
    public static void setCLIConfigured(Object model, boolean b) { set(model, "Configured", b); }
    /**
     * While unset, Configured, TelnetEnabled, SSHEnabled and LeaveCredentials read as true, and
     * PasswordProtection reads as false.
     */
    public static boolean isTelnetEb(Object model) { return AttrStore.getBoolean(model, CLI, "TelnetEnabled", true); }
    public static void setTelnetEBAttribute(Object model, boolean b) { set(model, "TelnetEnabled", b); }
    public static boolean isSSHEb(Object model) { return AttrStore.getBoolean(model, CLI, "SSHEnabled", true); }
    public static void setSShEBAttribute(Object model, boolean b) { set(model, "SSHEnabled", b); }
    /**
     * SSHVersion and SSHAuthType have no default and return null until set; they come back as
     * text, not as numbers.
     */
    public static String getSSHVerAttribute(Object model) { return AttrStore.getString(model, CLI, "SSHVersion"); }
    public static void setSSHVerAttribute(Object model, int v) { set(model, "SSHVersion", v); }
    public static String getSSHAuthTypeAttribute(Object model) { return AttrStore.getString(model, CLI, "SSHAuthType"); }
    public static void setSSHAuthTypeAttribute(Object model, int v) { set(model, "SSHAuthType", v); }
    public static boolean isPwdProtectionEb(Object model) { return AttrStore.getBoolean(model, CLI, "PasswordProtection", false); }
    public static void setPwdProtectionEbAttribute(Object model, boolean b) { set(model, "PasswordProtection", b); }
    public static boolean leavePwdCred(Object model) { return AttrStore.getBoolean(model, CLI, "LeaveCredentials", true); }
    public static void setLeavePwdCredAttribute(Object model, boolean b) { set(model, "LeaveCredentials", b); }
    /**
     * User names are kept as plain text, while the passwords below pass through TextEncoder
     * encryption on write and decryption on read.
     */
    public static String getMgrUsernameAttribute(Object model) { return AttrStore.getString(model, CLI, "MgrUsername"); }
    public static void setMgrUsernameAttribute(Object model, String s) { AttrStore.set(model, CLI, "MgrUsername", s); }
    public static String getMgrPwdAttribute(Object model) { return AttrStore.getSecret(model, CLI, "MgrPassword"); }
    public static void setMgrPwdAttribute(Object model, String s) { AttrStore.setSecret(model, CLI, "MgrPassword", s); }
    public static String getOprUsernameAttribute(Object model) { return AttrStore.getString(model, CLI, "OprUsername"); }
    public static void setOprUsernameAttribute(Object model, String s) { AttrStore.set(model, CLI, "OprUsername", s); }
    public static String getOprPwdAttribute(Object model) { return AttrStore.getSecret(model, CLI, "OprPassword"); }
    public static void setOprPwdAttribute(Object model, String s) { AttrStore.setSecret(model, CLI, "OprPassword", s); }
}
