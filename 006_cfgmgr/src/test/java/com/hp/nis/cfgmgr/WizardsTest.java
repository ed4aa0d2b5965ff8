/*
 * Drives the configuration manager's wizards and dialogs step by step in the same process and
 * checks the results. Each test fills Swing fields and presses buttons, then reads the simulated
 * devices, the config history, the stored policies or the export and import folders. The
 * statically imported CfgMgrSetup helpers provide the launcher, device and simulator lookups, the
 * wizard step calls and the polling. The private helpers here build a template and a template
 * deploy policy, open a deploy wizard at its schedule step, and enforce a stored policy. Tests
 * that read the export or import folders empty them first, so files left by earlier runs cannot
 * satisfy the checks.
 */
package com.hp.nis.cfgmgr;

import static com.hp.nis.cfgmgr.CfgMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.EventDelivery;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.cfgmgr.ImportExport.ExportPolicyWizardController;
import com.hp.nis.cfgmgr.ImportExport.ExportWizardController;
import com.hp.nis.cfgmgr.ImportExport.ImportWizardController;
import com.hp.nis.cfgmgr.cli.CLIWizardController;
import com.hp.nis.cfgmgr.deploy.DeployWizardController;
import com.hp.nis.cfgmgr.scan.ScanWizardController;
import com.hp.nis.cfgmgr.templates.DeployTemplateWizardController;
import com.hp.nis.discovery.common.DeviceChangedPayload;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.model.ConfigLabel;
import com.hp.nis.model.DeviceDeployPolicy;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Policy;
import com.hp.nis.model.Template;
import com.hp.nis.model.TemplateDeployPolicy;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.groupmgr.CoreGroupManager;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The configuration manager's wizards and dialogs, as its tools and policy kinds open them. */
class WizardsTest {
    /**
     * The access point address that only the deploy wizard tests use; it is scanned before its
     * configuration is edited.
     */
    private static final String AP = "10.20.0.21";

    /** Waits until the step's pane shows the text, and returns all that it shows. */
    private static String await(Component pane, String text) throws Exception {
        // Polls with a 30000 limit, then reads the pane again, so the caller gets everything shown
        // at that moment and not only the matched text.
        waitFor(() -> textOf(pane).contains(text), 30000);
        return textOf(pane);
    }

    private static void click(Component c, String text) {
        // Finds the first button whose text equals the label exactly; get() throws when none
        // matches, so a renamed label fails the test here.
        all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get().doClick();
    }

    private static IcDeviceNavObject nav(String ip) throws Exception {
        // The CLI wizard and the label dialog take devices in this tree nav object form, not as
        // InterconnectDevice.
        return navObject(IcDeviceNavObject.class, device(ip));
    }

    /** Runs the stored policy now through the policy manager and waits until it is done. */
    private static void enforce(Policy p) throws Exception {
        // enforcePolicy must accept the policy's database id. Completion is seen only when the
        // last enforcement details become non-null, so this suits a policy that has not been
        // enforced before.
        assertTrue(policyMgr().enforcePolicy(p.getDbid()));
        waitFor(() -> p.getLastEnforcementDetails() != null, 30000);
    }

    @Test
    void theScanWizardScansTheChosenDevicesAndReportsEach() throws Exception {
        launcher();
        // The location is set on the simulator before the scan, so the stored configuration text
        // can be searched for it afterwards.
        sim(EDGE).set("sysLocation", "scan wizard");
        ScanWizardController w = new ScanWizardController(new InterconnectDevice[] { device(EDGE) },
                ConfigManagerComponent.getCompMgr());
        // Two Next presses move from the device step to the running pane at index 2.
        next(w);
        next(w);
        String shown = await(w.getPane(2), "Scan complete.");
        assertTrue(shown.contains("Success"), shown);
        // getConfigEvent(new Date()) picks the configuration in effect now, which must be the one
        // this scan just stored.
        assertTrue(device(EDGE).getConfigHistory().getConfigEvent(new Date()).getSwCfgInEffect().getConfigText()
                .contains("scan wizard"));
    }

