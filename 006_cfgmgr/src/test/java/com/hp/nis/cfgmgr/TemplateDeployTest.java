/*
 * Deploys templates containing IP_POOL tags through CmTemplateDeploymentThread into a handler
 * inside the test that records each configuration sent and each important message, then checks the
 * filled-in text and the pools' available counts. The pool helper stores pools, the write helper
 * creates templates through the template wizard, and the deploy helper starts a deployment and
 * waits for the handler's finished call. Covered cases are: the next free address plus the pool
 * mask, keeping an address on redeploy, returning addresses when a later pool is empty (for a
 * direct deploy and for an automation action), both tags on one line, a description containing a
 * dollar sign, and deleting several pools at once.
 */
package com.hp.nis.cfgmgr;

import static com.hp.nis.cfgmgr.CfgMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.common.TemplateGroupDeployActionCapability;
import com.hp.nis.cfgmgr.deploy.DeployProgressIF;
import com.hp.nis.cfgmgr.templates.CmDeployHandlerIF;
import com.hp.nis.cfgmgr.templates.CmIpPoolMgrTableModel;
import com.hp.nis.cfgmgr.templates.CmTemplateDeploymentThread;
import com.hp.nis.cfgmgr.templates.TemplateWizardController;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionTarget;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.IpAddressPool;
import com.hp.nis.model.IpAddressPoolEntry;
import com.hp.nis.model.Template;
import com.galsatix.netmgmt.automation.server.AutomationServer;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Templates with IP_POOL tags, written through the template wizard: addresses are drawn from the pools and kept for a redeploy. */
class TemplateDeployTest {
    /**
     * These lists are written by the deployment side and read by the test thread, hence
     * copy-on-write lists. They are not cleared between deploys, so a second deploy appends after
     * the first.
     */
    private final List<String> m_sent = new CopyOnWriteArrayList<String>();
    private final List<String> m_important = new CopyOnWriteArrayList<String>();
    /**
     * Volatile so that the test thread's polling sees the flag set by the handler.
     */
    private volatile boolean m_finished;

    private final CmDeployHandlerIF m_handler = new CmDeployHandlerIF() {
        // Records the filled-in configuration and immediately reports completion to the progress
        // object, so every device's deploy succeeds at once.
        public void sendConfig(DeployProgressIF p, InterconnectDevice dev, String cfg, String comment, long type) {
            m_sent.add(cfg);
            p.progressComplete("<Complete>");
        }

        public void deployComplete(String s) {
        }

        public void finished() {
            m_finished = true;
        }

        public void processInfoMsg(String msg) {
        }

        public void processImportantMsg(int id, String msg) {
            m_important.add(msg);
        }
    };

    private void deploy(Template t, String... ips) throws Exception {
        // The flag is reset first so that a finished() call from an earlier deploy cannot end this
        // wait.
        m_finished = false;
        InterconnectDevice[] devices = new InterconnectDevice[ips.length];
        for (int i = 0; i < ips.length; i++) {
            devices[i] = device(ips[i]);
        }
        // Only the constructor is called here; the wait below relies on the deployment then
        // calling finished() on the handler within the limit of 10000.
        new CmTemplateDeploymentThread(ConfigManagerServerComponent.getTracer(), t, devices, m_handler, 1);
        waitFor(() -> m_finished, 10000);
    }

    /** Stores a pool of one address range and that mask. */
    private static IpAddressPool pool(String name, String mask, String beg, String end, int n) {
        IpAddressPool pool = new IpAddressPool(name);
        pool.setSubnetMask(mask);
        // The range holds n addresses, and the pool's available count is set to the same n. The
        // range is stored before the pool.
        IpAddressPoolEntry range = new IpAddressPoolEntry(beg, end, n, false);
        pool.addIpAddressPoolEntry(range);
        pool.setAvailNumAddresses(n);
        range.store();
        pool.store();
        return pool;
    }

