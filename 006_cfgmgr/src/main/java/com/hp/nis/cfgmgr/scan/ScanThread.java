package com.hp.nis.cfgmgr.scan;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrPayload;
import com.hp.nis.cfgmgr.CfgMgrScanPayload;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Asks the server to capture configurations for a list of devices and passes the progress events
 * back to the wizard controller.
 */
public class ScanThread extends Thread {
	public ScanThread(ScanWizardController controller,List list,Date date,String comment,
			long nScpTftpType) {
		m_controller = controller;
		m_list = list;
		m_date = date;
		m_comment = comment;
		m_trc = ConfigManagerComponent.getTracer();
		// nScpTftpType is used to specify whether to use tftp or SCP or
		// both for
		// uploading to the configuration files.
		m_nScpTftpType = nScpTftpType;
		m_evSvr = (LocalEventServer) ConfigManagerComponent.getCompMgr()
				.getInterface("CLIENT_EVENT_SERVER");
	}

	public void run() {

		List dbidList = new LinkedList();

		// The server is given database ids, not device objects.
		for (Iterator i = m_list.iterator(); i.hasNext();) {
			InterconnectDevice dev = (InterconnectDevice) i.next();
			dbidList.add(dev.getDbid());
		}

		try {
			// listen for progress events from the server

			m_progressListener = new ProgressListener();
			// The listener is registered before captureConfig is called so early progress events
			// are not lost.
			m_evSvr.addServerListener(CfgMgrPayload.CAT, m_progressListener);

			// Cfg Mgr get a uniqueKey to identify this capture
			m_keyToken = (ConfigManagerComponent.getRemCfgMgr())
					.getUniqueKeyToken();

			// Added user name to the message body
			String username = UserLookupClass.getCurrentUser();

			// host name of this client, null if it cannot be resolved
			String hostname = null;
			// A failure to resolve the host name is ignored; the capture goes ahead with a null
			// host name.
			try {
				hostname = JCoreFramework.getLocalHost()
						.getHostName();
			} catch (Exception e) {
			}

			// ask the server to capture the configurations
			(ConfigManagerComponent.getRemCfgMgr()).captureConfig(m_keyToken,
					dbidList, m_comment, m_nScpTftpType, username, hostname);

		} catch (RemoteException e2) {
			// On a remote failure the listener is removed and the controller is told the scan
			// is complete with no devices.
			m_trc.stackTrace(8, "ScanThread:: scanCfg Exception", e2);
			m_evSvr.removeServerListener(CfgMgrPayload.CAT, m_progressListener);
			m_controller.progressComplete(new LinkedList());
		}
	}

	// send the signal to the other peer to halt the transaction
	public void halt() {
		// post the event message to the server
		Integer payload = new Integer(m_keyToken);
		// Event id 8 on the CfgMgrServer channel asks the server to stop the capture for this
		// token.
		m_evSvr.postServerEvent(new SEvent(CfgMgrPayload.CAT, CfgMgrPayload.halt, payload));

	}
	
	
	/*
	 * controller: the controller the ScanThread passes progress to
	 * list: list of InterconnectDevice objects
	 * date: date the processing was started
	 * comment: the comment string for the capture
	 * nScpTftpType: the transfer type (Secure Copy, TFTP or both)
	 */
	private ScanWizardController m_controller;

	private List m_list;

	private Date m_date;

	private String m_comment;

	private Tracer m_trc;

	private long m_nScpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY;

	private volatile boolean m_halt = false;
	
	/**
	 * Held per instance, so each scan keeps its own token.
	 */
	private volatile int m_keyToken;
	
	private LocalEventServer m_evSvr;
	private ProgressListener m_progressListener;
	
	
	class ProgressListener extends LocalEventListener {
		public void processEvent(SEvent e) {
			// Only events with id 2 are handled, and within those only the ones carrying this
			// scan's token.
			if ( e.getID() == CfgMgrPayload.ScanProgress ) {
				CfgMgrScanPayload cmp = new CfgMgrScanPayload((PropertyDB)e.getPayload());
				if (cmp.getKeyToken() == m_keyToken) {
					if (!cmp.getProgressComplete()) {
						m_trc.trace(10, "ScanThread::ProgressListener recieved progress update message. Success=" + 
						 			cmp.getSuccess()+ "  Diff=" + cmp.getDiff());
						InterconnectDevice dev = (InterconnectDevice) StorableObject.load(cmp.getDbid());
						// Only devices that succeeded (status 0) and whose configuration differs
						// are collected for the final report.
						if (cmp.getSuccess()==0&&cmp.getDiff()) m_devList.addLast(dev);
						m_controller.showProgress(dev,cmp.getSuccess(),cmp.getMsg());
					}
					else {
						m_trc.trace(9, "ScanThread::ProgressListener recieved progress complete message. DevList size=" + m_devList.size());
						if(m_evSvr != null ) {
							// The listener removes itself once the completion message for its
							// token arrives.
							m_evSvr.removeServerListener(CfgMgrPayload.CAT, m_progressListener);
						}
						m_controller.progressComplete(m_devList); 
						// The list is set to null after completion, so a later progress event with
						// the same token would throw NullPointerException.
						m_devList = null;
					}
				}
			}
		}
		
		private LinkedList m_devList = new LinkedList();
	}
}
