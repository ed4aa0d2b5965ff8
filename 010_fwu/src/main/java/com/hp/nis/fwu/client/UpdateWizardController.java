/*
 * Runs a four-step firmware update wizard over the chosen interconnect devices. When the wizard
 * finishes, it turns each device's choices into a schedule node and sends those nodes to the
 * remote firmware update server. The constructor builds the duplicates, refresh, version-selection
 * and schedule steps, and hands each of three of them one table of a shared "FWU" PropertyDB.
 * next, back and startOver ask the current step where to go, then start the step reached.
 * DeviceInfo holds each device's state: versions read from a PropertyDB plus the user's selected
 * version, target image, time and reboot flag. Versions appear both dotted and underscored;
 * versionCompare works on the underscored form.
 */
package com.hp.nis.fwu.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

public class UpdateWizardController extends DefaultWizardController {
    /**
     * Per-device record built from one PropertyDB node; the wizard steps read and change it, and
     * finish reads it back from the schedule step's list.
     */
    public static class DeviceInfo {

        /**
         * Reads "Device", "Running", "Primary", "Secondary", "IsAutoReboot" and "NumImages",
         * falling back to the given defaults when a key is absent. Each subkey under "Available"
         * adds one version string to m_lstAvail and one matching VersionObject to m_listVerObject,
         * in the same order.
         */
        public DeviceInfo( PropertyDB db ) {
            FirmwareUpdateComponent.trace( 8,
                                                                                                        "UpdateWizardController::DeviceInfo" );
            long dbid = db.getLong(null, "Device", 0L );
            // The code later tests m_dev for null, so a Dbid that loads nothing is carried along,
            // but such a device gets no preferred version.
            m_dev = (InterconnectDevice) StorableObject.load( new Dbid( dbid ) );
            m_listVerObject = new Vector();
            m_running =  db.getInteger( null, "Running", 1 );
            m_primary = db.getString( null, "Primary", "X.XX.XX" );
            m_secondary = db.getString( null, "Secondary", "X.XX.XX" );
            m_bAutoReboot = db.getBoolean( null, "IsAutoReboot", false );

            PropertyDB availDb = db.getSubkeyDB( "Available");
            if (availDb!= null) {
                Iterator i = availDb.getSubkeys( null ).iterator();
                while( i.hasNext() ) {
                    String key = (String) i.next();
                    String frmVer = availDb.getString( key, "FirmwareVer", "X.XX.XX" );
                    m_lstAvail.add( frmVer );
                    // The minimum firmware and boot ROM versions become the VersionObject's
                    // prerequisites, which finish uses to decide whether an intermediate image has
                    // to be installed first.
                    String preReqVer = availDb.getString( key , "MinFirmwareVersion");
                    String preBootRomVer = availDb.getString( key , "MinBootROMVersion");
                    VersionObject vobj = new VersionObject(frmVer, preReqVer, preBootRomVer);
                    m_listVerObject.add(vobj);
                    PropertyDB dbnode = null;
                    PropertyDB dbnode1 = availDb.getSubkeyDB( key );
                    // The optional upgrade and downgrade subnodes are kept on the VersionObject so
                    // that finish can attach them to the schedule node as dependent images.
                    dbnode = dbnode1.getSubkeyDB("UpgradeToThisVersion");
                    if(dbnode != null) {
                      FirmwareUpdateComponent.trace( 0,
                      "UpgradeToThisVersion added for firmwarever : "+frmVer );
                      vobj.setUpgradeDbNode(dbnode);
                    }
                     dbnode = null;
                    dbnode = dbnode1.getSubkeyDB("DowngradeToThisVersion");
                    if(dbnode != null) {
                      FirmwareUpdateComponent.trace( 0,
                      "DowngradeToThisVersion added for firmwarever : "+frmVer );
                      vobj.setDowngradeDbNode(dbnode);
                    }
                }

                // Runs only after the loop, because each prerequisite is looked up in the full
                // m_lstAvail list.
                updateVersionObjectForAvailability();
            }
          // The scheduled time starts at the moment of construction; the schedule step can replace
          // it through setScheduledTime.
          long currentTime = Calendar.getInstance().getTimeInMillis();
          m_date = new Date(currentTime);
          m_numberOfImages = db.getInteger( null, "NumImages", 1 );
          // The preferred version comes back with "_" in place of ".", while m_lstAvail holds the
          // dotted form. Callers convert with replace when they look it up. A device the station
          // does not know has none.
          if (m_dev != null)
            m_selected = getPreferedVersion();
    }

    public InterconnectDevice getIcDevice() {
        return m_dev;
    }

    public int getRunning() {
        return m_running;
    }

    public String getPrimary() {
        return m_primary;
    }

    public String getSecondary() {
        return m_secondary;
    }

    public String getFirmwareImagePackageName(){

        return m_firmwareImagePackageName;
    }
    public String getFirmwareImageFileName(){

        return m_firmwareImageFileName;
    }
    public List getAvailable() {
        return m_lstAvail;
    }

