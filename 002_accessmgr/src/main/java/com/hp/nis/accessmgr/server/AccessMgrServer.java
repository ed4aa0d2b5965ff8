/*
 * Serves remote RMI calls for device access management over SSL sockets. For each call it loads an
 * InterconnectDevice from the model, finds a security or VT driver through RemoteMediator, invokes
 * a named driver function with RemoteDevClass, and releases the driver afterwards. Bulk
 * access-data reads hand each device to a shared ThreadPool and block on a SecuritySemaphoreObject
 * until a per-request count drops to zero, while a HaltListener flag lets a client event stop
 * further queuing. VT configuration and unblock requests instead run through single-threaded
 * OperationGroup executors kept in operationGroupList under this object's lock. The constructor
 * fills the static configuration, tracer and event-server fields that the static helpers here
 * read, so it must run before them.
 */
package com.hp.nis.accessmgr.server;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.RMISocketAdapter;
import com.hp.jcore.util.ThreadPool;
import com.hp.nis.accessmgr.common.DevSecInfo;
import com.hp.nis.accessmgr.common.EventMap;
import com.hp.nis.accessmgr.common.GroupConfigInfo;
import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.accessmgr.common.OperationGroupID;
import com.hp.nis.accessmgr.common.SecureAccessException;
import com.hp.nis.accessmgr.common.SecureAccessResult;
import com.hp.nis.accessmgr.common.SecurityPayLoad;
import com.hp.nis.accessmgr.common.VTBlockedHostInfo;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.accessmgr.common.VTIcDevInfo;
import com.hp.nis.accessmgr.server.contrib.VTConfigActionServerCapability;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.sslfactory.RMISSLClientSocketFactory;
import com.hp.nis.sslfactory.RMISSLServerSocketFactory;
import com.hp.nis.tornado.txport.MsgNotSentException;
import com.hp.nis.tornado.txport.MsgXportNotConnectedException;
import com.hp.nis.tornado.txport.TimeOutException;
import com.hp.nis.tornado.txport.TornadoXportException;
import com.galsatix.netmgmt.automation.server.AutomationServer;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The static configuration, tracer, pool and event-server fields are reassigned by each
 * constructor call, so the last instance built sets the values every instance and static helper
 * sees.
 */
public class AccessMgrServer extends UnicastRemoteObject implements AccessMgrServerIF
{
	public static final long serialVersionUID = 1L;

	public static final String SECURITY_DRIVER = "PortSecurityDriver";
	public static final String ALPHA_SECURITY_DRIVER = "AccessInfoDriver";

	private ServerComponent s_serverComp;
	private ComponentMgr s_mgr;
	/**
	 * Fetched from the component manager in the constructor; postEvent checks it for null, while
	 * the other users here assume it is already set.
	 */
	public static LocalEventServer s_evSrv;
	public static Tracer s_tracer;
	public static int s_timeout;
	public static int s_retries;
	public static int s_sleepInterval;
	public static int s_sleepIntervalInit;
	public static int s_threadMin;
	public static int s_threadMax;
	public static int s_threadLife;
	public static int s_debugLog;

	public static SecurityObjTracer s_devTracerObj = null;

	/**
	 * Shared worker pool for getDeviceAccessData and manual discovery; cancelHalt reads its
	 * busy-thread count to decide when to tell a client that halting no longer applies.
	 */
	public static ThreadPool s_ThreadPool;

	private ExecutorService m_threadExecutor;

	/**
	 * Held so the listener registered on EventMap.CAT in the constructor stays referenced by this
	 * object.
	 */
	private ManualDiscoEventListener m_manualDiscoEventListener;

	private InterconnectDevice m_icDev;
	
	/**
	 * Static so getXportMediator can hand it out; it stays null until the constructor runs.
	 */
	static TransportMediator m_transMediator;
	
	// trace related variables for the custom tracer.
	private static final String SECURITYDRIVEROBJ_TRACER_NAME = "DriverObjects";
	/**
	 * Category, key and name that SecurityObjTracer passes to LocalLoggerService.getTracer.
	 */
	private static final String SECURITYDRIVEROBJ_TRACER_KEY = "AccessMgrDriver.DriverObj";
	private static final String SECURITYDRIVEROBJ_TRACER_CAT = "DriverObj";

	// Hashtable keys to des with config file
	private String PDB_KEY_SERVER = "Server";

	/**
	 * Name given to s_ThreadPool when the constructor builds it.
	 */
	private String THREAD_POOL_NAME = "AccessMgr-Thread";
	
	// Source of operation-group ids
	private static int s_sequenceNumber = 1;

