/*
 * Client-side proxy for the remote fwuServerInt interface: each interface method packs its
 * arguments, sends them through the RemoteRef held by RemoteStub, and turns the reply back into
 * the declared return type. The static initializer runs once per class load, resolves one
 * reflective Method per interface method, and sets useNewInvoke to choose between two wire
 * protocols. With useNewInvoke set, a call is a single RemoteRef.invoke carrying the Method, an
 * Object[] of boxed arguments and a per-method hash. Otherwise each call runs newCall (operation
 * index plus interfaceHash), writes arguments, invoke, reads any result, then done. Both paths
 * share one exception translation, so callers only ever see RuntimeException, RemoteException or
 * UnexpectedException.
 */
package com.hp.nis.fwu.server;

import com.hp.clay.Dbid;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;

import java.io.IOException;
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
import java.util.HashMap;
import java.util.Vector;

/**
 * Stands in for the server object on the caller's side; it holds no state of its own beyond the
 * inherited ref, so one instance can serve any number of calls, with all call dispatch decided by
 * the static fields below.
 */
public final class fwuServerImpl_Stub extends RemoteStub implements fwuServerInt, Remote {
    /**
     * Signature table for the older protocol: each stub method passes its own position here (0 to
     * 22) as the operation number to newCall, so the order must match what the receiving side
     * dispatches on; inserting or reordering an entry would route calls to the wrong server
     * method. The two writeToFwuPropertyDB entries at 21 and 22 differ only by parameter type, so
     * only their index tells them apart.
     */
    private static final Operation[] operations = {
	new Operation("void FwuUpdateSchedule(java.lang.String)"),
	new Operation("void FwuUpdateSchedules(java.util.Vector)"),
	new Operation("boolean addSoftwareUpdateEntry(java.lang.String, com.hp.jcore.util.PropertyDB)"),
	new Operation("boolean deleteFwuUpdateSchedule(java.lang.String)"),
	new Operation("boolean deleteFwuUpdateScheduleByIp(java.lang.String)"),
	new Operation("boolean deleteSoftwareUpdateEntry(java.lang.String, java.lang.String, java.lang.String)"),
	new Operation("void download_Galsatix_firmwareFile()"),
	new Operation("boolean editSoftwareUpdateEntry(java.lang.String, com.hp.jcore.util.PropertyDB, java.lang.String, java.lang.String)"),
	new Operation("java.lang.String getAvailableVersions(java.lang.String, int)[]"),
	new Operation("com.hp.jcore.util.PropertyDB getCustomPRPDb()"),
	new Operation("java.util.Vector getDependentImageNode(java.lang.String, int, java.lang.String)"),
	new Operation("java.util.HashMap getFirmwarePackage()"),
	new Operation("java.lang.String getFwuScheduleStatus(java.lang.String)"),
	new Operation("java.lang.String getFwuScheduleStatusByIp(java.lang.String)"),
	new Operation("com.hp.jcore.util.PropertyDB getFwuSchedules()"),
	new Operation("com.hp.jcore.util.PropertyDB getFwuVersionsPropertyDb(int)"),
	new Operation("com.hp.jcore.util.PropertyDB getModelnamesSupportedforPrptool()"),
	new Operation("com.hp.jcore.util.PropertyDB getModelsFirmware()"),
	new Operation("long getNextScheduleNumber(int)"),
	new Operation("boolean isLatestVersion(com.hp.nis.model.InterconnectDevice, java.lang.String)"),
	new Operation("void requestDeviceInfo(com.hp.clay.Dbid[], long, java.lang.String)"),
	new Operation("boolean writeToFwuPropertyDB(com.hp.jcore.util.PropertyDB)"),
	new Operation("boolean writeToFwuPropertyDB(java.util.Vector)")
    };
    
    /**
     * Sent with every newCall on the older protocol to identify this interface's method set; the
     * receiving side must use the same value, so it has to change together with the operations
     * table and the interface.
     */
    private static final long interfaceHash = -4514730494241353672L;
    
