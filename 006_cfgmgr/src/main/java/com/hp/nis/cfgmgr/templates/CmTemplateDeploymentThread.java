/*
 * Deploys one template's configuration to a list of devices, one device at a time, on a background
 * thread. Each IP_POOL tag in the configuration is replaced by a subnet mask or an address taken
 * from the template's pools. The addresses come from one of two places. If the device's config
 * history shows that this same template revision was last deployed there, the recorded addresses
 * are reused. Otherwise fresh addresses are allocated and then recorded. The rewritten text goes
 * to the handler's sendConfig, and a one-slot queue holds the thread until progressComplete
 * reports back. After the loop it reports pools that are running low and calls finished on the
 * handler.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.deploy.DeployProgressIF;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.IpAddressPool;
import com.hp.nis.model.Template;
import com.hp.nis.model.TemplateIpAddressPoolPair;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements DeployProgressIF so that this object, passed to sendConfig, receives the progress
 * text and the completion result of each device's transfer.
 */
public class CmTemplateDeploymentThread extends Thread implements DeployProgressIF {
    /**
     * Matches a tag shaped like <IP_POOL = name-or-?, MASK or ADDRESS, "quoted text" ...>,
     * allowing whitespace around each part and running to the closing >. The name may be omitted.
     * The whole match is what gets replaced by one address or mask.
     */
    private static final String regex = "\\<[\\s]*IP_POOL[\\s]*=[\\s]*(\\w*|\\?){0,1}[\\s]*,[\\s]*(MASK|ADDRESS)[\\s]*,[\\s]*(\\\"[^\\\"]*\\\")([\\s]*([^>]*\\>?))";

	/**
	 * Creating the object starts the deployment at once. The fields are assigned before start(),
	 * so run() sees them. The thread is a daemon, so it does not keep the JVM alive on its own.
	 */
	public CmTemplateDeploymentThread(Tracer trc, Template t, InterconnectDevice[] devs, CmDeployHandlerIF msgHandler, long nScpTftpType) {
		super("TemplateDeploy");
		m_template = t;
        m_tracer = trc;
		m_icdevs = devs;
		m_msgif = msgHandler;
		m_nScpTftpType = nScpTftpType;
		setDaemon(true);
		start();
	}

	/**
	 * CASE_INSENSITIVE lets tags such as ip_pool or Address match as well.
	 */
	private static final Pattern m_poolLine = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    
    // Warn when a pool has WARN_NADDR or fewer addresses remaining;
    // report an error when it has CRIT_NADDR or fewer
	private static final int CRIT_NADDR = 3;
    private static final int WARN_NADDR = 10;
	
    // Event ID's
    private static final int EID_ERROR = 1;
    private static final int EID_WARN  = 3;
    