    public String getIpAddress() {
       // Needs a loaded device, since it reads straight from m_dev.
       return m_dev.getIpAddress();
    }

    /**
     * Function to get the preferred firmware version for the device
     */
    public String getPreferedVersion() {

        // Finds the device model in ClientDevMap by its sysOID, then reads that model's entry
        // under Global.CfgMgr.FirmwareVersions. It gives null when there is no properties
        // interface or no entry. For example, "2.1.0" comes back as "2_1_0". An exception inside
        // the try is traced, and whatever strVersion held at that point is returned.
        String strVersion = null;
        LocalPropertiesIF m_cpr = FirmwareUpdateComponent.getPropertiesInterface();
        TreeComponent.getTreeComponent();
        ClientDevMap  devMap  = TreeComponent.getClientDevMap();

        // The sysOID lookup sits outside the try, so m_dev must be non-null; the constructor
        // checks this before calling.
        String strModel = devMap.getProperty( m_dev.getSysOID(), "model");

        try {
          if (m_cpr != null) {
            PropertyDB m_propDb = m_cpr.getSubTree( "Global.CfgMgr.FirmwareVersions" );
            strVersion =   m_propDb.getString(null, strModel);
          }

          FirmwareUpdateComponent.trace( 0,
            "getPreferedVersion: Result of getPreferedVersion:"+strVersion);

          if( strVersion != null )
            strVersion = strVersion.replace('.', '_');

          FirmwareUpdateComponent.trace( 0,
            "getPreferedVersion: Result of replaced  getPreferedVersion:"+strVersion);
        } catch(Exception e ) {
        FirmwareUpdateComponent.trace( 0,
            "getPreferedVersion: Result of replaced  getPreferedVersion:"+e);

        FirmwareUpdateComponent.trace( 0,
            "getPreferedVersion: Result of replaced  getPreferedVersion:"+m_dev.getIpAddress());
        }
        return strVersion;
    }

      /**
       * Sorts m_lstAvail in place, so later callers see the new order. It takes the last entry as
       * the candidate and walks back over the rest, replacing the candidate whenever
       * versionCompare says the candidate is lower. Example: "v2.10.0" sorts before "v2.9.1", so
       * the candidate is "v2.9.1". Comparing "v2_10_0" with "v2_9_1" gives parts 2,10,0 against
       * 2,9,1 and returns -1, so "v2.10.0" wins.
       */
      public String getLatestAvailable() {

        Collections.sort( m_lstAvail, String.CASE_INSENSITIVE_ORDER);
        String lastver = "No Version";
        int result = 0;
        int verListSize = m_lstAvail.size();

        // getLast throws NoSuchElementException on an empty list, so at least one available
        // version is required.
        String latestVer = (String)m_lstAvail.getLast();

        for ( int i = verListSize-2; i>=0; i-- ) {
          lastver = (String)m_lstAvail.get(i);

          FirmwareUpdateComponent.trace( 0,
            "lastver:"+lastver);
          FirmwareUpdateComponent.trace( 0,
            "latestVer:"+latestVer);

          //Compare the lastver with latestVer
          result = UpdateWizardController.
            versionCompare(lastver.replace('.','_'),latestVer.replace('.','_'));

          // A negative result means latestVer is the lower of the two, so the earlier entry takes
          // its place.
          if( result < 0 )
            latestVer = lastver;
        }// for

        FirmwareUpdateComponent.trace( 0,
            "latestVer:"+latestVer);
        return latestVer;
   }


        /**
         * finish reads this value with '_' turned into '.' to find the VersionObject, and writes
         * it with '.' turned into '_'.
         */
        public void setSelected( String selected ) {
            m_selected = selected;
        }
        public String getSelected() {
            return m_selected;
        }

        /**
         * finish maps 1 to the "Primary" image and any other value to "Secondary".
         */
        public void setTarget( int idxTarget ) {
            m_idxTarget = idxTarget;
        }
        public int getTarget() {
            return m_idxTarget;
        }

        public void setScheduledTime( Date date ) {
            m_date = date;
        }
        public Date getScheduledTime() {
            return m_date;
        }

        public boolean getReboot() {
            return m_bReboot;
        }
        public void setReboot( boolean bReboot ) {
            m_bReboot = bReboot;
        }
        public boolean isAutoReboot() {
            return m_bAutoReboot;
        }

        /**
         * Does a linear, case-insensitive match against each VersionObject's firmware version as
         * it was read from "Available". Returns null when nothing matches.
         */
        public VersionObject getVersionObject(String fmwVer) {
          VersionObject vobj = null;
          for( int i=0; i<m_listVerObject.size(); i++) {
            VersionObject temp = (VersionObject)m_listVerObject.get(i);
            if(fmwVer.equalsIgnoreCase(temp.getFrmVer())) {
              vobj = temp;
              break;
            }
          }
          return vobj;
        }

        public void setIsAutoReboot( boolean bAutoReboot ) {
            m_bAutoReboot = bAutoReboot;
        }
        public int getNumOfImages() {
            return m_numberOfImages;
        }

