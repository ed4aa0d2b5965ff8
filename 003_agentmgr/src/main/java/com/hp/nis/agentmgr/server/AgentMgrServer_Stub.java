/*
 * Implements the agent-manager server interface on the client side by forwarding every call over
 * Java RMI to a remote server object. A static initializer checks once whether the platform's
 * RemoteRef offers the reflective invoke that takes a java.lang.reflect.Method, and if so looks up
 * a Method object for each interface operation. Each forwarding method then takes one of two
 * paths: the reflective path hands the boxed arguments and a per-method hash to the reference in a
 * single call, while the fallback opens a RemoteCall by operation number, writes the arguments
 * itself, invokes, reads any result and releases the call with done. Both paths pass
 * RuntimeException, RemoteException and the method's declared exceptions through and wrap any
 * other checked exception.
 */
package com.hp.nis.agentmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentNotFoundException;
import com.hp.nis.agentmgr.common.AgentUpdateTrackerIF;
import com.hp.nis.agentmgr.common.NoAgentAddressAvailableException;
import com.hp.nis.agentmgr.common.Result;

import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.UnknownHostException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Instances hold nothing but the remote reference inherited as super.ref; all other state is
 * static and set during class initialization, so every stub in the JVM shares one protocol choice
 * and one set of Method lookups.
 */
public final class AgentMgrServer_Stub extends RemoteStub implements AgentMgrServerIF, Remote {
    /**
     * The position in this array is the operation number that the fallback path passes to newCall,
     * so addAgent is 0, getLogFile is 6 and updateServer is 20; the 21 entries are sorted by
     * method name, and inserting or reordering one would shift the numbers used by every method
     * after it. The "getLogFilesNames(long)[]" entry is the descriptor of a method returning
     * String[].
     */
    private static final Operation[] operations = { new Operation("void addAgent(com.hp.jcore.util.PropertyDB, boolean)"), new Operation("void cloneAgent(long, com.hp.jcore.util.PropertyDB, boolean)"), new Operation("int getAgentConnectionState(long)"), new Operation("java.util.TimeZone getAgentTimeZone(long)"), new Operation("java.lang.String getAgentisReachable(java.lang.String)"), new Operation("int getAvailableLicenses()"), new Operation("com.hp.nis.agentmgr.common.Result getLogFile(long, java.lang.String, long)"), new Operation("java.lang.String getLogFilesNames(long)[]"), new Operation("long getServerAddress()"), new Operation("int getServerEncryptionMode()"), new Operation("java.lang.String getServerIpAddress()"), new Operation("void moveSubnets(java.util.Hashtable, boolean, boolean, boolean, boolean)"), new Operation("void performAgentUpdate(long, com.hp.nis.agentmgr.common.AgentUpdateTrackerIF)"), new Operation("void removeAgent(long)"), new Operation("boolean replaceAgent(long, long)"), new Operation("void restartAgent(long)"), new Operation("void restartAllAgents()"), new Operation("void setAgentConfigurationState(long, int)"), new Operation("int testAgentCredentials(long)"), new Operation("void updateAgent(long, com.hp.jcore.util.PropertyDB)"), new Operation("void updateServer(java.lang.String, boolean, boolean)") };
    /**
     * Same value as the literal passed to every newCall in the fallback path, which identifies the
     * interface as a whole rather than a single method.
     */
    private static final long interfaceHash = 3339401432195377473L;
    /**
     * RemoteStub is serializable through RemoteObject, and stubs like this one are sent to clients
     * as serialized objects, so this value has to agree between the two sides.
     */
    private static final long serialVersionUID = 2L;
    /**
     * True only when the probe in the static initializer found the four-argument RemoteRef.invoke
     * and every interface method lookup succeeded; every forwarding method reads it to pick a
     * path.
     */
    private static boolean useNewInvoke;
    /**
     * These Method objects are used only on the reflective path; when useNewInvoke ends up false,
     * some of them may stay null or be partly filled, but no forwarding method reads them in that
     * case.
     */
    private static java.lang.reflect.Method addAgentMethod;
    private static java.lang.reflect.Method cloneAgentMethod;
    private static java.lang.reflect.Method getAgentConnectionStateMethod;
    private static java.lang.reflect.Method getAgentTimeZoneMethod;
    private static java.lang.reflect.Method getAgentisReachableMethod;
    private static java.lang.reflect.Method getAvailableLicensesMethod;
    private static java.lang.reflect.Method getLogFileMethod;
    private static java.lang.reflect.Method getLogFilesNamesMethod;
    private static java.lang.reflect.Method getServerAddressMethod;
    private static java.lang.reflect.Method getServerEncryptionModeMethod;
    private static java.lang.reflect.Method getServerIpAddressMethod;
    private static java.lang.reflect.Method moveSubnetsMethod;
    private static java.lang.reflect.Method performAgentUpdateMethod;
    private static java.lang.reflect.Method removeAgentMethod;
    private static java.lang.reflect.Method replaceAgentMethod;
    private static java.lang.reflect.Method restartAgentMethod;
    private static java.lang.reflect.Method restartAllAgentsMethod;
    private static java.lang.reflect.Method setAgentConfigurationStateMethod;
    private static java.lang.reflect.Method testAgentCredentialsMethod;
    private static java.lang.reflect.Method updateAgentMethod;
    private static java.lang.reflect.Method updateServerMethod;
    /**
     * Class objects cached by the check-then-assign pattern in the static initializer, so each
     * name goes through classForName at most once; they are package-visible and start out null.
     */
    static java.lang.Class remoteRefClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass;
    static java.lang.Class serverIfClass;
    static java.lang.Class propertyDbClass;
    static java.lang.Class stringClass;
    static java.lang.Class hashtableClass;
    static java.lang.Class trackerIfClass;

