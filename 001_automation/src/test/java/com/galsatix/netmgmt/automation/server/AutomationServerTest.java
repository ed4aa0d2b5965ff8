/*
 * Exercises the automation server as the launcher starts it: the preference subtree it creates,
 * the catalogue of built-in and contributed trigger and action types, the policy lifecycle from
 * find-or-create through enable, disable and delete, and running, cancelling and aborting action
 * executions. Runs execute asynchronously, so outcomes are polled with waitFor, and
 * EventDelivery.drain flushes event delivery before listener effects are checked. Each test shares
 * one server through AutomationSetup, and the preference test restores the values it changes.
 */
package com.galsatix.netmgmt.automation.server;

import com.hp.jcore.eventserver.EventDelivery;
import static com.galsatix.netmgmt.automation.AutomationSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Automation;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.util.SchedulerSpec;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;
import com.galsatix.netmgmt.automation.util.ActionCapabilityType;
import com.galsatix.netmgmt.automation.util.AutomationDescriptor;
import com.galsatix.netmgmt.automation.util.InvalidContributionException;
import com.galsatix.netmgmt.automation.util.InvalidTriggerException;
import com.galsatix.netmgmt.automation.util.TriggerCapabilityType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The automation server as the launcher starts it: its preferences, catalogue and policy operations. */
class AutomationServerTest {
    /**
     * Type uid for the command-template action; a test below asserts its type name, "Policy
     * Manager: Execute Command On Server".
     */
    private static final int COMMAND = 3004;

    private static LocalPropertiesIF cpr() throws Exception {
        // Looks up the common-properties component by its registered name and casts it to the
        // local properties interface.
        return (LocalPropertiesIF) launcher().getServerMgr().getInterface("CommonPropertiesServerComponent");
    }

    @Test
    void startUpCreatesThePreferencesAndOffersTheBuiltInTypes() throws Exception {
        AutomationServer s = server();
        PropertyDB prefs = cpr().getSubTree("Global.PolicyMgr.Preferences");
        // Start-up writes 18 preference keys, with MaxNumQEvents at its default of 500.
        assertEquals(18, prefs.getKeys(null).size());
        assertEquals(500, prefs.getInteger(null, "MaxNumQEvents", 0));
        Set<Integer> triggers = new HashSet<Integer>();
        for (TriggerCapabilityType t : s.getTriggerCapabilityTypes()) {
            triggers.add(t.getTypeUid());
        }
        // containsAll allows extra types beyond the built-in ones, such as those contributed by
        // other tests.
        assertTrue(triggers.containsAll(List.of(1, 100, 101, 104, 105)), triggers.toString());
        Set<Integer> actions = new HashSet<Integer>();
        for (ActionCapabilityType t : s.getActionCapabilityTypes()) {
            actions.add(t.getTypeUid());
        }
        assertTrue(actions.containsAll(List.of(1000, 3000, 3001, 3003, 3004)), actions.toString());
        assertTrue(s.getActionCapabilityType(1000).requiresTargets());
        // An unknown uid gives null rather than throwing.
        assertNull(s.getActionCapabilityType(4242));
    }

    @Test
    void findOrCreateMakesThePolicyOnceAndItCanBeEnabledDisabledAndDeleted() throws Exception {
        AutomationDescriptor ad = new AutomationDescriptor("Nightly check", "runs nightly", "Tests",
            false, false, false, false, false, -1, -1, true, true, null, null);
        // The trigger's schedule is passed as the spec string of a daily SchedulerSpec.
        ad.addTriggerScheduleDriven("Nightly", "2 am", SchedulerSpec.createDailySchedulerSpec(
            System.currentTimeMillis(), false, -1L, -1, 1, false).getSpecString());
        PropertyDB props = new PropertyDB("ActionConfigurationDb");
        props.setString("COMMAND_PROPS", "COMMAND_TEMPLATE", "true");
        ad.addAction("Check", "check", COMMAND, props, false);
        Dbid id = server().findOrCreateAutomation(ad);
        // A second call with the same descriptor returns the existing policy's id instead of
        // creating a duplicate.
        assertEquals(id, server().findOrCreateAutomation(ad));
        Automation p = (Automation) StorableObject.load(id);
        // The descriptor creates the policy disabled; it is then enabled and disabled through the
        // server by its id.
        assertFalse(p.getCfgEnabled());
        assertEquals(1, p.getTriggerInstances().size());
        assertEquals("Policy Manager: Execute Command On Server",
            p.getActionInstances().get(0).getParentActionConfiguration().getTypeName());
        server().enableAutomation(id);
        assertTrue(p.getCfgEnabled());
        server().disableAutomation(id, false, false, -1);
        assertFalse(p.getCfgEnabled());
        TriggerConfiguration tc = p.getTriggerInstances().get(0).getParentTriggerConfiguration();
        // Deleting the policy with these flags also removes its related alert, as the last
        // assertion checks.
        server().deleteAutomation(id, true, true, -1);
        assertNull(Automation.getAutomationByName("Nightly check"));
        assertNull(StorableObject.load(tc.getDbid()), "related alert deleted");
    }