        //
        // If user deploying a different template or version than the last one deployed
        // to a device, allocate new IP addresses from the pool and store them in the
        // ConfigHistory table
        //
        // If user redeploying the last template deployed onto the device, skip the allocation
        // step, and just use the addresses stored in the ConfigHistory table.
        //
	public void run() {
        boolean busedTemplate = true;
        boolean fatalError = false;
        StringBuffer susedAddrList = null;
        String tconfig = m_template.getConfig();
        StorableList poolList = m_template.getTemplateIpAddressPoolPairs();
		// The capacity-one queue is the handshake with progressComplete: a full slot means a
		// deploy is outstanding.
		m_blockingQueue = new ArrayBlockingQueue(1);
        
        m_tracer.trace(8,"DeployTemplateThread: Using template " + m_template.getName() + ", version = " + m_template.getRevision() + ", # of pools = " + poolList.size());

		try {
			// Filling the slot before the first device makes the offer() below wait until
			// progressComplete polls this element out.
			m_blockingQueue.put(m_icdevs[0]);
		}
		catch (Exception e) {
		}
        
        //-------------------------- Begin the several device loop ---------
		for (int i=0; (i < m_icdevs.length) && !fatalError && !m_bHalted; i++) {
            InterconnectDevice m_dev = m_icdevs[i];

			m_tracer.trace(8,"Deploying template to device " + m_dev.getFriendlyName());
			m_msgif.processInfoMsg("Deploying template to device " + m_dev.getFriendlyName() + "\n");

            String saCfg;

            //-------------------- if number of pools for this template is zero then don't process pools ---------------------
            if(poolList.size() != 0) {
                Vector vipaddrs = null;
                Vector vpools = new Vector(20, 20);
                busedTemplate = true;
                StringBuffer sb = new StringBuffer(2000);

                // Attempt to reuse the last IP addresses assigned from this
                // template to this device - cuts down on time & # of pool entries
                ConfigHistory cfgHist = m_dev.getConfigHistory();
                if (cfgHist != null) {
                    // Addresses are reused only when both the revision and the template dbid match
                    // the history. Any other template or revision takes the allocation path.
                    if ((cfgHist.getLastTemplateDeployedVer()  == m_template.getRevision()) &&
                        (cfgHist.getLastTemplateDeployedDbid() == m_template.getDbid().longValue())) {

                        int beg,end;
                        beg = end = 0;
                        busedTemplate = false;
                        vipaddrs = new Vector(20,20);
                        String ipaddrs = cfgHist.getLastTemplateDeployedIpAddrList();
                        m_tracer.trace(8,"DeployTemplateThread: using previous address info = " + ipaddrs);

                        // Each address is the text before a comma, so "a,b," yields a and b. Any
                        // text after the last comma is dropped, and an empty string yields an
                        // empty list.
                        while (end < ipaddrs.length()) {
                            end = ipaddrs.indexOf(',',beg);
                            if (end == -1) break;
                            String taddr = ipaddrs.substring(beg,end);
                            m_tracer.trace(8,"DeployTemplateThread: beg = " + beg + ", end = " + end + ", addr = " + taddr);
                            vipaddrs.add(taddr);
                            beg = end + 1;
                        }
                    }
                }

                // vipaddrs is still null when the device has no history, or when its history names
                // a different template or revision.
                if(vipaddrs == null) {
                    susedAddrList = new StringBuffer(160);
                    Iterator it = poolList.iterator();

                    // Get an address for each pool that this template uses

                    vipaddrs = new Vector(20, 20);

                    while (it.hasNext()) {
                        TemplateIpAddressPoolPair tiapp = (TemplateIpAddressPoolPair)it.next();

                        m_tracer.trace(8,"DeployTemplateThread: Getting a pool pair = " + tiapp);

                        Dbid dbid = new Dbid(tiapp.getIpAddressPoolDbid());
                        IpAddressPool tpool = (IpAddressPool)StorableObject.load(dbid);

                        // A deleted pool is reported and ends the pool loop without setting
                        // fatalError. vipaddrs then comes up short, and the match loop below flags
                        // it if IP_POOL tags remain.
                        if(tpool == null) {
                            m_tracer.trace(8,"DeployTemplateThread: IP pool is NULL! ");
                            String err = "An IP address pool used by template '" + m_template.getName() + "' has been deleted!\n"
                                        + "Template deployment has failed.\n";

                            m_msgif.processImportantMsg(EID_ERROR,err);
                            break;

                        }        
                        m_tracer.trace(8,"DeployTemplateThread: Pool = " + tpool);

                        // If this is a subnet mask just use this with no choices
                        String taddr;
                        // A type 2 pair takes the pool's subnet mask without allocating, so there
                        // is nothing to give back for it later.
                        if ( tiapp.getType() == 2 ) {
                            taddr = tpool.getSubnetMask();
                        }
                        // else must be IP address - get the next entry in this pool!
                        else {
                            // Allocate an address from the pool
                            taddr = tpool.allocateAddress();
                            // A null from allocateAddress is treated as an exhausted pool. The
                            // addresses already taken for this device are returned below.
                            if(taddr == null) {
                                String err =  "IP address pool '" + tpool.getName() + "' has run out of addresses!\n"
                                            + "Template '" + m_template.getName() + "' deployment has failed.\n";
                                m_msgif.processImportantMsg(EID_ERROR,err);
                                fatalError = true;
                                break;
                            }
                        }
                        busedTemplate = true;
                        vipaddrs.add(taddr);
                        // vpools is kept index-parallel with vipaddrs, with null for masks. Index
                        // n therefore pairs each address with the pool it must be freed to.
                        vpools.add(tiapp.getType() == 2 ? null : tpool);
                        susedAddrList.append(taddr);
                        susedAddrList.append(",");
                    }
                }
                // Now process IP_POOL matches and replace them with appropriate addresses
                Iterator it = vipaddrs.iterator();
                Matcher match = m_poolLine.matcher(tconfig);

                while (match.find() && !fatalError && !m_bHalted) {
                    if (!it.hasNext()) {
                        m_msgif.processImportantMsg(EID_ERROR,"Internal error parsing IP_POOL statements in template configuration!\nContact HP support.  Template deployment failed.\n");
                        m_tracer.trace(8,"DeployTemplateThread:  Ran out of TemplateIpAddressPoolPair objects!");
                        fatalError = true;
                        break;
                    }

                    String taddr = (String)it.next();
                    m_tracer.trace(8,"DeployTemplateThread: Orig line = '" + match.group() + "'");
                    m_tracer.trace(8,"DeployTemplateThread: New  line = '" + taddr + "'");

                    // appendReplacement copies the text since the previous match plus the address
                    // into sb. In the replacement string, $ and \ carry special meaning.
                    match.appendReplacement(sb, taddr);
                }

                // A device that fails gives the addresses just taken for it back to their pools.
                if (fatalError || it.hasNext()) {
                    for (int n = 0; n < vpools.size(); n++) {
                        if (vpools.get(n) != null)
                            ((IpAddressPool)vpools.get(n)).freeAddress((String)vipaddrs.get(n));
                    }
                }
                // A halt also leaves the loop here, after the release above.
                if (fatalError || m_bHalted ) break;

                if (it.hasNext()) {
                    m_msgif.processImportantMsg(EID_ERROR,"Internal error parsing IP_POOL statements in template configuration!\nContact HP support.  Template deployment failed.\n");
                    m_tracer.trace(8,"TemplateDeployThread:  Ran out of matches before TemplateIpAddressPoolPair objects!");
                    fatalError = true;
                    break;
                }

                // Copies the text after the last tag, completing the rewritten configuration.
                match.appendTail(sb);
                saCfg = sb.toString();

                // The history is rewritten only when addresses were newly taken. A reuse leaves
                // the stored record as it was.
                if(busedTemplate && cfgHist != null) {
                    cfgHist.setLastTemplateDeployedVer(m_template.getRevision());
                    cfgHist.setLastTemplateDeployedDbid(m_template.getDbid().longValue());
                    cfgHist.setLastTemplateDeployedIpAddrList(susedAddrList.toString());
                    cfgHist.store();
                }
            } else saCfg = tconfig;

            //------------- begin deploy with blocking to force sequential behaviour --------------
            boolean bnoTimeOut;
            m_tracer.trace(8,"DeployTemplateThread: Starting deploy thread ...");
            // Passing this as the listener routes the transfer's progress and completion back to
            // showProgress and progressComplete.
            m_msgif.sendConfig(this, m_dev, saCfg, "Deploy Template", m_nScpTftpType);
            m_tracer.trace(8,"DeployTemplateThread: Waiting for deploy to complete ...");
            try {
                // offer succeeds only after progressComplete has emptied the slot, and then it
                // puts this device in. It waits at most 480 seconds.
                bnoTimeOut = m_blockingQueue.offer(m_dev, 480, TimeUnit.SECONDS);
            }
            catch (Exception e) {
                // An interrupt or other failure here is counted as no timeout, so the loop simply
                // moves on.
                bnoTimeOut = true;
                m_tracer.trace(8,"DeployTemplateThread: Exception on offer()");
                e.printStackTrace();
            }
            // On timeout, progressComplete is called here to pass the result on and empty the
            // slot. put then refills it, so the next device's offer waits again.
            if (!bnoTimeOut) {
                m_tracer.trace(8,"DeployTemplateThread: Offer timed out ...");
                // Fake the dispatch of progressComplete() to make apps
                // happy ...
                progressComplete("<Deploy: Timed Out>\n");
                try {
                    m_blockingQueue.put(m_dev);
                }
                catch (Exception e) {
                }
            }
            m_tracer.trace(8,"DeployTemplateThread: Deployment complete ...");
        }

        // Put out a warning about low addresses
        if ( busedTemplate) {
            Iterator it = poolList.iterator();
            Vector pools = new Vector(10,10); // keep track of pools that we've already printed a warning on
            while (it.hasNext()) {
                TemplateIpAddressPoolPair tiapp = (TemplateIpAddressPoolPair)it.next();
                m_tracer.trace(8,"DeployTemplateThread: Getting a pool pair = " + tiapp);
                Dbid dbid = new Dbid(tiapp.getIpAddressPoolDbid());
                IpAddressPool tpool = (IpAddressPool)StorableObject.load(dbid);

                // shouldn't happen, but still check in case there's a bug somewhere!
                if(tpool == null) {
                    m_tracer.trace(8,"DeployTemplateThread: IP pool is NULL! ");
                    continue;
                }
                m_tracer.trace(8,"DeployTemplateThread: Pool = " + tpool);
                // At 11 or more remaining addresses nothing is reported. At 7 an EID_WARN message
                // is sent, and at 2 an EID_ERROR.
                if (tpool.getAvailNumAddresses() <= WARN_NADDR) {
                    // The same pool can back several pairs, such as a mask and an address. pools
                    // makes sure each pool is reported once, compared through equals.
                    if(!pools.contains(tpool)) {
                        pools.add(tpool);
                        int eid;
                        if(tpool.getAvailNumAddresses() <= CRIT_NADDR) eid = EID_ERROR;
                        else eid = EID_WARN;

                        m_msgif.processImportantMsg(eid, "IP address pool '" + tpool.getName() + "' is running low on addresses (" + tpool.getAvailNumAddresses() + " remaining).");
                    }
                }
            }
            pools.clear();

        }

        // finished is reached on every way out of the device loop, including errors and halts.
        m_msgif.finished();
	}