    // Use the reflective RemoteRef.invoke protocol when available, otherwise fall back to the operation-based calls.
    static {
        // Any NoSuchMethodException raised in this block, whether from the RemoteRef probe or from
        // any of the interface lookups below, lands in the single catch and turns the reflective
        // path off.
        try {
            // Reads the cache first and loads the class only if the field is still null, storing
            // it in both the local and the static field at once.
            java.lang.Class remoteRefClassInstance = AgentMgrServer_Stub.remoteRefClass;
            if(AgentMgrServer_Stub.remoteRefClass == null)
                remoteRefClassInstance = AgentMgrServer_Stub.remoteRefClass = classForName("java.rmi.server.RemoteRef");
            // Probes for invoke(Remote, Method, Object[], long); only the existence of the method
            // matters, so the returned Method is discarded. The array class is named by its binary
            // form so the same loader call can resolve it.
            remoteRefClassInstance.getMethod("invoke", new java.lang.Class[] { AgentMgrServer_Stub.remoteClass != null?AgentMgrServer_Stub.remoteClass : (AgentMgrServer_Stub.remoteClass = classForName("java.rmi.Remote")), AgentMgrServer_Stub.methodClass != null?AgentMgrServer_Stub.methodClass : (AgentMgrServer_Stub.methodClass = classForName("java.lang.reflect.Method")), AgentMgrServer_Stub.objectArrayClass != null?AgentMgrServer_Stub.objectArrayClass : (AgentMgrServer_Stub.objectArrayClass = classForName("[Ljava.lang.Object;")), Long.TYPE });
            // Set before the per-method lookups, which is why the catch below must reset it: if a
            // later lookup fails, the flag goes back to false and the fallback path is used.
            useNewInvoke = true;
            // Each lookup below repeats the cache check for the interface class; after the first
            // assignment the check always finds the field set, so the later copies only read it.
            java.lang.Class serverIfClass = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClass = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            java.lang.Class propertyDbClassInstance = AgentMgrServer_Stub.propertyDbClass;
            if(AgentMgrServer_Stub.propertyDbClass == null)
                propertyDbClassInstance = AgentMgrServer_Stub.propertyDbClass = classForName("com.hp.jcore.util.PropertyDB");
            // getMethod matches parameter types exactly, so a primitive boolean parameter has to
            // be named as Boolean.TYPE; passing Boolean.class would fail the lookup and send every
            // stub to the fallback path.
            addAgentMethod = serverIfClass.getMethod("addAgent", new java.lang.Class[] { propertyDbClassInstance, Boolean.TYPE });
            java.lang.Class serverIfClassInstance1 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance1 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            java.lang.Class propertyDbClass1 = AgentMgrServer_Stub.propertyDbClass;
            if(AgentMgrServer_Stub.propertyDbClass == null)
                propertyDbClass1 = AgentMgrServer_Stub.propertyDbClass = classForName("com.hp.jcore.util.PropertyDB");
            // Parameter types are listed in declaration order: long, then PropertyDB, then
            // boolean, the same order cloneAgent marshals them on the fallback path.
            cloneAgentMethod = serverIfClassInstance1.getMethod("cloneAgent", new java.lang.Class[] { Long.TYPE, propertyDbClass1, Boolean.TYPE });
            java.lang.Class serverIfClassInstance2 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance2 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            getAgentConnectionStateMethod = serverIfClassInstance2.getMethod("getAgentConnectionState", new java.lang.Class[] { Long.TYPE });
            java.lang.Class serverIfClassInstance3 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance3 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            getAgentTimeZoneMethod = serverIfClassInstance3.getMethod("getAgentTimeZone", new java.lang.Class[] { Long.TYPE });
            java.lang.Class serverIfClassInstance4 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance4 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            java.lang.Class stringClassInstance1 = AgentMgrServer_Stub.stringClass;
            if(AgentMgrServer_Stub.stringClass == null)
                stringClassInstance1 = AgentMgrServer_Stub.stringClass = classForName("java.lang.String");
            // The String class comes from its own cache, filled here on first use and reused by
            // later lookups.
            getAgentisReachableMethod = serverIfClassInstance4.getMethod("getAgentisReachable", new java.lang.Class[] { stringClassInstance1 });
            java.lang.Class serverIfClassInstance5 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance5 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            // A null parameter-type array is treated by getMethod as an empty one, so this finds
            // the no-argument getAvailableLicenses.
            getAvailableLicensesMethod = serverIfClassInstance5.getMethod("getAvailableLicenses", null);
            java.lang.Class serverIfClassInstance6 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance6 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            java.lang.Class stringClassInstance2 = AgentMgrServer_Stub.stringClass;
            if(AgentMgrServer_Stub.stringClass == null)
                stringClassInstance2 = AgentMgrServer_Stub.stringClass = classForName("java.lang.String");
            // Two primitive longs around a String, matching the three values getLogFile writes on
            // the fallback path.
            getLogFileMethod = serverIfClassInstance6.getMethod("getLogFile", new java.lang.Class[] { Long.TYPE, stringClassInstance2, Long.TYPE });
            java.lang.Class serverIfClassInstance7 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance7 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            getLogFilesNamesMethod = serverIfClassInstance7.getMethod("getLogFilesNames", new java.lang.Class[] { Long.TYPE });
            java.lang.Class serverIfClassInstance8 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance8 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            getServerAddressMethod = serverIfClassInstance8.getMethod("getServerAddress", null);
            java.lang.Class serverIfClassInstance9 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance9 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            getServerEncryptionModeMethod = serverIfClassInstance9.getMethod("getServerEncryptionMode", null);
            java.lang.Class serverIfClassInstance10 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance10 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            getServerIpAddressMethod = serverIfClassInstance10.getMethod("getServerIpAddress", null);
            java.lang.Class serverIfClassInstance11 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance11 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            java.lang.Class hashtableClassInstance1 = AgentMgrServer_Stub.hashtableClass;
            if(AgentMgrServer_Stub.hashtableClass == null)
                hashtableClassInstance1 = AgentMgrServer_Stub.hashtableClass = classForName("java.util.Hashtable");
            // One Hashtable followed by four primitive booleans; the lookup only succeeds if the
            // interface declares exactly this shape.
            moveSubnetsMethod = serverIfClassInstance11.getMethod("moveSubnets", new java.lang.Class[] { hashtableClassInstance1, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE });
            java.lang.Class serverIfClassInstance12 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance12 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            java.lang.Class trackerIfClassInstance1 = AgentMgrServer_Stub.trackerIfClass;
            if(AgentMgrServer_Stub.trackerIfClass == null)
                trackerIfClassInstance1 = AgentMgrServer_Stub.trackerIfClass = classForName("com.hp.nis.agentmgr.common.AgentUpdateTrackerIF");
            // The tracker parameter is looked up by its interface type, so implementations of that
            // interface are accepted at call time.
            performAgentUpdateMethod = serverIfClassInstance12.getMethod("performAgentUpdate", new java.lang.Class[] { Long.TYPE, trackerIfClassInstance1 });
            java.lang.Class serverIfClassInstance13 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance13 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            removeAgentMethod = serverIfClassInstance13.getMethod("removeAgent", new java.lang.Class[] { Long.TYPE });
            java.lang.Class serverIfClassInstance14 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance14 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            replaceAgentMethod = serverIfClassInstance14.getMethod("replaceAgent", new java.lang.Class[] { Long.TYPE, Long.TYPE });
            java.lang.Class serverIfClassInstance15 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance15 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            restartAgentMethod = serverIfClassInstance15.getMethod("restartAgent", new java.lang.Class[] { Long.TYPE });
            java.lang.Class serverIfClassInstance16 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance16 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            restartAllAgentsMethod = serverIfClassInstance16.getMethod("restartAllAgents", null);
            java.lang.Class serverIfClassInstance17 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance17 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            // Integer.TYPE names the primitive int parameter for the configuration state.
            setAgentConfigurationStateMethod = serverIfClassInstance17.getMethod("setAgentConfigurationState", new java.lang.Class[] { Long.TYPE, Integer.TYPE });
            java.lang.Class serverIfClassInstance18 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance18 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            testAgentCredentialsMethod = serverIfClassInstance18.getMethod("testAgentCredentials", new java.lang.Class[] { Long.TYPE });
            java.lang.Class serverIfClassInstance19 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance19 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            java.lang.Class propertyDbClassInstance1 = AgentMgrServer_Stub.propertyDbClass;
            if(AgentMgrServer_Stub.propertyDbClass == null)
                propertyDbClassInstance1 = AgentMgrServer_Stub.propertyDbClass = classForName("com.hp.jcore.util.PropertyDB");
            updateAgentMethod = serverIfClassInstance19.getMethod("updateAgent", new java.lang.Class[] { Long.TYPE, propertyDbClassInstance1 });
            java.lang.Class serverIfClassInstance20 = AgentMgrServer_Stub.serverIfClass;
            if(AgentMgrServer_Stub.serverIfClass == null)
                serverIfClassInstance20 = AgentMgrServer_Stub.serverIfClass = classForName("com.hp.nis.agentmgr.server.AgentMgrServerIF");
            java.lang.Class stringClassInstance = AgentMgrServer_Stub.stringClass;
            if(AgentMgrServer_Stub.stringClass == null)
                stringClassInstance = AgentMgrServer_Stub.stringClass = classForName("java.lang.String");
            // Last lookup; reaching the end of the block without an exception leaves useNewInvoke
            // true and every Method field set.
            updateServerMethod = serverIfClassInstance20.getMethod("updateServer", new java.lang.Class[] { stringClassInstance, Boolean.TYPE, Boolean.TYPE });
        } catch(NoSuchMethodException noSuchMethodException) {
            // Only NoSuchMethodException is caught here; a missing class surfaces from
            // classForName as NoClassDefFoundError and instead fails class initialization.
            useNewInvoke = false;
        }
    }

