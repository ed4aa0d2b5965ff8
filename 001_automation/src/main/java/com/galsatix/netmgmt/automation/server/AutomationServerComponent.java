/*
 * Hosts the automation server inside the JCore component framework and exposes its collaborators
 * and preferences through static accessors. initialize does the setup in order: it stores the
 * component manager, sets up the two tracers for Log, and looks up the core server, event server
 * and common-properties service. It then makes sure the preferences subtree exists with defaults,
 * registers a properties listener, builds an AutomationServer with its trigger and action
 * capabilities, and registers a startup-complete listener. All state lives in static fields, so
 * every static getter returns whatever the latest initialize stored, and most return null once
 * shutdown clears them. Each preference getter reads one key from the CPR preferences subtree and
 * falls back to a fixed default when the CPR service, the subtree or the key is missing.
 */
package com.galsatix.netmgmt.automation.server;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.LocalLoggerService;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.coreserver.CoreServerIF;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.server.contrib.action.command.CommandActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.email.EmailActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.message.MessageActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.stp.STPActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.trap.TrapActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.trigger.event.EventTriggerServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.trigger.jce.JCoreEventTriggerServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.trigger.jce.newdevice.NewDeviceInGroupEventTriggerServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.trigger.manual.ManualTriggerServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.trigger.schedule.ScheduledTriggerServerCapability;
import com.galsatix.netmgmt.automation.util.InvalidContributionException;
import com.galsatix.netmgmt.automation.util.Log;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;

/**
 * JCore component wrapper for the Automation Manager.
 */
public class AutomationServerComponent extends ServerComponent
{

	/**
	 * Set by initialize and read by getCompMgr and WaitForStartupRunner; shutdown does not clear
	 * it.
	 */
	private static ComponentMgr s_compMgr;

	public static final String NAME = "AutomationServerComponent";

	/**
	 * Fetched by initialize only when null; shutdown resets it to null, so a later initialize
	 * fetches it again from the logger service.
	 */
	public static Tracer s_tracer;

    /**
     * Fetched the same way as s_tracer, but shutdown leaves it set, so a repeat initialize keeps
     * the existing verbose tracer.
     */
    public static Tracer s_verboseTracer;

	/**
	 * The remote object this component serves; it is null before initialize, after shutdown, or
	 * when its constructor threw.
	 */
	private static AutomationServer s_automationServer;

	public static final String TRACER_NAME = "AutomationServer";

	public static final String TRACER_NAME_VERBOSE = "AutomationServerEvents";

	/**
	 * Refreshed from the "Debug" preference by findOrCreatePropertyDB, and forced to false when
	 * that method has to create the preferences tree.
	 */
	public static boolean s_debug = false;

	public static CoreServerIF s_coreServerIF;

	/**
	 * Cast from the framework's "EVENT_SERVER" interface; postServerEvent and both listener
	 * registrations depend on it being set.
	 */
	private static LocalEventServer s_eventSrvr;

	/**
	 * CATEGORY and INFO_EVENT are the two values postServerEvent stamps on every SEvent it posts.
	 */
	public static final String CATEGORY = "AUTOMATION_INFO";
	public static final String PORT_POLICY_CATEGORY = "PORTMGR_INFO";
    public static final String STP_POLICY_CATEGORY = "POLICYMGR_STP_INFO";
	public static final long INFO_EVENT = 1;

	/**
	 * Registered on the "Framework" event channel as the last step of initialize.
	 */
	private StartupCompleteListener m_startupCompleteListener = null;

	/**
	 * Common-properties service; each preference getter returns its default while this is still
	 * null, that is before initialize has run.
	 */
	private static LocalPropertiesIF m_cpr;

	public static String s_maxNumEventPropertyKey = "MAX_EVENTS";

	/**
	 * Kept so shutdown can remove the same listener instance that initialize added.
	 */
	private static CPRListener s_cprListener = null;

	/**
	 * Built once when the class loads and shared by every instance through getResource.
	 */
	private static Resource m_resource =
		new Resource(
			"com.galsatix.netmgmt.automation.server.resources.AutomationServerProperties");

