/*
 * Client-side proxy for the AutomationServerIF remote interface: each interface method becomes a
 * Java RMI call through the inherited RemoteRef, and the reply is cast back to the declared return
 * type. A static initializer decides once, at class load, which of two call styles every method
 * uses. The first is the reflective RemoteRef.invoke(Remote, Method, Object[], long), used when
 * the runtime offers it and every interface Method can be looked up. Otherwise each method uses
 * the older newCall, invoke and done sequence, writing its arguments by hand to the call stream.
 * Both styles read static tables that never change after class initialization. Every method ends
 * in the same exception funnel: runtime, remote and declared checked exceptions pass through, and
 * any other checked exception is wrapped in UnexpectedException.
 */
package com.galsatix.netmgmt.automation.server;

import com.hp.clay.Dbid;
import com.galsatix.netmgmt.automation.util.ActionCapabilityType;
import com.galsatix.netmgmt.automation.util.AutomationDescriptor;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;
import com.galsatix.netmgmt.automation.util.InvalidActionException;
import com.galsatix.netmgmt.automation.util.InvalidAutomationException;
import com.galsatix.netmgmt.automation.util.InvalidTriggerException;

import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

/**
 * Final, with only static fields of its own; each call keeps its state in local variables and
 * reaches the remote endpoint through the ref inherited from RemoteStub.
 */
