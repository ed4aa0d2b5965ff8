package com.hp.nis.autoupdate.server;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.framework.ServerFramework;
import com.hp.jcore.util.MultiTimer;
import com.hp.jcore.util.ObjectQueue;
import com.hp.jcore.util.PropertyDB;
import com.hp.jcore.util.ThreadPool;
import com.hp.jcore.util.TimerListener;
import com.hp.nis.agentmgr.common.AgentUpdateTrackerIF;
import com.hp.nis.agentmgr.server.AgentMgrComponent;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.autoupdate.common.AutoUpdatePayload;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.common.UpdateData;
import com.hp.nis.autoupdate.common.UpdateHistoryData;
import com.hp.nis.autoupdate.common.Util;
import com.hp.nis.autoupdate.server.data.AutoUpdateFTData;
import com.hp.nis.autoupdate.server.tasks.ScriptedTask;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.doloader.tornado.DevClass;
import com.hp.nis.le.LicensingServerIF;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.Automation;
import com.hp.nis.util.SchedulerSpec;
import com.galsatix.netmgmt.automation.server.AutomationServer;
import com.galsatix.netmgmt.automation.server.AutomationServerComponent;
import com.galsatix.netmgmt.automation.util.AutomationDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AutoUpdateServer extends UnicastRemoteObject implements AutoUpdateServerIF
{
  /**
   * Delay in milliseconds between downloading automatic updates and applying them: 10 × 60 × 1000
   * = 600000, ten minutes. UpdateTask starts its timer with it so that connected clients can be
   * warned first.
   */
  public static final long WAIT_INTERVAL = 10 * 60 * 1000;

  /**
   * Delay in seconds before the external update application is launched. loadConfigProps
   * overwrites it from CLIENT_WAIT_INTERVAL, UpdateAppLaunchTask multiplies it by 1000 for its
   * timer, and the same number is shown to the client in the wait message.
   */
  public static long MANUAL_WAIT_INTERVAL = 10;

  /**
   * Suffix that ZipExtractor gives to backed-up files while extracting; dirCopy skips any file
   * ending in it so that backups are never copied over the installation.
   */
  public static String BACKUP_SUFFIX = "_old";

  private static String s_string = new String();

  private static String UPDATE_STATUS_MESSAGE = "UPDATE_STATUS_MESSAGE";

  /**
   * Automation record that schedules automatic runs; its first action instance holds the persisted
   * OperatingMode that updateOperatingMode reads and writes.
   */
  private Automation m_automation;

  private Log log = AutoUpdateServerComponent.log;

  private ComponentMgr m_mgr;

  private AutoUpdateServerComponent s_ref;

  LicensingServerIF m_lic;

  /**
   * CONFIG_PARAMS subtree of the component properties; loadConfigProps, initHistDB and
   * updateServicesInfo all read from it, so it must be set before they run.
   */
  private PropertyDB m_configDb;

  private PropertyDB m_servicesInfoDb;

  /**
   * Index of available packages: either the downloaded index file loaded by downloadUpdatesFile or
   * the manual_updates.prp built by getUpdatesLocal. getUpdates reads it, and applyUpdates passes
   * its file name to the external application.
   */
  private PropertyDB m_updateFile;

  /**
   * History of installed packages, with one subkey per version key and under it one subkey per
   * patch ID. It stays null when no HISTORY_FILE is configured, and then no package counts as
   * installed.
   */
  private PropertyDB m_historyFile;

  private PropertyDB m_componentInfo;

  private PropertyDB m_globalProps;

  private String m_remoteSite;

  private String m_remoteDir;

  private String m_remoteFile;

  /**
   * Configured product versions in dotted form. Each is turned into a lookup key by replacing
   * every '.' with the first character of m_separator; for example "A.01.00" with separator "_"
   * gives "A_01_00".
   */
  private String[] m_productVersions;

  private String m_productVersion;

  /**
   * Maps a component ID from the Products config to the name of a server interface. Updates for a
   * component other than the manager are offered only when that interface can be found through the
   * component manager.
   */
  private HashMap<String, String> m_products;

  private String m_separator;

  private String m_stopOrder;

  private String m_startOrder;

  /**
   * ID of the service that is stopped and started around traffic-only updates, kept as the raw
   * config string and parsed to an int where it is used.
   */
  private String m_trafficService;

  private String m_wrapperExec;

  /**
   * Comma-and-space list of patch IDs that getUpdatesHistory builds over all version keys, for
   * example "P1, P2, ".
   */
  private String m_aboutString; // history

  private int m_servicesCount;

  private int m_index;

  /**
   * Client whose event category (AutoUpdatePayload.CAT plus this ID) receives progress and
   * completion events for a manual apply; automatic runs leave the last value in place.
   */
  private long m_clientID;

  /**
   * ServiceInfo entries built from the SERVICES config; stopService and startService search this
   * list by ID.
   */
  private Vector m_services;

  private LocalEventServer m_evSrv;

  private FileDownloader m_downloader;

  private ServiceController m_scontroller;

  /**
   * Progress weight per zip entry for each package, indexed in extraction order;
   * calculateProgressInfo fills it and extractFiles reads it.
   */
  private double[] m_progressInfo;

  private ZpListener m_listener;

  private EvtListener m_evtListener;

  /**
   * The list most recently passed to applyUpdates; calculateProgressInfo and extractJars read it
   * after applyUpdates has stored it.
   */
  private Vector m_updateList;

  /**
   * Set while a download or a manual apply runs, so that a second remote call gets status 1 or is
   * ignored; the abort event also clears it.
   */
  private boolean m_busy;

  private ThreadPool m_thrPool;

  /**
   * Pool that the timer callback uses to queue ApplyUpdatesTask; it is always assigned the same
   * pool as m_thrPool.
   */
  private ThreadPool m_ptp;

  /**
   * Handoff between EvtListener and applyUpdates: applyUpdates clears it, then blocks on it until
   * the listener posts the client's acknowledgement or abort event.
   */
  private ObjectQueue m_queue;

  private String m_uname;

  /**
   * True from the start of an automatic check until the check finishes or its updates have been
   * applied. checkForUpdates, getUpdatesLocal and client calls to downloadUpdatesFile refuse to
   * run while it is set.
   */
  private boolean m_scheduled;

  /**
   * Automatic operating mode as the code uses it: 0 downloads and applies found updates
   * automatically, 2 makes checkForUpdates do nothing, and any other value only announces that
   * updates are available.
   */
  private int m_operMode;

  private ResourceBundle m_res;

  /**
   * Working folder for downloaded index files, package zips, extracted descriptors and script
   * folders. The constructor switches it to the parent folder if creating it throws.
   */
  private static String LOCAL_DIRECTORY = "./data/download/autoupdate/";

  /**
   * Same folder without the leading "./". Package scripts and variant files are looked up under
   * this prefix plus the lowercased patch ID, which matches the paths stored inside the zips.
   */
  private static String LOCAL_DIRECTORY_RELATIVE_PATH = "data/download/autoupdate/";

  private static String LOGS_DIRECTORY = LOCAL_DIRECTORY + "/logs";

  private static String CR_LF = "\r\n";

  private boolean m_check;

  /**
   * Messages from package scripts and from script extraction, gathered during one apply.
   * applyUpdates empties it before each run and attaches any text to the final payload as notes.
   */
  private static StringBuffer s_msgBuffer = new StringBuffer();

  /**
   * Action type ID given to the automation action that initAutomationObject creates.
   */
  public static final int AUTOUPDATE_TYPE_UID = 1025;

  /**
   * Default constructor
   */
  public AutoUpdateServer(ComponentMgr mgr) throws RemoteException
  {

    m_mgr = mgr;

    m_res = java.util.ResourceBundle
        .getBundle("com.hp.nis.autoupdate.server.resources.Res");

    // Creates the download and logs folders if they are missing. File.mkdir creates only one
    // level, so ./data/download must already exist for the first call to succeed.
    try
    {
      // create the download directory at default LOCAL_DIRECTORY
      File f = new File(LOCAL_DIRECTORY);
      if (!f.exists())
      {
        f.mkdir();
      }

      // create the logs directory
      f = new File(LOGS_DIRECTORY);
      if (!f.exists())
      {
        f.mkdir();
      }
    }
    catch (Exception ex)
    {
      // Falls back to the parent folder only when the File calls throw, for example with a
      // SecurityException; LOGS_DIRECTORY keeps the path computed from the original value.
      LOCAL_DIRECTORY = "./data/download/";
    }

    m_productVersions = new String[0];
    m_products = new HashMap<String, String>();

    m_lic = (LicensingServerIF) m_mgr
        .getServerInterface("LicensingEngine");

    // The event server and the component reference are static fields set by
    // AutoUpdateServerComponent, so that class must set them before this constructor runs;
    // otherwise the listener below is not registered.
    m_evSrv = AutoUpdateServerComponent.s_evSrv;

    s_ref = AutoUpdateServerComponent.s_ref;

    m_thrPool = new ThreadPool("AutoUpdate");
    // Both pool fields refer to the same ThreadPool instance.
    m_ptp = m_thrPool;

    // Registers or loads the automation schedule and sets m_operMode. It runs before
    // loadConfigProps, so it relies only on the component manager and the automation server.
    initAutomationObject();

    m_services = new Vector();
    m_updateList = new Vector();

    m_listener = new ZpListener();
    m_evtListener = new EvtListener();

    m_scontroller = new ServiceController();
    m_queue = new ObjectQueue();
    
    m_scontroller.log = AutoUpdateServerComponent.log;
    
    // The listener is what feeds m_queue with client acknowledgements and aborts, so a manual
    // apply depends on this registration.
    if (m_evSrv != null)
    {
      m_evSrv.addServerListener(AutoUpdatePayload.CAT, m_evtListener);
    }

    else
    {
      log.debug("m_evSrv: " + m_evSrv);
    }

  }

  /**
   * downloads index file from remote site
   * 
   * @return status code (0 success, 1 busy, 2 download failed, 3 could not
   *         open the file, 4 already scheduled)
   */
  public int downloadUpdatesFile(long clientID) throws RemoteException
  {

    log.debug("downloadUpdatesFile new ");

    // Starts at 2 (download failed) and becomes 0 only when downloadFile returns true.
    int status = 2;

    // Client calls, which pass positive IDs, are refused with 4 during an automatic run;
    // UpdateTask passes -1 so that its own call gets past this check.
    if ((clientID > 0) && (m_scheduled == true))
    {
      status = 4;
      log.debug("return 1");
      return status;
    }

    // A call made while another download or apply is busy gets 1 and changes nothing.
    if (m_busy == false)
    {
      setBusy(true);

      String localDirectory = LOCAL_DIRECTORY;
      String remoteFTPServer = m_remoteSite;
      String remoteDirectory = m_remoteDir;
      String fileName = m_remoteFile;
      String old_fileName = fileName + ".old";

      File file = new File(localDirectory + fileName);
      File old_file = new File(localDirectory + old_fileName);

      // Moves the previous index aside as <name>.old before a fresh copy is downloaded to the same
      // path.
      file.renameTo(old_file);

      AutoUpdateFTData ftData = new AutoUpdateFTData();

      ftData.setClientID(clientID);
      ftData.setRemoteFileDir(remoteDirectory);
      ftData.setRemoteFileName(fileName);
      ftData.setRemoteUrl(remoteFTPServer);
      ftData.setLocalFileDir(localDirectory);
      ftData.setLocalFileName(fileName);

      // One downloader is reused across calls, so an abort event can reach the current transfer
      // through m_downloader.
      if (m_downloader == null)
      {
        m_downloader = new FileDownloader(ftData);
      }
      else
      {
        m_downloader.setData(ftData);
      }

      try
      {
        if (m_downloader.downloadFile() == true)
        {
          status = 0;
        }
      }
      catch (Exception e)
      {
        log.stackTrace("downloadFile", e);
      }

      // Only a successful download replaces m_updateFile; the status becomes 3 when the downloaded
      // file cannot be opened as a PropertyDB.
      if (status == 0)
      {
        // open the file downloaded
        File f = new File(localDirectory + fileName);
        if (f.exists())
        {
          try
          {
            m_updateFile = new PropertyDB(f.getAbsoluteFile());
          }

          catch (FileNotFoundException fnfe)
          {
            log.stackTrace("open local update file", fnfe);
            status = 3;
          }
          catch (Exception e)
          {
            log.stackTrace("open local update file", e);
            status = 3;
          }

        }
      }

      // The busy flag is cleared on every path through this branch, failures included.
      setBusy(false);

    }

    else
    {
      status = 1;
    }

    return status;
  }

  /**
   * get the auto update server address
   * 
   * @return ip address in string format
   */
  public String getServerIpAddress(long clientID) throws RemoteException
  {
    String addr = null;
    try{
      // Returns null when the local host lookup throws.
      addr = JCoreFramework.getLocalHost().getHostAddress();
    }
    catch(Exception ex)
    {
        log.stackTrace("getlocalhost",ex);
    }
    log.debug("getServerIpAddress():" + addr);
    return addr;
  }

  /**
   * Gets the patch ids separated by comma
   * 
   * @return patch ids from history file
   */
  public String getPatchInfo() throws RemoteException
  {

    StringBuffer info = new StringBuffer();

    try
    {
      // Reads the history for every version key; any exception empties the partial list, so the
      // result is empty rather than incomplete.
      Vector history = getUpdatesHistory(0);
      Iterator iter = history.iterator();
      while (iter.hasNext())
      {
        UpdateHistoryData data = (UpdateHistoryData) iter.next();
        info.append(data.getPatchId());
        info.append(",");
      }
    }

    catch (Exception ex)
    {
    	info.delete(0,info.length());
    }

    String patchInfo = s_string;

    if (info.length() > 0)
    {
      // Drops the trailing comma, so recorded IDs P1 and P2 give "P1,P2".
      patchInfo = info.substring(0, info.length() - 1);
    }

    return patchInfo;
  }

  /**
   * check for updates on the local file system
   * 
   * @return a vector of UpdateData to be displayed on the UI client
   */

  public Vector getUpdatesLocal(long clientID, String path)
      throws RemoteException
  {
    // Scans the zip packages in LOCAL_DIRECTORY (the path argument is only logged) and builds both
    // the returned list of UpdateData and a fresh m_updateFile saved as manual_updates.prp. That
    // file holds one subkey per version key containing the package entries on offer. Each zip must
    // contain a top-level descrip.prp whose database name equals the version key, and every
    // package subkey in it is checked against history, obsolescence, component availability and
    // the zip name before it is offered.
    PropertyDB update = null;

    Vector updates = new Vector();

    log.debug("CHECKING for updates in folder: " + path);

    // Returns an empty list while an automatic run is scheduled.
    if (m_scheduled == true)
    {
      log.debug("AUTOUPDATE has already been scheduled!");
      return updates;
    }

    else
    {
      try
      {
        File f = new File(LOCAL_DIRECTORY);
        // Replaces the index held in memory; the apply step later hands this file's path to the
        // external application.
        m_updateFile = new PropertyDB("Global");

        if (f.exists())
        {
          // Declared outside the version loop, so a patch ID installed under an earlier version
          // key also counts as installed for later keys.
          Vector hist = new Vector();

          for (int j = 0; j < m_productVersions.length; j++)
          {
            // Builds the version key; for example "A.01.00" with separator "_" becomes "A_01_00".
            String key = m_productVersions[j].replace('.', m_separator.trim()
                .charAt(0));

            log.debug("CHECKING if updates are available for product with version KEY :"
                    + key);

            if (m_historyFile != null)
            {
              PropertyDB db = m_historyFile.getSubkeyDB(key);
              if (db != null)
              {
                Iterator iter = db.getSubkeys(null).iterator();
                while (iter.hasNext())
                {
                  String s = (String) iter.next();
                  hist.add(s.trim());
                }
              }
            }

            // Collects the package entries accepted for this key; updateKeyDb keeps it free of
            // entries that later packages obsolete.
            PropertyDB keyDb = new PropertyDB(key);

            // The same zip list is read again for each version key; a descriptor whose name does
            // not match the current key is skipped here and picked up in its own pass.
            File[] ulist = f.listFiles(new ZipFileFilter());

            if (ulist != null)
            {
              for (int i = 0; i < ulist.length; i++)
              {
                // Extracts the descriptor to disk and returns it, or returns null when the zip has
                // no top-level descrip.prp or cannot be read.
                File ufdescr = checkIfUpdatesFile(ulist[i]);

                if (ufdescr != null)
                {
                  try
                  {
                    update = new PropertyDB(ufdescr.getAbsoluteFile());
                  }
                  catch (FileNotFoundException fnfe)
                  {
                    log.stackTrace("open local update file", fnfe);
                    update = null;
                  }
                  catch (Exception e)
                  {
                    log.stackTrace("open local update file", e);
                    update = null;
                  }

                  if (update != null)
                  {
                    // The descriptor's database name selects the version key it targets, with
                    // letter case ignored.
                    if (update.getDBName().trim().equalsIgnoreCase(
                        key.trim()) == true)
                    {
                      // get the package IDS ..
                      Iterator iter = update.getSubkeys(null).iterator();

                      while (iter.hasNext() == true)
                      {
                        String s = (String) iter.next();

                        // check if installed? if so skip
                        s = s.trim();
                        log.debug("uid:" + s);

                        boolean add = true;

                        PropertyDB pdb = update.getSubkeyDB(s);

                        // check if force reinstall flag is set?
                        // if so always add this
                        String reInstall = pdb.getString(null, "ReInstall",
                            "No").trim();
                        // ReInstall "Yes" in any case forces the package to be offered even when
                        // history lists it; any other value, including the default "No", leaves
                        // this false.
                        boolean isReInstall = false;

                        if (reInstall.equalsIgnoreCase("No"))
                        {
                          isReInstall = false;
                        }

                        else if (reInstall.equalsIgnoreCase("Yes"))
                        {
                          isReInstall = true;
                        }

                        // check for components
                        String com = pdb.getString(null, "ComponentID",
                            "GALSATIX_MGR").trim().toUpperCase();

                        // ComponentID defaults to the manager component when absent and is
                        // uppercased, so the substring test below ignores case.
                        log.debug("ComponentID : " + com);

                        // A package is considered when it is neither recorded in history nor
                        // obsoleted by a recorded package, when its component is an agent (agent
                        // history is checked per agent further down), or when reinstall is forced.
                        if ((hist.contains(s) == false && isObsoleted(key, s) == false)
                            || com.indexOf("GALSATIX_IDM_AGENT") > -1
                            || isReInstall == true)
                        {
                          // not installed yet, select the applicable zip file

                          // first check if there are packagefiles to be
                          // considered.
                          PropertyDB packDb = pdb.getSubkeyDB("PackageFiles");
                          // With PackageFiles present, PackageSelector picks the zip for this
                          // installation; if it selects none, continue jumps to the next package
                          // ID and skips the updateKeyDb call at the end of the loop. Without
                          // PackageFiles, or when the selector throws, the file name is null and
                          // UpdateData gets no override.
                          if (packDb != null)
                          {
                            PackageSelector selector;
                            try
                            {
                              selector = new PackageSelector(packDb, true,
                                  m_mgr);
                              s = selector.getSelectedFile();

                              if (s == null)
                              {
                                // if file not selected then go to next package
                                continue;
                              }
                            }
                            catch (Exception ex)
                            {
                              log.stackTrace(
                                      "could not initialize package selector",
                                      ex);
                              s = null;
                            }
                          }
                          else
                          {
                            s = null;
                          }

                          // Builds the candidate from the descriptor entry, the dotted product
                          // version and the selected file, if any.
                          UpdateData data = new UpdateData(pdb, m_productVersions[j], s);

                          // check for components
                          Vector cids = data.getComponentIds();
                          Iterator liter = cids.iterator();

                          add = false;

                          String cname = null;
                          String rem = null;

                          // Walks the component IDs until one gives a decision: manager components
                          // and available non-agent components end the loop with break, while a
                          // zip name mismatch skips to the next component ID.
                          while (liter.hasNext())
                          {
                            cname = (String) liter.next();

                            log.debug("componment: " + cname);
                            if (cname != null)
                            {
                              // Verify the update file name 
                              // in case of manual AU 
                              
                              boolean isManualAUFileNameDifferent = false;
                             
                              // Compares the real zip name with the update file named in the
                              // descriptor entry; a mismatch, for example "patch1.zip" on disk
                              // against "patch2.zip" in descrip.prp, drops this component for the
                              // package.
                              isManualAUFileNameDifferent = isManualAUFileCorrupted(ulist[i].getName(), data);

                              if (isManualAUFileNameDifferent)
                              {
                                log.error("ERROR: Manual AU zip file "
                                          + ulist[i].getName()
                                          + " appears to be corrupted. "
                                          + "\n\tZip file name ("
                                          + data.getUpdateFile()
                                          + ") in descrip.prp entry '"
                                          + data.getPatchId()
                                          + "' does not match with "
                                          + " the expected value of "
                                          + ulist[i].getName()
                                          + ".\n\tIgnoring '" + data.getPatchId()
                                          + "' in '" + ulist[i].getName()
                                          + "' ");
                                
                                // Skip the current descrip.prp entries and
                                // continue with other updates

                                continue;

                              }  // End of  isManualAUFileCorrupted

                               // Manager components need no remote interface check: getState
                               // decides whether the package applies, and the entry is marked as
                               // in-memory only (setIsFile(false)) before it is added to the key's
                               // index.
                               if (cname.equalsIgnoreCase("GALSATIX_MGR")
                                  || cname.equalsIgnoreCase("GALSATIX_MGRPLUS"))
                              {
                                if (data.getState() == true)
                                {
                                  pdb.setIsFile(false);

                                  // updateKeyDb returns false when an entry already in keyDb
                                  // obsoletes this one, and it removes from keyDb and from updates
                                  // any entries that this one obsoletes.
                                  if (updateKeyDb(keyDb, pdb, updates) == true)
                                  {
                                    keyDb.addSubkey(pdb);
                                    log
                                        .debug("A NEW UPDATE is available for: "
                                            + key + ". The details are: \r\n\r\n"
                                            + data.toDebugString() + "\r\n\r\n");                                      
                                    
                                    updates.add(data);
                                  }

                                }

                                break;

                              }

                              else if (cname.equalsIgnoreCase("GALSATIX_IDM_AGENT"))
                              {
                                // Agent updates are offered only when the mapped server interface
                                // is available; the descriptor's agent table is then expanded into
                                // one UpdateData clone per agent.
                                rem = m_products.get(cname);
                                log.debug("componment: agent enter " + cname
                                    + " remote " + rem);
                                if (rem != null && rem.length() > 0)
                                {
                                  Remote r = m_mgr.getServerInterface(rem);

                                  log.debug("componment: agent rem " + r);
                                  if (r != null)
                                  {
                                    if (data.getState() == true)
                                    {
                                      pdb.setIsFile(false);
                                      IDMAgentUpdateVerifier agentVerifier = new IDMAgentUpdateVerifier(
                                          data);
                                      Object[] agents = agentVerifier
                                          .parseAgentTable().toArray();
                                      if (agents.length > 0)
                                      {
                                        Vector agentUpdates = new Vector();
                                        for (int jj = 0; jj < agents.length; jj++)
                                        {
                                          // split the agent
                                          String[] ss = ((String) agents[jj])
                                              .split(":");
                                          // Each agent table row has the form "id:platform:target"
                                          // and rows with another field count are ignored; for
                                          // example "17:linux:host1" gives agent 17, platform
                                          // linux and target host1.
                                          if (ss != null && ss.length == 3)
                                          {
                                            UpdateData data1 = (UpdateData) data
                                                .clone();
                                            data1.setAgentId(Long
                                                .parseLong(ss[0]));
                                            data1.setAgentPlatformType(ss[1]);
                                            data1.setUpdateTarget(ss[2]);
                                            // A clone is dropped when history already records this
                                            // patch for the same agent ID and target.
                                            if (verifyAgentHistoryData(data1) == false)
                                            {
                                              log
                                                  .debug("A NEW UPDATE is available for: "
                                                      + key
                                                      + ". The details are: "
                                                      + data1.toDebugString());
                                              agentUpdates.add(data1);
                                            }

                                            data1 = null;
                                          }
                                        }
                                        // The package entry goes into the index once, after its
                                        // agents have been collected; the per-agent entries join
                                        // the list only when the entry survives the obsolescence
                                        // checks.
                                        if (updateKeyDb(keyDb, pdb, updates) == true)
                                        {
                                          keyDb.addSubkey(pdb);
                                          Iterator iter1 = agentUpdates
                                              .iterator();
                                          while (iter1.hasNext())
                                          {
                                            updates.add(iter1.next());
                                          }

                                        }
                                        agentUpdates = null;
                                      }
                                    }

                                  }

                                }

                                // end of agent
                              }

                              else
                              {
                                // Other components are offered only when Products maps them to a
                                // server interface that the component manager can resolve.
                                rem = m_products.get(cname);

                                log.debug("rem: " + rem);

                                if (rem != null && rem.length() > 0)
                                {
                                  Remote r = m_mgr.getServerInterface(rem);

                                  log.debug("remote is :" + r);

                                  if (r != null)
                                  {
                                    if (data.getState() == true)
                                    {
                                      pdb.setIsFile(false);

                                      if (updateKeyDb(keyDb, pdb, updates) == true)
                                      {
                                        keyDb.addSubkey(pdb);
                                        log
                                            .debug("A NEW UPDATE is available for: "
                                                + key
                                                + ". The details are: "
                                                + data.toDebugString());

                                        updates.add(data);
                                      }
                                    }

                                    break;

                                  }

                                }
                              }

                            }

                          }

                        } // if conditions to check history files...

                        // Runs for each package that reaches the end of the loop body. Its return
                        // value is ignored here, so its only effect is to prune keyDb and updates
                        // of entries that this package obsoletes.
                        updateKeyDb(keyDb, pdb, updates);

                      } // while

                    } 

                  }// end if UpdateDB==key

                }  // Checks if file is update file or not

              }  

            } // Checks for an existing .ZIP file in the update folder

            // The key's section is added even when no package matched, so every version key
            // appears in manual_updates.prp.
            m_updateFile.addSubkey(keyDb);
          }

          // Set the global file name
          File updatesFile = new File(LOCAL_DIRECTORY, "manual_updates.prp");

          // Delete the old file
          if (updatesFile.exists())
          {
            // The file is recreated empty and then overwritten by store, so entries from an
            // earlier scan never remain.
            updatesFile.delete();
          }

          // Create a new file
          updatesFile.createNewFile();

          m_updateFile.setFilename(updatesFile.getAbsolutePath());
          m_updateFile.setIsFile(true);

          log.debug("mu file:" + m_updateFile.getFilename());

          m_updateFile.store(true);
        }
      }
      catch (Exception ex)
      {
        // A failure is logged, and the updates gathered so far are still returned.
        log.stackTrace("getUpdatesLocal:", ex);
      }
    }
    if (updates.size() == 0)
    {
      log.debug("NO UPDATES ARE AVAILABLE AT THIS TIME!PLEASE CHECK LATER.");
    }

    return updates;

  }

  private boolean updateKeyDb(PropertyDB keyDb, PropertyDB entry,
      Vector updateList)
  {

    // Compares the new entry against each entry already accepted for the key. If an existing entry
    // obsoletes the new patch ID, the loop stops and false is returned; entries that the new one
    // obsoletes are gathered for removal.
    Iterator iter = keyDb.getSubkeys(null).iterator();

    UpdateData entryData = new UpdateData(entry, s_string);

    boolean add = true;

    Vector removeList = new Vector();

    while (iter.hasNext())
    {
      String s = (String) iter.next();

      PropertyDB tmp = keyDb.getSubkeyDB(s);

      UpdateData tmpData = new UpdateData(tmp, s_string);

      if (tmpData.isObsoleted(entryData.getPatchId()) == true)
      {
        add = false;
        break;
      }

      else if (entryData.isObsoleted(tmpData.getPatchId()) == true)
      {
        removeList.add(tmpData);
      }
    }

    Vector remList = new Vector();

    // Removal is done by patch ID both in the index and in the caller's list; for example, if
    // keyDb holds P1 and the new entry P2 obsoletes P1, P1 leaves both and the method returns
    // true.
    if (removeList.size() > 0)
    {
      iter = removeList.iterator();

      while (iter.hasNext() == true)
      {
        UpdateData data = (UpdateData) iter.next();
        keyDb.removeSubkey(data.getPatchId());

        if (updateList != null)
        {
          Iterator it = updateList.iterator();
          while (it.hasNext())
          {
            UpdateData d = (UpdateData) it.next();
            if (d.getPatchId().equals(data.getPatchId()) == true)
            {
              remList.add(d);
            }
          }
        }
      }

      if (remList.size() > 0)
      {
        updateList.removeAll(remList);
      }

    }

    // True means the caller may add the entry; false means an accepted entry already obsoletes it.
    return add;

  }

  /**
   * Returns a list of updates available on remote server
   * 
   * @return a list of updates
   */
  public Vector getUpdates(long clientID) throws RemoteException
  {
    // Builds the list of applicable packages from the downloaded index in m_updateFile. It uses
    // the same history, obsolescence and component rules as getUpdatesLocal, but it does no zip
    // name check and does not rewrite the index.
    PropertyDB update = null;

    Vector updates = new Vector();

    // Shared across version keys, as in getUpdatesLocal.
    Vector hist = new Vector();

    try
    {

      for (int j = 0; j < m_productVersions.length; j++)
      {
        String key = m_productVersions[j].replace('.', m_separator.trim()
            .charAt(0));

        log.info("CHECKING if updates are available for product with version key :"
            + key );

        if (m_historyFile != null)
        {
          PropertyDB db = m_historyFile.getSubkeyDB(key);
          if (db != null)
          {
            Iterator iter = db.getSubkeys(null).iterator();

            while (iter.hasNext())
            {
              String s = (String) iter.next();
              hist.add(s.trim());
            }

          }

        } // endif m_historyFile!=null


        try
        {
          // If reading the key's section throws, for example while no index has been loaded, the
          // method returns null instead of a vector.
          update = m_updateFile.getSubkeyDB(key);
        }
        catch (Exception ex)
        {
          log.stackTrace("getSubKeyDB:", ex);
          return null;
        }

        if (update != null)
        {

          // get the package IDS ..
          Iterator iter = update.getSubkeys(null).iterator();

          while (iter.hasNext() == true)
          {
            String s = (String) iter.next();

            // check if installed? if so skip
            s = s.trim();
            log.debug("uid:" + s);

            boolean add = false;

            PropertyDB pdb = update.getSubkeyDB(s);

            // check if force reinstall flag is set?
            // if so always add this
            String reInstall = pdb.getString(null, "ReInstall", "No").trim();
            boolean isReInstall = false;

            if (reInstall.equalsIgnoreCase("No"))
            {
              isReInstall = false;
            }
            else if (reInstall.equalsIgnoreCase("Yes"))
            {
              isReInstall = true;
            }

            // check for components
            String com = pdb.getString(null, "ComponentID", "GALSATIX_MGR")
                .trim().toUpperCase();

            // Same selection rule as in getUpdatesLocal: not installed and not obsoleted, or an
            // agent component, or a forced reinstall.
            if ((hist.contains(s) == false && isObsoleted(key, s) == false)
                || com.indexOf("GALSATIX_IDM_AGENT") > -1
                || isReInstall == true)
            {
              // not installed yet, select the applicable zip file

              String fl = null;

              // Unlike getUpdatesLocal, a package whose PackageFiles selects no file is still
              // offered, with a null file override.
              PropertyDB packDb = pdb.getSubkeyDB("PackageFiles");
              if (packDb != null)
              {
                PackageSelector sel;
                try
                {
                  sel = new PackageSelector(packDb, true, m_mgr);
                  fl = sel.getSelectedFile();
                }
                catch (Exception ex)
                {
                  log.stackTrace("could not initialize package selector", ex);
                  fl = null;
                }
              }
              else
              {
                fl = null;
              }

              UpdateData data = new UpdateData(pdb, m_productVersions[j], fl);

              Vector cids = data.getComponentIds();
              Iterator liter = cids.iterator();

              add = false;

              String cname = null;
              String rem = null;

              while (liter.hasNext() == true)
              {
                cname = (String) liter.next();

                if (cname != null)
                {
                  // Manager components are offered on getState alone, and break stops at the first
                  // manager ID.
                  if (cname.equalsIgnoreCase("GALSATIX_MGR")
                      || cname.equalsIgnoreCase("GALSATIX_MGRPLUS"))
                  {
                    if (data.getState() == true)
                    {
                      log.info("A NEW UPDATE is available for: " + key
                              + ". The details are: " + data.toDebugString());
                      updates.add(data);
                    }

                    break;
                  }

                  else if (cname.equalsIgnoreCase("GALSATIX_IDM_AGENT"))
                  {
                    // Agent packages need a resolvable server interface and are expanded into one
                    // clone per agent row that history does not yet record.
                    rem = m_products.get(cname);

                    if (rem != null && rem.length() > 0)
                    {
                      Remote r = m_mgr.getServerInterface(rem);
                      log.debug("remote is : " + r);
                      if (r != null)
                      {
                        if (data.getState() == true)
                        {
                          log.debug("A New Agent Update is available for: "
                              + key + " The details are: "
                              + data.toDebugString());
                          IDMAgentUpdateVerifier agentVerifier = new IDMAgentUpdateVerifier(
                              data);
                          Object[] agents = agentVerifier.parseAgentTable()
                              .toArray();
                          if (agents != null && agents.length > 0)
                          {
                            for (int jj = 0; jj < agents.length; jj++)
                            {
                              // split the agent
                              String[] ss = ((String) agents[jj]).split(":");
                              // Rows must have exactly three colon-separated fields: agent ID,
                              // platform and target.
                              if (ss != null && ss.length == 3)
                              {
                                UpdateData data1 = (UpdateData) data.clone();
                                data1.setAgentId(Long.parseLong(ss[0]));
                                data1.setAgentPlatformType(ss[1]);
                                data1.setUpdateTarget(ss[2]);
                                log.debug("Verified update: ## ");
                                if (verifyAgentHistoryData(data1) == false)
                                {
                                  updates.add(data1);
                                  log.debug(" New update added: ### "
                                      + data1.toString());
                                }
                                data1 = null;
                              }

                            }
                          }
                          agents = null;
                        }
                      }
                    }

                  }

                  else
                  {
                    // Other components must map to a resolvable server interface; break stops
                    // after the first one that resolves.
                    rem = m_products.get(cname);

                    if (rem != null && rem.length() > 0)
                    {
                      Remote r = m_mgr.getServerInterface(rem);

                      log.debug("remote is :" + r);

                      if (r != null)
                      {
                        if (data.getState() == true)
                        {
                          log
                              .info("A NEW UPDATE is available for: " + key + ". The details are: "
                                  + data.toDebugString());

                          updates.add(data);
                        }

                        break;
                      }

                    }
                  }

                }

              }

            } // if conditions to check history files...

          } // while

        } // if UpdateDB==key

      }

    }

    catch (Exception ex)
    {

      log.stackTrace("expn in getUpdates", ex);
      // Any exception becomes a RemoteException for the caller.
      throw new RemoteException("getUpdates", ex);
    }

    if (updates.size() == 0)
    {
      log.info("NO UPDATES ARE AVAILABLE AT THIS TIME!PLEASE CHECK LATER.");
    }

    return updates;

  }

  /**
   * Applies the selected updates.
   * 
   * @param updateList
   *          vector of UpdateData
   * @param clientID
   *          client id
   */
  public void applyUpdates(Vector updateList, long clientID, String uname,
      boolean download) throws RemoteException
  {
    // Logs each selected patch ID and its file name before anything is installed.
    if (updateList != null)
    {
      log.info("THE FOLLOWING UPDATE PACKAGES HAVE BEEN SELECTED FOR INSTALL");
      
      // List the file(s) selected by the user for patch
      Iterator it = updateList.iterator();
      while (it.hasNext())
      {
        UpdateData data = (UpdateData) it.next();

        log.info("\t\tName: " + data.getPatchId()
          + ", File: " + data.getUpdateFile());
      }
    }
    
    // While another download or apply is running, the call returns without doing anything and
    // without notifying the client.
    if (m_busy == false)
    {
      setBusy(true);
      m_clientID = clientID;
      m_uname = uname;
      // Runs in manual mode (silent false), so the private method waits for the client's
      // acknowledgement before it installs anything.
      applyUpdates(updateList, clientID, download, false);
      setBusy(false);
    }

  }

  private boolean isObsoleted(String key, String name)
  {
    // Loads every history entry under the key and returns true as soon as one of them lists name
    // among the packages it obsoleted; it returns false when there is no history or no section for
    // the key.
    Vector<UpdateHistoryData> hist = new Vector<UpdateHistoryData>();

    boolean obsoleted = false;

    if (m_historyFile != null)
    {
      PropertyDB db = m_historyFile.getSubkeyDB(key);
      if (db != null)
      {
        Iterator iter = db.getSubkeys(null).iterator();
        while (iter.hasNext())
        {
          String s = (String) iter.next();
          PropertyDB pdb = db.getSubkeyDB(s);

          UpdateHistoryData data = new UpdateHistoryData(pdb);
          data.setProductVersion(key);
          hist.add(data);
        }

        for (Iterator<UpdateHistoryData> hiter = hist.iterator(); hiter
            .hasNext();)
        {
          UpdateHistoryData data = hiter.next();
          if (data.isObsoleted(name) == true)
          {
            obsoleted = true;
            log.debug(name + " : package is obsoleted!");
            break;
          }
        }
      }
    }

    return obsoleted;
  }

  private boolean isObsoleted(String key, UpdateData update)
  {
    // True when any recorded package under the key has a later date than the update; any exception
    // is logged and gives false.
    boolean obsoleted = false;
    try
    {
      Vector<UpdateHistoryData> hist = new Vector<UpdateHistoryData>();

      if (m_historyFile != null)
      {
        PropertyDB db = m_historyFile.getSubkeyDB(key);
        if (db != null)
        {
          Iterator iter = db.getSubkeys(null).iterator();
          while (iter.hasNext())
          {
            String s = (String) iter.next();
            PropertyDB pdb = db.getSubkeyDB(s);

            UpdateHistoryData data = new UpdateHistoryData(pdb);
            data.setProductVersion(key);
            hist.add(data);
          }

          for (Iterator<UpdateHistoryData> hiter = hist.iterator(); hiter
              .hasNext();)
          {
            UpdateHistoryData data = hiter.next();
            if (data.getDate() > update.getDate())
            {
              obsoleted = true;
              break;
            }
          }

        }
      }
      log.debug("Obsoleted is : " + obsoleted);
    }
    catch (Exception ex)
    {
      log.error("isObsoleted check fails" + ex.getMessage());
    }

    return obsoleted;
  }

  private File checkIfUpdatesFile(File file)
  {
    // Copies the zip's descrip.prp to LOCAL_DIRECTORY as <zip name up to the first dot>_<entry
    // name>, so "patch1.zip" gives "patch1_descrip.prp", and returns that file. It returns null
    // when no entry matches or when anything throws.
    File outFile = null;

    try
    {
      ZipFile zipFile = new ZipFile(file);

      // check the file contents if it contains Updates !

      Enumeration enumVar = zipFile.entries();
      while (enumVar.hasMoreElements() == true)
      {

        ZipEntry entry = (ZipEntry) enumVar.nextElement();
        String name = entry.getName();
        // The pattern must match the whole entry name, so only a top-level entry named descrip.prp
        // in any letter case qualifies; "x/descrip.prp" does not.
        if (name.matches("([Dd][Ee][Ss][Cc][Rr][Ii][Pp][.][Pp][Rr][Pp])") == true)
        {
          String prefix = file.getName();
          prefix = prefix.substring(0, prefix.indexOf("."));
          if (prefix == null)
          {
            prefix = (new Long(System.currentTimeMillis())).toString();
          }

          File descrip = new File(LOCAL_DIRECTORY, (prefix + "_" + name));

          OutputStream out = null;

          try
          {
            out = new FileOutputStream(descrip);
          }
          catch (FileNotFoundException fnfe)
          {
            log.stackTrace("error creating", fnfe);
            descrip.delete();

          }
          catch (SecurityException se)
          {
            log.stackTrace("error creating", se);
            descrip.delete();
          }

          InputStream in = zipFile.getInputStream(entry);

          // The copy is attempted only when the target is writable, and the file is returned after
          // that attempt.
          if (descrip.canWrite())
          {
            try
            {
              Util.copy(in, out);
            }
            catch (IOException ioe)
            {
              log.stackTrace("error creating", ioe);
              descrip.delete();
            }

            outFile = descrip;

          }

        }

      }

    }

    catch (Exception ex)
    {
      log.stackTrace("errors ..", ex);
    }

    return outFile;

  }

  private boolean applyUpdates(Vector updateList, long clientID,
      boolean download, boolean silent)
  {
    // Core install routine for both paths, where silent true means an automatic run and false a
    // client-driven run. Its steps run in order: optional download, notification, acknowledgement
    // wait (manual only), script extraction, building the external-app arguments, splitting agent
    // and other packages, agent updates, the service-dependent install and a completion event. It
    // returns false only when the download fails or the client cancels. Clearing the queue first
    // drops replies left over from an earlier run.
    m_queue.clear();

    boolean dloadStatus = true;

    boolean status = false;

    // Downloading happens only for a positive client ID with download requested; the automatic
    // path passes -1 because UpdateTask has already downloaded the files, so dloadStatus stays
    // true.
    if (clientID > 0)
    {

      if (download)
      {
        log.debug("BEGIN: DOWNLOADING UPDATE FILES ....");
        dloadStatus = downloadUpdates(updateList, clientID);
      }
      else
      {
        dloadStatus = true;
      }

    }

    if (dloadStatus == true)
    {

      log.debug("All update files have been successfully downloaded!");

      if (silent == false)
      {
        // A manual run tells the requesting client, on its own category CAT plus clientID, that
        // the files are ready; an automatic run broadcasts a text message on the shared category.
        SEvent evt = new SEvent(AutoUpdatePayload.CAT + clientID,
            AutoUpdatePayload.DOWNLOADS_COMPLETE,
            (new AutoUpdatePayload()).getPDB("AutoUpdate"));

        AutoUpdateServerComponent.s_evSrv.postEvent(evt);

      }

      else
      {
        SEvent evt = new SEvent(AutoUpdatePayload.CAT,
            AutoUpdatePayload.AUTOUPDATE_NETWORK_EVENT, m_res
                .getString("auto_server_downloads_completed_text"));

        AutoUpdateServerComponent.s_evSrv.postEvent(evt);

      }

      // see if we get acknowledgement..
      if (silent == false)
      {
        // Blocks until EvtListener posts an event; anything other than CLIENT_ACK, such as an
        // abort, ends the run with false before any file is touched.
        SEvent e = (SEvent) m_queue.waitForObject();
        if (e.getID() != AutoUpdatePayload.CLIENT_ACK)
        {
          log.debug("client cancelled update process..");
          m_queue.clear();
          return status;
        }

      }

      // create the msg buffer object to store any msgs
      if (s_msgBuffer == null)
      {
        s_msgBuffer = new StringBuffer();
      }

      // Cleared on each run because script extraction and script execution append to this shared
      // buffer.
      s_msgBuffer = s_msgBuffer.delete(0, s_msgBuffer.length());

      // extract only scripts & setup the pre install stuff..
      extractScriptFiles(updateList, clientID);

      Iterator iter = updateList.iterator();
      // Starts at NONE_CASE and ends at the numerically lowest stop-services value among the
      // non-agent packages; that value picks the install branch below.
      int services = UpdateData.NONE_CASE;
      StringBuffer files = new StringBuffer();
      StringBuffer args = new StringBuffer();

      // Arguments for the external application, shaped like "-srvcfg "…" -histcfg "…" -updcfg "…"
      // -versions A_01_00,B_02_00, -user admin -mode MANUAL -stop all -files "P1,"" after the
      // version flag. The version list and the file list each end with a comma.
      args.append("-nnmver");
      args.append(" ");
      args.append(AutoUpdateServerComponent.isNNMVersion());

      args.append(" ");

      args.append("-srvcfg");
      args.append(" ");

      args.append("\"");
      args.append(m_componentInfo.getFilename());
      args.append("\"");
      args.append(" ");

      args.append("-histcfg");
      args.append(" ");
      args.append("\"");
      args.append(m_historyFile.getFilename());
      args.append("\"");
      args.append(" ");

      args.append("-updcfg");
      args.append(" ");
      args.append("\"");
      args.append(m_updateFile.getFilename());
      args.append("\"");
      args.append(" ");

      args.append("-versions");
      args.append(" ");
      // Each version is converted to its key and followed by a comma.
      for (int i = 0; i < m_productVersions.length; i++)
      {
        args.append(m_productVersions[i].replace('.', m_separator.trim()
            .charAt(0)));
        args.append(",");
      }

      args.append(" ");

      args.append("-user");
      args.append(" ");
      args.append(m_uname);
      args.append(" ");

      args.append("-mode");
      args.append(" ");
      if (silent == true)
      {
        args.append("AUTOMATIC");
      }
      else
      {
        args.append("MANUAL");
      }
      args.append(" ");

      args.append("-stop");
      args.append(" ");

      String localDir = LOCAL_DIRECTORY;

      // Stored so that calculateProgressInfo and extractJars see the whole selection, agent
      // packages included.
      m_updateList = updateList;

      StringBuffer filelist = new StringBuffer();
      filelist.append("\"");

      Vector agentUpdateList = new Vector();
      boolean agentData = false;
      Vector nonAgentUpdateList = new Vector();
      UpdateData data = null;

      while (iter.hasNext() == true)
      {
        data = (UpdateData) iter.next();
        String path = null;
        // check if it requires agent update
        agentData = false;
        Vector componentIDs = data.getComponentIds();
        Iterator iter1 = componentIDs.iterator();
        String cname = null;
        // A package that has the agent component anywhere among its IDs goes to the agent list
        // only, so it never affects the service choice or the -files list.
        while (iter1.hasNext() == true)
        {
          cname = (String) iter1.next();
          if (cname.equalsIgnoreCase("GALSATIX_IDM_AGENT"))
          {
            // add to agent Update data ///
            files.append(localDir);
            files.append(data.getUpdateFile());
            path = files.toString();
            log.debug("adding.." + path);
            // The local path is LOCAL_DIRECTORY plus the package file name, for example
            // "./data/download/autoupdate/patch1.zip".
            data.setLocalUpdateFile(path);
            files.delete(0, files.length());
            agentUpdateList.add(data);
            agentData = true;
            break;
          }
        }
        if (!agentData)
        {
          // Lower values win, so one package that needs a wider stop moves the whole batch into
          // that branch.
          if (data.getStopServices() < services)
          {
            services = data.getStopServices();
          }
          files.append(localDir);
          files.append(data.getUpdateFile());
          path = files.toString();
          log.debug("adding.." + path);
          data.setLocalUpdateFile(path);
          filelist.append(data.getPatchId());
          filelist.append(",");
          files.delete(0, files.length());
          nonAgentUpdateList.add(data);
        }
      }
      
      filelist.append("\"");
      // Only the except-db case passes "all-except-db" and every other value passes "all"; the
      // arguments are used only when the external application is launched.
      if (services == UpdateData.ALL_SERVICES_EXCEPT_DB_CASE)
      {
        args.append("all-except-db");
      }
      else
      {
        args.append("all");
      }

      args.append(" ");
      args.append("-files");
      args.append(" ");
      args.append(filelist.toString());

      log.debug("ssdata:" + UpdateData.getStopServicesString(services));

      log.debug("starting ... " + m_busy);

      AutoUpdatePayload payLoad = new AutoUpdatePayload();
      // Agent packages are installed first and synchronously, before the non-agent branch runs.
      if (agentUpdateList.size() != 0)
      {
        AgentUpdater agentUpdater = new AgentUpdater();
        agentUpdater.updateAgentPatches(agentUpdateList, silent);
      }
      
      // apply the non agent updates according to the services to be stopped
      switch (services)
      {
        // Both stop-all cases hand installation to the external application after
        // MANUAL_WAIT_INTERVAL seconds, tell the client to close, and set m_scheduled. No files
        // are extracted and no history is written by this process in this branch.
        case UpdateData.ALL_SERVICES_CASE:
        case UpdateData.ALL_SERVICES_EXCEPT_DB_CASE:

          StringBuffer sbd = new StringBuffer(m_res
              .getString("auto_server_update_wait_text"));

          sbd.append(" ");
          sbd.append((new Long(MANUAL_WAIT_INTERVAL)).toString());
          sbd.append(" ");
          sbd.append(m_res.getString("auto_server_seconds_text"));
          sbd.append(".\r\n");
          sbd.append(m_res.getString("auto_server_update_close_text"));
          sbd.append(m_res.getString("auto_server_update_unavailable_text"));

          payLoad.setDescription(sbd.toString());         
   
          log.debug("args:" + args.toString());

          // the external update application is launched after the wait interval
          new UpdateAppLaunchTask(args.toString().trim());
             
          this.m_scheduled = true;

          break;

        // Only the traffic service is stopped, and if stopping fails nothing is extracted.
        // On-complete actions and history run only after every package has extracted, and the
        // result of the restart changes only the message.
        case UpdateData.TRAFFIC_SERVICES_CASE: // all but mgr..

          // traffic..

          if (stopService((new Integer(m_trafficService)).intValue()) == true)
          {
            if (extractFiles(nonAgentUpdateList, silent) == true)
            {
              if (startService((new Integer(m_trafficService)).intValue()) == false)
              {
                payLoad.setDescription(m_res
                    .getString("auto_server_traffic_failed_text"));
              }
              else
              {
                payLoad.setDescription(m_res
                    .getString("auto_server_success_text"));
              }
              // run the on-complete actions for these patches
              OnCompleteAction(nonAgentUpdateList);
              // update history db..
              updateToHistoryDB(nonAgentUpdateList, silent);

            }
            else
            {
              payLoad.setDescription(m_res.getString("auto_server_failed_text"));
            }
          }

          else
          {
            payLoad.setDescription(m_res
                .getString("auto_server_traffic_failed_abort_text"));
          }

          break;

        // No service is stopped. The driver reload flag is raised before extraction and lowered
        // again if extraction fails or throws; after a success, OnCompleteAction reloads the
        // drivers and lowers it.
        case UpdateData.NONE_CASE: // all service.

          try
          {
            // set reload mode..
            checkForReloadDrivers(nonAgentUpdateList, true);
            //updates other than agentupdates
            if (extractFiles(nonAgentUpdateList, silent) == true)
            {
              // run the on-complete actions for these patches
              OnCompleteAction(nonAgentUpdateList);
              // update history db..
              updateToHistoryDB(nonAgentUpdateList, silent);
              payLoad.setDescription(m_res.getString("auto_server_success_text"));
            }

            else
            {  
              checkForReloadDrivers(nonAgentUpdateList, false);
              payLoad.setDescription(m_res.getString("auto_server_failed_text"));
            }

          }
          catch (Exception ex)
          {
            checkForReloadDrivers(nonAgentUpdateList, false);
            log.stackTrace("exception with reload drivers..", ex);
          }
          
          break;
      }

      // Script messages reach the client as notes; in silent mode they are appended to the
      // description because the network event carries only text.
      if (s_msgBuffer.length() > 0)
      {
        payLoad.setNotes(s_msgBuffer.toString());
        
      }
      
      if (silent == false)
      {
        SEvent evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
            AutoUpdatePayload.UPDATE_COMPLETE, payLoad.getPDB("AutoUpdate"));
        AutoUpdateServerComponent.s_evSrv.postEvent(evt);
      }
      else
      {
        if (payLoad.getNotes() != null)
          payLoad.setDescription(payLoad.getDescription() + "\r\n"
              + payLoad.getNotes());
        SEvent evt = new SEvent(AutoUpdatePayload.CAT,
            AutoUpdatePayload.AUTOUPDATE_NETWORK_EVENT, payLoad.getDescription());
        AutoUpdateServerComponent.s_evSrv.postEvent(evt);
      }

      // Reaching this point means the run got past the download and the acknowledgement, whatever
      // the install outcome was.
      status = true;

    }

    return status;

  }

  public void checkForReloadDrivers(Vector updateList, boolean value)
  {
    // Sets DevClass's reload flag to value only when at least one package's on-complete action is
    // a driver reload; otherwise the flag is left alone.
    Iterator iter = updateList.iterator();
    boolean reload = false;
    while (iter.hasNext() == true)
    {
      UpdateData data = (UpdateData) iter.next();
      if (data.getCompleteAction() == UpdateData.RELOAD_DRIVERS_CASE)
      {
        reload = true;
        break;
      }
    }

    if (reload == true)
    {
      log.debug("setting reload mode..");
      try
      {
        DevClass.setReload(value);
      }
      catch (Exception ex)
      {
        log.stackTrace("setReload.", ex);
      }
    }
  }

  /**
   * gets the update History Data from history Database.
   * 
   * @return a Vector of UpdateHistoryData.
   */
  public Vector getUpdatesHistory(long clientID) throws RemoteException
  {
    log.debug("getUpdatesHistory");

    // Returns one UpdateHistoryData per recorded patch over all version keys, tagged with the
    // dotted product version rather than the key, and rebuilds m_aboutString on the way. It
    // returns an empty vector when no history file is loaded.
    Vector hist = new Vector();
    StringBuffer sb = new StringBuffer();

    log.debug("m_historyFile: " + m_historyFile);

    for (int i = 0; i < m_productVersions.length; i++)
    {
      String key = m_productVersions[i].replace('.', m_separator.trim()
          .charAt(0));

      if (m_historyFile != null)
      {
        PropertyDB db = m_historyFile.getSubkeyDB(key);
        if (db != null)
        {
          Iterator iter = db.getSubkeys(null).iterator();
          while (iter.hasNext())
          {
            String s = (String) iter.next();

            log.debug("s:" + s);

            sb.append(s);
            sb.append(", ");

            PropertyDB pdb = db.getSubkeyDB(s);

            UpdateHistoryData data = new UpdateHistoryData(pdb);

            data.setProductVersion(m_productVersions[i]);

            hist.add(data);

            log.debug(data.toDebugString());

          }
        }

        // sb is created once before the loop, so the final string lists the IDs from every key
        // read so far.
        m_aboutString = sb.toString();

      }
    }

    return hist;

  }

  private void executeScripts(Vector<UpdateData> updateList)
  {

    // Runs every script task of every package without a message buffer; a failing task is logged
    // and the remaining tasks still run.
    Iterator<UpdateData> iter = updateList.iterator();

    while (iter.hasNext() == true)
    {
      UpdateData data = iter.next();

      Iterator<ScriptedTask> taskIter = data.getTaskList()
          .iterator();

      while (taskIter.hasNext())
      {
        ScriptedTask task = taskIter.next();

        try
        {
          task.executeTask(null);
        }
        catch (Exception ex)
        {
          log.stackTrace("Exec Failed:" + task.getName(), ex);
        }
      }

    }

  }

  private void executeScript(UpdateData data)
  {
    // Runs, in order, the tasks that extractScriptFiles loaded from the package's execscript.prp
    // and writes their messages into s_msgBuffer, with each task's failure kept to itself.
    // extractFiles calls it before the package zip is extracted.
    try
    {
      log.info("EXECUTING SCRIPTS FOR UPDATE: " + data.getPatchId() );
      
      Iterator<ScriptedTask> taskIter = data.getTaskList()
          .iterator();

      while (taskIter.hasNext())
      {
        ScriptedTask task = taskIter.next();

        try
        {
          
          log.info("EXECUTING script task... " + task.getName());
          task.executeTask(s_msgBuffer);
        }
        catch (Exception ex)
        {
          log.stackTrace("Exec Failed:" + task.getName(), ex);
        }
      }
      
      log.info("FINISH: EXECUTING SCRIPTS FOR UPDATE: " + data.getPatchId() );
    }
    catch (Exception ex)
    {
      log.stackTrace("executeScript: " + data.getPatchId(), ex);
    }
  }

  private void checkEventStatus()
  {

    // Reads autoupdatestatus.pdb from the download folder if it exists and broadcasts its Message,
    // with each <BR> turned into CRLF, as a network event. The file is deleted after a successful
    // read, so the message goes out once; if reading throws, the file stays and is read again on
    // the next load.
    File updateFile = new File(LOCAL_DIRECTORY + "/autoupdatestatus.pdb");

    if (updateFile.exists() == true)
    {
      try
      {
        PropertyDB d = new PropertyDB(updateFile);

        String s = d.getString(null, "Message", null);

        if (s != null && s.length() > 0)
        {
          s = s.replaceAll("<BR>", CR_LF);

          SEvent evt = new SEvent(AutoUpdatePayload.CAT,
              AutoUpdatePayload.AUTOUPDATE_NETWORK_EVENT, s);

          AutoUpdateServerComponent.s_evSrv.postEvent(evt);

        }

        updateFile.delete();

      }

      catch (Exception ex)
      {
        log.stackTrace("Failed to check for event status", ex);
      }

    }

  }

  private void checkGlobalProps()
  {
    // Runs a forced automatic update when the Global.AutoUpdate subtree of the common properties
    // has Enabled set to true.
    try
    {

      String cprRoot = "Global";

      String auNode = cprRoot + ".AutoUpdate";

      LocalPropertiesIF cpr = (LocalPropertiesIF) m_mgr
          .getInterface("CommonPropertiesServerComponent");

      if (cpr != null)
      {
        PropertyDB subkey = null;

        String subKey = auNode;

        subkey = cpr.getSubTree(auNode);

        if (subkey != null)
        {

          m_check = subkey.getBoolean(null, "Enabled", false);

          log.debug("enabled:" + m_check);

          if (m_check == true)
          {

            // Enabled is written back as false before any work is queued, so the forced run
            // happens once for each time the flag is set.
            subkey.setBoolean(null, "Enabled", false);

            cpr.storeSubTree("Global.AutoUpdate", subkey);

            // force the schedule here ...
            m_operMode = subkey.getInteger(null, "updateMode", 1);

            log.debug("m_operMode:"
                + m_operMode
                + ", "
                + subkey
                    .getInteger(null, "updateMode", -1));

            // Marks the run as scheduled before queuing it, so client downloads and manual checks
            // are refused while it runs.
            m_scheduled = true;

            // Persists the mode read from updateMode, which defaults to 1, into the automation
            // config.
            updateOperatingMode((new Integer(m_operMode)).toString());

            m_ptp = m_thrPool;
            m_thrPool.addWork(new UpdateTask());
            m_check = false;

          }

        }

      }
      else
      {
        log.debug("AutoUpdate: checkGlobalProps failed");
      }

    }

    catch (Exception ex)
    {
      log.stackTrace("checkGlobalProps", ex);
    }

  }

  public void shutdown()
  {

  }

  // private methods

  /*
   * Stop the particular server
   */
  private boolean stopService(int id)
  {
    // Finds the first ServiceInfo with the given ID and stops it by its config name; returns false
    // when none matches or when the controller reports failure.
    Iterator iter = m_services.iterator();
    boolean stopped = false;

    while (iter.hasNext() == true)
    {
      ServiceInfo info = (ServiceInfo) iter.next();

      log.debug("service:" + info.toString());

      if (info.getId() == id)
      {
        if (m_scontroller.stopService(info.getConfigName()) == true)
        {
          stopped = true;
        }
        break;
      }
    }

    log.debug("stopService:" + stopped);

    return stopped;
  }

  /*
   * Start the particular server
   */
  private boolean startService(int id)
  {
    // Same search as stopService, but starts the matching service.
    Iterator iter = m_services.iterator();
    boolean started = false;

    while (iter.hasNext() == true)
    {
      ServiceInfo info = (ServiceInfo) iter.next();

      if (info.getId() == id)
      {
        log.debug("service:" + info.toString());

        if (m_scontroller.startService(info.getConfigName()) == true)
        {
          started = true;
        }
        break;
      }

    }

    log.debug("startService:" + started);

    return started;
  }

  private void setBusy(boolean value)
  {
    // Writes the busy flag while holding this object's lock.
    synchronized (this)
    {
      m_busy = value;
    }
  }

  private void addToHistoryFile(UpdateHistoryData data)
  {
    // Stores one applied package under its version key, creating the key section when needed, and
    // then saves the whole history file to disk after each entry.
    String key = data.getProductVersion().replace('.', m_separator.trim()
        .charAt(0));

    if (m_historyFile != null)
    {

      PropertyDB db = m_historyFile.getSubkeyDB(key);

      if (db != null)
      {
        // For an existing section, the earlier agent IDs and IPs of the same patch are first
        // merged into data, so the entry written next carries every agent.
        updateAgentHistoryData(db, data);

        log.debug(" before update: " + data.getPDB().toString());
        db.addSubkey(data.getPDB());
      }

      else
      {
        m_historyFile.addSubkey(key);
        db = m_historyFile.getSubkeyDB(key);

        if (db != null)
        {
          db.addSubkey(data.getPDB());
        }
      }

      try
      {
        m_historyFile.store(true);
      }

      catch (Exception ex)
      {
        log.stackTrace("histdb", ex);
      }

    }

  }

  private void OnCompleteAction(Vector updateList)
  {

    // Performs the on-complete actions of a batch: at most one driver reload and at most one
    // restart notice, however many packages ask for them.
    Iterator iter = updateList.iterator();

    boolean reload = false;
    boolean restartRequired = false;

    while (iter.hasNext() == true)
    {
      UpdateData data = (UpdateData) iter.next();

      int action = data.getCompleteAction();

      switch (action)
      {

        case UpdateData.RELOAD_DRIVERS_CASE: // reload drivers

          // The reload runs only once; finally lowers the reload flag even when reloading throws,
          // and the exception then goes on to the caller.
          if (reload == false)
          {
            log.debug("reloading drivers..");
            try
            {
              DevClass.reloadDrivers();
            }

            finally
            {
              log.debug("setting setReload to false..");
              DevClass.setReload(false);
            }

            reload = true;

          }

          break;

        case UpdateData.RESTART_CLIENTS_CASE: // restart console
          restartRequired = true;
          break;

        default:

          break;
      }

    }

    // One restart event is broadcast for the whole batch.
    if (restartRequired == true)
    {
      SEvent evt = new SEvent(AutoUpdatePayload.CAT,
        AutoUpdatePayload.CLIENT_RESTART_REQUIRED, "");

      AutoUpdateServerComponent.postEvent(evt);
    }

  }

  /**
   * Records the applied updates in the history file.
   */

  private void updateToHistoryDB(Vector updateList, boolean silent)
  {
    log.debug("updating history file...");

    // Records only packages that extractFiles marked as applied; automatic runs use mode 1 and no
    // user, manual runs use mode 0 with m_uname.
    Iterator iter = updateList.iterator();

    UpdateHistoryData hist = null;

    while (iter.hasNext() == true)
    {

      UpdateData data = (UpdateData) iter.next();
      log.debug("updateToHistoryDB: loop " + data.toString());
      if (data.isApplied() == true)
      {
        log.debug("updateToHistoryDB: loop applied");
        hist = new UpdateHistoryData(data);

        if (silent == true)
        {
          hist.setUpdateMode(1);
        }

        else
        {
          hist.setUpdateMode(0);
          hist.setUser(m_uname);
        }

        addToHistoryFile(hist);
      }

    }

    hist = null;

  }

  /**
   * Extracts the update packages, rolling back a package that fails.
   */
  private boolean extractFiles(Vector updateList, boolean silent)
  {

    log.info("EXTRACTING THE UPDATE FILES ...");

    // Installs packages in list order with backups. A failure on one package rolls that package
    // back and stops, leaving earlier packages installed and marked applied, and the method then
    // returns false.
    boolean ret = true;

    ZipExtractor zx = new ZipExtractor();

    zx.log = log; // ZipExtractor logs into this log

    zx.setBackupMode(true);
    zx.setBackupSuffix(BACKUP_SUFFIX);

    // The shared listener reports progress and sets the rollback flag when the extractor itself
    // rolls back.
    zx.addProgressListener(m_listener);

    if (silent == false)
    {
      // Progress weights are computed only when a client is watching.
      calculateProgressInfo();
    }

    Iterator iter = updateList.iterator();
    UpdateData data = null;
    String fileName = null;

    int sz = updateList.size();
    int count = 0;
    while (iter.hasNext() == true)
    {
      data = (UpdateData) iter.next();
      fileName = data.getLocalUpdateFile();

      log.info("PROCESSING " + data.getPatchId() + ", File: " + fileName);

      //added for adhoc changes for loading drivers etc before package files are extracted.
      executeScript(data);

      // The rollback flag is reset for each package, after its scripts have run.
      m_listener.setRolledBack(false);

      if (silent == false)
      {
        m_listener.setMaxProgressValue(m_progressInfo[count]);

        // Each package gets a 40-point slice of the progress bar. With sz equal to 4, package 0
        // starts at 0 and package 2 starts at 20, and finishing package 2 reports 30.
        int inc = (int) (40.0 / sz * count);
        m_listener.setIncValue(inc);

        AutoUpdatePayload payLoad = new AutoUpdatePayload();
        payLoad.setProgress(inc);
        payLoad.setDescription("Installing " + data.getPatchId() + " ... ");

        SEvent evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
            AutoUpdatePayload.EXTRACT_PROGRESS, payLoad.getPDB("AutoUpdate"));
        AutoUpdateServerComponent.s_evSrv.postEvent(evt);

      }

      // EXTRACT ZIP FILE...
      log.info("EXTRACTING UPDATE CONTENTS... " + fileName);
      zx.extractFile(fileName);

      // A failure while applying variant files forces a rollback of the zip that was just
      // extracted.
      if (updateVariantFiles(data) == false)
      {
        m_listener.setRolledBack(true);
        zx.rollBack(fileName, ".");
      }

      // The flag is set either just above or by the extractor's rollingBack callback.
      if (m_listener.isRolledBack() == true)
      {
        ret = false;
        break;
      }

      // Backups are removed only once the package is accepted, which makes its changes permanent.
      zx.removeBackupFiles(fileName, ".");
      data.setApplied(true);
      count++;

      if (silent == false)
      {
        AutoUpdatePayload payLoad = new AutoUpdatePayload();
        payLoad.setProgress((int) (40.0 / sz * count));
        payLoad.setDescription("[COMPLETED]\r\n");

        SEvent evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
            AutoUpdatePayload.EXTRACT_PROGRESS, payLoad.getPDB("AutoUpdate"));
        AutoUpdateServerComponent.s_evSrv.postEvent(evt);

      }
      
      log.info("COMPLETED PACKAGE INSTALLATION FOR: " + data.getPatchId() 
               + ",File: " + fileName);
    }

    return ret;

  }

  private boolean updateVariantFiles(UpdateData data)
  {

    // Looks in data/download/autoupdate/<patch id lowercased>/ for subfolders that hold a
    // verify.prp, and copies the first subfolder whose conditions evaluate true over the working
    // folder. It returns false only when something throws, which makes the caller roll back;
    // finding no variant or no match is logged and still returns true.
    boolean status = true;

    try
    {
      boolean match = false;

      boolean found = false;

      File to = new File(".");
      File f = new File(LOCAL_DIRECTORY_RELATIVE_PATH
          + data.getPatchId().toLowerCase());

      // check for verify.prps ...
      if (f.exists() == true && f.isDirectory() == true)
      {
        log
            .debug("CHECKING IF UPDATE PACKAGE CONTAINS VARIANT SPECIFIC FILES.UPDATE ID: " + data.getPatchId());

        File[] entries = f.listFiles();
        if (entries != null)
        {

          for (int i = 0; i < entries.length; i++)
          {
            File dir = entries[i];

            if (dir != null && dir.isDirectory() == true)
            {
              File script = new File(dir, "verify.prp");
              if (script.exists() == true)
              {
                found = true;
                PropertyDB packDb = new PropertyDB(script);
                PackageSelector selector = new PackageSelector(packDb, false);
                selector.setComponentManager(m_mgr);
                if (selector.evaluate() == true)
                {
                  log.debug(dir.getName()
                          + " evaluates to true.Selecting this path for directory copy.");
                  match = true;
                  dirCopy(to, dir);
                  break;
                }
              }
            }
          }

        }

        // The package's extracted folder, including its bin scripts, is deleted whether or not a
        // variant matched.
        cleanUp(data);

        if (found == false)
        {
          log.info("NO VARIANT SPECIFIC FILES FOUND IN PACKAGE "
                           + data.getPatchId());
        }

        else if (match == false)
        {
          log.info("NONE OF THE VARIANTS CONDITIONS EVALUATE TO TRUE!");
        }

      }

    }
    catch (Exception ex)
    {
      log.stackTrace("could not update variant specific files", ex);
      status = false;
    }

    return status;
  }

  private void cleanUp(UpdateData data)
  {
    // Deletes the package's working folder or file under the relative download path, if there is
    // one.
    log.debug("Cleaning up package specific data(variant files/script files etc)");
    File f = new File(LOCAL_DIRECTORY_RELATIVE_PATH
        + data.getPatchId().toLowerCase());
    if (f.exists())
    {
      if (f.isDirectory())
      {
        dirDelete(f);
      }
      else
      {
        f.delete();
      }
    }
  }

  private void dirDelete(File dir)
  {
    // Children are removed first because File.delete fails on a non-empty directory; subfolders
    // are handled recursively, and failures are only logged.
    try
    {
      // empty the directory first.
      File[] entries = dir.listFiles();
      if (entries != null)
      {
        for (int i = 0; i < entries.length; i++)
        {
          File f = entries[i];
          if (f == null)
          {
            continue;
          }
          if (f.isDirectory() == false)
          {
            f.delete();
          }
          else
          {
            dirDelete(f);
          }
        }
      }
      // delete the directory
      dir.delete();
    }
    catch (Exception ex)
    {
      log.stackTrace("delete directory fails during cleanup!", ex);
    }

  }

  // copy files from folder to other using recursion
  private void dirCopy(File to, File from)
  {
    // Mirrors from into to recursively, creating missing folders and files first; files ending in
    // the backup suffix, or whose path contains verify.prp, are not copied. An exception stops the
    // remaining entries at that level only, because each recursive call catches its own.
    try
    {
      File[] entries = from.listFiles();
      if (entries != null)
      {
        for (int i = 0; i < entries.length; i++)
        {
          File f = entries[i];

          if (f == null)
          {
            continue;
          }

          File newF = new File(to, f.getName());

          if (newF.exists() == false)
          {
            if (f.isDirectory() == true)
            {
              newF.mkdirs();
            }

            else
            {
              newF.createNewFile();
            }

          }

          if (f.isDirectory() == false)
          {

            InputStream in = new FileInputStream(f);

            if (newF.canWrite() == false)
            {
              newF.delete();
            }

            if (f.getAbsolutePath().endsWith(BACKUP_SUFFIX) == true)
            {
              log.debug("ignoring... " + f.getAbsolutePath());
            }

            else if (f.getAbsolutePath().contains("verify.prp") == true)
            {
              log.debug("ignoring... " + f.getAbsolutePath());
            }

            else
            {
              OutputStream out = new FileOutputStream(newF);
              log
                  .debug("copying file " + f.getAbsolutePath() + " to "
                      + newF.getAbsolutePath());
              Util.copy(in, out);
            }

          }

          else
          {
            dirCopy(newF, f);
          }

        }
      }

    }

    catch (IOException ex)
    {
      log.stackTrace("file copy fails", ex);
    }

    catch (Exception ex)
    {
      log.stackTrace("file copy fails", ex);
    }

  }

  private void calculateProgressInfo()
  {
    // Makes one weight per package in m_updateList: 40 divided by the number of packages times the
    // zip's entry count. For example, 2 packages of 100 entries each give 0.2 per entry, or 20
    // points per package. A slot is used only when the file exists or when opening it throws, and
    // the throw case uses 4000 divided by the package count.
    int count = 0;
    Iterator iter = m_updateList.iterator();

    m_progressInfo = new double[m_updateList.size()];

    while (iter.hasNext() == true)
    {
      UpdateData data = (UpdateData) iter.next();
      String fName = data.getLocalUpdateFile();
      try
      {
        File file = new File(fName);
        if (file.exists() == true)
        {
          ZipFile f = new ZipFile(fName);
          m_progressInfo[count] = 40.0 / (m_updateList.size() * f.size());
          log.debug("progress: " + m_progressInfo[count]);
          count++;
        }
      }

      catch (Exception ex)
      {
        m_progressInfo[count] = 4000.0 / (m_updateList.size());
        count++;
      }

    }

  }


  private void initAutomationObject()
  {
    // Makes sure a named automation exists. When it is absent, the method builds one with a weekly
    // schedule starting now and an action config with OperatingMode 1 and this component's action
    // type, registers the action capability, creates and enables the automation, and reads it
    // back; when present, it registers the capability and loads the stored mode. Failures are
    // logged and can leave m_automation null, which turns updateOperatingMode into a no-op.
    long now = System.currentTimeMillis();
    try
    {
      m_automation = Automation
          .getAutomationByName("AutomaticUpdateServerComponent");

      if (m_automation == null)
      {
        AutomationDescriptor ad = new AutomationDescriptor(
            "AutomaticUpdateServerComponent", "Autoupdate Schedule Policy",
            "Autoupdate", true, true, true, false, false, -1, -1, false,
            false, null, null);

        SchedulerSpec ss;

        ss = ss = SchedulerSpec.createWeeklySchedulerSpec(now, false, -1, -1,
            false, true, false, false, false, false, false);

        ad.addTriggerScheduleDriven("Autoupdate: Autoupdate Trigger",
            "Description", ss.getSpecString());

        // Create the component properties
        PropertyDB props = new PropertyDB("ActionConfigurationDb");

        m_operMode = 1;

        props.setLong("Autoupdate", "OperatingMode", m_operMode);

        // Add in the action
        ad.addAction("Autoupdate", "Autoupdate action",
            AutoUpdateServer.AUTOUPDATE_TYPE_UID, props, false);

        // register capability
        AutomationServer.addCapability(new AutoUpdateActionServerCapability());

        // then add the automation instance
        Dbid id = AutomationServerComponent.getAutomationServer()
            .findOrCreateAutomation(ad);

        AutomationServerComponent.getAutomationServer().enableAutomation(id);

        m_automation = Automation
            .getAutomationByName("AutomaticUpdateServerComponent");

      }
      else
      {
        // register capability
        AutomationServer.addCapability(new AutoUpdateActionServerCapability());

        updateOperatingMode(null);
      }

      log.debug("The Operating Mode is :" + m_operMode);

    }
    catch (Exception ex)
    {
      log.stackTrace("Error initializing automation object", ex);
    }

  }


  private void updateOperatingMode(String newMode)
  {

    // With null, reads OperatingMode from the first action's config into m_operMode, writing and
    // storing "1" when the value is missing or blank. With a value, writes it to the config and
    // stores it without touching m_operMode, which the caller has already set.
    if (m_automation == null)
    {
      return;
    }

    String mode = null;

    log.debug("updateOperatingMode()");

    ActionInstance action = m_automation.getActionInstance(0);

    if (action != null)
    {
      ActionConfiguration config = action.getParentActionConfiguration();
      if (newMode == null)
      {
        mode = config.getProperty("Autoupdate", "OperatingMode");
        if ((mode) == null || (mode.toString()).trim().length() == 0)
        {

          mode = (new Integer(1)).toString();
          config.setProperty("Autoupdate", "OperatingMode", mode);

          m_operMode = 1;

          m_automation.store();

        }
        else
        {
          m_operMode = Integer.parseInt(mode);
        }

      }

      else
      {
        // update the info!
        config.setProperty("Autoupdate", "OperatingMode", newMode);
        config.store();
      }
    }

    else if (newMode == null)
    {
      // Without an action instance, reading falls back to mode 1.
      m_operMode = 1; // default value
    }

    log.debug("updateOperatingMode:m_operMode:" + m_operMode);

  }


  /*
   * Data Init from PDB to AutoUpdateServer
   */
  public void loadConfigProps(PropertyDB props)
  {

    // Must be called once after construction. The order matters: initHistDB and updateServicesInfo
    // read m_configDb, and checkGlobalProps may start an update that needs the versions, products,
    // history and services already loaded.
    m_componentInfo = props;

    m_configDb = props.getSubkeyDB("CONFIG_PARAMS");

    m_remoteSite = m_configDb.getString(null, "REMOTE_SITE", "");
    m_remoteDir = m_configDb.getString(null, "REMOTE_DIRECTORY", "");
    m_remoteFile = m_configDb.getString(null, "REMOTE_FILE", "");
    // Stored in the static field as a number of seconds.
    MANUAL_WAIT_INTERVAL = m_configDb.getInteger(null, "CLIENT_WAIT_INTERVAL",
        10);

    log.debug("URL:" + m_remoteSite + "," + m_remoteDir + "," + m_remoteFile);

    // PRODUCT_VERSION_PRP names a property file that maps version names to version strings.
    String versionFile = m_configDb.getString(null, "PRODUCT_VERSION_PRP",
        null);
    // vp is kept in prp
    // so get the vp key & then search in vp.prp
    m_separator = m_configDb.getString(null, "PRODUCT_VERSION_SEPARATOR", "_");

    PropertyDB productVersions = m_configDb.getSubkeyDB("ProductVersions");
    PropertyDB productVersionsPrefix = m_configDb
        .getSubkeyDB("ProductVersionsPrefix");

    Vector<String> v = productVersions.getNames(null);

    int sz = v.size();
    m_productVersions = new String[sz];

    log.debug("vf:" + versionFile);

    m_productVersion = "A.xx.xx";

    // get the versions from vp.prp
    try
    {
      if (versionFile != null)
      {
        File f = new File(versionFile);

        PropertyDB versInfo = new PropertyDB(f);

        // Each ProductVersions name maps to a key in the version file, and its
        // ProductVersionsPrefix value goes in front. For example, name "core" mapping to
        // "CoreVersion" with prefix "S", and "CoreVersion=A.01.00" in the file, give "SA.01.00"; a
        // missing value falls back to "A.xx.xx".
        for (int i = 0; i < sz; i++)
        {
          String s = productVersions.getString(null, v.get(i), "");
          String prefix = productVersionsPrefix
              .getString(null, v.get(i), "");
          m_productVersions[i] = prefix
              + versInfo.getString(null, s, "A.xx.xx");

          log.debug(m_productVersions[i]);
        }
      }
      else
      {
        // Without a version file, every entry becomes "A.xx.xx".
        for (int i = 0; i < m_productVersions.length; i++)
        {
          m_productVersions[i] = "A.xx.xx";
          log.debug(m_productVersions[i]);
        }
      }

    }

    catch (Exception ex)
    {
    }

    // get the list of components
    PropertyDB products = m_configDb.getSubkeyDB("Products");

    // Products maps component IDs to the server interface names used to check that a component is
    // present.
    v = products.getNames(null);

    if (v != null)
    {
      for (Iterator<String> iter = v.iterator(); iter.hasNext();)
      {
        String key = iter.next();
        String value = products.getString(null, key, "");
        log.debug("product -- " + key + ", " + value);
        m_products.put(key, value);
      }
    }

    // get the history file info.
    initHistDB();

    // get the startup info for the services ...
    m_servicesInfoDb = m_configDb.getSubkeyDB("SERVICES");

    // Service data must be loaded before checkGlobalProps can queue a run, and checkEventStatus
    // then reports any status left by an earlier run.
    updateServicesInfo();

    // see if we need to do automatic update on restart ..
    checkGlobalProps();

    // see if there was any event status
    checkEventStatus();

    log.debug("The operating mode is ... " + m_operMode);

  }

  private void initHistDB()
  {

    // Opens the configured history file or, if it is missing, creates it and stores an empty
    // database named AutoUpdate there; without HISTORY_FILE, m_historyFile is left unchanged. It
    // is also called after failures in updateHistoryDB to reload the saved file and drop unsaved
    // changes.
    String history = m_configDb.getString(null, "HISTORY_FILE", null);

    if (history != null)
    {

      try
      {
        File f = new File(history);

        if (f.exists() == true)
        {
          m_historyFile = new PropertyDB(f);
          log.debug("hist:" + m_historyFile.toString());
        }
        else
        {
          log.debug("History file does not exist");
          f.createNewFile();
          m_historyFile = new PropertyDB("AutoUpdate");
          m_historyFile.setFilename(f.getAbsolutePath());
          m_historyFile.setIsFile(true);
          m_historyFile.store(true);

        }
      }
      catch (Exception ex)
      {
        log.stackTrace("historyFile", ex);
      }

    }

  }

  private void updateHistoryDB()
  {
    log.debug("updateHistoryDB():BEGIN");

    try
    {

      // Copies Obsoletes lists from package descriptors into history entries that lack them. It
      // first collects, for each version key, the history entries without Obsoletes. Then each
      // descrip.prp in the download folder, keyed by its database name, and each key section of
      // product_updates.prp is passed to updateForKey.
      HashMap<String, Vector<UpdateHistoryData>> hash = new HashMap<String, Vector<UpdateHistoryData>>();

      boolean found = false;

      for (int j = 0; j < m_productVersions.length; j++)
      {
        String key = m_productVersions[j].replace('.', m_separator.trim()
            .charAt(0));

        log.debug("key is :" + key);

        if (m_historyFile != null)
        {

          PropertyDB db = m_historyFile.getSubkeyDB(key);

          if (db != null)
          {
            PropertyDB hdb = null;
            String name = null;

            UpdateHistoryData uh = null;
            Iterator iter = db.getSubkeys(null).iterator();
            while (iter.hasNext() == true)
            {
              String s = (String) iter.next();

              hdb = db.getSubkeyDB(s);

              if (hdb != null)
              {
                  name = hdb.getString(null, "Obsoletes");

                  // Meeting an entry that already has Obsoletes ends the scan of this key's
                  // remaining entries; other keys are still scanned.
                  if (name != null)
                  {
                    found = true;
                    break;

                  }

                  else
                  {

                    Vector<UpdateHistoryData> list = hash
                        .get(key);

                    if (list == null)
                    {
                      list = new Vector<UpdateHistoryData>();
                      hash.put(key, list);
                    }

                    uh = new UpdateHistoryData(hdb);
                    // An entry without a stored product version gets the key instead.
                    if (uh.getProductVersion() == null
                        || uh.getProductVersion().length() == 0)
                    {
                      uh.setProductVersion(key);
                    }

                    list.add(uh);
                  }

                }

            }

          }
        }
      }

      File local = new File(LOCAL_DIRECTORY);
      // Accepts names ending in descrip.prp in any case, which covers the prefixed copies that
      // checkIfUpdatesFile makes.
      File[] flist = local.listFiles(new FilenameFilter()
      {
        public boolean accept(File file, String name)
        {
          boolean accept = false;
          if (name != null)
          {
            name = name.toLowerCase();
            if (name.endsWith("descrip.prp") == true)
              accept = true;
          }

          return accept;
        }
      });

      PropertyDB db = null;
      String key = null;

      if (flist != null)
      {
        for (int i = 0; i < flist.length; i++)
        {
          try
          {

            db = new PropertyDB(flist[i]);

            key = db.getDBName();

            updateForKey(key, hash, db);
          }
          
          catch (Exception ex)
          {
            // first make sure that we are not corrupting our history
            // database.
            initHistDB();
            // initHistDB has just reloaded the history from disk, so a half-applied change from
            // this descriptor is discarded.
            log.stackTrace("could not update hist file 1", ex);
          }
        }

      }

      try
      {

        // A product_updates.prp holds one section per version key, and each section is applied the
        // same way as a descriptor.
        File f = new File(LOCAL_DIRECTORY, "product_updates.prp");

        if (f.exists() == true)
        {

          db = new PropertyDB(f);

          if (db != null)
          {
            Iterator it = db.getSubkeys(null).iterator();

            while (it.hasNext() == true)
            {
              key = (String) it.next();

              updateForKey(key, hash, db);

            }

          }

        }

      }
      catch (Exception ex)
      {
        log.stackTrace("could'nt update hist file 2", ex);
        initHistDB();
      }

    }
    catch (Exception ex)
    {
      log.stackTrace("could'nt update hist file 3", ex);
    }

    log.debug("updateHistoryDB():END");

  }

  private void updateForKey(String key, HashMap<String, Vector<UpdateHistoryData>> hash,
      PropertyDB db1)
  {
    // For each collected history entry under the key, looks up the same patch ID in db1. When that
    // entry has Obsoletes, the method splits it on commas, adds each ID to the history entry's
    // obsoleted list and rewrites the entry through addToHistoryFile; for example "P1,P2" adds P1
    // and P2. Keys without collected entries are skipped.
    if (key != null)
    {
      Vector<UpdateHistoryData> list = hash.get(key);
      Iterator<UpdateHistoryData> iit = null;

      UpdateHistoryData d = null;
      PropertyDB db = null;

      if (list != null)
      { // get all entries in hist db

        iit = list.iterator();

        while (iit.hasNext() == true)
        {
          d = iit.next();

          // get subkey db
          db = db1.getSubkeyDB(d.getPatchId());

          if (db != null)
          {
            String obsoletes = db.getString(null, "Obsoletes");

            if (obsoletes != null)
            {
              String[] ss = obsoletes.split(",");

              if (ss != null)
              {
                for (int j = 0; j < ss.length; j++)
                {
                  if (ss[j] != null)
                  {
                    d.addToObsoletedList(ss[j]);
                  }
                }
              }

              log.debug("updating hist file for ... " + d.getPatchId());

              addToHistoryFile(d);

            }

          }

        }

      }

    }

  }

  private void updateServicesInfo()
  {

    // Reads the SERVICES subtree (service count, stop and start orders, traffic service ID and
    // wrapper executable name) and appends one ServiceInfo per subkey to m_services.
    m_servicesInfoDb = m_configDb.getSubkeyDB("SERVICES");

    String s = m_servicesInfoDb.getString(null, "NUM_SERVICES", "0");

    m_servicesCount = Util.toInteger(s.trim());

    m_stopOrder = m_servicesInfoDb.getString(null, "STOP_ORDER", "");
    m_startOrder = m_servicesInfoDb.getString(null, "START_ORDER", "");

    m_trafficService = m_servicesInfoDb.getString(null, "TRAFFIC_SERVICE", "");

    m_wrapperExec = m_servicesInfoDb.getString(null, "WRAPPER_EXECUTABLE",
        "Wrapper.exe");

    Iterator iter = m_servicesInfoDb.getSubkeys(null).iterator();

    while (iter.hasNext() == true)
    {
      String st = (String) iter.next();
      PropertyDB pdb = m_servicesInfoDb.getSubkeyDB(st);

      if (pdb != null)
      {
        ServiceInfo info = new ServiceInfo(pdb);
        m_services.add(info);
      }

    }

    log.debug("m_trafficService:" + m_trafficService);

  }

  private void extractJars()
  {
    try
    {
      // Prepares jar1.jar and jar2.jar for the external application. It walks the selected
      // packages from last to first and stops at the first one whose zip holds an
      // autoupdate.server.jar entry, so the copy from the last-listed package wins; each package
      // without one, and any error, falls back to copying both jars from lib.
      int sz = m_updateList.size();
      UpdateData data = null;

      for (int i = sz; i > 0; i--)
      {
        data = (UpdateData) m_updateList.get(i - 1);
        if (data != null)
        {
          if (containsJars(data.getUpdateFile()))
          {
            break;
          }
        }
      }
    }
    catch (Exception ex)
    {
      log.stackTrace("extractJars failed!", ex);
      extractJars2();
    }
  }

  private boolean containsJars(String file)
  {
    // Opens the package zip under the relative download folder. On an entry whose name contains
    // autoupdate.server.jar, it writes that entry to jar2.jar, copies lib/jcore.jar to jar1.jar
    // and returns true; otherwise, or on an error, it copies both jars from lib through
    // extractJars2.
    boolean contains = false;
    try
    {

      File f2 = null;
      File f1 = null;

      ZipFile f = new ZipFile(LOCAL_DIRECTORY_RELATIVE_PATH + file);
      Enumeration zen = f.entries();
      while (zen.hasMoreElements())
      {

        ZipEntry en = (ZipEntry) zen.nextElement();
        String name = en.getName();
        if (name.toLowerCase().contains("autoupdate.server.jar") == false)
        {
          continue;
        }

        // extract to
        f2 = new File("jar2.jar");

        if (f2.exists() == true)
        {
          f2.delete();
        }

        InputStream in = f.getInputStream(en);
        OutputStream out = new FileOutputStream(f2);

        Util.copy(in, out);

        log.debug("Extracting jar from... " + file);

        f1 = new File("jar1.jar");

        File jcore = new File("lib/jcore.jar");

        if (f1.exists() == true)
        {
          f1.delete();
        }

        in = new FileInputStream(jcore);
        out = new FileOutputStream(f1);

        Util.copy(in, out);

        contains = true;

        break;

      }

      if (contains == false)
      {
        extractJars2();
      }

      return contains;

    }
    catch (Exception ex)
    {
      extractJars2();
    }

    return contains;
  }

  private void extractJars2()
  {
    // Copies lib/jcore.jar to jar1.jar and lib/autoupdate.server.jar to jar2.jar in the working
    // folder, and does nothing if either source is missing.
    File f1;
    File f2;

    // copy the jars to the working directory
    // 2 files jar1,jar2

    InputStream in = null;
    OutputStream out = null;

    // check if files exist...
    File jcore = new File("lib/jcore.jar");
    File aupdate = new File("lib/autoupdate.server.jar");

    if (jcore.exists() == false || aupdate.exists() == false)
    {
      return;
    }

    try
    {

      f1 = new File("jar1.jar");
      f2 = new File("jar2.jar");

      if (f1.exists() == true)
      {
        f1.delete();
      }

      if (f2.exists() == true)
      {
        f2.delete();
      }

      in = new FileInputStream(jcore);
      out = new FileOutputStream(f1);

      Util.copy(in, out);

      in = new FileInputStream(aupdate);
      out = new FileOutputStream(f2);

      Util.copy(in, out);

    }

    catch (IOException ioe)
    {
      log.stackTrace("launchApp", ioe);
    }

    catch (SecurityException se)
    {
      log.stackTrace("launchApp", se);
    }

  }

  /**
   * launches the update application.
   * 
   * @param args
   *          command line arguments for the application
   */

  private void launchApp(String args)
  {
    // Starts the update application as a separate Java process, with only the two copied jars on
    // its class path (joined by the platform's path separator, ':' or ';') and the prepared
    // arguments after the AutoUpdateApp class name. The process is not waited on, and a failure to
    // start it is logged.
    log.debug("Launch App!");

    extractJars();

    String cmd = buildCommand()
        + " -cp \""
        + ("jar1.jar" + File.pathSeparator + "jar2.jar")
        + "\" com.hp.nis.autoupdate.server.AutoUpdateApp" + " " + args;

    Runtime rt = Runtime.getRuntime();
    log.debug("cmd:" + cmd);
    log.debug(new File(".").getAbsolutePath());

    try
    {
      rt.exec(cmd);
      log.debug("Process started!");
    }
    catch (Exception e)
    {
      log.stackTrace("launchApp", e);
    }

  }

  private String buildCommand()
  {
    String cmd = null;
    // Uses the java in a bundled JRE folder one level above the working folder when that folder
    // exists; otherwise it relies on java being on the PATH.
    File jre = new File("../hp_pcm_jre/bin");

    // prefer the bundled jre if present
    if (jre.exists() == true)
    {
      cmd = "../hp_pcm_jre/bin/java";
    }

    else
    {
      cmd = "java";
    }

    return cmd;
  }

  private boolean extractScriptFiles(Vector updateList, long clientID)
  {
    log.info("CHECKING UPDATES FOR SCRIPTS.ANY SCRIPTS PRESENT WILL BE EXTRACTED...");
    
    // For each selected package zip in LOCAL_DIRECTORY, extracts the entries under
    // data/download/autoupdate/<patch id lowercased>/bin to the same relative path below the
    // working folder; for patch P100 that is "data/download/autoupdate/p100/bin/run.bat". Any
    // execscript.prp among them is read into the package's task list. Errors on one package are
    // logged and noted in s_msgBuffer, and the next package is tried.
    boolean status = false;
    Iterator iter = updateList.iterator();
    UpdateData data = null;
    String fname = null;
    ZipFile zip;

    while (iter.hasNext() == true)
    {
      data = (UpdateData) iter.next();

      fname = data.getUpdateFile();

      try
      {
        File file = new File(LOCAL_DIRECTORY + fname);
        if (file.exists() == true)
        {
          log.debug("PROCESSING ... " + data.getPatchId() + ", File: " + file.getName()  );
          // open the file
          zip = new ZipFile(file);

          File fd = null;
          // get the scripts
          Enumeration en = zip.entries();

          while (en.hasMoreElements() == true)
          {
            ZipEntry entry = (ZipEntry) en.nextElement();
            // Matching uses the lowercased path with backslashes turned into slashes, while the
            // file itself is created from the entry's original name.
            String path = entry.getName().toLowerCase();
            path = path.replace("\\", "/");

            if (path.indexOf(LOCAL_DIRECTORY_RELATIVE_PATH
                + data.getPatchId().toLowerCase() + "/bin") != -1)
            {
              // extract the file & folder
              fd = new File(entry.getName());

              // Entries whose canonical path falls outside the working folder are skipped.
              if (isInsideDirectory(new File("."), fd) == false)
              {
                log.error("Skipping entry outside the installation folder: " + entry.getName());
                continue;
              }

              if (entry.isDirectory())
              {
                if (fd.exists() == false)
                {
                  fd.mkdirs();
                }
              }

              else
              {
                if (fd.exists() == false)
                {
                  File parent = fd.getParentFile();
                  if (parent != null)
                  {
                    if (parent.exists() == false)
                      parent.mkdirs();
                    fd.createNewFile();
                  }
                }
                else
                {
                  // An existing file is deleted and created again before the copy.
                  fd.delete();
                  fd.createNewFile();
                }
              }

              status = true;

              if (entry.isDirectory() == true)
              {
                if (fd.exists() == false)
                {
                  fd.mkdirs();
                }
                continue;
              }

              log.info("EXTRACTING ... " + entry);
              InputStream in = zip.getInputStream(entry);
              OutputStream out = new FileOutputStream(fd);
              Util.copy(in, out);

              // path is lowercased, so the script file name matches in any case.
              if (path.contains("execscript.prp"))
              {
                // load the script for this package.
                log.info("SCRIPT FILE FOUND.READING ... " + entry);
                data.readScriptFile(path, m_services,s_msgBuffer);
              }

            }
          }

        }

      }

      catch (Exception ex)
      {
        log.stackTrace("error extracting scripts", ex);
        s_msgBuffer.append("Could Not extract script files from package file.." + fname + CR_LF);
        status = false;
      }

    }

    return status;
  }

  private boolean isInsideDirectory(File base, File file) throws IOException
  {
    // Canonical paths resolve ".." and symbolic links first. The separator added to the base keeps
    // a sibling with the same prefix out: base /opt/app becomes /opt/app/, which
    // /opt/application/x does not start with.
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(File.separator))
    {
      basePath = basePath + File.separator;
    }
    return file.getCanonicalPath().startsWith(basePath);
  }

  private boolean downloadUpdates(Vector updateList, long clientID)
  {

    // Downloads each selected package's file from the configured remote site and folder into
    // LOCAL_DIRECTORY under the same name, deleting any local copy first, with one new
    // FileDownloader handling all files at once.
    Iterator iter = updateList.iterator();

    int cnt = updateList.size();

    double progress = 100.0 / cnt;

    UpdateData data = null;
    String fileName = null;

    String localDirectory = LOCAL_DIRECTORY;
    String remoteFTPServer = m_remoteSite;
    String remoteDirectory = m_remoteDir;

    boolean status = false;

    Vector fileList = new Vector();

    try
    {

      AutoUpdateFTData ftData = null;

      while (iter.hasNext() == true)
      {
        data = (UpdateData) iter.next();

        fileName = data.getUpdateFile();

        ftData = new AutoUpdateFTData();

        ftData.setClientID(clientID);
        ftData.setRemoteFileDir(remoteDirectory);
        ftData.setRemoteFileName(fileName);
        ftData.setRemoteUrl(remoteFTPServer);
        ftData.setLocalFileDir(localDirectory);
        ftData.setLocalFileName(fileName);
        ftData.setPatchId(data.getPatchId());

        File f = new File(localDirectory + fileName);
        if (f.exists() == true)
        {
          f.delete();
        }

        fileList.add(ftData);
      }

      m_downloader = new FileDownloader();

      status = m_downloader.downloadFiles(fileList);

    }
    catch (DownloadException de)
    {

      // A failed download is reported as a network message when clientID is -1, the automatic
      // path, and otherwise as DOWNLOAD_FAILED to the client stored in m_clientID.
      if (clientID == -1)
      {
        String msg = de.getMessage();
        SEvent evt = new SEvent(AutoUpdatePayload.CAT,
            AutoUpdatePayload.AUTOUPDATE_NETWORK_EVENT, m_res
                .getString("auto_server_download_failed_text")
                + msg);

        AutoUpdateServerComponent.s_evSrv.postEvent(evt);
      }

      else
      {
        AutoUpdatePayload payLoad = new AutoUpdatePayload();
        payLoad.setDescription(m_res
            .getString("auto_server_download_failed_wizard_text"));
        SEvent evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
            AutoUpdatePayload.DOWNLOAD_FAILED, payLoad.getPDB("AutoUpdate"));
        AutoUpdateServerComponent.s_evSrv.postEvent(evt);
      }

      status = false;
    }

    catch (Exception ex)
    {
      // Other exceptions are only logged, and status stays false.
      log.stackTrace("downloadUpdates", ex);
    }

    log.info("FINISH: DOWNLOADING UPDATE FILES.\r\nSTATUS: " + status);
    
    return status;

  }

  private class ZipFileFilter implements FilenameFilter
  {

    public boolean accept(File dir, String name)
    {

      // Accepts names made only of ASCII characters that end in "zip" in any case, for example
      // "patch1.ZIP".
      boolean accept = false;

      if (name != null
          && name.matches("[\\p{ASCII}]*([zZ][Ii][pP])") == true)
      {
        accept = true;
      }

      return accept;
    }
  }

  private class EvtListener extends LocalEventListener
  {

    public void processEvent(SEvent e)
    {
      // Receives the events posted on AutoUpdatePayload.CAT, to which the constructor subscribes
      // it.
      log.debug("processEvent: " + e.getID());

      long id = e.getID();
      
      switch ((int)id)
      {

        // 512 and 1024 share one branch: it clears the busy flag, aborts any running download and
        // queues the event, which makes a waiting applyUpdates cancel because the ID is not
        // CLIENT_ACK.
        case 512:

        case 1024:

          log.debug("Abort evt received");

          setBusy(false);

          if (m_downloader != null)
          {
            m_downloader.abortDownloads();
          }

          m_queue.postObject(e);

          break;

        // Queued for a waiting applyUpdates, which goes on only if the ID equals CLIENT_ACK.
        case 2048:
          log.debug("client ack");
          m_queue.postObject(e);

          break;

        // The payload string is parsed as the new operating mode; this changes the in-memory value
        // only and does not store it in the automation config.
        case 16384:
          m_operMode = Integer.parseInt((String) e.getPayload());
          log.debug("oper mode:" + m_operMode);
          break;
      }

    }

  }

  private class UpdateTask implements Runnable, TimerListener
  {
    /**
     * Timer that delays the automatic apply by WAIT_INTERVAL.
     */
    private MultiTimer m_timer;

    /**
     * Updates found by run and applied later by the timer callback.
     */
    private Vector m_updates;

    /**
     * Automatic check. It downloads the index with client ID -1, which passes the scheduled guard,
     * and lists the updates; in mode 0 it downloads them, warns connected clients when a restart
     * is needed, and starts the timer whose callback applies them. Every other outcome posts a
     * network message and clears m_scheduled, and in the timer case m_scheduled stays set until
     * ApplyUpdatesTask ends.
     */
    public void run()
    {

      log.debug("UpdateTask:run()");

      try
      {
        int status = downloadUpdatesFile(-1);

        if (status != 0)
        {
          SEvent evt = new SEvent(AutoUpdatePayload.CAT,
              AutoUpdatePayload.AUTOUPDATE_NETWORK_EVENT, m_res
                  .getString("auto_server_indexdownload_failed_text"));
          AutoUpdateServerComponent.postEvent(evt);
          m_scheduled = false;
        }
        //get the updates
        else
        {
          m_updates = getUpdates(-1);

          if (m_updates.size() > 0)
          {

            if (m_operMode == 0)
            {
              if (downloadUpdates(m_updates, -1))
              {
                ServerFramework sfw = AutoUpdateServerComponent.m_svrFwk;

                log.debug("num connected clients:"
                    + sfw.getNumCurrentClients());

                if (sfw.getNumCurrentClients() > 0)
                {
                  boolean restart = false;
                  Iterator iter = m_updates.iterator();
                  while (iter.hasNext())
                  {
                    UpdateData data = (UpdateData) iter.next();
                    if (data.isRestartRequired() == true)
                    {
                      restart = true;
                      break;
                    }
                  }

                  if (restart == true)
                  {
                    SEvent evt = new SEvent(AutoUpdatePayload.CAT,
                      AutoUpdatePayload.CLIENT_SHUTDOWN_REQUIRED, "");
                    AutoUpdateServerComponent.postEvent(evt);

                  }
                }

                log.debug("starting timer for ..."
                    + WAIT_INTERVAL);
                // 600000 ms, ten minutes, before timerFired queues the install.
                m_timer = new MultiTimer(WAIT_INTERVAL, this);

              }
              else
              {
                m_scheduled = false;
              }

            }

            else
            {
              SEvent evt = new SEvent(AutoUpdatePayload.CAT,
                  AutoUpdatePayload.AUTOUPDATE_NETWORK_EVENT,
                  m_res.getString("auto_server_updates_available_text"));
              AutoUpdateServerComponent.postEvent(evt);
              m_scheduled = false;
            }

          }
          else
          {

            log.debug("No Updates available");

            SEvent evt = new SEvent(AutoUpdatePayload.CAT,
                AutoUpdatePayload.AUTOUPDATE_NETWORK_EVENT, 
                m_res.getString("auto_server_noupdates_available_text"));

            AutoUpdateServerComponent.postEvent(evt);
            m_scheduled = false;

          }

        }

      }
      catch (Exception ex)
      {
        log.stackTrace("execute", ex);
      }

    }

    /**
     * Runs once per timer: it stops the timer, blocks new client connections, warns connected
     * clients when any update needs a restart, and queues ApplyUpdatesTask on the pool so that the
     * install runs off the timer thread.
     */
    public void timerFired(EventObject evt)
    {

      m_timer.stop();

      ServerFramework sfw = AutoUpdateServerComponent.m_svrFwk;

      ApplyUpdatesTask task = new ApplyUpdatesTask(m_updates);

      if (sfw != null)
      {
        // prevent any more clients from connecting before applying autoupdates
        // to prevent some clients playing around during installation

        sfw.disableClientAccess(false);

        // notify the clients of the autoupdate operation...

        if (sfw.getNumCurrentClients() > 0)
        {
          // check if installed package has "RESTART_CONSOLE" as on exit
          // code..

          boolean restart = false;
          Iterator iter = m_updates.iterator();
          while (iter.hasNext())
          {
            UpdateData data = (UpdateData) iter.next();
            if (data.isRestartRequired() == true)
            {
              restart = true;
              break;
            }
          }

          if (restart == true)
          {

            SEvent event = new SEvent(AutoUpdatePayload.CAT,
              AutoUpdatePayload.AUTOUPDATE_CLIENT_WILL_BE_SHUTDOWN, "");
            AutoUpdateServerComponent.postEvent(event);

          }

        }

      }

      m_ptp.addWork(task);

    }

  }

  private class ApplyUpdatesTask implements Runnable
  {

    private Vector m_updates;

    public ApplyUpdatesTask(Vector updates)
    {
      this.m_updates = updates;
    }

    /**
     * Applies the downloaded updates silently as user " -- ", with client ID -1 so that no second
     * download happens, then clears m_scheduled and enables client access again; the success
     * message is posted only when applyUpdates returns true.
     */
    public void run()
    {
      log.debug("applyUpdatesTask: "
          + new Date(System.currentTimeMillis()));

      m_uname = " -- ";

      if (applyUpdates(m_updates, -1, true, true))
      {
        SEvent evt = new SEvent(AutoUpdatePayload.CAT,
            AutoUpdatePayload.AUTOUPDATE_NETWORK_EVENT,
            m_res.getString("auto_server_update_sucss_text"));
        AutoUpdateServerComponent.postEvent(evt);
      }

      m_scheduled = false;

      // enable clients
      ServerFramework sfw = AutoUpdateServerComponent.m_svrFwk;

      sfw.enableClientAccess();
    }
  }

  private class UpdateAppLaunchTask implements Runnable, TimerListener
  {

    private String m_args;

    private MultiTimer m_timer;

    /**
     * Creating the object starts its timer. When the timer fires after MANUAL_WAIT_INTERVAL × 1000
     * ms (10000 ms by default), it is stopped and the task is queued, so launchApp runs on a pool
     * thread.
     */
    public UpdateAppLaunchTask(String args)
    {
      this.m_args = args;
      m_timer = new MultiTimer(MANUAL_WAIT_INTERVAL * 1000, this);
    }

    public void run()
    {
      launchApp(m_args);
    }

    public void timerFired(EventObject evt)
    {
      m_timer.stop();
      m_thrPool.addWork(this);
    }

  }

  private class ZpListener implements ZipProgressListener
  {

    /**
     * Progress points per zip entry for the current package, taken from m_progressInfo.
     */
    private double m_progress;

    private boolean m_rollBack;

    /**
     * Entry count at the last progress event; 0 until the first callback records a baseline.
     */
    private int m_value;

    /**
     * Starting offset of the current package's slice of the bar.
     */
    private double m_inc;

    private String m_file;

    public ZpListener()
    {

    }

    public void setMaxProgressValue(double value)
    {
      this.m_progress = value;
    }

    public void setIncValue(int value)
    {
      this.m_inc = value;
    }

    public boolean isRolledBack()
    {
      return m_rollBack;
    }

    public void setRolledBack(boolean value)
    {
      m_rollBack = value;
    }

    public void extractBegins(String filename)
    {
    }

    /**
     * Sends progress only on changes of more than two entries: upward during extraction and
     * downward during rollback, while the first call only records the count. The value sent is
     * m_inc plus m_progress times the count; for example inc 10, weight 0.2 and count 25 give 15.
     */
    public void deflationProgress(String filename, int count)
    {
      AutoUpdatePayload payLoad = null;

      if (m_value == 0)
      {
        m_value = count;
      }
      else if (m_rollBack == true)
      {
        if (count < (m_value - 2))
        {
          m_value = count;
          payLoad = new AutoUpdatePayload();
          payLoad.setProgress((int) (m_inc + (m_progress * m_value)));
        }
      }
      else if (count > (m_value + 2))
      {
        m_value = count;
        payLoad = new AutoUpdatePayload();
        payLoad.setProgress((int) (m_inc + (m_progress * m_value)));
      }

      if (payLoad != null)
      {
        SEvent evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
            AutoUpdatePayload.EXTRACT_PROGRESS, payLoad.getPDB("AutoUpdate"));

        AutoUpdateServerComponent.s_evSrv.postEvent(evt);
      }

    }

    public void inflationProgress(String filename, int count)
    {
    }

    /**
     * Marks the rollback so that extractFiles stops after this package, and tells the client.
     */
    public void rollingBack(String msg)
    {

      m_rollBack = true;
      AutoUpdatePayload payLoad = new AutoUpdatePayload();
      payLoad
          .setDescription("[FAILED]\r\nUnable to install update.\r\nRestoring to previous installed status...\r\n");
      SEvent evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
          AutoUpdatePayload.EXTRACT_PROGRESS, payLoad.getPDB("AutoUpdate"));
      AutoUpdateServerComponent.s_evSrv.postEvent(evt);

    }

    /**
     * Lists the files that could not be deleted and the files that could not be restored, each
     * list in its own event.
     */
    public void extractCompleted(Vector deleteList, Vector revertList)
    {
      StringBuffer files = null;
      AutoUpdatePayload payLoad;
      SEvent evt;

      if (deleteList.size() > 0)
      {
        if (files == null)
        {
          files = new StringBuffer();
        }
        else
        {
          files = files.delete(0, files.length());
        }

        Iterator iter = deleteList.iterator();

        files.append("\r\n");

        while (iter.hasNext() == true)
        {
          String s = (String) iter.next();
          files.append(s);
          files.append("\r\n");
        }

        payLoad = new AutoUpdatePayload();
        payLoad.setDescription("\r\nFailed to delete following files"
            + files.toString() + "\r\n");
        evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
            AutoUpdatePayload.EXTRACT_PROGRESS, payLoad.getPDB("AutoUpdate"));
        AutoUpdateServerComponent.s_evSrv.postEvent(evt);
      }

      if (revertList.size() > 0)
      {
        if (files == null)
        {
          files = new StringBuffer();
        }
        else
        {
          files = files.delete(0, files.length());
        }

        Iterator iter = revertList.iterator();

        files.append("\r\n");

        while (iter.hasNext() == true)
        {
          String s = (String) iter.next();
          files.append(s);
          files.append("\r\n");
        }

        payLoad = new AutoUpdatePayload();
        payLoad.setDescription("\r\nFailed to restore following files"
            + files.toString() + "\r\n");
        evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
            AutoUpdatePayload.EXTRACT_PROGRESS, payLoad.getPDB("AutoUpdate"));
        AutoUpdateServerComponent.s_evSrv.postEvent(evt);
      }

    }

  }

  public void checkForUpdates()
  {
    // Entry point for a scheduled check. It ignores calls while a check is scheduled, does nothing
    // in mode 2, and otherwise runs UpdateTask on the calling thread, so it returns after the
    // check (and after the download in mode 0) but before the timed apply.
    if (m_scheduled == false)
    {
      m_scheduled = true;
      if (m_operMode != 2)
      {
        (new UpdateTask()).run();
      }
      else
      {
        m_scheduled = false;
      }
      log.debug("AutoUpdate execute complete....");
    }
    else
    {
      log.debug("Previous Autoupdate schedule in progress...");
    }
  }

  // checks whether this agent update is already recorded in the history
  public boolean verifyAgentHistoryData(UpdateData data)
  {
    // True only when history under the update's version key has an entry for its patch ID with the
    // same agent platform (case ignored), ID and IP lists of equal length, and a position where
    // the recorded ID and IP equal the update's agent ID and target. For example, recorded IDs
    // ["17","18"] and IPs ["h1","h2"] with an update for agent 18 at h2 give true.
    boolean entryExist = false;
    if (m_historyFile != null)
    {
      String version = data.getProductVersion();
      String key = version.replace('.', m_separator.trim().charAt(
          0));

      log.debug("Product version: " + key);

      PropertyDB hist = m_historyFile.getSubkeyDB(key);
      log.debug(" historydata : " + hist);
      if (hist != null)
      {
        String patchId = data.getPatchId();
        PropertyDB hist1 = hist.getSubkeyDB(patchId);

        if (hist1 != null)
        {
          log.debug(" Verify Agent history data: " + hist1.toString());

          UpdateHistoryData uphist = new UpdateHistoryData(hist1);
          String agentIp = data.getUpdateTarget();
          String agentPlatform = data.getAgentPlatformType();
          long agentId = data.getAgentId();

          Vector agentIds = uphist.getAgentIds();
          Vector agentIps = uphist.getAgentIPs();

          if (!agentPlatform.equalsIgnoreCase(uphist.getAgentPlatform())
              || agentIds.size() != agentIps.size())
          {
            //one list has more data than other
            return entryExist;
          }

          Iterator<String> iter = agentIds.iterator();
          Iterator<String> iter1 = agentIps.iterator();
          long agtid;
          String agtip;
          while (iter.hasNext())
          {
            // A recorded ID that is not a number becomes -1 through toLong.
            agtid = toLong(((iter.next().trim())));
            agtip = iter1.next().trim();
            if (agentId == agtid && agentIp.equals(agtip))
            {
              entryExist = true;
              break;
            }
          }
        }
      }
    }
    return entryExist;
  }

  public void updateAgentHistoryData(PropertyDB hist, UpdateHistoryData data)
  {
    // When history already holds the patch, appends this agent's ID and IP to the lists read from
    // the recorded entry and sets them on data; without an earlier entry, data is left unchanged.
    if (hist != null)
    {
      String patchId = data.getPatchId();
      PropertyDB hist1 = hist.getSubkeyDB(patchId);

      if (hist1 != null)
      {
        log.debug("update Agent history data: " + hist1.toString());
        UpdateHistoryData uphist = new UpdateHistoryData(hist1);
        String agentIp = data.getAgentIp();
        long agentId = data.getAgentId();

        Vector agentIds = uphist.getAgentIds();
        Vector agentIps = uphist.getAgentIPs();

        agentIds.add(String.valueOf(agentId));
        agentIps.add(agentIp);

        data.setAgentIPs(agentIps);
        data.setAgentIds(agentIds);
      }
    }
  }

  private long toLong(String num)
  {
    // Gives -1 when the text is not a valid long, so "abc" gives -1 and "42" gives 42.
    Long number = 0L;
    try
    {
      number = Long.parseLong(num);
    }
    catch (Exception ex)
    {
      number = (long) -1;
    }
    return number;
  }

  // inner class for tracing agent updates...
  public class AgentUpdater implements AgentUpdateTrackerIF
  {
    /**
     * Stage names received through setStages; the stage indices in the callbacks index into this
     * array.
     */
    String m_stages[] = null;
    AutoUpdatePayload m_payLoad = new AutoUpdatePayload();
    AgentMgrServerIF m_agentMgrRemIF = null;
    AgentMgrComponent m_agentComp = null;
    /**
     * Outcome flags that the tracker callbacks set and that startUpdate polls; both are reset
     * before each agent.
     */
    boolean m_agentUPFail = false;
    boolean m_agentUPSuccess = false;
    /**
     * Last stage started or ended, -1 before any; connectionLost acts only once this is past 0.
     */
    int m_currentStage = -1;

    public static final int STAGE_RESTARTING = 0;
    public static final int STAGE_DOWNLOADING = 1;
    public static final int STAGE_EXTRACTING = 2;
    public static final int STAGE_EXECUTING_COMMANDS = 3;
    public static final int STAGE_DOWNLOADING_ADDHOCK = 4;
    public static final int STAGE_INITIALIZING = 5;
    public static final int STAGE_LOADING = 6;

    public AgentUpdater()
    {
      // Remote agent manager that performs each agent update and calls back into this tracker.
      m_agentMgrRemIF = (AgentMgrServerIF) m_mgr
          .getServerInterface("AgentMgrComponent");
      m_currentStage = -1;
    }

    /**
     * Extracts the agent packages like any others, then asks the agent manager to update each
     * agent in turn and reports start, success or failure to the client. Only agents whose update
     * succeeded are written to history, while on-complete actions run for the whole list; if
     * extraction fails, nothing is sent to the agents.
     */
    private void updateAgentPatches(Vector agentUpdateList, boolean silent)
    {
      try
      {
        if (extractFiles(agentUpdateList, silent) == true)
        {
          Iterator itr = agentUpdateList.iterator();
          UpdateData data = null;
          int sz = agentUpdateList.size();
          int count = 0;
          Vector histAgentData = new Vector();
          while (itr.hasNext())
          {
            // Same 40-point scale as extractFiles; with 4 agents, the second one starts at 10.
            m_payLoad.setProgress((int) (40.0 / sz * count));
            data = (UpdateData) itr.next();
            long agentID = data.getAgentId();
            m_payLoad
                .setDescription("[For Agent ID: "
                    + agentID
                    + "] ... : "
                    + m_res.getString("auto_idm_agent_update_start"));
            sendEvent();
            System.out.println(" Starting agent updates : ");
            m_agentUPFail = false;
            m_agentUPSuccess = false;
            try
            {
              m_currentStage = -1;
              startUpdate(agentID);
              histAgentData.add(data);

              m_payLoad
                  .setDescription("[For Agent ID: "
                      + agentID
                      + "] ... : "
                      + m_res.getString("auto_idm_agent_success_text")
                      + "\r\n");
              sendEvent();
            }
            catch (Exception ex)
            {
              log.debug("Agent update failed for:" + agentID);
              m_payLoad
                  .setDescription("For Agent ID: "
                      + agentID
                      + "] ..."
                      + m_res.getString("auto_idm_agent_fail_text")
                      + "\r\n");
              sendEvent();
            }
            count++;
          }
          m_payLoad.setProgress((int) (40.0 / sz * count));
          OnCompleteAction(agentUpdateList);
          updateToHistoryDB(histAgentData, silent);
        }
        else
        {
          m_payLoad.setDescription("["
              + m_res.getString("auto_idm_agent_fail_text") + "]\r\n");
          sendEvent();
        }
      }
      catch (Exception ex)
      {
        log.stackTrace("exception with reload drivers..", ex);

        m_payLoad.setDescription("["
            + m_res.getString("auto_idm_agent_fail_text") + "]\r\n");
        sendEvent();
      }
    }

    public void setStages(java.lang.String[] stages)
    {
      m_stages = new String[stages.length];
      for (int i = 0; i < stages.length; i++)
      {
        m_stages[i] = new String(stages[i]);
      }

    }

    public void stageEnded(int stageIndex, ErrorCode errorCode)
    {
      // Each ended stage moves the counter on by one, and any code other than 1 marks the update
      // as failed.
      m_currentStage++;
      m_payLoad.setDescription("[" + m_stages[stageIndex] + "...Completed]\r\n");
      log.debug(" Stage ENDED called : " + m_stages[stageIndex]
          + " errorcode: " + errorCode.toString());
      // any code other than success marks the update as failed
      if (1 != errorCode.toInt())
      {
        m_agentUPFail = true;
      }
      sendEvent();
    }

    public void connectionLost(ErrorCode errorCode)
    {
      log.debug("Connection Lost  is called: " + errorCode + "  "
          + m_currentStage);
      // A lost connection counts as completion, with the given code, only after a stage past 0 has
      // been reached.
      if (m_currentStage > 0)
      {
        updateCompleted(errorCode);
      }
    }

    public void stageStarted(int stageIndex)
    {
      m_currentStage = stageIndex;
      m_payLoad.setDescription("[ " + m_stages[stageIndex] + " ]\r\n");
      sendEvent();
    }

    public void updateCompleted(ErrorCode errorCode)
    {
      m_payLoad.setDescription("[ Update Completed: ]" + "..."
          + "with the Code: " + errorCode + "\r\n");
      log.debug(" Stage completed called : errorcode: " + errorCode.toString());
      // Code 1 counts as success and any other code as failure.
      if (1 != errorCode.toInt())
        m_agentUPFail = true;
      else
        m_agentUPSuccess = true;

      sendEvent();
    }

    public void updateProgress(int stageIndex, java.lang.String progressMessage,
        int percentComplete)
    {
    }

    private void sendEvent()
    {
      // Progress goes to the client stored in m_clientID on the EXTRACT_PROGRESS channel.
      SEvent evt = new SEvent(AutoUpdatePayload.CAT + m_clientID,
          AutoUpdatePayload.EXTRACT_PROGRESS, m_payLoad
              .getPDB("AutoUpdate"));
      AutoUpdateServerComponent.s_evSrv.postEvent(evt);
    }

    /**
     * Starts the update, then polls until a callback sets an outcome flag. After a failure it
     * waits up to ten more one-second intervals for a success to arrive before giving up, and it
     * throws when no success was reported, which the caller reports as a failure for that agent.
     */
    private void startUpdate(long agentID) throws Exception
    {
      try
      {
        log.debug(" Agent update started: " + agentID);

        m_agentMgrRemIF.performAgentUpdate(agentID, this);

        int count = 0;

        while (true)
        {
          if (m_agentUPFail || m_agentUPSuccess)
          {
            log.debug(" Agent update final: " + m_agentUPFail + "  "
                + m_agentUPSuccess);
            if (!m_agentUPFail || count >= 10 || m_agentUPSuccess)
              break;
            Thread.sleep(1000);
            count++;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw e;
      }

      if (!m_agentUPSuccess)
      {
        throw new Exception("Agent update failed:");
      }
    }
  }

  private boolean isManualAUFileCorrupted(String zipFileName, UpdateData productVerData)
  {
    // True only when both names are present and differ after trimming, for example "patch1.zip"
    // against "patch2.zip"; null input gives false.
    boolean result = false;

    // Validate the input
    if (zipFileName != null && productVerData != null
        && productVerData.getUpdateFile() != null)
    {
      result = !(zipFileName.trim().equals(productVerData.getUpdateFile()
          .trim()));
    }

    return result;
  }
  
}