    /**
     * Leaves the remote reference unset; RemoteObject's deserialization supplies it when a stub
     * arrives as a serialized object.
     */
    public AgentMgrServer_Stub() {
    }

    /**
     * Stores the reference every forwarding method uses as super.ref to reach the server.
     */
    public AgentMgrServer_Stub(final RemoteRef ref) {
        super(ref);
    }

    /**
     * Sends the agent's properties and managed flag to the server; returns nothing, so neither
     * path reads a result.
     */
    public void addAgent(final PropertyDB agentProperties, final boolean isManaged) throws NoAgentAddressAvailableException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                // The boolean is boxed to one of the two shared Boolean constants; the trailing
                // long identifies this method to the runtime on the reflective path, and each
                // forwarding method passes its own value.
                super.ref.invoke(this, AgentMgrServer_Stub.addAgentMethod, new Object[] { agentProperties, isManaged?Boolean.TRUE : Boolean.FALSE }, 6967998393474999817L);
            } else {
                // Operation number 0 is the addAgent entry of the operations array.
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 0, 3339401432195377473L);
                try {
                    final ObjectOutput localObjectOutput = localCall.getOutputStream();
                    // Arguments are written in declaration order, which is the order the receiving
                    // side reads them; swapping these two writes would misalign the stream.
                    localObjectOutput.writeObject(agentProperties);
                    localObjectOutput.writeBoolean(isManaged);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                // Sends the call and waits for the outcome; an exception thrown by the server is
                // rethrown here.
                super.ref.invoke(localCall);
                // Releases the call once invoke has returned normally; no return value has to be
                // read first.
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            // RuntimeException is caught first so it passes through unchanged instead of being
            // wrapped by the final catch.
            throw e;
        }
        catch(RemoteException e) {
            // Covers the marshalling and unmarshalling failures too, since MarshalException and
            // UnmarshalException extend RemoteException.
            throw e;
        }
        catch(NoAgentAddressAvailableException e) {
            // The declared checked exception is rethrown as is, so callers see the same type the
            // server threw.
            throw e;
        }
        catch(Exception e) {
            // Both invoke forms declare a plain Exception, so any checked exception not listed
            // above reaches this catch and is wrapped to satisfy the interface's throws clause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Loads a class by name with the caller's loader, turning ClassNotFoundException into an
     * Error.
     */
    static java.lang.Class classForName(final String s) {
        try {
            return java.lang.Class.forName(s);
        }
        catch(ClassNotFoundException ex) {
            // NoClassDefFoundError is an Error, so it escapes the static initializer's
            // NoSuchMethodException catch and makes class initialization fail rather than silently
            // choosing the fallback.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Asks the server to copy an existing agent under new properties; both declared checked
     * exceptions pass through unchanged.
     */
    public void cloneAgent(final long agentId, final PropertyDB agentProperties, final boolean isManaged) throws AgentNotFoundException, NoAgentAddressAvailableException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                // The agent id is boxed into a Long and the flag into a Boolean so all three
                // values fit the Object array.
                super.ref.invoke(this, AgentMgrServer_Stub.cloneAgentMethod, new Object[] { new Long(agentId), agentProperties, isManaged?Boolean.TRUE : Boolean.FALSE }, 4646052134685139821L);
            } else {
                // Operation number 1 matches the cloneAgent entry.
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 1, 3339401432195377473L);
                try {
                    final ObjectOutput localObjectOutput = localCall.getOutputStream();
                    // Primitives go out through writeLong and writeBoolean and the properties
                    // through writeObject, in the order long, PropertyDB, boolean.
                    localObjectOutput.writeLong(agentId);
                    localObjectOutput.writeObject(agentProperties);
                    localObjectOutput.writeBoolean(isManaged);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(AgentNotFoundException e) {
            throw e;
        }
        catch(NoAgentAddressAvailableException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns an int state code for one agent, read back from the server's reply.
     */
    public int getAgentConnectionState(final long agentId) throws AgentNotFoundException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                // The reflective invoke returns the result boxed as an Object; the cast to int
                // unboxes it.
                return (int)super.ref.invoke(this, AgentMgrServer_Stub.getAgentConnectionStateMethod, new Object[] { new Long(agentId) }, -4319191119526429918L);
            }
            // The reflective branch returns, so this line is reached only on the fallback path and
            // needs no else.
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 2, 3339401432195377473L);
            try {
                localCall.getOutputStream().writeLong(agentId);
            }
            catch(IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            // Invoke must finish before getInputStream is used, because the reply is read from the
            // same call.
            super.ref.invoke(localCall);
            int result;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                // Read with readInt to mirror a primitive int written by the server.
                result = localObjectInput.readInt();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                // done runs in finally so the call is released even when reading the reply fails;
                // the result is returned only afterwards.
                super.ref.done(localCall);
            }
            return result;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(AgentNotFoundException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Fetches an agent's TimeZone, which arrives as a serialized object.
     */
    public TimeZone getAgentTimeZone(final long agentId) throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                return (TimeZone)super.ref.invoke(this, AgentMgrServer_Stub.getAgentTimeZoneMethod, new Object[] { new Long(agentId) }, 8262954435101557582L);
            }
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 3, 3339401432195377473L);
            try {
                localCall.getOutputStream().writeLong(agentId);
            }
            catch(IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            super.ref.invoke(localCall);
            TimeZone timeZone;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                // readObject can also throw ClassNotFoundException when the received class cannot
                // be loaded, which the next catch handles.
                timeZone = (TimeZone)localObjectInput.readObject();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e) {
                // A class-loading failure is reported with the same UnmarshalException as a stream
                // error, so callers see a RemoteException either way.
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return timeZone;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an address string and returns the server's String reply.
     */
    public String getAgentisReachable(final String address) throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                return (String)super.ref.invoke(this, AgentMgrServer_Stub.getAgentisReachableMethod, new Object[] { address }, -4446590173756098736L);
            }
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 4, 3339401432195377473L);
            try {
                // writeObject accepts a null address, so null is sent as is rather than rejected
                // here.
                localCall.getOutputStream().writeObject(address);
            }
            catch(IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            super.ref.invoke(localCall);
            String s;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                s = (String)localObjectInput.readObject();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return s;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes no arguments and returns a count from the server.
     */
    public int getAvailableLicenses() throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                // A null argument array is passed for a method without parameters.
                return (int)super.ref.invoke(this, AgentMgrServer_Stub.getAvailableLicensesMethod, null, 3473536879658699713L);
            }
            // Nothing is written between newCall and invoke because there are no arguments.
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 5, 3339401432195377473L);
            super.ref.invoke(localCall);
            int result;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                result = localObjectInput.readInt();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return result;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Asks for a log file or its next piece. The two longs are written around the file name, in
     * parameter order.
     */
    public Result getLogFile(final long agentId, final String fileName, final long request) throws RemoteException {
        // Follows the same two-path shape as the other value-returning methods, with operation
        // number 6 on the fallback path.
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                // Both longs are boxed separately and placed around the file name in parameter
                // order.
                return (Result)super.ref.invoke(this, AgentMgrServer_Stub.getLogFileMethod, new Object[] { new Long(agentId), fileName, new Long(request) }, -8979496663316052425L);
            }
            // Operation number 6 is the getLogFile entry of the operations array.
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 6, 3339401432195377473L);
            try {
                final ObjectOutput localObjectOutput = localCall.getOutputStream();
                localObjectOutput.writeLong(agentId);
                localObjectOutput.writeObject(fileName);
                // The request is written last, and the server reads it last.
                localObjectOutput.writeLong(request);
            }
            catch(IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            super.ref.invoke(localCall);
            Result result;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                // The reply is cast to Result; a null reply passes the cast and is returned as
                // null.
                result = (Result)localObjectInput.readObject();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return result;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the names of an agent's log files as a String array.
     */
    public String[] getLogFilesNames(final long agentId) throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                return (String[])super.ref.invoke(this, AgentMgrServer_Stub.getLogFilesNamesMethod, new Object[] { new Long(agentId) }, 1826135238945279804L);
            }
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 7, 3339401432195377473L);
            try {
                localCall.getOutputStream().writeLong(agentId);
            }
            catch(IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            super.ref.invoke(localCall);
            String[] array;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                // The whole array arrives as one serialized object and is cast back to String[].
                array = (String[])localObjectInput.readObject();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return array;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the server address as a long.
     */
    public long getServerAddress() throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                // The boxed reply is unboxed by the cast to long.
                return (long)super.ref.invoke(this, AgentMgrServer_Stub.getServerAddressMethod, null, -5596014883654129542L);
            }
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 8, 3339401432195377473L);
            super.ref.invoke(localCall);
            long result;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                // readLong mirrors a primitive long written by the server.
                result = localObjectInput.readLong();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return result;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns an int code for the server's encryption setting.
     */
    public int getServerEncryptionMode() throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                return (int)super.ref.invoke(this, AgentMgrServer_Stub.getServerEncryptionModeMethod, null, 6085027500302662050L);
            }
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 9, 3339401432195377473L);
            super.ref.invoke(localCall);
            int result;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                // The value is read as a primitive int, so both sides must agree on its width.
                result = localObjectInput.readInt();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return result;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the server's IP address as a String and may pass on an UnknownHostException raised
     * by the server.
     */
    public String getServerIpAddress() throws UnknownHostException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                return (String)super.ref.invoke(this, AgentMgrServer_Stub.getServerIpAddressMethod, null, -6821083181501315149L);
            }
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 10, 3339401432195377473L);
            super.ref.invoke(localCall);
            String s;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                s = (String)localObjectInput.readObject();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return s;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(UnknownHostException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a table of subnets and four flags in one call; there is no return value.
     */
    public void moveSubnets(final Hashtable subnets, final boolean addAuthMgr, final boolean removeAuthMgr, final boolean addTrapReceiver, final boolean removeTrapReceiver) throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                // Each of the four booleans is boxed individually, keeping declaration order.
                super.ref.invoke(this, AgentMgrServer_Stub.moveSubnetsMethod, new Object[] { subnets, addAuthMgr?Boolean.TRUE : Boolean.FALSE, removeAuthMgr?Boolean.TRUE : Boolean.FALSE, addTrapReceiver?Boolean.TRUE : Boolean.FALSE, removeTrapReceiver?Boolean.TRUE : Boolean.FALSE }, -2543410179818886442L);
            } else {
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 11, 3339401432195377473L);
                try {
                    final ObjectOutput localObjectOutput = localCall.getOutputStream();
                    // The whole Hashtable is serialized here, so every key and value it holds must
                    // be serializable; otherwise writeObject throws an IOException that surfaces
                    // as a MarshalException.
                    localObjectOutput.writeObject(subnets);
                    localObjectOutput.writeBoolean(addAuthMgr);
                    localObjectOutput.writeBoolean(removeAuthMgr);
                    localObjectOutput.writeBoolean(addTrapReceiver);
                    localObjectOutput.writeBoolean(removeTrapReceiver);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Passes an agent id and a tracker object to the server; there is no return value.
     */
    public void performAgentUpdate(final long agentId, final AgentUpdateTrackerIF tracker) throws AgentNotFoundException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                super.ref.invoke(this, AgentMgrServer_Stub.performAgentUpdateMethod, new Object[] { new Long(agentId), tracker }, 1287234842616357130L);
            } else {
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 12, 3339401432195377473L);
                try {
                    final ObjectOutput localObjectOutput = localCall.getOutputStream();
                    localObjectOutput.writeLong(agentId);
                    // If the tracker is an exported remote object, RMI marshalling sends its stub
                    // in its place so the server can call back to it; otherwise the object is
                    // copied by serialization.
                    localObjectOutput.writeObject(tracker);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(AgentNotFoundException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one agent id; the only declared checked exception is AgentNotFoundException.
     */
    public void removeAgent(final long agentId) throws AgentNotFoundException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                super.ref.invoke(this, AgentMgrServer_Stub.removeAgentMethod, new Object[] { new Long(agentId) }, 2225395967788530032L);
            } else {
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 13, 3339401432195377473L);
                try {
                    localCall.getOutputStream().writeLong(agentId);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(AgentNotFoundException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends two agent ids and returns the server's boolean reply.
     */
    public boolean replaceAgent(final long oldAgentId, final long newAgentId) throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                return (boolean)super.ref.invoke(this, AgentMgrServer_Stub.replaceAgentMethod, new Object[] { new Long(oldAgentId), new Long(newAgentId) }, -34542117808030719L);
            }
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 14, 3339401432195377473L);
            try {
                // Only primitives are written, so the stream is held through its DataOutput view,
                // which ObjectOutput extends.
                final DataOutput localDataOutput = localCall.getOutputStream();
                localDataOutput.writeLong(oldAgentId);
                // The old id is written before the new one; reversing them would swap the roles of
                // the two agents on the receiving side.
                localDataOutput.writeLong(newAgentId);
            }
            catch(IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            super.ref.invoke(localCall);
            boolean result;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                result = localObjectInput.readBoolean();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return result;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one agent id with operation number 15 on the fallback path.
     */
    public void restartAgent(final long agentId) throws AgentNotFoundException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                super.ref.invoke(this, AgentMgrServer_Stub.restartAgentMethod, new Object[] { new Long(agentId) }, -4261482519760330308L);
            } else {
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 15, 3339401432195377473L);
                try {
                    localCall.getOutputStream().writeLong(agentId);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(AgentNotFoundException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes no arguments and returns nothing, so the fallback path has only newCall, invoke and
     * done.
     */
    public void restartAllAgents() throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                super.ref.invoke(this, AgentMgrServer_Stub.restartAllAgentsMethod, null, 7830919388978445429L);
            } else {
                // Operation number 16 is the restartAllAgents entry.
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 16, 3339401432195377473L);
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an agent id and an int state; nothing comes back.
     */
    public void setAgentConfigurationState(final long agentId, final int state) throws AgentNotFoundException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                // The long and the int are boxed as Long and Integer for the reflective call.
                super.ref.invoke(this, AgentMgrServer_Stub.setAgentConfigurationStateMethod, new Object[] { new Long(agentId), new Integer(state) }, 8895168501917842540L);
            } else {
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 17, 3339401432195377473L);
                try {
                    final DataOutput localDataOutput = localCall.getOutputStream();
                    localDataOutput.writeLong(agentId);
                    // The int follows the long, matching the parameter order (long, int) used in
                    // the Method lookup.
                    localDataOutput.writeInt(state);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(AgentNotFoundException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an agent id and returns an int code read from the server's reply.
     */
    public int testAgentCredentials(final long agentId) throws AgentNotFoundException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                return (int)super.ref.invoke(this, AgentMgrServer_Stub.testAgentCredentialsMethod, new Object[] { new Long(agentId) }, 7056290952653273204L);
            }
            final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 18, 3339401432195377473L);
            try {
                localCall.getOutputStream().writeLong(agentId);
            }
            catch(IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            super.ref.invoke(localCall);
            int result;
            try {
                final ObjectInput localObjectInput = localCall.getInputStream();
                result = localObjectInput.readInt();
            }
            catch(IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                super.ref.done(localCall);
            }
            return result;
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(AgentNotFoundException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an agent id and a new set of properties; nothing comes back.
     */
    public void updateAgent(final long agentId, final PropertyDB agentProperties) throws AgentNotFoundException, RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                super.ref.invoke(this, AgentMgrServer_Stub.updateAgentMethod, new Object[] { new Long(agentId), agentProperties }, 7836844822586095226L);
            } else {
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 19, 3339401432195377473L);
                try {
                    final ObjectOutput localObjectOutput = localCall.getOutputStream();
                    localObjectOutput.writeLong(agentId);
                    localObjectOutput.writeObject(agentProperties);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(AgentNotFoundException e) {
            throw e;
        }
        catch(Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a String and two flags; nothing comes back.
     */
    public void updateServer(final String serverPassword, final boolean closeIncoming, final boolean closeOutgoing) throws RemoteException {
        try {
            if(AgentMgrServer_Stub.useNewInvoke) {
                super.ref.invoke(this, AgentMgrServer_Stub.updateServerMethod, new Object[] { serverPassword, closeIncoming?Boolean.TRUE : Boolean.FALSE, closeOutgoing?Boolean.TRUE : Boolean.FALSE }, -7550341390617182916L);
            } else {
                final RemoteCall localCall = super.ref.newCall(this, AgentMgrServer_Stub.operations, 20, 3339401432195377473L);
                try {
                    final ObjectOutput localObjectOutput = localCall.getOutputStream();
                    // The String goes out through writeObject like any other object, ahead of the
                    // two booleans.
                    localObjectOutput.writeObject(serverPassword);
                    localObjectOutput.writeBoolean(closeIncoming);
                    localObjectOutput.writeBoolean(closeOutgoing);
                }
                catch(IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                super.ref.invoke(localCall);
                super.ref.done(localCall);
            }
        }
        catch(RuntimeException e) {
            throw e;
        }
        catch(RemoteException e) {
            throw e;
        }
        catch(Exception e) {
            // Any other checked exception from the server reaches the caller only wrapped in
            // UnexpectedException, the same rule every method above applies.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