	/**
	 * constructor.
	 * 
	 * @param sc
	 *            - ServerComponent.
	 * @throws RemoteException
	 *             - any communication exception occurs.
	 */
	public AccessMgrServer(ServerComponent sc) throws RemoteException
	{
		// Exports this object on the well-known AccessMgrSSL port with SSL client and server
		// socket factories, so remote callers reach it over SSL.
		super(RMISocketAdapter.getWellKnownPort("AccessMgrSSL"),
				new RMISSLClientSocketFactory(),
				new RMISSLServerSocketFactory());

		s_serverComp = sc;
		// s_tracer must be set before the first trace call below, and s_evSrv before any listener
		// is added to it.
		s_tracer = AccessMgrServerComponent.getTracer();

		s_tracer.trace(4, "IN security server imp");

		s_mgr = AccessMgrServerComponent.getMgr();
		s_evSrv = (LocalEventServer) s_mgr.getInterface("EVENT_SERVER");
		File f = new File("config/AccessMgrComponent.lgp");
		PropertyDB pdb = null;
		// If building the PropertyDB from the File throws, the same path is retried through the
		// String constructor; an exception from that second attempt is not caught here.
		try
		{
			pdb = new PropertyDB(f);
		}
		catch (Exception e)
		{
			pdb = new PropertyDB("config/AccessMgrComponent.lgp");
		}
		s_tracer.trace(4, "config file loaded in  securitycomponenet");

		// Read initialization parameters from the LGP
		s_timeout = pdb.getInteger(PDB_KEY_SERVER, "timeout", 3000);
		s_retries = pdb.getInteger(PDB_KEY_SERVER, "retries", 3);
		s_sleepInterval = pdb.getInteger(PDB_KEY_SERVER, "sleepInterval", 100);
		s_sleepIntervalInit =  pdb.getInteger(PDB_KEY_SERVER, "sleepIntervalInit", 3000);
		s_threadMin = pdb.getInteger(PDB_KEY_SERVER, "threadMin", 1);
		s_threadMax = pdb.getInteger(PDB_KEY_SERVER, "threadMax", 3);
		s_threadLife = pdb.getInteger(PDB_KEY_SERVER, "threadLife", 10000);
		s_debugLog = pdb.getInteger(PDB_KEY_SERVER, "debugLog", 0);

		s_tracer.trace(4, "Thread pool size is : " + s_threadMax);

		// Built only after the component manager is available, because the nested tracer obtains
		// its own logger through it.
		s_devTracerObj = new SecurityObjTracer();

		// The pool's size bounds come from threadMin and threadMax read above; every bulk
		// access-data request shares this one pool.
		s_ThreadPool = new ThreadPool(THREAD_POOL_NAME, s_threadMin,
				s_threadMax, s_threadLife);
		
		// create the eventListener
		m_manualDiscoEventListener = new ManualDiscoEventListener();
		// Listens on the shared EventMap.CAT category for manual-discovery and progress events for
		// as long as the listener stays registered.
		s_evSrv.addServerListener(EventMap.CAT, m_manualDiscoEventListener);
		s_tracer.trace(1,
				"SecurityManager constructor method -"
						+ "Registered a event listener");

		ICDeviceListener icDevListener = new ICDeviceListener();
		// Receives notifications for InterconnectDevice objects; the listener only traces the
		// added device's address.
		ModelEventDispatcher.addListener(true, icDevListener, InterconnectDevice.class);
		
		s_tracer.trace(1, "Initializing TransportMediator...");
		m_transMediator = new TransportMediator();
		
		// Register the VTConfigActionServerCapability with automation
		try {
			// A registration failure is only traced, so the server still starts without the
			// automation capability.
			AutomationServer.addCapability(new VTConfigActionServerCapability());
			s_tracer.trace(1, "VTConfigActionServerCapability registered with automation");
		} catch (Exception e) {
			s_tracer.stackTrace(1, "VTConfigActionServerCapability failed to register with automation", e);
		}
		
		// Initialize Log
		Log.setTracer(s_tracer);
	}

	/**
	 * Adapts a dedicated driver-object Tracer to TracerIF. Its own s_tracer field hides the outer
	 * static one, so trace and stackTrace here write to the DriverObj tracer rather than the
	 * server tracer.
	 */
	private class SecurityObjTracer implements TracerIF
	{
		private Tracer s_tracer;

		public SecurityObjTracer()
		{
			LocalLoggerService lls = LocalLoggerService
					.getLocalLoggerService(AccessMgrServerComponent.getMgr());
			System.out.println(lls);
			s_tracer = lls
					.getTracer(SECURITYDRIVEROBJ_TRACER_CAT, SECURITYDRIVEROBJ_TRACER_KEY, SECURITYDRIVEROBJ_TRACER_NAME);

			System.out.println(s_tracer);
		}

		public void trace(int severity, String content)
		{
			s_tracer.trace(severity, content);
		}

		public void stackTrace(int severity, String msg, Throwable t)
		{
			s_tracer.stackTrace(severity, msg, t);
		}
	}

	
	/**
	 * Loads the device and calls the security driver's getGroupConfigInfo with the device's DevID.
	 * Returns null when no driver ID is found, when the driver answers null, or when the call
	 * throws, because the return in the finally block hands back whatever groupInfo holds once the
	 * driver has been released.
	 */
	@Override
	public GroupConfigInfo getGroupConfigInfo(Dbid devID) throws RemoteException
	{
		// 1st load the Device from the devId
		InterconnectDevice icDev = (InterconnectDevice) StorableObject.load(devID);

		// get the Security Interface DriverID
		String driverID = RemoteMediator.SECURITY.getRemoteDriverID(icDev);
		GroupConfigInfo groupInfo = null;
		if (driverID == null)
		{
			s_tracer.trace(5,
					"getGroupConfigInfo: Driver could not be loaded.");
			return null;
		}

		DevID deviceId = RemoteDevClass.getDevID(icDev);

		try
		{
			Object[] parameters = new Object[1];
			parameters[0] = deviceId;
			Object responseObj = RemoteDevClass.invokeFunction(icDev, driverID,
					"getGroupConfigInfo", parameters,
					RemoteMediator.TORNADO_RESPONSE_TIMEOUT);

			if (responseObj == null)
				s_tracer.trace(7,
						"Failed to retrieve group config info through driver");
			else
			{
				s_tracer.trace(7,
						"Successfully retrieved group config info through driver");
				groupInfo = (GroupConfigInfo) responseObj;
			}
		}
		catch (SecurityException s)
		{
			s_tracer.trace(7,
					"getGroupConfigInfo: getGroupConfigInfo from Driver threw error.");
		}
		catch (Exception e)
		{
			s_tracer.trace(7,
					"getGroupConfigInfo: getGroupConfigInfo from Driver threw unexpected error.");
		}
		// release driver and return
		finally
		{
		    // Pairs with getRemoteDriverID above on every path after a driver ID was obtained,
		    // including the ones where the call threw.
		    RemoteMediator.SECURITY.releaseDriver(icDev, driverID);
		    return groupInfo;
		}
	}

	
	/**
	 * DevID overload that answers false without contacting any driver; the Dbid overload below
	 * does the driver call.
	 */
	public boolean isGroupConfigEnabled(DevID devId) { 
		return false; 
		}
	
	
	/**
	 * DevID overload that returns null without contacting any driver.
	 */
	public GroupConfigInfo getGroupConfigInfo(DevID devid){
	    return null;	 
	}
	
	
	/**
	 * Same driver round-trip as getGroupConfigInfo, but with the isGroupConfigEnabled function.
	 * The result is true only when the driver returned Boolean true. A missing driver, a null
	 * response and any caught exception all give false.
	 */
	@Override
	public boolean isGroupConfigEnabled(Dbid devID ) throws RemoteException
	{
		// 1st load the Device from the devId
		InterconnectDevice icDev = (InterconnectDevice) StorableObject
				.load(devID);

		// get the Security Interface DriverID
		String driverID = RemoteMediator.SECURITY.getRemoteDriverID(icDev);
		// Boxed so that a missing response stays distinct from false until the final return.
		Boolean enabled = null;

		if (driverID == null)
		{
			s_tracer.trace(5,
					"isGroupConfigEnabled: Driver could not be loaded.");
			return false;
		}

		DevID deviceId = RemoteDevClass.getDevID(icDev);

		try
		{
			Object[] parameters = new Object[1];
			parameters[0] = deviceId;
			Object responseObj = RemoteDevClass.invokeFunction(icDev, driverID,
					"isGroupConfigEnabled", parameters,
					RemoteMediator.TORNADO_RESPONSE_TIMEOUT);

			if (responseObj == null)
				s_tracer.trace(7,
						"Failed to check group config status through driver");
			else
			{
				s_tracer.trace(7,
						"Successfully retrieved group config status through driver");
				enabled = (Boolean) responseObj;
			}
		}
		catch (SecurityException s)
		{
			s_tracer.trace(7,
					"getGroupConfigInfo: getGroupConfigInfo from Driver threw error.");
		}
		catch (Exception e)
		{
			s_tracer.trace(7,
					"getGroupConfigInfo: getGroupConfigInfo from Driver threw unexpected error.");
		}
		// release driver and return
		finally
		{
		    RemoteMediator.SECURITY.releaseDriver(icDev, driverID);
		    return enabled != null && enabled.booleanValue();
		}
	}
	