public final class AutomationServer_Stub
    extends RemoteStub
    implements AutomationServerIF, Remote
{
    /**
     * Operation descriptors for the older call style. The array index is the operation number
     * passed to ref.newCall, so abortAction passes 0 and triggerAutomationNow passes 12, in the
     * alphabetical order shown. Inserting, removing or reordering an entry shifts every later
     * number, and the receiving side must use the same numbering.
     */
    private static final Operation[] operations = {
	new Operation("java.lang.String abortAction(com.hp.clay.Dbid, boolean, long)"),
	new Operation("java.lang.String cancelAction(com.hp.clay.Dbid, boolean, long)"),
	new Operation("java.lang.String cancelPolicy(com.hp.clay.Dbid, boolean)"),
	new Operation("void deleteActionConfiguration(com.hp.clay.Dbid)"),
	new Operation("java.lang.String deleteAutomation(com.hp.clay.Dbid, boolean, boolean, long)"),
	new Operation("void deleteTriggerConfiguration(com.hp.clay.Dbid)"),
	new Operation("java.lang.String disableAutomation(com.hp.clay.Dbid, boolean, boolean, long)"),
	new Operation("java.lang.String enableAutomation(com.hp.clay.Dbid)"),
	new Operation("com.hp.clay.Dbid findOrCreateAutomation(com.galsatix.netmgmt.automation.util.AutomationDescriptor)"),
	new Operation("com.galsatix.netmgmt.automation.util.ActionCapabilityType getActionCapabilityType(int)"),
	new Operation("java.util.List getActionCapabilityTypes()"),
	new Operation("java.util.List getTriggerCapabilityTypes()"),
	new Operation("java.lang.String triggerAutomationNow(com.hp.clay.Dbid, java.lang.String, long, int)")
    };

    /**
     * Sent with every older-style call next to the operation number; it is a fixed value that must
     * stay in step with the operations table and with what the receiving side expects.
     */
    private static final long interfaceHash = 5095593581362925150L;

    /**
     * Fixed serialization version: RemoteStub is Serializable through RemoteObject, so keeping
     * this value unchanged lets a stub serialized by one build be read by another.
     */
    private static final long serialVersionUID = 2;

    /**
     * Set only in the static initializer and never changed afterwards: true selects the reflective
     * invoke with the Method fields below, and false selects the newCall path with the operations
     * table.
     */
    private static boolean useNewInvoke;
    /**
     * Method objects looked up once from AutomationServerIF, one per operation, with the same
     * numbering suffix as the operations table; they are read only when useNewInvoke is true.
     */
    private static java.lang.reflect.Method $method_abortAction_0;
    private static java.lang.reflect.Method $method_cancelAction_1;
    private static java.lang.reflect.Method $method_cancelPolicy_2;
    private static java.lang.reflect.Method $method_deleteActionConfiguration_3;
    private static java.lang.reflect.Method $method_deleteAutomation_4;
    private static java.lang.reflect.Method $method_deleteTriggerConfiguration_5;
    private static java.lang.reflect.Method $method_disableAutomation_6;
    private static java.lang.reflect.Method $method_enableAutomation_7;
    private static java.lang.reflect.Method $method_findOrCreateAutomation_8;
    private static java.lang.reflect.Method $method_getActionCapabilityType_9;
    private static java.lang.reflect.Method $method_getActionCapabilityTypes_10;
    private static java.lang.reflect.Method $method_getTriggerCapabilityTypes_11;
    private static java.lang.reflect.Method $method_triggerAutomationNow_12;

    static {
        // All lookups share one try block. If the RemoteRef probe or any interface lookup throws
        // NoSuchMethodException, useNewInvoke ends up false and every method falls back to the
        // newCall path, which needs none of the Method fields.
        try {
            // Use the reflective RemoteRef.invoke when the runtime provides it
            java.lang.Class c = RemoteRef.class;

            // The probe asks for invoke(Remote, Method, Object[], long) by exact parameter types;
            // the Method it returns is discarded, since only its existence matters.
            java.lang.Class[] params = new java.lang.Class[4];
            params[0] = Remote.class;
            params[1] = Method.class;
            params[2] = java.lang.Object[].class;
            params[3] = long.class;
            // On a runtime whose RemoteRef lacks this overload, the exception here jumps to the
            // catch before any flag or Method field is assigned.
            c.getMethod("invoke", params);

            // Set before the interface lookups, so the catch must turn it back off if any of them
            // fails.
            useNewInvoke = true;

	    // Each parameter list must match the interface signature exactly, using primitive classes
	    // such as boolean.class and long.class rather than their wrappers, or getMethod throws.
	    $method_abortAction_0 =
		AutomationServerIF.class.getMethod("abortAction", new java.lang.Class[] {
		    Dbid.class, boolean.class, long.class});

	    $method_cancelAction_1 =
		AutomationServerIF.class.getMethod("cancelAction", new java.lang.Class[] {
		    Dbid.class, boolean.class, long.class});

	    $method_cancelPolicy_2 =
		AutomationServerIF.class.getMethod("cancelPolicy", new java.lang.Class[] {
		    Dbid.class, boolean.class});

	    $method_deleteActionConfiguration_3 =
		AutomationServerIF.class.getMethod("deleteActionConfiguration", new java.lang.Class[] {
		    Dbid.class});

	    $method_deleteAutomation_4 =
		AutomationServerIF.class.getMethod("deleteAutomation", new java.lang.Class[] {
		    Dbid.class, boolean.class, boolean.class, long.class});

	    $method_deleteTriggerConfiguration_5 =
		AutomationServerIF.class.getMethod("deleteTriggerConfiguration", new java.lang.Class[] {
		    Dbid.class});

	    $method_disableAutomation_6 =
		AutomationServerIF.class.getMethod("disableAutomation", new java.lang.Class[] {
		    Dbid.class, boolean.class, boolean.class, long.class});

	    $method_enableAutomation_7 =
		AutomationServerIF.class.getMethod("enableAutomation", new java.lang.Class[] {
		    Dbid.class});

	    $method_findOrCreateAutomation_8 =
		AutomationServerIF.class.getMethod("findOrCreateAutomation", new java.lang.Class[] {
		    AutomationDescriptor.class});

	    $method_getActionCapabilityType_9 =
		AutomationServerIF.class.getMethod("getActionCapabilityType", new java.lang.Class[] {
		    int.class});

	    // A no-argument method is looked up with an empty type array.
	    $method_getActionCapabilityTypes_10 =
		AutomationServerIF.class.getMethod("getActionCapabilityTypes", new java.lang.Class[] {
		});

	    $method_getTriggerCapabilityTypes_11 =
		AutomationServerIF.class.getMethod("getTriggerCapabilityTypes", new java.lang.Class[] {
		});

	    $method_triggerAutomationNow_12 =
		AutomationServerIF.class.getMethod("triggerAutomationNow", new java.lang.Class[] {
		    Dbid.class, String.class, long.class, int.class});

        } catch (NoSuchMethodException e) {
            // Method fields assigned before a failing lookup keep their values, but with the flag
            // false no call reads them.
            useNewInvoke = false;
        }
    }

    /**
     * Leaves the inherited ref unset. Every remote method dereferences ref, so a ref must be
     * supplied before any call, as happens when RMI deserializes a stub.
     */
    public AutomationServer_Stub() {
	super();
    }

    /**
     * Binds the stub to the given reference, through which every method sends its call.
     */
    public AutomationServer_Stub(RemoteRef ref) {
	super(ref);
    }

    /**
     * Sends the action id, wait flag and timeout unchanged and returns the server's String reply;
     * nothing is checked locally, so a null actionId is sent as null.
     */
    public String abortAction(Dbid actionId, boolean waitUntilCompletion, long timeout)
	throws RemoteException
    {
	// The outer try funnels exceptions from both paths. RuntimeException and RemoteException are
	// rethrown as they are. Any other checked Exception, including one thrown by the remote
	// implementation and rethrown by ref.invoke, becomes UnexpectedException, because this
	// interface method declares only RemoteException.
	try {
            Object result;
            if (useNewInvoke) {
                // The primitives are boxed for the Object[] argument list, the boolean as one of
                // the shared Boolean constants. The trailing long is the operation hash that
                // RemoteRef.invoke takes to identify the method on the receiving side, so it must
                // stay paired with $method_abortAction_0.
                result = ref.invoke(this, $method_abortAction_0, new java.lang.Object[] {actionId, waitUntilCompletion ? Boolean.TRUE : Boolean.FALSE, new Long(timeout)}, -5542349694237911610L);
            } else {
                // Older path: the number 0 selects the abortAction entry of the operations table.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    // Arguments are written in declaration order, with writeObject for objects and
                    // typed writes for primitives. The reader on the other end reads the same
                    // types in the same order, so no value can be reordered or retyped on one side
                    // alone.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(actionId);
                    out.writeBoolean(waitUntilCompletion);
                    out.writeLong(timeout);
                } catch (java.io.IOException e) {
                    // Only write failures are wrapped as MarshalException; failures inside
                    // ref.invoke are not caught here and reach the outer handlers.
                    throw new MarshalException("error marshalling arguments", e);
                }
                // Sends the call and waits for the reply; an exception returned by the server is
                // thrown from here.
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    // Reads exactly one object, the return value; it may be null, which passes the
                    // String cast below.
                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    // Releases the call whether or not the read succeeded, so a failed read still
                    // ends as UnmarshalException after done has run.
                    ref.done(call);
                }
            }
	    // A reply of another type fails here with ClassCastException, which the first catch
	    // rethrows unchanged.
	    return (java.lang.String) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Same argument layout and reply type as abortAction, but with its own Method, hash and
     * operation number 1. Because the layouts match, mixing these with abortAction's would run the
     * wrong server method with arguments that still decode.
     */
    public String cancelAction(Dbid actionId, boolean waitUntilCompletion, long timeout)
	throws RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                result = ref.invoke(this, $method_cancelAction_1, new java.lang.Object[] {actionId, waitUntilCompletion ? Boolean.TRUE : Boolean.FALSE, new Long(timeout)}, 6680873482447364917L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(actionId);
                    out.writeBoolean(waitUntilCompletion);
                    out.writeLong(timeout);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (java.lang.String) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Two-value call under operation 2: only the job id and the wait flag are sent, with no
     * timeout.
     */
    public String cancelPolicy(Dbid jobId, boolean waitUntilCompletion)
	throws RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                result = ref.invoke(this, $method_cancelPolicy_2, new java.lang.Object[] {jobId, waitUntilCompletion ? Boolean.TRUE : Boolean.FALSE}, 4397149850281240984L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(jobId);
                    out.writeBoolean(waitUntilCompletion);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (java.lang.String) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Void call: neither path reads a reply.
     */
    public void deleteActionConfiguration(Dbid actionId)
	throws InvalidActionException, RemoteException
    {
	try {
            if (useNewInvoke) {
                // The return value of invoke is discarded, since the interface method returns
                // void.
                ref.invoke(this, $method_deleteActionConfiguration_3, new java.lang.Object[] {actionId}, 5119591407633302830L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(actionId);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // With no reply stream to read, done follows invoke directly.
                ref.done(call);
            }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (InvalidActionException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Returns the server's String reply; automationId, both flags and the timeout are passed
     * through without local checks.
     */
    public String deleteAutomation(Dbid automationId, boolean deleteRelatedData, boolean killRunningActions, long timeout)
	throws RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                // Each boolean is boxed separately, and the order is deleteRelatedData then killRunningActions.
                // Swapping them would silently exchange the two flags on the server.
                result = ref.invoke(this, $method_deleteAutomation_4, new java.lang.Object[] {automationId, deleteRelatedData ? Boolean.TRUE : Boolean.FALSE, killRunningActions ? Boolean.TRUE : Boolean.FALSE, new Long(timeout)}, -2985614722822481498L);
            } else {
                // Operation 4 has the same argument layout as disableAutomation's operation 6, so
                // a wrong number here would still decode on the other side.
                RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(automationId);
                    // Order is deleteRelatedData then killRunningActions. Both are written as plain booleans, so
                    // a swap would not be detected on the wire.
                    out.writeBoolean(deleteRelatedData);
                    out.writeBoolean(killRunningActions);
                    out.writeLong(timeout);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (java.lang.String) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Mirrors deleteActionConfiguration for triggers: a void call under operation 5, with
     * InvalidTriggerException passed through instead of wrapped.
     */
    public void deleteTriggerConfiguration(Dbid triggerId)
	throws InvalidTriggerException, RemoteException
    {
	try {
            if (useNewInvoke) {
                ref.invoke(this, $method_deleteTriggerConfiguration_5, new java.lang.Object[] {triggerId}, 8759013039144537618L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(triggerId);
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
	} catch (InvalidTriggerException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Same four-value layout as deleteAutomation, with disableRelatedData in the second slot and
     * killRunningActions in the third; both are plain booleans, so only the order of the writes
     * keeps them apart.
     */
    public String disableAutomation(Dbid automationId, boolean disableRelatedData, boolean killRunningActions, long timeout)
	throws RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                result = ref.invoke(this, $method_disableAutomation_6, new java.lang.Object[] {automationId, disableRelatedData ? Boolean.TRUE : Boolean.FALSE, killRunningActions ? Boolean.TRUE : Boolean.FALSE, new Long(timeout)}, 1918642387037421946L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(automationId);
                    out.writeBoolean(disableRelatedData);
                    out.writeBoolean(killRunningActions);
                    out.writeLong(timeout);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (java.lang.String) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Single-argument call under operation 7, returning the server's String reply.
     */
    public String enableAutomation(Dbid automationId)
	throws RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                result = ref.invoke(this, $method_enableAutomation_7, new java.lang.Object[] {automationId}, -6309311672586480884L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(automationId);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (java.lang.String) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Sends the whole descriptor as one object, so AutomationDescriptor and everything it holds
     * must be serializable or the call fails with MarshalException. The reply is cast to Dbid, and
     * InvalidAutomationException from the server passes through unwrapped.
     */
    public Dbid findOrCreateAutomation(AutomationDescriptor automationDesc)
	throws InvalidAutomationException, RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                result = ref.invoke(this, $method_findOrCreateAutomation_8, new java.lang.Object[] {automationDesc}, -1946082256143101258L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(automationDesc);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (com.hp.clay.Dbid) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (InvalidAutomationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * The int is boxed as an Integer for the reflective path and written with writeInt on the
     * older one; any value, including a negative one, is sent unchanged and left to the server to
     * interpret.
     */
    public ActionCapabilityType getActionCapabilityType(int type)
	throws RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                result = ref.invoke(this, $method_getActionCapabilityType_9, new java.lang.Object[] {new Integer(type)}, 4793000488816296308L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(type);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (com.galsatix.netmgmt.automation.util.ActionCapabilityType) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Returns a raw List whose element types are not checked here, so a caller that casts an
     * element gets ClassCastException only when it reads that element.
     */
    public List getActionCapabilityTypes()
	throws RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                // A no-argument method passes null rather than an empty array as its argument
                // list.
                result = ref.invoke(this, $method_getActionCapabilityTypes_10, null, 7148606677262054636L);
            } else {
                // Nothing is written to the output stream because there are no arguments, so the
                // call goes straight to invoke.
                RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (java.util.List) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Same pattern as getActionCapabilityTypes, under operation 11 and its own hash.
     */
    public List getTriggerCapabilityTypes()
	throws RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                result = ref.invoke(this, $method_getTriggerCapabilityTypes_11, null, 5350689609399372009L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    return (java.util.List) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    /**
     * Sends four values in order, automationId and creatorUsername as objects, then timeout as a
     * long and priority as an int. It returns the server's String reply, and
     * InvalidAutomationException passes through unwrapped.
     */
    public String triggerAutomationNow(Dbid automationId, String creatorUsername, long timeout, int priority)
	throws InvalidAutomationException, RemoteException
    {
	try {
            Object result;
            if (useNewInvoke) {
                // timeout is boxed as a Long and priority as an Integer. creatorUsername is sent as an
                // object and may be null.
                result = ref.invoke(this, $method_triggerAutomationNow_12, new java.lang.Object[] {automationId, creatorUsername, new Long(timeout), new Integer(priority)}, -3763563215710494602L);
            } else {
                // Operation 12, the last entry of the operations table.
                RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(automationId);
                    // creatorUsername is written with writeObject, so a null String is sent and received
                    // as null.
                    out.writeObject(creatorUsername);
                    // The long must be written before the int: the receiving side reads by type
                    // and position, so swapping them would misread eight bytes and four bytes.
                    out.writeLong(timeout);
                    out.writeInt(priority);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();

                    result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
	    // A null reply is returned as null; a reply of any other type than String ends in
	    // ClassCastException, rethrown unchanged.
	    return (java.lang.String) result;
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (InvalidAutomationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
