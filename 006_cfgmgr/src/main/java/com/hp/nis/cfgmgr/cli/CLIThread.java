package com.hp.nis.cfgmgr.cli;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.CfgMgrCliPayload;
import com.hp.nis.cfgmgr.CfgMgrPayload;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Threaded class implements the CLI command application.
 **/
public class CLIThread extends Thread
{

    public CLIThread(CLIWizardController controller, List devList, String[] cmds, String comment, boolean bCommit, boolean bCapture)
    {
        m_controller = controller;
        m_devList = devList;
        m_cmds = cmds;
        m_comment = comment;
        m_commit  = bCommit;
        m_capture  = bCapture;
        m_evSvr = (LocalEventServer)ConfigManagerComponent.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
        m_trc = ConfigManagerComponent.getTracer();

     }


    /**
      * Instructs the monitored CLI command thread to halt operation
      **/
    public void halt()
    {
        // m_keyToken belongs to this CLIThread, so a halt reaches only the run it started. Event ID
        // 8 is the halt request the server listens for.
        Integer payload = new Integer(m_keyToken);
        m_evSvr.postServerEvent(new SEvent(CfgMgrPayload.CAT, CfgMgrPayload.halt, payload));
    }


    /**
      * Update CLI running elements in the GUI use the ConfigManager remote appliaction server
      **/
    public void run()
    {
        InterconnectDevice dev;
        List dbidList = new LinkedList();
        Iterator i = m_devList.iterator();

        // The server is sent only database ids, in device-list order.
        while(i.hasNext()){
            dev = (InterconnectDevice)i.next();
            dbidList.add(dev.getDbid());
        }

        try {
            // The listener is registered before the token is fetched and the commands are sent, so
            // early progress events are not lost.
            m_progressListener = new ProgressListener();
            m_evSvr.addServerListener(CfgMgrPayload.CAT, m_progressListener);
            m_keyToken = com.hp.nis.cfgmgr.ConfigManagerComponent.getRemCfgMgr().getUniqueKeyToken();
            String username = UserLookupClass.getCurrentUser();

            String hostname = null;
            try
            {
                // If the host name cannot be found, null is sent instead of stopping the run.
                hostname = JCoreFramework.getLocalHost().getHostName();
            }
            catch (Exception e)
            {
                // do nothing
            }
            ConfigManagerComponent.getRemCfgMgr().sendCliCommands(m_keyToken, dbidList, m_cmds, m_comment, m_commit, m_capture, username, hostname);
            m_trc.trace(8,"CLIThread::sendCliCommands() finished");
        } catch (RemoteException e){
            m_trc.stackTrace(5,"Exception calling sendCliCommands()!",e);
            m_evSvr.removeServerListener(CfgMgrPayload.CAT, m_progressListener);
            m_controller.progressComplete();
        }



    }

    private String m_comment = null;
    private boolean m_commit = false;
    private boolean m_capture = false;
    private CLIWizardController m_controller;
    private List m_devList;
    private String[] m_cmds;
    private int m_keyToken;
    private LocalEventServer m_evSvr;
    private ProgressListener m_progressListener;
    private Tracer m_trc = null;


    /** Inner class that catches SEvents.  These events are the way the remote ConfigManager
      *  server sends status to the listening GUI meters.
      **/
    class ProgressListener extends LocalEventListener{
        public void processEvent(SEvent e){

            // We only process progress update events
            m_trc.trace(8,"CLIThread::Got event type " + e.getID());
            // Event ID 1 carries progress; other IDs on this channel are ignored.
            if(e.getID() == CfgMgrPayload.CLIProgress){
                CfgMgrCliPayload cmp = new CfgMgrCliPayload((PropertyDB)e.getPayload());

                // if it is not for me - don't do anything...
                if(cmp.getKeyToken() != m_keyToken){
                    m_trc.trace(8,"CLIThread::Event key token does not match!");
                    return;
                }

                m_trc.trace(8,"CLIThread::Event progressComplete = " + cmp.getProgressComplete());
                if ( ! cmp.getProgressComplete())
                {
                    // call the method to update the GUI
                    InterconnectDevice dev = (InterconnectDevice)StorableObject.load(cmp.getDbid());
                    m_controller.showProgress(dev, cmp.getText());
                } else
                {
                    // Process completion here...
                    if(m_evSvr != null){
                        m_evSvr.removeServerListener(CfgMgrPayload.CAT, m_progressListener);
                        m_controller.progressComplete();
                        m_trc.trace(8,"CLIThread::Event called progressComplete()");
                    }
                }
            }
        }
    }
}