	/**
	 * Queues one GetSecurityAccessAuthInfo job per device on the shared pool, all filling the same
	 * collection, and blocks until the semaphore is released. The halt listener is registered
	 * under EventMap.CAT followed by the client id, so a HALT from one client only stops that
	 * client's request.
	 */
	@Override
	public Collection getDeviceAccessData(Collection deviceList, int nClientId) throws RemoteException,
			IllegalArgumentException
	{
		s_tracer.trace(4, "Starting getDeviceAccessData..");

		// A Vector, because several pool workers receive this same collection at once and its
		// methods are synchronized.
		Collection resultCollection = new Vector();

		// Register a listener for halt event
		HaltVariable haltFlag = new HaltVariable();
		// The semaphore starts at the full list size rather than the number actually queued, which
		// is why devices skipped by a halt are counted off later.
		int threadCount = deviceList.size();

		HaltListener haltListener = new HaltListener(haltFlag);
		s_evSrv.addServerListener(EventMap.CAT + nClientId, haltListener);
		s_tracer.trace(4, "Registered a halt listener..");

		SecuritySemaphoreObject sem = new SecuritySemaphoreObject(threadCount);

		Iterator itr = deviceList.iterator();
		int i = 0;
		while (itr.hasNext())
		{
			Dbid dbid = (Dbid) itr.next();
			// The device is loaded before the halt check, so the iteration that stops still
			// performs one load.
			InterconnectDevice devDet = (InterconnectDevice) StorableObject
					.load(dbid);

			// if the user has already quit. just come out of the loop
			synchronized (haltFlag)
			{
				if (haltFlag.isFlagSet())
					break;
			}

			s_ThreadPool.addWork(new GetSecurityAccessAuthInfo(devDet,
					nClientId, threadCount, resultCollection, sem, s_tracer));
			s_tracer.trace(4,
					"getDeviceAccessData server method -" + (i + 1)
							+ " Thread added to Pool");
			i++;
		}

		// i is 0 only when the list was empty or a halt arrived before the first device was
		// queued; the listener is removed and an empty collection returned without waiting.
		if (i == 0)
		{
			s_tracer.trace(4,
					"Sending a halt recvd status to the client..");
			s_evSrv.removeServerListener(EventMap.CAT + nClientId,
					haltListener);
			return resultCollection;
		}

		// Devices not queued because of a halt are counted off here.
		countOffUnqueued(sem, threadCount - i);

		// This blocks until the semaphore count reaches zero. V is called only at that point,
		// and the count starts at deviceList.size().
		sem.P();
		// Reached once every queued worker and every counted-off device has decremented the count.
		// The halt listener is removed only now, so a HALT can still arrive while workers run.
		s_tracer.trace(8, "getDeviceAccessData: End");
		s_evSrv.removeServerListener(EventMap.CAT + nClientId,
				haltListener);

		return resultCollection;
	}
	
	/**
	 * Shuts down every operation group's executor while holding this object's lock, the same lock
	 * that createOperationGroup and removeOperationGroup use, then drops the server component
	 * reference. The groups stay in operationGroupList. ThreadPoolExecutor.shutdown lets queued
	 * operations still be taken, and beforeExecute aborts them.
	 */
	public void shutdown()
	{
		synchronized (this) {
			Iterator<OperationGroup> iter = operationGroupList.iterator();
			while (iter.hasNext()) {
				OperationGroup opGroup = iter.next();
				opGroup.shutdown();
			}
		}
		
		s_serverComp = null;
	}

	/** Counts off the devices that a halt kept from being queued, as their workers would. */
	private static void countOffUnqueued(SecuritySemaphoreObject sem, int unqueued)
	{
		// Example: 5 devices with a halt after 3 are queued gives unqueued = 2, so this loop
		// removes 2 from the count and relSem removes the others. Whichever decrement reaches 0,
		// here or in relSem, calls V, so P never waits on devices that were never queued. With
		// unqueued 0 the loop does nothing.
		for (int k = 0; k < unqueued; k++)
		{
			sem.decrementCount();
			if (sem.getCount() == 0)
				sem.V();
		}
	}

	/**
	 * Decrements the request's count for one finished device and calls V when the count reaches
	 * zero, which releases the caller blocked in sem.P. cancelHalt runs first, while the count
	 * still includes this device. A null semaphore makes the whole call a no-op.
	 */
	protected static void relSem(SecuritySemaphoreObject sem,
			InterconnectDevice icDev, int nClientId)
	{
		if (sem != null)
		{
			s_tracer.trace(4,
					"For device " + icDev.getIpAddress() + " count = "
							+ sem.getCount());

			cancelHalt(sem, nClientId);
			sem.decrementCount();

			if (sem.getCount() == 0)
			{
				s_tracer.trace(4,
						"Reached count 0 for device " + icDev.getIpAddress());
				sem.V();
			}
		}
	}

	/**
	 * Example: a count of 3 with 2 busy threads gives 3 - 1 = 2 <= 2, so DISABLE_HALT is posted to
	 * the client's category. A count of 4 gives 3 > 2, so nothing is posted. Later devices
	 * finishing can post the event again, once per call.
	 */
	protected static void cancelHalt(SecuritySemaphoreObject sem, int nClientId)
	{
		if (sem != null)
		{
			s_tracer.trace(4, "In Cancel Halt : sem.getCount() = "
					+ sem.getCount() + " s_ThreadPool.getBusyThreadCount() = "
					+ s_ThreadPool.getBusyThreadCount());

			// Once only the devices already in the busy threads remain,
			// tell the client to disable HALT.
			if (sem.getCount() - 1 <= s_ThreadPool.getBusyThreadCount())
			{
				s_tracer
						.trace(1, "The thread pool has only "
								+ sem.getCount()
								+ " threads. Sending disable Halt");

				// The payload carries only the client id; the dbid list is null.
				SecurityPayLoad payLoad = new SecurityPayLoad(nClientId, null);
				SEvent err = new SEvent(EventMap.CAT + nClientId, EventMap.DISABLE_HALT,
						payLoad);
				s_evSrv.postEvent(err);
			}
		}
	}

