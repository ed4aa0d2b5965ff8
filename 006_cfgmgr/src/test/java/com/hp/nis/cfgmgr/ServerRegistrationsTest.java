/*
 * Checks what the configuration manager's server component registers and reacts to once the
 * launcher has started it: automation actions and the default scan automation, the change report,
 * scan, deploy and CLI policies, templates, the configuration limit, preferred firmware versions
 * and the event drivers. The tests create model objects, store them or post server events, and
 * then poll with waitFor, or drain event delivery, until the component's reaction shows in the
 * stored objects or in the device simulators.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.eventserver.EventDelivery;
import static com.hp.nis.cfgmgr.CfgMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.scan.ChangedCfgPayload;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.eventmgr.common.AppEventInfo;
import com.hp.nis.eventmgr.common.EventInfoKeys;
import com.hp.nis.eventmgr.common.IEventInfo;
import com.hp.nis.eventmgr.server.EventMgrServerComp;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.Automation;
import com.hp.nis.model.CLIGroupPolicy;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.ConfigLabel;
import com.hp.nis.model.GroupDeployPolicy;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.NetworkDomain;
import com.hp.nis.model.Policy;
import com.hp.nis.model.Template;
import com.hp.nis.model.TemplateDeployPolicy;
import com.hp.nis.reportmgr.util.ReportIF;
import com.hp.nis.reportmgr.util.ReportMgrServerIF;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** What the configuration manager's server component registers and listens to, as the launcher starts it. */
class ServerRegistrationsTest {
    /**
     * Starts the launcher, waits up to 10 s until any automation is stored, then looks for the
     * default scan automation by name; returns null if no automation has that name.
     */
    private static Automation defaultScan() throws Exception {
        launcher();
        waitFor(() -> !StorableObject.loadAll(Automation.class).isEmpty(), 10000);
        for (Automation a : StorableObject.loadAll(Automation.class)) {
            if (a.getName().equals("Default scan device configuration")) {
                return a;
            }
        }
        return null;
    }

    @Test
    void theFiveAutomationActionsAreRegisteredAndTheScanActionScansItsTargets() throws Exception {
        Automation a = defaultScan();
        // Each action id from 1010 to 1014 must have a registered capability, five in all.
        for (int uid = 1010; uid <= 1014; uid++) {
            assertNotNull(AutomationServer.getActionCapability(uid), "action " + uid);
        }
        AutomationServerComponent.getAutomationServer().triggerAutomationNow(a.getDbid(), "tester", 60000, 1);
        // Waits for a completed execution of this automation; the check on the parent compares
        // object identity, so the loaded descriptor must point to the same automation object.
        waitFor(() -> StorableObject.loadAll(ActionExecutionDescriptor.class).stream()
                .anyMatch(d -> d.getParentAutomation() == a
                        && d.getCurrentState() == ActionExecutionDescriptor.STATE_COMPLETED), 30000);
        for (String ip : new String[] { CORE, EDGE }) {
            ConfigHistory h = device(ip).getConfigHistory();
            assertNotNull(h.getConfigEvent(new Date()), ip + " scanned");
        }
    }

    @Test
    void theChangeReportListsTheScannedDevicesOfTheGroup() throws Exception {
        scan(EDGE);
        ReportMgrServerIF rm = (ReportMgrServerIF) launcher().getServerMgr().getServerInterface("ReportManagerServerComponent");
        PropertyDB cfg = new PropertyDB("report");
        // The report covers the whole device group and lists unchanged devices too, so EDGE shows
        // up after a single scan.
        cfg.setLong("ConfigurationChangeReport", "GROUPID", CoreGroupManager.ALL_DEVICES_ID);
        cfg.setBoolean("ConfigurationChangeReport", "ChangedOnly", false);
        ReportIF r = rm.generateReport("ConfigurationChangeReport", cfg);
        List<Object> devices = new ArrayList<Object>();
        // Column 0 of table 0 holds one device name per row.
        for (int row = 0; row < r.getRowCount(0); row++) {
            devices.add(r.getCellValue(0, row, 0));
        }
        assertTrue(devices.contains(device(EDGE).getDNSName()), devices.toString());
    }

