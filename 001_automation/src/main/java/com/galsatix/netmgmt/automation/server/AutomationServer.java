/*
 * Wires trigger and action capabilities, which are kept in static registries keyed by type id, to
 * stored policies, and runs those policies on a small thread pool. A trigger capability calls
 * fireTrigger, which stores one trigger event for each enabled policy that matches and queues
 * runPolicy. runPolicy calls runAction for each action instance. runAction stores an execution
 * record with its targets, hands it to the capability, and blocks on a latch until
 * actionExecutionComplete or an abort releases it. completed then settles the outcome and may
 * schedule a rollback on a single-thread scheduler. The cancel and abort calls set flags on stored
 * records, cancel futures and release latches, so that waiting threads move on.
 */
package com.galsatix.netmgmt.automation.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.Automation;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.DevicePortList;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionListener;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.trigger.TriggerServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.trigger.manual.ManualTriggerServerCapability;
import com.galsatix.netmgmt.automation.util.ActionCapabilityType;
import com.galsatix.netmgmt.automation.util.AutomationDescriptor;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;
import com.galsatix.netmgmt.automation.util.InvalidActionException;
import com.galsatix.netmgmt.automation.util.InvalidAutomationException;
import com.galsatix.netmgmt.automation.util.InvalidContributionException;
import com.galsatix.netmgmt.automation.util.InvalidTriggerException;
import com.galsatix.netmgmt.automation.util.Log;
import com.galsatix.netmgmt.automation.util.TriggerCapabilityType;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The automation (Policy Manager) server. It keeps the registered trigger and action
 * capabilities, creates, enables, disables and deletes policies (Automation with its trigger and
 * action instances, stored in the model repository), and runs a policy when one of its triggers
 * fires: it records the trigger occurrence (AutomationTriggerEvent), then runs the policy's
 * actions in their execution order through their capabilities, each with its own
 * ActionExecutionDescriptor (AED) that records state, progress, targets and result. An action
 * that may be undone is rolled back after the policy's undo delay.
 */
public class AutomationServer extends RemoteServer implements AutomationServerIF, ActionExecutionListener {

    /**
     * RemoteServer is Serializable, so the class declares a fixed stream version.
     */
    private static final long serialVersionUID = 1L;

    /** Target source codes of a policy (see the policy editor's Targets tab). */
    public static final int TARGETS_SELECTED_GROUPS = 1;
    /**
     * With this code, resolveTargets takes the member devices of the policy's monitored location
     * groups.
     */
    public static final int TARGETS_MONITORED_LOCATIONS = 2;
    /**
     * With this code, resolveTargets takes only the device that raised the trigger event, if the
     * event names one.
     */
    public static final int TARGETS_ALERT_SOURCES = 3;

    /** Longest wait for an action capability to report completion. */
    private static final long ACTION_COMPLETION_TIMEOUT_MS = 30 * 60 * 1000L;

    /**
     * Action capabilities by type uid. The map is static, so capabilities registered before any
     * server exists are kept. LinkedHashMap keeps registration order for listings. The
     * synchronized wrapper guards only single calls, so every loop over it holds the map's own
     * lock.
     */
    private static final Map<Integer, ActionServerCapability> s_actionCaps =
        Collections.synchronizedMap(new LinkedHashMap<Integer, ActionServerCapability>());

    /**
     * Trigger capabilities by type uid. Their registration order is also the order in which they
     * are started, stopped and told of policy changes. Loops hold the map's lock for the same
     * reason as for the action map.
     */
    private static final Map<Integer, TriggerServerCapability> s_triggerCaps =
        Collections.synchronizedMap(new LinkedHashMap<Integer, TriggerServerCapability>());

    /** The running server, set by the constructor; capabilities registered later are started on it. */
    private static volatile AutomationServer s_instance;

    /**
     * Gives the numeric suffix of every operation id this instance returns. It is shared by all
     * kinds of operation and starts again at zero for each new server.
     */
    private final AtomicLong m_operationCounter = new AtomicLong();

    /**
     * Runs whole policies. Core size equals maximum size, so at most four runs go at once and the
     * rest wait in the bounded queue. Once the queue is full, submit throws
     * RejectedExecutionException.
     */
    private final ThreadPoolExecutor m_policyExecutor;

    /**
     * Has one thread, so due rollbacks run one after another, never in parallel.
     */
    private final ScheduledExecutorService m_rollbackScheduler;

    /** Completion signals of the AEDs whose capability is executing or rolling back. */
    private final Map<Dbid, CountDownLatch> m_pending = new ConcurrentHashMap<Dbid, CountDownLatch>();

    /** Policy runs in progress, by the id of their trigger event. */
    private final Map<Dbid, Future<?>> m_runs = new ConcurrentHashMap<Dbid, Future<?>>();

    /** Scheduled rollbacks, by AED id. */
    private final Map<Dbid, ScheduledFuture<?>> m_rollbacks = new ConcurrentHashMap<Dbid, ScheduledFuture<?>>();

    private volatile boolean m_suppressEvents;

    /**
     * Starts from the component setting. runAction lets an action change device configuration only
     * while both this flag and the component's current setting are true.
     */
    private volatile boolean m_allowConfigChange;

    /**
     * Set once by shutdown. fireTrigger, the action loop of runPolicy and rollback check it, so no
     * new work starts afterwards.
     */
    private volatile boolean m_shutdown;