    /**
     * RemoteStub is serializable and stubs travel to clients in serialized form, so a stub
     * instance written with one value cannot be read by a class declaring another.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Starts false; ends true only if the probe for the newer RemoteRef.invoke and all 23 method
     * lookups in the static block succeed. Every stub method reads it on each call to pick its
     * branch.
     */
    private static boolean useNewInvoke;
    /**
     * One Method per interface method, in the same order as operations, passed to ref.invoke on
     * the newer path only; if useNewInvoke is false these may be null or partly filled and are
     * never read.
     */
    private static java.lang.reflect.Method $method_FwuUpdateSchedule_0;
    private static java.lang.reflect.Method $method_FwuUpdateSchedules_1;
    private static java.lang.reflect.Method $method_addSoftwareUpdateEntry_2;
    private static java.lang.reflect.Method $method_deleteFwuUpdateSchedule_3;
    private static java.lang.reflect.Method $method_deleteFwuUpdateScheduleByIp_4;
    private static java.lang.reflect.Method $method_deleteSoftwareUpdateEntry_5;
    private static java.lang.reflect.Method $method_download_Galsatix_firmwareFile_6;
    private static java.lang.reflect.Method $method_editSoftwareUpdateEntry_7;
    private static java.lang.reflect.Method $method_getAvailableVersions_8;
    private static java.lang.reflect.Method $method_getCustomPRPDb_9;
    private static java.lang.reflect.Method $method_getDependentImageNode_10;
    private static java.lang.reflect.Method $method_getFirmwarePackage_11;
    private static java.lang.reflect.Method $method_getFwuScheduleStatus_12;
    private static java.lang.reflect.Method $method_getFwuScheduleStatusByIp_13;
    private static java.lang.reflect.Method $method_getFwuSchedules_14;
    private static java.lang.reflect.Method $method_getFwuVersionsPropertyDb_15;
    private static java.lang.reflect.Method $method_getModelnamesSupportedforPrptool_16;
    private static java.lang.reflect.Method $method_getModelsFirmware_17;
    private static java.lang.reflect.Method $method_getNextScheduleNumber_18;
    private static java.lang.reflect.Method $method_isLatestVersion_19;
    private static java.lang.reflect.Method $method_requestDeviceInfo_20;
    /**
     * Two overloads of writeToFwuPropertyDB get separate Method objects and separate hashes,
     * resolved by their PropertyDB and Vector parameter types respectively.
     */
    private static java.lang.reflect.Method $method_writeToFwuPropertyDB_21;
    private static java.lang.reflect.Method $method_writeToFwuPropertyDB_22;
    
    /**
     * Class caches filled lazily inside the static block with the pattern "field != null ? field :
     * (field = loadClass(name))", so each class name is loaded at most once however many
     * signatures mention it.
     */
    static Class classRemote;
    static Class classFwuServerInt;
    static Class classMethod;
    static Class classRemoteRef;
    static Class classString;
    static Class classVector;
    static Class classPropertyDB;
    static Class classInterconnectDevice;
    /**
     * JVM array descriptor syntax "[L...;" is used because Class.forName needs that form to return
     * an array class; a plain class name would give Dbid itself and the requestDeviceInfo lookup
     * would not match.
     */
    static Class arrayDbid;
    /**
     * Object[] class is needed only to describe the parameter list of the newer RemoteRef.invoke
     * during the probe.
     */
    static Class arrayObject;
    
