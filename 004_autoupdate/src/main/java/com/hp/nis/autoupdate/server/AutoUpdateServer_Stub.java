/*
 * Client-side RMI proxy for AutoUpdateServerIF: each interface method sends its arguments through
 * the RemoteRef inherited from RemoteStub and returns the decoded reply. The static initializer
 * picks one of two wire protocols once per class load, and for the newer one it caches a
 * reflective Method per operation; every method then branches on useNewInvoke. On the newer path a
 * call is a single ref.invoke with boxed arguments and a per-method hash. On the older path a
 * RemoteCall is opened by operation index, arguments are written in declaration order, the call is
 * invoked, the return is read, and ref.done releases the call. All methods map failures to
 * RemoteException subtypes in the same way.
 */
package com.hp.nis.autoupdate.server;

public final class AutoUpdateServer_Stub extends java.rmi.server.RemoteStub implements com.hp.nis.autoupdate.server.AutoUpdateServerIF, java.rmi.Remote
{
  /**
   * Stub instances are serialized when they are handed to clients, so this value must stay fixed
   * for both ends to agree on the class.
   */
  private static final long serialVersionUID = 2;
  
  /**
   * Set only by the static initializer. It stays true only if the probe and every interface lookup
   * succeeded, because any NoSuchMethodException resets it to false.
   */
  private static boolean useNewInvoke;
  /**
   * The cached Method handles are read only on the useNewInvoke branch, so they may stay null when
   * the older protocol is chosen.
   */
  private static java.lang.reflect.Method applyUpdatesMethod;
  private static java.lang.reflect.Method downloadUpdatesFileMethod;
  private static java.lang.reflect.Method getPatchInfoMethod;
  private static java.lang.reflect.Method getServerIpAddressMethod;
  private static java.lang.reflect.Method getUpdatesMethod;
  private static java.lang.reflect.Method getUpdatesHistoryMethod;
  private static java.lang.reflect.Method getUpdatesLocalMethod;
  /**
   * The Class caches are filled lazily by the ternaries below, so each class name goes through
   * loadClass at most once even though the interface appears in seven lookups.
   */
  static java.lang.Class remoteRefClass;
  static java.lang.Class remoteClass;
  static java.lang.Class methodClass;
  static java.lang.Class objectArrayClass;
  static java.lang.Class autoUpdateServerIFClass;
  static java.lang.Class vectorClass;
  static java.lang.Class stringClass;
  
