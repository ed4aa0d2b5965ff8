/*
 * Client-side proxy that forwards each of the 21 methods it implements over Java RMI to a server
 * object reached through the inherited RemoteRef ref. A static initializer decides once, when the
 * class loads, which of two paths every call takes. On the Method path, each method boxes its
 * arguments into an Object[] and passes them, with a per-method hash, to RemoteRef's four-argument
 * invoke. On the stream path, each method opens a RemoteCall by operation index, writes its
 * arguments in parameter order, invokes, reads any return value, and releases the call with done.
 * Both paths share one exception policy: runtime and remote exceptions pass through, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.hp.nis.cfgmgr;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RemoteStub supplies the ref field that every method below calls through. Implementing
 * ConfigManagerInterface lets callers hold this proxy wherever they would hold the server object.
 */
public final class ConfigManagerServer_Stub
    extends RemoteStub
    implements ConfigManagerInterface, Remote
{
    /**
     * Operation descriptors for the stream path, indexed by the operation number each method
     * passes to newCall. Each method's index must equal its entry's position here; for example,
     * getUniqueKeyToken is entry 10. Inserting or reordering entries without renumbering every
     * newCall would send calls to the wrong server method.
     */
    private static final Operation[] operations = {
	new Operation("void adjustCliThreadPoolSize(int)"),
	new Operation("void adjustConfigsAgeInterval(int)"),
	new Operation("void adjustDeployThreadPoolSize(int)"),
	new Operation("void adjustMaxNumConfigs(int)"),
	new Operation("void adjustScanThreadPoolSize(int)"),
	new Operation("void captureConfig(int, com.hp.clay.Dbid, java.lang.String, long, java.lang.String, java.lang.String)"),
	new Operation("void captureConfig(int, java.util.List, java.lang.String, long, java.lang.String, java.lang.String)"),
	new Operation("void exportConfigs(int, java.util.List)"),
	new Operation("java.lang.String getLicenseAgreementText(java.lang.String)"),
	new Operation("com.hp.nis.cfgmgr.CmFeatureList getLicensePkgsStatus(com.hp.clay.Dbid)"),
	new Operation("int getUniqueKeyToken()"),
	new Operation("com.hp.nis.cfgmgr.CmFeatureList getUnlicenseKeys(com.hp.clay.Dbid)"),
	new Operation("void importConfigs(int, boolean, java.util.List)"),
	new Operation("void licenseOptSoftware(int, com.hp.clay.Dbid, java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String, java.lang.String)"),
	new Operation("void sendCliCommands(int, com.hp.clay.Dbid, java.lang.String[], java.lang.String, boolean, boolean, java.lang.String, java.lang.String)"),
	new Operation("void sendCliCommands(int, java.util.List, java.lang.String[], java.lang.String, boolean, boolean, java.lang.String, java.lang.String)"),
	new Operation("void sendConfig(int, com.hp.clay.Dbid, java.lang.String, java.lang.String, long, boolean, java.lang.String, java.lang.String)"),
	new Operation("void setLogScanDiffs(boolean)"),
	new Operation("void setLogScanFailures(boolean)"),
	new Operation("void setScpTFTPType(long)"),
	new Operation("void unlicenseOptSoftware(int, com.hp.clay.Dbid, boolean, java.lang.String, boolean, java.lang.String, java.lang.String, java.lang.String)")
    };
    
    /**
     * Interface-wide hash sent with every newCall on the stream path. The Method path does not use
     * it and sends a per-method hash instead.
     */
    private static final long interfaceHash = -7597911606900990144L;
    
    /**
     * Fixed serialization version for the stub, which RMI serializes whenever this proxy is passed
     * or returned in a remote call. Changing it makes deserialization fail against peers that hold
     * the other value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Written only by the static block. It is true only if every getMethod lookup there succeeded,
     * in which case all methods use the Method path; when false, every call goes through newCall,
     * invoke and done.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected interface methods passed to the Method-path invoke. They are looked up once in the
     * static block and read only when useNewInvoke is true, so any field left null after a failed
     * lookup is never dereferenced.
     */
    private static java.lang.reflect.Method $method_adjustCliThreadPoolSize_0;
    private static java.lang.reflect.Method $method_adjustConfigsAgeInterval_1;
    private static java.lang.reflect.Method $method_adjustDeployThreadPoolSize_2;
    private static java.lang.reflect.Method $method_adjustMaxNumConfigs_3;
    private static java.lang.reflect.Method $method_adjustScanThreadPoolSize_4;
    private static java.lang.reflect.Method $method_captureConfig_5;
    private static java.lang.reflect.Method $method_captureConfig_6;
    private static java.lang.reflect.Method $method_exportConfigs_7;
    private static java.lang.reflect.Method $method_getLicenseAgreementText_8;
    private static java.lang.reflect.Method $method_getLicensePkgsStatus_9;
    private static java.lang.reflect.Method $method_getUniqueKeyToken_10;
    private static java.lang.reflect.Method $method_getUnlicenseKeys_11;
    private static java.lang.reflect.Method $method_importConfigs_12;
    private static java.lang.reflect.Method $method_licenseOptSoftware_13;
    private static java.lang.reflect.Method $method_sendCliCommands_14;
    private static java.lang.reflect.Method $method_sendCliCommands_15;
    private static java.lang.reflect.Method $method_sendConfig_16;
    private static java.lang.reflect.Method $method_setLogScanDiffs_17;
    private static java.lang.reflect.Method $method_setLogScanFailures_18;
    private static java.lang.reflect.Method $method_setScpTFTPType_19;
    private static java.lang.reflect.Method $method_unlicenseOptSoftware_20;
    
    static {
	try {
	    // Probes for RemoteRef.invoke(Remote, Method, Object[], long). The result is discarded
	    // because only the method's existence matters, and a NoSuchMethodException here skips
	    // every lookup below.
	    java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[] {java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, Long.TYPE});
	    // Set before the per-method lookups, so a failure in any of them still reaches the catch
	    // and turns the flag back to false.
	    useNewInvoke = true;
	    // Parameter classes must match the interface signature exactly, with Integer.TYPE and
	    // similar for primitives. Otherwise getMethod throws and the Method path is disabled for
	    // the whole class.
	    $method_adjustCliThreadPoolSize_0 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("adjustCliThreadPoolSize", new java.lang.Class[] {Integer.TYPE});
	    $method_adjustConfigsAgeInterval_1 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("adjustConfigsAgeInterval", new java.lang.Class[] {Integer.TYPE});
	    $method_adjustDeployThreadPoolSize_2 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("adjustDeployThreadPoolSize", new java.lang.Class[] {Integer.TYPE});
	    $method_adjustMaxNumConfigs_3 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("adjustMaxNumConfigs", new java.lang.Class[] {Integer.TYPE});
	    $method_adjustScanThreadPoolSize_4 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("adjustScanThreadPoolSize", new java.lang.Class[] {Integer.TYPE});
	    // The two captureConfig overloads differ only in Dbid versus List as the second parameter,
	    // so each needs its own Method field, operation index and hash.
	    $method_captureConfig_5 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("captureConfig", new java.lang.Class[] {Integer.TYPE, com.hp.clay.Dbid.class, java.lang.String.class, Long.TYPE, java.lang.String.class, java.lang.String.class});
	    $method_captureConfig_6 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("captureConfig", new java.lang.Class[] {Integer.TYPE, java.util.List.class, java.lang.String.class, Long.TYPE, java.lang.String.class, java.lang.String.class});
	    $method_exportConfigs_7 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("exportConfigs", new java.lang.Class[] {Integer.TYPE, java.util.List.class});
	    $method_getLicenseAgreementText_8 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("getLicenseAgreementText", new java.lang.Class[] {java.lang.String.class});
	    $method_getLicensePkgsStatus_9 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("getLicensePkgsStatus", new java.lang.Class[] {com.hp.clay.Dbid.class});
	    // An empty Class array selects the no-argument overload.
	    $method_getUniqueKeyToken_10 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("getUniqueKeyToken", new java.lang.Class[] {});
	    $method_getUnlicenseKeys_11 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("getUnlicenseKeys", new java.lang.Class[] {com.hp.clay.Dbid.class});
	    $method_importConfigs_12 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("importConfigs", new java.lang.Class[] {Integer.TYPE, Boolean.TYPE, java.util.List.class});
	    $method_licenseOptSoftware_13 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("licenseOptSoftware", new java.lang.Class[] {Integer.TYPE, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, Boolean.TYPE, java.lang.String.class, java.lang.String.class});
	    // The sendCliCommands overloads, like captureConfig's, differ only in Dbid versus List as
	    // the second parameter.
	    $method_sendCliCommands_14 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("sendCliCommands", new java.lang.Class[] {Integer.TYPE, com.hp.clay.Dbid.class, java.lang.String[].class, java.lang.String.class, Boolean.TYPE, Boolean.TYPE, java.lang.String.class, java.lang.String.class});
	    $method_sendCliCommands_15 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("sendCliCommands", new java.lang.Class[] {Integer.TYPE, java.util.List.class, java.lang.String[].class, java.lang.String.class, Boolean.TYPE, Boolean.TYPE, java.lang.String.class, java.lang.String.class});
	    $method_sendConfig_16 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("sendConfig", new java.lang.Class[] {Integer.TYPE, com.hp.clay.Dbid.class, java.lang.String.class, java.lang.String.class, Long.TYPE, Boolean.TYPE, java.lang.String.class, java.lang.String.class});
	    $method_setLogScanDiffs_17 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("setLogScanDiffs", new java.lang.Class[] {Boolean.TYPE});
	    $method_setLogScanFailures_18 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("setLogScanFailures", new java.lang.Class[] {Boolean.TYPE});
	    $method_setScpTFTPType_19 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("setScpTFTPType", new java.lang.Class[] {Long.TYPE});
	    $method_unlicenseOptSoftware_20 = com.hp.nis.cfgmgr.ConfigManagerInterface.class.getMethod("unlicenseOptSoftware", new java.lang.Class[] {Integer.TYPE, com.hp.clay.Dbid.class, Boolean.TYPE, java.lang.String.class, Boolean.TYPE, java.lang.String.class, java.lang.String.class, java.lang.String.class});
	} catch (java.lang.NoSuchMethodException e) {
	    // Falls back to the stream path for every method. Method fields assigned before the
	    // failing lookup keep their values but are never read.
	    useNewInvoke = false;
	}
    }
    
    // constructors
    public ConfigManagerServer_Stub() {
	// Leaves ref to be restored by RemoteObject deserialization. Every remote method below
	// dereferences ref, so it must be set before any call.
	super();
    }
    
    public ConfigManagerServer_Stub(RemoteRef ref) {
	// Every remote method below forwards through this reference.
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of adjustCliThreadPoolSize(int)
    public void adjustCliThreadPoolSize(int arg_1) throws RemoteException {
	try {
	    // The int is boxed because invoke takes Object[]. The long literal is the operation hash
	    // that picks this exact method on the server, so it belongs to this signature alone.
	    if (useNewInvoke) {
		ref.invoke(this, $method_adjustCliThreadPoolSize_0, new java.lang.Object[] {new java.lang.Integer(arg_1)}, -537499747258148437L);
	    }
	    else {
		// Operation 0 matches operations[0]. For example, adjustCliThreadPoolSize(8) writes the
		// four bytes of the int 8 and nothing else.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		} catch (java.io.IOException e) {
		    // MarshalException is a RemoteException, so it passes the outer catch unchanged
		    // instead of being wrapped.
		    throw new MarshalException("error marshalling arguments", e);
		}
		// There is no return value to read, so done follows invoke directly to let the reference
		// clean up or reuse the connection.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    // Unchecked exceptions from either path reach the caller unchanged.
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Catch order matters: RemoteException is a checked Exception and must be caught before
	    // this clause, or it would be wrapped. Only undeclared checked exceptions end up here,
	    // which the Method-path invoke can raise because it declares Exception.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of adjustConfigsAgeInterval(int)
    public void adjustConfigsAgeInterval(int arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Same shape as adjustCliThreadPoolSize, with its own method object and operation hash.
		ref.invoke(this, $method_adjustConfigsAgeInterval_1, new java.lang.Object[] {new java.lang.Integer(arg_1)}, -2820446277461686766L);
	    }
	    else {
		// Index 1 pairs with the adjustConfigsAgeInterval entry in operations.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of adjustDeployThreadPoolSize(int)
    public void adjustDeployThreadPoolSize(int arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Boxing the int into an Integer lets the Method-path invoke marshal it by the parameter
		// type recorded in the reflected Method.
		ref.invoke(this, $method_adjustDeployThreadPoolSize_2, new java.lang.Object[] {new java.lang.Integer(arg_1)}, -1395295061685201165L);
	    }
	    else {
		// Index 2; the single int is the whole argument payload.
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of adjustMaxNumConfigs(int)
    public void adjustMaxNumConfigs(int arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_adjustMaxNumConfigs_3, new java.lang.Object[] {new java.lang.Integer(arg_1)}, 892705408212974002L);
	    }
	    else {
		// Index 3; a mismatch with the array position would invoke a different method with the
		// same int.
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of adjustScanThreadPoolSize(int)
    public void adjustScanThreadPoolSize(int arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_adjustScanThreadPoolSize_4, new java.lang.Object[] {new java.lang.Integer(arg_1)}, 8114968331260883489L);
	    }
	    else {
		// Index 4, the last of the five single-int operations.
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of captureConfig(int, Dbid, String, long, String, String)
    public void captureConfig(int arg_1, com.hp.clay.Dbid arg_2, java.lang.String arg_3, long arg_4, java.lang.String arg_5, java.lang.String arg_6) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The long is boxed as well as the int, and object arguments such as the Dbid go in as
		// they are, null included.
		ref.invoke(this, $method_captureConfig_5, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2, arg_3, new java.lang.Long(arg_4), arg_5, arg_6}, -566201727501070099L);
	    }
	    else {
		// Index 5. Primitives use writeInt and writeLong while objects use writeObject, in
		// declared order: int, Dbid, String, long, String, String. The receiver reads them back in
		// the same order, so swapping writes would misassign values.
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeObject(arg_2);
		    out.writeObject(arg_3);
		    out.writeLong(arg_4);
		    out.writeObject(arg_5);
		    out.writeObject(arg_6);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of captureConfig(int, List, String, long, String, String)
    public void captureConfig(int arg_1, java.util.List arg_2, java.lang.String arg_3, long arg_4, java.lang.String arg_5, java.lang.String arg_6) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The List overload uses its own Method field and hash; the two captureConfig overloads
		// can't share either.
		ref.invoke(this, $method_captureConfig_6, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2, arg_3, new java.lang.Long(arg_4), arg_5, arg_6}, 3531768769123314993L);
	    }
	    else {
		// Index 6. The List goes through writeObject, so it and its elements must be serializable
		// for marshalling to succeed; otherwise the IOException becomes a MarshalException.
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeObject(arg_2);
		    out.writeObject(arg_3);
		    out.writeLong(arg_4);
		    out.writeObject(arg_5);
		    out.writeObject(arg_6);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of exportConfigs(int, List)
    public void exportConfigs(int arg_1, java.util.List arg_2) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The int is boxed and the List passed unchanged as the second element of the argument
		// array.
		ref.invoke(this, $method_exportConfigs_7, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2}, -6363435441088837613L);
	    }
	    else {
		// Index 7; the int is written first, then the List as one object.
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeObject(arg_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of getLicenseAgreementText(String)
    public java.lang.String getLicenseAgreementText(java.lang.String arg_1) throws MyGalsaTixPortalException, RemoteException {
	// Besides RemoteException, this method declares MyGalsaTixPortalException, which the outer
	// catches pass through unwrapped.
	try {
	    if (useNewInvoke) {
		// The result arrives as Object and is cast to String; a null result casts to null.
		java.lang.Object $result = ref.invoke(this, $method_getLicenseAgreementText_8, new java.lang.Object[] {arg_1}, -6372785682716044525L);
		return ((java.lang.String) $result);
	    }
	    else {
		// Index 8. The String argument goes through writeObject, which also accepts null.
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		// Unlike the void methods, this one must read the reply after invoke and before done.
		ref.invoke(call);
		java.lang.String $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // readObject can also throw ClassNotFoundException, so both failure kinds are turned
		    // into UnmarshalException.
		    $result = ((java.lang.String) in.readObject());
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // done runs in finally, so the call is released whether reading the result succeeds or
		    // throws.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (MyGalsaTixPortalException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // MyGalsaTixPortalException is caught before this clause, so only other checked exceptions
	    // are wrapped.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of getLicensePkgsStatus(Dbid)
    public CmFeatureList getLicensePkgsStatus(com.hp.clay.Dbid arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The returned Object is cast to CmFeatureList; a reply of any other type fails here with
		// ClassCastException, which passes through as a RuntimeException.
		java.lang.Object $result = ref.invoke(this, $method_getLicensePkgsStatus_9, new java.lang.Object[] {arg_1}, 5150833988724594200L);
		return ((CmFeatureList) $result);
	    }
	    else {
		// Index 9; the Dbid argument is the only object written.
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		CmFeatureList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // Deserializing the CmFeatureList needs its class available locally; otherwise
		    // ClassNotFoundException becomes UnmarshalException.
		    $result = ((CmFeatureList) in.readObject());
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Releasing the call in finally covers both unmarshalling failures above.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of getUniqueKeyToken()
    public int getUniqueKeyToken() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// With no parameters, null is passed as the argument array. The int comes back boxed as
		// Integer and is unboxed here.
		java.lang.Object $result = ref.invoke(this, $method_getUniqueKeyToken_10, null, 1302489524233628265L);
		return ((java.lang.Integer) $result).intValue();
	    }
	    else {
		// Index 10. Nothing is written, so invoke follows newCall directly.
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		ref.invoke(call);
		int $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // readInt reads the primitive directly, and with no object deserialized there is no
		    // ClassNotFoundException case.
		    $result = in.readInt();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // done in finally releases the call even if readInt fails.
		    ref.done(call);
		}
		return $result;
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of getUnlicenseKeys(Dbid)
    public CmFeatureList getUnlicenseKeys(com.hp.clay.Dbid arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Same Dbid-in, CmFeatureList-out shape as getLicensePkgsStatus, with a different method
		// and hash.
		java.lang.Object $result = ref.invoke(this, $method_getUnlicenseKeys_11, new java.lang.Object[] {arg_1}, 941181866580330542L);
		return ((CmFeatureList) $result);
	    }
	    else {
		// Index 11.
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		CmFeatureList $result;
		try {
		    ObjectInput in = call.getInputStream();
		    // The cast and the ClassNotFoundException handling match getLicensePkgsStatus.
		    $result = ((CmFeatureList) in.readObject());
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
		return $result;
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of importConfigs(int, boolean, List)
    public void importConfigs(int arg_1, boolean arg_2, java.util.List arg_3) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The boolean is mapped to the shared Boolean.TRUE or Boolean.FALSE constants rather than
		// a new wrapper.
		ref.invoke(this, $method_importConfigs_12, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_3}, -7159118591835698555L);
	    }
	    else {
		// Index 12. The order is int, boolean, List; writeBoolean writes a single byte.
		RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeBoolean(arg_2);
		    out.writeObject(arg_3);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of licenseOptSoftware(int, Dbid, String, String, String, boolean, String, String)
    public void licenseOptSoftware(int arg_1, com.hp.clay.Dbid arg_2, java.lang.String arg_3, java.lang.String arg_4, java.lang.String arg_5, boolean arg_6, java.lang.String arg_7, java.lang.String arg_8) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Eight arguments are boxed in declared order, with the boolean sixth.
		ref.invoke(this, $method_licenseOptSoftware_13, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2, arg_3, arg_4, arg_5, arg_6 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_7, arg_8}, 8296864751128164690L);
	    }
	    else {
		// Index 13. arg_3, arg_4 and arg_5 are all Strings, so writing them out of order would
		// exchange their values without any marshalling error.
		RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeObject(arg_2);
		    out.writeObject(arg_3);
		    out.writeObject(arg_4);
		    out.writeObject(arg_5);
		    out.writeBoolean(arg_6);
		    out.writeObject(arg_7);
		    out.writeObject(arg_8);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of sendCliCommands(int, Dbid, String[], String, boolean, boolean, String, String)
    public void sendCliCommands(int arg_1, com.hp.clay.Dbid arg_2, java.lang.String[] arg_3, java.lang.String arg_4, boolean arg_5, boolean arg_6, java.lang.String arg_7, java.lang.String arg_8) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Both booleans, fifth and sixth, are boxed to the shared constants. The String[] is
		// passed as a single object.
		ref.invoke(this, $method_sendCliCommands_14, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2, arg_3, arg_4, arg_5 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_6 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_7, arg_8}, 1270669184985247697L);
	    }
	    else {
		// Index 14. The String array is written as one object with writeObject, not element by
		// element.
		RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeObject(arg_2);
		    out.writeObject(arg_3);
		    out.writeObject(arg_4);
		    // arg_5 and arg_6 are written in order, and swapping them would silently exchange the
		    // two flags.
		    out.writeBoolean(arg_5);
		    out.writeBoolean(arg_6);
		    out.writeObject(arg_7);
		    out.writeObject(arg_8);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of sendCliCommands(int, List, String[], String, boolean, boolean, String, String)
    public void sendCliCommands(int arg_1, java.util.List arg_2, java.lang.String[] arg_3, java.lang.String arg_4, boolean arg_5, boolean arg_6, java.lang.String arg_7, java.lang.String arg_8) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The List overload of sendCliCommands, with its own Method field and hash.
		ref.invoke(this, $method_sendCliCommands_15, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2, arg_3, arg_4, arg_5 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_6 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_7, arg_8}, 2193907359322822290L);
	    }
	    else {
		// Index 15. Apart from the List second argument, the wire layout matches index 14.
		RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeObject(arg_2);
		    out.writeObject(arg_3);
		    out.writeObject(arg_4);
		    out.writeBoolean(arg_5);
		    out.writeBoolean(arg_6);
		    out.writeObject(arg_7);
		    out.writeObject(arg_8);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of sendConfig(int, Dbid, String, String, long, boolean, String, String)
    public void sendConfig(int arg_1, com.hp.clay.Dbid arg_2, java.lang.String arg_3, java.lang.String arg_4, long arg_5, boolean arg_6, java.lang.String arg_7, java.lang.String arg_8) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The int and long are boxed into Integer and Long, and the boolean is mapped to a shared
		// constant.
		ref.invoke(this, $method_sendConfig_16, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2, arg_3, arg_4, new java.lang.Long(arg_5), arg_6 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_7, arg_8}, 5515661885918641950L);
	    }
	    else {
		// Index 16. The order is int, Dbid, String, String, long, boolean, String, String.
		RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeObject(arg_2);
		    out.writeObject(arg_3);
		    out.writeObject(arg_4);
		    // The long goes out as eight bytes between the second String and the boolean.
		    out.writeLong(arg_5);
		    out.writeBoolean(arg_6);
		    out.writeObject(arg_7);
		    out.writeObject(arg_8);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of setLogScanDiffs(boolean)
    public void setLogScanDiffs(boolean arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The single boolean is sent as a shared Boolean constant.
		ref.invoke(this, $method_setLogScanDiffs_17, new java.lang.Object[] {arg_1 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, 2821849232458144559L);
	    }
	    else {
		// Index 17; one byte of payload.
		RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeBoolean(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of setLogScanFailures(boolean)
    public void setLogScanFailures(boolean arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Same shape as setLogScanDiffs, but with its own method and hash.
		ref.invoke(this, $method_setLogScanFailures_18, new java.lang.Object[] {arg_1 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE}, -6588448093773065399L);
	    }
	    else {
		// Index 18; it must stay distinct from 17, since both carry one boolean.
		RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeBoolean(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of setScpTFTPType(long)
    public void setScpTFTPType(long arg_1) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The long argument is boxed into a Long for the Object array.
		ref.invoke(this, $method_setScpTFTPType_19, new java.lang.Object[] {new java.lang.Long(arg_1)}, -972625880620912255L);
	    }
	    else {
		// Index 19; the whole payload is one long, written as eight bytes.
		RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(arg_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of unlicenseOptSoftware(int, Dbid, boolean, String, boolean, String, String, String)
    public void unlicenseOptSoftware(int arg_1, com.hp.clay.Dbid arg_2, boolean arg_3, java.lang.String arg_4, boolean arg_5, java.lang.String arg_6, java.lang.String arg_7, java.lang.String arg_8) throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The booleans are third and fifth, so they are interleaved with object arguments rather
		// than grouped.
		ref.invoke(this, $method_unlicenseOptSoftware_20, new java.lang.Object[] {new java.lang.Integer(arg_1), arg_2, arg_3 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_4, arg_5 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE, arg_6, arg_7, arg_8}, -5780135045892517491L);
	    }
	    else {
		// Index 20, the last entry in operations.
		RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(arg_1);
		    out.writeObject(arg_2);
		    // writeBoolean here and below for arg_5 keeps each flag at its declared position
		    // between the object writes, matching the order the receiver reads.
		    out.writeBoolean(arg_3);
		    out.writeObject(arg_4);
		    out.writeBoolean(arg_5);
		    out.writeObject(arg_6);
		    out.writeObject(arg_7);
		    out.writeObject(arg_8);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// done directly after invoke, since this void call has no reply to read.
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Same wrapping as every other method: only undeclared checked exceptions become
	    // UnexpectedException.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