    static {
	// Any NoSuchMethodException in this block, from the probe or from a later interface lookup,
	// lands in the catch and selects the older protocol; loadClass failures throw
	// NoClassDefFoundError instead, which this catch does not handle, so a missing class makes
	// class initialization of the stub fail.
	try {
	    // Probe for the JDK 1.2 style RemoteRef.invoke; fall back to the 1.1 protocol if absent
	    (
		   classRemoteRef != null ? 
		 classRemoteRef : 
		 (
		   classRemoteRef 
		   = loadClass("java.rmi.server.RemoteRef")
		   )
		   ).getMethod(
			       "invoke", 
			       (new Class[]
				   {
				        classRemote != null ? 
					 classRemote : 
					 (
					  classRemote 
					  = loadClass("java.rmi.Remote")
					  ),
					    classMethod != null ? 
					    classMethod : 
					    (
					     classMethod 
					     = loadClass("java.lang.reflect.Method")
					     ),
					       arrayObject != null ? 
					       arrayObject : 
					       (
						arrayObject 
						= loadClass("[Ljava.lang.Object;")
						),
						  long.class
						  })
			       );
	    // Set before the interface lookups rather than after; if one of them throws
	    // NoSuchMethodException the catch resets it to false, so the newer path is used only when
	    // every Method below was found.
	    useNewInvoke = true;
	    // Lookups go through the interface class, so each Method names the interface declaration
	    // that ref.invoke is asked to call, with parameter classes that must match the declared
	    // signature exactly.
	    $method_FwuUpdateSchedule_0 =
					    (
					      classFwuServerInt != null ? 
					    classFwuServerInt : 
					    (
					      classFwuServerInt 
					      = loadClass("com.hp.nis.fwu.server.fwuServerInt")
					      )
					      ).getMethod(
									       "FwuUpdateSchedule", 
									       (new Class[]
										   {
										        classString != null ? 
										    classString : 
										    (
										      classString 
										      = loadClass("java.lang.String")
										      )
										      })
									       );
	    // Vector here is the raw class; getMethod matches on the erased parameter type, so
	    // generics in the interface would not change this lookup.
	    $method_FwuUpdateSchedules_1 =
					     (
					       classFwuServerInt != null ? 
					     classFwuServerInt : 
					     (
					       classFwuServerInt 
					       = loadClass("com.hp.nis.fwu.server.fwuServerInt")
					       )
					       ).getMethod(
									        "FwuUpdateSchedules", 
									        (new Class[]
										    {
											 classVector != null ? 
										     classVector : 
										     (
										       classVector 
										       = loadClass("java.util.Vector")
										       )
										       })
									        );
	    // Parameter classes are listed in declaration order, String then PropertyDB; swapping them
	    // would make getMethod fail and switch the whole stub to the older protocol.
	    $method_addSoftwareUpdateEntry_2 =
						 (
						   classFwuServerInt != null ? 
						 classFwuServerInt : 
						 (
						   classFwuServerInt 
						   = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						   )
						   ).getMethod(
										     "addSoftwareUpdateEntry", 
										     (new Class[]
											 {
											     classString != null ? 
											 classString : 
											 (
											   classString 
											   = loadClass("java.lang.String")
											   ),
											       classPropertyDB != null ? 
											       classPropertyDB : 
											       (
												classPropertyDB 
												= loadClass("com.hp.jcore.util.PropertyDB")
												)
											       })
										     );
	    $method_deleteFwuUpdateSchedule_3 =
						  (
						    classFwuServerInt != null ? 
						  classFwuServerInt : 
						  (
						    classFwuServerInt 
						    = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						    )
						    ).getMethod(
											  "deleteFwuUpdateSchedule", 
											  (new Class[]
											      {
												   classString != null ? 
											       classString : 
											       (
												 classString 
												 = loadClass("java.lang.String")
												 )
											       })
											  );
	    $method_deleteFwuUpdateScheduleByIp_4 =
						      (
						        classFwuServerInt != null ? 
						      classFwuServerInt : 
						      (
						        classFwuServerInt 
						        = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						        )
						        ).getMethod(
												   "deleteFwuUpdateScheduleByIp", 
												   (new Class[]
												       {
													    classString != null ? 
												    classString : 
												    (
												      classString 
												      = loadClass("java.lang.String")
												      )
												      })
												   );
	    // The String class is listed three times; after the first load the cached field is reused,
	    // so the second and third entries just read classString.
	    $method_deleteSoftwareUpdateEntry_5 =
						    (
						      classFwuServerInt != null ? 
						    classFwuServerInt : 
						    (
						      classFwuServerInt 
						      = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						      )
						      ).getMethod(
										       "deleteSoftwareUpdateEntry", 
										       (new Class[]
											   {
												classString != null ? 
											    classString : 
											    (
											      classString 
											      = loadClass("java.lang.String")
											      ),
												    classString != null ? 
												    classString : 
												    (
												      classString 
												      = loadClass("java.lang.String")
												      ),
													classString != null ? 
													classString : 
													(
													  classString 
													  = loadClass("java.lang.String")
													  )
													  })
										       );
	    // An empty Class array selects the zero-argument overload; getMethod treats it like a null
	    // parameter list.
	    $method_download_Galsatix_firmwareFile_6 =
							 (
							   classFwuServerInt != null ? 
							 classFwuServerInt : 
							 (
							   classFwuServerInt 
							   = loadClass("com.hp.nis.fwu.server.fwuServerInt")
							   )
							   ).getMethod("download_Galsatix_firmwareFile", 
								       new Class[0]);
	    $method_editSoftwareUpdateEntry_7 =
						  (
						    classFwuServerInt != null ? 
						  classFwuServerInt : 
						  (
						    classFwuServerInt 
						    = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						    )
						    ).getMethod(
										      "editSoftwareUpdateEntry", 
										      (new Class[]
											  {
											       classString != null ? 
											   classString : 
											   (
											     classString 
											     = loadClass("java.lang.String")
											     ),
											       classPropertyDB != null ? 
											       classPropertyDB : 
											       (
												classPropertyDB 
												= loadClass("com.hp.jcore.util.PropertyDB")
												),
												 classString != null ? 
												 classString : 
												 (
												   classString 
												   = loadClass("java.lang.String")
												   ),
												     classString != null ? 
												     classString : 
												     (
												       classString 
												       = loadClass("java.lang.String")
												       )
												       })
										      );
	    // Integer.TYPE is the primitive int class; Integer.class would not match an int parameter,
	    // getMethod would throw, and every method would fall back to the older protocol.
	    $method_getAvailableVersions_8 =
					       (
						 classFwuServerInt != null ? 
					       classFwuServerInt : 
					       (
						 classFwuServerInt 
						 = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						 )
						 ).getMethod(
										 "getAvailableVersions", 
										 (new Class[]
										     {
											  classString != null ? 
										      classString : 
										      (
											classString 
											= loadClass("java.lang.String")
											),
											    Integer.TYPE
											    })
										 );
	    // No parameters, so no parameter classes need loading here.
	    $method_getCustomPRPDb_9 =
					 (
					   classFwuServerInt != null ? 
					 classFwuServerInt : 
					 (
					   classFwuServerInt 
					   = loadClass("com.hp.nis.fwu.server.fwuServerInt")
					   )
					   ).getMethod("getCustomPRPDb", new Class[0]);
	    $method_getDependentImageNode_10 =
						 (
						   classFwuServerInt != null ? 
						 classFwuServerInt : 
						 (
						   classFwuServerInt 
						   = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						   )
						   ).getMethod(
										     "getDependentImageNode", 
										     (new Class[]
											 {
											     classString != null ? 
											 classString : 
											 (
											   classString 
											   = loadClass("java.lang.String")
											   ),
											       Integer.TYPE,
											       classString != null ? 
											       classString : 
											       (
												 classString 
												 = loadClass("java.lang.String")
												 )
												 })
										     );
	    $method_getFirmwarePackage_11 =
					     (
					       classFwuServerInt != null ? 
					     classFwuServerInt : 
					     (
					       classFwuServerInt 
					       = loadClass("com.hp.nis.fwu.server.fwuServerInt")
					       )
					       ).getMethod(
									        "getFirmwarePackage", 
									        new Class[0]);
	    $method_getFwuScheduleStatus_12 =
						(
						  classFwuServerInt != null ? 
						classFwuServerInt : 
						(
						  classFwuServerInt 
						  = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						  )
						  ).getMethod(
										    "getFwuScheduleStatus", 
										    (new Class[]
											{
											     classString != null ? 
											 classString : 
											 (
											   classString 
											   = loadClass("java.lang.String")
											   )
											   })
										    );
	    $method_getFwuScheduleStatusByIp_13 =
						    (
						      classFwuServerInt != null ? 
						    classFwuServerInt : 
						    (
						      classFwuServerInt 
						      = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						      )
						      ).getMethod(
										       "getFwuScheduleStatusByIp", 
										       (new Class[]
											   {
												classString != null ? 
											    classString : 
											    (
											      classString 
											      = loadClass("java.lang.String")
											      )
											      })
										       );
	    $method_getFwuSchedules_14 =
					   (
					     classFwuServerInt != null ? 
					   classFwuServerInt : 
					   (
					     classFwuServerInt 
					     = loadClass("com.hp.nis.fwu.server.fwuServerInt")
					     )
					     ).getMethod("getFwuSchedules",
							 new Class[0]);
	    // Single primitive int parameter again described by Integer.TYPE rather than a loaded
	    // class.
	    $method_getFwuVersionsPropertyDb_15 =
						    (
						      classFwuServerInt != null ? 
						    classFwuServerInt : 
						    (
						      classFwuServerInt 
						      = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						      )
						      ).getMethod(
										       "getFwuVersionsPropertyDb", 
										       (new Class[]
											   {
											    Integer.TYPE
											    })
										       );
	    $method_getModelnamesSupportedforPrptool_16 =
							    (
							      classFwuServerInt != null ? 
							    classFwuServerInt : 
							    (
							      classFwuServerInt 
							      = loadClass("com.hp.nis.fwu.server.fwuServerInt")
							      )
							      ).getMethod(
											       "getModelnamesSupportedforPrptool", 
											       new Class[0]);
	    $method_getModelsFirmware_17 =
					     (
					       classFwuServerInt != null ? 
					     classFwuServerInt : 
					     (
					       classFwuServerInt 
					       = loadClass("com.hp.nis.fwu.server.fwuServerInt")
					       )
					       ).getMethod("getModelsFirmware",
							   new Class[0]);
	    $method_getNextScheduleNumber_18 =
						 (
						   classFwuServerInt != null ? 
						 classFwuServerInt : 
						 (
						   classFwuServerInt 
						   = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						   )
						   ).getMethod(
										     "getNextScheduleNumber", 
										     (new Class[]
											 {
											  Integer.TYPE
											  })
										     );
	    // Loads the device model class so the lookup can match isLatestVersion's first parameter;
	    // the class must be on the client's class path for the stub to initialize.
	    $method_isLatestVersion_19 =
					   (
					     classFwuServerInt != null ? 
					   classFwuServerInt : 
					   (
					     classFwuServerInt 
					     = loadClass("com.hp.nis.fwu.server.fwuServerInt")
					     )
					     ).getMethod(
									      "isLatestVersion", 
									      (new Class[]
										  {
										       classInterconnectDevice != null ? 
										   classInterconnectDevice : 
										   (
										     classInterconnectDevice 
										     = loadClass("com.hp.nis.model.InterconnectDevice")
										     ),
										       classString != null ? 
										       classString : 
										       (
											 classString 
											 = loadClass("java.lang.String")
											 )
											 })
									      );
	    // Long.TYPE stands for the primitive long schedule id, between the Dbid array class and
	    // String, matching the parameter order of requestDeviceInfo.
	    $method_requestDeviceInfo_20 =
					     (
					       classFwuServerInt != null ? 
					     classFwuServerInt : 
					     (
					       classFwuServerInt 
					       = loadClass("com.hp.nis.fwu.server.fwuServerInt")
					       )
					       ).getMethod(
								       "requestDeviceInfo", 
								       (new Class[]
									   {
										arrayDbid != null ? 
									    arrayDbid : 
									    (
									      arrayDbid 
									      = loadClass("[Lcom.hp.clay.Dbid;")
									      ),
										 Long.TYPE,
										 classString != null ? 
										 classString : 
										 (
										   classString 
										   = loadClass("java.lang.String")
										   )
										   })
								       );
	    $method_writeToFwuPropertyDB_21 =
						(
						  classFwuServerInt != null ? 
						classFwuServerInt : 
						(
						  classFwuServerInt 
						  = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						  )
						  ).getMethod(
									    "writeToFwuPropertyDB", 
									    (new Class[]
										{
										     classPropertyDB != null ? 
										 classPropertyDB : 
										 (
										   classPropertyDB 
										   = loadClass("com.hp.jcore.util.PropertyDB")
										   )
										   })
									    );
	    // Second overload: only the Vector parameter class distinguishes it from the PropertyDB
	    // lookup just above.
	    $method_writeToFwuPropertyDB_22 =
						(
						  classFwuServerInt != null ? 
						classFwuServerInt : 
						(
						  classFwuServerInt 
						  = loadClass("com.hp.nis.fwu.server.fwuServerInt")
						  )
						  ).getMethod(
									    "writeToFwuPropertyDB", 
									    (new Class[]
										{
										     classVector != null ? 
										 classVector : 
										 (
										   classVector 
										   = loadClass("java.util.Vector")
										   )
										   })
									    );
	} catch (NoSuchMethodException e) {
	    // From here on every stub method takes its older-protocol branch for the life of the
	    // class.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves the inherited ref unset; calls only work once a RemoteRef is present, as when
     * RemoteObject deserialization restores it into a stub read from a stream.
     */
    public fwuServerImpl_Stub() {}
    
    /**
     * Stores the reference in the inherited protected ref field that every method below sends
     * through.
     */
    public fwuServerImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Void call: on the newer path the returned object is ignored; on the older path there is no
     * result stream to read, so done follows invoke directly.
     */
    public void FwuUpdateSchedule(String imagename)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Arguments travel boxed in an Object array in parameter order, together with this
		// method's hash, which the receiving side uses to pick the method.
		ref.invoke(this, $method_FwuUpdateSchedule_0,
			   new Object[] { imagename }, -5810071616725591633L);
	    } else {
		// Operation number 0 is this method's position in operations; together with interfaceHash
		// it tells the receiver which method to run on the older protocol.
		RemoteCall remotecall = ref.newCall(this, operations, 0,
						    interfaceHash);
		try {
		    ObjectOutput objectoutput = remotecall
			.getOutputStream();
		    // Argument serialization errors such as a non-serializable value surface as
		    // IOException and are rethrown as MarshalException, a RemoteException subtype.
		    objectoutput.writeObject(imagename);
		} catch (IOException ioexception) {
		    throw new MarshalException(
		      "error marshalling arguments", ioexception);
		}
		// Sends the call and waits for the reply; any exception thrown by the server method is
		// rethrown from here.
		ref.invoke(remotecall);
		// Releases the call's connection once invoke has returned.
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    // RuntimeExceptions, including a ClassCastException from a wrong reply type, pass through
	    // unchanged rather than being wrapped below.
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    // Covers MarshalException and UnmarshalException raised in this method as well as remote
	    // failures; must stay ahead of the Exception catch so they keep their type.
	    throw remoteexception;
	} catch (Exception exception) {
	    // Any other checked exception is one the interface does not declare, so it is wrapped to
	    // fit the throws RemoteException signature.
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Same void pattern as FwuUpdateSchedule with operation number 1; the whole Vector is written
     * as one serialized object, so its elements must be serializable too.
     */
    public void FwuUpdateSchedules(Vector vector) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_FwuUpdateSchedules_1,
			   new Object[] { vector }, -7280117086788158180L);
	    } else {
		RemoteCall remotecall = ref.newCall(this, operations, 1,
						    interfaceHash);
		try {
		    ObjectOutput objectoutput = remotecall
			.getOutputStream();
		    objectoutput.writeObject(vector);
		} catch (IOException ioexception) {
		    throw new MarshalException(
		      "error marshalling arguments", ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Boolean-returning call: the newer path gets the result back boxed, while the older path
     * reads a raw primitive from the reply stream.
     */
    public boolean addSoftwareUpdateEntry(String imagetype,
					  PropertyDB newprpdb)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Arguments are boxed in parameter order, imagetype then newprpdb.
		Object object = ref.invoke(this, $method_addSoftwareUpdateEntry_2,
					   new Object[] { imagetype, newprpdb },
					   -8408997498377097469L);
		// A null reply object here would throw NullPointerException on unboxing, which leaves as a
		// RuntimeException through the catch below.
		return ((Boolean)object).booleanValue();
	    }
	    // Reached only when useNewInvoke is false; the early return above makes an else
	    // unnecessary.
	    RemoteCall remotecall = ref.newCall(this, operations, 2,
						interfaceHash);
	    try {
		// Writes happen in parameter order; the receiver reads them back in the same order, so the
		// two writeObject calls must not be swapped.
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(imagetype);
		objectoutput.writeObject(newprpdb);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    // Must precede getInputStream: the result stream is available only after the call has been
	    // executed.
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		// readBoolean expects the receiver to have written a primitive boolean, not a Boolean
		// object.
		return objectinput.readBoolean();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		// In a finally block so the call is released whether reading the result succeeds or
		// throws.
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
     * called inside the static field expressions; only the message is kept, not the original
     * exception as cause.
     */
    static Class loadClass(String classname) {
	try {
	    return Class.forName(classname);
	} catch (ClassNotFoundException classnotfoundexception) {
	    throw new NoClassDefFoundError(classnotfoundexception
					       .getMessage());
	}
    }
    
    /**
     * Same boolean pattern with operation number 3 and a single String argument.
     */
    public boolean deleteFwuUpdateSchedule(String model)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_deleteFwuUpdateSchedule_3,
					   new Object[] { model },
					   -498740099910626059L);
		return ((Boolean)object).booleanValue();
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 3,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(model);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readBoolean();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Same boolean pattern with operation number 4; the address string is sent unchanged.
     */
    public boolean deleteFwuUpdateScheduleByIp(String ip)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_deleteFwuUpdateScheduleByIp_4,
					   new Object[] { ip },
					   2904808717437739298L);
		return ((Boolean)object).booleanValue();
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 4,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(ip);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readBoolean();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Three String arguments are written and boxed in the order model, version, imageType,
     * operation number 5.
     */
    public boolean deleteSoftwareUpdateEntry(String model, String version,
					     String imageType)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_deleteSoftwareUpdateEntry_5,
					   new Object[] {
			 model, version, imageType
		     }, 1713732868825837119L);
		return ((Boolean)object).booleanValue();
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 5,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(model);
		objectoutput.writeObject(version);
		objectoutput.writeObject(imageType);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readBoolean();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * No-argument void call: the newer path passes null instead of an empty argument array, and
     * the older path never opens the output stream because there is nothing to write.
     */
    public void download_Galsatix_firmwareFile() throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_download_Galsatix_firmwareFile_6, null,
			   6710028390443226900L);
	    } else {
		RemoteCall remotecall = ref.newCall(this, operations, 6,
						    interfaceHash);
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Four arguments with operation number 7; the PropertyDB sits second, between the model and
     * the version strings, on both paths.
     */
    public boolean editSoftwareUpdateEntry(String oldmodel, PropertyDB newprpdb,
					   String oldVersion,
					   String oldImageType)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_editSoftwareUpdateEntry_7,
					   new Object[] {
			 oldmodel, newprpdb, oldVersion, oldImageType
		     },
					   808608761949392697L);
		return ((Boolean)object).booleanValue();
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 7,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(oldmodel);
		objectoutput.writeObject(newprpdb);
		objectoutput.writeObject(oldVersion);
		objectoutput.writeObject(oldImageType);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readBoolean();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Object-returning call with a primitive argument: for example getAvailableVersions("m", 3)
     * sends {"m", Integer 3} on the newer path, or writes the string object then the 4-byte int 3
     * on the older one.
     */
    public String[] getAvailableVersions(String model, int availableVersion)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getAvailableVersions_8,
					   new Object[] {
			 model,
			     new Integer(availableVersion)
		     }, 2943199330980680541L);
		return (String[])object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 8,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(model);
		// Primitive int goes out with writeInt, not writeObject, to match how the receiver reads
		// the int parameter.
		objectoutput.writeInt(availableVersion);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		// readObject may return null, which casts to a null String[] and is returned as is; a
		// reply of another type throws ClassCastException.
		return (String[])objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		// ClassNotFoundException arises when the reply names a class the client cannot load; it is
		// wrapped as an UnmarshalException so callers see a RemoteException.
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * No arguments and an object result: the older path runs newCall, invoke, then readObject,
     * with no output stream at all.
     */
    public PropertyDB getCustomPRPDb() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getCustomPRPDb_9, null,
					   1141872569484597239L);
		return (PropertyDB)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 9,
						interfaceHash);
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (PropertyDB)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Argument order is file, count, version; on the older path the int is written between the two
     * strings with writeInt, and the receiver must read in that order.
     */
    public Vector getDependentImageNode(String file, int count, String version)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getDependentImageNode_10,
					   new Object[] {
			 file, new Integer(count),
			     version
		     },
					   -5093371041217540502L);
		return (Vector)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 10,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(file);
		objectoutput.writeInt(count);
		objectoutput.writeObject(version);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (Vector)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Raw HashMap result read as one serialized object; a null reply is returned as null.
     */
    public HashMap getFirmwarePackage() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getFirmwarePackage_11, null,
					   -7632078378725647344L);
		return (HashMap)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 11,
						interfaceHash);
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (HashMap)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * String result comes back through readObject on the older path, so a null status from the
     * server arrives as null.
     */
    public String getFwuScheduleStatus(String model) throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getFwuScheduleStatus_12,
					   new Object[] { model },
					   5071686819087979897L);
		return (String)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 12,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(model);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (String)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Same String-result pattern as getFwuScheduleStatus with operation number 13.
     */
    public String getFwuScheduleStatusByIp(String ip)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getFwuScheduleStatusByIp_13,
					   new Object[] { ip },
					   4511111482609745236L);
		return (String)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 13,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(ip);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (String)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * No-argument call with operation number 14, returning a PropertyDB read as one serialized
     * object.
     */
    public PropertyDB getFwuSchedules() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getFwuSchedules_14, null,
					   -2282856797036978727L);
		return (PropertyDB)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 14,
						interfaceHash);
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (PropertyDB)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * The int argument is boxed as Integer on the newer path and written raw with writeInt on the
     * older one.
     */
    public PropertyDB getFwuVersionsPropertyDb(int versionFound)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getFwuVersionsPropertyDb_15,
					   new Object[] {
			 new Integer(versionFound)
		     }, -6933852600686519315L);
		return (PropertyDB)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 15,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeInt(versionFound);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (PropertyDB)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * No-argument PropertyDB call with operation number 16.
     */
    public PropertyDB getModelnamesSupportedforPrptool()
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getModelnamesSupportedforPrptool_16,
					   null, 8169109212674103782L);
		return (PropertyDB)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 16,
						interfaceHash);
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (PropertyDB)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * No-argument PropertyDB call with operation number 17.
     */
    public PropertyDB getModelsFirmware() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getModelsFirmware_17, null,
					   -7669945439916024142L);
		return (PropertyDB)object;
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 17,
						interfaceHash);
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return (PropertyDB)objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Long-returning call: the reply is a boxed Long on the newer path and a raw 8-byte long on
     * the older path.
     */
    public long getNextScheduleNumber(int file_number)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_getNextScheduleNumber_18,
					   new Object[] {
			 new Integer(file_number)
		     }, 3138455502563695295L);
		// Unboxing throws NullPointerException if the reply object is null.
		return ((Long)object).longValue();
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 18,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeInt(file_number);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		// readLong expects a primitive long written by the receiver.
		return objectinput.readLong();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * The device object is serialized whole; if it or anything it references is not serializable,
     * writeObject throws an IOException that becomes a MarshalException.
     */
    public boolean isLatestVersion(InterconnectDevice device, String prptoolversion)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_isLatestVersion_19,
					   new Object[] { device, prptoolversion },
					   849136487436668887L);
		return ((Boolean)object).booleanValue();
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 19,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(device);
		objectoutput.writeObject(prptoolversion);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readBoolean();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Void call with three arguments, operation number 20: the Dbid array goes as one object, the
     * schedule id is boxed as Long or written raw with writeLong, then the image name.
     */
    public void requestDeviceInfo(Dbid[] switchs, long scheduleId,
				  String imageName)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_requestDeviceInfo_20,
			   new Object[] {
		     switchs, new Long(scheduleId),
			 imageName
		 }, 3466879317781608961L);
	    } else {
		RemoteCall remotecall = ref.newCall(this, operations, 20,
						    interfaceHash);
		try {
		    ObjectOutput objectoutput = remotecall
			.getOutputStream();
		    // An array is written as a single object, so an empty array and a null reference both
		    // go through this one writeObject.
		    objectoutput.writeObject(switchs);
		    objectoutput.writeLong(scheduleId);
		    objectoutput.writeObject(imageName);
		} catch (IOException ioexception) {
		    throw new MarshalException(
		      "error marshalling arguments", ioexception);
		}
		ref.invoke(remotecall);
		// No result stream to read, so done directly follows invoke as in the other void methods.
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Overload taking a PropertyDB: operation number 21 on the older path and its own Method and
     * hash on the newer path.
     */
    public boolean writeToFwuPropertyDB(PropertyDB prpInfo)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_writeToFwuPropertyDB_21,
					   new Object[] { prpInfo },
					   -4530676020308300514L);
		return ((Boolean)object).booleanValue();
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 21,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(prpInfo);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readBoolean();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    /**
     * Overload taking a Vector: operation number 22 and a separate Method and hash; a call passing
     * a Vector-typed expression binds here at compile time.
     */
    public boolean writeToFwuPropertyDB(Vector prpInfo)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object object = ref.invoke(this, $method_writeToFwuPropertyDB_22,
					   new Object[] { prpInfo },
					   8389622786701505509L);
		return ((Boolean)object).booleanValue();
	    }
	    RemoteCall remotecall = ref.newCall(this, operations, 22,
						interfaceHash);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		objectoutput.writeObject(prpInfo);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		// Reads the primitive boolean reply; the finally below releases the call even if this read
		// fails.
		return objectinput.readBoolean();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
}