  static
  {
    // A NoSuchMethodException from the probe or from any of the seven interface lookups lands in
    // the single catch, so a true useNewInvoke guarantees that every Method field is non-null.
    try
    {
      // The 1.2 stub protocol is used only if RemoteRef has invoke(Remote, Method, Object[], long)
      ((remoteRefClass != null) ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).
                                                              getMethod("invoke", new java.lang.Class[]
                                                                        {
                                                                          (remoteClass != null) ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")),
                                                                          (methodClass != null) ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")),
                                                                          (objectArrayClass != null) ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")),
                                                                          long.class
                                                                        });
      // This is set before the interface lookups run; a lookup that fails afterwards still drops
      // back to the older protocol through the catch.
      useNewInvoke = true;
      // The parameter types must match the interface declaration exactly (Vector, long, String,
      // boolean), or getMethod throws and the whole stub falls back.
      applyUpdatesMethod = ((autoUpdateServerIFClass != null) ? autoUpdateServerIFClass :
                                                                (autoUpdateServerIFClass = loadClass("com.hp.nis.autoupdate.server.AutoUpdateServerIF"))
                           ).getMethod("applyUpdates", new java.lang.Class[]
                           {
                             (vectorClass != null) ? vectorClass : (vectorClass = loadClass("java.util.Vector")),
                             long.class,
                             (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                             boolean.class
                           });
      downloadUpdatesFileMethod = ((autoUpdateServerIFClass != null) ? autoUpdateServerIFClass :
                                                                       (autoUpdateServerIFClass = loadClass("com.hp.nis.autoupdate.server.AutoUpdateServerIF"))
                                  ).getMethod("downloadUpdatesFile", new java.lang.Class[]
                                  {
                                    long.class
                                  });
      // getPatchInfo takes no arguments, so it is looked up with an empty parameter array.
      getPatchInfoMethod = ((autoUpdateServerIFClass != null) ? autoUpdateServerIFClass :
                                                                (autoUpdateServerIFClass = loadClass("com.hp.nis.autoupdate.server.AutoUpdateServerIF"))
                           ).getMethod("getPatchInfo", new java.lang.Class[0]);
      getServerIpAddressMethod = ((autoUpdateServerIFClass != null) ? autoUpdateServerIFClass :
                                                                      (autoUpdateServerIFClass = loadClass("com.hp.nis.autoupdate.server.AutoUpdateServerIF"))
                                 ).getMethod("getServerIpAddress", new java.lang.Class[]
                                 {
                                   long.class
                                 });
      getUpdatesMethod = ((autoUpdateServerIFClass != null) ? autoUpdateServerIFClass :
                                                              (autoUpdateServerIFClass = loadClass("com.hp.nis.autoupdate.server.AutoUpdateServerIF"))
                         ).getMethod("getUpdates", new java.lang.Class[]
                         {
                           long.class
                         });
      getUpdatesHistoryMethod = ((autoUpdateServerIFClass != null) ? autoUpdateServerIFClass :
                                                                     (autoUpdateServerIFClass = loadClass("com.hp.nis.autoupdate.server.AutoUpdateServerIF"))
                                ).getMethod("getUpdatesHistory", new java.lang.Class[]
                                {
                                  long.class
                                });
      getUpdatesLocalMethod = ((autoUpdateServerIFClass != null) ? autoUpdateServerIFClass :
                                                                   (autoUpdateServerIFClass = loadClass("com.hp.nis.autoupdate.server.AutoUpdateServerIF"))
                               ).getMethod("getUpdatesLocal", new java.lang.Class[]
                               {
                                 long.class,
                                 (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))
                               });
    }
    catch(java.lang.NoSuchMethodException e)
    {
      // Older protocol: calls go through newCall/invoke/done with the operations table and
      // interfaceHash.
      useNewInvoke = false;
    }
  }
  
  /**
   * Passed with the operation index to newCall on the older path; the receiving side must use the
   * same value or it rejects the call.
   */
  private static final long interfaceHash = -8787999167830920082L;
  /**
   * The order of this table is significant, because the index given to newCall selects the entry.
   * applyUpdates is 0, downloadUpdatesFile 1 and so on up to getUpdatesLocal at 6, so reordering
   * entries would route calls to the wrong operation.
   */
  private static final java.rmi.server.Operation[] operations = {
    new java.rmi.server.Operation("void applyUpdates(java.util.Vector, long, java.lang.String, boolean)"),
    new java.rmi.server.Operation("int downloadUpdatesFile(long)"),
    new java.rmi.server.Operation("java.lang.String getPatchInfo()"),
    new java.rmi.server.Operation("java.lang.String getServerIpAddress(long)"),
    new java.rmi.server.Operation("java.util.Vector getUpdates(long)"),
    new java.rmi.server.Operation("java.util.Vector getUpdatesHistory(long)"),
    new java.rmi.server.Operation("java.util.Vector getUpdatesLocal(long, java.lang.String)") };
  
  /**
   * ref is not set here; RemoteObject's deserialization fills it in when a stub arrives over the
   * wire.
   */
  public AutoUpdateServer_Stub()
  {}
  
  /**
   * Wraps the given remote reference, which every method below uses through the inherited ref
   * field.
   */
  public AutoUpdateServer_Stub(java.rmi.server.RemoteRef ref)
  {
    super(ref);
  }
  