        /**
         * For each version that has a prerequisite, sets whether it can be upgraded to: it can
         * only when the prerequisite firmware version appears exactly in m_lstAvail. Versions
         * without a prerequisite keep their current flag.
         */
        public void updateVersionObjectForAvailability() {
          for( int i=0; i<m_listVerObject.size(); i++) {
            VersionObject vobj = (VersionObject)m_listVerObject.get(i);
            if(vobj.isPreReqAvailable()) {
              String preReqVer = vobj.getPreReqFirmwareVersion();
              if( !m_lstAvail.contains(preReqVer))
                vobj.setAvailableForUpgrade(false);
              else
                vobj.setAvailableForUpgrade(true);
            }
          }
        }// updateVersionObjectForAvailability

        private InterconnectDevice m_dev;
        private int m_running;
        private String m_primary;
        private String m_secondary;
        /**
         * Created at declaration so the constructor's loop can add to it. It is a LinkedList
         * because getLatestAvailable uses getLast.
         */
        private LinkedList m_lstAvail      = new LinkedList();
        private Vector     m_listVerObject;

        // Firmware version to be deployed
        private String m_selected                 = null;
        /**
         * Defaults to 1, which finish writes as the "Primary" target.
         */
        private int m_idxTarget                   = 1;
        private Date m_date                       = new Date();
        /**
         * Defaults to true. finish writes this as FORCE_REBOOT except when a prerequisite image is
         * scheduled first, in which case the reboot is forced.
         */
        private boolean m_bReboot                 = true;
        private boolean m_bAutoReboot             = false;
        private int m_numberOfImages;
        private String m_firmwareImagePackageName = "";
        private String m_firmwareImageFileName = "";
        public  static fwuServerInt m_remoteFwuMgrServer = null;
        private String m_Status = "Waiting";
    }

    /**
     * Steps 0 to 3 index both m_stepViews and s_stepTitles, and both arrays use the same order.
     */
    public static final int STEP_DUPS             = 0;
    public static final int STEP_REFRESH          = 1;
    public static final int STEP_VERSION          = 2;
    public static final int STEP_SCHEDULE         = 3;
    protected static final int NUMSTEPS           = 4;

    protected static final int STEP_CANCELED      = 10;

    /**
     * Each navigation object is cast to IcDeviceNavObject, so any other type throws
     * ClassCastException. The duplicates, version and schedule steps each get their own subtable
     * of one "FWU" PropertyDB.
     */
    public UpdateWizardController( Object[] navDevs ) {
        super( res.getString( "fwu_wizard_title" ) );

        int n            = navDevs.length;
        m_noDevs = new IcDeviceNavObject[ n ];

        for( int i = 0; i < n; i++ ) {
            m_noDevs[i] = (IcDeviceNavObject) navDevs[i];
        }

        m_tblDbs                      = new PropertyDB( "FWU" );
        PropertyDB dupsDb        = m_tblDbs.getSubkeyDB( "DuplicatesTable" );
        PropertyDB seltDb        = m_tblDbs.getSubkeyDB( "SelectTable" );
        PropertyDB schdDb        = m_tblDbs.getSubkeyDB( "ScheduleTable" );
        PropertyDB globalSchedDb = null;
        
        try{
            // On a RemoteException, globalSchedDb stays null and DuplicatesStep receives null.
            globalSchedDb = FirmwareUpdateComponent.m_remoteFwuMgrServer.getFwuSchedules();
        }
        catch(RemoteException e){
           FirmwareUpdateComponent.trace(5,
               "UpdateWizardController::remote exception , unable to get the schedule data for devices from server "  
           );
        }

        ImageIcon image          = res.getImage( "wizard_banner" );
        m_stepViews              = new StepBase[NUMSTEPS];

        m_stepViews[STEP_DUPS]           = new DuplicatesStep( this, dupsDb, globalSchedDb );
        m_stepViews[STEP_REFRESH]        = new RefreshInfoStep( this );
        m_stepViews[STEP_VERSION]        = new SelectVersionStep( this, seltDb );
        m_stepViews[STEP_SCHEDULE]       = new ScheduleStep( this, schdDb );

        // next, back and startOver only start the step they move to, so the opening step has to be
        // started here.
        m_stepViews[STEP_DUPS].startStep();

        setContents( image, s_stepTitles, m_stepViews );
    }

    public IcDeviceNavObject[] getNavObjectArray() {
        return m_noDevs;
    }

    public StepBase getStepObject( int idx ) {
        return m_stepViews[idx];
    }

    public void fireChangedEvent() {
        fireButtonChangedEvent();
    }

    public void setWizard( Wizard wizard ) {
        m_wizard = wizard;
    }

    public Wizard getWizard() {
        return m_wizard;
    }

    /**
     * Passes the base class's button mask to the current step, so each step can adjust which
     * buttons are enabled.
     */
    public int getEnabledButtons() {
        int step = getStep();

        return m_stepViews[step].getEnabledButtons( super.getEnabledButtons() );
    }

