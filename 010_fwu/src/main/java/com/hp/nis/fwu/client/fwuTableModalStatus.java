/*
 * Builds a six-column sortable table of firmware update schedules from a property database, one
 * row per schedule. buildData walks every subkey of the given database and reads each schedule's
 * device, image, version, reboot flag, time, status and error text. It drops schedules whose
 * device address matches no known device, or a device outside the current user's profile, then
 * hands the rows and the localized headers to setData. addNewRow reads the same keys from a single
 * schedule database and appends one row. Each row wraps a myDevice value holder in a MyTableRow,
 * whose status cell holds a placeholder until setStatus replaces it.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.Resource;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class fwuTableModalStatus extends SortableTableModel {
  /**
   * Headers come from the component's shared resource bundle, so their text follows that bundle's
   * locale.
   */
  Resource res = FirmwareUpdateComponent.res;

  /**
   * The table is filled once here; later schedules are added one at a time through addNewRow.
   */
  public fwuTableModalStatus(PropertyDB data) {
    buildData(data);
  }

  /**
   * Unlike buildData, this reads keys with a null section, so data must be the schedule's own
   * database, and its name becomes the schedule name; no device or profile filter is applied here.
   */
  public void addNewRow(PropertyDB data) {

    String ScheduleName = data.getDBName();
    String DeviceName = data.getString(null,"DEVICE_NAME");
    String SelectedImageVersion = data.getString(null,"NEW_IMAGE_VERSION");
    // Versions are stored with underscores and shown with dots, so "1_2_3" becomes "1.2.3".
    SelectedImageVersion = SelectedImageVersion.replace('_', '.');
    String SelectedImage = data.getString(null,"IMAGE_TO_UPDATE");
    String StartUpImage = data.getString(null,"STARTUP_IMAGE");
    boolean ForceReboot = data.getBoolean(null,"FORCE_REBOOT",false);
    // A missing time falls back to 1, which getSchedule turns into a Date one millisecond after
    // the epoch.
    long ScheduleTime = data.getLong(null,"TIME",1);
    String Status = data.getString(null,"STATUS");
    // A missing error string defaults to a single space here, whereas buildData passes no default.
    String errorString = data.getString(null,"ERRORSTRING"," ");

    myDevice m_myDevice = new myDevice(DeviceName,
                                       SelectedImageVersion,
                                       SelectedImage,
                                       StartUpImage,
                                       ForceReboot,
                                       ScheduleTime,
                                       Status,
                                       ScheduleName,errorString);
    MyTableRow mRow = new MyTableRow(m_myDevice);
    addRow(mRow,false);
  }

 public void buildData(PropertyDB data)
 {
   int index = 0;

   // Each subkey name is a schedule name and is used as the section for every read below.
   Vector m_dataVector = data.getSubkeys(null);
   Iterator i = m_dataVector.iterator();
   Vector rowVector = new Vector();

   while(i.hasNext()) {
     String ScheduleName = (String) i.next();
     data.getSubkeyDB(ScheduleName);


     String DeviceName = data.getString(ScheduleName,"DEVICE_NAME");
     String SelectedImageVersion = data.getString(ScheduleName,"NEW_IMAGE_VERSION");
     SelectedImageVersion = SelectedImageVersion.replace('_', '.');
     String SelectedImage = data.getString(ScheduleName,"IMAGE_TO_UPDATE");
     String StartUpImage = data.getString(ScheduleName,"STARTUP_IMAGE");
     boolean ForceReboot = data.getBoolean(ScheduleName,"FORCE_REBOOT",false);
     long ScheduleTime = data.getLong(ScheduleName,"TIME",1);
     String Status = data.getString(ScheduleName,"STATUS");
     String errorString = data.getString(ScheduleName,"ERRORSTRING");
       
     // Skip schedules whose device is unknown or not visible to the user's profile
     String IpAddress = data.getString(ScheduleName, "DEVICE_IP_ADDRESS");
     InterconnectDevice icDev = InterconnectDevice.getInterconnectDeviceByIpAddress(IpAddress);
     long lUserProf = UserLookupClass.getUserProfileBit();
     // The device is visible only when the AND of the two masks is positive: a mask of 6 with user
     // bit 4 gives 4 and the row is kept, while user bit 8 gives 0 and the row is skipped.
     if (( icDev == null)||((icDev.getProfileMask() & lUserProf) <= 0) )
         continue;
       
     myDevice m_myDevice = new myDevice(DeviceName,
                                        SelectedImageVersion,
                                        SelectedImage,
                                        StartUpImage,
                                        ForceReboot,
                                        ScheduleTime,
                                        Status,
                                        ScheduleName, errorString);
     rowVector.addElement(new MyTableRow(m_myDevice));
     index++;
   }

   // The header order must match the order in which MyTableRow fills its cells: device, image,
   // version, reboot, scheduled time, status.
   setData(rowVector,
           new String[] {
           res.getString("status_dialog_table_Device"),
           res.getString("status_dialog_table_Image"),
           res.getString("status_dialog_table_Version"),
           res.getString("status_dialog_table_Reboot"),
           res.getString("status_dialog_table_Scheduled"),
           res.getString("status_dialog_table_Status")
   });

 }