    public AutomationServer() throws RemoteException {
        super();
        // ArrayBlockingQueue refuses a capacity below one, so a configured size of 0 or less
        // becomes a queue of one.
        int qsize = Math.max(1, AutomationServerComponent.getMaxEventQSize());
        // The queue capacity bounds how many runs may wait. When all four threads are busy and the
        // queue is full, submitRun drops the run.
        m_policyExecutor = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(qsize), new NamedThreadFactory("PolicyRun"));
        // Lets even the four core threads end after 60 idle seconds, so an idle server holds no
        // run threads.
        m_policyExecutor.allowCoreThreadTimeOut(true);
        // The factory makes daemon threads, so neither pool keeps the JVM alive.
        m_rollbackScheduler = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("PolicyUndo"));
        // This is only the starting value. setAllowConfigChange may change it later without
        // touching the component setting.
        m_allowConfigChange = AutomationServerComponent.getAllowConfigChange();
        // Published before the loops below. From now on, addCapability starts or wires each newly
        // registered capability itself, and the loops cover those registered earlier.
        s_instance = this;
        synchronized (s_triggerCaps) {
            for (TriggerServerCapability tc : s_triggerCaps.values()) {
                // Each trigger capability registered so far is started against this server, which
                // it later calls through fireTrigger.
                tc.start(this);
            }
        }
        synchronized (s_actionCaps) {
            for (ActionServerCapability ac : s_actionCaps.values()) {
                // Registering as listener is what routes completion reports to
                // actionExecutionComplete, which releases the latch runAction waits on.
                ac.addActionExecutionListener(this);
            }
        }
        Log.outMinor("AutomationServer::AutomationServer() - created");
    }

    // ------------------------------------------------------------------ capabilities

    /**
     * Registers an action capability. Registering the same class again replaces the earlier
     * instance; another capability of a type id already taken is refused.
     */
    public static void addCapability(ActionServerCapability cap) throws InvalidContributionException {
        // Null is refused before the map is touched.
        if (cap == null) {
            throw new InvalidContributionException("null action capability");
        }
        ActionServerCapability old;
        synchronized (s_actionCaps) {
            old = s_actionCaps.get(cap.getTypeUid());
            // Re-registering the same class replaces the earlier instance. A different class under
            // a taken uid is refused. For example, uid 7 held by class A accepts another A but
            // throws for class B.
            if (old != null && old.getClass() != cap.getClass()) {
                throw new InvalidContributionException("action type " + cap.getTypeUid() + " ("
                    + cap.getTypeName() + ") is already contributed by " + old.getClass().getName());
            }
            // A replaced instance is overwritten here and then detached below.
            s_actionCaps.put(cap.getTypeUid(), cap);
        }
        // The volatile field is read once, so both listener steps use the same server even if
        // shutdown clears the field meanwhile.
        AutomationServer server = s_instance;
        if (server != null) {
            if (old != null) {
                // The replaced instance stops reporting completions to this server. The new one is
                // then attached, outside the map lock.
                old.removeActionExecutionListener(server);
            }
            cap.addActionExecutionListener(server);
        }
        Log.outMinor("AutomationServer::addCapability() - action " + cap.getTypeUid() + " " + cap.getTypeName());
    }

    /**
     * Registers a trigger capability and, once the server runs, starts it. Same rules as for
     * action capabilities.
     */
    public static void addCapability(TriggerServerCapability cap) throws InvalidContributionException {
        if (cap == null) {
            throw new InvalidContributionException("null trigger capability");
        }
        TriggerServerCapability old;
        synchronized (s_triggerCaps) {
            old = s_triggerCaps.get(cap.getTypeUid());
            // Same rule as for actions: the same class replaces, another class under a taken uid
            // is refused.
            if (old != null && old.getClass() != cap.getClass()) {
                throw new InvalidContributionException("trigger type " + cap.getTypeUid() + " ("
                    + cap.getTypeName() + ") is already contributed by " + old.getClass().getName());
            }
            s_triggerCaps.put(cap.getTypeUid(), cap);
        }
        // The replaced instance is stopped before the new one starts. Registering the very same
        // object again skips the stop.
        if (old != null && old != cap) {
            old.stop();
        }
        AutomationServer server = s_instance;
        if (server != null) {
            // Without a running server nothing starts now. The constructor later starts every
            // capability in the map.
            cap.start(server);
        }
        Log.outMinor("AutomationServer::addCapability() - trigger " + cap.getTypeUid() + " " + cap.getTypeName());
    }

    /**
     * Returns null when no capability has that uid.
     */
    public static ActionServerCapability getActionCapability(int typeUid) {
        return s_actionCaps.get(typeUid);
    }

    public static TriggerServerCapability getTriggerCapability(int typeUid) {
        return s_triggerCaps.get(typeUid);
    }

    public List<TriggerCapabilityType> getTriggerCapabilityTypes() throws RemoteException {
        // A new list, filled under the map lock, so the caller can keep it without holding any
        // lock.
        List<TriggerCapabilityType> types = new ArrayList<TriggerCapabilityType>();
        synchronized (s_triggerCaps) {
            for (TriggerServerCapability tc : s_triggerCaps.values()) {
                types.add(new TriggerCapabilityType(tc.getTypeUid(), tc.getTypeName(), tc.getContributorComponentName()));
            }
        }
        return types;
    }

    public List<ActionCapabilityType> getActionCapabilityTypes() throws RemoteException {
        List<ActionCapabilityType> types = new ArrayList<ActionCapabilityType>();
        synchronized (s_actionCaps) {
            for (ActionServerCapability ac : s_actionCaps.values()) {
                types.add(toType(ac));
            }
        }
        return types;
    }

    public ActionCapabilityType getActionCapabilityType(int type) throws RemoteException {
        ActionServerCapability ac = s_actionCaps.get(type);
        // Null when no capability of that uid is registered.
        return ac == null ? null : toType(ac);
    }

    private static ActionCapabilityType toType(ActionServerCapability ac) {
        // Copies the fields a client needs, including whether targets are required and the
        // execution priority that runPolicy uses to break ties.
        return new ActionCapabilityType(ac.getTypeUid(), ac.getTypeName(), ac.getContributorComponentName(),
            ac.requiresTargets(), ac.getExecutionPriority());
    }

    // ------------------------------------------------------------------ settings

    public void setSuppressEvents(boolean b) {
        m_suppressEvents = b;
    }

    public boolean getSuppressEvents() {
        return m_suppressEvents;
    }

    public void setAllowConfigChange(boolean b) {
        m_allowConfigChange = b;
    }

    public boolean getAllowConfigChange() {
        return m_allowConfigChange;
    }

    private String nextOperationId(String op) {
        // The counter is shared by all operation kinds, so the ids run "enable-1", then
        // "disable-2", and so on.
        return op + "-" + m_operationCounter.incrementAndGet();
    }

    // ------------------------------------------------------------------ policy lifecycle

    public Dbid findOrCreateAutomation(AutomationDescriptor desc) throws RemoteException, InvalidAutomationException {
        // A null descriptor, a null name and a name of only whitespace are all refused.
        if (desc == null || desc.getName() == null || desc.getName().trim().length() == 0) {
            throw new InvalidAutomationException("automation descriptor has no name");
        }
        // The name lookup and the creation happen under the server's lock, so two concurrent calls
        // here with one name create just one policy.
        synchronized (this) {
            Automation existing = Automation.getAutomationByName(desc.getName());
            // An existing policy of that name is returned as it is. Its triggers and actions are
            // not compared with the descriptor, so repeated calls are idempotent.
            if (existing != null) {
                return existing.getDbid();
            }
            // These checks come after the name lookup, so a descriptor without triggers still gets
            // back an existing policy's dbid.
            if (desc.getTriggers().isEmpty()) {
                throw new InvalidAutomationException("automation '" + desc.getName() + "' has no trigger");
            }
            if (desc.getActions().isEmpty()) {
                throw new InvalidAutomationException("automation '" + desc.getName() + "' has no action");
            }
            // One timestamp serves as the creation time of the policy and of all its
            // configurations.
            long now = System.currentTimeMillis();
            String creator = desc.getContributorName();

            Automation policy = new Automation();
            policy.setName(desc.getName());
            policy.setDescription(desc.getDescription());
            policy.setTypeName("Policy");
            policy.setTypeId(0);
            policy.setCreateByUser(creator);
            policy.setCreateTime(now);
            // Built-in policies are stored hidden.
            policy.setIsHidden(desc.isBuiltin());
            // A new policy starts disabled. It is enabled below only when the descriptor asks for
            // it.
            policy.setCfgEnabled(false);
            policy.setExecuteAllActions(true);
            Collection<Long> locations = desc.getLocations();
            if (locations != null) {
                for (Long loc : locations) {
                    policy.addLocation(loc.longValue());
                }
            }
            // Selected groups means resolveTargets uses getLocations, which the loop above has
            // just filled from the descriptor.
            policy.setTargetSource(TARGETS_SELECTED_GROUPS);
            // Stored before its trigger and action instances are created and given it as parent.
            // It is stored again at the end, once they have been added.
            policy.store();

            // Each trigger part gets a new configuration of its own. Configurations that already
            // exist are never reused here.
            for (AutomationDescriptor.Part t : desc.getTriggers()) {
                TriggerConfiguration tc = new TriggerConfiguration();
                fill(tc, t, creator, now);
                tc.store();
                TriggerInstance ti = new TriggerInstance();
                ti.setParentTriggerConfiguration(tc);
                ti.setParentAutomation(policy);
                // The instance gets the configuration's property set.
                ti.setPropertyDB(tc.getPropertyDB());
                ti.store();
                policy.addTriggerInstance(ti);
            }
            // Execution order follows the descriptor's list: the first action gets 0, the second
            // 1, and so on. runPolicy sorts by this.
            int order = 0;
            for (AutomationDescriptor.Part a : desc.getActions()) {
                ActionConfiguration ac = new ActionConfiguration();
                fill(ac, a, creator, now);
                ActionServerCapability cap = s_actionCaps.get(a.getTypeUid());
                // A registered capability's type name replaces the one fill copied from the
                // descriptor. Without a capability, the descriptor's name stays.
                if (cap != null) {
                    ac.setTypeName(cap.getTypeName());
                }
                ac.store();
                ActionInstance ai = new ActionInstance();
                ai.setParentActionConfiguration(ac);
                ai.setParentAutomation(policy);
                ai.setExecutionOrder(order++);
                ai.store();
                policy.addActionInstance(ai);
            }
            // Stores the policy again so that the trigger and action instances added above are
            // kept with it.
            policy.store();
            Log.outMajor("AutomationServer::findOrCreateAutomation() - created automation '" + desc.getName()
                + "' dbid=" + policy.getDbid());
            // Both flags must be true. enableAutomation stores, notifies trigger capabilities and
            // returns an operation id, which is ignored here.
            if (desc.isEnabled() && desc.isInstallByDefault()) {
                enableAutomation(policy.getDbid());
            }
            return policy.getDbid();
        }
    }

    private static void fill(com.hp.nis.model.AutoBaseConfiguration cfg, AutomationDescriptor.Part p,
            String creator, long now) {
        cfg.setName(p.getName());
        cfg.setDescription(p.getDescription());
        cfg.setTypeId(p.getTypeUid());
        cfg.setTypeName(p.getTypeName());
        cfg.setCreateByUser(creator);
        cfg.setCreateTime(now);
        cfg.setIsHidden(p.isHidden());
        cfg.setCfgEnabled(true);
        if (p.getProperties() != null) {
            cfg.setPropertyDB(p.getProperties());
        }
    }

    private static Automation loadAutomation(Dbid id) {
        // Gives null for a null id, a missing object or an object of another type, so callers need
        // only one null check.
        StorableObject so = id == null ? null : StorableObject.load(id);
        return so instanceof Automation ? (Automation) so : null;
    }

    public String enableAutomation(Dbid automationId) throws RemoteException {
        // An unknown id is logged and yields null instead of an exception.
        Automation policy = loadAutomation(automationId);
        if (policy == null) {
            Log.outMajor("AutomationServer::enableAutomation() - no automation " + automationId);
            return null;
        }
        policy.setCfgEnabled(true);
        policy.store();
        // Every registered trigger capability hears of the change through automationChanged.
        fireAutomationChanged(policy);
        Log.outMinor("AutomationServer::enableAutomation() - enabled '" + policy.getName() + "'");
        return nextOperationId("enable");
    }

    public String disableAutomation(Dbid automationId, boolean disableRelatedData, boolean killRunningActions,
            long timeout) throws RemoteException {
        Automation policy = loadAutomation(automationId);
        if (policy == null) {
            Log.outMajor("AutomationServer::disableAutomation() - no automation " + automationId);
            return null;
        }
        // Stored as disabled first, so getEnabledAutomationsWith already skips this policy for new
        // events.
        policy.setCfgEnabled(false);
        policy.store();
        // A trigger configuration is disabled only when no enabled policy still uses it. This
        // policy already counts as disabled. For example, if the configuration is shared with an
        // enabled policy B, the count is 1 and it stays enabled. Action configurations are not
        // touched.
        if (disableRelatedData) {
            for (TriggerInstance ti : triggerInstances(policy)) {
                TriggerConfiguration tc = ti.getParentTriggerConfiguration();
                if (tc != null && tc.getCfgEnabled()
                        && enabledUsers(automations(TriggerConfiguration.getAutomationsWithTriggerConfiguration(tc.getDbid().longValue()))) == 0) {
                    tc.setCfgEnabled(false);
                    tc.store();
                }
            }
        }
        if (killRunningActions) {
            // Aborts this policy's execution records that are not yet completed or aborted. It
            // does not wait for them.
            abortRunningActions(policy, timeout);
        }
        fireAutomationChanged(policy);
        Log.outMinor("AutomationServer::disableAutomation() - disabled '" + policy.getName() + "'");
        return nextOperationId("disable");
    }

    /** The stored policies of the given dbids. */
    private static List<Automation> automations(Collection<Long> ids) {
        // Ids that don't load as a policy are skipped, and a null collection gives an empty list.
        List<Automation> l = new ArrayList<Automation>();
        if (ids != null) {
            for (Long id : ids) {
                Automation a = loadAutomation(new Dbid(id.longValue()));
                if (a != null) {
                    l.add(a);
                }
            }
        }
        return l;
    }

    private static int enabledUsers(Collection<Automation> policies) {
        // Counts only the policies whose configuration is enabled. Null gives 0.
        int n = 0;
        if (policies != null) {
            for (Automation a : policies) {
                if (a.getCfgEnabled()) {
                    n++;
                }
            }
        }
        return n;
    }

    public String deleteAutomation(Dbid automationId, boolean deleteRelatedData, boolean killRunningActions,
            long timeout) throws RemoteException {
        Automation policy = loadAutomation(automationId);
        if (policy == null) {
            Log.outMajor("AutomationServer::deleteAutomation() - no automation " + automationId);
            return null;
        }
        // The flag is set in memory only. The object itself is deleted below.
        policy.setCfgEnabled(false);
        // Running executions are aborted before the policy's instances are removed.
        if (killRunningActions) {
            abortRunningActions(policy, timeout);
        }
        // triggerInstances returns a new list, so removing instances from the policy inside the
        // loop is allowed.
        for (TriggerInstance ti : triggerInstances(policy)) {
            TriggerConfiguration tc = ti.getParentTriggerConfiguration();
            policy.removeTriggerInstance(ti);
            ti.delete();
            // With deleteRelatedData, a configuration is deleted only when the lookup finds no
            // policy still using it. The lookup comes after this policy's instance has been
            // removed and deleted.
            if (deleteRelatedData && tc != null
                    && TriggerConfiguration.getAutomationsWithTriggerConfiguration(tc.getDbid().longValue()).isEmpty()) {
                tc.delete();
            }
        }
        for (ActionInstance ai : actionInstances(policy)) {
            ActionConfiguration ac = ai.getParentActionConfiguration();
            policy.removeActionInstance(ai);
            ai.delete();
            // Same rule for action configurations: one still used by another policy is kept.
            if (deleteRelatedData && ac != null
                    && ActionConfiguration.getAutomationsWithActionConfiguration(ac.getDbid().longValue()).isEmpty()) {
                ac.delete();
            }
        }
        policy.delete();
        // The trigger capabilities get the in-memory policy, after it has been deleted from the
        // store.
        fireAutomationChanged(policy);
        Log.outMinor("AutomationServer::deleteAutomation() - deleted '" + policy.getName() + "'");
        return nextOperationId("delete");
    }

    public void deleteTriggerConfiguration(Dbid triggerId) throws RemoteException, InvalidTriggerException {
        // A null id, a missing object or an object of another type all throw
        // InvalidTriggerException.
        StorableObject so = triggerId == null ? null : StorableObject.load(triggerId);
        if (!(so instanceof TriggerConfiguration)) {
            throw new InvalidTriggerException("no trigger configuration " + triggerId);
        }
        TriggerConfiguration tc = (TriggerConfiguration) so;
        // Each policy using the configuration loses its matching trigger instances and is stored
        // again. The policy itself stays, even when left with no trigger.
        for (Automation policy : automations(TriggerConfiguration.getAutomationsWithTriggerConfiguration(triggerId.longValue()))) {
            for (TriggerInstance ti : triggerInstances(policy)) {
                // Compares dbids with equals, so the instance matches on value and not on object
                // identity.
                if (triggerId.equals(ti.getParentTriggerConfigurationDbid())) {
                    policy.removeTriggerInstance(ti);
                    ti.delete();
                }
            }
            policy.store();
        }
        tc.delete();
        Log.outMinor("AutomationServer::deleteTriggerConfiguration() - deleted '" + tc.getName() + "'");
    }

    public void deleteActionConfiguration(Dbid actionId) throws RemoteException, InvalidActionException {
        // The same checks as for triggers, failing with InvalidActionException.
        StorableObject so = actionId == null ? null : StorableObject.load(actionId);
        if (!(so instanceof ActionConfiguration)) {
            throw new InvalidActionException("no action configuration " + actionId);
        }
        ActionConfiguration ac = (ActionConfiguration) so;
        // Each policy using the configuration loses its matching action instances and is stored
        // again. The policy itself stays, even when left with no action.
        for (Automation policy : automations(ActionConfiguration.getAutomationsWithActionConfiguration(actionId.longValue()))) {
            for (ActionInstance ai : actionInstances(policy)) {
                if (actionId.equals(ai.getParentActionConfigurationDbid())) {
                    policy.removeActionInstance(ai);
                    ai.delete();
                }
            }
            policy.store();
        }
        ac.delete();
        Log.outMinor("AutomationServer::deleteActionConfiguration() - deleted '" + ac.getName() + "'");
    }

    private void fireAutomationChanged(Automation policy) {
        // Iterates under the map lock. An exception from one capability is logged, and the others
        // are still told.
        synchronized (s_triggerCaps) {
            for (TriggerServerCapability tc : s_triggerCaps.values()) {
                try {
                    tc.automationChanged(policy);
                } catch (RuntimeException e) {
                    Log.printStackTrace("AutomationServer::fireAutomationChanged() - " + tc.getTypeName(), e);
                }
            }
        }
    }

    // ------------------------------------------------------------------ triggering

    /** The enabled policies that use the trigger configuration. */
    public List<Automation> getEnabledAutomationsWith(TriggerConfiguration tc) {
        List<Automation> result = new ArrayList<Automation>();
        // When the component's global enabled flag is off, every trigger yields no policies, so
        // nothing runs.
        if (tc == null || !AutomationServerComponent.getEnabledFlag()) {
            return result;
        }
        for (Automation a : automations(TriggerConfiguration.getAutomationsWithTriggerConfiguration(tc.getDbid().longValue()))) {
            if (a.getCfgEnabled()) {
                result.add(a);
            }
        }
        return result;
    }

    /**
     * A trigger configuration has fired: every enabled policy using it records a trigger event
     * and runs. The capability fills the event's source and text in the template (which may be
     * null); each policy gets its own copy. Returns the trigger events created.
     */
    public List<AutomationTriggerEvent> fireTrigger(TriggerConfiguration tc, AutomationTriggerEvent template,
            String user) {
        List<AutomationTriggerEvent> events = new ArrayList<AutomationTriggerEvent>();
        // After shutdown, triggers create no events.
        if (m_shutdown) {
            return events;
        }
        for (Automation policy : getEnabledAutomationsWith(tc)) {
            // A policy whose monitored locations don't cover the event's source gets no event.
            if (!monitors(policy, template)) {
                continue;
            }
            AutomationTriggerEvent ate = newTriggerEvent(policy, tc, template);
            // The event is stored before submitRun, which uses its dbid as the key of the run in
            // m_runs.
            ate.store();
            events.add(ate);
            submitRun(policy, ate, user);
        }
        // The last trigger time changes only when at least one event was created, including one
        // whose run was then dropped because the queue was full.
        if (!events.isEmpty()) {
            tc.setLastTriggerTime(System.currentTimeMillis());
            tc.store();
        }
        return events;
    }

    /**
     * Whether the policy watches the source of the trigger event: a policy with monitored
     * locations (its Sources) only hears of events from those groups or their member devices.
     */
    boolean monitors(Automation policy, AutomationTriggerEvent template) {
        // Without monitored locations, or without a template, every event is accepted.
        long[] groups = policy.getMonitoredLocations();
        if (groups == null || groups.length == 0 || template == null) {
            return true;
        }
        // A source group takes precedence over a source device. For example, with monitored groups
        // {5, 9}, an event from group 9 passes and one from group 7 does not.
        if (template.getSourceGroupId() > 0) {
            for (long g : groups) {
                if (g == template.getSourceGroupId()) {
                    return true;
                }
            }
            return false;
        }
        if (template.getSourceDeviceDbid() > 0) {
            // Membership is looked up anew on each call. An event from device 42, a member of
            // group 5, passes the example above. An event naming neither source passes at the end.
            Set<Long> members = new LinkedHashSet<Long>();
            addGroupMembers(groups, members);
            return members.contains(template.getSourceDeviceDbid());
        }
        return true;
    }

    private AutomationTriggerEvent newTriggerEvent(Automation policy, TriggerConfiguration tc,
            AutomationTriggerEvent template) {
        AutomationTriggerEvent ate = template == null ? new AutomationTriggerEvent() : template.copy();
        ate.setParentAutomation(policy);
        // The template's time is kept when it is positive. Otherwise the event is stamped now.
        ate.setEventDateTime(template != null && template.getEventDateTime() > 0
            ? template.getEventDateTime() : System.currentTimeMillis());
        // tc is null for a manual run, which then has no configuration fields, trigger instance or
        // property set.
        if (tc != null) {
            ate.setTriggerConfiguration(tc);
            // The loop does not stop at a match, so when several instances of the policy share the
            // configuration, the last one becomes the event's parent.
            for (TriggerInstance ti : triggerInstances(policy)) {
                TriggerConfiguration parent = ti.getParentTriggerConfiguration();
                if (parent != null && parent.getDbid().equals(tc.getDbid())) {
                    ate.setParentTriggerInstance(ti);
                }
            }
            ate.setTriggerTypeId(tc.getTypeId());
            TriggerServerCapability cap = s_triggerCaps.get(tc.getTypeId());
            // A registered capability's type name is preferred over the name stored in the
            // configuration.
            ate.setCapabilityType(cap != null ? cap.getTypeName() : tc.getTypeName());
            ate.setTriggerName(tc.getName());
            ate.setTriggerDescription(tc.getDescription());
            ate.setTriggerCreator(tc.getCreateByUser());
            ate.setTriggerCreateTime(tc.getCreateTime());
            ate.setTriggerLastEditUser(tc.getLastEditByUser());
            ate.setTriggerLastEditTime(tc.getLastEditTime());
            if (tc.getPropertyDB() != null) {
                // The event gets a clone of the configuration's property set, not the same object.
                ate.setPropertyDB((com.hp.jcore.util.PropertyDB) tc.getPropertyDB().clone());
            }
        }
        return ate;
    }

    /**
     * Runs the policy at once, whether or not it is enabled, and without the monitored-source
     * check. It returns the event's dbid as text, which is the key cancelPolicy takes.
     */
    public String triggerAutomationNow(Dbid automationId, String creatorUsername, long timeout, int priority)
            throws RemoteException, InvalidAutomationException {
        Automation policy = loadAutomation(automationId);
        if (policy == null) {
            throw new InvalidAutomationException("no automation " + automationId);
        }
        // A policy without action instances is refused before any event is stored.
        if (actionInstances(policy).isEmpty()) {
            throw new InvalidAutomationException("automation '" + policy.getName() + "' has no action");
        }
        AutomationTriggerEvent template = new AutomationTriggerEvent();
        template.setIsManualTrigger(true);
        template.setTriggerTypeId(ManualTriggerServerCapability.TYPE_UID);
        template.setCapabilityType(ManualTriggerServerCapability.TYPE_NAME);
        template.setTriggerName(ManualTriggerServerCapability.TYPE_NAME);
        template.setTriggerCreator(creatorUsername);
        // Setting the result details here means runPolicy keeps this text and does not write its
        // success and failure counts into the event.
        template.setTriggerResultDetails("Policy enforced by " + creatorUsername);
        template.setTriggeringEventText("Enforced now by " + creatorUsername);
        // Passing no configuration leaves the manual-trigger fields of the template in place.
        AutomationTriggerEvent ate = newTriggerEvent(policy, null, template);
        ate.store();
        submitRun(policy, ate, creatorUsername);
        Log.outMinor("AutomationServer::triggerAutomationNow() - '" + policy.getName() + "' by " + creatorUsername);
        return ate.getDbid().toString();
    }

    private void submitRun(final Automation policy, final AutomationTriggerEvent ate, final String user) {
        try {
            Future<?> f = m_policyExecutor.submit(new Runnable() {
                public void run() {
                    try {
                        runPolicy(policy, ate, user);
                    } catch (RuntimeException e) {
                        Log.printStackTrace("AutomationServer::runPolicy() - '" + policy.getName() + "'", e);
                    } finally {
                        // Whether the run ends normally or with an exception, it is no longer
                        // listed for cancelPolicy.
                        m_runs.remove(ate.getDbid());
                    }
                }
            });
            // Registers the future so that cancelPolicy can interrupt the run by its event dbid.
            m_runs.put(ate.getDbid(), f);
        } catch (RejectedExecutionException e) {
            // A refused run is not retried. Its already stored event is stored again with the
            // reason.
            ate.setTriggerResultDetails("Dropped: the policy queue is full");
            ate.store();
            Log.outMajor("AutomationServer::submitRun() - queue full, dropped run of '" + policy.getName() + "'");
        }
    }

    /**
     * Runs the policy's actions for one trigger event, in execution order (higher execution
     * priority first among equal orders). With "run all actions" off, the run stops after the
     * first action that succeeds.
     */
    void runPolicy(Automation policy, AutomationTriggerEvent ate, String user) {
        List<ActionInstance> actions = actionInstances(policy);
        // Sorts by ascending execution order, then by descending capability priority. For example,
        // the pairs (1, p5), (0, p1) and (1, p9) become (0, p1), (1, p9), (1, p5).
        Collections.sort(actions, new Comparator<ActionInstance>() {
            public int compare(ActionInstance a, ActionInstance b) {
                if (a.getExecutionOrder() != b.getExecutionOrder()) {
                    return a.getExecutionOrder() < b.getExecutionOrder() ? -1 : 1;
                }
                // Subtracting a's priority from b's puts the higher priority first.
                return priority(b) - priority(a);
            }
        });
        // Marked as executing and stored before the first action, so readers of the store see that
        // the run is in progress.
        policy.setIsExecuting(true);
        policy.setLastPolicyStartTime(System.currentTimeMillis());
        policy.store();
        int done = 0;
        int failed = 0;
        try {
            for (ActionInstance ai : actions) {
                // Checked before each action. cancelPolicy interrupts the run thread and shutdown
                // sets the flag, and either stops the remaining actions.
                if (m_shutdown || Thread.currentThread().isInterrupted()) {
                    break;
                }
                ActionExecutionDescriptor aed = runAction(policy, ate, ai, user);
                if (aed == null) {
                    // An instance without a configuration is skipped and counted neither as done
                    // nor as failed.
                    continue;
                }
                if (aed.getActionWasSuccessful()) {
                    done++;
                    // With "run all actions" off, the first success ends the run.
                    if (!policy.getExecuteAllActions()) {
                        break;
                    }
                } else {
                    failed++;
                    // A failure whose record has the abort flag set, from a timeout or from
                    // abortAction, ends the run. Other failures let it go on.
                    if (aed.getAbortNow()) {
                        break;
                    }
                }
            }
        } finally {
            // The finally writes the counters even when an action throws. A run with no failures
            // counts as successful, even when no action succeeded.
            policy.setIsExecuting(false);
            policy.setLastPolicyEndTime(System.currentTimeMillis());
            // For example, two successes and no failures give "2 action(s) succeeded, 0 failed".
            policy.setLastResult(done + " action(s) succeeded, " + failed + " failed");
            if (failed == 0) {
                policy.setNumSuccessfulPolicyExecutions(policy.getNumSuccessfulPolicyExecutions() + 1);
            } else {
                policy.setNumUnsuccessfulPolicyExecutions(policy.getNumUnsuccessfulPolicyExecutions() + 1);
            }
            policy.store();
        }
        // The event gets the policy's result only when nothing set its details before, as
        // triggerAutomationNow does.
        if (ate.getTriggerResultDetails() == null || ate.getTriggerResultDetails().length() == 0) {
            ate.setTriggerResultDetails(policy.getLastResult());
        }
        ate.store();
    }

    private static int priority(ActionInstance ai) {
        // Actions without a configuration or without a registered capability get priority 0.
        ActionConfiguration ac = ai.getParentActionConfiguration();
        ActionServerCapability cap = ac == null ? null : s_actionCaps.get(ac.getTypeId());
        return cap == null ? 0 : cap.getExecutionPriority();
    }

    private ActionExecutionDescriptor runAction(Automation policy, AutomationTriggerEvent ate, ActionInstance ai,
            String user) {
        ActionConfiguration ac = ai.getParentActionConfiguration();
        // No record is made for an instance without a configuration. runPolicy skips the null.
        if (ac == null) {
            return null;
        }
        ActionServerCapability cap = s_actionCaps.get(ac.getTypeId());
        ActionExecutionDescriptor aed = new ActionExecutionDescriptor();
        aed.setAutomationTriggerEvent(ate);
        aed.setParentAutomation(policy);
        aed.setParentActionInstance(ai);
        aed.setActionConfiguration(ac);
        aed.setActionName(ac.getName());
        aed.setActionDescription(ac.getDescription());
        aed.setActionTypeId(ac.getTypeId());
        aed.setActionTypeName(cap != null ? cap.getTypeName() : ac.getTypeName());
        aed.setActionCreateTime(ac.getCreateTime());
        aed.setActionLastEditTime(ac.getLastEditTime());
        aed.setActionLastEditByUser(ac.getLastEditByUser());
        // Without a user, the trigger's creator is recorded as the one who ran the action.
        aed.setCreatedByUserName(user != null ? user : ate.getTriggerCreator());
        aed.setAllowDeviceConfigChanges(m_allowConfigChange && AutomationServerComponent.getAllowConfigChange());
        if (ac.getPropertyDB() != null) {
            aed.setPropertyDB((com.hp.jcore.util.PropertyDB) ac.getPropertyDB().clone());
        }
        // The record takes the policy's rollback setting now. completed checks both flags again.
        aed.setIsActionToBeRolledBack(policy.getIsPolicyToRollback());
        aed.setCurrentState(ActionExecutionDescriptor.STATE_PENDING);
        // Stored in the pending state before any target is made, so each target can name it as
        // parent.
        aed.store();

        if (cap == null) {
            // Without a registered capability, the record is finished as a failure at once.
            finish(aed, false, "No action capability of type " + ac.getTypeId() + " is registered");
            return aed;
        }
        // One target is made per resolved device. A dbid that doesn't load as a device keeps only
        // the dbid, with no name or address.
        for (Long devId : resolveTargets(policy, ate)) {
            ActionTarget target = new ActionTarget();
            target.setParentActionExecutionDescriptor(aed);
            target.setTargetDeviceDbid(devId.longValue());
            InterconnectDevice dev = (InterconnectDevice) loadAs(new Dbid(devId.longValue()), InterconnectDevice.class);
            if (dev != null) {
                target.setTargetName(dev.getFriendlyName());
                target.setTargetAddress(dev.getIpAddress());
                // A device whose address fails the allow list or the filter list is kept as a
                // vetoed target.
                target.setIsVetoed(!isAllowedTarget(dev.getIpAddress()));
            }
            target.store();
            aed.addTarget(target);
        }
        // When the capability needs targets but every target is vetoed, or there are none, it is
        // never called.
        if (cap.requiresTargets() && aed.getNonVetoedTargets().isEmpty()) {
            finish(aed, false, "The action needs targets, but the policy gives none");
            return aed;
        }

        // The latch is registered before executeAction, so a completion report that arrives during
        // that call is not lost.
        CountDownLatch latch = new CountDownLatch(1);
        m_pending.put(aed.getDbid(), latch);
        aed.setExecutionStartTime(System.currentTimeMillis());
        aed.setCurrentState(ActionExecutionDescriptor.STATE_EXECUTING);
        aed.store();
        try {
            cap.executeAction(aed);
            // Waits at most 30 minutes (1,800,000 ms). On timeout the abort flag is set, so
            // runPolicy stops after this action.
            if (!latch.await(ACTION_COMPLETION_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                aed.setAbortNow(true);
                finish(aed, false, "The action did not complete in time");
                return aed;
            }
        } catch (ActionExecutionException e) {
            finish(aed, false, e.getMessage());
            return aed;
        } catch (InterruptedException e) {
            finish(aed, false, "Aborted");
            // Restores the interrupt flag, so the loop in runPolicy sees it and stops.
            Thread.currentThread().interrupt();
            return aed;
        } catch (RuntimeException e) {
            Log.printStackTrace("AutomationServer::runAction() - " + ac.getName(), e);
            finish(aed, false, String.valueOf(e));
            return aed;
        } finally {
            // The latch is removed on every path, so a completion report that comes later finds
            // nothing to release.
            m_pending.remove(aed.getDbid());
        }
        // Reached only when the latch was released in time, either by a completion report or by
        // abortAction.
        completed(aed, cap, policy, ai);
        return aed;
    }

    private static StorableObject loadAs(Dbid id, Class<?> c) {
        StorableObject so = StorableObject.load(id);
        // isInstance is false for null, so a missing object also yields null.
        return c.isInstance(so) ? so : null;
    }

    /** Called by the action capabilities when an AED's execution or rollback is complete. */
    public void actionExecutionComplete(ActionExecutionDescriptor aed) {
        if (aed == null) {
            return;
        }
        // A report for a record that has no latch, because it already ended or timed out, is
        // ignored.
        CountDownLatch latch = m_pending.get(aed.getDbid());
        if (latch != null) {
            latch.countDown();
        }
    }

    /** Records the outcome of a finished execution and schedules its rollback when asked for. */
    private void completed(ActionExecutionDescriptor aed, ActionServerCapability cap, Automation policy,
            ActionInstance ai) {
        boolean ok;
        // An abort makes the outcome a failure. Otherwise a result the capability set wins.
        // Failing that, every target must have succeeded, or there must be no targets. For
        // example, a percentage of 75 counts as a failure.
        if (aed.getAbortNow()) {
            ok = false;
        } else if (aed.getResultWasSet()) {
            ok = aed.getActionWasSuccessful();
        } else {
            ok = aed.getActionTargetSuccessPercentange() >= 100 || aed.getTargets().isEmpty();
        }
        aed.setProgress(100);
        aed.setActionWasSuccessful(ok);
        aed.setExecutionEndTime(System.currentTimeMillis());
        // The instance's last execution time and its success or failure count are updated and
        // stored.
        if (ai != null) {
            ai.setLastExecutionTime(aed.getExecutionEndTime());
            if (ok) {
                ai.setNumSuccessfulExecutions(ai.getNumSuccessfulExecutions() + 1);
            } else {
                ai.setNumUnsuccessfulExecutions(ai.getNumUnsuccessfulExecutions() + 1);
            }
            ai.store();
        }
        if (aed.getAbortNow()) {
            aed.setCurrentState(ActionExecutionDescriptor.STATE_ABORTED);
        } else if (ok && policy.getIsPolicyToRollback() && aed.getIsActionToBeRolledBack()) {
            scheduleRollback(aed, cap, policy.getRollbackDelayInMillis());
        } else {
            aed.setCurrentState(ok ? ActionExecutionDescriptor.STATE_COMPLETED : ActionExecutionDescriptor.STATE_ABORTED);
        }
        aed.store();
    }

    private void finish(ActionExecutionDescriptor aed, boolean ok, String text) {
        aed.setProgress(100);
        aed.setActionWasSuccessful(ok);
        // A null text leaves the result text and the details unchanged.
        if (text != null) {
            aed.setActionResultText(text);
            aed.addExecutionDetails(text);
        }
        // A record that never started gets a start time now, so its start and end times are both
        // set.
        if (aed.getExecutionStartTime() <= 0) {
            aed.setExecutionStartTime(System.currentTimeMillis());
        }
        aed.setExecutionEndTime(System.currentTimeMillis());
        aed.setCurrentState(ok ? ActionExecutionDescriptor.STATE_COMPLETED : ActionExecutionDescriptor.STATE_ABORTED);
        aed.store();
        Log.outMinor("AutomationServer - action '" + aed.getActionName() + "' ended: " + text);
    }

    private void scheduleRollback(final ActionExecutionDescriptor aed, final ActionServerCapability cap, long delay) {
        // A negative delay counts as 0. The stored rollback date is wall-clock time, while the
        // scheduler uses the same delay.
        long when = System.currentTimeMillis() + Math.max(0L, delay);
        aed.setRollbackDateInMillis(when);
        aed.setCurrentState(ActionExecutionDescriptor.STATE_ROLLBACK_SCHEDULED);
        aed.store();
        ScheduledFuture<?> f = m_rollbackScheduler.schedule(new Runnable() {
            public void run() {
                // The entry is removed as soon as the task starts, so cancelAction and abortAction
                // no longer find a future for it.
                m_rollbacks.remove(aed.getDbid());
                rollback(aed, cap);
            }
        }, Math.max(0L, delay), TimeUnit.MILLISECONDS);
        m_rollbacks.put(aed.getDbid(), f);
    }

    private void rollback(ActionExecutionDescriptor aed, ActionServerCapability cap) {
        // A record cancelled before its rollback starts, or a server shut down by then, skips the
        // rollback.
        if (aed.getCancelNow() || m_shutdown) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // As in runAction, the latch is registered before calling the capability, so an early
        // completion report is not lost.
        m_pending.put(aed.getDbid(), latch);
        aed.setCurrentState(ActionExecutionDescriptor.STATE_ROLLING_BACK);
        aed.setRollbackProgress(0);
        aed.store();
        try {
            cap.rollbackAction(aed);
            latch.await(ACTION_COMPLETION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            aed.setRollbackProgress(100);
            aed.setCurrentState(ActionExecutionDescriptor.STATE_COMPLETED);
        } catch (ActionExecutionException e) {
            // A capability error is added to the record's details and ends the record as aborted.
            aed.addExecutionDetails("Rollback failed: " + e.getMessage());
            aed.setCurrentState(ActionExecutionDescriptor.STATE_ABORTED);
        } catch (InterruptedException e) {
            aed.setCurrentState(ActionExecutionDescriptor.STATE_ABORTED);
            Thread.currentThread().interrupt();
        } finally {
            m_pending.remove(aed.getDbid());
            aed.store();
        }
    }

    // ------------------------------------------------------------------ targets

    /** Device dbids the policy's actions work on for this trigger event. */
    Set<Long> resolveTargets(Automation policy, AutomationTriggerEvent ate) {
        Set<Long> devices = new LinkedHashSet<Long>();
        // Any code other than the two named ones, including selected groups, uses the policy's own
        // locations.
        switch (policy.getTargetSource()) {
        case TARGETS_MONITORED_LOCATIONS:
            addGroupMembers(policy.getMonitoredLocations(), devices);
            break;
        case TARGETS_ALERT_SOURCES:
            if (ate != null && ate.getSourceDeviceDbid() > 0) {
                devices.add(ate.getSourceDeviceDbid());
            }
            break;
        default:
            addGroupMembers(policy.getLocations(), devices);
            break;
        }
        // A device newly added to the locations is included when the policy asks for it. The set
        // drops duplicates and keeps the order in which devices were first found.
        if (ate != null && ate.getNewDeviceDbid() > 0 && policy.getTargetNewDevicesAddedToLocations()) {
            devices.add(ate.getNewDeviceDbid());
        }
        return devices;
    }

    private static void addGroupMembers(long[] groupIds, Set<Long> devices) {
        if (groupIds == null) {
            return;
        }
        for (long gid : groupIds) {
            // Unknown groups, and groups without members, are skipped.
            ObGroup group = CoreGroupManager.getInstance().getGroup(gid);
            if (group == null) {
                continue;
            }
            Vector<DevicePortList> members = group.getMembers();
            if (members == null) {
                continue;
            }
            for (DevicePortList m : members) {
                // Each member adds its device's dbid. Several ports of one device collapse into
                // one entry in the set.
                devices.add(m.getDevice().longValue());
            }
        }
    }

    /** Applies the target filter and allowed-address preferences to a device address. */
    private static boolean isAllowedTarget(String ip) {
        // A device without an address is never vetoed.
        if (ip == null) {
            return true;
        }
        Collection<String> allowed = AutomationServerComponent.getAllowedTargetIps();
        // The allow list applies only when it holds a non-blank entry. A list of only "" and " "
        // allows every address.
        if (allowed != null && !isBlankList(allowed) && !allowed.contains(ip)) {
            return false;
        }
        // The filter list is checked only while filtering is switched on. An address on it is
        // refused even when the allow list contains it.
        if (AutomationServerComponent.getFilterTargetIps()) {
            Collection<String> filtered = AutomationServerComponent.getFilteredTargetIps();
            if (filtered != null && filtered.contains(ip)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isBlankList(Collection<String> c) {
        // True for an empty collection, or when every entry is null or whitespace.
        for (String s : c) {
            if (s != null && s.trim().length() > 0) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ run control

    private static List<TriggerInstance> triggerInstances(Automation policy) {
        // A new list, so callers can remove instances from the policy while they iterate.
        List<TriggerInstance> l = new ArrayList<TriggerInstance>();
        for (Object o : policy.getTriggerInstances()) {
            l.add((TriggerInstance) o);
        }
        return l;
    }

    private static List<ActionInstance> actionInstances(Automation policy) {
        List<ActionInstance> l = new ArrayList<ActionInstance>();
        for (Object o : policy.getActionInstances()) {
            l.add((ActionInstance) o);
        }
        return l;
    }

    private static ActionExecutionDescriptor loadAed(Dbid id) {
        // Null for a null id, a missing object or an object of another type.
        return (ActionExecutionDescriptor) (id == null ? null : loadAs(id, ActionExecutionDescriptor.class));
    }

    /**
     * Cancels an action: a scheduled or pending rollback does not happen and the action stays
     * done; an action still running is aborted.
     */
    public String cancelAction(Dbid actionId, boolean waitUntilCompletion, long timeout) throws RemoteException {
        ActionExecutionDescriptor aed = loadAed(actionId);
        if (aed == null) {
            return null;
        }
        int state = aed.getCurrentState();
        // A rollback that is scheduled or pending is cancelled, and the action stays done: its
        // flag is set, its future is cancelled without interrupting a rollback already running,
        // and its state becomes completed.
        if (state == ActionExecutionDescriptor.STATE_ROLLBACK_SCHEDULED
                || state == ActionExecutionDescriptor.STATE_ROLLBACK_PENDING) {
            aed.setCancelNow(true);
            ScheduledFuture<?> f = m_rollbacks.remove(actionId);
            if (f != null) {
                f.cancel(false);
            }
            aed.setCurrentState(ActionExecutionDescriptor.STATE_COMPLETED);
            aed.addExecutionDetails("Rollback cancelled");
            aed.store();
            return nextOperationId("cancel");
        }
        // Any other state is handled as an abort.
        return abortAction(actionId, waitUntilCompletion, timeout);
    }

    /** Aborts an action: its capability sees getAbortNow() and the run stops waiting for it. */
    public String abortAction(Dbid actionId, boolean waitUntilCompletion, long timeout) throws RemoteException {
        ActionExecutionDescriptor aed = loadAed(actionId);
        if (aed == null) {
            return null;
        }
        int state = aed.getCurrentState();
        // A record already completed or aborted is left alone and yields null.
        if (state == ActionExecutionDescriptor.STATE_COMPLETED || state == ActionExecutionDescriptor.STATE_ABORTED) {
            return null;
        }
        // The abort flag makes completed and runPolicy treat the action as failed. The cancel flag
        // stops a rollback that has not started yet.
        aed.setAbortNow(true);
        aed.setCancelNow(true);
        ScheduledFuture<?> f = m_rollbacks.remove(actionId);
        if (f != null) {
            f.cancel(false);
        }
        aed.addExecutionDetails("Aborted");
        // A latch means a thread in runAction or rollback is waiting. That thread sets the final
        // state once released. Without one, the state is set to aborted here.
        CountDownLatch latch = m_pending.get(actionId);
        if (latch == null) {
            aed.setCurrentState(ActionExecutionDescriptor.STATE_ABORTED);
        }
        aed.store();
        if (latch != null) {
            // The waiting thread is released only after the flags have been stored.
            latch.countDown();
        }
        if (waitUntilCompletion) {
            waitForState(aed, timeout);
        }
        return nextOperationId("abort");
    }

    private static void waitForState(ActionExecutionDescriptor aed, long timeout) {
        // A negative timeout means 30 minutes. A timeout of 0 ends the wait at once.
        long end = System.currentTimeMillis() + (timeout < 0 ? ACTION_COMPLETION_TIMEOUT_MS : timeout);
        while (aed.getCurrentState() != ActionExecutionDescriptor.STATE_ABORTED
                && aed.getCurrentState() != ActionExecutionDescriptor.STATE_COMPLETED
                && System.currentTimeMillis() < end) {
            try {
                // Polls the given object's state every 50 ms until it is final or the time is up.
                // An interrupt ends the wait and keeps the flag set.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Cancels the run of a trigger event: its waiting and running actions are aborted. */
    public String cancelPolicy(Dbid jobId, boolean waitUntilCompletion) throws RemoteException {
        // jobId is the trigger event's dbid, as triggerAutomationNow returns it. The entry is
        // removed first, so this cancellation happens once.
        Future<?> run = m_runs.remove(jobId);
        // Scans every stored execution record and aborts those of this event, without waiting. The
        // -1 matters only when waiting.
        for (Object o : StorableObject.loadAll(ActionExecutionDescriptor.class)) {
            ActionExecutionDescriptor aed = (ActionExecutionDescriptor) o;
            AutomationTriggerEvent ate = aed.getAutomationTriggerEvent();
            if (ate != null && ate.getDbid().equals(jobId)) {
                abortAction(aed.getDbid(), false, -1);
            }
        }
        if (run != null) {
            // Interrupts the run thread if it is running. A run still queued will not start.
            run.cancel(true);
            if (waitUntilCompletion) {
                try {
                    run.get(ACTION_COMPLETION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // cancelled or ended: nothing more to wait for
                }
            }
            return nextOperationId("cancelPolicy");
        }
        // Null when no run is listed under that id, although matching records above may still have
        // been aborted.
        return null;
    }

    private void abortRunningActions(Automation policy, long timeout) throws RemoteException {
        // Scans every stored record of this policy. abortAction ignores the ones already completed
        // or aborted, and waits for none.
        for (Object o : StorableObject.loadAll(ActionExecutionDescriptor.class)) {
            ActionExecutionDescriptor aed = (ActionExecutionDescriptor) o;
            Automation owner = aed.getParentAutomation();
            if (owner != null && owner.getDbid().equals(policy.getDbid())) {
                abortAction(aed.getDbid(), false, timeout);
            }
        }
    }

    // ------------------------------------------------------------------ shutdown

    public void shutdown() {
        // The flag is set first, so new triggers, the remaining actions of runs and pending
        // rollbacks stop.
        m_shutdown = true;
        synchronized (s_triggerCaps) {
            for (TriggerServerCapability tc : s_triggerCaps.values()) {
                tc.stop();
            }
        }
        synchronized (s_actionCaps) {
            for (ActionServerCapability ac : s_actionCaps.values()) {
                // Detached, so completion reports no longer reach this server.
                ac.removeActionExecutionListener(this);
            }
        }
        // Interrupts running policy runs and rollbacks, and drops the queued ones.
        m_policyExecutor.shutdownNow();
        m_rollbackScheduler.shutdownNow();
        // Cleared only while this is still the published server, so a newer server stays
        // published.
        if (s_instance == this) {
            s_instance = null;
        }
        Log.outMinor("AutomationServer::shutdown() - done");
    }

    /**
     * Gives threads names like "PolicyRun-1" and "PolicyRun-2", numbered per factory, and makes
     * them daemons.
     */
    private static final class NamedThreadFactory implements ThreadFactory {
        private final String m_prefix;
        private final AtomicInteger m_count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            m_prefix = prefix;
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, m_prefix + "-" + m_count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }
}