    /**
     * Maps the current step to a help context; any step outside 0 to 3 falls back to the
     * duplicates help.
     */
    public String getHelpID() {
        String help_context = "fwu_duplicate_schedule";
        int inStep = getStep();

        switch( inStep ) {

        case STEP_DUPS:
            help_context = "fwu_duplicate_schedule";
            break;

        case STEP_REFRESH:
            help_context = "fwu_scan_devices";
            break;

        case STEP_VERSION:
            help_context = "fwu_select_version";
            break;

        case STEP_SCHEDULE:
            help_context = "fwu_set_time";
            break;

        default:
            break;
        }

        return help_context;
    }

    /**
     * The current step picks its successor, so a step can jump past others. getStep is read again
     * after setStep, so startStep runs on the step the base class actually settled on.
     */
    public void next() {
        int step         = getStep();
        int nxtStep      = m_stepViews[step].getNextStep( step );

        super.setStep( nxtStep );

        step = getStep();
        m_stepViews[step].startStep();
    }

    public void startOver() {
        // The base class resets the step index first; each step is then reset before the current
        // one is started again.
        super.startOver();

        for( int i = 0; i < NUMSTEPS; i++ )
            m_stepViews[i].reset();

        m_stepViews[getStep()].startStep();
    }

    public void back() {
        int step         = getStep();
        int prvStep      = m_stepViews[step].getPreviousStep( step );

        super.setStep( prvStep );

        step             = getStep();
        m_stepViews[step].startStep();
    }

    /**
     *  Allow close button
     *
     *  @return     whether the current step uses the close button
     */
    public boolean useClose() {
        int step         = getStep();
        return m_stepViews[step].useClose();
    }

    /**
     * Adds the close button to the visible buttons.
     *
     * @return the visible buttons
     */
    public int getVisibleButtons() {
        // Bit 8 is added on top of the base class's visible-button mask; the other bits pass
        // through unchanged.
        return super.getVisibleButtons() | 8;
    }

    public String validateStep() {
        return m_stepViews[getStep()].validateStep();
    }