/**
 * Plain holder for one schedule's values; it carries them from the property database into a
 * MyTableRow.
 */
public class myDevice
{
  String m_DeviceName;
  String m_SelectedImageVersion;
  String m_SelectedImage;
  String m_StartUpImage;
  boolean m_ForceReboot;
  long m_ScheduleTime;
  String m_Status;
  String m_ScheduleName;
  String m_errorString;

  public myDevice(String DeviceName,
                  String SelectedImageVersion,
                  String SelectedImage,
                  String StartUpImage,
                  boolean ForceReboot,
                  long ScheduleTime,
                  String Status,
                  String ScheduleName, String errorString) {
     m_DeviceName = DeviceName;
     m_SelectedImageVersion = SelectedImageVersion;
     m_SelectedImage = SelectedImage;
     m_StartUpImage = StartUpImage;
     m_ForceReboot = ForceReboot;
     m_ScheduleTime = ScheduleTime;
     m_Status = Status;
     m_ScheduleName = ScheduleName;
     m_errorString = errorString;
  }

  /**
   * The IP accessors read and write the field filled from DEVICE_NAME, so the device column shows
   * whatever that key holds.
   */
  public String getDeviceIP() {
    return m_DeviceName;
  }

  public String getErrorString() {
      return m_errorString;
  }

  public void setDeviceIP(String deviceIP) {
    m_DeviceName = deviceIP;
  }

  public String getSelectedImageVersion() {
    return m_SelectedImageVersion;
  }

  public void setSelectedImageVersion(String selectedImageVersion) {
    m_SelectedImageVersion = selectedImageVersion;
  }


  public String getSelectedImage() {
    return m_SelectedImage;
  }

  public void setSelectedImage(String selectedImage) {
    m_SelectedImage = selectedImage;
  }

  public String getStartUpImage() {
    return m_StartUpImage;
  }

  public void setStartUpImage(String startupImage) {
    m_StartUpImage = startupImage;
  }


  public boolean getForceReboot() {
    return m_ForceReboot;
  }

  public void setForceReboot(boolean forceReboot) {
    m_ForceReboot = forceReboot;

  }


  /**
   * A new Date is built from the stored milliseconds on each call, so callers can't change the
   * stored time through the returned object.
   */
  public Date getSchedule() {
    return new Date(m_ScheduleTime);
  }

  public void setSchedule(long scheduleTime) {
    m_ScheduleTime = scheduleTime;
  }

  public String getStatus() {
    return m_Status;
  }

  public void setStatus(String status) {
    m_Status = status;
  }

  public String getScheduleName() {
    return m_ScheduleName;

  }

}
/**
 * Table row with six cells in header order; it also keeps the schedule name and error text outside
 * the visible cells.
 */
public class MyTableRow extends TableRow {
  String mScheduleName;
  String mStatus;
  String mErrorString;

  public MyTableRow(fwuTableModalStatus.myDevice obj) {

    super();
    cols = new Object[6];
    cols[0] = obj.getDeviceIP();
    cols[1] = obj.getSelectedImage();
    cols[2] = obj.getSelectedImageVersion();
    // The reboot flag is boxed so that this cell holds an object like the other cells.
    cols[3] = new Boolean(obj.getForceReboot());
    cols[4] = obj.getSchedule();
    // The status cell starts as a "Retrieving..." placeholder; the Status read from the database
    // is not placed in the row.
    cols[5] = new String("Retrieving...");
    mScheduleName = obj.getScheduleName();
    mStatus = "Retrieving...";
    mErrorString = obj.getErrorString();

  }

  /**
   * Only the visible status cell changes; mStatus keeps its placeholder value.
   */
  public void setStatus(String status) {
    cols[5] = status;
  }

  public void setErrorString(String  errorString) {
    mErrorString = errorString;
  }



}
}