	/**
	 * The halt flag is read by both loops in run(). Clearing the queue frees the slot, so a
	 * waiting offer returns at once and the loop then ends.
	 */
	public void close() {
		m_bHalted = true;
		m_blockingQueue.clear();
	}

	/**
	 * Forwards the transfer's progress text to the handler as an info message.
	 */
	public void showProgress(String msg) {
		m_msgif.processInfoMsg(msg);
	}

	/**
	 * Reports the result first, then polls the slot to release the offer waiting in run(). The
	 * 1-second poll returns null instead of hanging when the slot is already empty.
	 */
	public void progressComplete(String result) {
		m_msgif.deployComplete(result);

		try {
            InterconnectDevice dev = (InterconnectDevice)m_blockingQueue.poll(1,TimeUnit.SECONDS);
            if(dev == null) m_tracer.trace(8,"DeployTemplateThread:  poll timed out");
            else m_tracer.trace(8,"DeployTemplateThread:  poll got dev = " + dev.getFriendlyName());
		}
		catch(Exception e) {
		    m_tracer.trace(8,"DeployTemplateThread:  exception in poll");
        }
	}

	private Tracer             m_tracer = null;
	/**
	 * Set by close() and read by the loops in run().
	 */
	private boolean            m_bHalted = false;
	private Template        m_template;
	private CmDeployHandlerIF  m_msgif;
	/**
	 * Created at the start of run() and shared with close() and progressComplete.
	 */
	private ArrayBlockingQueue m_blockingQueue;
	private InterconnectDevice m_icdevs[];
	/**
	 * Passed unchanged to each sendConfig call.
	 */
	private long               m_nScpTftpType;
}