    /**
     * Needs the schedule step's list to hold DeviceInfo entries. For each device it builds a
     * "Dev<n>" PropertyDB node with the version, file names, target, time and dependent images. It
     * then checks the server's current status for that IP and queues, replaces or drops the node.
     * Queued nodes are written to the server in one call, and then the server is asked to apply
     * the node names.
     */
    public void finish() {
        FirmwareUpdateComponent.trace( 7,"UpdateWizardController::finish " );
        String m_propDb_NodeName = "Dev";
        Vector newDevs = new Vector();
        Vector newSchedules = new Vector();
        String[] m_FirmwareImageInfo =  new String[2];
        // Get the scheduled devices and put each one in a property database node
        ScheduleStep ss = (ScheduleStep)m_stepViews[STEP_SCHEDULE];

        List list = ss.getScheduleList();
        Iterator i = list.iterator();
        int j = list.size();

        long id = 0;
        try{
            // Asks the server for j schedule numbers starting at the returned id. For example, an
            // id of 40 with three devices gives nodes Dev40, Dev41 and Dev42. If the call fails,
            // numbering starts at 0.
            id = FirmwareUpdateComponent.m_remoteFwuMgrServer.getNextScheduleNumber(j);
        }
        catch(RemoteException e ){
           FirmwareUpdateComponent.trace(
                  5,
                  "UpdateWizardController:finish :remote exception , unable to get the schedule number from server "  
           );
        }
        PropertyDB dbNode;
        while ( i.hasNext() ) {
            String currentDeviceStatus = null;
            dbNode = new PropertyDB( m_propDb_NodeName + id );
            // Each node name goes into newDevs, the list later passed to FwuUpdateSchedules.
            newDevs.addElement(m_propDb_NodeName+id);
            FirmwareUpdateComponent.trace( 7,
                "UpdateWizardController::finish m_propDb_NodeName+id: "+m_propDb_NodeName+id);
            id++;
            DeviceInfo dInfo = (DeviceInfo)i.next();
            String imageVer = dInfo.getSelected();
            String selectedVer = imageVer;
            InterconnectDevice dev = dInfo.getIcDevice();
            VersionObject vobj = dInfo.getVersionObject(imageVer.replace('_','.'));
            // Set if Force Reboot
            if(vobj.isPreReqAvailable()) {
              // Only ANY and FIRMWARE prerequisite types check the boot ROM. The required boot ROM
              // version is compared with the device's hardware revision, and a lower device
              // revision sends it through the prerequisite image first.
              if((vobj.getPreReqType() == UpdateWizardController.ANY) ||
                   (vobj.getPreReqType() == UpdateWizardController.FIRMWARE)) {

                String preReqVer = vobj.getPreReqFirmwareVersion();
                String preReqRomVer = vobj.getPreReqBootROMVersion();
                int result = versionCompare(preReqRomVer.replace('.','_'),
                  (dev.getHwRevision()).replace('.','_'));
                FirmwareUpdateComponent.trace( 0,
                              "Result of pre-requisite compare:"+result );
                if(result <0 ) { //Device revision is lower than prerequisite
                  // NEW_IMAGE_VERSION becomes the prerequisite. FINAL_IMAGE_VERSION is read from
                  // getSelected before setSelected overwrites it, so it keeps the user's choice.
                  dbNode.setString( null, "NEW_IMAGE_VERSION", preReqVer.replace('.','_') );
                  selectedVer = preReqVer.replace('.','_');
                  dbNode.setString( null, "FINAL_IMAGE_VERSION", dInfo.getSelected().replace('.','_') );
                  //Update dInfo
                  dInfo.setSelected(preReqVer.replace('.','_'));
                  dbNode.setBoolean( null, "FORCE_REBOOT", true );
                }//Upgrade to Pre req
                else { //No Prerequisite upgrade
                  dbNode.setString( null, "NEW_IMAGE_VERSION", dInfo.getSelected().replace('.','_') );
                  dbNode.setBoolean( null, "FORCE_REBOOT", dInfo.getReboot() );
                }//No Prerequisite upgrade
              }
            } else { //No Firm pre-requisite
              dbNode.setString( null, "NEW_IMAGE_VERSION", dInfo.getSelected().replace('.','_') );
              dbNode.setBoolean( null, "FORCE_REBOOT", dInfo.getReboot() );
            }// no firm prereq

         // Get the firmware image file info
            m_FirmwareImageInfo = getFirmwareImageInfo(dInfo);
            if (m_FirmwareImageInfo == null) continue;

            String m_Target="Primary";
            String hostname = null;
            String username = null;
            if ( dInfo.getTarget() == 1){
            m_Target="Primary";
            } else{
                m_Target="Secondary";
            }

            // A failed host name lookup is ignored, leaving HOSTNAME null.
            try {
                hostname = JCoreFramework.getLocalHost().getHostName();
            } catch(Exception ex){}

            username = UserLookupClass.getCurrentUser();
            dbNode.setString( null, "USERNAME", username );
            dbNode.setString( null, "HOSTNAME", hostname );

            dbNode.setString( null, "DEVICE_IP_ADDRESS", dInfo.getIpAddress() );
            dbNode.setString( null, "DEVICE_NAME", dInfo.getIcDevice().getDNSName() );

            FirmwareUpdateComponent.trace( 7,
                "UpdateWizardController::finish dInfo.getSelected(): "+dInfo.getSelected() );
            dbNode.setString( null, "FILENAME", m_FirmwareImageInfo[0] );
            dbNode.setString( null, "PACKAGE_FILE_NAME", m_FirmwareImageInfo[1] );
            dbNode.setString( null, "IMAGE_TO_UPDATE", m_Target);
            // TIME holds the scheduled moment in epoch milliseconds.
            dbNode.setLong( null, "TIME", dInfo.getScheduledTime().getTime());
            dbNode.setString(null, "STATUS", "Waiting");
            dbNode.setString(null, "DEPENDENT_IMAGE", "None");
            // The VersionObject is fetched again for selectedVer, so the dependent images come
            // from the image that will actually be installed, which is the prerequisite when one
            // was scheduled.
            vobj = dInfo.getVersionObject(selectedVer.replace('_','.'));
            // The result is positive only when the device's firmware is higher than the chosen
            // image. Equal or lower counts as an upgrade. For example, "v2_2_0" against a device
            // on "v2.1.1" returns -1, so the node says "Upgrade".
            int result = versionCompare(selectedVer,
              (dev.getFirmwareRevision()).replace('.','_'));
            FirmwareUpdateComponent.trace( 0,
              "Compare Firmware Versions (Result-> Selected Version, Device Version): "+result );
            if(result <= 0) {
              dbNode.setString(null, "IMAGE_UPDATE", "Upgrade");
              PropertyDB pdbNode = vobj.getUpgradeDbNode();
              if(pdbNode!= null) {
                dbNode.addSubkey(pdbNode);
                dbNode.setString(null, "DEPENDENT_IMAGE", "Upgrade");
                dbNode.setLong( null, "CURRENT_IMAGE", 0 );// Start at step 0
                // The pattern is matched against the underscored firmware revision; ".*" lets
                // suffixes after the version still match.
                Pattern p = Pattern.compile("v2_1_0.*");
                Matcher m = p.matcher((dev.getFirmwareRevision()).replace('.','_'));
                if(m.matches()) {
                  dbNode.setLong( null, "CURRENT_IMAGE", 3 ); //Device already on v2.1.0, so start at step 3
                }
                p = Pattern.compile("v2_1_1.*");
                m = p.matcher((dev.getFirmwareRevision()).replace('.','_'));
                if(m.matches()) {
                  dbNode.setLong( null, "CURRENT_IMAGE", 3 ); //Device already on v2.1.1, so start at step 3
                }
              }
            }
            if(result > 0) {
              dbNode.setString(null, "IMAGE_UPDATE", "Downgrade");
              PropertyDB pdbNode = vobj.getDowngradeDbNode();
              if(pdbNode!= null) {
                dbNode.addSubkey(pdbNode);
                dbNode.setString(null, "DEPENDENT_IMAGE", "Downgrade");
                dbNode.setLong( null, "CURRENT_IMAGE", 0 );
              }
            }
            
            try{
              // The server's status for this IP decides what happens next: "none" queues the node.
              // Any other status except "Updating" first deletes the existing schedule and queues
              // the node only if the delete reports success. "Updating" drops the node and posts
              // an event. All three comparisons ignore case.
              currentDeviceStatus = 
                 FirmwareUpdateComponent.m_remoteFwuMgrServer.getFwuScheduleStatusByIp(dInfo.getIpAddress());
              FirmwareUpdateComponent.trace( 0,
                            "finish::currentDeviceStatus : "+currentDeviceStatus);                                 

            }
            catch(RemoteException e){
              FirmwareUpdateComponent.trace(
                  5,
                  "UpdateWizardController::remote exception , unable to get the schedule data by IP for device from server "  
              );
              continue;
            }
            
            // A failed remote call skips the device before this line, so the status is set here.
            if( currentDeviceStatus.compareToIgnoreCase("none") == 0){
               newSchedules.add(dbNode);
            }
            else if ( currentDeviceStatus.compareToIgnoreCase("Updating") != 0){
                //The schedule is not currently updating 
              try{
                 boolean status = 
                   FirmwareUpdateComponent.m_remoteFwuMgrServer.deleteFwuUpdateScheduleByIp( dInfo.getIpAddress() );                    
                 if (status==true)
                   newSchedules.add(dbNode);
              }
              catch(RemoteException e){
                FirmwareUpdateComponent.trace(
                    5,
                    "UpdateWizardController::remote exception , unable to delete the schedule data by IP for device from server "  
                );
              }
            }
            else{
               // The schedule is currently updating, so the new schedule is turned down
               LocalEventServer svr = FirmwareUpdateComponent.getEventServer();
               // The event text is the device IP followed by the localized "schedule ignored"
               // message.
               SEvent se = new SEvent("FwuEvent", 1L,
                                    dInfo.getIpAddress() +" "+res.getString( "updateWizardController_event_scheduleIgnored")+" ");                         
               svr.postServerEvent(se);                
            }
        } // while
        // Nothing is sent when no node was queued. The two remote calls are wrapped separately, so
        // FwuUpdateSchedules still runs if the write fails.
        if ( newSchedules.size() > 0 ){
          try{
             boolean status=FirmwareUpdateComponent.m_remoteFwuMgrServer.writeToFwuPropertyDB(newSchedules);
             FirmwareUpdateComponent.trace( 0,
                            "finish::currentDeviceStatus : "+status);                                 
             FirmwareUpdateComponent.trace( 0,
                            "finish::currentDeviceStatus : "+newSchedules );                                 
          } catch (RemoteException ex2) {
             FirmwareUpdateComponent.trace( 7,
               "UpdateWizardController::finish ex2:"+ex2);
          }     
          try {
             FirmwareUpdateComponent.m_remoteFwuMgrServer.FwuUpdateSchedules(newDevs);
          }
          catch ( RemoteException ex ) {
             FirmwareUpdateComponent.trace( 7 ,
                "UpdateWizardController::finish ex:"+ex);
          }
        }
    }