	// Inner class to implement HaltListener.Adapter
	class HaltListener extends LocalEventListener
	{
		/**
		 * Belongs to the request that created it; that request's queuing loop polls the same
		 * object.
		 */
		private HaltVariable m_hFlag;

		public HaltListener(HaltVariable hFlag)
		{
			m_hFlag = hFlag;
		}

		/**
		 * Ignores every event ID except HALT; once set, the flag stays set for the rest of the
		 * request.
		 */
		public void processEvent(SEvent e)
		{
			if (e.getID() == EventMap.HALT)
			{
				synchronized (m_hFlag)
				{
					m_hFlag.setFlag(true);
				}
			}
		}
	}
	
	// Inner class to implement ManualDiscoEventListener.Adapter
	class ManualDiscoEventListener extends LocalEventListener
	{
		private int nClientId;
		// constructor
		public ManualDiscoEventListener()
		{
			s_tracer
					.trace(4, "MAnualDiscoListener::ACceessMgr...started..");

		}
		
		/**
		 * On MANUAL_DISCOVERY, runs the same fan-out as getDeviceAccessData for the payload's dbid
		 * list and blocks until every device is counted off. PROGRESS events are only traced.
		 * Unlike getDeviceAccessData, the halt listener here is registered on the plain
		 * EventMap.CAT category, not one suffixed with the client id.
		 */
		public void processEvent(SEvent e)
		{
			s_tracer.trace(4,
					"AccessMgr :: received event from client--------------EventID::" + e.getID());

			if (e.getID() == EventMap.MANUAL_DISCOVERY)
			{
				s_tracer.trace(4, "AccessMgr :: event is manual discovery");
				// Assumes the payload is a SecurityPayLoad and its dbid list a Vector; any other
				// type throws ClassCastException.
				SecurityPayLoad payload = (SecurityPayLoad)e
						.getPayload();
				int nClientId = payload.getClientId();

				Vector dbIdList = (Vector) payload.getDbidList();
				int threadCount = dbIdList.size();

				if (threadCount == 0)
				{
					s_tracer.trace(4,
							"Empty vector sent to the server..");

					return;
				}
				
				Collection resultCollection = new Vector();

				// Register a listener for halt event
				HaltVariable haltFlag = new HaltVariable();

				HaltListener haltListener = new HaltListener(haltFlag);
				s_evSrv.addServerListener(EventMap.CAT, haltListener);
				s_tracer
						.trace(4,
								"getPortAccessData server method - Registered a halt listener");

				SecuritySemaphoreObject sem = new SecuritySemaphoreObject(
						threadCount);

				int i = 0;

				// i is declared outside the loop so that after a break it holds the number of
				// devices already queued.
				for (i = 0; i < threadCount; i++)
				{
					Dbid dbid = (Dbid) dbIdList.elementAt(i);

					InterconnectDevice icDevice = (InterconnectDevice) StorableObject
							.load(dbid);

					// if the user has already quit. just come out of the loop
					synchronized (haltFlag)
					{
						if (haltFlag.isFlagSet())
							break;
					}
					s_tracer.trace(4, "processEvent method - "
							+ (i + 1) + "Thread added to Pool");
					s_ThreadPool.addWork(new GetSecurityAccessAuthInfo(icDevice,
							nClientId, threadCount, resultCollection, sem,
							s_tracer));
				}

				if (i == 0)
				{
					s_tracer.trace(4,
							"Operation halted even before it started");
					s_evSrv.removeServerListener(EventMap.CAT, haltListener);

					return;
				}
				
				// Devices not queued because of a halt are counted off here.
				countOffUnqueued(sem, threadCount - i);
				
				// Blocks until the queued workers and the counted-off remainder have brought the
				// count to zero.
				sem.P();
				s_tracer.trace(8, "processEvent: End");
				s_evSrv.removeServerListener(EventMap.CAT,
						haltListener);
				return;
			}
			
			else if (e.getID() == EventMap.PROGRESS)
			{
				s_tracer.trace(4, "event is progress event");
				SecurityPayLoad payload = (SecurityPayLoad)e
						.getPayload();
				int nClientId = payload.getClientId();
				
				int nProgress = payload.getProgress();
				s_tracer.trace(4, "progresseventEvent: Client:" + nClientId + ", Progress:" + nProgress);
			}
		}

	}

	/**
	 * Registered in the constructor for InterconnectDevice additions; it only traces the new
	 * device's IP address, and the cast assumes the added object is an InterconnectDevice.
	 */
	private class ICDeviceListener extends ModelEventAdapter
	{
		public void modelObjectAdded(RepositoryEvent event, StorableObject object)
		{
			InterconnectDevice icDev = (InterconnectDevice) object;

			s_tracer.trace(4,
					"[AccessMgr DeviceListener::Model object added: " + icDev.getIpAddress() );
		}
	}
	
	/**
	 * Single-threaded executor running the operations of one operation group;
	 * removes itself once all operations have run.
	 */
	@SuppressWarnings("serial")
	class OperationGroup extends ThreadPoolExecutor
	{
		/**
		 * With one core and one maximum thread, a group's operations run one at a time in
		 * submission order. The queue is sized to numOps, which must be at least 1 or
		 * ArrayBlockingQueue throws.
		 */
		private final static int CORE_POOL_SIZE = 1;
		private final static int MAX_POOL_SIZE = 1;
		private final static long KEEP_ALIVE_MILLIS = 50000;
		private OperationGroupID opGroupID;
		/**
		 * Operations not yet finished; it is decremented in afterExecute, which runs on the
		 * group's worker thread.
		 */
		private int opsPending;
		/**
		 * Set by configureVTState and unregistered by removeOperationGroup when the group is
		 * removed; it stays null for unblock groups.
		 */
		private HaltListener haltListener;
 
		public OperationGroup(OperationGroupID opGroupID, int numOps)
		{
			super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_MILLIS,
					TimeUnit.MILLISECONDS, new ArrayBlockingQueue(numOps));

