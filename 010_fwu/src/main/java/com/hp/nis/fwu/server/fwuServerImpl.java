/*
 * Serves firmware-update requests: it scans devices for their running and available firmware,
 * keeps per-device update schedules that it pushes to agents through the dispatcher, and maintains
 * the versions database built from property files in ./data/download. The version lookups read
 * that database through getFwuVersionsPropertyDb, which merges custom.prp over the base versions
 * file. They key it by the sysOID with dots turned into underscores and the first character
 * dropped. Schedules live under the Schedule subkey of the component's shared FwupropDb, and
 * changes are stored to disk and announced on the FwuEvents channel. Device scans run as queued
 * work items that report through FwuEvents events with ID 1.
 */
package com.hp.nis.fwu.server;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ServerComponent;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.MtxEvent;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevMap;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.doloader.TimeoutCalculator;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.fwu.common.data.SWUFTData;
import com.hp.nis.model.CoreDevice;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tornado.txport.DAddr;
import com.hp.nis.tornado.txport.DispatcherIF;
import com.hp.nis.tornado.txport.Msg;
import com.hp.nis.tornado.txport.TornadoXportException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Instance state is only the server component, the event server and the two listeners registered
 * on it. Schedules, work queues, the download map and the transfer list are static members of
 * FirmwareUpdateServerComponent, so they are shared with every other user of that component.
 */
public class fwuServerImpl extends UnicastRemoteObject implements fwuServerInt {

	private ServerComponent m_serverComp;
	DownloadRequestListener m_devListener = null;
	LocalEventServer m_evSvr;
	/**
	 * Static, so it is shared by every instance; the download method below reads it to decide
	 * whether to start a download thread, and nothing in this class assigns it.
	 */
	static boolean busy = false;
	FwuUpdateEventListener m_FwuUpdateEventListener;
    
	/**
	 * Both listeners subscribe to the same FwuEvents channel, so each sees every event posted
	 * there, including the ones this class posts; shutdown removes exactly these two. The event
	 * server is taken from the component, so the component must have created it before this
	 * constructor runs.
	 */
	public fwuServerImpl(ServerComponent sc) throws RemoteException {
		m_serverComp = sc;
		
		m_evSvr = FirmwareUpdateServerComponent.getEventServer();
		if(m_evSvr == null)
		{
			FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::fwuServerImpl m_evr == null");
		}
		
		m_devListener = new DownloadRequestListener();
		m_evSvr.addServerListener("FwuEvents", m_devListener);
        m_FwuUpdateEventListener =  new FwuUpdateEventListener();
		m_evSvr.addServerListener("FwuEvents", m_FwuUpdateEventListener);
		
	}

	
  /**
   * The first device gets ID 0, which makes its scan rebuild the versions database with the .ver
   * overlays and republish it on the component; every later device uses ID 1 and only reads the
   * merged files. For example, three IDs give scanners with IDs 0, 1 and 1. Each scanner is handed
   * to the component's scanThread queue rather than started here, and an empty array queues
   * nothing.
   */
  public void requestDeviceInfo(Dbid[] devIds, long clientID, String uniqueID)
       throws RemoteException {
  	for (int i = 0; i < devIds.length; i++) {
  		FwuDeviceInfoScanner dis;
  		if (i == 0) 
  			dis = new FwuDeviceInfoScanner(devIds[i], clientID, uniqueID, 0);
  		else 
  			dis = new FwuDeviceInfoScanner(devIds[i], clientID, uniqueID, 1);
  		FirmwareUpdateServerComponent.scanThread.addWork(dis);
  	}
}

    
	/**
	 * Work item that scans one device and posts its result. Although it extends Thread,
	 * requestDeviceInfo hands it to a work queue instead of calling start. m_id is passed on as
	 * the ID argument of the versions lookups.
	 */
	private class FwuDeviceInfoScanner extends Thread {
        private Dbid m_devIds;
        private long m_clientID;
        private String m_uniqueID;
        private int m_id;

        public FwuDeviceInfoScanner(Dbid devIds, long clientID, String uniqueID, int idval) {
            setName("FwuDeviceInfoScanner" + clientID);
            setDaemon(true);
            m_devIds = devIds;
            m_clientID = clientID;
            m_uniqueID = uniqueID;
            m_id = idval;
        }

        /**
         * Builds a DeviceInfo database for the device and posts it as an FwuEvents event with ID
         * 1. It first records the request identity and the DevMap capabilities. It then fills the
         * running and secondary versions either from the agent (multi-image devices) or from the
         * stored firmware revision, and attaches an Available subtree with one Ver entry per
         * downloadable version, its prerequisites and any dependent upgrade or downgrade nodes.
         * Failures at the agent or in the versions lookup post an early event with a distinct
         * Result and ScanStatus and end the run.
         */
        public void run() {
         	String[] data = { "timeout"};
         	InterconnectDevice dev = null;
        	boolean isMultiImage = false;
            PropertyDB dbVers = new PropertyDB("Available");
        	PropertyDB db = new PropertyDB("DeviceInfo");
        	boolean newFirmwareAvailable = false;
        	DevID devid = null;
            setName("FwuDeviceInfoScanner::run");
            Msg resp_msg = null;
    		DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher();
        	dev = (InterconnectDevice)(Object)StorableObject.load(m_devIds);
    		devid = com.hp.nis.doloader.RemoteDevClass.getDevID(dev);

	        // The request identity travels inside the same database that becomes the event
	        // payload, and ScanStatus starts at 0 until deviceInfoScan or an error path overwrites
	        // it.
	        db.setString(null, "UniqueID", m_uniqueID);
            db.setLong(null, "ClientID", m_clientID);
    		db.setLong(null, "Device", m_devIds.longValue());
    		db.setInteger(null, "ScanStatus", 0);
      		if (devid == null) {
      			FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::FwuDeviceInfoScanner::run " +
    					"devid is null");
    		}
    		String verFirmware = dev.getFirmwareRevision();
    		FirmwareUpdateServerComponent.trace(5, "Primary Version = " + verFirmware);
    	
      		String sysObjID = dev.getSysOID();
    		
    		// Both capabilities come from DevMap keyed by the device's sysOID, with defaults of
    		// auto-reboot true and one image when the property is missing; a device with two or
    		// more images is treated as multi-image and is queried through its agent below.
    		boolean isAutoReboot = DevMap.getBooleanProperty(sysObjID, "Capabilities.isAutoReboot", true);
    		db.setBoolean(null, "IsAutoReboot", isAutoReboot);
    		
    		int numImages = DevMap.getIntProperty(sysObjID, "Capabilities.getNumOfImages", 1);
    		db.setInteger(null, "NumImages", numImages);
    		if (numImages > 1) isMultiImage = true;
			FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::FwuDeviceInfoScanner::run " +
    					"sysObjID:" + sysObjID);

    			int NumAvailableVersion = 0;
    			// This count always uses ID 1, so it reads the merged files without reloading the
    			// overlays. Any image for the sysOID sets newFirmwareAvailable, which later
    			// chooses Result 0 over 5 in deviceInfoScan and, for multi-image devices, decides
    			// whether the Available subtree is attached.
    			NumAvailableVersion = getNumberOfAvailableImages(sysObjID, 1);
    			if(NumAvailableVersion > 0)
    				newFirmwareAvailable = true;
       
    		
    		
    		// getAddress is called on a DevID that can be null here; the catch turns the resulting
    		// exception into a trace line so the scan carries on.
    		try {
    			FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::FwuDeviceInfoScanner::run " +
    					"devid.getAddress().toString(): " + devid.getAddress().toString());
    		} catch (Exception ex4) {
    			FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::FwuDeviceInfoScanner::run " +
    					"ex4: " + ex4);
    		}
    		
        	// This timeout is passed to postAndWait below; when the wait fails, the catch branch
        	// reports the scan as failed.
        	long response_timeout = TimeoutCalculator.getCliResponseTimeout(dev);
        	
    		FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::isMultiImage " + isMultiImage);
        	if (isMultiImage){
        		Object[] payload = new Object[1];
        		long destaddr = (Long.valueOf(dev.getAgentAddress())).longValue();
        		payload[0] = devid;
        		// The agent receives a FirmwareUpdate message of type 15 whose only payload is the
        		// DevID, and its reply payload is read as a String array.
        		Msg msg = new Msg(new DAddr(0), new com.hp.nis.tornado.txport.DAddr(destaddr),
        				"FirmwareUpdate", 15, payload);
        		
        		try {
        			resp_msg = dispatcher.postAndWait(msg, response_timeout);
        		}catch (Exception e){
        			FirmwareUpdateServerComponent.trace(7, "Exception for postAndWait(msg) caught"
        					+ e.getMessage());
        			FirmwareUpdateServerComponent.trace(6,
    								"Connection between server and agen broken or timeout has occured");
        			// Any failure to get a reply is reported as Running 1, Primary and Secondary
        			// "none", and Result and ScanStatus 3. The method returns before any version
        			// lookup, so no Available subtree is sent.
        			db.setInteger(null, "Running", 1);
                	db.setString(null, "Primary", "none");
                	db.setString(null, "Secondary", "none");
                	db.setInteger(null, "Result", 3);
            		db.setInteger(null, "ScanStatus", 3);
                	LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
                	les.postEvent(new SEvent("FwuEvents", 1L, db));
                	return;
       		
        		}
        		Object[] payload1 = (Object[]) resp_msg.getPayload();
        		data = (String[])payload1;
        		FirmwareUpdateServerComponent.trace(5, "data" + data);
        		// A first reply element of NODRIVER produces exactly the same event as a failed
        		// request.
        		if (data[0].equals("NODRIVER")) {
        			FirmwareUpdateServerComponent.trace(6, "No driver found ");
        			db.setInteger(null, "Running", 1);
                	db.setString(null, "Primary", "none");
                	db.setString(null, "Secondary", "none");
                	db.setInteger(null, "Result", 3);
            		db.setInteger(null, "ScanStatus", 3);
                	LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
                	les.postEvent(new SEvent("FwuEvents", 1L, db));
                	return;
                }
    			// The reply is passed on unchanged. deviceInfoScan reads element 0 as the primary
    			// version or an error word, element 1 as the secondary version and element 2 as
    			// the name of the running image.
    			deviceInfoScan(db, verFirmware, sysObjID, data, newFirmwareAvailable, isMultiImage);
        	}else
            	deviceInfoScan(db, verFirmware, sysObjID, null, newFirmwareAvailable, isMultiImage);
        	
        	int id = m_id;
    		String[] versions = null;
    		try {
    			// m_id reaches the versions lookup here, so only the scanner created for the first
    			// device of a request reloads the .ver overlays.
    			versions = getAvailableVersions(sysObjID, id);
    		
        		// A null result means the versions database could not be produced and is reported
        		// as Result and ScanStatus 6. A single "none" entry means the sysOID has no images
        		// and is reported as 5. Both paths post and return before any Ver entries are
        		// built.
        		if (versions == null) { //mib file not shipped
                	db.setInteger(null, "Result", 6);
            		db.setInteger(null, "ScanStatus", 6);
                	LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
                	les.postEvent(new SEvent("FwuEvents", 1L, db));
                	return;
                }	
        		if (versions[0].equalsIgnoreCase("none")) { //no downloadable images
                	db.setInteger(null, "Result", 5);
            		db.setInteger(null, "ScanStatus", 5);
                	LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
                	les.postEvent(new SEvent("FwuEvents", 1L, db));
            		return;
            	}
            } catch (java.rmi.RemoteException ex2) {
            	FirmwareUpdateServerComponent.trace(5, "FirmwareUpdateServerComponent:remote exception, " +
            			"FwuDeviceInfoScanner::run " + "Exception ex2:"+ ex2);
        	}
        	
        	for (int jk = 0; jk < versions.length; jk++) 
        		FirmwareUpdateServerComponent.trace(5, "FirmwareUpdateServerComponent:sorted list:"+ 
        				versions[jk] );
        	
        	
        	// Versions arrive in ascending order from getAvailableVersions, so Ver0 holds the
        	// oldest image and the highest index the newest. Each Ver entry records its version,
        	// with dots, as FirmwareVer.
        	for (int j = 0; j < versions.length; j++) { //get thru all the versions
           		PropertyDB preReqDB = new PropertyDB("Ver"+j);
           		preReqDB.setString(null, "FirmwareVer", versions[j]);
           		Vector preReq = getPreRequisiteFirmwareVersion(sysObjID, id, versions[j]);//get all prerequisites			
           		// The vector holds the prerequisite type first and up to two version strings after
           		// it. Element 1 is a firmware minimum when the type is FIRMWARE or ANY, and a boot
           		// ROM minimum when it is BOOTROM. Element 2 appears only when both exist and is
           		// always the boot ROM minimum. For example, ["ANY","2_1","1_0"] yields
           		// MinFirmwareVersion 2.1 and MinBootROMVersion 1.0, while ["BOOTROM","1_0"] yields
           		// only MinBootROMVersion 1.0.
           		if (preReq.size() > 1) {
           			String verStr = (String)preReq.get(1);// 0th has the type
           			if (verStr != null) {
           				String tmp = (String)preReq.get(0);
           				if (tmp.equalsIgnoreCase("FIRMWARE") || tmp.equalsIgnoreCase("ANY"))
           					preReqDB.setString(null, "MinFirmwareVersion", verStr.replace('_', '.'));
           				else 
           					preReqDB.setString(null, "MinBootROMVersion", verStr.replace('_', '.'));
           			}
           		}
           		if (preReq.size() > 2) { //has both firmware and bootrom
          			String verStr = (String)preReq.get(2);//2nd position has bootrom
           			if (verStr != null) {
           				preReqDB.setString(null, "MinBootROMVersion", verStr.replace('_', '.'));
           			}
           		}
           		
           		//check if any dependent image is there for this version
           		Vector depNode  = null;
        		try {
        			// Upgrade and downgrade dependency nodes are copied under the Ver entry as
        			// subkeys; a RemoteException only produces a stack trace and leaves that
        			// version without them.
        			depNode = getDependentImageNode(sysObjID, id, versions[j]);		
        		} catch (RemoteException rexp) {
        			FirmwareUpdateServerComponent.stackTrace(0,
        				"Remote Exception for getDependentImageNode call", rexp);
        		}
           		if (depNode != null) {
           			for (int k = 0; k < depNode.size(); k++) {
           				PropertyDB propDBTmp = (PropertyDB)depNode.get(k);
           				preReqDB.addSubkey(propDBTmp);
           			}
           		}
           		dbVers.addSubkey(preReqDB);
           	}

        	// Single-image devices always carry the Available subtree, while multi-image devices
        	// carry it only when the earlier image count was above zero.
        	if (isMultiImage) {
        		if (newFirmwareAvailable == true) {
        			db.addSubkey(dbVers);
        			FirmwareUpdateServerComponent.trace(7, "db ;" + db);
        		}
        	} else {
    			db.addSubkey(dbVers);
    			FirmwareUpdateServerComponent.trace(7, "db ;" + db);
    		}	
        	LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
        	les.postEvent(new SEvent("FwuEvents", 1L, db));
        }
    }


