/*
 * Refreshes the local software index file on a background thread. run sets the shared server busy
 * flag, moves the current index file aside under a timestamped name and downloads a fresh copy
 * through UrlUploadFT. On failure it posts error events and moves the old file back. On success it
 * posts an info event and records the retrieval time in the common property tree under
 * Global.CfgMgr.IndexDownload. On both paths it then asks the server interface for version data
 * and clears the busy flag.
 */
package com.hp.nis.fwu.server;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.fwu.common.data.SWUFTData;
import com.hp.nis.fwu.server.ft.UrlUploadFT;

import java.io.File;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DownloadIndexFile extends Thread {
  LocalEventServer m_evSvr;
  LocalPropertiesIF m_cpr;
  PropertyDB m_FwupropDb;
  PropertyDB m_SchedulepropDb;
  protected PropertyDB m_listFileDb;
  protected ComponentMgr m_compMgr;

  public void run()
  {
    boolean downloadOK = true;
    // busy is cleared only on the last line of run, after the version request has returned.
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

     // The backup name is the index file name up to its first dot, then month.day.year, the hour
     // on the 12-hour clock (0 to 11), the minute and ".prp". The name must contain a dot, or
     // indexOf returns -1 and substring throws.
     File file = new File("./data/download/" + FirmwareUpdateServerComponent.remoteIndex_fileName);
     int index = FirmwareUpdateServerComponent.remoteIndex_fileName.indexOf(".");
     Calendar cal = new GregorianCalendar();
     int month = 1 + cal.get(Calendar.MONTH);
     int year = cal.get(Calendar.YEAR);
     int day = cal.get(Calendar.DAY_OF_MONTH);
     int hour = cal.get(Calendar.HOUR);
     int minute = cal.get(Calendar.MINUTE);
     String filename = FirmwareUpdateServerComponent.remoteIndex_fileName.substring(0,index);
     // The name is kept in a shared static field, which the action capability also reads to build
     // its own backup path.
     FirmwareUpdateServerComponent.remoteIndex_old_fileName = filename + " " + month +"."+day +"."+ year +" "+ hour + " " + minute + ".prp";
     File old_file = new File("./data/download/"+FirmwareUpdateServerComponent.remoteIndex_old_fileName);
     // renameTo returns false when no current file exists, and in that case nothing is renamed
     // back after a failed download.
     boolean rename_success = file.renameTo(old_file);



     SWUFTData m_imgFTData = new SWUFTData();
     m_imgFTData.setRemoteFileDir(FirmwareUpdateServerComponent.remoteFTPDirectory);
     m_imgFTData.setRemoteFileName(FirmwareUpdateServerComponent.remoteIndex_fileName);
     m_imgFTData.setRemoteUrl(FirmwareUpdateServerComponent.remoteFTPServer);
     m_imgFTData.setLocalFileDir("./data/download/");
     m_imgFTData.setLocalFileName(FirmwareUpdateServerComponent.remoteIndex_fileName);

     // The transfer fetches the remote index into ./data/download/ under its remote name, taking
     // the place of the file just moved aside.
     UrlUploadFT imgFT = new UrlUploadFT(m_imgFTData);

     try {
          imgFT.upload();
     } catch (IOException ex) {
       downloadOK = false;
       FirmwareUpdateServerComponent.trace(7,  "fwuServerImpl::run ex "+ex);
       SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY, FirmwareUpdateServerComponent.ERROR_EVENT, "Unable to download software index file from ExampleCorp");
        m_evSvr.postEvent(se);
        se = null;
        // After the error event, event code 64 is posted; a successful download posts code 32
        // instead.
        se = new SEvent("FwuEvents", 64, null);
        m_evSvr.postEvent(se);
      }

      FirmwareUpdateServerComponent.trace(7,  "fwuServerImpl::run download done");

      // if we renamed the file and were unable to download a new file,
      // then rename the file back to its original name
      if (rename_success && (!downloadOK))
      {
          old_file.renameTo(file);
      }

      // On success the timestamped backup is left in place.
      if (downloadOK)
      {
          SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY, FirmwareUpdateServerComponent.INFO_EVENT, "Successfully updated software index file from ExampleCorp");
          m_evSvr.postEvent(se);
          m_compMgr = FirmwareUpdateServerComponent.s_mgr;

          m_cpr = (LocalPropertiesIF)m_compMgr.getInterface("CommonPropertiesServerComponent");
          m_listFileDb = m_cpr.getSubTree("Global.CfgMgr.IndexDownload");
          // The retrieval time is stored as Date.toString text, and the subtree is written back so
          // the value lasts beyond this run.
          m_listFileDb.setString(null, "LastIndexRetrieval", new java.util.Date().toString());
          m_cpr.storeSubTree("Global.CfgMgr.IndexDownload", m_listFileDb); 

          se = null;
          se = new SEvent("FwuEvents", 32, null);
          m_evSvr.postEvent(se);
      }

      // The version request runs after success and failure alike; a RemoteException from it is
      // only traced at level 5.
      Remote m_remote = (fwuServerInt) FirmwareUpdateServerComponent.s_mgr.
          getServerInterface( FirmwareUpdateServerComponent.NAME );
      try {
           ((fwuServerInt)m_remote).getFwuVersionsPropertyDb(0);
      } catch (java.rmi.RemoteException ex1) {
           FirmwareUpdateServerComponent.trace(5,  "FirmwareUpdateServerComponent:remote exception , " + "getFwuVersionsPropertyDb");
      }

      fwuServerImpl.busy = false;
    }

    
}