    @Test
    void enforcingRunsAllActionsInOrderAndRecordsTheirOutcome() throws Exception {
        ActionConfiguration ok = action("ok", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "echo fine");
        ActionConfiguration bad = action("bad", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "exit 3");
        Automation p = policy("Enforced", null, ok, bad);
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        // Both runs must have ended, within 20 s, before their outcomes are read; the second
        // command exits with status 3 and counts as failed.
        waitFor(() -> executions(p).size() == 2 && ended(executions(p).get(0)) && ended(executions(p).get(1)), 20000);
        List<ActionExecutionDescriptor> runs = executions(p);
        assertEquals("ok", runs.get(0).getActionName());
        assertTrue(runs.get(0).getActionWasSuccessful());
        assertFalse(runs.get(1).getActionWasSuccessful());
        AutomationTriggerEvent ate = triggerEvents(p).get(0);
        assertTrue(ate.getIsManualTrigger());
        // A manual enforce records trigger type 105, and every run of it shares that one trigger
        // event object.
        assertEquals(105, ate.getTriggerTypeId());
        assertSame(ate, runs.get(0).getAutomationTriggerEvent());
        // The policy's failure counter updates after the runs end, so it is polled: one failed
        // action gives one unsuccessful execution.
        waitFor(() -> !p.getIsExecuting() && p.getNumUnsuccessfulPolicyExecutions() == 1, 5000);
    }