    public void cancel() { }

    /**
    * Function to get the firmware image information of the selected version.
    * This function reads the file name and package file name from the
    * available versions database and returns them
    * return String[2], or null when the available versions database cannot be read
    */
    public String [] getFirmwareImageInfo(DeviceInfo m_dInfo){

        // Builds the node key from the sysOID by turning dots into underscores and dropping the
        // first character. For example, ".1.3.6" becomes "_1_3_6" and then "1_3_6". The file name
        // and package file name are then read under the selected version inside that node.
        String SelectedImageVersion = "";
        String fileName[] = new String[2];
        int numOfAvailableImages = 0;
        String SelectedImageVersionFileName =  "none";
        String FirmwarePackageFileName = "none";
        String sysObjID = null;
        InterconnectDevice interconnectDevice = m_dInfo.getIcDevice();
        String m_sysObjIDTmp ;
        String m_sysObjID ;

    sysObjID = interconnectDevice.getSysOID();
    m_sysObjIDTmp = sysObjID.replace('.','_');
    m_sysObjID = m_sysObjIDTmp.substring(1,m_sysObjIDTmp.length());

    FirmwareUpdateComponent.trace( 7,
      "UpdateWizardController::getFirmwareImageInfo m_sysObjID: "+m_sysObjID);

    PropertyDB versionsDb = FirmwareUpdateComponent.getAvailableVersionsDB();
    // The "none" defaults are never returned; a missing versions database gives null instead.
    if (versionsDb == null) return null;
    PropertyDB m_deviceProprtyDbNode = versionsDb.getSubkeyDB(m_sysObjID);

    FirmwareUpdateComponent.trace( 0,
      "UpdateWizardController::getFirmwareImageInfo m_deviceProprtyDbNode:"+m_deviceProprtyDbNode);
    FirmwareUpdateComponent.trace( 0,
      "UpdateWizardController::getFirmwareImageInfo firmware ver:"+m_dInfo.getSelected());

    // Retrieve the image and package file names from the device's node
    SelectedImageVersionFileName = m_deviceProprtyDbNode.getString(m_dInfo.getSelected(), "FileName");
    FirmwarePackageFileName = m_deviceProprtyDbNode.getString(m_dInfo.getSelected(), "PackageFileName");

    fileName[0] = SelectedImageVersionFileName;
    fileName[1] = FirmwarePackageFileName;

    return(fileName);
  }