			this.opGroupID = opGroupID;
			this.opsPending = numOps;
		}
		
		/**
		 * Once the group has been shut down, for example through abort or removeOperationGroup,
		 * each operation still taken from the queue is told to abort before it runs. The cast
		 * requires every submitted Runnable to be an Operation.
		 */
		@Override
		protected void beforeExecute(Thread t, Runnable r)
		{
			super.beforeExecute(t, r);
			if(isShutdown())
				((Operation)r).abort();
		}
		
		/**
		 * Runs after every operation, including aborted ones and ones that threw. When the last of
		 * numOps finishes, the group removes itself from the list, shuts down and unregisters its
		 * halt listener.
		 */
		@Override
		protected void afterExecute(Runnable r, Throwable t)
		{
			super.afterExecute(r, t);
			if(0 == --opsPending)
				removeOperationGroup(opGroupID);
		}
	}
	
	/**
	 * Guarded by this object's monitor: the synchronized methods and the synchronized blocks in
	 * shutdown, configureVTState and unblockVTHost all lock this.
	 */
	private ArrayList<OperationGroup> operationGroupList = new ArrayList<OperationGroup>();
	
	/**
	 * Builds a group whose id is the list's current size, for example 0 for an empty list, and
	 * adds it before returning that id.
	 */
	private synchronized OperationGroupID createOperationGroup(int numOps)
	{
		int id = operationGroupList.size();
		OperationGroupID opGroupID = new OperationGroupID(id);
		OperationGroup opGroup = new OperationGroup(opGroupID, numOps);
		operationGroupList.add(opGroup);
		return opGroupID;
	}
	
	/**
	 * Removes the first group with a matching numeric id, shuts it down so that operations still
	 * queued are aborted in beforeExecute, and unregisters its halt listener. An id with no
	 * matching group is ignored. afterExecute also calls this from a worker thread, taking the
	 * same lock.
	 */
	private synchronized void removeOperationGroup(OperationGroupID opGroupID)
	{
		for (int i = 0; i < operationGroupList.size(); i++) {
			OperationGroup opGroup = operationGroupList.get(i);
			if (opGroup.opGroupID.getID() == opGroupID.getID()) {
				operationGroupList.remove(i);
				opGroup.shutdown();
				if (opGroup.haltListener != null)
					s_evSrv.removeServerListener(EventMap.CAT, opGroup.haltListener);
				break;
			}
		}
	}

	/**
	 * Treats the group id as an index into operationGroupList.
	 */
	private synchronized OperationGroup getOperationGroup(OperationGroupID opGroupID)
	{
		return operationGroupList.get(opGroupID.getID());
	}

	/**
	 * An operation that is already running is not interrupted by this call.
	 */
	@Override
	public void abort(OperationGroupID opGroupID) throws RemoteException
	{
		// shutdown to abort unstarted operations
		removeOperationGroup(opGroupID);
	}
	
	@Override
	public OperationGroupID createOperationGroupID(int numOps) throws RemoteException
	{
		return createOperationGroupID();
	}

	/**
	 * Pre-increments the static counter, so starting from 1 the first id handed out is 2 and the
	 * next is 3. removeOperationGroup matches groups by this number.
	 */
	@Override
	public OperationGroupID createOperationGroupID() throws RemoteException
	{
		return new OperationGroupID(++s_sequenceNumber);
	}
	
	/**
	 * Creates a group under the caller's id, registers a halt listener on EventMap.CAT, and
	 * submits one OperationVTState per entry together with its list index. Returns as soon as the
	 * operations are submitted; they run one at a time on the group's thread. A HALT seen before a
	 * submission stops the remaining entries from being submitted.
	 */
	@Override
	public void configureVTState(OperationGroupID opGroupID,
			Vector vtdevInfoList, String username, String hostname)
			throws RemoteException
	{
		// for all vtcapable devices execute.
		Log.dbg("in configureVTState method");
		int threadCount = vtdevInfoList.size();	// # of devices to be configured
		// An empty list returns before a group is built, since a zero-capacity ArrayBlockingQueue
		// would throw.
		if (threadCount < 1)
			return;

		Log.dbg("# of devices to modify = " + threadCount);
		
		OperationGroup opGroup = new OperationGroup(opGroupID, threadCount);
		synchronized (this) {
			operationGroupList.add(opGroup);
		}
		
		// Register a listener for halt event
		HaltVariable haltFlag = new HaltVariable();
		HaltListener haltListener = new HaltListener(haltFlag);
		// Stored on the group so removeOperationGroup can unregister it when the group finishes or
		// is aborted.
		opGroup.haltListener = haltListener;
		s_evSrv.addServerListener(EventMap.CAT, haltListener);
		s_tracer.trace(1,
				"Registered a halt listener for VT configuration ..");

		for (int i = 0; i < threadCount; i++)
		{
			// Put a check to see if user has cancelled the operation,
			// if the user has already quit. just come out of the loop
			synchronized (haltFlag)
			{
				if (haltFlag.isFlagSet())
				{
					s_tracer.trace(1, " Client has sent a HALT for VT operation. Only "+i+" device(s) processed");
					break;
				}

			}
			// add the device to threadpool for processing
			VTIcDevInfo vticdevinfo = (VTIcDevInfo) vtdevInfoList.get(i);
			// fetch the icdev using the ipadress in VTIcDevInfo
			InterconnectDevice icdev = InterconnectDevice.getInterconnectDeviceByIpAddress(vticdevinfo.getIPaddr());

			// The device is looked up by the IP address in the request, and its Dbid and the
			// shared halt flag are passed to the operation.
			opGroup.execute(new OperationVTState(opGroupID, haltFlag, icdev.getDbid(), i, vticdevinfo,
					username, hostname));
			s_tracer.trace(1,
					"AccessMgrServer:: VT:: configureVTState:: Created worker thread for " + icdev.getIpAddress());
		}
		Log.dbg("configureVTState done");
	}

	/**
	 * Same submission pattern as configureVTState, but with OperationVTUnblockHost and no halt
	 * listener, so the group ends only through abort or when all its operations finish.
	 */
	@Override
	public void unblockVTHost(OperationGroupID opGroupID,
			Vector vtblockedhostInfoList, String username, String hostname)
			throws RemoteException
	{
		Log.dbg("in unblockVTHost method");
		int threadCount = vtblockedhostInfoList.size();
		if (threadCount < 1)
			return;
		Log.dbg("thread size is:" + threadCount);
		
		OperationGroup opGroup = new OperationGroup(opGroupID, threadCount);
		synchronized (this) {
			operationGroupList.add(opGroup);
		}

		for (int i = 0; i < threadCount; i++)
		{
			VTBlockedHostInfo vtblockhostinfo = (VTBlockedHostInfo) vtblockedhostInfoList
					.get(i);
			InterconnectDevice icdev = InterconnectDevice.getInterconnectDeviceByIpAddress(vtblockhostinfo.getIPaddr());

			opGroup.execute(new OperationVTUnblockHost(opGroupID, icdev.getDbid(), i, vtblockhostinfo,
					username, hostname));
		}
		Log.dbg("unblockVTHost done");
	}

	/**
	 * Refreshes and stores the VT status of each device in turn. Devices without VT support get
	 * status 1, and capable ones are queried through getVTGlobalConfiguration. A device whose
	 * driver ID can't be found is skipped, but any exception ends the loop and leaves later
	 * devices unchanged.
	 */
	@Override
	public void getVtStatus(Vector icdevdbidList) throws RemoteException
	{
		InterconnectDevice icdev = null;
		String driverID = null;
		try
		{
			for (int i = 0; i < icdevdbidList.size(); i++)
			{
				Dbid dbid = (Dbid) icdevdbidList.get(i);
				icdev = (InterconnectDevice) StorableObject.load(dbid);
				if (!VTServerDiscoveryCapability.isVTCapableDevice(icdev))
				{
					Log.info("Accessmgr::getVtStatus: VT not supported on host(ip):" + icdev.getIpAddress());
					icdev.setVtStatus(1);
					icdev.setDirty();
					icdev.store();
				}
				else
				{
					driverID = RemoteMediator.VT.getRemoteDriverID(icdev);
					if (driverID == null)
					{
						Log.warn("AccessMgr::getVtStatus: unable to load VT driver for ip:" + icdev.getIpAddress());
						continue;
					}
					Log.dbg("Initializing VT-driver..");
					Object[] parameters = new Object[0];
					Integer vtstatus = (Integer) invokeVTDriver(icdev, driverID, "getVTGlobalConfiguration");

					// The driver's value also serves as the sensitivity. DISABLED and VT_UNKNOWN
					// store sensitivity -1; any other value marks the device enabled and is stored
					// as its sensitivity.
					if (vtstatus.intValue() == VTConstant.DISABLED)
					{
						icdev.setVtStatus(VTConstant.VT_DISABLED);
						icdev.setVtSensitivity(-1);
					}
					else if (vtstatus.intValue() == VTConstant.VT_UNKNOWN)
					{
						icdev.setVtStatus(VTConstant.VT_UNKNOWN);
						icdev.setVtSensitivity(-1);
					}
					else
					{
						icdev.setVtStatus(VTConstant.VT_ENABLED);
						icdev.setVtSensitivity(vtstatus);
					}
					icdev.setDirty();
					icdev.store();
				}
			}
		}
		catch (Exception e)
		{
			Log.stackTrace("AccessMgr::getVtStatus:ipaddress" + icdev.getIpAddress(), e);
		}
	}

	/**
	 * Reads per-port VT filter modes for the first device in the list only; a device without VT
	 * support has all its ports set to action 1. Otherwise the driver is initialised, the ports
	 * loaded and getVTInterfaceFilterModes called, and the driver is released in the finally block
	 * even when the call throws.
	 */
	@Override
	public void getVtPortAttributes(Vector icdevdbidList) throws RemoteException
	{
		String driverID = null;
		Dbid dbid = (Dbid) icdevdbidList.get(0);
		InterconnectDevice icdev = (InterconnectDevice) StorableObject.load(dbid);
		if (!VTServerDiscoveryCapability.isVTCapableDevice(icdev))
		{
			Log.info("VT not supported on host(ip):" + icdev.getIpAddress());
			setVTActionState(icdev, 1);
			icdev.setDirty();
			icdev.store();
			return;
		}
		try
		{
			driverID = RemoteMediator.VT.getRemoteDriverID(icdev);
			if (driverID == null)
				Log.warn("Unable to load VT driver for ip:" + icdev.getIpAddress());
			Log.dbg("Initializing VT-driver..");
			Object responseObj;
			try
			{
				RemoteMediator.VT.initializeDriver(icdev, driverID);
				icdev.loadPorts();
				responseObj = RemoteDevClass.invokeFunction(icdev, driverID, "getVTInterfaceFilterModes", null,
						RemoteMediator.TORNADO_RESPONSE_TIMEOUT);
			}
			finally
			{
				RemoteMediator.VT.releaseDriver(icdev, driverID);
			}

			// With no response, ports become NOT_CONFIGURED when the device's VT status is
			// disabled, and -1 otherwise.
			if (responseObj == null)
			{
				Log.warn("response obj == null!");
				if (icdev.getVtStatus() == VTConstant.VT_DISABLED)
				{
					setVTActionState(icdev, VTConstant.VT_NOT_CONFIGURED);
					Log.warn("VT Filter Action is set to NOT_CONFIGURED for " + icdev.getIpAddress());
					return;
				}
				Log.warn("VT Filter Action is set to unknown for " + icdev.getIpAddress());
				setVTActionState(icdev, -1);
				return;
			}

			Log.dbg("response object from getVTInterfaceConfiguration : " + (Map) responseObj);
			Log.dbg("Number of ports configured with VT filter in " + icdev.getIpAddress() + " = "
					+ ((Map) responseObj).size());
			// Every port is reset first, so ports missing from the driver's map end up
			// NOT_CONFIGURED while reported ports get their mode below.
			setVTActionState(icdev, VTConstant.VT_NOT_CONFIGURED);

			// map of port ifIndex -> VT filter mode
			Map portAndFilterMode = (Map) responseObj;
			Iterator iterator = portAndFilterMode.keySet().iterator();
			int portNumber = 0;
			while (iterator.hasNext())
			{
				// Each key is unboxed to an int ifIndex, and get(portNumber) boxes it back to an
				// Integer to match the map key.
				portNumber = (Integer) iterator.next();
				Port portObj = Port.getPortByParentDeviceIPAndIFIndex(icdev.getIpAddress(), portNumber);
				if (portObj != null)
				{
					int filterMode = (Integer) portAndFilterMode.get(portNumber);
					Log.dbg("\t Filter Mode for:" + portNumber + " = " + filterMode);
					portObj.setVtAction(filterMode);
					long time = System.currentTimeMillis();
					Date date = new Date(time);
					// Stamped with Date.toString of the current time, which uses the JVM's default
					// time zone.
					portObj.setVtLastTimeUpdated(date.toString());
					portObj.setDirty();
					portObj.store();
					continue;
				}
				Log.warn("AccessMgr::getVtPortAttributes: unable to load port object for ip:" + icdev.getIpAddress());
			}
			// The device itself is stored only when the driver reported at least one port.
			if (portAndFilterMode.size() > 0)
			{
				icdev.setDirty();
				icdev.store();
			}
		}
		catch (Exception e)
		{
			Log.stackTrace("Error during retreival of VT configuration for " + icdev.getIpAddress(), e);
		}
	}

	/**
	 * For each VT-capable device with a driver, replaces the stored blocked hosts with the list
	 * from getVTBlockedHost. An empty list clears them, and a null list leaves them untouched. As
	 * in getVtStatus, an exception stops the loop for the remaining devices.
	 */
	@Override
	public void getVtBlockedHostInfo(Vector icdevdbidList) throws RemoteException
	{
		InterconnectDevice icdev = null;
		String driverID = null;
		try
		{
			for (int i = 0; i < icdevdbidList.size(); i++)
			{
				Dbid dbid = (Dbid) icdevdbidList.get(i);
				icdev = (InterconnectDevice) StorableObject.load(dbid);
				if (!VTServerDiscoveryCapability.isVTCapableDevice(icdev))
				{
					Log.info("Accessmgr::getVtBlockedHostInfo: VT not supported on host(ip):" + icdev.getIpAddress());
				}
				else
				{
					driverID = RemoteMediator.VT.getRemoteDriverID(icdev);
					if (driverID == null)
					{
						Log.warn("Accessmgr::getVtBlockedHostInfo: unable to load VT driver for ip:"
								+ icdev.getIpAddress());
						continue;
					}
					Log.dbg("Initializing VT-driver..");
					Object[] parameters = new Object[0];
					Vector vtblockedhostList = (Vector) invokeVTDriver(icdev, driverID, "getVTBlockedHost");

					if (vtblockedhostList == null)
					{
						Log.err(" No blocked hosts available for :" + icdev.getIpAddress());
						continue;
					}
					Log.dbg("Accessmgr::getVtBlockedHostInfo:vtblockedhostList Size:" + vtblockedhostList.size());

					// replace the stored blocked hosts with the current list
					VTServerDiscoveryCapability.removeAllBlockedHosts(icdev);
					if (vtblockedhostList.size() != 0)
					{
						for (int j = 0; j < vtblockedhostList.size(); j++)
						{
							VTBlockedHostInfo vtblockedHostInfo = (VTBlockedHostInfo) vtblockedhostList.get(j);
							VTServerDiscoveryCapability.findorCreateBlockedHost(icdev,
									vtblockedHostInfo.getblockIPaddr(), vtblockedHostInfo.getVlanId(),
									vtblockedHostInfo.getVTMode());
						}
					}
				}
			}
			return;
		}
		catch (Exception e)
		{
			Log.stackTrace("Accessmgr::getVtBlockedHostInfo:ip->" + icdev.getIpAddress(), e);
			return;
		}
	}

	/** Calls a function of the device's VT driver, releasing the driver even when the call fails. */
	private static Object invokeVTDriver(InterconnectDevice icdev, String driverID, String function)
			throws TornadoXportException
	{
		try
		{
			// Initialisation happens inside the try, so the driver is released even if
			// initializeDriver itself throws; the function is called with no parameters.
			RemoteMediator.VT.initializeDriver(icdev, driverID);
			return RemoteDevClass.invokeFunction(icdev, driverID, function, null, RemoteMediator.TORNADO_RESPONSE_TIMEOUT);
		}
		finally
		{
			RemoteMediator.VT.releaseDriver(icdev, driverID);
		}
	}

	/**
	 * Sets the given state on each of the device's ports whose VT action differs and marks that
	 * port dirty. Ports are not stored here; storing is left to the caller.
	 */
	private void setVTActionState(InterconnectDevice icdev, int actionstate)
	{
		Log.info("\t Set device & ports to VT action state: " + actionstate);
		StorableList portList = icdev.loadPorts();
		Iterator enPorts = portList.iterator();
		while (enPorts.hasNext())
		{
			Port object = (Port) enPorts.next();
			if (object.getVtAction() != actionstate)
			{
				object.setVtAction(actionstate);
				object.setDirty();
			}
		}
	}

	/**
	 * Static helper that wraps its arguments in an SEvent; it does nothing before the constructor
	 * has set s_evSrv.
	 */
	public static void postEvent(String evtCategory, long evtID, Object payload)
	{
		if (null != s_evSrv)
			s_evSrv.postEvent(new SEvent(evtCategory, evtID, payload));
	}

	/**
	 * Applies a configuration map through the security driver's setAccessParams while holding the
	 * device write lock. Result types: 0 no driver, 5 lock not obtained, 1 success, 10 timeout, 11
	 * agent not connected, 12 messaging failure, 2 or 3 a driver-side SecureAccessException, and 4
	 * anything else. Except for driver errors, the message comes from
	 * SecureAccessResult.getMessage for the same code.
	 */
	@Override
	public SecureAccessResult setAccessParametersForDevice(Dbid deviceDbid, Map configuration) throws RemoteException
	{
		Log.info("Device Access configuration parameters to set :" + configuration);
		InterconnectDevice d = (InterconnectDevice) StorableObject.load(deviceDbid);
		Log.info("Loaded device :" + d.getIpAddress());
		String driverID = RemoteMediator.SECURITY.getRemoteDriverID(d);
		SecureAccessResult result = new SecureAccessResult();
		if (driverID == null)
		{
			Log.warn("Accessmgr::setAccessParametersForDevice: unable to load AccessMgr driver for ip:"
					+ d.getIpAddress());
			result.setType(0);
			result.setMessage(SecureAccessResult.getMessage(0));
			return result;
		}

		// The write lock and the driver are released together in the finally block, and only when
		// the lock was obtained.
		boolean deviceLockObtained = RemoteMediator.lockDeviceForWrite(d);
		if (deviceLockObtained)
		{
			try
			{
				Object[] parameters = new Object[2];
				parameters[0] = RemoteDevClass.getDevID(d);
				parameters[1] = configuration;
				Log.info("Calling remote driver with :" + parameters);
				RemoteDevClass.invokeFunction(d, driverID, "setAccessParams", parameters,
						RemoteMediator.TORNADO_RESPONSE_TIMEOUT);
				Log.info("Returned from remote driver after setting device access parameters..");
				result.setType(1);
				result.setMessage(SecureAccessResult.getMessage(1));
			}
			catch (MsgXportNotConnectedException ex)
			{
				Log.stackTrace("Server-Agent not connected", ex);
				result.setType(11);
				result.setMessage(SecureAccessResult.getMessage(11));
			}
			catch (MsgNotSentException ex)
			{
				Log.stackTrace("Messaging error", ex);
				result.setType(12);
				result.setMessage(SecureAccessResult.getMessage(12));
			}
			catch (TimeOutException ex)
			{
				Log.stackTrace("Server-Agent communication timedout", ex);
				result.setType(10);
				result.setMessage(SecureAccessResult.getMessage(10));
			}
			catch (TornadoXportException txportEx)
			{
				Throwable throwableCause = txportEx.getCause();
				if (throwableCause instanceof SecureAccessException)
				{
					SecureAccessException sae = (SecureAccessException) throwableCause;
					// Example: the error message "Failed\nPort 3 invalid" has its newline at index
					// 6, so the client gets "Port 3 invalid". Without a newline, indexOf gives -1
					// and the whole message is kept.
					if (sae.getErrorMessage() != null)
					{
						// drop the first line of the driver's error message
						String tempError = sae.getErrorMessage().substring(sae.getErrorMessage().indexOf("\n") + 1);
						result.setType(2);
						result.setMessage(tempError);
					}
					else
					{
						result.setType(3);
						result.setMessage(sae.getMessage());
					}
					Log.err("Driver could not apply access parameters:" + sae);
					Log.err("...error message is :\n" + result.getMessage());
				}
				else
				{
					Log.stackTrace("Messaging error during driver call:", txportEx);
					result.setType(12);
					result.setMessage(SecureAccessResult.getMessage(12));
				}
			}
			catch (Exception e)
			{
				Log.stackTrace("Error applying access parameters:", e);
				result.setType(4);
				result.setMessage(SecureAccessResult.getMessage(4));
			}
			finally
			{
				RemoteMediator.releaseWriteLock(d);
				RemoteMediator.SECURITY.releaseDriver(d, driverID);
			}
		}
		else
		{
			Log.warn("Unable to obtain lock on device : its already in use:");
			result.setType(5);
			result.setMessage(SecureAccessResult.getMessage(5));
		}
		Log.info("Result of applying port-access parameters:\n " + result.getMessage());
		return result;
	}

	public static TransportMediator getXportMediator()
	{
		return m_transMediator;
	}

	/**
	 * Fetches RADIUS settings through the driver's showRadius under the device write lock, with
	 * three times the usual response timeout. Transport failures give 11, 12 or 10 as in
	 * setAccessParametersForDevice, while driver errors and other exceptions report type 3. The
	 * payload is the DevSecInfo created here unless the driver call returned one.
	 */
	@Override
	public SecureAccessResult getRadiusConfigInfo(Dbid deviceDbid) throws RemoteException
	{
		InterconnectDevice device = (InterconnectDevice) StorableObject.load(deviceDbid);
		String ipAddress = device.getIpAddress();
		Log.info("Device loaded : " + ipAddress);
		String driverId = RemoteMediator.SECURITY.getRemoteDriverID(device);
		SecureAccessResult result = new SecureAccessResult();
		DevSecInfo devSecInfo = new DevSecInfo();
		if (driverId != null)
		{
			if (RemoteMediator.lockDeviceForWrite(device))
			{
				try
				{
					Object[] parameters = new Object[2];
					parameters[0] = RemoteDevClass.getDevID(device);
					parameters[1] = devSecInfo;
					Log.info("Calling remote driver's showRadius() method on " + ipAddress);
					devSecInfo = (DevSecInfo) RemoteDevClass.invokeFunction(device, driverId, "showRadius", parameters,
							RemoteMediator.TORNADO_RESPONSE_TIMEOUT * 3L);
					Log.info("RadiusInfoList of " + ipAddress + ": " + Arrays.toString(devSecInfo.getRadiusInfoList()));
					result.setType(1);
					result.setMessage(SecureAccessResult.getMessage(1));
				}
				catch (MsgXportNotConnectedException ex)
				{
					Log.stackTrace("Server-Agent not connected for " + ipAddress, ex);
					result.setType(11);
					result.setMessage(SecureAccessResult.getMessage(11));
				}
				catch (MsgNotSentException ex)
				{
					Log.stackTrace("Messaging error for " + ipAddress, ex);
					result.setType(12);
					result.setMessage(SecureAccessResult.getMessage(12));
				}
				catch (TimeOutException ex)
				{
					Log.stackTrace("Server-Agent communication timedout for " + ipAddress, ex);
					result.setType(10);
					result.setMessage(SecureAccessResult.getMessage(10));
				}
				catch (TornadoXportException txe)
				{
					Throwable throwableCause = txe.getCause();
					if (throwableCause instanceof SecureAccessException)
					{
						SecureAccessException sae = (SecureAccessException) throwableCause;
						if (sae.getErrorMessage() != null)
						{
							// drop the first line of the driver's error message
							String message = sae.getErrorMessage();
							message = message.substring(message.indexOf("\n") + 1);
							result.setMessage(message);
							Log.err("SecureAccessException on " + ipAddress + ": " + sae.getErrorMessage());
						}
						else
						{
							result.setMessage(sae.getMessage());
							Log.err("Driver could not get the RADIUS info for " + ipAddress + ": " + sae);
						}
					}
					else
					{
						result.setMessage(SecureAccessResult.getMessage(12));
						Log.stackTrace("Messaging error during driver call on " + ipAddress + ":", txe);
					}
					result.setType(3);
				}
				catch (Exception e)
				{
					Log.stackTrace("Exception on " + ipAddress + ": ", e);
					result.setType(3);
					result.setMessage(SecureAccessResult.getMessage(4));
				}
				finally
				{
					RemoteMediator.releaseWriteLock(device);
					RemoteMediator.SECURITY.releaseDriver(device, driverId);
				}
			}
			else
			{
				Log.warn("Device in use: " + ipAddress);
				result.setType(5);
				result.setMessage(SecureAccessResult.getMessage(5));
			}
		}
		else
		{
			Log.warn("Unable to load AccessMgr driver for device:" + ipAddress);
			result.setType(0);
			result.setMessage(SecureAccessResult.getMessage(0));
		}
		result.setPayload(devSecInfo);
		return result;
	}

}