    @Test
    void twoScanWizardsRunningAtOnceEachReportTheirOwnDevice() throws Exception {
        launcher();
        ScanWizardController a = new ScanWizardController(new InterconnectDevice[] { device(EDGE) },
                ConfigManagerComponent.getCompMgr());
        ScanWizardController b = new ScanWizardController(new InterconnectDevice[] { device(CORE) },
                ConfigManagerComponent.getCompMgr());
        // The steps of the two controllers are interleaved so both scans run at once. Each pane
        // must then name only its own device, in angle brackets.
        next(a);
        next(b);
        next(a);
        next(b);
        String shownA = await(a.getPane(2), "Scan complete.");
        String shownB = await(b.getPane(2), "Scan complete.");
        String edge = "<" + ConfigManagerComponent.getFriendlyName(device(EDGE)) + ">";
        String core = "<" + ConfigManagerComponent.getFriendlyName(device(CORE)) + ">";
        assertTrue(shownA.contains(edge) && !shownA.contains(core), shownA);
        assertTrue(shownB.contains(core) && !shownB.contains(edge), shownB);
    }

    @Test
    void theCliWizardSendsTheCommandsNowAndShowsTheirOutput() throws Exception {
        CLIWizardController w = new CLIWizardController(new IcDeviceNavObject[] { nav(EDGE) });
        // The command goes into the first text area of step 0. The first Next must return no
        // message, and the second starts the send.
        all(w.getPane(0), JTextArea.class).get(0).setText("show system");
        assertNull(next(w));
        next(w);
        String shown = await(w.getPane(2), "CLI complete.");
        // The output must carry the simulator's system name in the device's padded "System Name
        // :" format.
        assertTrue(shown.contains("System Name     : " + sim(EDGE).get("sysName")), shown);
    }

    /** The deploy wizard on the access point's configuration with another location, at its schedule step. */
    /** A template for all devices, once the client lists it. */
    private static Template template(String name, String config) throws Exception {
        // The launcher is started so that the client can list the stored template. The template
        // belongs to the all-devices group. The wait, with a 10000 limit, ends when the client's
        // template list contains it, before callers pick it in a wizard.
        launcher();
        Template t = new Template();
        t.setName(name);
        t.setGroupName(CoreGroupManager.ALL_DEVICES);
        t.setConfig(config);
        t.store();
        waitFor(() -> ConfigManagerComponent.getInstance().getTemplateList().contains(t), 10000);
        return t;
    }

    /** Makes a policy in the Deploy Template wizard for the edge device, with the transfer button of that label if given. */
    private static TemplateDeployPolicy templatePolicy(Template t, String name, String transfer) throws Exception {
        // Pane 1 gets the template, pane 3 the Deploy later choice, pane 4 the policy name and
        // pane 5 the optional transfer button, and then Finish. Each assertNull(next(w)) requires
        // the step to be accepted.
        DeployTemplateWizardController w = new DeployTemplateWizardController(new InterconnectDevice[] { device(EDGE) },
                null, ConfigManagerComponent.getCompMgr());
        next(w);
        all(w.getPane(1), JComboBox.class).get(0).setSelectedItem(t);
        assertNull(next(w));
        click(w.getPane(3), "Deploy later");
        assertNull(next(w));
        all(w.getPane(4), FixedWidthTextField.class).get(0).setText(name);
        assertNull(next(w));
        if (transfer != null) {
            click(w.getPane(5), transfer);
        }
        next(w);
        w.finish();
        // The new policy is found again by name among the stored template deploy policies. If
        // names repeat, the first one loaded is taken. get() fails if none was stored.
        return StorableObject.loadAll(TemplateDeployPolicy.class).stream()
                .filter(o -> name.equals(((Policy) o).getName())).findFirst().get();
    }

    private static DeployWizardController deployWizard(String location) throws Exception {
        // The scan gives the access point a configuration in effect, which the wizard then edits.
        scan(AP);
        String cfg = device(AP).getConfigHistory().getConfigEvent(new Date()).getSwCfgInEffect().getConfigText();
        DeployWizardController w = new DeployWizardController(device(AP), cfg, ConfigManagerComponent.getCompMgr());
        // Only the location differs from the scanned text. The simulator's current location must
        // occur in the config text, otherwise replace changes nothing.
        all(w.getPane(0), JTextArea.class).get(0).setText(cfg.replace(sim(AP).get("sysLocation"), location));
        // Two Next presses leave the wizard at its schedule step, pane 2, which callers either
        // accept or switch to Deploy later.
        next(w);
        next(w);
        return w;
    }

    @Test
    void theDeployWizardPutsTheEditedConfigurationOnTheDevice() throws Exception {
        DeployWizardController w = deployWizard("Wizard lobby");
        // Accepting the schedule step unchanged deploys now; pane 3 then shows the completion.
        assertNull(next(w));
        await(w.getPane(3), "<Complete>");
        assertEquals("Wizard lobby", sim(AP).get("sysLocation"));
    }

