/*
 * Runs the software index download as an automation action, identified by type id 1018 and its
 * type name. executeAction records the descriptor, rejects one whose type id or name differs, and
 * calls DownloadVersionFile. DownloadVersionFile repeats DownloadIndexFile's rename, download and
 * restore-or-record sequence synchronously. It writes the outcome to the stored descriptor as
 * progress, success percentage, success flag and result text, then tells listeners the execution
 * completed. Rollback does nothing of its own and defers to the base class.
 */
package com.hp.nis.fwu.server;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.fwu.common.data.SWUFTData;
import com.hp.nis.fwu.server.ft.UrlUploadFT;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionExecutionException;
import com.galsatix.netmgmt.automation.server.contrib.action.ActionServerCapability;
import com.galsatix.netmgmt.automation.server.contrib.action.BaseActionServerCapability;

import java.io.File;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

public class DownloadIndexServerPolicyCapabilities  extends BaseActionServerCapability
    implements ActionServerCapability
{
    /**
     * executeAction compares these values with the descriptor, and both the type id and the type
     * name must match.
     */
    private static final String s_typeName = "Software Update: Download Software Index";
    private static final String s_contributorName = "Software Update";
    private static int s_typeUid = 1018;
    private static final int s_executionPriority = 10;
    /**
     * executeAction sets this and DownloadVersionFile reads it on every path, so
     * DownloadVersionFile must run through executeAction, with a descriptor already set.
     */
    private ActionExecutionDescriptor m_aed = null;

    LocalEventServer m_evSvr;
    LocalPropertiesIF m_cpr;
    PropertyDB m_FwupropDb;
    PropertyDB m_SchedulepropDb;
    protected PropertyDB m_listFileDb;
    protected ComponentMgr m_compMgr;

     /**
     * Dispatches execution of this AED.
     */

    public synchronized void executeAction( ActionExecutionDescriptor aed )
        throws ActionExecutionException
    {
        m_aed = aed;

        System.out.println("FWU Download:executed action");

        log( 7, "DownloadIndexActionServerCapability::executeAction() - executing AED " +
             aed.getDbid() );

        // A mismatch in either the id or the exact name throws before any file is touched.
        if( aed.getActionTypeId() != getTypeUid() ||
            !aed.getActionTypeName().equals( getTypeName() ) )
        {
            throw new ActionExecutionException( "DownloadIndexActionServerCapability unable to execute due to incorrect action type || name in AED " +
                                                aed.getDbid() );
        }

        // The download runs inside this synchronized method, so two executions on the same
        // instance run one after the other and don't overwrite m_aed while one is in progress.
        DownloadVersionFile();
    }

    public int getExecutionPriority()
    {
        return s_executionPriority;
    }

    public Class getConfigurationModelClass()
    {
        return ActionConfiguration.class;
    }

    public String getContributorComponentName()
    {
        return s_contributorName;
    }

    public String getTypeName()
    {
        return s_typeName;
    }

    public int getTypeUid()
    {
        return s_typeUid;
    }

    public synchronized void rollbackAction( ActionExecutionDescriptor aed )
        throws ActionExecutionException
    {
        FirmwareUpdateServerComponent.trace(8, "DownloadIndexActionServerCapability::rollbackAction() - action does not utilize rollback, returning" );

        // Nothing is undone; the call only traces and then passes the descriptor to the base
        // class.
        super.rollbackAction( aed );
    }

    /**
     * Same steps as DownloadIndexFile.run, except that the backup name is not computed here, and a
     * successful download deletes the backup.
     */
    public void DownloadVersionFile() {
      boolean downloadOK = true;
      fwuServerImpl.busy = true;

    
      m_evSvr = FirmwareUpdateServerComponent.getEventServer();
      if (m_evSvr==null)
        FirmwareUpdateServerComponent.trace(7,  "DownloadIndexFile::run m_evr == null");

      FirmwareUpdateServerComponent.trace(7,  "DownloadIndexFile::run" );

       // read the latest settings
       m_FwupropDb = FirmwareUpdateServerComponent.FwupropDb;
       m_SchedulepropDb = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
       m_FwupropDb.getString(null,"FTP_SERVER_REMOTE_DIR",
                             FirmwareUpdateServerComponent.default_remoteFTPDirectory);
       m_FwupropDb.getString(null,"FTP_SERVER", "ftp.vendor.example");

       File file = new File("./data/download/" + FirmwareUpdateServerComponent.remoteIndex_fileName);
       // The backup path takes its name from the shared static field rather than from the current
       // time, so its timestamp is whatever was last stored there.
       File old_file = new File("./data/download/"+FirmwareUpdateServerComponent.remoteIndex_old_fileName);
       boolean rename_success = file.renameTo(old_file);
  
       SWUFTData m_imgFTData = new SWUFTData();
       m_imgFTData.setRemoteFileDir(FirmwareUpdateServerComponent.remoteFTPDirectory);
       m_imgFTData.setRemoteFileName(FirmwareUpdateServerComponent.remoteIndex_fileName);
       m_imgFTData.setRemoteUrl(FirmwareUpdateServerComponent.remoteFTPServer);
       m_imgFTData.setLocalFileDir("./data/download/");
       m_imgFTData.setLocalFileName(FirmwareUpdateServerComponent.remoteIndex_fileName);
 
       UrlUploadFT imgFT = new UrlUploadFT(m_imgFTData);
  
       try {
            imgFT.upload();
       } catch (IOException ex) {
         downloadOK = false;
         FirmwareUpdateServerComponent.trace(7,  "fwuServerImpl::run ex "+ex);
         SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY, FirmwareUpdateServerComponent.ERROR_EVENT, "Unable to download software index file from ExampleCorp");
          m_evSvr.postEvent(se);
          se = null;
          se = new SEvent("FwuEvents", 64, null);
          m_evSvr.postEvent(se);

          // On failure the descriptor is stored as finished with 0 percent target success and the
          // success flag cleared, before the old file is renamed back.
          m_aed.setProgress(100);
          m_aed.setActionTargetSuccessPercentange(0);
          m_aed.setActionWasSuccessful(false);
          m_aed.setActionResultText(" Index File Downloaded Cannot Be Downloaded ");

          m_aed.store();
        }
  
        FirmwareUpdateServerComponent.trace(7,  "fwuServerImpl::run download done");
  
        // if we renamed the file and were unable to download a new file,
        // then rename the file back to its original name
        if (rename_success && (!downloadOK))
        {
            old_file.renameTo(file);
        }
  
        if (downloadOK)
        {
            SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY, FirmwareUpdateServerComponent.INFO_EVENT, "Successfully updated software index file from ExampleCorp");
            m_evSvr.postEvent(se);
            m_compMgr = FirmwareUpdateServerComponent.s_mgr;
  
            m_cpr = (LocalPropertiesIF)m_compMgr.getInterface("CommonPropertiesServerComponent");
            m_listFileDb = m_cpr.getSubTree("Global.CfgMgr.IndexDownload");
            m_listFileDb.setString(null, "LastIndexRetrieval", new java.util.Date().toString());
            m_cpr.storeSubTree("Global.CfgMgr.IndexDownload", m_listFileDb); 
  
            se = null;
            se = new SEvent("FwuEvents", 32, null);
            m_evSvr.postEvent(se);


            // Deleting the backup here means that, unlike the thread version, no timestamped copy
            // is kept after a successful download.
            old_file.delete();
            m_aed.setProgress(100);
            // On success, progress and target success are both 100 before the descriptor is
            // stored.
            m_aed.setActionTargetSuccessPercentange(100);
            m_aed.setActionWasSuccessful(true);
            m_aed.setActionResultText(" Index File Downloaded Successfully ");
            m_aed.store();

        }
  
        // The version request runs on both paths; a RemoteException from it is only traced.
        Remote m_remote = (fwuServerInt) FirmwareUpdateServerComponent.s_mgr.
            getServerInterface( FirmwareUpdateServerComponent.NAME );
        try {
             ((fwuServerInt)m_remote).getFwuVersionsPropertyDb(0);
        } catch (java.rmi.RemoteException ex1) {
             FirmwareUpdateServerComponent.trace(5,  "FirmwareUpdateServerComponent:remote exception , " + "getFwuVersionsPropertyDb");
        }
  
        fwuServerImpl.busy = false;

        // Listeners are notified after busy is cleared, with the same descriptor whose result was
        // stored above.
        notifyListenersExecutionComplete( m_aed );
      
    }
}