   /**
    * Splits both strings on '_' into up to three numeric parts. With 2 tokens, it uses major and
    * minor. With 3 tokens whose first is one letter followed by digits, such as "v2", it uses all
    * three. With 3 other tokens, it drops the first and uses the next two. With 4 tokens, it drops
    * the first and uses the next three. Any other count leaves the parts null. Example: "v2_1_0"
    * against "v2_1_1" gives 2,1,0 against 2,1,1 and returns 1.
    */
   public static int versionCompare(String version, String DeviceVersion){
     int result = 0;
     version = version.trim();
     DeviceVersion = DeviceVersion.trim();

     String st1_P1 = null, st1_P2 = null, st1_P3 = null;
     String DeviceVersion_P1 = null, DeviceVersion_P2 = null, DeviceVersion_P3 = null;
     int i_st1_P1 = 0, i_st1_P2 = 0, i_st1_P3 = 0;
     int i_DeviceVersion_P1 = 0, i_DeviceVersion_P2 = 0, i_DeviceVersion_P3 = 0;
     String skip = "";

     // An empty device version returns -1 before any tokenizing.
     if( (DeviceVersion.length() == 0) || (DeviceVersion == null))
     return -1;

     StringTokenizer st1 = new StringTokenizer(version, "_");
     StringTokenizer st2 = new StringTokenizer(DeviceVersion, "_");

     switch(st1.countTokens()) {
       case 2:st1_P1 = parseNonDigitChars((String)st1.nextElement());
         st1_P2 = parseNonDigitChars((String)st1.nextElement());
         st1_P3 = null;
       break;
       case 3:  skip = (String)st1.nextElement();
         if(skip.matches("\\p{Alpha}\\p{Digit}+")) { //first token has a letter prefix such as v
           st1_P1 = parseNonDigitChars(skip);
           st1_P2 = parseNonDigitChars((String)st1.nextElement());
           st1_P3 = parseNonDigitChars((String)st1.nextElement());
         } else {
           st1_P1 = (String)st1.nextElement();
           st1_P2 = (String)st1.nextElement();
           st1_P3 = null;
         }
       break;
       case 4: skip = (String)st1.nextElement();
         st1_P1 = parseNonDigitChars((String)st1.nextElement());
         st1_P2 = parseNonDigitChars((String)st1.nextElement());
         st1_P3 = parseNonDigitChars((String)st1.nextElement());
       break;
       default: FirmwareUpdateComponent.trace( 0,
               "versionCompare str1: "+version+" need to add code for handling this ");
       break;
     }

     try {
       // Integer.parseInt throws NumberFormatException for a null part as well as a non-numeric
       // one, so both count as 0.
       i_st1_P1 = Integer.parseInt(st1_P1);
     } catch (NumberFormatException e) {
       i_st1_P1 = 0;
     }
     try {
       i_st1_P2 = Integer.parseInt(st1_P2);
     } catch (NumberFormatException e) {
       i_st1_P2 = 0;
     }
     try {
       // A missing third part stays at its initial 0, so "2_1" compares as equal to "2_1_0".
       if(st1_P3 != null) i_st1_P3 = Integer.parseInt(st1_P3);
     } catch (NumberFormatException e) {
       i_st1_P3 = 0;
     }

     switch(st2.countTokens()) {
       case 2: DeviceVersion_P1 = parseNonDigitChars((String)st2.nextElement());
         DeviceVersion_P2 = parseNonDigitChars((String)st2.nextElement());
         DeviceVersion_P3 = null;
       break;
       case 3:  skip = (String)st2.nextElement();
         if(skip.matches("\\p{Alpha}\\p{Digit}+")) { //first token has a letter prefix such as v
           DeviceVersion_P1 = parseNonDigitChars(skip);
           DeviceVersion_P2 = parseNonDigitChars((String)st2.nextElement());
           DeviceVersion_P3 = parseNonDigitChars((String)st2.nextElement());
         } else {
         DeviceVersion_P1 = parseNonDigitChars((String)st2.nextElement());
         DeviceVersion_P2 = parseNonDigitChars((String)st2.nextElement());
         DeviceVersion_P3 = null;
         }

       break;
       case 4: skip = (String)st2.nextElement();
         DeviceVersion_P1 = parseNonDigitChars((String)st2.nextElement());
         DeviceVersion_P2 = parseNonDigitChars((String)st2.nextElement());
         DeviceVersion_P3 = parseNonDigitChars((String)st2.nextElement());
       break;
       default: FirmwareUpdateComponent.trace( 0,
               "versionCompare str1: "+DeviceVersion+" need to add code for handling this ");
       break;
     }

     try {
       i_DeviceVersion_P1 = Integer.parseInt(DeviceVersion_P1);
     } catch (NumberFormatException e) {
       i_DeviceVersion_P1 = 0;
     }
     try {
       i_DeviceVersion_P2 = Integer.parseInt(DeviceVersion_P2);
     } catch (NumberFormatException e) {
       i_DeviceVersion_P2 = 0;
     }
     try {
       if(DeviceVersion_P3 != null)
         i_DeviceVersion_P3 = Integer.parseInt(DeviceVersion_P3);
     } catch (NumberFormatException e) {
       i_DeviceVersion_P3 = 0;
     }

     //Compare here
     if (i_DeviceVersion_P1 > i_st1_P1) {
       FirmwareUpdateComponent.trace( 0,
         "i_DeviceVersion_P1 > i_st1_P1");
       result = 1;
     }
     else if (i_DeviceVersion_P1 == i_st1_P1) {
       if(i_DeviceVersion_P2> i_st1_P2) {
         result = 1;
       } else if(i_DeviceVersion_P2 == i_st1_P2) {
         if(i_DeviceVersion_P3 > i_st1_P3)
           result = 1;
         else if(i_DeviceVersion_P3 == i_st1_P3)
           result = 0;
       else
           result = -1;
       } else {
         result = -1;
       }
     } else {
       result = -1;
     }
     //1 means the device version is higher
     //0 means both versions are equal
     //-1 means the device version is lower
     FirmwareUpdateComponent.trace( 0,
       "versionCompare str1: "+version+" : DeviceVersion: "+DeviceVersion+":result: "+result);
     return result;
   }