    @Test
    void theExportAndImportWizardsWriteTheFilesAndReadThemBackAsHistory() throws Exception {
        sim(EDGE).set("sysContact", "exported contact");
        scan(EDGE);
        // Both folders are relative to the working directory and must already exist, because
        // listFiles is iterated directly.
        File out = new File("config/devConfig/export");
        File in = new File("config/devConfig/import");
        for (File f : out.listFiles()) {
            f.delete();
        }
        ExportWizardController ex = new ExportWizardController(new InterconnectDevice[] { device(EDGE) });
        next(ex);
        await(ex.getPane(1), "<Export complete>");
        for (File f : in.listFiles()) {
            f.delete();
        }
        // The exported files are copied into the import folder. A later scan then adds a newer
        // configuration, so the import has history to replace.
        for (File f : out.listFiles()) {
            Files.copy(f.toPath(), new File(in, f.getName()).toPath());
        }
        sim(EDGE).set("sysContact", "later contact");
        scan(EDGE);

        ImportWizardController im = new ImportWizardController(new InterconnectDevice[] { device(EDGE) });
        next(im);
        // The first check box on pane 1 is ticked. After the import the history must hold a single
        // event, and it must carry the exported contact.
        all(im.getPane(1), JCheckBox.class).get(0).setSelected(true);
        next(im);
        await(im.getPane(2), "<Import complete>");
        assertEquals(1, device(EDGE).getConfigHistory().getConfigEvents().size(), "the history was replaced");
        assertTrue(device(EDGE).getConfigHistory().getConfigEvent(new Date()).getSwCfgInEffect().getConfigText()
                .contains("exported contact"));
    }

    @Test
    void theApplyLabelDialogLabelsTheLatestConfigurationOfEachDevice() throws Exception {
        // The label is applied to the configuration this scan stored, and that event is found
        // again through the current time.
        scan(EDGE);
        ApplyLabelDialog d = new ApplyLabelDialog(null, new IcDeviceNavObject[] { nav(EDGE) });
        all(d.getContentPane(), JTextField.class).get(0).setText("before-upgrade");
        click(d.getContentPane(), "OK");
        assertTrue(ConfigLabel.getConfigLabelByName("before-upgrade").getConfigEvents()
                .contains(device(EDGE).getConfigHistory().getConfigEvent(new Date())));
    }

    @Test
    void aDeployScheduledInTheDeployWizardIsAPolicyThatDeploysWhenEnforced() throws Exception {
        DeployWizardController w = deployWizard("Scheduled lobby");
        // With Deploy later on the schedule pane, finish stores a DeviceDeployPolicy. It is found
        // by its edited config text and must carry the server deploy capability name.
        click(w.getPane(2), "Deploy later");
        assertNull(w.validateStep());
        w.finish();
        DeviceDeployPolicy p = StorableObject.loadAll(DeviceDeployPolicy.class).stream()
                .filter(o -> o.getConfigText().contains("Scheduled lobby")).findFirst().get();
        assertEquals(ConfigManagerServerComponent.SERVER_CAPNAME_DEPLOY, p.getServerCapabilityName());
        enforce(p);
        // The enforcement details are the assertion message, so a failed deploy shows its reason.
        assertEquals("Scheduled lobby", sim(AP).get("sysLocation"), p.getLastEnforcementDetails());
    }

    @Test
    void aTemplatePolicyMadeInTheDeployTemplateWizardDeploysTheTemplateToItsDevices() throws Exception {
        // The template is a single CLI line that sets the location.
        Template t = template("policy_site", "snmp-server location \"Template site\"\n");
        TemplateDeployPolicy p = templatePolicy(t, "site template", null);
        assertEquals(t.getDbid().longValue(), p.getTemplateDbid());
        enforce(p);
        assertEquals("Template site", sim(EDGE).get("sysLocation"), p.getLastEnforcementDetails());
    }

    @Test
    void aTemplatePolicyGivingTheDeviceANewAddressCountsItDeployedWhileTheDeviceReboots() throws Exception {
        // The template gives the edge device a new IP address. Enforcement must still count one
        // success and no failure while the device restarts.
        Template t = template("policy_move", "vlan 1\n   ip address 10.20.0.112\n");
        TemplateDeployPolicy p = templatePolicy(t, "move template", null);
        try {
            enforce(p);
            assertEquals("Deployed to 1 devices successfully, 0 failed.", p.getLastEnforcementDetails());
        } finally {
            // Pending events are drained first. A device-changed discovery event naming the new
            // address and the edge's address is then posted, and the wait lasts until the edge
            // device can be looked up again, so later tests still find it. This runs even when the
            // assertion fails.
            EventDelivery.drain();
            events().postEvent(new SEvent("Discovery", 4194304L, new DeviceChangedPayload("10.20.0.112", EDGE, null)));
            EventDelivery.await(() -> device(EDGE) != null);
        }
    }

