/*
 * Client-side proxy that turns each DM_Interface call into a Java RMI call through the inherited
 * RemoteRef field ref, then turns the reply back into the declared return type. A static
 * initializer picks one of two calling conventions once per class load and records the choice in
 * useNewInvoke. The first is a reflective RemoteRef.invoke that takes a Method, an Object array of
 * boxed arguments and a per-method hash. The second is the older newCall, invoke and done
 * sequence, which names a method by its index in operations plus interfaceHash and writes each
 * argument to the call's stream by hand. Each interface method has the same two-branch shape, so
 * the operations order, the argument write order and the Method fields must agree with what the
 * receiving end expects. Most methods also sort exceptions on the way out: unchecked ones and
 * declared checked ones pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.hp.nis.devmgr.server;

import com.hp.nis.devmgr.common.VerifierException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final, and with no instance fields of its own. All state apart from the inherited ref is static,
 * so every instance shares the operation table, the Method handles and the calling-convention
 * flag.
 */
public final class DM_Server_Stub extends RemoteStub implements DM_Interface, Remote {
    /**
     * Operation descriptors indexed by the opnum that the older path passes to newCall, from 0 for
     * enablePort to 68 for testCommParams, 69 entries in all. They are listed in ascending order
     * of their signature strings. Each method hardcodes its own index. Inserting or reordering an
     * entry here therefore shifts the meaning of every later index unless the hardcoded numbers
     * and the receiving end change with it.
     */
    private static final Operation[] operations = {
	new Operation("void enablePort(com.hp.clay.Dbid, int, boolean)"),
	new Operation("void finish(java.util.Vector, java.util.HashMap)"),
	new Operation("java.util.Vector getAuthMgrs(com.hp.clay.Dbid)"),
	new Operation("java.util.Vector getCommNames(com.hp.clay.Dbid)"),
	new Operation("java.lang.String getLocalHostName()"),
	new Operation("java.lang.Object getSSHCredentials(com.hp.clay.Dbid)"),
	new Operation("java.lang.String getSSHPublicKey(int)"),
	new Operation("java.lang.String getSysContact(com.hp.clay.Dbid)"),
	new Operation("java.lang.String getSysLocation(com.hp.clay.Dbid)"),
	new Operation("java.lang.String getSysName(com.hp.clay.Dbid)"),
	new Operation("java.lang.String getSysObjectID(com.hp.clay.Dbid, java.lang.String)"),
	new Operation("java.lang.String getSysObjectID(com.hp.clay.Dbid, java.lang.String, long)"),
	new Operation("java.lang.String getSysObjectID(java.lang.String, java.lang.String)"),
	new Operation("java.lang.String getSysObjectID(java.lang.String, java.lang.String, long)"),
	new Operation("java.lang.String getSysObjectID(java.lang.String, java.lang.String, java.lang.String, " +
	"java.lang.String, int, int)"),
	new Operation("java.lang.String getSysObjectID(java.lang.String, java.lang.String, java.lang.String, " +
	"java.lang.String, int, int, long)"),
	new Operation("java.lang.String getSysObjectIDUsingSNMPv1(java.lang.String, java.lang.String)"),
	new Operation("java.lang.String getSysObjectIDUsingSNMPv1(java.lang.String, java.lang.String, long)"),
	new Operation("java.util.Vector getTrapReceivers(com.hp.clay.Dbid)"),
	new Operation("java.util.Vector getUSMUsers(com.hp.clay.Dbid)"),
	new Operation("boolean isCLIPwdEb(com.hp.clay.Dbid)"),
	new Operation("boolean isGalsaTix(java.lang.String)"),
	new Operation("boolean isSNMPV2Eb(com.hp.clay.Dbid)"),
	new Operation("boolean isSNMPV3Eb(com.hp.clay.Dbid)"),
	new Operation("boolean isSSHEb(com.hp.clay.Dbid)"),
	new Operation("boolean isSecurity2IF(com.hp.clay.Dbid)"),
	new Operation("boolean isSecurityIF(com.hp.clay.Dbid)"),
	new Operation("boolean isTelnetEb(com.hp.clay.Dbid)"),
	new Operation("boolean isTrapReceiverIF(com.hp.clay.Dbid)"),
	new Operation("boolean isWANSecurityIF(com.hp.clay.Dbid)"),
	new Operation("boolean isWirelessSecurityIF(com.hp.clay.Dbid)"),
	new Operation("java.util.Vector modifyAuthMgr(java.lang.Object, java.lang.Object, com.hp.clay.Dbid, " +
	"java.lang.String, java.lang.String)"),
	new Operation("java.util.Vector modifyAuthMgr(java.lang.Object, java.lang.Object, java.lang.String, " +
	"com.hp.clay.Dbid, java.lang.String, java.lang.String)"),
	new Operation("java.util.Vector modifyTrapReceiver(java.lang.Object, java.lang.Object, com.hp.clay.Dbid, " +
	"java.lang.String, java.lang.String)"),
	new Operation("java.util.Vector removeAuthMgrs(java.util.Vector, com.hp.clay.Dbid, java.lang.String, " +
	"java.lang.String)"),
	new Operation("java.util.Vector removeAuthMgrs(java.util.Vector, java.lang.String, com.hp.clay.Dbid, " +
	"java.lang.String, java.lang.String)"),
	new Operation("java.util.Vector removeTrapReceivers(java.util.Vector, com.hp.clay.Dbid, " +
	"java.lang.String, java.lang.String)"),
	new Operation("java.util.Vector setAuthMgr(java.lang.Object, com.hp.clay.Dbid, java.lang.String, " +
	"java.lang.String)"),
	new Operation("java.util.Vector setAuthMgr(java.lang.Object, java.lang.String, com.hp.clay.Dbid, " +
	"java.lang.String, java.lang.String)"),
	new Operation("void setCLIDefaultCLIModeAsSSH(com.hp.clay.Dbid, boolean)"),
	new Operation("void setCLIDefaultSSHCredentials(com.hp.clay.Dbid, int, int, int, java.lang.String)"),
	new Operation("void setCLIDefaultTimeOutAndRetry(com.hp.clay.Dbid, int, int)"),
	new Operation("void setCommParamsOndev(java.lang.Object, java.util.Vector, int, java.lang.String, " +
	"java.lang.String)"),
	new Operation("void setDefaultCLIManager(com.hp.clay.Dbid, java.lang.String, java.lang.String)"),
	new Operation("void setDefaultCLIOperator(com.hp.clay.Dbid, java.lang.String, java.lang.String)"),
	new Operation("void setDefaultCommName(java.lang.String, com.hp.clay.Dbid)"),
	new Operation("void setDefaultCommName(java.lang.String, java.lang.String, com.hp.clay.Dbid)"),
	new Operation("void setDefaultSNMPversion(com.hp.clay.Dbid, int)"),
	new Operation("void setDefaultUSMUser(java.lang.Object, com.hp.clay.Dbid)"),
	new Operation("void setDefaultWebAgentSettings(com.hp.clay.Dbid, int, int)"),
	new Operation("java.lang.String setFriendlyPortName(com.hp.clay.Dbid, com.hp.clay.Dbid, java.lang.String, " +
	"java.lang.String, java.lang.String)"),
	new Operation("void setSNMPDefaultTimeOutAndRetry(com.hp.clay.Dbid, int, int)"),
	new Operation("void setSSHKeys(int, java.lang.String, java.lang.String)"),
	new Operation("void setSSHKeys(int, java.lang.String, java.lang.String, long)"),
	new Operation("java.lang.String setSysContact(com.hp.clay.Dbid, java.lang.String, java.lang.String, " +
	"java.lang.String)"),
	new Operation("java.lang.String setSysLocation(com.hp.clay.Dbid, java.lang.String, java.lang.String, " +
	"java.lang.String)"),
	new Operation("java.lang.String setSysName(com.hp.clay.Dbid, java.lang.String, java.lang.String, " +
	"java.lang.String)"),
	new Operation("java.util.Vector setTrapReceiver(java.lang.Object, com.hp.clay.Dbid, java.lang.String, " +
	"java.lang.String)"),
	new Operation("void setUseDefaultCliCredentials(com.hp.clay.Dbid, boolean)"),
	new Operation("void setUseDefaultCliMode(com.hp.clay.Dbid, boolean)"),
	new Operation("void setUseDefaultCliTimeoutAndRetries(com.hp.clay.Dbid, boolean)"),
	new Operation("void setUseDefaultManagementSnmpVersion(com.hp.clay.Dbid, boolean)"),
	new Operation("void setUseDefaultSnmpTimeoutAndRetries(com.hp.clay.Dbid, boolean)"),
	new Operation("void setUseDefaultSnmpV2Credentials(com.hp.clay.Dbid, boolean)"),
	new Operation("void setUseDefaultSnmpV3Credentials(com.hp.clay.Dbid, boolean)"),
	new Operation("void setUseDefaultSshSettings(com.hp.clay.Dbid, boolean)"),
	new Operation("void setUseDefaultWebAgentSettings(com.hp.clay.Dbid, boolean)"),
	new Operation("boolean supportsTrapFilters(com.hp.clay.Dbid)"),
	new Operation("void testCommParams(java.util.Vector, int)")
    };
    