   /**
    * Keeps the run of digits at the start of the string and stops at the first non-digit. For
    * example, "12ab3" gives 12. It returns 0 when the string does not start with a digit or when
    * the digits do not fit in an int.
    */
   public static int convertStrToInt(String s) {
       String tmp = new String();
       char[] chArray = s.toCharArray();
       int intValue = 0;

       for( int i = 0; i < chArray.length; i++) {
         try {
           String str = ""+chArray[i];
           Integer.parseInt(str);
         } catch (NumberFormatException e) {
           break;
         }
         tmp =tmp + chArray[i];
       }
       if(tmp.length()>0) {
          try {
           intValue = Integer.parseInt(tmp);
         } catch (NumberFormatException e) {
           intValue = 0;
         }
       } else{
         intValue = 0;
       }
       return intValue;
   }

   /**
    * Keeps every digit wherever it appears and drops everything else, so "v2" gives "2" and "1b3"
    * gives "13". A string with no digits gives "0", so the result can always be handed to
    * Integer.parseInt.
    */
   public static String parseNonDigitChars(String s) {
       char[] cArray = s.toCharArray();
       String ver = new String();

       // The pattern is applied to one character at a time, so only a single digit matches.
       Pattern p = Pattern.compile("(\\p{Digit})*");
       for(int i= 0 ; i< cArray.length; i++) {
         Matcher m = p.matcher(String.valueOf(cArray[i]));
         if(m.matches())
           ver =ver + String.valueOf(cArray[i]);
       }

       if(ver.length() == 0) {
         return String.valueOf(0);
       }

       return ver;
  }// parseNonDigitChars

    /**
     * Static fields initialize in textual order, so res has to come before s_stepTitles, which
     * reads from it.
     */
    private static final Resource res = new Resource( "com.hp.nis.fwu.client.resource.FirmwareUpdate" );

    /**
     * The titles follow the same order as the STEP_ constants.
     */
    protected static final String[]     s_stepTitles       =
    {
        res.getString( "updateWizardController_steps_duplicate"),
        res.getString( "updateWizardController_steps_refresh"),
        res.getString( "updateWizardController_steps_selectVersion"),
        res.getString( "updateWizardController_steps_setSchedule")
    };

    Wizard                      m_wizard;
    private IcDeviceNavObject[] m_noDevs;

    private StepBase[]          m_stepViews;

    /**
     * Root table whose three subkeys are owned by the duplicates, version and schedule steps.
     */
    private PropertyDB          m_tblDbs;

    /**
     * finish compares these with a VersionObject's prerequisite type; only ANY and FIRMWARE lead
     * to the boot ROM check.
     */
    static public int FIRMWARE = 1;
    static public int BOOTROM = 2;
    static public int ANY = 3;
    static public int NONE = 4;
}// UpdateWizardController