    @Test
    void aScanPolicyRunsThroughThePolicyManagerOnItsTargetGroups() throws Exception {
        Policy p = new Policy();
        p.setName("nightly scan");
        p.setServerCapabilityName(ConfigManagerServerComponent.SERVER_CAPNAME_SCAN);
        p.addTargetGroup(CoreGroupManager.ALL_DEVICES_ID);
        p.store();
        assertTrue(policyMgr().enforcePolicy(p.getDbid()));
        waitFor(() -> p.getLastEnforcementDetails() != null, 30000);
        int n = StorableObject.loadAll(InterconnectDevice.class).size();
        // The enforcement details count every stored device, e.g. "Scanned: 3 devices" when three
        // are stored.
        assertEquals("Scanned: " + n + " devices", p.getLastEnforcementDetails());
    }

    @Test
    void aDeployPolicyForAGroupEndsThoughOnlyOneDeviceHasAConfigurationWithItsLabel() throws Exception {
        scan(EDGE);
        ConfigLabel label = new ConfigLabel("known good");
        label.store();
        ConfigEvent ce = device(EDGE).getConfigHistory().getConfigEvent(new Date());
        // Only EDGE's latest configuration gets the label; the test passes once enforcement over
        // all devices records its details, even though the other devices have no labelled
        // configuration.
        ce.addConfigLabel(label);
        ce.store();
        GroupDeployPolicy p = new GroupDeployPolicy("known good");
        p.setName("back to known good");
        p.setServerCapabilityName(ConfigManagerServerComponent.SERVER_CAPNAME_DEPLOY);
        p.addTargetGroup(CoreGroupManager.ALL_DEVICES_ID);
        p.store();
        assertTrue(policyMgr().enforcePolicy(p.getDbid()));
        waitFor(() -> p.getLastEnforcementDetails() != null, 30000);
    }

    @Test
    void theCliPolicyRunsItsScriptAndPostsItsEvent() throws Exception {
        List<Object> posted = new CopyOnWriteArrayList<Object>();
        LocalEventListener l = new LocalEventListener() {
            public void processEvent(SEvent e) {
                // Each posted event is kept as "ID:payload", so the check can look for an event ID
                // of 2 by prefix.
                posted.add(e.getID() + ":" + e.getPayload());
            }
        };
        events().addListener("CfgMgrCLIPolicy", l);
        CLIGroupPolicy p = new CLIGroupPolicy();
        p.setName("set location");
        p.setServerCapabilityName(ConfigManagerServerComponent.SERVER_CAPNAME_CLI);
        p.setScript("show system");
        p.addTargetGroup(CoreGroupManager.ALL_DEVICES_ID);
        p.store();
        policyMgr().enforcePolicy(p.getDbid());
        waitFor(() -> p.getLastEnforcementDetails() != null, 30000);
        // Delivery is drained so that events posted during enforcement reach the listener before
        // the assertion.
        EventDelivery.drain();
        assertTrue(posted.stream().anyMatch(o -> o.toString().startsWith("2:")), posted.toString());
        events().removeListener("CfgMgrCLIPolicy", l);
    }

    @Test
    void theDefaultScanAutomationIsCreatedOnceAndMarkedOnTheDomain() throws Exception {
        Automation a = defaultScan();
        assertNotNull(a);
        // Counts stored automations with the default name; the start-up must not have made a
        // second one.
        long count = StorableObject.loadAll(Automation.class).stream()
                .filter(o -> o.getName().equals(a.getName())).count();
        assertEquals(1, count);
        NetworkDomain nd = StorableObject.loadAll(NetworkDomain.class).get(0);
        waitFor(() -> nd.getAttribute("AutomationDefaultScanCreated") != null, 10000);
    }