    /**
     * Sent with the opnum on every older-path call so the receiving end can check that both sides
     * agree on the operation list. The reflective path does not send it; it sends a per-method
     * hash instead.
     */
    private static final long interfaceHash = -6653594605473784807L;
    
    /**
     * Fixes the serialization version of the stub class, which is serializable through RemoteStub.
     * A stream written with a different value is rejected with InvalidClassException when it is
     * read.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Written only during class initialization, which completes before any method of the class
     * runs. It is true when RemoteRef offers invoke(Remote, Method, Object[], long) and every
     * DM_Interface lookup below succeeded; otherwise it is false.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles to the DM_Interface methods, numbered with the same index the older path
     * uses for the matching operations entry. The static initializer fills them, and they are read
     * only when useNewInvoke is true, where they tell RemoteRef.invoke which interface method the
     * call is for.
     */
    private static java.lang.reflect.Method $method_enablePort_0;
    private static java.lang.reflect.Method $method_finish_1;
    private static java.lang.reflect.Method $method_getAuthMgrs_2;
    private static java.lang.reflect.Method $method_getCommNames_3;
    private static java.lang.reflect.Method $method_getLocalHostName_4;
    private static java.lang.reflect.Method $method_getSSHCredentials_5;
    private static java.lang.reflect.Method $method_getSSHPublicKey_6;
    private static java.lang.reflect.Method $method_getSysContact_7;
    private static java.lang.reflect.Method $method_getSysLocation_8;
    private static java.lang.reflect.Method $method_getSysName_9;
    /**
     * The six getSysObjectID handles, 10 to 15, are told apart only by the parameter Class arrays
     * used in their lookups. Each field must keep its own signature: pairing a handle with another
     * overload's arguments would send a mismatched argument array.
     */
    private static java.lang.reflect.Method $method_getSysObjectID_10;
    private static java.lang.reflect.Method $method_getSysObjectID_11;
    private static java.lang.reflect.Method $method_getSysObjectID_12;
    private static java.lang.reflect.Method $method_getSysObjectID_13;
    private static java.lang.reflect.Method $method_getSysObjectID_14;
    private static java.lang.reflect.Method $method_getSysObjectID_15;
    private static java.lang.reflect.Method $method_getSysObjectIDUsingSNMPv1_16;
    private static java.lang.reflect.Method $method_getSysObjectIDUsingSNMPv1_17;
    private static java.lang.reflect.Method $method_getTrapReceivers_18;
    private static java.lang.reflect.Method $method_getUSMUsers_19;
    private static java.lang.reflect.Method $method_isCLIPwdEb_20;
    private static java.lang.reflect.Method $method_isGalsaTix_21;
    private static java.lang.reflect.Method $method_isSNMPV2Eb_22;
    private static java.lang.reflect.Method $method_isSNMPV3Eb_23;
    private static java.lang.reflect.Method $method_isSSHEb_24;
    private static java.lang.reflect.Method $method_isSecurity2IF_25;
    private static java.lang.reflect.Method $method_isSecurityIF_26;
    private static java.lang.reflect.Method $method_isTelnetEb_27;
    private static java.lang.reflect.Method $method_isTrapReceiverIF_28;
    private static java.lang.reflect.Method $method_isWANSecurityIF_29;
    private static java.lang.reflect.Method $method_isWirelessSecurityIF_30;
    private static java.lang.reflect.Method $method_modifyAuthMgr_31;
    private static java.lang.reflect.Method $method_modifyAuthMgr_32;
    private static java.lang.reflect.Method $method_modifyTrapReceiver_33;
    private static java.lang.reflect.Method $method_removeAuthMgrs_34;
    private static java.lang.reflect.Method $method_removeAuthMgrs_35;
    private static java.lang.reflect.Method $method_removeTrapReceivers_36;
    private static java.lang.reflect.Method $method_setAuthMgr_37;
    private static java.lang.reflect.Method $method_setAuthMgr_38;
    private static java.lang.reflect.Method $method_setCLIDefaultCLIModeAsSSH_39;
    private static java.lang.reflect.Method $method_setCLIDefaultSSHCredentials_40;
    private static java.lang.reflect.Method $method_setCLIDefaultTimeOutAndRetry_41;
    private static java.lang.reflect.Method $method_setCommParamsOndev_42;
    private static java.lang.reflect.Method $method_setDefaultCLIManager_43;
    private static java.lang.reflect.Method $method_setDefaultCLIOperator_44;
    private static java.lang.reflect.Method $method_setDefaultCommName_45;
    private static java.lang.reflect.Method $method_setDefaultCommName_46;
    private static java.lang.reflect.Method $method_setDefaultSNMPversion_47;
    private static java.lang.reflect.Method $method_setDefaultUSMUser_48;
    private static java.lang.reflect.Method $method_setDefaultWebAgentSettings_49;
    private static java.lang.reflect.Method $method_setFriendlyPortName_50;
    private static java.lang.reflect.Method $method_setSNMPDefaultTimeOutAndRetry_51;
    private static java.lang.reflect.Method $method_setSSHKeys_52;
    private static java.lang.reflect.Method $method_setSSHKeys_53;
    private static java.lang.reflect.Method $method_setSysContact_54;
    private static java.lang.reflect.Method $method_setSysLocation_55;
    private static java.lang.reflect.Method $method_setSysName_56;
    private static java.lang.reflect.Method $method_setTrapReceiver_57;
    private static java.lang.reflect.Method $method_setUseDefaultCliCredentials_58;
    private static java.lang.reflect.Method $method_setUseDefaultCliMode_59;
    private static java.lang.reflect.Method $method_setUseDefaultCliTimeoutAndRetries_60;
    private static java.lang.reflect.Method $method_setUseDefaultManagementSnmpVersion_61;
    private static java.lang.reflect.Method $method_setUseDefaultSnmpTimeoutAndRetries_62;
    private static java.lang.reflect.Method $method_setUseDefaultSnmpV2Credentials_63;
    private static java.lang.reflect.Method $method_setUseDefaultSnmpV3Credentials_64;
    private static java.lang.reflect.Method $method_setUseDefaultSshSettings_65;
    private static java.lang.reflect.Method $method_setUseDefaultWebAgentSettings_66;
    private static java.lang.reflect.Method $method_supportsTrapFilters_67;
    private static java.lang.reflect.Method $method_testCommParams_68;
    