    private static Template template(String name) {
        // get() throws if no stored template has this name.
        return StorableObject.loadAll(Template.class).stream()
                .filter(o -> o.getName().equals(name)).findFirst().get();
    }

    /** Writes the template through the template wizard; the data step's message when it refuses the text. */
    private static String write(String name, String config) {
        TemplateWizardController w = new TemplateWizardController(new Vector(), "All Devices");
        next(w);
        // Pane 1 holds the name field and pane 2 holds the configuration editor. Each must be
        // filled after the step that shows it.
        all(w.getPane(1), JTextField.class).get(0).setText(name);
        next(w);
        all(w.getPane(2), JEditorPane.class).get(0).setText(config);
        // A non-null message means the data step refused the text. The wizard is then cancelled,
        // so no template is stored.
        String msg = next(w);
        if (msg != null) {
            w.cancel();
            return msg;
        }
        // One more step must pass, then validation must pass, and only then does finish store the
        // template.
        assertNull(next(w), "the pools exist");
        assertNull(w.validateStep());
        w.finish();
        return null;
    }

    @Test
    void poolTagsGetTheNextFreeAddressAndTheMaskAndARedeployReusesThem() throws Exception {
        scan(CORE);
        IpAddressPool pool = pool("mgmt", "255.255.255.0", "10.20.9.10", "10.20.9.12", 3);
        assertNull(write("mgmt_ip", "vlan 9\n   ip address <IP_POOL=mgmt, ADDRESS, \"address\">\n"
                + "   ip netmask <IP_POOL=mgmt, MASK, \"mask\">\n"));
        Template t = template("mgmt_ip");

        // With a three-address pool, the first deploy must get the range's first address and the
        // pool's mask, and the count drops from 3 to 2. The warning message must mention the 2
        // remaining.
        deploy(t, CORE);
        assertEquals("vlan 9\n   ip address 10.20.9.10\n   ip netmask 255.255.255.0\n", m_sent.get(0));
        assertEquals(2, pool.getAvailNumAddresses());
        assertTrue(m_important.get(0).contains("running low on addresses (2 remaining)"), m_important.toString());

        // The second deploy must send identical text, and the count must stay at 2, because the
        // device keeps the address it was given.
        deploy(t, CORE);
        assertEquals(m_sent.get(0), m_sent.get(1), "the redeploy keeps the address");
        assertEquals(2, pool.getAvailNumAddresses());
    }

    @Test
    void aDeployWhoseLaterPoolRanOutGivesBackTheAddressesItTook() throws Exception {
        launcher();
        IpAddressPool vlan = pool("vlan", "255.255.255.0", "10.70.0.1", "10.70.0.9", 9);
        IpAddressPool ntp = pool("ntp", "255.255.255.0", "10.71.0.1", "10.71.0.1", 1);
        assertNull(write("vlan_ntp", "ip address <IP_POOL=vlan, ADDRESS, \"v\">\n"
                + "sntp server <IP_POOL=ntp, ADDRESS, \"n\">\n"));
        // Takes the ntp pool's only address, so the second tag finds the pool empty. The vlan
        // address taken for the first tag must then be returned, which leaves the count at 9.
        ntp.allocateAddress();

        deploy(template("vlan_ntp"), CORE);
        assertEquals(9, vlan.getAvailNumAddresses());
    }

    @Test
    void anAddressAndAMaskTagOnOneLineGiveEachDeviceAnAddressAndThePoolsMask() throws Exception {
        launcher();
        pool("uplink", "255.255.0.0", "10.30.0.1", "10.30.0.20", 20);
        assertNull(write("uplink_ip", "vlan 30\n   ip address <IP_POOL=uplink, ADDRESS, \"a\"> <IP_POOL=uplink, MASK, \"m\">\n"));

        // Devices are filled in the order given, so the first device gets the first address and
        // the second device the next one. Both get the same pool mask on the same line.
        deploy(template("uplink_ip"), CORE, EDGE);
        assertEquals(List.of("vlan 30\n   ip address 10.30.0.1 255.255.0.0\n", "vlan 30\n   ip address 10.30.0.2 255.255.0.0\n"),
                m_sent);
    }