  /**
   * For the void applyUpdates, the newer path ignores invoke's result and the older path reads no
   * return stream.
   */
  public void applyUpdates(java.util.Vector updateList, long clientID, java.lang.String userName, boolean downloadFirst) throws java.rmi.RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        // The primitives are boxed because the argument array holds Objects; the trailing long is
        // the method hash that the 1.2 protocol uses to identify the method.
        ref.invoke(this, applyUpdatesMethod, new java.lang.Object[]
                           {
                             updateList,
                             new java.lang.Long(clientID),
                             userName,
                             (downloadFirst) ? Boolean.TRUE : Boolean.FALSE
                           }, -4492358877051064480L);
      }
      else
      {
        // Operation index 0 selects applyUpdates in the operations table.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
        try
        {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeObject(updateList);
          out.writeLong(clientID);
          out.writeObject(userName);
          // The write order (Vector, long, String, boolean) must match the order in which the
          // receiving side reads the arguments.
          out.writeBoolean(downloadFirst);
        }
        catch(java.io.IOException e)
        {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        // No return value is read, so done is called straight after invoke rather than from a
        // finally block.
        ref.invoke(call);
        ref.done(call);
      }
      return;
    }
    catch(java.lang.RuntimeException re)
    {
      // Runtime exceptions and RemoteExceptions pass through unchanged, so callers see only the
      // exceptions the interface declares.
      throw re;
    }
    catch(java.rmi.RemoteException re)
    {
      throw re;
    }
    catch(java.lang.Exception e)
    {
      // Any other checked exception, such as an Exception surfaced by ref.invoke, is wrapped so
      // the method still throws only RemoteException subtypes.
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Resolves a class by name for the static initializer. A missing class becomes
   * NoClassDefFoundError, an Error the NoSuchMethodException catch does not intercept, so class
   * initialization fails instead of falling back.
   */
  static java.lang.Class loadClass(java.lang.String className)
  {
    try
    {
      return java.lang.Class.forName(className);
    }
    catch(java.lang.ClassNotFoundException ex)
    {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }
  
  /**
   * Returns the int result: on the newer path it comes back boxed as an Integer and is unboxed; on
   * the older path it is read with readInt.
   */
  public int downloadUpdatesFile(long clientID) throws java.rmi.RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        java.lang.Object result = ref.invoke(this, downloadUpdatesFileMethod, new java.lang.Object[]
                                               {
                                                 new java.lang.Long(clientID)
                                               }, -1056300293961024818L);
        return ((java.lang.Integer)result).intValue();
      }
      // Operation index 1 selects downloadUpdatesFile.
      java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
      try
      {
        java.io.ObjectOutput out = call.getOutputStream();
        out.writeLong(clientID);
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      int result;
      try
      {
        java.io.ObjectInput in = call.getInputStream();
        result = in.readInt();
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
      return result;
    }
    catch(java.lang.RuntimeException e)
    {
      throw e;
    }
    catch(java.rmi.RemoteException e)
    {
      throw e;
    }
    catch(java.lang.Exception ex)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * With no arguments, the newer path passes null as the argument array and the older path writes
   * nothing before invoking.
   */
  public java.lang.String getPatchInfo() throws java.rmi.RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        java.lang.Object result = ref.invoke(this, getPatchInfoMethod, null, 2414937768498445819L);
        return (java.lang.String)result;
      }
      // Operation index 2 selects getPatchInfo.
      java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
      ref.invoke(call);
      java.lang.String result;
      try
      {
        java.io.ObjectInput in = call.getInputStream();
        result = (java.lang.String)in.readObject();
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch(java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
      return result;
    }
    catch(java.lang.RuntimeException e)
    {
      throw e;
    }
    catch(java.rmi.RemoteException e)
    {
      throw e;
    }
    catch(java.lang.Exception ex)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Same shape as downloadUpdatesFile, but the String reply is read as an object and cast.
   */
  public java.lang.String getServerIpAddress(long clientID) throws java.rmi.RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        java.lang.Object result = ref.invoke(this, getServerIpAddressMethod, new java.lang.Object[]
                                               {
                                                 new java.lang.Long(clientID)
                                               }, -4440429176726360860L);
        return (java.lang.String)result;
      }
      // Operation index 3 selects getServerIpAddress.
      java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
      try
      {
        java.io.ObjectOutput out = call.getOutputStream();
        out.writeLong(clientID);
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      java.lang.String result;
      try
      {
        java.io.ObjectInput in = call.getInputStream();
        result = (java.lang.String)in.readObject();
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch(java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
      return result;
    }
    catch(java.lang.RuntimeException e)
    {
      throw e;
    }
    catch(java.rmi.RemoteException e)
    {
      throw e;
    }
    catch(java.lang.Exception ex)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * The Vector reply is cast from the deserialized object on both paths.
   */
  public java.util.Vector getUpdates(long clientID) throws java.rmi.RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        java.lang.Object result = ref.invoke(this, getUpdatesMethod, new java.lang.Object[]
                                             {
                                               new java.lang.Long(clientID)
                                             }, -7893612872699650815L);
        return (java.util.Vector)result;
      }
      // Operation index 4 selects getUpdates.
      java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
      try
      {
        java.io.ObjectOutput out = call.getOutputStream();
        out.writeLong(clientID);
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      java.util.Vector result;
      try
      {
        java.io.ObjectInput in = call.getInputStream();
        result = (java.util.Vector)in.readObject();
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch(java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
      return result;
    }
    catch(java.lang.RuntimeException e)
    {
      throw e;
    }
    catch(java.rmi.RemoteException e)
    {
      throw e;
    }
    catch(java.lang.Exception ex)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  public java.util.Vector getUpdatesHistory(long clientID) throws java.rmi.RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        java.lang.Object result = ref.invoke(this, getUpdatesHistoryMethod, new java.lang.Object[]
                                             {
                                               new java.lang.Long(clientID)
                                             }, 1103900962157476591L);
        return (java.util.Vector)result;
      }
      // Operation index 5 selects getUpdatesHistory.
      java.rmi.server.RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
      try
      {
        java.io.ObjectOutput out = call.getOutputStream();
        out.writeLong(clientID);
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      java.util.Vector result;
      try
      {
        java.io.ObjectInput in = call.getInputStream();
        result = (java.util.Vector)in.readObject();
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch(java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
      return result;
    }
    catch(java.lang.RuntimeException e)
    {
      throw e;
    }
    catch(java.rmi.RemoteException e)
    {
      throw e;
    }
    catch(java.lang.Exception ex)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * The only Vector-returning call with a second argument; the path string travels after the
   * client id on both paths.
   */
  public java.util.Vector getUpdatesLocal(long clientID, java.lang.String path) throws java.rmi.RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        java.lang.Object result = ref.invoke(this, getUpdatesLocalMethod, new java.lang.Object[]
                                               {
                                                 new java.lang.Long(clientID),
                                                 path
                                               }, -8488585501815929248L);
        return (java.util.Vector)result;
      }
      // Operation index 6 selects getUpdatesLocal.
      java.rmi.server.RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
      try
      {
        java.io.ObjectOutput out = call.getOutputStream();
        // The long must be written before the path object, in the same order the receiving side
        // reads them.
        out.writeLong(clientID);
        out.writeObject(path);
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      java.util.Vector result;
      try
      {
        java.io.ObjectInput in = call.getInputStream();
        result = (java.util.Vector)in.readObject();
      }
      catch(java.io.IOException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      catch(java.lang.ClassNotFoundException e)
      {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        ref.done(call);
      }
      return result;
    }
    catch(java.lang.RuntimeException e)
    {
      throw e;
    }
    catch(java.rmi.RemoteException e)
    {
      throw e;
    }
    catch(java.lang.Exception ex)
    {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
}