/**
 * Starts a DownloadIndexFile thread unless the shared busy flag is set. The call returns at once
 * and reports nothing about the download's outcome. DownloadRequestListener also calls it for
 * FwuEvents events with ID 16.
 */
public void download_Galsatix_firmwareFile()
{
	FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::download_Galsatix_firmwareFile");
	if (!busy){
		DownloadIndexFile dv = new DownloadIndexFile();
		dv.start();
	}	
	
}


	/**
	 * Returns "none" when no schedule targets the address, and returns the stored STATUS (default
	 * Waiting) when that status is anything other than Waiting. Only a Waiting schedule is checked
	 * with the agent: a FirmwareUpdate message of type 10 carrying the schedule name is sent, and
	 * the reply becomes the status.
	 */
	public String getFwuScheduleStatusByIp(String DeviceIP) throws RemoteException{
		
		String status = "none";
		String ScheduleName ;
		PropertyDB fwuSchedule = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
		 ScheduleName = findNode(fwuSchedule,DeviceIP);
		if(ScheduleName.compareToIgnoreCase("none") != 0){ 
		    status=fwuSchedule.getString(ScheduleName,"STATUS","Waiting");
			if(status.compareToIgnoreCase("Waiting") == 0){
				InterconnectDevice ic_device=InterconnectDevice.getInterconnectDeviceByIpAddress(DeviceIP);
        		long lDomainID = ic_device.getAgentAddress();
				DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher();
                Object[] payload = new Object[1];
  				payload[0] = ScheduleName;			
  				Msg msg = new Msg(new DAddr(0), new DAddr(lDomainID),
  						"FirmwareUpdate", 10, payload);
            
        		try {
        			long response_timeout =
        					TimeoutCalculator.getAgentResponseTimeout(lDomainID);

        			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " +  
        					"getFwuScheduleStatusByIp  " + ": AgentID : " + lDomainID +
        					" Timeout : " + response_timeout);
        			// A ReplyError category keeps the stored status. A transport failure, or a
        			// remote error that getResponse rethrows, is caught below and also leaves the
        			// status as Waiting.
        			Msg respMsg = dispatcher.postAndWait(msg, response_timeout);
        			if (!respMsg.getCategory().equals("ReplyError")) {
        				status = (String) getResponse(respMsg);
        			}
        		
        			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + 
        					"getFwuScheduleStatusByIp  " + ": AgentID : " + lDomainID );
        		} catch (TornadoXportException ex) {
        			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + 
        					"Error in getFwuScheduleStatusByIp " + " : Agent ID  : " + lDomainID);
        		}
            	} else {
            		return status;
            	}
   		}
		    
	    FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::ScheduleName: " + ScheduleName + " DeviceIP: " +
	    		DeviceIP + " status: " + status);
	    return status;
	}
	
	/**
	 * Always answers "Done" whatever name is passed; per-schedule status comes from
	 * getFwuScheduleStatusByIp.
	 */
	public String getFwuScheduleStatus(String scheduleName) throws RemoteException{
		
	    return new String("Done");
	}

	/**
	 * Linear scan of the schedule subkeys that returns the name of the first schedule whose
	 * DEVICE_IP_ADDRESS equals the given address exactly, or "none" when none matches. Because
	 * "none" doubles as the not-found marker, callers either compare against it or look it up and
	 * treat a null database as absent.
	 */
	public static String findNode(PropertyDB m_SchedulepropDb, String ipAddress){
		String response = "none";
		String DeviceName = null;
		Vector m_dataVector = m_SchedulepropDb.getSubkeys(null);
   		for (Iterator i = m_dataVector.iterator(); i.hasNext();) {
   				String subKeyName = (String)i.next();
   				
				DeviceName = m_SchedulepropDb.getString(subKeyName,"DEVICE_IP_ADDRESS");
				
				if(ipAddress.equals(DeviceName)){
   					response = subKeyName;
   					break;
   				}
    		
    	}
   		return response;
	}
	
	
	
    	/**
        * Returns true if the selected version is the latest available in the database
        * @param
        * @return
        */
	public boolean isLatestVersion(InterconnectDevice ic_device, String DeviceVersion) throws RemoteException {
		FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::isLatestVersion");
		String sysObjID = ic_device.getSysOID();
		String m_DeviceVersion = "";
		int loop = 0;
		int s_compare = 0;
		boolean isLatest = false;
		
		// Only ID 1 data is consulted, and an unknown sysOID or one with no images counts as not
		// latest. Both sides are converted to underscore form because versionCompare splits on
		// underscores.
		String[] versions = getAvailableVersions(sysObjID, 1);
		if(versions == null || versions[0].equalsIgnoreCase("none")) {
			return false;
		}
		m_DeviceVersion = DeviceVersion;
		m_DeviceVersion = m_DeviceVersion.replace('.','_');
		
		InterconnectDevice m_ic_device =  ic_device;
		FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::isLatestVersion " +
				"sysObjID : " + sysObjID +  " version: " + DeviceVersion);
		if (! (versions.length >= 1)) 
			isLatest = true;
		else{
			String m_version = null;
			// The device is latest only if no available version compares higher. With versions
			// {1.5, 2.0}, a device at 2.0 gets 1 and then 0 and the result is true. A device at
			// 1.5 gets 0, then -1 at 2.0, and returns false. An empty device version always
			// returns false, since versionCompare answers -1 for it.
			for(loop = 0;loop < versions.length;loop++){
				m_version = versions[loop];
				m_version = m_version.replace('.','_');
				FirmwareUpdateServerComponent.trace(7, " m_version: " + m_version +
						" m_DeviceVersion: " + m_DeviceVersion);
				s_compare = versionCompare (m_version, m_DeviceVersion);
				FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::isLatestVersion s_compare : " +
						Integer.toString(s_compare));
				if(s_compare < 0){
					isLatest=false;
					break;
				}isLatest=true;
			}
		}
		FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::isLatestVersion isLatest : " + isLatest);	
		return isLatest;
	}	
	
	 /* Returns the number of availlable images for this SysOID
     * @param 	String vendor (equivalent of sysoid)
     * @return  int 
	 */

	public int getNumberOfAvailableImages(String deviceSysObjID, int ID) {
		PropertyDB m_devicePropertyDbNode = null;
		PropertyDB m_versionsPropertyDb = null;
		String m_deviceSysObjIDTmp = null;
		String m_deviceSysObjID = null;
		int numberOfImages = 0;
		
		// Converts the sysOID into the key form used by the versions database: ".1.2.3" becomes
		// "_1_2_3" and then "1_2_3". An empty string makes substring throw.
		m_deviceSysObjIDTmp = deviceSysObjID.replace('.','_');
		m_deviceSysObjID = m_deviceSysObjIDTmp.substring(1);
		FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::getNumberOfAvailableImages " +
				"m_deviceSysObjID: " + m_deviceSysObjID);
		try {
			m_versionsPropertyDb = getFwuVersionsPropertyDb(ID); 
			if(m_versionsPropertyDb == null){
				return (numberOfImages);
			}
			m_devicePropertyDbNode = m_versionsPropertyDb.getSubkeyDB(m_deviceSysObjID);
			if(m_devicePropertyDbNode == null){
				FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::getNumberOfAvailableImages " +
						"m_deviceProprtyDbNode == null");
				numberOfImages = 0;
			} else {
				// Each subkey under the sysOID node is one version entry, so the count is the
				// number of versions; a missing node or an unreadable database gives 0.
				numberOfImages = m_devicePropertyDbNode.getSubkeys(null).size();
			}
		} catch (RemoteException ex) {
			FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::getNumberOfAvailableImages " +
					"RemoteException ex: " + ex);
			FirmwareUpdateServerComponent.stackTrace(0, "fwuServerImpl::getNumberOfAvailableImages " +
					"RemoteException ex: ", ex);
		}
		
		FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::getNumberOfAvailableImages " +
				"numberOfImages: " + numberOfImages);
		
		return (numberOfImages);
	}
	 /* Returns an array of the available images for this SysOID
     * @param 	String vendor (equivalent of sysoid), int ID
     * @return  String[] array of supported versions or null if cannot find the MIB file or sysoid 
     will return array("none") if MIB and SysObjId exists but none available for this DeviceType
	 */

	public String[] getAvailableVersions(String deviceSysObjID, int ID) 
	throws RemoteException {
		PropertyDB m_versionsProprtyDb = null;
		String m_deviceSysObjIDTmp = null;
		String m_deviceSysObjID = null;
		String[] m_versionsTmp = { "none"};
		Vector versionKeyList = null;
		boolean found = false;
		int numberOfImages = 0;
		
		m_deviceSysObjIDTmp = deviceSysObjID.replace('.','_');
		m_deviceSysObjID = m_deviceSysObjIDTmp.substring(1);
		FirmwareUpdateServerComponent.trace(7, "fwuServerfImpl::getAvailableVersions");
		// read versions propertydb
		try {
			m_versionsProprtyDb = getFwuVersionsPropertyDb(ID); 
			if(m_versionsProprtyDb == null){
				return (null);
			}
		} catch (RemoteException ex) {
			FirmwareUpdateServerComponent.trace(5, "fwuServerImpl::getAvailableVersions:unable " + 
					"to read Fwu Versions PropertyDb");
			FirmwareUpdateServerComponent.stackTrace(0, "fwuServerImpl::getAvailableVersions:unable " + 
					"to read Fwu Versions PropertyDb", ex);
			return (null);
		}

		// A missing sysOID, or one whose node has no version subkeys, leaves the single-element
		// {"none"} array that callers test for. Keys are stored with underscores and handed back
		// with dots, so "2_0" is returned as "2.0".
		found = m_versionsProprtyDb.existsKey(m_deviceSysObjID);
		FirmwareUpdateServerComponent.trace(5, "******Value of sysoid and found"+m_deviceSysObjID+found );
		if (found) {
			PropertyDB m_deviceProprtyDbNode = m_versionsProprtyDb.getSubkeyDB(m_deviceSysObjID);
			numberOfImages = m_deviceProprtyDbNode.getSubkeys(null).size();
			if (numberOfImages > 0) {
				m_versionsTmp = new String[numberOfImages];
				versionKeyList = m_deviceProprtyDbNode.getSubkeys(null);
				for (int loop = 0;loop < numberOfImages; loop++) {
					m_versionsTmp[loop] = versionKeyList.elementAt(loop).toString();
					m_versionsTmp[loop] = m_versionsTmp[loop].replace('_','.');
					FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::getAvailableVersions:" + 
							"m_versionsTmp[" + loop + "]" + ":" + m_versionsTmp[loop]);
				}
			}
		} 
		// The lexical sort first fixes a stable order for equal-looking keys. The bubble pass
		// below then puts the array in ascending version order, so the last element is the newest
		// image. Callers such as getModelsFirmware depend on that when they walk the array from the end.
		Arrays.sort(m_versionsTmp);
		
		try{
		  int nElems = m_versionsTmp.length;
		  // Bubble pass: versionCompare answers -1 when the left element is the higher version,
		  // and the pair is then swapped. For example, {"2.0","1.5"} compares "2_0" with "1_5",
		  // gets -1 and becomes {"1.5","2.0"}. A comparison that throws ends the sort, and the
		  // array is returned in whatever order it has reached.
		  for (int out = nElems - 1; out > 0; out--) {
			for (int in = 0; in < out; in++) {
				int result = versionCompare(m_versionsTmp[in].replace('.', '_'), m_versionsTmp[in+1].replace('.', '_'));
				if (result < 0) {
					String temp = m_versionsTmp[in];
			    	m_versionsTmp[ in ] = m_versionsTmp[in+1];
			    	m_versionsTmp[in+1] = temp;
				}
			}
		  }	
		}catch(Exception ex){
			FirmwareUpdateServerComponent.stackTrace(7, "fwuServerImpl::getAvailableVersions:" + 
					" unable to do versionComapre", ex);
		}
		return (m_versionsTmp);
	}

	/**
	 * Returns the PreRequisite.UpgradeToThisVersion and PreRequisite.DowngradeToThisVersion nodes
	 * of one version, upgrade first, skipping any that are absent. The result is null when the
	 * versions database cannot be produced and empty when the sysOID is unknown. Once the sysOID
	 * exists, the version entry must exist too, because its node is dereferenced without a check.
	 */
	public Vector getDependentImageNode(String deviceSysObjID, int ID, String firmwareVer) 
		throws RemoteException{
		PropertyDB versionsProprtyDb = null;
    	PropertyDB deviceProprtyDbNode = null;
    	PropertyDB deviceProprtyDbSubNode = null;
    	PropertyDB dependentImageNode = null;
		String deviceSysObjIDTmp = null;
		String[] m_versionsTmp = { "none"};
		Vector vecPropDbNode = new Vector();
		Vector versionKeyList = null;
		boolean found = false;
		
		deviceSysObjIDTmp = deviceSysObjID.replace('.','_');
		deviceSysObjID = deviceSysObjIDTmp.substring(1);
		FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::getDependentImageNode");
		// read versions propertydb
		try {
			versionsProprtyDb = getFwuVersionsPropertyDb(ID); 
			if(versionsProprtyDb == null){
				return (null);
			}
		} catch (RemoteException ex) {
			FirmwareUpdateServerComponent.trace(5, "fwuServerImpl::getDependentImageNode:unable " + 
					"to read Fwu Versions PropertyDb");
			FirmwareUpdateServerComponent.stackTrace(0, "fwuServerImpl::getDependentImageNode:unable " + 
					"to read Fwu Versions PropertyDb", ex);
			return (null);
		}

		found = versionsProprtyDb.existsKey(deviceSysObjID);
		
		if (found) {
			deviceProprtyDbNode = versionsProprtyDb.getSubkeyDB(deviceSysObjID);
    		firmwareVer = firmwareVer.replace('.','_'); 
    		deviceProprtyDbSubNode = deviceProprtyDbNode.getSubkeyDB(firmwareVer);	
			dependentImageNode = deviceProprtyDbSubNode.getSubkeyDB(new String ("PreRequisite.UpgradeToThisVersion"));	
			
			if (dependentImageNode != null) { //Upgrade
				vecPropDbNode.add(dependentImageNode);
    		}
			dependentImageNode = null;
			dependentImageNode = deviceProprtyDbSubNode.getSubkeyDB(new String ("PreRequisite.DowngradeToThisVersion"));	
			if (dependentImageNode != null) { //Downgrade
				vecPropDbNode.add(dependentImageNode);
    		}
		} 
		return (vecPropDbNode);

	}
	
	/**
	 * Builds the prerequisite vector read by the scanner: element 0 is the type, and the remaining
	 * elements are whichever of MinFirmwareVersion and MinBootROMVersion exist, in that order. It
	 * returns null for an unknown sysOID and an empty vector for a version without a PreRequisite
	 * node. A PreRequisite node holding neither value gives the one-element vector ["ANY"].
	 */
	public Vector getPreRequisiteFirmwareVersion(String sysObjID, int ID, String firmwareVer) {
		PropertyDB versionsPropertyDb = null;
		
		String deviceSysObjIDTmp = null;
		String deviceSysObjID = null;
		
		boolean found = false;
		Vector preRequisiteVer = null;
		
		deviceSysObjIDTmp = sysObjID.replace('.','_');
		deviceSysObjID = deviceSysObjIDTmp.substring(1);
		FirmwareUpdateServerComponent.trace(7, "fwuServerImpl::getPreRequisiteFirmwareVersion");
		
		
		
		// read versions propertydb
		try {
			versionsPropertyDb = getFwuVersionsPropertyDb(ID); 
		} catch (RemoteException ex) {
			FirmwareUpdateServerComponent.trace(5, "FirmwareUpdateServerComponent:remote exception ,"  +
					" getFwuVersionsPropertyDb");
			FirmwareUpdateServerComponent.stackTrace(0, "FirmwareUpdateServerComponent:remote exception ,"  +
					" getFwuVersionsPropertyDb", ex);
		}
		found = versionsPropertyDb.existsKey(deviceSysObjID);
		if (found) {
			preRequisiteVer = new Vector();
			PropertyDB deviceProprtyDbNode = versionsPropertyDb.getSubkeyDB(deviceSysObjID);
			String firmwareVerTmp = firmwareVer.replace('.','_'); 
			FirmwareUpdateServerComponent.trace(7, "frmVer:"+firmwareVerTmp);
			PropertyDB verPropertyDbNode = deviceProprtyDbNode.getSubkeyDB(firmwareVerTmp);
			PropertyDB preRequisiteDbNode =  verPropertyDbNode.getSubkeyDB(new String("PreRequisite"));
				
			if(preRequisiteDbNode != null){
				FirmwareUpdateServerComponent.trace(7, "preRequisiteDbNode:"+preRequisiteDbNode);
				String MinFirmwareVer = preRequisiteDbNode.getString(null, "MinFirmwareVersion");
				String MinBootROMVer = preRequisiteDbNode.getString(null, "MinBootROMVersion");
				
				String preReqTypeStr = "ANY";
				preRequisiteVer.add(preReqTypeStr); 
				// The type starts as ANY and is relabelled only when exactly one minimum was
				// found: FIRMWARE for a firmware minimum alone, BOOTROM for a boot ROM minimum
				// alone. With both present the size reaches 3 and ANY stays, even though
				// preReqType ends at 2.
				int preReqType = 3; //ANY 
				
				if(MinFirmwareVer!=null){
					FirmwareUpdateServerComponent.trace(7, "fwuServerImpl:getPreRequisiteFirmwareVersion"
							+":MinFirmwareVer:"+MinFirmwareVer);
					preRequisiteVer.add(MinFirmwareVer);
					preReqType = 1;
				}
				if(MinBootROMVer!=null){
					FirmwareUpdateServerComponent.trace(7, "fwuServerImpl:" +
							" getPreRequisiteFirmwareVersion:BootROMVersion: "+MinBootROMVer);
					preRequisiteVer.add(MinBootROMVer);
					preReqType = 2;	
				}
				if (preRequisiteVer.size() < 3) {
					if (preReqType == 1) { //firmware only
						preReqTypeStr = "FIRMWARE";
						preRequisiteVer.set(0, preReqTypeStr);
					}
					if (preReqType == 2) { //bootrom only
						preReqTypeStr = "BOOTROM";
						preRequisiteVer.set(0, preReqTypeStr);
					}
				}
			}
		}
		return preRequisiteVer;
	}
	
	
	 /* Returns the request Schedule Number
     * @param 	int num of Schedules
     * @return  long schedule Number number
	 */
	public long getNextScheduleNumber(int m_numNewSchedule) {
		// returns the last Schedule Number that has been allocated 
		// we need to add the num of Schedules and then
		// set the next available number 
		 long nextNum = FirmwareUpdateServerComponent.FwupropDb.getLong(null, "NEXT_DEVICE_NUMBER", 1);
		 // Hands out a block of consecutive numbers: the stored counter (default 1) is returned,
		 // advanced by the requested count and written back with FwupropDb. For example, a stored
		 // value of 5 and a request for 3 returns 5 and stores 8, so the next caller starts at 8.
		 // A failed store is only traced, so the in-memory counter still advances.
		 FirmwareUpdateServerComponent.FwupropDb.setLong(null, "NEXT_DEVICE_NUMBER", nextNum + m_numNewSchedule);
		 try {
			 FirmwareUpdateServerComponent.FwupropDb.store(true);
		 } catch (IOException ex){ 
			 FirmwareUpdateServerComponent.stackTrace(0, "getNextScheduleNumber: "
					 , ex);
		 }
		 
		 return ( nextNum );
	}

	 /* Returns the currently set Schedules
     * @return 	PropertyDB fwu Schedules
	 */
	 public PropertyDB getFwuSchedules()
	 {
		 // The schedule subtree is returned immediately, with statuses as currently stored.
		 // FwuStatusReporter then asks each agent for fresh status in the background, and its send
		 // failures arrive later as FwuEvents events.
		 PropertyDB fwuSchedule = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
		 FwuStatusReporter fsr = new FwuStatusReporter();
		 fsr.start();
		 
		 return fwuSchedule;
	 }
	 
 	/**
 	 * Background pass over every schedule that sends a FirmwareUpdate message of type 9 with the
 	 * schedule name to the device's agent, without waiting for a reply. Schedules whose address no
 	 * longer maps to a device are skipped. When sending fails, the schedule's STATUS becomes
 	 * Unknown in memory and an FwuEvents event with ID 2 carries that schedule; the change is not
 	 * stored to disk here.
 	 */
 	private class FwuStatusReporter extends Thread {
 		public FwuStatusReporter(){
 			
 		}
 		public void run() {
 			PropertyDB fwuSchedule = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
 			String ipAddress;
			String ScheduleName;
 		 	Vector scheduleVector = fwuSchedule.getSubkeys(null);
 		 	for (Iterator i = scheduleVector.iterator(); i.hasNext();) {
 		 		ScheduleName = (String)i.next();
 		 		PropertyDB schdDB= fwuSchedule.getSubkeyDB(ScheduleName);
 		 		schdDB.getString(null, "STATUS");
 		 		ipAddress=schdDB.getString(null, "DEVICE_IP_ADDRESS");
       		
 		 		InterconnectDevice ic_device=InterconnectDevice.getInterconnectDeviceByIpAddress(ipAddress);
 		 		if(ic_device == null){
 		 			continue;
 		 		}
 		 		long lDomainID = ic_device.getAgentAddress();
 		 		DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher();
              
 		 		Object[] payload = new Object[1];
 		 		payload[0] = ScheduleName;			
 		 		Msg msg = new Msg(new DAddr(0), new DAddr(lDomainID),
 		 				"FirmwareUpdate", 9, payload);
 		 		try {
 		 			dispatcher.postMsg(msg);
        		
 		 			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + 
        					"FwuStatusRepory  " + ": AgentID : " + lDomainID );
 		 		} catch (TornadoXportException ex) {
 		 			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + 
 		 					"Error in FwuStatusReporter " + " : Agent ID  : " + lDomainID);	
 		 			schdDB.setString(null, "STATUS", "Unknown");
 		 			LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
 		 			les.postEvent(new SEvent("FwuEvents",
 		 					2L, schdDB));
	            	
                
 		 		}
 		 	}   
 		}
 	}
 
	 	/* write the user selected schedule to the propertyDB
	     * @param 	PropertyDB m_propertyDB
	     * @return  boolean for success or fail
		 */
 	
 	public boolean writeToFwuPropertyDB(PropertyDB m_propertyDB) {
		boolean isOK = true;
		// The schedule is added directly under the root of FwupropDb, not under Schedule. The
		// FwuEvents event with ID 4 is posted even when storing fails, and only the return value
		// reports that failure.
		FirmwareUpdateServerComponent.FwupropDb.addSubkey(m_propertyDB);
		try {
			FirmwareUpdateServerComponent.FwupropDb.store(true);
		} catch (IOException ex){ isOK = false;}
		
		LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
		les.postEvent(new SEvent("FwuEvents", 4L, m_propertyDB));
	    
        return ( isOK ) ;
	}
 	
 	/**
 	 * Each schedule is offered to its agent first and kept in the Schedule subtree only if the
 	 * send succeeded; the subtree is then re-added to the root and the whole database stored. The
 	 * return value reflects only the store, so refused schedules show up only through the error
 	 * events that TransferScheduleToAgent posts.
 	 */
 	public boolean writeToFwuPropertyDB(Vector newSchedules) {
		boolean isOK = true;
		boolean isTransfer = false;
		PropertyDB m_propertyDB = null;
		PropertyDB m_scheduleDB = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
		for (Iterator i = newSchedules.iterator(); i.hasNext();) {
			m_propertyDB = (PropertyDB)i.next();
			if(TransferScheduleToAgent(m_propertyDB)){
				m_scheduleDB.addSubkey(m_propertyDB);
				isTransfer = true;
			}
		}
		try {
			FirmwareUpdateServerComponent.FwupropDb.addSubkey(m_scheduleDB);
			FirmwareUpdateServerComponent.FwupropDb.store(true);
		} catch (IOException ex){ isOK = false;}
		//only if something was successfully scheduled 
		if(isTransfer == true){
			LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
			// One event with ID 4 is posted for the batch, and it carries the last schedule of the
			// vector, whether or not that one was transferred.
			les.postEvent(new SEvent("FwuEvents", 4L, m_propertyDB));
		}
        return ( isOK ) ;
	} 	 
	    
	 /* update user selected schedule with File Dispatcher
	  * @param 	String scheduleName
	 */
 	 	
	 public void FwuUpdateSchedule(String scheduleName) throws RemoteException {
		FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::FwuUpdateSchedule scheduleName " + scheduleName);
		getNewSchedule(scheduleName);
	}
	
	
	 /* update user selected schedule with File Dispatcher
	  * @param 	Vector ScheduleName
	 */
	 
	public void FwuUpdateSchedules(Vector scheduleNames) throws RemoteException {
			String scheduleName = null;
			// Each named schedule is queued through getNewSchedule in order, and the transfer
			// entries are cleared only after all of them have been queued; FwuUpdateSchedule does
			// not do that cleanup.
			for (Iterator i = scheduleNames.iterator(); i.hasNext();) {
				scheduleName = (String)i.next();
		    	getNewSchedule(scheduleName);
			}
			//Remove all the transfer entries after we request download
			FirmwareUpdateServerComponent.CleanUpTransferEntries();
	}

	
	 /* Tranfer a Schedule to agent
	  * @param 	PropertyDB newSchedule
	 */
	public boolean TransferScheduleToAgent(PropertyDB newSchedule){
		// Success means only that the message of type 3, carrying the DevID and the whole
		// schedule, was posted; no reply is awaited. A send failure posts an error event naming
		// the device address and returns false. The address must map to a known device, since its
		// agent address is read without a null check.
		final int fwtransfersched = 3;
		boolean bSuccess = true;
		String ipAddress = newSchedule.getString(null, "DEVICE_IP_ADDRESS");				
		InterconnectDevice ic_device = InterconnectDevice.getInterconnectDeviceByIpAddress(ipAddress);
    	long lDomainID = ic_device.getAgentAddress();
    	DevID devid = RemoteDevClass.getDevID(ic_device);
    	DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher(); 
		Object[] payload = new Object[2];
		payload[0] =  devid;
		payload[1] =  newSchedule;			
		Msg msg = new Msg(new DAddr(0), new DAddr(lDomainID),
				"FirmwareUpdate", fwtransfersched, payload);
		try {
			dispatcher.postMsg(msg);
			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + 
					"value in Trasfering Schedule to Agent: " + newSchedule + " : Agent ID  : " + lDomainID);
		} catch (TornadoXportException ex) {
			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + 
					"Error in Trasfering Schedule to Agent: "
					+ newSchedule+ " : Agent ID  : " + lDomainID);
			bSuccess = false;
		}
		if(bSuccess == false) {
			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + "Post Error Event");
			LocalEventServer svr =  FirmwareUpdateServerComponent.getEventServer();
			SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY, FirmwareUpdateServerComponent.ERROR_EVENT,"Could not Add Schedule for  " +
					ipAddress+ " " + "as Agent is down " + " " );
			svr.postEvent(se);
		}
		return ( bSuccess );		
	}
	 
	
	 /* Remove a Schedule from a agen
	  * @param 	PropertyDB scheduleDB
	 */
	
	public boolean RemoveScheduleFromAgent(PropertyDB scheduleDB){
		// Unlike the transfer, removal waits for the agent: a message of type 7 carries the
		// schedule name and device address, and the agent's Boolean reply becomes the result. A
		// ReplyError category leaves the result true, while a transport failure or a remote error
		// rethrown by getResponse makes it false.
		final int fwdeleteSchedule = 7;
		boolean bSuccess = true;
		FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + 
				"deleteSchedule value in Trasfering Schedule to Agent: " + scheduleDB );
		InterconnectDevice ic_device = InterconnectDevice.getInterconnectDeviceByIpAddress(scheduleDB.getString(null, "DEVICE_IP_ADDRESS"));
    	long lDomainID = ic_device.getAgentAddress();
    	
    	DispatcherIF dispatcher = FirmwareUpdateServerComponent.getDispatcher();
        
		Object[] payload = new Object[2];
		payload[0] =  scheduleDB.getDBName();
		payload[1] =  ic_device.getIpAddress();
		Msg msg = new Msg(new DAddr(0), new com.hp.nis.tornado.txport.DAddr(lDomainID),
				"FirmwareUpdate", fwdeleteSchedule, payload);
		try {
			long response_timeout =
				TimeoutCalculator.getAgentResponseTimeout(lDomainID);

			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " +  
					"RemoveScheduleFromAgent  " + ": AgentID : " + lDomainID +
					" Timeout : " + response_timeout);
			Msg respMsg = dispatcher.postAndWait(msg, response_timeout);
			if (!respMsg.getCategory().equals("ReplyError")) {
				Boolean Status = (Boolean)getResponse(respMsg);
				bSuccess = Status;
			}
			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " +  
					"deleteSchedule value in Trasfering Schedule to Agent: " + scheduleDB + 
					" : Agent ID  : " + lDomainID);
		} catch (TornadoXportException ex) {
			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl:: " + 
					"Error in Trasfering Schedule to Agent: "
					+ scheduleDB+ " : Agent ID  : " + lDomainID);
			bSuccess = false;
		}
		return ( bSuccess );		
	}
	
	/**
	 * Unpacks the agent's reply payload: element 0 is the result, element 1 an Integer error code
	 * and element 2 a Throwable. A TornadoXportException, with that Throwable as its cause, is
	 * thrown only when the code is non-zero and the Throwable is non-null. Otherwise element 0 is
	 * returned, even when the code is non-zero.
	 */
	private Object getResponse(Msg msg) throws TornadoXportException {

        Object resp = null;
        

        Object[] resultArray = (Object[])msg.getPayload();
        
        resp = resultArray[0];
        
        int errorCode = ((Integer)resultArray[1]).intValue();
        Throwable t = (Throwable)resultArray[2];
         
        if (errorCode != 0 && t != null) {
            TornadoXportException e = new TornadoXportException("Exception in remote code");
            e.initCause(t);
            throw e;
        }
        return resp;
    }
	
	 /* delete user selected schedule
 	  * @param 	String Schedule name
 	 */
	public boolean deleteFwuUpdateSchedule(String scheduleName) throws RemoteException{
		String status = null;
		boolean isOK = true;
		PropertyDB m_SchedulepropDb = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
		// A schedule marked Updating, compared without regard to case, is refused and left in
		// place. Any other status, including the WAITING default for a missing STATUS, goes to the
		// agent first. The local entry is removed and stored only after the agent agrees, and the
		// FwuEvents event with ID 8 is posted only when both steps succeed.
		status = m_SchedulepropDb.getString(scheduleName, "STATUS", "WAITING");
		PropertyDB scheduleDB = m_SchedulepropDb.getSubkeyDB(scheduleName);
		if (status.compareToIgnoreCase("Updating") == 0) {
			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::" +  
					" Schedule might have started ................. ");
			isOK = false;
		} else {
		// update status in gui once everything is done
			isOK = RemoveScheduleFromAgent(scheduleDB);
			if(isOK) {
				m_SchedulepropDb.removeSubkey(scheduleName);
				try {
					FirmwareUpdateServerComponent.FwupropDb.store(true);
				} catch (IOException ex) {isOK = false;}
			}
			if(isOK){
				LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
				les.postEvent(new SEvent("FwuEvents", 8L, scheduleDB));
	        }
		}
		return isOK;
	}
	 

	 /* delete user selected schedule based on the DeviceIP passed
 	  * @param 	String DeviceIP
 	  * Boolean True on Success or False on failure
 	  * 
 	 */
	public boolean deleteFwuUpdateScheduleByIp(String DeviceIP) throws RemoteException{
		String ScheduleName;
		boolean isOK = true;
		PropertyDB fwuSchedule = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
		ScheduleName = findNode(fwuSchedule,DeviceIP);
		FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::deleteFwuUpdateScheduleByIp " +  
				"DeviceIP: " + DeviceIP + " fwuSchedule: " + fwuSchedule);
		// With no matching IP, findNode returns "none", and unless a schedule has that name,
		// scheduleDB is null and false is returned.
		PropertyDB scheduleDB= fwuSchedule.getSubkeyDB(ScheduleName);
		if (scheduleDB == null) return false;
        // Deletion goes through deleteFwuUpdateSchedule, so the Updating guard and the agent round
        // trip apply here as well.
        isOK = deleteFwuUpdateSchedule(scheduleDB.getDBName());	
        return isOK;
	}	
	
	 /* get the propertyDB object from the image .prp file
 	  * @param 	int ID (all/single vendor)
     * @return 	PropertyDB of all the versions for all the vendors 
 	 */
	public PropertyDB getFwuVersionsPropertyDb(int ID) 
		throws RemoteException{

		PropertyDB versionsPropertDb = null;
		
		// ID 0 reloads the vendor file plus any .ver overlays and publishes the result on the
		// server component. Both branches then return the merge of galsatix_firmware.prp with
		// custom.prp, so the overlay does not appear in the returned database.
		if( ID == 0){						// all vendors
			File versionsFile = new File("./data/download/galsatix_firmware.prp");
			try{
			PropertyDB versionsPropertDbTmp = new PropertyDB(versionsFile);
			versionsPropertDb = loadSpecialImageFiles(versionsPropertDbTmp);
			}catch(IOException io){
				FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::" +  
						"getFwuVersionsPropertyDb  IOException=" + io);
				FirmwareUpdateServerComponent.stackTrace(0, "fwuServerImpl::" +  
						"getFwuVersionsPropertyDb  IOException=", io);
			}
			FirmwareUpdateServerComponent.versionsPropertDb = versionsPropertDb;
			System.out.println("MERGED DB"+mergePRPFiles());
			return mergePRPFiles();
		}
		else{
			System.out.println("Inside Else in getFwuVersionsPropertyDb");
			return mergePRPFiles();
		}
		
	}
	/**
	 * Groups firmware by device class rather than sysOID. Each class name from DevMap, with spaces
	 * and dots turned into hyphens, gets a Firmwares list and a matching PackageList, both
	 * comma-separated and newest first. Several sysOIDs can share one class, and later lists are
	 * then appended after the existing ones. Any exception yields an empty Firmware_selection
	 * database.
	 */
	public PropertyDB getModelsFirmware() throws RemoteException{
		FirmwareUpdateServerComponent.trace(5, "Executing getModelsFirmware.............");
		try{
		PropertyDB modelFirmPropertyDB = new PropertyDB("Firmware_selection");
		PropertyDB fwuVersionDB = getFwuVersionsPropertyDb(0);
		Iterator sysOidList = fwuVersionDB.getSubkeys(null).iterator();
		String strSysOID;
		FirmwareUpdateServerComponent.trace(5, "Executing get ..... ");
		while( sysOidList.hasNext() ) {
			strSysOID = ((String)sysOidList.next()).replace("_",".");
			// DevMap expects the dotted sysOID with a leading dot, while the versions database
			// uses the underscore key, so the key is converted both ways here. SysOIDs that DevMap
			// does not know are left out.
			String strClass = com.hp.nis.doloader.DevMap.getProperty("."+strSysOID, "class");
			if( strClass == null ) continue;
			strClass = strClass.replace(" ","-");
			strClass = strClass.replace(".","-");
			if( strClass != null ){
				PropertyDB firmwareListDB = fwuVersionDB.getSubkeyDB(strSysOID.replace(".","_"));
				String[] firmwareVersions =	getAvailableVersions("."+strSysOID, 1);
				Iterator firmwareList = firmwareListDB.getSubkeys(null).iterator();
				String strFirmwareVersions = new String();
				String strPackageList = new String();
				// Walking from the end gives newest to oldest, since getAvailableVersions sorts
				// oldest first. For example, the sorted list {"1.5","2.0"} gives "2.0,1.5,".
				for( int nVersionCount = firmwareVersions.length - 1 ; nVersionCount >= 0 ; nVersionCount-- ) {
					String strFirmwareVersion = firmwareVersions[nVersionCount].replace(".", "_");
					String strPackageName = firmwareListDB.getString(strFirmwareVersion, "PackageFileName", "unknown");
					strFirmwareVersions = strFirmwareVersions.concat(firmwareVersions[nVersionCount]).concat(",");
					strPackageList = strPackageList.concat(strPackageName).concat(",");
				}
				PropertyDB classDB = null;
				String strExistingFirmwares = new String("none");
				String strExistingpackageList = new String("unknown");
				if( modelFirmPropertyDB.existsKey(strClass) ){
					classDB = modelFirmPropertyDB.getSubkeyDB(strClass);
					strExistingFirmwares = classDB.getString(null, "Firmwares");
					strExistingpackageList = classDB.getString(null, "PackageList");
					// When the class already lists this sysOID's oldest version, the sysOID is
					// skipped. indexOf is a plain substring test, so "1.5" also matches inside
					// "11.5".
					int index = strExistingFirmwares.indexOf(firmwareVersions[0]);
					if( index != -1 ){
						continue;
					}
					else{
						strFirmwareVersions = strExistingFirmwares.concat( ","+strFirmwareVersions );
						strPackageList = strExistingpackageList.concat( ","+strPackageList );
						FirmwareUpdateServerComponent.trace(8, "concatetnaded firmwerelist "+classDB.toString());
					}
				}
				else{
					classDB = new PropertyDB(strClass);
				}
				// The trailing comma left by the loop is cut off. For example, versions 1.5 and
				// 2.0 with packages a.zip and b.zip give Firmwares "2.0,1.5" and PackageList
				// "b.zip,a.zip".
				classDB.setString(null, "Firmwares", strFirmwareVersions.substring(0,strFirmwareVersions.length()-1));
				classDB.setString(null, "PackageList", strPackageList.substring(0,strPackageList.length()-1));
				modelFirmPropertyDB.addSubkey(classDB);
			}
		}
		return modelFirmPropertyDB;
		}catch(Exception e){
			FirmwareUpdateServerComponent.trace(5, "Error : "+e);
			return new PropertyDB("Firmware_selection");
		}
	}
	
	/**
	 * Returns a map from each version key, in underscore form, to its PackageFileName, covering
	 * every sysOID in the versions database that DevMap knows. A version key shared by two sysOIDs
	 * keeps the package of the one read last. As a side effect, the per-class Firmwares and
	 * PackageList lists are written to a file named modelfirmware in the working directory. Any
	 * exception returns null.
	 */
	public HashMap getFirmwarePackage() throws RemoteException{
		FirmwareUpdateServerComponent.trace(5, "PackageName from HashMap;");
		try{
			HashMap firmPackage = new HashMap();
			PropertyDB modelFirmPropertyDB = new PropertyDB("Firmware_selection");
			PropertyDB fwuVersionDB = getFwuVersionsPropertyDb(0);
			Iterator sysOidList = fwuVersionDB.getSubkeys(null).iterator();
			String strSysOID;
			FirmwareUpdateServerComponent.trace(5, "Executing get ..... ");
			while( sysOidList.hasNext() ) {
				strSysOID = ((String)sysOidList.next()).replace("_",".");
				String strClass = com.hp.nis.doloader.DevMap.getProperty("."+strSysOID, "class");
				// A sysOID missing from DevMap is skipped before the class name is
				// rewritten.
				if( strClass == null ) continue;
				// Class names here use underscores for spaces and keep their dots, unlike
				// getModelsFirmware. Versions stay in database order, and a later sysOID of the
				// same class overwrites the lists instead of extending them.
				strClass = strClass.replace(" ","_");
				FirmwareUpdateServerComponent.trace(5, "Sysoid : "+strSysOID);
				FirmwareUpdateServerComponent.trace(5, "Sysoid : "+strSysOID+"class : "+strClass);
				if( strClass != null ){
					PropertyDB firmwareListDB = fwuVersionDB.getSubkeyDB(strSysOID.replace(".","_"));
					Iterator firmwareList = firmwareListDB.getSubkeys(null).iterator();
					String strFirmwareVersions = new String();
					String strPackageList = new String();
					while( firmwareList.hasNext() ) {
						String strFirmwareVersion = (String)firmwareList.next();
						String strPackageName = firmwareListDB.getString(strFirmwareVersion, "PackageFileName", "unknown");
						FirmwareUpdateServerComponent.trace(5, " Firmwar : "+strFirmwareVersion+" PackageName : "+strPackageName);
						strFirmwareVersions = strFirmwareVersions.concat(strFirmwareVersion).concat(",");
						strPackageList = strPackageList.concat(strPackageName).concat(",");
						firmPackage.put(strFirmwareVersion, strPackageName);
					}
					PropertyDB classDB = null;
					if( modelFirmPropertyDB.existsKey(strClass) ){
						classDB = modelFirmPropertyDB.getSubkeyDB(strClass);
					}
					else{
						classDB = new PropertyDB(strClass);
					}
					classDB.setString(null, "Firmwares", strFirmwareVersions.substring(0,strFirmwareVersions.length()-1));
					classDB.setString(null, "PackageList", strPackageList.substring(0,strPackageList.length()-1));
					modelFirmPropertyDB.addSubkey(classDB);
					FirmwareUpdateServerComponent.trace(5, "temp models : "+classDB.toString());
				}
			}
			modelFirmPropertyDB.store(new File("modelfirmware"), true);
			return firmPackage;
			}catch(Exception e){
				FirmwareUpdateServerComponent.trace(5, "Error : "+e);
				FirmwareUpdateServerComponent.stackTrace(5, "Error : ",e);
				return null;
			}
	}
	
	 /* This function allows us to have a .ver file
        */
	public PropertyDB loadSpecialImageFiles(PropertyDB OrgVerPropertyDB){
		// Overlays every .ver file in ./data/download onto the given database and returns that
		// same object, changed in place. For a sysOID already present, each version node in the
		// overlay is added under the existing node; an unknown sysOID is added whole. Files that
		// fail to parse are skipped.
		PropertyDB VerFilePropertyDB = null;
		File dir = new File("./data/download");
		File[] files = dir.listFiles();
		FilenameFilter filter = new FilenameFilter(){
			public boolean accept(File dir, String name){
				return name.endsWith(".ver");
			}
		};
		files = dir.listFiles(filter);
		
		for(int loop=0;loop<files.length;loop++){
			File VerFile = new File(files[loop].toString());
			try{
				VerFilePropertyDB  = new PropertyDB(VerFile);
			}catch(IOException ex){ continue; };
			
			Vector v = new Vector();
			v = VerFilePropertyDB.getSubkeys(null);
			String deviceSysObjId;
			String NewVersionName;
			for (Iterator i = v.iterator(); i.hasNext();){
				deviceSysObjId = (String)i.next();
				if(OrgVerPropertyDB.existsKey(deviceSysObjId)){				//check for device
					PropertyDB VerFileSysObjIdPropertyDB = VerFilePropertyDB.getSubkeyDB(deviceSysObjId);
					PropertyDB OrgVerSysObjIdPropertyDB = OrgVerPropertyDB.getSubkeyDB(deviceSysObjId);
					Vector v2 = new Vector();
					v2 = VerFileSysObjIdPropertyDB.getSubkeys(null);
					for (Iterator i2 = v2.iterator(); i2.hasNext();){
						NewVersionName = (String)i2.next();
						OrgVerSysObjIdPropertyDB.addSubkey( VerFileSysObjIdPropertyDB.getSubkeyDB(NewVersionName));
					}
				}
				else{
					OrgVerPropertyDB.addSubkey(VerFilePropertyDB.getSubkeyDB(deviceSysObjId));
				}
			}
		}
		return OrgVerPropertyDB;
	}
	

  	/**
    	* Removes the event listeners and releases the server component.
      */
    	public void shutdown() {
		FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::shutdown()");
 	
    		// The null checks mean a second shutdown call removes nothing more.
    		if(m_devListener != null) {
    			m_evSvr.removeServerListener("FwuEvents", m_devListener);
    			m_devListener = null;
    		}	
    		if(m_FwuUpdateEventListener != null) {
    				m_evSvr.removeServerListener("FwuEvents", m_FwuUpdateEventListener);
    			    m_FwuUpdateEventListener = null;
    			}
    		m_serverComp = null;
    	}
	
	   	 /* Queue the image download and the transfer to the agent
		* for a selected schedule
	  	* @param 	String Schedule Name
	 	*/
	public void getNewSchedule(String scheduleName){
		FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::getNewSchedule scheduleName " + scheduleName);
			// get PropertyDB stored on propertyDB file
			PropertyDB m_FwupropDb =  FirmwareUpdateServerComponent.FwupropDb;
			// Queues work for one schedule: the package is fetched and extracted once per package
			// name, and a FileDispatcher sends it to the schedule's agent. A schedule missing from
			// the Schedule subtree, for instance because its transfer to the agent failed, is only
			// traced.
			PropertyDB m_SchedulepropDb = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
			String subKeyName = scheduleName; 
			PropertyDB subkey = m_SchedulepropDb.getSubkeyDB(subKeyName);
        
			if(subkey != null){
				String packageFileName = m_SchedulepropDb.getString(subKeyName, "PACKAGE_FILE_NAME");
			
				String DeviceIP = m_SchedulepropDb.getString(subKeyName, "DEVICE_IP_ADDRESS");
				String versionFileName = m_SchedulepropDb.getString(subKeyName, "FILENAME");
		
				// set m_imgFTData Properties
				SWUFTData m_imgFTData = new SWUFTData();
	 			m_imgFTData.setRemoteFileDir(FirmwareUpdateServerComponent.remoteFTPDirectory);
	 			m_imgFTData.setRemoteFileName(packageFileName);	
	 			m_imgFTData.setRemoteUrl(FirmwareUpdateServerComponent.remoteFTPServer);
	 			m_imgFTData.setLocalFileDir("./data/download/");
	 			m_imgFTData.setLocalFileName(packageFileName);
				InterconnectDevice ic_device=InterconnectDevice.getInterconnectDeviceByIpAddress(DeviceIP);
        		long AgentAddress = ic_device.getAgentAddress();
        		// A mutex registered for a package name marks a download already in hand, and each
        		// FileDispatcher receives the same mutex as the extraction work for its package.
        		MtxEvent mtx = FirmwareUpdateServerComponent.getAssociatedMutex(packageFileName);
        		// Transfers are tracked per package and agent, e.g. "img.zip:42" for package
        		// img.zip and agent address 42. One package can therefore go to many agents, but
        		// only once to each while its entry is active.
        		String uniqueString = packageFileName + ":" + AgentAddress;
        		FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::" + 
        			"  constructing unique Transfer String  : " + uniqueString);
        
        		if( mtx == null){
        			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::" + 
        					"  file is not present in active download Map : " + packageFileName);
        			// First request for this package: a new mutex is created, extraction is queued
        			// on extractThread, and the mutex is registered in the download map. The
        			// transfer key is recorded before the FileDispatcher is queued.
        			mtx = new MtxEvent(true,false);
        			FirmwareUpdateServerComponent.extractThread.addWork(new
					getFirmwareImagePackage(m_imgFTData,versionFileName,mtx));
        			FirmwareUpdateServerComponent.addToDownloadMap(packageFileName,mtx);
        			FirmwareUpdateServerComponent.addToTransferVector(uniqueString);
        			FirmwareUpdateServerComponent.transferThread.addWork(new
        					FileDispatcher(packageFileName, AgentAddress,mtx));
        		} else {
        			FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::" + 
        					"  file is  present in active download Map: " + packageFileName);
        			// A later request for a package already in the download map skips extraction
        			// and queues a transfer only when that package and agent pair is not already
        			// active.
        			if (!FirmwareUpdateServerComponent.isTransferActive(uniqueString)) {
                			FirmwareUpdateServerComponent.addToTransferVector(uniqueString);
                			FirmwareUpdateServerComponent.transferThread.addWork(new
                					FileDispatcher(packageFileName, AgentAddress,mtx));
        			}
        		}
        	} else {
        		FirmwareUpdateServerComponent.trace(8, "fwuServerImpl::" + 
        				"  Schedule might not have been added as agent status was down ");
        	}
	}
	
	/**
	 * Reacts only to FwuEvents events with ID 16, by starting a firmware-file download; every
	 * other event on the channel is ignored.
	 */
	class DownloadRequestListener extends LocalEventListener {
        private String m_uniqueID;

        public DownloadRequestListener() {
        }
  	
        public void processEvent(SEvent e){
	        if(e.getID() == 16L){
        	        download_Galsatix_firmwareFile();                
        	}
	
        }
	}

	/**
	 * Adapter that forwards the TracerIF calls to the component's static tracer, captured once at
	 * construction.
	 */
	private class fwuTracer implements TracerIF {

		private Tracer m_tracer;

        public fwuTracer() {
            m_tracer = FirmwareUpdateServerComponent.s_tracer;
        }
  	
        /**
        * @see com.hp.nis.doloader.TracerIF#trace(int, java.lang.String)
        */
        public void trace(int severity, String content) {
	        m_tracer.trace(severity, content);
        }

      	/**
       	* @see com.hp.nis.doloader.TracerIF#stackTrace(int, java.lang.String, java.lang.Throwable)
	 	*/
        public void stackTrace (int severity, String msg, Throwable t) {
                m_tracer.stackTrace(severity, msg, t);
        }
	}
	
	/**
	 * Formats a device as its DNS name followed by its IP address in parentheses.
	 */
	public static String getFriendlyName(CoreDevice dev) {
    	
        return dev.getDNSName() + " (" +  dev.getIpAddress() +")";
    }
	
    
    /**
     * Compares two underscore-separated versions and returns 1 when DeviceVersion is higher, 0
     * when both are equal and -1 otherwise, so a negative answer means str1 is the newer one. Each
     * side is reduced to up to three integers according to its token count, then compared part by
     * part. For example, versionCompare("1_5","2_0") parses 1,5,0 against 2,0,0 and returns 1.
     */
    public static int versionCompare(String str1, String DeviceVersion) {
 	   int result=0;
 	   String st1_P1= null; //V. 0 . 0
 	   String st1_P2= null; //0 . 3 . 0
 	   String st1_P3= null; //0 . 6 . 8
 	   String DeviceVersion_P1=null;
 	   String DeviceVersion_P2=null;
 	   String DeviceVersion_P3=null;
 	   int i_st1_P1=0;
 	   int i_st1_P2=0;
 	   int i_st1_P3=0;
 	   int i_DeviceVersion_P1=0;
 	   int i_DeviceVersion_P2=0;
 	   int i_DeviceVersion_P3=0;
 	   
 	   str1.trim();
 	   DeviceVersion.trim();
 	   
 	   // An empty device version counts as lower than anything, so the result is -1 without
 	   // parsing str1.
 	   if(DeviceVersion.length() == 0 || DeviceVersion == null) {
 		   return -1;
 	   }
 		   
 	   //for st1
 	   StringTokenizer st1 = new StringTokenizer(str1,"_");
 	   StringTokenizer st2 = new StringTokenizer(DeviceVersion,"_");

 	   String skip = "";
 	   // Two tokens give major and minor with no third part. Three tokens keep all three only when
 	   // the first is a letter followed by digits, as in "V0_03_08", which gives 0,3,8; otherwise
 	   // the first token is dropped, so "0_03_08" gives 3,8 with no third part. Four tokens always
 	   // drop the first and use the next three. Any other count leaves the parts null, and they
 	   // then become 0.
 	   switch (st1.countTokens()) {
 	   case 2:
 		   st1_P1 = parseNonDigitChars((String)st1.nextElement()); 
 		   st1_P2 = parseNonDigitChars((String)st1.nextElement());
 		   st1_P3 = null; 		   
 		   break;
 	   case 3: 
 		   skip = (String)st1.nextElement();
 		   if(skip.matches("\\p{Alpha}\\p{Digit}+")) { // V0_03_08
 			   st1_P1 = parseNonDigitChars(skip);
 			   st1_P2 = parseNonDigitChars((String)st1.nextElement());
 			   st1_P3 = parseNonDigitChars((String)st1.nextElement());
 		   } else {
 			   st1_P1 = parseNonDigitChars((String)st1.nextElement()); // 0_03_08
 			   st1_P2 = parseNonDigitChars((String)st1.nextElement());
 			   st1_P3 = null;
 		   }
 		   break;
 	   case 4: // srcStr is V02_00_03SW 
 		   skip = (String)st1.nextElement();
 		   st1_P1 = parseNonDigitChars((String)st1.nextElement());
 		   st1_P2 = parseNonDigitChars((String)st1.nextElement());
 		   st1_P3 = parseNonDigitChars((String)st1.nextElement());
 		   break;
 	   default:
 		   FirmwareUpdateServerComponent.trace(0,"versionCompare " +
 		   		"str1: " +  str1 + " need to add code for handling this "); 
 	   }
 	   // Integer.parseInt rejects null with a NumberFormatException, so a missing part becomes 0;
 	   // a missing third part is skipped and stays 0.
 	   try {
 		   i_st1_P1 = Integer.parseInt(st1_P1);
 	   }catch (NumberFormatException ex) { 
		   i_st1_P1 = 0;
 	   }
 	   
 	   try {
 		   i_st1_P2 = Integer.parseInt(st1_P2);
 	   } catch (NumberFormatException ex) { 
		   i_st1_P2 = 0;
 	   }
 	   try {
 		   if ( st1_P3 != null)
 			   i_st1_P3 = Integer.parseInt(st1_P3);
 	   } catch (NumberFormatException ex) { 
		   i_st1_P3 = 0;
 	   }
 	   
 	   //For second string DeviceVersion
 	   switch (st2.countTokens()) {
 	   case 2:
 		   DeviceVersion_P1 = parseNonDigitChars((String)st2.nextElement());
 		   DeviceVersion_P2 = parseNonDigitChars((String)st2.nextElement());
 		   DeviceVersion_P3 = null; 
 		   break;
 	   case 3:
 		   skip = (String)st2.nextElement();
 		   if(skip.matches("\\p{Alpha}\\p{Digit}+")) { // V0_03_08
 			   DeviceVersion_P1 = parseNonDigitChars(skip);
 			   DeviceVersion_P2 = parseNonDigitChars((String)st2.nextElement());
 			   DeviceVersion_P3 = parseNonDigitChars((String)st2.nextElement());
 		   } else {
 			   DeviceVersion_P1 = parseNonDigitChars((String)st2.nextElement());
 			   DeviceVersion_P2 = parseNonDigitChars((String)st2.nextElement());
 			   DeviceVersion_P3 = null;
 		   }
 		   break;
 	   case 4: // srcStr is V02_00_03SW 
 		   skip = (String)st2.nextElement();
 		   DeviceVersion_P1 = parseNonDigitChars((String)st2.nextElement());
 		   DeviceVersion_P2 = parseNonDigitChars((String)st2.nextElement());
 		   DeviceVersion_P3 = parseNonDigitChars((String)st2.nextElement());
 		   break;
 	   default:
 		   FirmwareUpdateServerComponent.trace(0,"versionCompare " +
 		   		"str1: " +  DeviceVersion + " need to add code for handling this ");
 	   }	   
 		   
 	   try {
 		   i_DeviceVersion_P1 = Integer.parseInt(DeviceVersion_P1);
 	   }catch (NumberFormatException ex) { 
		   i_DeviceVersion_P1 = 0;
 	   }
 	   try {
 		   i_DeviceVersion_P2 = Integer.parseInt(DeviceVersion_P2);
 	   } catch (NumberFormatException ex) { 
		   i_DeviceVersion_P2 = 0;
 	   }
 	   try {
 		   if ( DeviceVersion_P3 != null)
 			   i_DeviceVersion_P3 = Integer.parseInt(DeviceVersion_P3);
 	   } catch (NumberFormatException ex) { 
		   i_DeviceVersion_P3 = 0;
 	   }
 	   
 	  // Parts are compared in order of significance. DeviceVersion wins with 1 as soon as it is
 	  // higher at the first differing part. Equal parts throughout give 0, and str1 being higher
 	  // at the first differing part gives -1.
 	  if(i_DeviceVersion_P1 > i_st1_P1) {
 		 FirmwareUpdateServerComponent.trace(0, "i_DeviceVersion_P1 > i_st1_P1");
 		  result = 1; 
 	   } else if((i_DeviceVersion_P1 == i_st1_P1) && (i_DeviceVersion_P2 > i_st1_P2)) {
 		  result = 1; 
 	   } else if((i_DeviceVersion_P1 == i_st1_P1) && (i_DeviceVersion_P2 == i_st1_P2) && (i_DeviceVersion_P3 > i_st1_P3)) {
 		  result = 1; 
 	   } else if((i_DeviceVersion_P1 == i_st1_P1) && (i_DeviceVersion_P2 == i_st1_P2) && (i_DeviceVersion_P3 == i_st1_P3)) {
 		  result = 0; 
 	   } else	   
 		 result = -1;
 	   
 	  FirmwareUpdateServerComponent.trace(0, "versionCompare "+"str1: " +  str1 +" : " + "DeviceVersion: " 
	 		   + DeviceVersion +":result: "+ result);
 	   
 	   return result;
    } 

	/**
	 * Parses the leading run of digits and ignores the rest: "12ab" gives 12, "ab" gives 0, and a
	 * run too long for an int also gives 0.
	 */
	public static int convertStrToInt(String s){
		int intValue = 0;
		char[] chArray ;
		String tmp = new String();

		chArray = s.toCharArray();
		for(int i=0;i<chArray.length;i++){
			try{
				String str = ""+chArray[i];
				intValue = Integer.parseInt(str);
			}catch(NumberFormatException ex1){
				break;
			}
			tmp = tmp + chArray[i];
		}
		
		if(tmp.length() >  0){
			try{
				intValue = Integer.parseInt(tmp);
			}catch(NumberFormatException ex){ 
				intValue = 0;
			}
		}else{
			intValue=0;
		}
		return intValue;
	}

	/**
	 * Keeps only the digit characters, wherever they occur, so "03SW" gives "03" and "V02" gives
	 * "02". A string with no digits gives "0", so the result always holds at least one digit.
	 */
	public static String parseNonDigitChars(String s) {
		char[] cArray;
		String ver = new String();
		
		cArray = s.toCharArray();
		Pattern p = Pattern.compile("(\\p{Digit})*");
		for(int i=0; i<cArray.length;i++){
			Matcher m = p.matcher(String.valueOf(cArray[i]));
			if(m.matches()){
				ver = ver + String.valueOf(cArray[i]);
			}			
		}	
		if(ver.length() == 0) {
			return String.valueOf(0);
		}
		return ver;
	}
	
	/**
	 * Writes Running, Primary, Secondary, Result and ScanStatus into the scan database. For
	 * multi-image devices the agent's reply array supplies them, so data must be non-null. For
	 * single-image devices the stored firmware revision is the primary version and the secondary
	 * is "none".
	 */
	public void deviceInfoScan(PropertyDB db, String verFirmware, String sysObjID,
			String[] data, boolean newFirmwareAvailable, boolean isMultiImage) {
		FirmwareUpdateServerComponent.trace(7, "Inside deviceInfoScan");
		if (isMultiImage) {
			int m_status = 0;
			int m_RUNNING = 0;
			// An error word in element 0 ("timeout", "loginerror" or "unknownerror", in any case)
			// sets only ScanStatus, to 1, 2 or 4, and leaves Running, Primary, Secondary and
			// Result unset.
			if( data[0].compareToIgnoreCase("timeout") == 0 )
    			m_status = 1;
			else if( data[0].compareToIgnoreCase("loginerror") == 0 )
				m_status = 2;
    		else if( data[0].compareToIgnoreCase("unknownerror") == 0 )
				m_status = 4;
			if( m_status == 1 ) {
     			db.setInteger(null, 
						"ScanStatus", 1);
			} else if( m_status == 2 ) {
    			db.setInteger(null, "ScanStatus", 2);
			} else if( m_status == 4 ) {
    			db.setInteger(null, "ScanStatus", 4);
			} else {
				// Element 2 names the running image: only "Secondary" (any case) gives Running 2,
				// and every other value gives 1. Result and ScanStatus are 0 when images are
				// available for the sysOID and 5 otherwise.
				if (data[2].equalsIgnoreCase("Secondary")) m_RUNNING = 2;
				else m_RUNNING = 1;
				FirmwareUpdateServerComponent.trace(7, "Inside deviceInfoScan:: data[0]" + data[0]);
				db.setInteger(null, "Running", m_RUNNING);
				db.setString(null, "Primary", data[0]);
				db.setString(null, "Secondary", data[1]);
				if (newFirmwareAvailable == true) {
					db.setInteger(null, "Result", 0);
					db.setInteger(null, "ScanStatus", 0);
				} else {	
					db.setInteger(null, "Result", 5);
					db.setInteger(null, "ScanStatus", 5);
				}			
			}
		} else {
			db.setInteger(null, "Running", 1);
			db.setString(null, "Primary", verFirmware);
			db.setString(null, "Secondary", "none");
			if (newFirmwareAvailable == true) {
				db.setInteger(null, "Result", 0);
				db.setInteger(null, "ScanStatus", 0);	// success
			} else {
				db.setInteger(null, "Result", 5);
				db.setInteger(null, "ScanStatus", 5); // "ALL FIRMWARES ARE UPDATED"
			}
		}		
	}
	
	/**
	 * Reads config/configfile.txt, one model per line in the form model-sysOID, into the
	 * Modelnames subkey of a Global database; text after a second hyphen is ignored. A line
	 * without a second token throws, which ends reading at that line and returns the entries read
	 * so far. A missing file returns an empty database.
	 */
	public  PropertyDB getModelnamesSupportedforPrptool() throws RemoteException{
		File temp = new File("config/configfile.txt"); 
		String strLine;
		String ptDBName = "Global";
		PropertyDB db = new PropertyDB(ptDBName);
		try{
			FileInputStream fstream = new FileInputStream(temp);
			DataInputStream in = new DataInputStream(fstream);
		    BufferedReader br = new BufferedReader(new InputStreamReader(in));
		    while ((strLine = br.readLine()) != null){
		    	StringTokenizer st= new StringTokenizer(strLine, "-");
		    	String modelName = st.nextToken();
		    	String sysOid = st.nextToken();
		    	db.setString("Modelnames", modelName, sysOid);
		    }
		    in.close();
	  	}catch (Exception e){
	  		System.err.println("Error: " + e.getMessage());
	  	}
		FirmwareUpdateServerComponent.trace(7, "Inside getModelnamesSupportedforPrptool1" +db);
	  	return db;
	}

	/**
	 * Returns null when custom.prp cannot be read.
	 */
	public PropertyDB getCustomPRPDb() throws RemoteException{
	
		PropertyDB global = null;
		File versionsFile;
		try{
			versionsFile = new File("./data/download/custom.prp");
			global = new PropertyDB(versionsFile);
		}catch (Exception e){}
		return global;
	}
	
	/**
	 * Zips the image named in db (Image_filename) inside ./data/download and records it in
	 * custom.prp under the sysOID, with dots turned into underscores, as a version entry named
	 * after Software_version. The package name replaces the image's last dot-separated token with
	 * "zip", so "Pm.1.1.swi" becomes "Pm.1.1.zip". The result is true only when the zip step and
	 * the store both succeed; any exception gives false.
	 */
	public boolean addSoftwareUpdateEntry(String SysOid, PropertyDB db) throws RemoteException{
		FirmwareUpdateServerComponent.trace(7, "Inside addSoftwareUpdateEntry");
		File versionsFile = new File("./data/download/custom.prp");
		String lasttoken = null;
		PropertyDB global = null;
		String imagefile = "Pm.1.1.swi";
		boolean flag= false;
		try{
			global = new PropertyDB(versionsFile);
			FirmwareUpdateServerComponent.trace(7, "Before getting image file");
			imagefile = db.getString(null, "Image_filename", "Pm.1.1.swi");
			FirmwareUpdateServerComponent.trace(7, "Image File name" + imagefile);

			String softwareversion = db.getString(null, "Software_version", "Pm.2.2");
			StringTokenizer st = new StringTokenizer(imagefile,".");
			while(st.hasMoreTokens()){
				lasttoken = st.nextToken();
			}
			String packagefilename = imagefile.replace(lasttoken,"zip");
			
			boolean resultofzipcreation = createZipFile(imagefile); 
			FirmwareUpdateServerComponent.trace(7, "Result from addSoftwareUpdateEntry" + resultofzipcreation);
			if(resultofzipcreation){
				PropertyDB prpentry = new PropertyDB((softwareversion.replace(".", "_")));
				prpentry.setString(null, "PackageFileName", packagefilename);
				prpentry.setString(null, "FileName", imagefile);
				// The sysOID node is created when missing, so the first custom entry for a device
				// creates its whole branch.
				if(global.existsKey(SysOid.replace(".", "_"))){
					PropertyDB temp = global.getSubkeyDB(SysOid.replace(".", "_"));
					temp.addSubkey(prpentry);
				}
				else{
					PropertyDB child = new PropertyDB(SysOid.replace(".", "_"));
					child.addSubkey(prpentry);
					global.addSubkey(child);
				}
				FirmwareUpdateServerComponent.trace(7, "Inside addSoftwareUpdateEntry_after propDB creation" + global);
				global.store(versionsFile, true);
				flag = true;
			}
		}catch(Exception e){
			FirmwareUpdateServerComponent.trace(7, "Inside addSoftwareUpdateEntry_after propDB creation_Exception"+e.getMessage());
		}
		if(flag){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Replaces the entry for oldSoftwareversion with one built from db. The zip step is skipped
	 * when the image name is unchanged. The sysOID node must already exist, otherwise the
	 * exception is caught and false returned. The old version entry is removed before the new one
	 * is added, so renaming a version leaves only the new key.
	 */
	public boolean editSoftwareUpdateEntry(String SysOid, PropertyDB db, String oldSoftwareversion,String oldSoftwareImageFile) throws RemoteException{
		FirmwareUpdateServerComponent.trace(7, "Inside editSoftwareUpdateEntry"+oldSoftwareversion);
		
		File versionsFile = new File("./data/download/custom.prp");
		boolean resultofzipcreation =false;
		
		PropertyDB global = null;
		String imagefile = "Pm.1.1.swi";
		boolean flag= false;
		String lasttoken = null;

		try{
			global = new PropertyDB(versionsFile);
			imagefile = db.getString(null, "Image_filename", "Pm.1.1.swi");
			FirmwareUpdateServerComponent.trace(7, "Image File name" + imagefile);
			String softwareversion = db.getString(null, "Software_version", "Pm.2.2");
			StringTokenizer st = new StringTokenizer(imagefile,".");
			while(st.hasMoreTokens()){
				lasttoken = st.nextToken();
			}
			String packagefilename = imagefile.replace(lasttoken,"zip");
			
			if(imagefile.equals(oldSoftwareImageFile)){
				System.out.println("Both files are equal");
				resultofzipcreation = true;
			}
			else{
				System.out.println("Both files are  not equal");
			    resultofzipcreation = createZipFile(imagefile); 
			}
			FirmwareUpdateServerComponent.trace(7, "Result from editSoftwareUpdateEntry" + resultofzipcreation);
			if(resultofzipcreation){
				PropertyDB prpentry = new PropertyDB((softwareversion.replace(".", "_")));
				prpentry.setString(null, "PackageFileName", packagefilename);
				prpentry.setString(null, "FileName", imagefile);
				PropertyDB temp = global.getSubkeyDB(SysOid.replace(".", "_"));
				temp.removeSubkey((oldSoftwareversion.replace(".", "_")));
				temp.addSubkey(prpentry);
				FirmwareUpdateServerComponent.trace(7, "Inside editSoftwareUpdateEntry_after propDB creation" + global);
				global.store(versionsFile, true);
				flag = true;
			}	
		}catch(Exception e){
			FirmwareUpdateServerComponent.trace(7, "Inside editSoftwareUpdateEntry_after propDB creation_Exception"+e.getMessage());
		}
		if(flag){
			return true;
		}
		else{
			return false;
		}
		
	}
	
	/**
	 * Removes one version entry under the sysOID in custom.prp and stores the file; the image and
	 * package files on disk are left untouched. An unknown sysOID yields false through the caught
	 * exception.
	 */
	public boolean deleteSoftwareUpdateEntry(String SysOid, String version, String imagefilename) throws RemoteException{
		FirmwareUpdateServerComponent.trace(7, "Inside addSoftwareUpdateEntry");
		File versionsFile = new File("./data/download/custom.prp");
		PropertyDB global = null;
		String imagefile = imagefilename;
		boolean flag= false;
		String softwareversion = version.replace(".", "_");
		
		try{
			global = new PropertyDB(versionsFile);
			PropertyDB temp = global.getSubkeyDB(SysOid.replace(".", "_"));
			temp.removeSubkey(softwareversion);
			FirmwareUpdateServerComponent.trace(7, "Inside addSoftwareUpdateEntry_after propDB creation" + global);
			global.store(versionsFile, true);
			flag = true;
		}catch(Exception e){
			FirmwareUpdateServerComponent.trace(7, "Inside addSoftwareUpdateEntry_after propDB creation_Exception"+e.getMessage());
		}
		if(flag){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Reports true once both paths resolve inside ./data/download and either the image or the
	 * package exists. doZip handles its own exceptions, so true does not prove the archive was
	 * written.
	 */
	private boolean createZipFile(String imagefilename){
		FirmwareUpdateServerComponent.trace(7, "Inside createZipFile");
		File imagefile = new File("./data/download/"+imagefilename);
		
		String zipfilename;
		String lasttoken = null;
		StringTokenizer st = new StringTokenizer(imagefilename,".");
		while(st.hasMoreTokens()){
			lasttoken = st.nextToken();
		}
		zipfilename = imagefilename.replace(lasttoken,"zip");
		File zipfile = new File("./data/download/"+zipfilename);
		
		boolean flag = false;
		
		byte[] buf = new byte[30 * 1024];
		
		try{
			// The canonical-path checks reject names such as "../x.swi" that would resolve outside
			// the download directory.
			if(isInDownloadDir(imagefile) && isInDownloadDir(zipfile)
					&& (imagefile.exists() || zipfile.exists())){
				FirmwareUpdateServerComponent.trace(7, "Inside createZipFile Inside if");
				doZip("./data/download/"+imagefilename,"./data/download/"+zipfilename);
				FirmwareUpdateServerComponent.trace(7, "Inside createZipFile Inside if after doZip()");
				flag = true;
			}			
		}catch(Exception e){
			FirmwareUpdateServerComponent.trace(7, "Inside addSoftwareUpdateEntry_inside createZipFile creation_Exception"+e.getMessage());
		}
		
		if(flag){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	/**
	 * Writes filename as the single entry of a new archive at zipfilename, at compression level 6,
	 * reading the source in chunks of 10485760 bytes, and then deletes the source file. Exceptions
	 * are printed and swallowed, so callers cannot tell whether it succeeded.
	 */
	public void doZip(String filename, String zipfilename ){
	    
	        try {
	            
	            //open the zip file stream
	            
	            File f = new File(filename);
	           
	            System.out.println("Length"+(int)f.length());
	            FileInputStream fis = new FileInputStream(filename);
	            ZipOutputStream s = new ZipOutputStream(new FileOutputStream(zipfilename));
	            ZipEntry entry = new ZipEntry(f.getName());
	            CRC32 crc = new CRC32();
	           
	            s.setLevel(6);
	            
	            s.putNextEntry(entry);
	            int offset = 0;
	            int counter = 10485760;
	            int increment = 10485760;
	            
	            
	            // counter is the end offset of the chunk about to be read. The loop runs while a
	            // full chunk still fits before the end of the file and leaves counter one chunk
	            // past the last full one.
	            while(counter < (int)f.length()){
	               
	            	
	            	byte[] buf = new byte[increment];
	            	int i = 1;
	            	System.out.println("Loop count "+i++ +" offset"+offset+" counter"+counter+" buffer length"+buf.length);
	            	fis.read(buf,0,increment);
	            	System.out.println("Loop count"+i++ +"offset"+offset+"counter"+counter);
	            	
	            	entry.setSize(buf.length);
	            	crc.reset();
	            	crc.update(buf);
	            	entry.setCrc(crc.getValue());
	            	
	            	s.write(buf,0,increment);
	            	s.flush();
	            	
	            	offset = counter;
	            	counter = counter + 10485760;
	            	
	            	buf=null;
	            	
	            	
	            }	
	            System.out.println("Outside while loop after final read"+(int)(f.length() - increment));
	            
	            //This is to take care of the final read
	            
	            int size = (int)f.length();
	            
	            // Bytes left after the full chunks. For a 25000000-byte file the loop reads two
	            // chunks and leaves counter at 31457280, so finalbytes = 10485760 - (31457280 -
	            // 25000000) = 4028480, which equals 25000000 - 20971520. A file no larger than one
	            // chunk skips the loop and is written in this single read.
	            int finalbytes = increment - (counter - size);
	            
	            
	            byte[] buf = new byte[finalbytes];
	            
	            System.out.println("Outside while loop Buffer size remaining"+buf.length);
	            
	            fis.read(buf,0,finalbytes);
	            
	            entry.setSize(buf.length);
	        	crc.reset();
	        	crc.update(buf);
	        	entry.setCrc(crc.getValue());
	        	
	        	s.write(buf,0,finalbytes);
	            
	          
	         
	         s.close();
	         fis.close();
	         System.out.println("CODE REFLECTED INSIDE DOZIP "+f.getName());
	         
	         // The source image is deleted after the archive is closed, so only the package
	         // remains in the download directory.
	         boolean filedeleted = f.delete();	
	         
	         System.out.println("CODE REFLECTED INSIDE DOZIP FILE DELETED"+filedeleted);
	        }
	        catch (Exception e) {
	        	System.out.println("Exception"+e.getMessage());
	        }
	    }
	
	/**
	 * Deletes the package derived from an image name the same way as createZipFile, but only when
	 * it resolves inside ./data/download; a path that cannot be resolved is left alone.
	 */
	private void removeZipentry(String imgfilename){
		StringTokenizer st = new StringTokenizer(imgfilename,".");
		String lasttoken = null;
		while(st.hasMoreTokens()){
			lasttoken = st.nextToken();
		}
		String Zipfilename = imgfilename.replace(lasttoken,"zip");
		File f = new File("./data/download/"+Zipfilename);
		try{
			if(!isInDownloadDir(f)){
				return;
			}
		}catch(IOException e){
			return;
		}
		f.delete();
		FirmwareUpdateServerComponent.trace(7, "Inside removeZipentry and"+Zipfilename+"is deleted");

	}
	
	/**
	 * Compares canonical paths, so ".." and "." segments are resolved first. The separator
	 * appended to the base means the directory itself does not count as inside, and a sibling such
	 * as ./data/downloads is not mistaken for it.
	 */
	private static boolean isInDownloadDir(File f) throws IOException {
		String base = new File("./data/download").getCanonicalPath();
		return f.getCanonicalPath().startsWith(base + File.separator);
	}
	
	/**
	 * Loads the base versions file and adds each top-level sysOID node of custom.prp to it,
	 * returning a fresh object on every call; neither file is written. If the base file fails to
	 * load the result is null, and if only custom.prp fails the base is returned unmerged.
	 */
	private PropertyDB mergePRPFiles(){
		//merges custom.prp into galsatix_firmware.prp and returns the global propertyDB object
		FirmwareUpdateServerComponent.trace(7, "Inside mergePRPFiles");
		File galsatixFile;
		File customFile;
		PropertyDB global = null;
		try{
			
			galsatixFile = new File("./data/download/galsatix_firmware.prp");
			customFile = new File("./data/download/custom.prp");
			global = new PropertyDB(galsatixFile);
			PropertyDB custom = new PropertyDB(customFile);
			Vector subkeys = custom.getSubkeys("");
			for(Iterator i = subkeys.iterator();i.hasNext();){
				String subkey = (String)i.next();
				PropertyDB temp = custom.getSubkeyDB(subkey);
				FirmwareUpdateServerComponent.trace(7, "SubKeyDB of custom prp" +temp);
				global.addSubkey(temp);
			}
		}
		catch(Exception e){
			FirmwareUpdateServerComponent.trace(7, "Exception"+e.getMessage());
		}
		
		return global;
	}
	
	/**
	 * Inverse of mergePRPFiles on a fresh copy: every sysOID that appears in custom.prp is removed
	 * from the base versions data, and the result is returned without writing any file.
	 */
	private PropertyDB UnmergePRPFiles(){
		
		//removes the custom.prp entries from galsatix_firmware.prp and returns the global propertyDB object
		FirmwareUpdateServerComponent.trace(7, "Inside mergePRPFiles");
		File galsatixFile;
		File customFile;
		PropertyDB global = null;
		try{
			
			galsatixFile = new File("./data/download/galsatix_firmware.prp");
			customFile = new File("./data/download/custom.prp");
			global = new PropertyDB(galsatixFile);
			PropertyDB custom = new PropertyDB(customFile);
			Vector subkeys = custom.getSubkeys("");
			for(Iterator i = subkeys.iterator();i.hasNext();){
				String subkey = (String)i.next();
				PropertyDB temp = custom.getSubkeyDB(subkey);
				FirmwareUpdateServerComponent.trace(7, "SubKeyDB of custom prp" +temp);
				global.removeSubkey(subkey);
			}
		}
		catch(Exception e){
			FirmwareUpdateServerComponent.trace(7, "Exception"+e.getMessage());
		}
		
		return global;	
		
	}

}  // end class
