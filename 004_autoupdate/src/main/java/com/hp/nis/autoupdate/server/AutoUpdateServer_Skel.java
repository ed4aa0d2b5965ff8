/*
 * Dispatches incoming remote calls to an AutoUpdateServer: it resolves which operation was
 * requested, reads that operation's arguments from the call's input stream, invokes the matching
 * server method and writes any return value to the result stream. Operations are numbered 0 to 6
 * in the order of the operations array, and each switch case must read arguments in the same order
 * and types the caller wrote them. Failures reading arguments become UnmarshalException and
 * failures writing the result become MarshalException, while exceptions thrown by the server
 * method itself leave dispatch unchanged.
 */
package com.hp.nis.autoupdate.server;

public final class AutoUpdateServer_Skel implements java.rmi.server.Skeleton {
    /**
     * The index in this array is the operation number dispatch switches on, so its order must
     * match the case labels below.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void applyUpdates(java.util.Vector, long, java.lang.String, boolean)"),
	new java.rmi.server.Operation("int downloadUpdatesFile(long)"),
	new java.rmi.server.Operation("java.lang.String getPatchInfo()"),
	new java.rmi.server.Operation("java.lang.String getServerIpAddress(long)"),
	new java.rmi.server.Operation("java.util.Vector getUpdates(long)"),
	new java.rmi.server.Operation("java.util.Vector getUpdatesHistory(long)"),
	new java.rmi.server.Operation("java.util.Vector getUpdatesLocal(long, java.lang.String)")
    };
    
    /**
     * Compared with the hash sent alongside a numbered operation, so both sides must agree on the
     * whole interface before any call runs.
     */
    private static final long interfaceHash = -8787999167830920082L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy so callers cannot change the shared table.
	return operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by its own hash, which is mapped to an
	// index here; a non-negative opnum must come with the interface hash instead.
	if (opnum < 0) {
	    if (hash == -4492358877051064480L) {
		opnum = 0;
	    } else if (hash == -1056300293961024818L) {
		opnum = 1;
	    } else if (hash == 2414937768498445819L) {
		opnum = 2;
	    } else if (hash == -4440429176726360860L) {
		opnum = 3;
	    } else if (hash == -7893612872699650815L) {
		opnum = 4;
	    } else if (hash == 1103900962157476591L) {
		opnum = 5;
	    } else if (hash == -8488585501815929248L) {
		opnum = 6;
	    } else {
		// Unknown method hashes are rejected before the server object is touched.
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// obj must be an AutoUpdateServer; any other Remote fails this cast with ClassCastException.
	AutoUpdateServer server = (AutoUpdateServer) obj;
	switch (opnum) {
	case 0: // applyUpdates(java.util.Vector, long, java.lang.String, boolean)
	{
	    java.util.Vector $param_Vector_1;
	    long $param_long_2;
	    java.lang.String $param_String_3;
	    boolean $param_boolean_4;
	    // Arguments are read in declared parameter order, primitives with readLong or readBoolean
	    // and objects with readObject plus a cast.
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_Vector_1 = (java.util.Vector) in.readObject();
		$param_long_2 = in.readLong();
		$param_String_3 = (java.lang.String) in.readObject();
		$param_boolean_4 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Releasing in finally frees the input stream even when unmarshalling fails, and always
		// before the server method runs.
		call.releaseInputStream();
	    }
	    server.applyUpdates($param_Vector_1, $param_long_2, $param_String_3, $param_boolean_4);
	    try {
		// A void method still opens the result stream with success true so the caller sees a
		// normal return.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 1: // downloadUpdatesFile(long)
	{
	    long $param_long_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // Exceptions from the server method propagate out of dispatch instead of being wrapped as
	    // marshalling errors.
	    int $result = server.downloadUpdatesFile($param_long_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeInt($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 2: // getPatchInfo()
	{
	    // No arguments to read, so the input stream is released at once.
	    call.releaseInputStream();
	    java.lang.String $result = server.getPatchInfo();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 3: // getServerIpAddress(long)
	{
	    long $param_long_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    java.lang.String $result = server.getServerIpAddress($param_long_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 4: // getUpdates(long)
	{
	    long $param_long_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    java.util.Vector $result = server.getUpdates($param_long_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 5: // getUpdatesHistory(long)
	{
	    long $param_long_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_long_1 = in.readLong();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    java.util.Vector $result = server.getUpdatesHistory($param_long_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	case 6: // getUpdatesLocal(long, java.lang.String)
	{
	    long $param_long_1;
	    java.lang.String $param_String_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// The long is read before the String, matching the parameter order of getUpdatesLocal.
		$param_long_1 = in.readLong();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    java.util.Vector $result = server.getUpdatesLocal($param_long_1, $param_String_2);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	    
	default:
	    // Any opnum above 6 passed in directly by the caller ends here.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