	/**
	 * The order of steps matters: Log needs its tracers before anything logs, and m_cpr must be
	 * set before findOrCreatePropertyDB, which dereferences it without a null check.
	 */
	public void initialize(ComponentInfo info, ComponentMgr mgr) {
		super.initialize(info, mgr);
		s_compMgr = mgr;

        // Guard so a second initialize within the same class load reuses the tracer rather than
        // asking the logger service again.
        if (s_tracer == null) {
			LocalLoggerService lls =
				LocalLoggerService.getLocalLoggerService(mgr);
			s_tracer = lls.getTracer("Loggers", "Automation", TRACER_NAME);
		}

        if (s_verboseTracer == null) {
			LocalLoggerService lls =
					LocalLoggerService.getLocalLoggerService(mgr);
			s_verboseTracer = lls.getTracer("Loggers", "AutomationEvents", TRACER_NAME_VERBOSE);
		}
        // Routes Log output to these tracers, so this must come before the first Log call below.
        Log.setTracer(s_tracer);
        Log.setVerboseTracer(s_verboseTracer);

        s_coreServerIF = (CoreServerIF) mgr.getServerInterface("CoreServerComponent");

		s_eventSrvr = (LocalEventServer) mgr.getInterface("EVENT_SERVER");

		m_cpr =
			(LocalPropertiesIF) mgr.getInterface(
				"CommonPropertiesServerComponent");

		// Ensures the preferences subtree exists, creating it with defaults if needed, and sets
		// s_debug; a null result is only logged and initialization carries on.
		PropertyDB propDB = findOrCreatePropertyDB();

		if (propDB == null) {
			Log.outMajor("AutomationServerComponent::initialize() - no property DB found or created!");
		}
		else {
			Log.outMinor("AutomationServerComponent::initialize() - propertyDB = " + propDB);
		}
		Log.outMinor("AutomationServerComponent::initialize(), s_debug = " + s_debug);

		// Listens on "PropertiesLocalEvents"; shutdown removes it from that same channel.
		s_cprListener = new CPRListener(this, null);
		s_eventSrvr.addListener("PropertiesLocalEvents", s_cprListener);

		// All ten capabilities sit in one try, so an exception from the server constructor or from
		// any addCapability call skips every capability after it; the error is logged and
		// initialize continues.
		try {
			s_automationServer = new AutomationServer();

			s_automationServer.addCapability(new EventTriggerServerCapability());
			s_automationServer.addCapability(new ScheduledTriggerServerCapability());
			s_automationServer.addCapability(new STPActionServerCapability());
			s_automationServer.addCapability(new ManualTriggerServerCapability());
			s_automationServer.addCapability(new CommandActionServerCapability());			
			s_automationServer.addCapability(new EmailActionServerCapability());
			s_automationServer.addCapability(new TrapActionServerCapability());
			s_automationServer.addCapability(new MessageActionServerCapability());
            s_automationServer.addCapability(new JCoreEventTriggerServerCapability());
            s_automationServer.addCapability(new NewDeviceInGroupEventTriggerServerCapability());
		}
		catch (RemoteException e) {
			Log.outMajor("AutomationServerComponent::initialize(), exception encountered = " + e);
			Log.printStackTrace("AutomationServerComponent::initialize(), exception encountered = " + e, e);
		}
		catch (InvalidContributionException ice) {
			Log.outMajor("AutomationServerComponent::initialize(), exception encountered = " + ice);
			Log.printStackTrace("AutomationServerComponent::initialize(), exception encountered = " + ice, ice);
		}

		// Applies the "SuppressEvents" preference as read at startup, false by default, straight
		// to the server.
		s_automationServer.setSuppressEvents(getSuppressEvents());

		// Registered last, after the server and its capabilities exist.
		m_startupCompleteListener = new StartupCompleteListener(this, null);
		s_eventSrvr.addListener("Framework", m_startupCompleteListener);
	}
	
	/**
	 * Shuts the automation server down first, then clears the static references so the getters
	 * return null afterwards.
	 */
	public void shutdown() {
		Log.outMajor("AutomationServerComponent::shutdown(), issuing shutdown to server");
		s_automationServer.shutdown();

		s_automationServer = null;
		s_tracer = null;
		s_coreServerIF = null;

		// Must run while s_eventSrvr is still set, which is why it precedes the line that nulls
		// it.
		s_eventSrvr.removeListener("PropertiesLocalEvents", s_cprListener);

		s_eventSrvr = null;

		Log.outMajor("AutomationServerComponent::shutdown(), issuing shutdown to superclass");
		super.shutdown();
	}

	
	
	public String getName() {
		return NAME;
	}

	/**
	 * Reflects s_debug as last assigned by findOrCreatePropertyDB.
	 */
	public static boolean isDebug() {
		return s_debug;
	}

