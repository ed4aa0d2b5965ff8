package com.hp.nis.cfgmgr;

import static com.hp.nis.cfgmgr.CfgMgrSetup.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.nis.cfgmgr.deploy.DeployProgressIF;
import com.hp.nis.cfgmgr.templates.CmDeployHandlerIF;
import com.hp.nis.cfgmgr.templates.CmTemplateDeploymentThread;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.IpAddressPool;
import com.hp.nis.model.IpAddressPoolEntry;
import com.hp.nis.model.Template;
import com.hp.nis.model.TemplateIpAddressPoolPair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** Templates with IP_POOL tags: addresses are drawn from the pools and kept for a redeploy. */
class TemplateDeployTest {
    private final List<String> m_sent = new CopyOnWriteArrayList<String>();
    private final List<String> m_important = new CopyOnWriteArrayList<String>();
    private volatile boolean m_finished;

    private final CmDeployHandlerIF m_handler = new CmDeployHandlerIF() {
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

    private void deploy(Template t) throws Exception {
        m_finished = false;
        new CmTemplateDeploymentThread(ConfigManagerServerComponent.getTracer(), t,
                new InterconnectDevice[] { device(CORE) }, m_handler, 1);
        waitFor(() -> m_finished, 10000);
    }

    @Test
    void poolTagsGetTheNextFreeAddressAndTheMaskAndARedeployReusesThem() throws Exception {
        scan(CORE);
        IpAddressPool pool = new IpAddressPool("mgmt");
        pool.setSubnetMask("255.255.255.0");
        IpAddressPoolEntry range = new IpAddressPoolEntry("10.20.9.10", "10.20.9.12", 3, false);
        pool.addIpAddressPoolEntry(range);
        pool.setAvailNumAddresses(3);
        range.store();
        pool.store();
        Template t = new Template();
        t.setName("mgmt-ip");
        t.setConfig("vlan 9\n   ip address <IP_POOL=mgmt, ADDRESS, \"address\"> <IP_POOL=mgmt, MASK, \"mask\">\n");
        for (int type : new int[] { 1, 2 }) {
            TemplateIpAddressPoolPair pair = new TemplateIpAddressPoolPair();
            pair.setIpAddressPoolDbid(pool.getDbid().longValue());
            pair.setType(type);
            t.addTemplateIpAddressPoolPair(pair);
        }
        t.store();

        deploy(t);
        assertEquals("vlan 9\n   ip address 10.20.9.10 255.255.255.0\n", m_sent.get(0));
        assertEquals(2, pool.getAvailNumAddresses());
        assertTrue(m_important.get(0).contains("running low on addresses (2 remaining)"), m_important.toString());

        deploy(t);
        assertEquals(m_sent.get(0), m_sent.get(1), "the redeploy keeps the address");
        assertEquals(2, pool.getAvailNumAddresses());
    }
}