    static {
	// Any NoSuchMethodException, from the RemoteRef probe or from any of the 69 interface lookups,
	// ends up in the single catch below and switches every method to the older path.
	try {
	    // Probes for the four-argument RemoteRef.invoke by its exact parameter list. Only the
	    // method's existence matters; the Method returned by getMethod is discarded.
	    java.lang.Class $class_java_rmi_server_RemoteRef = (java.rmi.server.RemoteRef.class);
	    Class[] $paramTypes_1 = new Class[4];
	    $paramTypes_1[0] = (java.rmi.Remote.class);
	    $paramTypes_1[1] = (java.lang.reflect.Method.class);
	    $paramTypes_1[2] = (java.lang.Object[].class);
	    // This must be the primitive long.class: Long.class names a different parameter type, so
	    // the probe would fail and force the older path.
	    $paramTypes_1[3] = long.class;
	    $class_java_rmi_server_RemoteRef.getMethod("invoke", $paramTypes_1);
	    // Set before the interface lookups, so a lookup that fails afterwards still resets it
	    // through the catch. Handles assigned before such a failure keep their values but are
	    // never read.
	    useNewInvoke = true;
	    // Primitive parameters are looked up as int.class and boolean.class. The wrapper classes
	    // would not match the declared signature, getMethod would throw, and the whole stub would
	    // fall back to the older path.
	    $method_enablePort_0 = DM_Interface.class.getMethod("enablePort", new Class[] {com.hp.clay.Dbid.class, int.class, boolean.class});
	    $method_finish_1 = DM_Interface.class.getMethod("finish", new Class[] {java.util.Vector.class, java.util.HashMap.class});
	    $method_getAuthMgrs_2 = DM_Interface.class.getMethod("getAuthMgrs", new Class[] {com.hp.clay.Dbid.class});
	    $method_getCommNames_3 = DM_Interface.class.getMethod("getCommNames", new Class[] {com.hp.clay.Dbid.class});
	    // An empty Class array selects the no-argument getLocalHostName.
	    $method_getLocalHostName_4 = DM_Interface.class.getMethod("getLocalHostName", new Class[] {});
	    $method_getSSHCredentials_5 = DM_Interface.class.getMethod("getSSHCredentials", new Class[] {com.hp.clay.Dbid.class});
	    $method_getSSHPublicKey_6 = DM_Interface.class.getMethod("getSSHPublicKey", new Class[] {int.class});
	    $method_getSysContact_7 = DM_Interface.class.getMethod("getSysContact", new Class[] {com.hp.clay.Dbid.class});
	    $method_getSysLocation_8 = DM_Interface.class.getMethod("getSysLocation", new Class[] {com.hp.clay.Dbid.class});
	    $method_getSysName_9 = DM_Interface.class.getMethod("getSysName", new Class[] {com.hp.clay.Dbid.class});
	    $method_getSysObjectID_10 = DM_Interface.class.getMethod("getSysObjectID", new Class[] {com.hp.clay.Dbid.class, java.lang.String.class});
	    // The trailing long.class is the only thing separating this overload from index 10.
	    $method_getSysObjectID_11 = DM_Interface.class.getMethod("getSysObjectID", new Class[] {com.hp.clay.Dbid.class, java.lang.String.class, long.class});
	    $method_getSysObjectID_12 = DM_Interface.class.getMethod("getSysObjectID", new Class[] {java.lang.String.class, java.lang.String.class});
	    $method_getSysObjectID_13 = DM_Interface.class.getMethod("getSysObjectID", new Class[] {java.lang.String.class, java.lang.String.class, long.class});
	    // Four String parameters and then two int parameters, in declaration order; the overload
	    // at index 15 adds one long after them.
	    $method_getSysObjectID_14 = DM_Interface.class.getMethod("getSysObjectID", new Class[] {java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, int.class, int.class});
	    $method_getSysObjectID_15 = DM_Interface.class.getMethod("getSysObjectID", new Class[] {java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, int.class, int.class, long.class});
	    $method_getSysObjectIDUsingSNMPv1_16 = DM_Interface.class.getMethod("getSysObjectIDUsingSNMPv1", new Class[] {java.lang.String.class, java.lang.String.class});
	    $method_getSysObjectIDUsingSNMPv1_17 = DM_Interface.class.getMethod("getSysObjectIDUsingSNMPv1", new Class[] {java.lang.String.class, java.lang.String.class, long.class});
	    $method_getTrapReceivers_18 = DM_Interface.class.getMethod("getTrapReceivers", new Class[] {com.hp.clay.Dbid.class});
	    $method_getUSMUsers_19 = DM_Interface.class.getMethod("getUSMUsers", new Class[] {com.hp.clay.Dbid.class});
	    $method_isCLIPwdEb_20 = DM_Interface.class.getMethod("isCLIPwdEb", new Class[] {com.hp.clay.Dbid.class});
	    // Here the single parameter is a String, not a Dbid. If the interface declared isGalsaTix
	    // with another type, this lookup would throw and disable the reflective path for every
	    // method.
	    $method_isGalsaTix_21 = DM_Interface.class.getMethod("isGalsaTix", new Class[] {java.lang.String.class});
	    $method_isSNMPV2Eb_22 = DM_Interface.class.getMethod("isSNMPV2Eb", new Class[] {com.hp.clay.Dbid.class});
	    $method_isSNMPV3Eb_23 = DM_Interface.class.getMethod("isSNMPV3Eb", new Class[] {com.hp.clay.Dbid.class});
	    $method_isSSHEb_24 = DM_Interface.class.getMethod("isSSHEb", new Class[] {com.hp.clay.Dbid.class});
	    $method_isSecurity2IF_25 = DM_Interface.class.getMethod("isSecurity2IF", new Class[] {com.hp.clay.Dbid.class});
	    $method_isSecurityIF_26 = DM_Interface.class.getMethod("isSecurityIF", new Class[] {com.hp.clay.Dbid.class});
	    $method_isTelnetEb_27 = DM_Interface.class.getMethod("isTelnetEb", new Class[] {com.hp.clay.Dbid.class});
	    $method_isTrapReceiverIF_28 = DM_Interface.class.getMethod("isTrapReceiverIF", new Class[] {com.hp.clay.Dbid.class});
	    $method_isWANSecurityIF_29 = DM_Interface.class.getMethod("isWANSecurityIF", new Class[] {com.hp.clay.Dbid.class});
	    $method_isWirelessSecurityIF_30 = DM_Interface.class.getMethod("isWirelessSecurityIF", new Class[] {com.hp.clay.Dbid.class});
	    // Both modifyAuthMgr overloads begin with two Object parameters. Index 32 inserts a String
	    // before the Dbid, so parameter order, not only count, selects the method.
	    $method_modifyAuthMgr_31 = DM_Interface.class.getMethod("modifyAuthMgr", new Class[] {java.lang.Object.class, java.lang.Object.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_modifyAuthMgr_32 = DM_Interface.class.getMethod("modifyAuthMgr", new Class[] {java.lang.Object.class, java.lang.Object.class, java.lang.String.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_modifyTrapReceiver_33 = DM_Interface.class.getMethod("modifyTrapReceiver", new Class[] {java.lang.Object.class, java.lang.Object.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_removeAuthMgrs_34 = DM_Interface.class.getMethod("removeAuthMgrs", new Class[] {java.util.Vector.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    // As with modifyAuthMgr, the second removeAuthMgrs overload differs from the first by a
	    // String placed before the Dbid.
	    $method_removeAuthMgrs_35 = DM_Interface.class.getMethod("removeAuthMgrs", new Class[] {java.util.Vector.class, java.lang.String.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_removeTrapReceivers_36 = DM_Interface.class.getMethod("removeTrapReceivers", new Class[] {java.util.Vector.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_setAuthMgr_37 = DM_Interface.class.getMethod("setAuthMgr", new Class[] {java.lang.Object.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    // The second setAuthMgr overload also inserts a String ahead of the Dbid, giving five
	    // parameters instead of four.
	    $method_setAuthMgr_38 = DM_Interface.class.getMethod("setAuthMgr", new Class[] {java.lang.Object.class, java.lang.String.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_setCLIDefaultCLIModeAsSSH_39 = DM_Interface.class.getMethod("setCLIDefaultCLIModeAsSSH", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setCLIDefaultSSHCredentials_40 = DM_Interface.class.getMethod("setCLIDefaultSSHCredentials", new Class[] {com.hp.clay.Dbid.class, int.class, int.class, int.class, java.lang.String.class});
	    $method_setCLIDefaultTimeOutAndRetry_41 = DM_Interface.class.getMethod("setCLIDefaultTimeOutAndRetry", new Class[] {com.hp.clay.Dbid.class, int.class, int.class});
	    $method_setCommParamsOndev_42 = DM_Interface.class.getMethod("setCommParamsOndev", new Class[] {java.lang.Object.class, java.util.Vector.class, int.class, java.lang.String.class, java.lang.String.class});
	    $method_setDefaultCLIManager_43 = DM_Interface.class.getMethod("setDefaultCLIManager", new Class[] {com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_setDefaultCLIOperator_44 = DM_Interface.class.getMethod("setDefaultCLIOperator", new Class[] {com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_setDefaultCommName_45 = DM_Interface.class.getMethod("setDefaultCommName", new Class[] {java.lang.String.class, com.hp.clay.Dbid.class});
	    // The two setDefaultCommName overloads take the Dbid last; index 46 adds a second leading
	    // String.
	    $method_setDefaultCommName_46 = DM_Interface.class.getMethod("setDefaultCommName", new Class[] {java.lang.String.class, java.lang.String.class, com.hp.clay.Dbid.class});
	    $method_setDefaultSNMPversion_47 = DM_Interface.class.getMethod("setDefaultSNMPversion", new Class[] {com.hp.clay.Dbid.class, int.class});
	    $method_setDefaultUSMUser_48 = DM_Interface.class.getMethod("setDefaultUSMUser", new Class[] {java.lang.Object.class, com.hp.clay.Dbid.class});
	    $method_setDefaultWebAgentSettings_49 = DM_Interface.class.getMethod("setDefaultWebAgentSettings", new Class[] {com.hp.clay.Dbid.class, int.class, int.class});
	    $method_setFriendlyPortName_50 = DM_Interface.class.getMethod("setFriendlyPortName", new Class[] {com.hp.clay.Dbid.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class, java.lang.String.class});
	    $method_setSNMPDefaultTimeOutAndRetry_51 = DM_Interface.class.getMethod("setSNMPDefaultTimeOutAndRetry", new Class[] {com.hp.clay.Dbid.class, int.class, int.class});
	    $method_setSSHKeys_52 = DM_Interface.class.getMethod("setSSHKeys", new Class[] {int.class, java.lang.String.class, java.lang.String.class});
	    // The two setSSHKeys overloads differ only by the trailing long.class.
	    $method_setSSHKeys_53 = DM_Interface.class.getMethod("setSSHKeys", new Class[] {int.class, java.lang.String.class, java.lang.String.class, long.class});
	    $method_setSysContact_54 = DM_Interface.class.getMethod("setSysContact", new Class[] {com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class, java.lang.String.class});
	    $method_setSysLocation_55 = DM_Interface.class.getMethod("setSysLocation", new Class[] {com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class, java.lang.String.class});
	    $method_setSysName_56 = DM_Interface.class.getMethod("setSysName", new Class[] {com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class, java.lang.String.class});
	    $method_setTrapReceiver_57 = DM_Interface.class.getMethod("setTrapReceiver", new Class[] {java.lang.Object.class, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class});
	    $method_setUseDefaultCliCredentials_58 = DM_Interface.class.getMethod("setUseDefaultCliCredentials", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setUseDefaultCliMode_59 = DM_Interface.class.getMethod("setUseDefaultCliMode", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setUseDefaultCliTimeoutAndRetries_60 = DM_Interface.class.getMethod("setUseDefaultCliTimeoutAndRetries", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setUseDefaultManagementSnmpVersion_61 = DM_Interface.class.getMethod("setUseDefaultManagementSnmpVersion", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setUseDefaultSnmpTimeoutAndRetries_62 = DM_Interface.class.getMethod("setUseDefaultSnmpTimeoutAndRetries", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setUseDefaultSnmpV2Credentials_63 = DM_Interface.class.getMethod("setUseDefaultSnmpV2Credentials", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setUseDefaultSnmpV3Credentials_64 = DM_Interface.class.getMethod("setUseDefaultSnmpV3Credentials", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setUseDefaultSshSettings_65 = DM_Interface.class.getMethod("setUseDefaultSshSettings", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_setUseDefaultWebAgentSettings_66 = DM_Interface.class.getMethod("setUseDefaultWebAgentSettings", new Class[] {com.hp.clay.Dbid.class, boolean.class});
	    $method_supportsTrapFilters_67 = DM_Interface.class.getMethod("supportsTrapFilters", new Class[] {com.hp.clay.Dbid.class});
	    // Last lookup. Reaching the end of the block without an exception leaves useNewInvoke true
	    // and all 69 handles set.
	    $method_testCommParams_68 = DM_Interface.class.getMethod("testCommParams", new Class[] {java.util.Vector.class, int.class});
	} catch (java.lang.NoSuchMethodException e) {
	    // Reached when the reference type lacks the reflective invoke, or when DM_Interface lacks
	    // one of the looked-up signatures. From then on the stub speaks only the opnum and
	    // interfaceHash protocol, and the Method fields are ignored.
	    useNewInvoke = false;
	}
    }
    
    /** Initialize a stub from a Reference */
    public DM_Server_Stub(RemoteRef ref) {
	// Stores the reference that every method below calls through, so ref must be non-null before
	// any interface method runs.
	super(ref);
    }
    
    /** Default constructor for Serializable objects */
    public DM_Server_Stub() {
	// Leaves ref unset, so the inherited RemoteObject deserialization can restore it from the
	// stream. Calling an interface method before a reference is present fails on the first use of
	// ref.
	super();
    }
    
    /**
     * Sends a Dbid, an int and a boolean, and receives nothing back. Unlike the other methods it
     * has no outer catch block. It declares java.lang.Exception, so any exception from either
     * path, checked or unchecked, reaches the caller exactly as thrown, with no
     * UnexpectedException wrapping.
     */
    public void enablePort(com.hp.clay.Dbid arg1, int arg2, boolean arg3) throws java.lang.Exception, java.rmi.RemoteException {
	if (useNewInvoke) {
	    // Primitives are boxed for the reflective path: arg2 = 7 travels as Integer 7 and arg3 =
	    // true as Boolean.TRUE. The long is the per-method hash RemoteRef.invoke sends for this
	    // signature, and it must match the receiving end's value. The returned object is dropped
	    // because the method is void.
	    Object $result = ref.invoke(this, $method_enablePort_0, new java.lang.Object[] {arg1, new java.lang.Integer(arg2), arg3 ? Boolean.TRUE : Boolean.FALSE}, -5376783332859972841L);
	    return;
	} else {
	    // On the older path, opnum 0 selects the first operations entry, and interfaceHash is sent
	    // with it.
	    RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
	    ObjectOutput out = null;
	    try {
		// Arguments are written in declaration order with the matching primitive writers. For arg2
		// = 7 and arg3 = true, the stream holds the serialized Dbid, then 00 00 00 07, then 01,
		// and the receiving end must read them in that order.
		out = call.getOutputStream();
		out.writeObject(arg1);
		out.writeInt(arg2);
		out.writeBoolean(arg3);
	    } catch (IOException e) {
		// A write failure becomes MarshalException, a RemoteException with the IOException as its
		// cause, and ref.invoke is not reached.
		throw new MarshalException("error marshalling arguments", e);
	    }
	    // Executes the call and waits for the reply; a void method reads nothing back from it.
	    ref.invoke(call);
	    // Tells the reference the call is finished so it can clean up or reuse the connection.
	    ref.done(call);
	    return;
	}
    }
    
    
    /**
     * Sends a Vector and a HashMap and receives nothing back. Only RemoteException is declared, so
     * any other checked exception that escapes the call is wrapped in UnexpectedException with the
     * original as its cause.
     */
    public void finish(java.util.Vector arg1, java.util.HashMap arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// Object arguments go into the array as given. A null Vector or HashMap is carried as null
		// and not rejected here.
		Object $result = ref.invoke(this, $method_finish_1, new java.lang.Object[] {arg1, arg2}, -5176102784996468718L);
		return;
	    } else {
		// Opnum 1 must equal the position of the finish entry in operations.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The Vector is written before the HashMap, following the parameter order.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends one Dbid and returns the Vector from the reply. IOException is declared, and it
     * already includes RemoteException, so the outer handler rethrows every IOException and wraps
     * only other checked exceptions.
     */
    public java.util.Vector getAuthMgrs(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// The reflective call returns the reply as a plain Object, null included.
		Object $result = ref.invoke(this, $method_getAuthMgrs_2, new java.lang.Object[] {arg1}, 2495789802831098112L);
		// A reply that is not a Vector fails here with ClassCastException, which the
		// RuntimeException catch rethrows; a null reply is returned as null.
		return ((java.util.Vector) $result);
	    } else {
		// Opnum 2 with interfaceHash selects getAuthMgrs(Dbid).
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		// Once invoke returns, the reply value is waiting on the call's input stream and is read
		// below.
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // readObject rebuilds the Vector and its elements. ClassNotFoundException arises when
		    // a class named in the stream cannot be loaded on this side.
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    // Both read failures become UnmarshalException, a RemoteException, so they pass the
		    // outer IOException catch unchanged.
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // done is in finally, so the call is released whether the read succeeds or throws.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * The same exchange as getAuthMgrs but at opnum 3: one Dbid out and one Vector back, with
     * IOException and RuntimeException passed through and other checked exceptions wrapped.
     */
    public java.util.Vector getCommNames(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// On this path the receiving end identifies getCommNames(Dbid) by this hash rather than by
		// an index.
		Object $result = ref.invoke(this, $method_getCommNames_3, new java.lang.Object[] {arg1}, 4871700016073070241L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // The cast runs before done in the finally block. A wrong type raises
		    // ClassCastException, which the inner handlers do not catch, so it reaches the outer
		    // RuntimeException catch after the call has been released.
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Takes no arguments and returns a String. It is the only method here that declares
     * UnknownHostException, which the outer handler rethrows apart from RemoteException; both are
     * IOException subtypes, and other checked exceptions are wrapped.
     */
    public java.lang.String getLocalHostName() throws java.net.UnknownHostException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// With no arguments, null is passed where other methods pass an argument array.
		Object $result = ref.invoke(this, $method_getLocalHostName_4, null, 8249282911196017017L);
		return ((java.lang.String) $result);
	    } else {
		// No output stream is opened: opnum 4 carries no arguments, so the call is invoked at
		// once.
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // A null reply passes the String cast and is returned as null.
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.net.UnknownHostException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and returns the reply typed only as Object. The stub applies no cast, so the
     * caller chooses the type and meets any ClassCastException itself.
     */
    public java.lang.Object getSSHCredentials(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSSHCredentials_5, new java.lang.Object[] {arg1}, -2256818833326000082L);
		// No cast is needed because the declared return type is Object.
		return $result;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // Opnum 5 carries a single serialized Dbid.
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.Object $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // Even without a cast, readObject can fail with ClassNotFoundException when the
		    // reply's class is missing locally; that becomes UnmarshalException below.
		    $result = in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends an int and returns a String, at opnum 6. It is one of the few methods whose only
     * argument is a primitive.
     */
    public java.lang.String getSSHPublicKey(int arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// arg1 = 3 travels as an Integer holding 3 in the argument array.
		Object $result = ref.invoke(this, $method_getSSHPublicKey_6, new java.lang.Object[] {new java.lang.Integer(arg1)}, 1668592646662670828L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // On the older path the int is four raw bytes, 00 00 00 03 for 3, not an Integer
		    // object, so the receiving end must read it with readInt.
		    out.writeInt(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * One Dbid in and one String out, at opnum 7. The MarshalException and UnmarshalException
     * raised inside are IOExceptions and reach the caller unwrapped.
     */
    public java.lang.String getSysContact(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// Hash for getSysContact(Dbid); the String cast below is the only conversion done on the
		// reply.
		Object $result = ref.invoke(this, $method_getSysContact_7, new java.lang.Object[] {arg1}, 1654586155390729057L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Same exchange at opnum 8. Apart from ref and the static tables it shares no state with
     * getSysContact, so the stub imposes no order between the two calls.
     */
    public java.lang.String getSysLocation(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysLocation_8, new java.lang.Object[] {arg1}, 48978079213067717L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // The reply String is cast before done runs, so a wrong type is reported only after
		    // the call has been released.
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 9 and its own hash select getSysName(Dbid). The reply String is returned unchanged, or
     * null when the reply is null.
     */
    public java.lang.String getSysName(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysName_9, new java.lang.Object[] {arg1}, 208715748789117236L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The Dbid is written with writeObject, so a null arg1 is carried as null rather than
		    // failing here.
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * First of six getSysObjectID overloads, at opnum 10: a Dbid and a String go out and a String
     * comes back.
     */
    public java.lang.String getSysObjectID(com.hp.clay.Dbid arg1, java.lang.String arg2) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysObjectID_10, new java.lang.Object[] {arg1, arg2}, -7188682779146962848L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The String follows the Dbid; writeObject carries a null arg2 as null.
		    out.writeObject(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Adds a trailing long to the opnum 10 form. It is boxed as Long on the reflective path and
     * written as eight bytes on the older path: 5000 becomes 00 00 00 00 00 00 13 88.
     */
    public java.lang.String getSysObjectID(com.hp.clay.Dbid arg1, java.lang.String arg2, long arg3) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysObjectID_11, new java.lang.Object[] {arg1, arg2, new java.lang.Long(arg3)}, -5494787074815620271L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    // The long goes last, after both objects, matching the parameter order.
		    out.writeLong(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Two Strings instead of a Dbid and a String, at opnum 12. The caller's static argument types
     * pick the overload at compile time, and this method relays it under its own index and hash.
     */
    public java.lang.String getSysObjectID(java.lang.String arg1, java.lang.String arg2) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysObjectID_12, new java.lang.Object[] {arg1, arg2}, -8276539778602774548L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // Both Strings go out as objects, first arg1 and then arg2.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Two Strings plus a long, at opnum 13; the long is boxed on one path and written as eight raw
     * bytes on the other.
     */
    public java.lang.String getSysObjectID(java.lang.String arg1, java.lang.String arg2, long arg3) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysObjectID_13, new java.lang.Object[] {arg1, arg2, new java.lang.Long(arg3)}, -6601294162253985264L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    // The long follows both objects; reading it earlier on the receiving end would misread
		    // the stream.
		    out.writeLong(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Four Strings and two ints at opnum 14, the widest form without the trailing long.
     */
    public java.lang.String getSysObjectID(java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4, int arg5, int arg6) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysObjectID_14, new java.lang.Object[] {arg1, arg2, arg3, arg4, new java.lang.Integer(arg5), new java.lang.Integer(arg6)}, -5443630763901198190L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    // The two ints follow the four objects. For arg5 = 2 and arg6 = 3 the bytes 00 00 00
		    // 02 and then 00 00 00 03 come after the fourth String.
		    out.writeInt(arg5);
		    out.writeInt(arg6);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Seven parameters at opnum 15: the opnum 14 set plus a long, written last.
     */
    public java.lang.String getSysObjectID(java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4, int arg5, int arg6, long arg7) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// Three wrappers are built here, an Integer each for arg5 and arg6 and a Long for arg7,
		// and all seven values keep parameter order in the array.
		Object $result = ref.invoke(this, $method_getSysObjectID_15, new java.lang.Object[] {arg1, arg2, arg3, arg4, new java.lang.Integer(arg5), new java.lang.Integer(arg6), new java.lang.Long(arg7)}, -4873634478713050926L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeInt(arg5);
		    out.writeInt(arg6);
		    out.writeLong(arg7);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Two Strings in and one String out, at opnum 16. The exchange matches the two-String
     * getSysObjectID, but the distinct index and hash let the receiving end tell the two methods
     * apart.
     */
    public java.lang.String getSysObjectIDUsingSNMPv1(java.lang.String arg1, java.lang.String arg2) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysObjectIDUsingSNMPv1_16, new java.lang.Object[] {arg1, arg2}, 2706601026127992259L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // Same write order as opnum 12: arg1 and then arg2.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Long variant at opnum 17. Apart from the extra eight-byte value on the older path, it
     * matches opnum 16.
     */
    public java.lang.String getSysObjectIDUsingSNMPv1(java.lang.String arg1, java.lang.String arg2, long arg3) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getSysObjectIDUsingSNMPv1_17, new java.lang.Object[] {arg1, arg2, new java.lang.Long(arg3)}, 8326485044460541328L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    // The long is written with writeLong after the two Strings.
		    out.writeLong(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * One Dbid in and a Vector out, at opnum 18, handled like getAuthMgrs: the reply is cast to
     * Vector and null is returned as null.
     */
    public java.util.Vector getTrapReceivers(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getTrapReceivers_18, new java.lang.Object[] {arg1}, -6918208169266240200L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // ClassNotFoundException here usually concerns an element class inside the Vector
		    // rather than Vector itself.
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Declares only IOException. Because RemoteException extends IOException, the remote-failure
     * exceptions raised inside still fit the declaration and pass through the IOException catch.
     */
    public java.util.Vector getUSMUsers(com.hp.clay.Dbid arg1) throws java.io.IOException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getUSMUsers_19, new java.lang.Object[] {arg1}, 2724374247989442554L);
		return ((java.util.Vector) $result);
	    } else {
		// Opnum 19 selects getUSMUsers(Dbid).
		RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Returns a primitive boolean. The reflective path gets the reply boxed and unwraps it; the
     * older path reads it with readBoolean.
     */
    public boolean isCLIPwdEb(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isCLIPwdEb_20, new java.lang.Object[] {arg1}, -4719765634987163103L);
		// Unboxing a null reply throws NullPointerException, and a non-Boolean reply throws
		// ClassCastException; both are RuntimeExceptions and are rethrown as they are.
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // readBoolean reads one byte, where non-zero means true. It cannot throw
		    // ClassNotFoundException, so only IOException is translated.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a String, not a Dbid, and returns a boolean at opnum 21. Only RemoteException is
     * declared, so an escaping IOException that is not a RemoteException is wrapped in
     * UnexpectedException.
     */
    public boolean isGalsaTix(java.lang.String arg1) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isGalsaTix_21, new java.lang.Object[] {arg1}, -1363844742612087893L);
		// The reply must be a Boolean; for example Boolean.FALSE yields false.
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    // Rethrown unchanged; this clause comes before the Exception catch so remote failures are
	    // not double-wrapped.
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Dbid in and boolean out, at opnum 22. IOException is declared, so unlike isGalsaTix any
     * escaping IOException passes through unwrapped.
     */
    public boolean isSNMPV2Eb(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isSNMPV2Eb_22, new java.lang.Object[] {arg1}, 1942310465080058473L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // One byte from the reply stream gives the boolean result.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Same exchange as isSNMPV2Eb, at opnum 23 with its own hash.
     */
    public boolean isSNMPV3Eb(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isSNMPV3Eb_23, new java.lang.Object[] {arg1}, 6201898694100376516L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // A byte of 1 yields true and 0 yields false.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Dbid in and boolean out, at opnum 24, with IOException passed through.
     */
    public boolean isSSHEb(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isSSHEb_24, new java.lang.Object[] {arg1}, 8517008300569503132L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // The byte is read before done in the finally block releases the call.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Dbid in and boolean out, at opnum 25. Only RemoteException is declared, so other checked
     * exceptions, a plain IOException included, are wrapped.
     */
    public boolean isSecurity2IF(com.hp.clay.Dbid arg1) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isSecurity2IF_25, new java.lang.Object[] {arg1}, -7392080996137860349L);
		// Boolean reply unwrapped to the primitive; null would surface as NullPointerException.
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 26, with the same exception sorting as isSecurity2IF: RuntimeException and
     * RemoteException pass through and the rest is wrapped.
     */
    public boolean isSecurityIF(com.hp.clay.Dbid arg1) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isSecurityIF_26, new java.lang.Object[] {arg1}, -6577048800841477984L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // A missing or truncated reply raises an IOException here, which becomes
		    // UnmarshalException.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Dbid in and boolean out, at opnum 27, with IOException declared and passed through
     * unchanged.
     */
    public boolean isTelnetEb(com.hp.clay.Dbid arg1) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isTelnetEb_27, new java.lang.Object[] {arg1}, -6817762138896749094L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // Reads the single boolean byte of the reply.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Dbid in and boolean out, at opnum 28; only RemoteException passes unwrapped.
     */
    public boolean isTrapReceiverIF(com.hp.clay.Dbid arg1) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isTrapReceiverIF_28, new java.lang.Object[] {arg1}, -8778146140648265606L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // A missing reply byte becomes UnmarshalException, which passes the RemoteException
		    // catch.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 29, with the same shape and exception sorting as isTrapReceiverIF.
     */
    public boolean isWANSecurityIF(com.hp.clay.Dbid arg1) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isWANSecurityIF_29, new java.lang.Object[] {arg1}, -6771257054825917523L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // One byte from the reply stream decides the returned boolean.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 30, the last of the boolean queries that take a single Dbid before the modify group.
     */
    public boolean isWirelessSecurityIF(com.hp.clay.Dbid arg1) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_isWirelessSecurityIF_30, new java.lang.Object[] {arg1}, 9197710774659294295L);
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // The boolean byte is read before done releases the call in finally.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends two Objects, a Dbid and two Strings and returns a Vector, at opnum 31.
     * VerifierException is declared and rethrown unchanged ahead of IOException, so callers can
     * handle it separately from transport errors.
     */
    public java.util.Vector modifyAuthMgr(java.lang.Object arg1, java.lang.Object arg2, com.hp.clay.Dbid arg3, java.lang.String arg4, java.lang.String arg5) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_modifyAuthMgr_31, new java.lang.Object[] {arg1, arg2, arg3, arg4, arg5}, -8930509460674879549L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The two untyped Object arguments go through writeObject, so each must be
		    // serializable; otherwise the NotSerializableException is reported as
		    // MarshalException.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeObject(arg5);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Six-parameter overload at opnum 32, with an extra String placed before the Dbid.
     */
    public java.util.Vector modifyAuthMgr(java.lang.Object arg1, java.lang.Object arg2, java.lang.String arg3, com.hp.clay.Dbid arg4, java.lang.String arg5, java.lang.String arg6) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_modifyAuthMgr_32, new java.lang.Object[] {arg1, arg2, arg3, arg4, arg5, arg6}, -8136328314487615555L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    // The write order follows that placement: the String third and the Dbid fourth.
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeObject(arg5);
		    out.writeObject(arg6);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Same parameter list as the first modifyAuthMgr but at opnum 33 with its own hash, returning
     * the Vector from the reply.
     */
    public java.util.Vector modifyTrapReceiver(java.lang.Object arg1, java.lang.Object arg2, com.hp.clay.Dbid arg3, java.lang.String arg4, java.lang.String arg5) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_modifyTrapReceiver_33, new java.lang.Object[] {arg1, arg2, arg3, arg4, arg5}, 2330273015139840323L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // Two Objects, then the Dbid, then two Strings, in parameter order.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeObject(arg5);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Vector, a Dbid and two Strings, and returns a Vector, at opnum 34.
     */
    public java.util.Vector removeAuthMgrs(java.util.Vector arg1, com.hp.clay.Dbid arg2, java.lang.String arg3, java.lang.String arg4) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_removeAuthMgrs_34, new java.lang.Object[] {arg1, arg2, arg3, arg4}, -4492276125757628684L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 34, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The Vector argument is written whole as one object, ahead of the Dbid.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Five-parameter form at opnum 35, with a String between the Vector and the Dbid.
     */
    public java.util.Vector removeAuthMgrs(java.util.Vector arg1, java.lang.String arg2, com.hp.clay.Dbid arg3, java.lang.String arg4, java.lang.String arg5) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_removeAuthMgrs_35, new java.lang.Object[] {arg1, arg2, arg3, arg4, arg5}, 4683997028049772979L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 35, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The inserted String is written second, so the Dbid moves to third place in the
		    // stream.
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeObject(arg5);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Same shape as the four-parameter removeAuthMgrs, at opnum 36, with VerifierException passed
     * through.
     */
    public java.util.Vector removeTrapReceivers(java.util.Vector arg1, com.hp.clay.Dbid arg2, java.lang.String arg3, java.lang.String arg4) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_removeTrapReceivers_36, new java.lang.Object[] {arg1, arg2, arg3, arg4}, 550291549330986436L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 36, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // The returned Vector is read and cast before the call is released in finally.
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends an Object, a Dbid and two Strings and returns a Vector, at opnum 37.
     */
    public java.util.Vector setAuthMgr(java.lang.Object arg1, com.hp.clay.Dbid arg2, java.lang.String arg3, java.lang.String arg4) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setAuthMgr_37, new java.lang.Object[] {arg1, arg2, arg3, arg4}, 4596124259369777955L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 37, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The untyped Object goes first and must be serializable for the older path to marshal
		    // it.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Five-parameter form at opnum 38, with a String inserted before the Dbid as in the other
     * two-form methods.
     */
    public java.util.Vector setAuthMgr(java.lang.Object arg1, java.lang.String arg2, com.hp.clay.Dbid arg3, java.lang.String arg4, java.lang.String arg5) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setAuthMgr_38, new java.lang.Object[] {arg1, arg2, arg3, arg4, arg5}, -1873112763279374618L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 38, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeObject(arg5);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // The Vector from the reply is returned, or null when the reply is null.
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and a boolean and receives nothing back, at opnum 39. Only RemoteException is
     * declared.
     */
    public void setCLIDefaultCLIModeAsSSH(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// Boolean.TRUE and Boolean.FALSE are shared constants, so no wrapper object is created per
		// call.
		Object $result = ref.invoke(this, $method_setCLIDefaultCLIModeAsSSH_39, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, -2460892570417081302L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 39, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // On the older path the boolean is a single byte after the Dbid, 01 for true and 00
		    // for false.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid, three ints and a String, and receives nothing back, at opnum 40.
     */
    public void setCLIDefaultSSHCredentials(com.hp.clay.Dbid arg1, int arg2, int arg3, int arg4, java.lang.String arg5) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setCLIDefaultSSHCredentials_40, new java.lang.Object[] {arg1, new java.lang.Integer(arg2), new java.lang.Integer(arg3), new java.lang.Integer(arg4), arg5}, -9109716400127177668L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 40, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // Three ints come between the Dbid and the String, twelve bytes in all: 1, 2, 3 give
		    // 00 00 00 01 00 00 00 02 00 00 00 03.
		    out.writeInt(arg2);
		    out.writeInt(arg3);
		    out.writeInt(arg4);
		    out.writeObject(arg5);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and two ints, with no reply value, at opnum 41.
     */
    public void setCLIDefaultTimeOutAndRetry(com.hp.clay.Dbid arg1, int arg2, int arg3) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setCLIDefaultTimeOutAndRetry_41, new java.lang.Object[] {arg1, new java.lang.Integer(arg2), new java.lang.Integer(arg3)}, 8784559402086788500L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 41, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The two ints are written in parameter order after the Dbid; 5 and 2 give 00 00 00 05
		    // 00 00 00 02.
		    out.writeInt(arg2);
		    out.writeInt(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends an Object, a Vector, an int and two Strings, with no reply value, at opnum 42.
     * IOException is declared, so escaping IOExceptions pass unwrapped.
     */
    public void setCommParamsOndev(java.lang.Object arg1, java.util.Vector arg2, int arg3, java.lang.String arg4, java.lang.String arg5) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setCommParamsOndev_42, new java.lang.Object[] {arg1, arg2, new java.lang.Integer(arg3), arg4, arg5}, -726479959899685166L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 42, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    // The int sits between the objects: after the Vector and before the two Strings.
		    out.writeInt(arg3);
		    out.writeObject(arg4);
		    out.writeObject(arg5);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and two Strings, with no reply value, at opnum 43; only RemoteException is
     * declared.
     */
    public void setDefaultCLIManager(com.hp.clay.Dbid arg1, java.lang.String arg2, java.lang.String arg3) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setDefaultCLIManager_43, new java.lang.Object[] {arg1, arg2, arg3}, -6558505729224024840L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 43, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The Strings follow the Dbid in parameter order.
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Same shape as setDefaultCLIManager but at opnum 44 with its own hash.
     */
    public void setDefaultCLIOperator(com.hp.clay.Dbid arg1, java.lang.String arg2, java.lang.String arg3) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setDefaultCLIOperator_44, new java.lang.Object[] {arg1, arg2, arg3}, -7627426436870152369L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 44, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // arg2 is written before arg3, so swapping them at the call site swaps them on the
		    // wire.
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a String then a Dbid, with the Dbid last, and receives nothing back, at opnum 45.
     */
    public void setDefaultCommName(java.lang.String arg1, com.hp.clay.Dbid arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setDefaultCommName_45, new java.lang.Object[] {arg1, arg2}, -6181266125471474209L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 45, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The Dbid follows the String, the reverse of most methods here.
		    out.writeObject(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Three-parameter form at opnum 46, with two Strings ahead of the Dbid.
     */
    public void setDefaultCommName(java.lang.String arg1, java.lang.String arg2, com.hp.clay.Dbid arg3) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setDefaultCommName_46, new java.lang.Object[] {arg1, arg2, arg3}, 5826245562835533795L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 46, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    // The Dbid is still written last.
		    out.writeObject(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and an int, with no reply value, at opnum 47.
     */
    public void setDefaultSNMPversion(com.hp.clay.Dbid arg1, int arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setDefaultSNMPversion_47, new java.lang.Object[] {arg1, new java.lang.Integer(arg2)}, -2221638294298573070L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 47, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The int goes out as four bytes; 3 becomes 00 00 00 03.
		    out.writeInt(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends an untyped Object and a Dbid, with no reply value, at opnum 48.
     */
    public void setDefaultUSMUser(java.lang.Object arg1, com.hp.clay.Dbid arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setDefaultUSMUser_48, new java.lang.Object[] {arg1, arg2}, -1230291541442520337L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 48, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The Object must be serializable, or the write fails with MarshalException before the
		    // call runs.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and two ints, with no reply value, at opnum 49.
     */
    public void setDefaultWebAgentSettings(com.hp.clay.Dbid arg1, int arg2, int arg3) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setDefaultWebAgentSettings_49, new java.lang.Object[] {arg1, new java.lang.Integer(arg2), new java.lang.Integer(arg3)}, -4327153483590153544L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 49, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The two ints follow the Dbid, eight bytes together.
		    out.writeInt(arg2);
		    out.writeInt(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends two Dbids and three Strings and returns a String, at opnum 50. IOException is declared
     * and passes through.
     */
    public java.lang.String setFriendlyPortName(com.hp.clay.Dbid arg1, com.hp.clay.Dbid arg2, java.lang.String arg3, java.lang.String arg4, java.lang.String arg5) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setFriendlyPortName_50, new java.lang.Object[] {arg1, arg2, arg3, arg4, arg5}, 6645605787543344421L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 50, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // Both Dbids are written before any String, matching the parameter order.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeObject(arg5);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // A non-String reply raises ClassCastException only after the stream has been read.
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and two ints, with no reply value, at opnum 51, in the same layout as
     * setCLIDefaultTimeOutAndRetry.
     */
    public void setSNMPDefaultTimeOutAndRetry(com.hp.clay.Dbid arg1, int arg2, int arg3) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setSNMPDefaultTimeOutAndRetry_51, new java.lang.Object[] {arg1, new java.lang.Integer(arg2), new java.lang.Integer(arg3)}, -5362237478060176585L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 51, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // For 10 and 3 the bytes after the Dbid are 00 00 00 0A then 00 00 00 03.
		    out.writeInt(arg2);
		    out.writeInt(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends an int and two Strings, with no reply value, at opnum 52. This time the int comes
     * first.
     */
    public void setSSHKeys(int arg1, java.lang.String arg2, java.lang.String arg3) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setSSHKeys_52, new java.lang.Object[] {new java.lang.Integer(arg1), arg2, arg3}, -8907147073192257371L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 52, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The int is the first four bytes of the argument stream, ahead of both objects.
		    out.writeInt(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * The long variant at opnum 53. It adds eight bytes after the two Strings.
     */
    public void setSSHKeys(int arg1, java.lang.String arg2, java.lang.String arg3, long arg4) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// arg1 is boxed as Integer and arg4 as Long, in parameter order.
		Object $result = ref.invoke(this, $method_setSSHKeys_53, new java.lang.Object[] {new java.lang.Integer(arg1), arg2, arg3, new java.lang.Long(arg4)}, 8151166212511306187L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 53, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeInt(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeLong(arg4);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and three Strings and returns a String, at opnum 54.
     */
    public java.lang.String setSysContact(com.hp.clay.Dbid arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setSysContact_54, new java.lang.Object[] {arg1, arg2, arg3, arg4}, 8152405363353991070L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 54, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The Dbid is written first, followed by the three Strings in order.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Same shape as setSysContact, at opnum 55.
     */
    public java.lang.String setSysLocation(com.hp.clay.Dbid arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setSysLocation_55, new java.lang.Object[] {arg1, arg2, arg3, arg4}, 7670902722276101181L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 55, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // The reply String is cast before done runs in finally.
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Same shape again, at opnum 56 with its own hash.
     */
    public java.lang.String setSysName(com.hp.clay.Dbid arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setSysName_56, new java.lang.Object[] {arg1, arg2, arg3, arg4}, -763571423044176930L);
		return ((java.lang.String) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 56, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // A null reply is returned as null.
		    $result = (java.lang.String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends an Object, a Dbid and two Strings and returns a Vector, at opnum 57. VerifierException
     * passes through.
     */
    public java.util.Vector setTrapReceiver(java.lang.Object arg1, com.hp.clay.Dbid arg2, java.lang.String arg3, java.lang.String arg4) throws VerifierException, java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setTrapReceiver_57, new java.lang.Object[] {arg1, arg2, arg3, arg4}, 6143314196472409379L);
		return ((java.util.Vector) $result);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 57, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    // The untyped Object goes first and must be serializable.
		    out.writeObject(arg1);
		    out.writeObject(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		java.util.Vector $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    $result = (java.util.Vector) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (com.hp.nis.devmgr.common.VerifierException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * First of nine setUseDefault methods, opnums 58 to 66. Each sends a Dbid and a boolean and
     * receives nothing back, with only RemoteException declared.
     */
    public void setUseDefaultCliCredentials(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// arg2 = false travels as Boolean.FALSE.
		Object $result = ref.invoke(this, $method_setUseDefaultCliCredentials_58, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, -1176893074769024431L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 58, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 59, same Dbid-plus-boolean exchange with its own hash.
     */
    public void setUseDefaultCliMode(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setUseDefaultCliMode_59, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, -7968303866142432154L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 59, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // One byte follows the serialized Dbid.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 60, same exchange.
     */
    public void setUseDefaultCliTimeoutAndRetries(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setUseDefaultCliTimeoutAndRetries_60, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, 7069863963480025636L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 60, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The boolean byte is the last item in the argument stream.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 61, same exchange.
     */
    public void setUseDefaultManagementSnmpVersion(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setUseDefaultManagementSnmpVersion_61, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, -2370935319714359446L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 61, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // Written with writeBoolean, so the receiving end reads it with readBoolean.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 62, same exchange.
     */
    public void setUseDefaultSnmpTimeoutAndRetries(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setUseDefaultSnmpTimeoutAndRetries_62, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, -373417383945890435L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 62, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // 01 for true and 00 for false.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 63, same exchange.
     */
    public void setUseDefaultSnmpV2Credentials(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setUseDefaultSnmpV2Credentials_63, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, -7552430138064165155L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 63, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The boolean comes after the Dbid, as in every setUseDefault method.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 64, same exchange.
     */
    public void setUseDefaultSnmpV3Credentials(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setUseDefaultSnmpV3Credentials_64, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, 2064404694514708361L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 64, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // A single byte carries the flag.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 65, same exchange.
     */
    public void setUseDefaultSshSettings(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setUseDefaultSshSettings_65, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, -4687505479675785094L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 65, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The boolean byte follows the serialized Dbid.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Opnum 66, the last of the setUseDefault group.
     */
    public void setUseDefaultWebAgentSettings(com.hp.clay.Dbid arg1, boolean arg2) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_setUseDefaultWebAgentSettings_66, new java.lang.Object[] {arg1, arg2 ? Boolean.TRUE : Boolean.FALSE}, 8333762852337157385L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 66, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The flag byte ends the argument stream.
		    out.writeBoolean(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Dbid and returns a boolean, at opnum 67; only RemoteException passes unwrapped.
     */
    public boolean supportsTrapFilters(com.hp.clay.Dbid arg1) throws java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_supportsTrapFilters_67, new java.lang.Object[] {arg1}, 2013954904167463936L);
		// A null or non-Boolean reply raises a RuntimeException here, which is rethrown as it is.
		return ((Boolean) $result).booleanValue();
	    } else {
		RemoteCall call = ref.newCall(this, operations, 67, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		boolean $result;
		try {
		    ObjectInput in = null;
		    in = call.getInputStream();
		    // Reads one byte, where non-zero means true, before done releases the call.
		    $result = in.readBoolean();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    
    /**
     * Sends a Vector and an int and receives nothing back, at opnum 68, the last operations entry.
     * IOException is declared and passes through.
     */
    public void testCommParams(java.util.Vector arg1, int arg2) throws java.io.IOException, java.rmi.RemoteException {
	try {
	    if (useNewInvoke) {
		// The int is boxed as Integer after the Vector.
		Object $result = ref.invoke(this, $method_testCommParams_68, new java.lang.Object[] {arg1, new java.lang.Integer(arg2)}, -3467116247191787852L);
		return;
	    } else {
		RemoteCall call = ref.newCall(this, operations, 68, interfaceHash);
		ObjectOutput out = null;
		try {
		    out = call.getOutputStream();
		    out.writeObject(arg1);
		    // The int follows the Vector on the wire; 4 becomes 00 00 00 04.
		    out.writeInt(arg2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// The call is released after the void reply; nothing is read.
		ref.done(call);
		return;
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (java.io.IOException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