    @Test
    void stopOnFirstSkipsTheActionsAfterOneThatSucceeds() throws Exception {
        Automation p = policy("First only", null, action("a1", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"),
            action("a2", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        // With execute-all off, the first successful action ends the run, so only one execution
        // descriptor is created.
        p.setExecuteAllActions(false);
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        waitFor(() -> p.getNumSuccessfulPolicyExecutions() == 1, 20000);
        assertEquals(1, executions(p).size());
    }

    @Test
    void cancellingAScheduledUndoKeepsTheActionDone() throws Exception {
        Automation p = policy("Undo later", null, action("u", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true"));
        p.setIsPolicyToRollback(true);
        // A one-hour rollback delay keeps the undo in the scheduled state for the whole test.
        p.setRollbackDelayInMillis(60 * 60 * 1000L);
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        waitFor(() -> executions(p).size() == 1
            && executions(p).get(0).getCurrentState() == ActionExecutionDescriptor.STATE_ROLLBACK_SCHEDULED, 20000);
        ActionExecutionDescriptor aed = executions(p).get(0);
        // Cancelling a scheduled rollback returns non-null and leaves the run COMPLETED with its
        // cancel flag set, so the action stays done.
        assertNotNull(server().cancelAction(aed.getDbid(), false, -1));
        assertEquals(ActionExecutionDescriptor.STATE_COMPLETED, aed.getCurrentState());
        assertTrue(aed.getCancelNow());
    }

    @Test
    void abortingAndWaitingReturnsOnceTheRunHasEnded() throws Exception {
        Automation p = policy("Long run", null, action("slow", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "sleep 20"));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        waitFor(() -> executions(p).size() == 1
            && executions(p).get(0).getCurrentState() == ActionExecutionDescriptor.STATE_EXECUTING, 20000);
        ActionExecutionDescriptor aed = executions(p).get(0);
        // With waiting on and a 10000 ms limit, abortAction returns only after the run ended, so
        // the end time and ABORTED state can be checked at once.
        assertNotNull(server().abortAction(aed.getDbid(), true, 10000));
        assertTrue(aed.getExecutionEndTime() > 0, "the run recorded its end");
        assertEquals(ActionExecutionDescriptor.STATE_ABORTED, aed.getCurrentState());
    }

    @Test
    void deletingAlertsAndActionsTakesThemOutOfTheirPolicies() throws Exception {
        TriggerConfiguration tc = alert("gone alert", 100, "SCHEDULE_DB");
        ActionConfiguration ac = action("gone action", COMMAND, "COMMAND_PROPS", "COMMAND_TEMPLATE", "true");
        Automation p = policy("Uses both", tc, ac);
        server().deleteTriggerConfiguration(tc.getDbid());
        server().deleteActionConfiguration(ac.getDbid());
        assertEquals(0, p.getTriggerInstances().size());
        assertEquals(0, p.getActionInstances().size());
        // A second delete of the same alert throws InvalidTriggerException.
        assertThrows(InvalidTriggerException.class, () -> server().deleteTriggerConfiguration(tc.getDbid()));
    }

    /** An action type another component contributes. */
    static class NoteAction extends BaseActionServerCapability {
        final List<String> notes = new ArrayList<String>();

        public void executeAction(ActionExecutionDescriptor aed) throws ActionExecutionException {
            notes.add(aed.getProperty("NOTE", "TEXT"));
            complete(aed, true, 100, "noted");
        }

        public Class<? extends AutoBaseConfiguration> getConfigurationModelClass() { return ActionConfiguration.class; }
        public String getContributorComponentName() { return "Tests"; }
        public int getExecutionPriority() { return 1; }
        public String getTypeName() { return "Tests: Note"; }
        public int getTypeUid() { return 9001; }
    }

    @Test
    void otherComponentsContributeActionTypesThatPoliciesRun() throws Exception {
        server();
        NoteAction note = new NoteAction();
        AutomationServer.addCapability(note);
        assertEquals("Tests: Note", server().getActionCapabilityType(9001).getTypeName());
        // A second capability reporting the same uid 9001 is rejected with
        // InvalidContributionException, even as a distinct subclass.
        assertThrows(InvalidContributionException.class, () -> AutomationServer.addCapability(new NoteAction() {
        }));
        Automation p = policy("Noting", null, action("note", 9001, "NOTE", "TEXT", "hello"));
        server().triggerAutomationNow(p.getDbid(), "operator", -1, 0);
        // The contributed type runs like a built-in one, and its note list receives exactly the
        // configured text.
        assertTrue(finishedExecution(p).getActionWasSuccessful());
        assertEquals(List.of("hello"), note.notes);
    }

    @Test
    void postServerEventSendsAnAutomationInfoEvent() throws Exception {
        List<SEvent> seen = new ArrayList<SEvent>();
        serverEvents().addListener(AutomationServerComponent.CATEGORY, new LocalEventListener() {
            public void processEvent(SEvent e) {
                seen.add(e);
            }
        });
        AutomationServerComponent.postServerEvent("policy engine ready");
        // Delivery is asynchronous; draining ensures the listener has received the event before it
        // is counted.
        EventDelivery.drain();
        assertEquals(1, seen.size());
        assertEquals(AutomationServerComponent.INFO_EVENT, seen.get(0).getID());
        assertEquals("policy engine ready", seen.get(0).getPayload());
    }

    @Test
    void preferenceChangesReachTheGettersAndTheServer() throws Exception {
        server();
        PropertyDB prefs = cpr().getSubTree("Global.PolicyMgr.Preferences");
        prefs.setInteger(null, "MaxNumQEvents", 42);
        prefs.setString(null, "AllowedIpCSVList", "10.20.0.11,10.20.0.12");
        prefs.setBoolean(null, "SuppressEvents", true);
        // Storing the subtree notifies the server's listener; drain lets that notification arrive
        // before the getters are checked.
        cpr().storeSubTree("Global.PolicyMgr.Preferences", prefs);
        EventDelivery.drain();
        assertEquals(42, AutomationServerComponent.getMaxEventQSize());
        // The CSV list is split on commas, keeping the order of the addresses.
        assertEquals(List.of("10.20.0.11", "10.20.0.12"), new ArrayList<String>(AutomationServerComponent.getAllowedTargetIps()));
        assertTrue(server().getSuppressEvents(), "applied by the CPR listener");
        prefs.setBoolean(null, "SuppressEvents", false);
        // Restores the default values so later tests sharing this server see event suppression
        // off, no address list and a queue size of 500.
        prefs.setString(null, "AllowedIpCSVList", "");
        prefs.setInteger(null, "MaxNumQEvents", 500);
        cpr().storeSubTree("Global.PolicyMgr.Preferences", prefs);
        EventDelivery.drain();
        assertFalse(server().getSuppressEvents());
    }
}