    @Test
    void aPoolTagDescriptionWithADollarSignIsKeptAsWritten() throws Exception {
        launcher();
        pool("costs", "255.255.255.0", "10.40.0.1", "10.40.0.9", 9);
        assertNull(write("cost_ip", "vlan 40\n   ip address <IP_POOL=costs, ADDRESS, \"uplink $ port\">\n"));
        // The stored template must contain the tag exactly as typed, including the dollar sign
        // inside the quoted description.
        assertTrue(template("cost_ip").getConfig().contains("<IP_POOL=costs, ADDRESS, \"uplink $ port\">"),
                template("cost_ip").getConfig());
    }

    @Test
    void deletingSeveralPoolsInThePoolManagerDeletesThoseSelected() throws Exception {
        launcher();
        IpAddressPool a = pool("del_a", "255.255.255.0", "10.50.1.1", "10.50.1.9", 9);
        IpAddressPool b = pool("del_b", "255.255.255.0", "10.50.2.1", "10.50.2.9", 9);
        IpAddressPool c = pool("del_c", "255.255.255.0", "10.50.3.1", "10.50.3.9", 9);
        CmIpPoolMgrTableModel m = new CmIpPoolMgrTableModel(StorableObject.loadAll(IpAddressPool.class));
        try {
            // The indices come from the model's own list, looked up by pool equality.
            // removeListeners runs in finally so the model detaches even if the delete throws.
            m.deletePools(new int[] { m.getObjects().indexOf(a), m.getObjects().indexOf(b) });
        } finally {
            m.removeListeners();
        }
        // Pools are reloaded from storage, so the check is on what was persisted rather than on
        // the model's list.
        Vector left = StorableObject.loadAll(IpAddressPool.class);
        assertFalse(left.contains(a) || left.contains(b), left.toString());
        assertTrue(left.contains(c), left.toString());
    }

    @Test
    void aTemplateActionGivesBackTheAddressesOfATargetWhoseLaterPoolRanOut() throws Exception {
        launcher();
        IpAddressPool gw = pool("gw", "255.255.255.0", "10.60.0.1", "10.60.0.9", 9);
        IpAddressPool dns = pool("dns", "255.255.255.0", "10.61.0.1", "10.61.0.1", 1);
        assertNull(write("gw_dns", "ip default-gateway <IP_POOL=gw, ADDRESS, \"g\">\n"
                + "ip dns server-address <IP_POOL=dns, ADDRESS, \"d\">\n"));
        // Empties the dns pool before the action, so each target's second tag finds no address.
        dns.allocateAddress();
        ActionExecutionDescriptor aed = new ActionExecutionDescriptor();
        aed.setActionTypeId(TemplateGroupDeployActionCapability.getTypeUid());
        aed.setActionTypeName(TemplateGroupDeployActionCapability.getTypeName());
        aed.setAllowDeviceConfigChanges(true);
        aed.setPropertyDB(new PropertyDB("ActionExecutionDb"));
        // The template is given to the action by its database id, kept as a string in the
        // group-template section.
        aed.setProperty("GROUP_TEMPLATE_DB", "GROUP_TEMPLATE_SCP", "1");
        aed.setProperty("GROUP_TEMPLATE_DB", "GROUP_TEMPLATE_DBID", template("gw_dns").getDbid().toString());
        for (String ip : new String[] { CORE, EDGE }) {
            ActionTarget t = new ActionTarget();
            t.setTargetDeviceDbid(device(ip).getDbid().longValue());
            aed.addTarget(t);
        }
        // The capability is looked up by the descriptor's type id and run directly. Afterwards,
        // the gateway pool must be back to all 9 addresses, meaning no target kept one.
        AutomationServer.getActionCapability(aed.getActionTypeId()).executeAction(aed);
        assertEquals(9, gw.getAvailNumAddresses(), "no device got the template");
    }
}