	public static ComponentMgr getCompMgr() {
		return s_compMgr;
	}
	
	/**
	 * Returns null if initialize has not run, shutdown has run, or building the server failed.
	 */
	public Remote getServerInterface() {
		return s_automationServer;
	}

	public static Tracer getTracer() {
		return s_tracer;
	}

	public static LocalEventServer getEventServer() {
		return s_eventSrvr;
	}

	public static AutomationServer getAutomationServer() {
		return s_automationServer;
	}

	public static LocalPropertiesIF getCPR() {
	    return m_cpr;
	}

	/**
	 * Posts through the event server stored by initialize, so it may only be called between
	 * initialize and shutdown.
	 */
	public static void postServerEvent(String message) {
		Log.outMinor("AutomationServerComponent::postServerEvent() - posting message = " + message);
		SEvent se =
			new SEvent(CATEGORY, INFO_EVENT, message);
		getEventServer().postServerEvent(se);

	}

	/**
	 * Null-guarded so a call before initialize or after shutdown does nothing.
	 */
	private static void setAllowConfigChange(boolean b) {
		if (s_automationServer != null) {
			s_automationServer.setAllowConfigChange(b);
		}
	}

	private static void setSuppressEvents(boolean b) {
		if (s_automationServer != null) {
			s_automationServer.setSuppressEvents(b);
		}
	}

	/**
	 * Helper method that returns the resource object for this class.
	 */
	protected static Resource getResource() {
		return m_resource;
	}

