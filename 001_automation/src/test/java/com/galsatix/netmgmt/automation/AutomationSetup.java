/*
 * Starts the policy manager's components once per test run and builds stored alerts, actions and
 * policies the way the policy editor does. It also reads back the trigger events and execution
 * descriptors that a policy produced. Tests call server() or client() first so the components are
 * running, then build a policy with alert(), action() and policy(), and then block in waitFor() or
 * finishedExecution() until the server has recorded its work. The one launcher is kept in a static
 * field, so every test in the JVM shares the same running components and stored objects.
 */
package com.galsatix.netmgmt.automation;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.framework.Launcher;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.Automation;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.galsatix.netmgmt.automation.client.AutomationClientComponent;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the policy manager tests: the components started as the launcher starts them
 * (properties, configuration window, repository, core server, event manager, policy manager),
 * and policies built as the policy editor builds them.
 */
public final class AutomationSetup {
    /**
     * Set on the first call of launcher() and never cleared; later calls reuse it.
     */
    private static Launcher s_launcher;

    private AutomationSetup() {
    }

    /**
     * Synchronized so that concurrent first calls cannot start two launchers.
     */
    public static synchronized Launcher launcher() throws Exception {
        if (s_launcher == null) {
            s_launcher = Launcher.start("com.hp.nis.cpr", "com.hp.nis.cfgui", "com.hp.clay", "com.hp.nis.coreserver",
                    "com.hp.nis.eventmgr", "com.galsatix.netmgmt.automation");
        }
        return s_launcher;
    }

    public static AutomationServer server() throws Exception {
        // Started first so the components exist before the static accessor is asked for the
        // server.
        launcher();
        return AutomationServerComponent.getAutomationServer();
    }

    public static AutomationClientComponent client() throws Exception {
        launcher();
        return AutomationClientComponent.getInstance();
    }

    public static LocalEventServer serverEvents() throws Exception {
        // Local event server through which tests post events to the components and listen for what
        // they post.
        return (LocalEventServer) launcher().getServerMgr().getInterface("EVENT_SERVER");
    }

    /** A stored alert of the type, with the given EVENT_DB/SCHEDULE_DB/... settings (key, value pairs). */
    public static TriggerConfiguration alert(String name, int typeId, String group, String... keyValues) {
        TriggerConfiguration tc = new TriggerConfiguration();
        fill(tc, name, typeId, group, keyValues);
        tc.store();
        return tc;
    }

    /** A stored action of the type, with the given settings of the property group. */
    public static ActionConfiguration action(String name, int typeId, String group, String... keyValues) {
        ActionConfiguration ac = new ActionConfiguration();
        fill(ac, name, typeId, group, keyValues);
        ac.store();
        return ac;
    }

    private static void fill(com.hp.nis.model.AutoBaseConfiguration c, String name, int typeId, String group,
            String... keyValues) {
        c.setName(name);
        c.setDescription(name);
        c.setTypeId(typeId);
        c.setCreateByUser("tester");
        c.setCreateTime(System.currentTimeMillis());
        c.setPropertyDB(new PropertyDB("ConfigurationDb"));
        // Reads the varargs as key, value pairs, and an odd trailing key is dropped: five strings
        // give two settings and the fifth is ignored. With no strings, the configuration still
        // gets its empty property db.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            c.setProperty(group, keyValues[i], keyValues[i + 1]);
        }
    }

    /** A stored, enabled policy firing on the alert and running the actions in order. */
    public static Automation policy(String name, TriggerConfiguration tc, ActionConfiguration... actions) {
        Automation p = new Automation();
        p.setName(name);
        p.setTypeName("Policy");
        p.setCreateByUser("tester");
        p.setCreateTime(System.currentTimeMillis());
        p.setCfgEnabled(true);
        // Stored before the instances are made so they refer to a stored policy, and stored again
        // at the end so it records the instances that were added.
        p.store();
        // With a null alert the policy has no trigger and runs only when a test starts it
        // directly, for example through triggerAutomationNow.
        if (tc != null) {
            TriggerInstance ti = new TriggerInstance();
            ti.setParentTriggerConfiguration(tc);
            ti.setParentAutomation(p);
            ti.setPropertyDB(tc.getPropertyDB());
            ti.store();
            p.addTriggerInstance(ti);
        }
        // Actions get execution orders 0, 1, 2, ... in argument order, so the first action given
        // runs first.
        int order = 0;
        for (ActionConfiguration ac : actions) {
            ActionInstance ai = new ActionInstance();
            ai.setParentActionConfiguration(ac);
            ai.setParentAutomation(p);
            ai.setExecutionOrder(order++);
            ai.store();
            p.addActionInstance(ai);
        }
        p.store();
        return p;
    }

    public static List<AutomationTriggerEvent> triggerEvents(Automation p) {
        List<AutomationTriggerEvent> l = new ArrayList<AutomationTriggerEvent>();
        // Scans every stored trigger event and keeps those whose parent is this very policy
        // object, compared by reference.
        for (Object o : StorableObject.loadAll(AutomationTriggerEvent.class)) {
            AutomationTriggerEvent ate = (AutomationTriggerEvent) o;
            if (ate.getParentAutomation() == p) {
                l.add(ate);
            }
        }
        return l;
    }

    public static List<ActionExecutionDescriptor> executions(Automation p) {
        List<ActionExecutionDescriptor> l = new ArrayList<ActionExecutionDescriptor>();
        for (Object o : StorableObject.loadAll(ActionExecutionDescriptor.class)) {
            ActionExecutionDescriptor aed = (ActionExecutionDescriptor) o;
            if (aed.getParentAutomation() == p) {
                l.add(aed);
            }
        }
        return l;
    }

    /** The policy's single execution once it has ended (completed or aborted). */
    public static ActionExecutionDescriptor finishedExecution(Automation p) throws InterruptedException {
        // Waits up to 20 seconds for exactly one execution that has ended. A policy that ran
        // twice, or not at all, fails the wait with an AssertionError.
        waitFor(() -> executions(p).size() == 1 && ended(executions(p).get(0)), 20000);
        return executions(p).get(0);
    }

    public static boolean ended(ActionExecutionDescriptor aed) {
        // Any state other than completed or aborted counts as still running.
        return aed.getCurrentState() == ActionExecutionDescriptor.STATE_COMPLETED
            || aed.getCurrentState() == ActionExecutionDescriptor.STATE_ABORTED;
    }

    public static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the deadline, so a condition that is already true
        // returns at once even when ms is 0. Otherwise it is polled every 20 ms, which is about
        // 1000 polls for 20000 ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + ms + " ms");
            }
            Thread.sleep(20);
        }
    }
}
