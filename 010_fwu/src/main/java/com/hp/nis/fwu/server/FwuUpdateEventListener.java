/*
 * Handles firmware-update events from the local event server and does the follow-up work after a
 * device's firmware changes. Event 9990 captures the device configuration, asks discovery to
 * rediscover the device and, when the schedule names a final image version, queues a follow-on
 * schedule. Event 9991 rewrites a stored device's sysOID and the matching part of its unique id.
 * Event 9992 records a schedule's status and error text and re-posts the schedule. Schedule data
 * comes from the "Schedule" subkey of the component's shared FwupropDb, and devices are looked up
 * by IP address.
 */
package com.hp.nis.fwu.server;

import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgmgr.ConfigManagerInterface;
import com.hp.nis.cfgmgr.ConfigManagerServerComponent;
import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.RemoteDevClass;
import com.hp.nis.model.InterconnectDevice;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class FwuUpdateEventListener extends LocalEventListener {
   /**
    * Event server fetched once in the constructor; only postConfigScanAndRediscover uses it, to
    * post the Discovery event.
    */
   LocalEventServer m_svr;
   
   FwuUpdateEventListener(){
      m_svr = FirmwareUpdateServerComponent.getEventServer(); 
   }
   
   public void processEvent(SEvent e) {
      // Payloads are cast without checks, so each poster must match its id. 9990 needs a String
      // schedule subkey, 9991 a String array {ip, sysOid} and 9992 a String array {status, subKey,
      // errorString}; any other id is ignored.
      switch ((int)e.getID()) {
         case 9990:
            String temp = (String)e.getPayload();
            postConfigScanAndRediscover(temp);
            break;
            
         case 9991:
            String [] ip_oid = (String []) e.getPayload();
            SyncDatabase(ip_oid[0], ip_oid[1]);
            break;
            
         case 9992:         
            String [] data = (String []) e.getPayload();
            changeScheduleStatus(data[0], data[1], data[2], true);
            break;
      }
   }
   
   /**
    * Updates a schedule only when subKey exists in the Schedule DB; an unknown subKey changes
    * nothing and leaves ipAddress empty.
    */
   public void changeScheduleStatus(String status, String subKey, String errorString, boolean writeToFile){
      PropertyDB FwupropDb = FirmwareUpdateServerComponent.FwupropDb;
      PropertyDB SchedulepropDb = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
      String ipAddress = new String();
      FirmwareUpdateServerComponent.trace(7, "Firmware Update Event Listener: "+subKey);
      if( SchedulepropDb.existsKey(subKey) ){
         SchedulepropDb.setString(subKey, "STATUS", status);
         SchedulepropDb.setString(subKey,"ERRORSTRING", errorString);
         // When writeToFile is true the whole Schedule DB is written, not just this one entry.
         if(writeToFile) FirmwareUpdateServerComponent.writeToFwuPropertyDB(SchedulepropDb);
         
         PropertyDB scheduleDB = SchedulepropDb.getSubkeyDB(subKey);
         LocalEventServer les = FirmwareUpdateServerComponent.getEventServer();
         // Listeners get the updated schedule node under category FwuEvents with id 2, after the
         // status fields are set.
         les.postEvent(new SEvent("FwuEvents", 
                                  2L, 
                                  scheduleDB)); 
         ipAddress = scheduleDB.getString(null, "DEVICE_IP_ADDRESS");
      }
      InterconnectDevice.getInterconnectDeviceByIpAddress(ipAddress);
      
   }
   
   /**
    * Expects the IP to resolve to a known device. The device is then reloaded from storage by
    * dbid, so the edits apply to the persisted copy before store() saves it.
    */
   public void SyncDatabase(String ipAddress, String sysOid){
      InterconnectDevice ic_device = InterconnectDevice.getInterconnectDeviceByIpAddress(ipAddress);
      ic_device = (InterconnectDevice)StorableObject.load(ic_device.getDbid());
      String strOldSysOid = ic_device.getSysOID();
      ic_device.setSysOID(sysOid);
      String strUniqueId = ic_device.getUniqueId();
      
      //replace the old sysoid portion of the unique id
      strUniqueId = strUniqueId.replaceFirst(strOldSysOid, sysOid);
      
      //set the updated unique id
      ic_device.setUniqueId(strUniqueId);
      
      FirmwareUpdateServerComponent.trace(0, "Uniqueid: "+ic_device.getUniqueId());
      ic_device.store();
   }
   
   /**
    * Runs three steps in order: configuration capture, rediscovery, then the follow-on schedule. A
    * RemoteException from captureConfig skips both later steps.
    */
   public void postConfigScanAndRediscover(String subKeyName){      
      int uniqueToken = 0;
      ConfigManagerInterface m_remoteConfigMgrInterface = null;
      
      m_remoteConfigMgrInterface = ConfigManagerServerComponent.getConfigManagerServer();
      try      
      {
         // If the token call fails the error is only traced and uniqueToken stays 0 for the
         // capture below.
         uniqueToken = m_remoteConfigMgrInterface.getUniqueKeyToken();
      }      
      catch (RemoteException ex)      
      {
         FirmwareUpdateServerComponent.trace( 
               7,
               "FwuUpdateEventListner::updateConfigMgr ex " + ex);  
      }   
      try {
         PropertyDB FwupropDb = FirmwareUpdateServerComponent.FwupropDb;
         PropertyDB SchedulepropDb = FirmwareUpdateServerComponent.FwupropDb.getSubkeyDB("Schedule");
         String username = SchedulepropDb.getString(subKeyName, "USERNAME", null);
         String hostname = SchedulepropDb.getString(subKeyName, "HOSTNAME", null);
         String ip = SchedulepropDb.getString(subKeyName, "DEVICE_IP_ADDRESS", null);
         // Read without a default; a null result means no follow-on schedule is created.
         String final_image = SchedulepropDb.getString(subKeyName, "FINAL_IMAGE_VERSION");
                  
         InterconnectDevice ic_device = InterconnectDevice.getInterconnectDeviceByIpAddress(ip);
         // The capture is requested only for a device found by IP. The OR'ed flags combine the
         // SCP-only, SCP-unsupported and failed-over-to-TFTP options into one mask.
         if(ic_device != null)
         m_remoteConfigMgrInterface.captureConfig(uniqueToken, 
                                 ic_device.getDbid(), 
                                 "Update Software Version", 
                                 CfgMgrScpConstants.CFGMGR_SCP_ONLY |
                                   CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED |
                                   CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP,
                                 username,
                                 hostname);
                                 
      if(ic_device != null) {
         FirmwareUpdateServerComponent.trace(7, "Posting Rediscover device: "+ic_device.getIpAddress()+"Dbid: "+ic_device.getDbid());
         DiscoDevicePackage pkg = new DiscoDevicePackage();
         // The discovery package carries the device's DevID, its numeric dbid and its agent
         // address as the domain dbid.
         DevID devID = RemoteDevClass.getDevID(ic_device);
         pkg.setDevID(devID);
         pkg.setDbid(ic_device.getDbid().longValue());
         pkg.setDomainDbid(ic_device.getAgentAddress());
         FirmwareUpdateServerComponent.trace(7, "Posting Rediscover device: "+ic_device.getIpAddress());
         // Posted as a server event with category Discovery and id 1, with the package as payload.
         m_svr.postServerEvent(new SEvent("Discovery", 
                                          1L, 
                                          pkg));
      }
      if(final_image != null && ic_device != null){
         addNewScheduleForAutoUpgrade(final_image, SchedulepropDb, subKeyName, ic_device);
      }
      } catch (RemoteException ex1) {
         FirmwareUpdateServerComponent.trace( 
            7,
            "FwuUpdateEventListner::updateConfigMgr ex1 " + ex1); 
      }
   }
   
   /**
    * Builds one new schedule node named "Dev" plus the next schedule number. If the remote calls
    * fail, id stays 0 and the node is named "Dev0". Device IP, name and image slot are copied from
    * the finished schedule; file names come from getFirmwareImageInfo.
    */
   public void addNewScheduleForAutoUpgrade(String finalImage, PropertyDB ScheduleDB, String subKey, InterconnectDevice ic_device){
      long id = 0;
      String m_propDb_NodeName = "Dev";
      String [] firmwareImageInfo = new String[2];
      PropertyDB versionsPropertDb = null;
      Vector newSchedules = new Vector();
      Vector scheduleNames = new Vector();
      String currentDeviceStatus=null;
      fwuServerInt remote =null;
      ComponentMgr mgr = FirmwareUpdateServerComponent.s_mgr;
      try{
         remote = (fwuServerInt)mgr.getServerInterface(FirmwareUpdateServerComponent.NAME);
         versionsPropertDb = remote.getFwuVersionsPropertyDb(0);
         id = remote.getNextScheduleNumber(1);
         FirmwareUpdateServerComponent.trace(0,"NextScheduleNumber: " + id);
      }catch(RemoteException ex){
         FirmwareUpdateServerComponent.trace(7, "addNewScheduleForAutoUpgrade:remote interface exception");
      }
      PropertyDB dbNode = new PropertyDB(m_propDb_NodeName+id);
      scheduleNames.addElement(m_propDb_NodeName+id);
      String subKeyName = subKey;
      String deviceIp = ScheduleDB.getString(subKeyName, "DEVICE_IP_ADDRESS");
      String deviceName = ScheduleDB.getString(subKeyName,"DEVICE_NAME");
      ScheduleDB.getString(subKeyName, "FILENAME");
      // Defaults apply when the old schedule lacks these keys: image slot "Primary", direction
      // "Upgrade".
      String imageToUpdate = ScheduleDB.getString(subKeyName, "IMAGE_TO_UPDATE", "Primary");
      String imageUpdate = ScheduleDB.getString(subKeyName,"IMAGE_UPDATE", "Upgrade");
      
      firmwareImageInfo = getFirmwareImageInfo(versionsPropertDb, finalImage, deviceIp);
      dbNode.setString(null, "DEVICE_IP_ADDRESS", deviceIp);
      dbNode.setString(null,"DEVICE_NAME", deviceName);
      // New schedules always force a reboot and start in status "Waiting" with no dependent image.
      dbNode.setBoolean(null, "FORCE_REBOOT", true);
      dbNode.setString(null,"FILENAME", firmwareImageInfo[0]);      
      dbNode.setString(null, "PACKAGE_FILE_NAME", firmwareImageInfo[1]);
      dbNode.setString(null,"IMAGE_TO_UPDATE",imageToUpdate);
      dbNode.setString(null,"NEW_IMAGE_VERSION", finalImage);
      // TIME holds the current epoch milliseconds; the round trip through Date keeps the same
      // value.
      long currentTime = Calendar.getInstance().getTimeInMillis();
      Date date = new Date(currentTime);
      dbNode.setLong(null,"TIME",date.getTime());
      dbNode.setString(null,"STATUS","Waiting");
      dbNode.setString(null, "DEPENDENT_IMAGE","None");
      
      String sysObjID = ic_device.getSysOID();
      Vector depImages = new Vector();
      try { 
            // A RemoteException here leaves depImages as an empty Vector, so the loop below adds
            // nothing.
            depImages = remote.getDependentImageNode(sysObjID, 1, finalImage);
            FirmwareUpdateServerComponent.trace(0,"depImages size : "+depImages.size());
      } catch (RemoteException rexp)         {
            FirmwareUpdateServerComponent.stackTrace(0,"Remote Exception for getDependentImageNode call",rexp);                 
      }
      
      // Each non-null dependent node is attached as a subkey and marks the schedule with the old
      // schedule's direction. A direction other than Upgrade or Downgrade attaches nothing. With
      // no dependent nodes, DEPENDENT_IMAGE stays "None" and IMAGE_UPDATE is never set on the new
      // node.
      for(int j=0;j<depImages.size();j++){
         PropertyDB depImageNode = (PropertyDB)depImages.get(j);
         if (imageUpdate.equalsIgnoreCase("Upgrade")) {
            if (depImageNode != null) {
               dbNode.addSubkey(depImageNode);
               dbNode.setString(null, "IMAGE_UPDATE", "Upgrade");
               dbNode.setString(null,"DEPENDENT_IMAGE","Upgrade");
               dbNode.setLong(null,"CURRENT_IMAGE",0);
            }
         }
         else if (imageUpdate.equalsIgnoreCase("Downgrade")) {
            if (depImageNode != null) {
               dbNode.addSubkey(depImageNode);
               dbNode.setString(null, "IMAGE_UPDATE", "Downgrade");
               dbNode.setString(null,"DEPENDENT_IMAGE","Downgrade");
               dbNode.setLong(null,"CURRENT_IMAGE",0);
            }
         }               
      }
      
      FirmwareUpdateServerComponent.trace(0,"addNewScheduleForAutoUpgrade:DbNode + " +dbNode);
      try{    
         currentDeviceStatus = remote.getFwuScheduleStatusByIp(deviceIp);
      }catch(RemoteException ex2){
         
      }      
      boolean status  =false;
      // Only a "Completed" schedule for this IP is deleted and replaced by the new node. For any
      // other status newSchedules stays empty, yet the write and FwuUpdateSchedules calls below
      // still run with the one queued name.
      if(currentDeviceStatus.compareToIgnoreCase("Completed") == 0){
         try{
            status = remote.deleteFwuUpdateScheduleByIp(deviceIp);
         }catch(RemoteException ex5){
            FirmwareUpdateServerComponent.trace(0, "addNewScheduleForAutoUpgrade:unable to delete old schedule");
         }
         // If the old schedule could not be deleted, an error event is posted and the method
         // returns before anything is written.
         if(!status){
            LocalEventServer svr  = FirmwareUpdateServerComponent.getEventServer(); 
            SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY, 
                  FirmwareUpdateServerComponent.ERROR_EVENT,
                  "Could not Add Autoupgrade Schedule for  " + 
                                              deviceIp + " " + "as Agent is down " + " ");
            svr.postEvent(se);
            return;      
         }  
         newSchedules.add(dbNode);
      }
      try{
         // A successful write is followed by FwuUpdateSchedules with the new schedule name. A
         // false result posts the same error event as a failed delete.
         status = remote.writeToFwuPropertyDB(newSchedules);      
         if(status){
            remote.FwuUpdateSchedules(scheduleNames);
         }
         else
         {
            LocalEventServer svr  = FirmwareUpdateServerComponent.getEventServer(); 
            SEvent se = new SEvent(FirmwareUpdateServerComponent.CATEGORY, 
                  FirmwareUpdateServerComponent.ERROR_EVENT,
                  "Could not Add Autoupgrade Schedule for  " + 
                                              deviceIp + " " + "as Agent is down " + " ");
            svr.postEvent(se);            
         }
      }catch(RemoteException ex5){
         FirmwareUpdateServerComponent.trace(0, "addNewScheduleForAutoUpgrade:Unable to add new schedule to PropertyDB ");
      }        
   }
   
   /**
    * Returns {FileName, PackageFileName} for imageVer from the versions DB.
    * addNewScheduleForAutoUpgrade stores index 0 as FILENAME and index 1 as PACKAGE_FILE_NAME. The
    * device must be known by IP.
    */
   public String[] getFirmwareImageInfo(PropertyDB versionsPropertDb, String imageVer, String deviceIP) {
      String SelectedImageVersion = "";
      String [] fileName = new String[2];
      
      String SelectedImageVersionFileName = "none";
   
      String FirmwarePackageFileName = "none";
         
      PropertyDB deviceProprtyDbNode;
   
      InterconnectDevice ic_device = InterconnectDevice.getInterconnectDeviceByIpAddress(deviceIP);
      String sysObjID = ic_device.getSysOID();
      // The versions-DB key is built from the sysOID by turning dots into underscores and dropping
      // the first character. For example ".1.3.6.1" becomes "_1_3_6_1" and then "1_3_6_1".
      String sysObjIDTmp = sysObjID.replace('.', '_');
      sysObjID = sysObjIDTmp.substring(1);
      deviceProprtyDbNode = versionsPropertDb.getSubkeyDB(sysObjID);
          
      FirmwareUpdateServerComponent.trace(0,"FirmwareUpdateServerComponent::getFirmwareImageInfo Software Version:"
                           +imageVer);       
   
   
      // Both names are read from the imageVer subkey under the device-type node, with no default.
      SelectedImageVersionFileName = deviceProprtyDbNode.getString(imageVer, "FileName");
      FirmwarePackageFileName =  deviceProprtyDbNode.getString(imageVer, "PackageFileName");
            
      FirmwareUpdateServerComponent.trace(0,"FirmwareUpdateServerComponent::getFirmwareImageInfo: "
                                          + SelectedImageVersionFileName);
      FirmwareUpdateServerComponent.trace(0,"FirmwareUpdateServerComponent::getFirmwareImageInfo: "
                                          + FirmwarePackageFileName);
   
   
   
      fileName[0] = SelectedImageVersionFileName;
      fileName[1] = FirmwarePackageFileName;
   
      return fileName;
   
   }
}