	/**
	 * Reads "Debug" from the preferences subtree; returns false when the CPR service is absent,
	 * the subtree is missing, or the key is unset.
	 */
	protected static boolean getDebugFlag() {
		if (m_cpr == null) {
			return false;
		}

		// Each getter below repeats this pattern: fetch the subtree once to test it for null, then
		// fetch it again to read the key, passing the same default that the null branches return.
		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getDebugFlag() - prefs = " + prefs);
			boolean debug =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getBoolean(
					null,
					"Debug",
					false);

			Log.outMinor("AutomationServerComponent::getDebugFlag() - prefs = " + prefs
					+ ", allowConfigChange = " + debug);
			return debug;
		}
		else {
			Log.outMinor("AutomationServerComponent::getDebugFlag() - prefs = " + prefs);
			return false;
		}
	}

	/**
	 * Reads "DeviceConfigAllowed"; false in each of the three fallback cases.
	 */
	protected static boolean getAllowConfigChange() {
		if (m_cpr == null) {
			return false;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getAllowConfigChange() - prefs = " + prefs);
			boolean allowConfigChange =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getBoolean(
					null,
					"DeviceConfigAllowed",
					false);

			Log.outMinor("AutomationServerComponent::getAllowConfigChange() - prefs = " + prefs
					+ ", allowConfigChange = " + allowConfigChange);
			return allowConfigChange;
		}
		else {
			Log.outMinor("AutomationServerComponent::getAllowConfigChange() - prefs = " + prefs);
			return false;
		}
	}

	/**
	 * Reads "FilterTargets"; false when anything is missing.
	 */
	protected static boolean getFilterTargetIps() {
		if (m_cpr == null) {
			return false;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getFilterTargetIps() - prefs = " + prefs);
			boolean filterTargets =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getBoolean(
					null,
					"FilterTargets",
					false);

			Log.outMinor("AutomationServerComponent::getFilterTargetIps() - prefs = " + prefs
					+ ", filterTargets = " + filterTargets);
			return filterTargets;
		}
		else {
			Log.outMinor("AutomationServerComponent::getFilterTargetIps() - prefs = " + prefs);
			return false;
		}
	}

	/**
	 * Splits the "FilterIpCSVList" preference on commas into a Vector; returns null, not an empty
	 * collection, when the CPR service or the subtree is missing.
	 */
	protected static Collection<String> getFilteredTargetIps() {
		if (m_cpr == null) {
			return null;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getFilteredTargetIps() - prefs = " + prefs);
			String filterTargetIpStr =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getString(
					null,
					"FilterIpCSVList",
					"");


			Log.outMinor("AutomationServerComponent::getFilterTargetIps() - prefs = " + prefs
					+ ", filterTargetsIpStr = " + filterTargetIpStr);

			String[] ips = filterTargetIpStr.split(",");

			Vector<String> v = new Vector<String>();

			for (String ip:ips) {
				v.add(ip);
			}

			return v;
		}
		else {
			Log.outMinor("AutomationServerComponent::getFilterTargetIps() - prefs = " + prefs);
			return null;
		}
	}

	/**
	 * Works like getFilteredTargetIps but for "AllowedIpCSVList"; callers must handle both a null
	 * result and the single empty entry that an empty list produces.
	 */
	protected static Collection<String> getAllowedTargetIps() {
		if (m_cpr == null) {
			return null;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getAllowedTargetIps() - prefs = " + prefs);
			String allowedTargetIpStr =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getString(
					null,
					"AllowedIpCSVList",
					"");


			Log.outMinor("AutomationServerComponent::getAllowedTargetIps() - prefs = " + prefs
					+ ", allowedTargetIpStr = " + allowedTargetIpStr);

			String[] ips = allowedTargetIpStr.split(",");

			Vector<String> v = new Vector<String>();

			for (String ip:ips) {
				v.add(ip);
			}

			return v;
		}
		else {
			Log.outMinor("AutomationServerComponent::getAllowedTargetIps() - prefs = " + prefs);
			return null;
		}
	}

	/**
	 * Unlike most boolean flags here, "PolicyMgrEnabled" defaults to true, so automation counts as
	 * enabled until the preference is explicitly set to false.
	 */
	protected static boolean getEnabledFlag() {
		if (m_cpr == null) {
			Log.outMinor("AutomationServerComponent::getEnabledFlag() - m_cpr == null, returning default of true");
			return true;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getEnabledFlag() - prefs = " + prefs);
			boolean enabled =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getBoolean(
					null,
					"PolicyMgrEnabled",
					true);

			Log.outMinor("AutomationServerComponent::getEnabledFlag() - prefs = " + prefs
					+ ", enabled = " + enabled);
			return enabled;
		}
		else {
			Log.outMinor("AutomationServerComponent::getEnabledFlag() - prefs = " + prefs +
				", returning default of " + true);
			return true;
		}
	}

	/**
	 * "PurgeExecutionPipeline" also defaults to true in all three fallback cases.
	 */
	protected static boolean getPurgeFlag() {
		if (m_cpr == null) {
			Log.outMinor("AutomationServerComponent::getPurgeFlag() - m_cpr == null, returning default of true");
			return true;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getPurgeFlag() - prefs = " + prefs);
			boolean purge =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getBoolean(
					null,
					"PurgeExecutionPipeline",
					true);

			Log.outMinor("AutomationServerComponent::getPurgeFlag() - prefs = " + prefs
					+ ", purge = " + purge);
			return purge;
		}
		else {
			Log.outMinor("AutomationServerComponent::getPurgeFlag() - prefs = " + prefs +
				", returning default of " + true);
			return true;
		}
	}

	/**
	 * Reads "MaxNumQEvents", with 500 when the CPR service, subtree or key is missing; the stored
	 * value is returned with no range check, so zero or negative values pass straight through.
	 */
	protected static int getMaxEventQSize() {
		if (m_cpr == null) {
			Log.outMinor("AutomationServerComponent::getMaxEventQSize() - m_cpr == null, returning default of 500");
			return 500;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getMaxEventQSize() - prefs = " + prefs);
			int max =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getInteger(
					null,
					"MaxNumQEvents",
					500);

			Log.outMinor("AutomationServerComponent::getMaxEventQSize() - prefs = " + prefs
					+ ", maxqsize = " + max);
			return max;
		}
		else {
			Log.outMinor("AutomationServerComponent::getMaxEventQSize() - prefs = " + prefs +
				", returning default of " + 500);
			return 500;
		}
	}


	/**
	 * Reads "SuppressEvents", false when anything is missing; initialize applies this value to the
	 * server once at startup.
	 */
	protected static boolean getSuppressEvents() {
		if (m_cpr == null) {
			Log.outMinor("AutomationServerComponent::getSuppressEvents() - m_cpr == null, returning default of 500");
			return false;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getSuppressEvents() - prefs = " + prefs);
			boolean suppress =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getBoolean(
					null,
					"SuppressEvents",
					false);

			Log.outMinor("AutomationServerComponent::getSuppressEvents() - prefs = " + prefs
					+ ", suppress = " + suppress);
			return suppress;
		}
		else {
			Log.outMinor("AutomationServerComponent::getSuppressEvents() - prefs = " + prefs +
				", returning default of " + false);
			return false;
		}
	}


    /**
     * Reads "InitTrimDelaySecs" as a long, 600 by default in each fallback.
     */
    protected static long getInitTrimDelay() {
		if (m_cpr == null) {
			Log.outMinor("AutomationServerComponent::getInitTrimDelay() - m_cpr == null, returning default of 500");
			return 600L;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getInitTrimDelay() - prefs = " + prefs);
			long delay =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getLong(
					null,
					"InitTrimDelaySecs",
					600L);

			Log.outMinor("AutomationServerComponent::getInitTrimDelay() - prefs = " + prefs
					+ ", init delay = " + delay);
			return delay;
		}
		else {
			Log.outMinor("AutomationServerComponent::getInitTrimDelay() - prefs = " + prefs +
				", returning default of " + 600L);
			return 600L;
		}
	}

    /**
     * The key is spelled "OngoingTrimmDelaySecs", matching what findOrCreatePropertyDB writes;
     * changing the spelling in only one of the two places would make reads fall back to 3600.
     */
    protected static long getOngoingTrimDelay() {
		if (m_cpr == null) {
			Log.outMinor("AutomationServerComponent::getOngoingTrimDelay() - m_cpr == null, returning default of 500");
			return 3600L;
		}

		PropertyDB prefs =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		if (prefs != null) {
			Log.outMinor("AutomationServerComponent::getOngoingTrimDelay() - prefs = " + prefs);
			long delay =
				m_cpr.getSubTree(CPRListener.PREFERENCES_PATH).getLong(
					null,
					"OngoingTrimmDelaySecs",
					3600L);

			Log.outMinor("AutomationServerComponent::getOngoingTrimDelay() - prefs = " + prefs
					+ ", ongoing delay = " + delay);
			return delay;
		}
		else {
			Log.outMinor("AutomationServerComponent::getOngoingTrimDelay() - prefs = " + prefs +
				", returning default of " + 3600L);
			return 3600L;
		}
	}

	/**
	 * This runner waits until the startup of the component mgr is
	 * complete.
	 */
	private class WaitForStartupRunner implements Runnable {

		/**
		 * Blocks until the component manager reports startup complete and logs the boolean it
		 * returns; an interrupt is logged with its stack trace and the wait simply ends.
		 */
		public void run() {
			try {
				Log.outMinor("AutomationServerComponent.WaitForStartupRunner::run() - starting wait for startup complete");
				boolean b = s_compMgr.waitForStartupComplete();
				Log.outMinor("AutomationServerComponent.WaitForStartupRunner::run() - wait for startup complete done = " + b);

			} catch (InterruptedException e) {
				Log.printStackTrace("AutomationServerComponent.WaitForStartupRunner::run() - "
						+ e, e);
			}
		}
	} // WaitForStartupRunner

	private void waitForStartup() {
	    Log.outMinor("AutomationServerComponent.waitForStartup() - starting wait thread");
		Thread t = new Thread(new WaitForStartupRunner());
		t.run();
	}


	/**
	 * Returns the preferences subtree, filling in any missing basic keys, or builds it under
	 * "Global" when it is absent; returns null only when neither the subtree nor "Global" exists.
	 */
	public PropertyDB findOrCreatePropertyDB() {
	    Log.outMinor("AutomationServerComponent::findOrCreatePropertyDB()");

		// Fetched up front because the creation branch attaches the new nodes to it.
		PropertyDB parentDb = m_cpr.getSubTree("Global");
		PropertyDB propDB =	m_cpr.getSubTree(CPRListener.PREFERENCES_PATH);

		Log.outMinor("AutomationServerComponent::findOrCreatePropertyDB() + propDB = " + propDB
					+ " propDB == null = " + (propDB == null));

		if (propDB != null) {
			// Read before any defaults are added, so an absent "Debug" key yields false.
			s_debug = getDebugFlag();

			// Tracks whether any key was added, so the subtree is written back only when it
			// changed.
			boolean addedOne = false;

			// Only eight keys are back-filled here; the rest rely on the getters' own defaults,
			// which match the values the creation branch writes, so a missing key reads the same
			// as in a freshly created tree.
			if (!propDB.existsName("DeviceConfigAllowed")) {
				propDB.setBoolean(null, "DeviceConfigAllowed", false);
			    addedOne = true;
			}

			if (!propDB.existsName("MaxHistoryPeriodSize")) {
				propDB.setInteger(null, "MaxHistoryPeriodSize", 10000);
			    addedOne = true;
			}

			if (!propDB.existsName("MinHistoryPeriodSize")) {
				propDB.setInteger(null, "MinHistoryPeriodSize", 1);
			    addedOne = true;
			}

			if (!propDB.existsName("MaxTargetsInDetailsPanel")) {
				propDB.setInteger(null, "MaxTargetsInDetailsPanel", 1000);
			    addedOne = true;
			}

			if (!propDB.existsName("HistoryPeriodIncrement")) {
				propDB.setInteger(null, "HistoryPeriodIncrement", 1);
			    addedOne = true;
			}

			if (!propDB.existsName("CurrentHistoryPeriodMaxAte")) {
			    Log.outMinor("AutomationServerComponent::findOrCreatePropertyDB() adding MAX_ATE entry to propDB");

				propDB.setInteger(null, "CurrentHistoryPeriodMaxAte", 12000);
			    addedOne = true;
			}

			if (!propDB.existsName("CurrentHistoryPeriod")) {
				propDB.setInteger(null, "CurrentHistoryPeriod", 1);
			    addedOne = true;
			}

			if (!propDB.existsName("CurrentHistoryPeriodMaxSize")) {
				propDB.setInteger(null, "CurrentHistoryPeriodMaxSize", 2);
			    addedOne = true;
			}

			if (addedOne) {
				// A store failure is logged, and the in-memory propDB is still returned with the
				// added keys.
				try {
					m_cpr.storeSubTree(CPRListener.PREFERENCES_PATH, propDB);
				} catch (Exception e) {
					String msg = "AutomationServerComponent::findOrCreatePropertyDB()"
							+ " - exception storing DB = " + e;
					Log.printStackTrace(msg, e);
				}
			}

			Log.outMinor("AutomationServerComponent::findOrCreatePropertyDB() propDB found, returning");
			return propDB;
		}
		else {
			Log.outMinor("AutomationServerComponent::findOrCreatePropertyDB() propDB NOT found, creating");

			// Builds a "PolicyMgr" node holding a "Preferences" node with every key the getters
			// read, then attaches it under "Global".
			if (parentDb != null) {
				propDB = new PropertyDB("PolicyMgr");

				if (propDB != null) {
					PropertyDB preferenceDb =
						new PropertyDB("Preferences");

					preferenceDb.setBoolean(null, "DeviceConfigAllowed", false);
					preferenceDb.setInteger(null, "MaxHistoryPeriodSize", 10000);
					preferenceDb.setInteger(null, "MinHistoryPeriodSize", 1);

					preferenceDb.setInteger(null, "MaxTargetsInDetailsPanel", 1000);
					preferenceDb.setInteger(null, "HistoryPeriodIncrement", 1);

					preferenceDb.setInteger(null, "CurrentHistoryPeriodMaxAte", 12000);
					preferenceDb.setInteger(null, "CurrentHistoryPeriod", 1);
					preferenceDb.setInteger(null, "CurrentHistoryPeriodMaxSize", 2);

					preferenceDb.setBoolean(null, "FilterTargets",
                            false);
					preferenceDb.setString(null, "FilterIpCSVList",
                            "");
					preferenceDb.setString(null, "AllowedIpCSVList",
							"");
					preferenceDb.setBoolean(null, "PolicyMgrEnabled",
							true);
					preferenceDb.setBoolean(null, "PurgeExecutionPipeline",
							true);
					preferenceDb.setBoolean(null, "Debug", false);
					preferenceDb.setInteger(null, "MaxNumQEvents",
							500);
					preferenceDb.setLong(null, "InitTrimDelaySecs",
							600L);
					preferenceDb.setLong(null, "OngoingTrimmDelaySecs",
							3600L);
					preferenceDb.setBoolean(null, "SuppressEvents",
							false);

                    // A new tree always has Debug false, so s_debug is set to match without
                    // reading the key back.
                    s_debug = false;

					propDB.addSubkey(preferenceDb);

					parentDb.addSubkey(propDB);

					try {
						// The whole "Global" subtree is stored because the new nodes hang off it;
						// a store failure is only logged and propDB is still returned.
						m_cpr.storeSubTree("Global", parentDb);
					} catch (Exception e) {
						String msg = "AutomationServerComponent::findOrCreatePropertyDB()"
								+ " - exception storing DB = " + e;
						Log.printStackTrace(msg, e);
					}

				} else {
					Log.outMajor("AutomationServerComponent::findOrCreatePropertyDB() couldn't get AUPOLICY_PROP_NODE");
					propDB = null;
				}
			} else {
				Log.outMajor("AutomationServerComponent::findOrCreatePropertyDB() couldn't get Global DB");
				propDB = null;
			}
		}

		return propDB;
	}

}