    @Test
    void aTemplatePolicyIsMadeWithItsTemplateAndKeepsItsTransferTypeWhenEdited() throws Exception {
        Template t = template("policy_scp", "snmp-server contact \"Template scp\"\n");
        // the new-policy dialog of the policy manager asks for the template first
        DeployTemplateWizardController n = new DeployTemplateWizardController(ConfigManagerComponent.getCompMgr());
        next(n);
        assertEquals(1, n.getStep());
        n.cancel();

        // The secure copy choice must store a payload other than "1". That payload is kept to
        // compare after editing.
        TemplateDeployPolicy p = templatePolicy(t, "scp template", "Secure copy (SCP) only");
        String scp = p.getDataPayload();
        assertNotEquals("1", scp, "secure copy, not TFTP only");

        // The stored policy is reopened for editing and passed through five accepted steps without
        // changes. Finish must leave the stored payload equal to the first one.
        DeployTemplateWizardController e = new DeployTemplateWizardController(p, false, ConfigManagerComponent.getCompMgr());
        for (int i = 0; i < 5; i++) {
            assertNull(next(e));
        }
        e.finish();
        assertEquals(scp, ((Policy) StorableObject.load(p.getDbid())).getDataPayload());
    }

    @Test
    void anExportPolicyMadeInItsWizardExportsItsGroupsConfigurations() throws Exception {
        // The scan gives the core device a configuration to export.
        scan(CORE);
        ExportPolicyWizardController w = new ExportPolicyWizardController();
        // Only the name is entered on pane 0. The second Next must be accepted before finish
        // stores a plain Policy, which is found by that name.
        all(w.getPane(0), JTextField.class).get(0).setText("weekly export");
        next(w);
        assertNull(next(w));
        w.finish();
        Policy p = StorableObject.loadAll(Policy.class).stream()
                .filter(o -> "weekly export".equals(o.getName())).findFirst().get();
        // the targets are chosen in the host's group panel of the last step
        p.addTargetGroup(CoreGroupManager.ALL_DEVICES_ID);
        File out = new File("config/devConfig/export");
        for (File f : out.listFiles()) {
            f.delete();
        }
        enforce(p);
        assertTrue(p.getLastEnforcementDetails().startsWith("Exported: "), p.getLastEnforcementDetails());
        // Each exported file name starts with the device address, written with underscores for
        // dots, and ends in _SwCfg.cfg. At least one such file must appear.
        assertTrue(out.list((d, n) -> n.startsWith("10_20_0_11_") && n.endsWith("_SwCfg.cfg")).length > 0);
    }

    @Test
    void anExportPolicyWhoseScheduleCannotBeReadStopsAtTheScheduleStep() throws Exception {
        launcher();
        Policy p = new Policy();
        p.setName("unreadable export");
        // The schedule spec is one the wizard cannot read. The first Next is accepted, the second
        // returns a message, and the wizard stays at step 1.
        p.addScheduleConditionSpec("HOURLY");
        ExportPolicyWizardController w = new ExportPolicyWizardController(p, false);
        assertNull(next(w));
        assertNotNull(next(w));
        assertEquals(1, w.getStep());
    }

    @Test
    void theLicenceWizardShowsThePortalsRefusalOfTheRegistrationId() throws Exception {
        launcher();
        SwLicenseWizardController w = new SwLicenseWizardController(device(CORE));
        AtomicInteger told = new AtomicInteger();
        // Each change of the wizard's buttons increments the counter. This is how the test knows
        // that an asynchronous step has finished.
        w.addButtonChangeListener(told::incrementAndGet);
        assertNull(next(w));
        waitFor(() -> told.get() > 0, 10000);
        assertNull(next(w));
        assertEquals(1, w.getStep(), "the device's feature groups were read");
        // the portal refuses at once: each try's refusal is shown when Next is pressed again
        for (int i = 10; i < 30; i++) {
            all(w.getPane(1), FixedWidthTextField.class).get(0).setText("REG-0123456789-0123456789-ABC" + i);
            int before = told.get();
            assertNull(next(w), "the check starts");
            waitFor(() -> told.get() > before, 5000);
            String shown = next(w);
            assertTrue(shown != null && shown.contains("portal did not answer"), shown);
        }
        assertEquals(1, w.getStep());
    }
}