    @Test
    void aNewDeviceNamingATemplateInItsContactGetsTheTemplate() throws Exception {
        launcher();
        Template t = new Template();
        t.setName("autoap");
        t.setConfig("hostname \"ap-auto\"\nsnmp-server location \"Auto site\"\n");
        t.store();
        InterconnectDevice old = device("10.20.0.21");
        // The new device reuses the address of an existing simulated device, and its contact
        // string names the template "autoap"; storing it is what starts the template deploy.
        InterconnectDevice dev = new InterconnectDevice("ap", old.getIpAddress(), "public", "private", old.getSysOID(),
                "00:1a:4b:20:00:21", 0, "", "Ops <PCM_TEMPLATE=autoap>");
        dev.setAgentAddress(old.getAgentAddress());
        dev.setDNSName("ap");
        dev.store();
        waitFor(() -> "ap-auto".equals(sim("10.20.0.21").get("sysName")), 20000);
        assertEquals("Auto site", sim("10.20.0.21").get("sysLocation"));
        // Afterwards the contact holds "PCM TEMPLATE" instead of the tag written with an
        // underscore.
        assertTrue(sim("10.20.0.21").get("sysContact").contains("PCM TEMPLATE"), sim("10.20.0.21").get("sysContact"));
    }

    @Test
    void deletingATemplatePolicyTakesItOffItsTemplatesCount() throws Exception {
        launcher();
        Template t = new Template();
        t.setName("counted");
        // The count is set to 2 by hand; once the policy is stored and deleted and delivery
        // drained, the template's count is 1.
        t.setNumPolicies(2);
        t.store();
        TemplateDeployPolicy p = new TemplateDeployPolicy();
        p.setTemplateDbid(t.getDbid().longValue());
        p.store();
        p.delete();
        EventDelivery.drain();
        assertEquals(1, t.getNumPolicies());
    }

    @Test
    void theHistoryKeepsAtMostTheConfiguredNumberOfConfigurations() throws Exception {
        // With the limit at 2, three scans with a different location each leave two events. The
        // limit is set back to 0 afterwards so that later tests in the run don't inherit it.
        server().adjustMaxNumConfigs(2);
        for (int i = 0; i < 3; i++) {
            sim(EDGE).set("sysLocation", "room " + i);
            scan(EDGE);
        }
        assertEquals(2, device(EDGE).getConfigHistory().getConfigEvents().size());
        server().adjustMaxNumConfigs(0);
    }

    @Test
    void aNewPreferredVersionMarksTheDevicesThatRunIt() throws Exception {
        scan(EDGE);
        LocalPropertiesIF cpr = (LocalPropertiesIF) launcher().getServerMgr().getInterface("CommonPropertiesServerComponent");
        PropertyDB db = new PropertyDB("FirmwareVersions");
        // Mapping the product name to the firmware that EDGE runs makes it the latest OS;
        // remapping it to "Z.99.99" must clear the flag again.
        db.setString(null, device(EDGE).getProductName(), device(EDGE).getFirmwareRevision());
        cpr.storeSubTree("Global.CfgMgr.FirmwareVersions", db);
        waitFor(() -> device(EDGE).getConfigHistory().getLatestOS(), 10000);
        db.setString(null, device(EDGE).getProductName(), "Z.99.99");
        cpr.storeSubTree("Global.CfgMgr.FirmwareVersions", db);
        waitFor(() -> !device(EDGE).getConfigHistory().getLatestOS(), 10000);
    }

    @Test
    void theEventDriversLoadedByNameTurnServerEventsIntoEvents() throws Exception {
        EventMgrServerComp em = (EventMgrServerComp) launcher().getServerMgr().getComponent(EventMgrServerComp.NAME);
        // A changed-configuration event for EDGE and a deploy-policy failure are posted; after
        // draining, the event manager must hold one event with EDGE as user text 4 and one "Major"
        // event described "deploy failed".
        events().postServerEvent(new SEvent("CfgMgrChangedCfg", 1, new ChangedCfgPayload(EDGE, "changed")));
        events().postServerEvent(new SEvent("CfgMgrDeployPolicy", 1, "deploy failed"));
        EventDelivery.drain();
        List<IEventInfo> infos = em.getAppEvents();
        assertTrue(infos.stream().anyMatch(i -> EDGE.equals(((AppEventInfo) i).getUserDefinedText4())), infos.toString());
        assertTrue(infos.stream().anyMatch(i -> "deploy failed".equals(i.getItem(EventInfoKeys.DESCRIPTION))
                && "Major".equals(i.getItem(EventInfoKeys.SEVERITY))), infos.toString());
    }
}
