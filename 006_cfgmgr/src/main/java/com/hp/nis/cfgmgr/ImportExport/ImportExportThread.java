/*
 * Background thread that asks the remote config manager to export or import configurations for a
 * list of devices, then relays the server's progress events to a controller. run collects the
 * device dbids, registers a listener on the client event server, gets a unique key token and makes
 * the remote call. Events carrying that token go to showProgress until one marked complete
 * unregisters the listener and calls progressComplete. halt posts a halt event with the same
 * token. A RemoteException unregisters the listener and reports completion at once.
 */
package com.hp.nis.cfgmgr.ImportExport;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrPayload;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.model.InterconnectDevice;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImportExportThread extends Thread
{
    public ImportExportThread(ImportExportInterface controller, int ietype, boolean clearCfgs, List devList)
    {
        super("ImportExportThread");
        m_controller = controller;
        m_devList = devList;
        m_ieType = ietype;
        m_clearCfgs = clearCfgs;
        m_trc = ConfigManagerComponent.getTracer();
        m_evSvr = (LocalEventServer)(ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER"));
    }

    public void run()
    {
        // The remote calls take dbids, not device objects.
        List dbidList = new LinkedList();
        Iterator i = m_devList.iterator();
        while (i.hasNext())
        {
            InterconnectDevice dev = (InterconnectDevice)(i.next());
            dbidList.add(dev.getDbid());
        }
        
        try
        {
            // The listener is registered before the remote call, so progress events posted while
            // the call runs reach it.
            m_progressListener = new ProgressListener();
            m_evSvr.addServerListener(CfgMgrPayload.CAT, m_progressListener);

            // Events are filtered by this token, so several transfers can share the event category
            // without their reports mixing.
            m_keyToken = ConfigManagerComponent.getRemCfgMgr().getUniqueKeyToken();
            if (m_ieType == ExportWizardController.EXPORT_TYPE)
            {
                ConfigManagerComponent.getRemCfgMgr().exportConfigs(m_keyToken, dbidList);
            }
            else
            {
                // Reached for any type other than EXPORT_TYPE. Only this path passes m_clearCfgs.
                ConfigManagerComponent.getRemCfgMgr().importConfigs(m_keyToken, m_clearCfgs, dbidList);
            }
        }
        catch (RemoteException e)
        {
            m_trc.stackTrace(8, "ImportExportThread:: Exception", e);
            if (m_evSvr != null)
                m_evSvr.removeServerListener(CfgMgrPayload.CAT, m_progressListener);
            m_controller.progressComplete();
        }
    }

    /**
     * Only posts a request carrying this run's token. The listener is removed and the controller
     * notified only when a completion event arrives or a RemoteException occurs.
     */
    public void halt()
    {
        Integer payload = new Integer(m_keyToken);
        m_evSvr.postServerEvent(new SEvent(CfgMgrPayload.CAT, CfgMgrPayload.halt, payload));
    }

    private Tracer m_trc = null;
    private List m_devList;
    private volatile boolean m_halt = false;
    private LocalEventServer m_evSvr;
    private ProgressListener m_progressListener;
    private ImportExportInterface m_controller;
    
    /**
     * Ignores events with other IDs or tokens. Each matching event becomes either a progress
     * update or the single completion signal.
     */
    class ProgressListener extends LocalEventListener
    {           
        public void processEvent(SEvent e)
        {
            if (e.getID() == CfgMgrPayload.ImportExportProgress)
            {
                // The payload is read as a PropertyDB and rebuilt into a report to get its token,
                // completion flag, status and message.
                CfgMgrImportExportPayload cmp = new CfgMgrImportExportPayload((PropertyDB)(e.getPayload()));
                m_trc.trace(10, "IEThread::ProgListener token = " + cmp.getKeyToken() + ", ProgComplete = " + cmp.getProgressComplete());
                if (cmp.getKeyToken() == m_keyToken)
                {
                    if (!cmp.getProgressComplete())
                    {
                        m_trc.trace(10, "ImportExportThread::ProgressListener recieved progress update message. Success=" + cmp.getSuccess()); 
                        m_controller.showProgress(cmp.getSuccess(), cmp.getMsg());
                    }
                    else
                    {
                        m_trc.trace(9, "ImportExportThread::ProgressListener recieved progress complete message."); 
                        if (m_evSvr != null)
                            m_evSvr.removeServerListener(CfgMgrPayload.CAT, m_progressListener);
                        m_controller.progressComplete();
                        m_devList = null;
                    }
                }
            }
        }
        
        private LinkedList m_devList = new LinkedList();
    }

    private int m_keyToken;
    private int m_ieType;
    private boolean m_clearCfgs;
}
