/*
 * Table model with four columns: software version, image file, package file and a preferred flag.
 * buildData finds the subkey named by the sysOID with its dots turned into underscores. Each child
 * key of that subkey is a version, stored with underscores, and supplies the "FileName" and
 * "PackageFileName" values for one row. addNewRow instead appends one row from a flat PropertyDB,
 * filling in defaults for missing keys. Every row starts with the preferred flag false, and only
 * that column is editable.
 */
package com.hp.nis.cfgmgr;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.SortableTableModel;

import java.util.Iterator;
import java.util.Vector;

/**
 * Class used to display the Firmware information table for Properties
 */
public class PrpEntryTableModel extends SortableTableModel
{
	/**
	 * Constructor for PrpEntryTableModel.
	 */
	public PrpEntryTableModel(PropertyDB data, String sysoid)
	{
		super();
		buildData(data, sysoid);
	}
	
	public PrpEntryTableModel()
	{
		super();
		// Gives an empty table that already has headers, so rows can be added later through
		// addNewRow.
		setNames();
	}
	public void addNewRow(PropertyDB data)
	{
		// Reads keys other than the ones buildData uses; any key that is missing takes the default
		// shown here.
		String SoftwareVersion = data.getString(null, "Software_version", "K.11.12"); 
		String SoftwareImageFile= data.getString(null, "Image_filename", "K.11.12.swi");  
		String PackageFileName = data.getString(null, "Package_filename", "K.11.12.zip");
		boolean PrefferedVersion = false;
		
		
		myDevice m_myDevice = new myDevice(SoftwareVersion,SoftwareImageFile,PackageFileName,PrefferedVersion);
		MyTableRow mRow=new MyTableRow(m_myDevice);
		addRow(mRow,false);
		
	}
	public void setNames()
	{
		Vector rowVector = new Vector();
		setData(
			rowVector,
				new String[] {
				"Software Version",
				"Software Image File",
				"Package File Name",
				"Preferred Version"});
	}
	
	public void buildData(PropertyDB data,String sysOID)
	{
		int index=0;
		sysOID = sysOID.replace(".","_");
		PropertyDB temp= data.getSubkeyDB(sysOID);
		Vector rowVector = new Vector();
		// An unknown sysOID leaves rowVector empty, so the table shows headers only.
		if(temp != null)
		{
		// Each child key name is one software version, with its dots stored as underscores.
		Vector m_dataVector=temp.getSubkeys(""); 
		Iterator i = m_dataVector.iterator();
	
		while(i.hasNext())
		{
		String Software_Version = (String)i.next(); 
		System.out.println("DB in PrpEntryTableModel Softwareversion"+Software_Version);
			PropertyDB subkey = temp.getSubkeyDB(Software_Version);
			System.out.println("DB in PrpEntryTableModel"+subkey);
			// The key "1_2_3" is shown as "1.2.3".
			String SoftwareVersion = Software_Version.replace("_",".");
			// No defaults are given here, so a missing value shows as null.
			String SoftwareImageFile= subkey.getString(null, "FileName");  
			String PackageFileName = subkey.getString(null, "PackageFileName");
			boolean PrefferedVersion = false;
			UserLookupClass.getUserProfileBit();
			myDevice m_myDevice = new myDevice(SoftwareVersion,SoftwareImageFile,PackageFileName,PrefferedVersion);
			rowVector.addElement(new MyTableRow(m_myDevice));
			index++;
		}
		}
		
		setData(
			rowVector,
				new String[] {
				"Software Version",
				"Software Image File",
				"Package File Name",
				"Preferred Version"});
				 
	}
	
	/*
	 * @see TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col)
	{
		// Only column 3, Preferred Version, accepts edits.
		return  col == 3;
	}

	// TableData Trivial Class Definition
	public class myDevice {
		String m_SoftwareVersion ;
		String m_SoftwareImageFile;  
		String m_PackageFileName;    
		boolean m_PrefferedVersion; 
	
	public myDevice(String SoftwareVersion,String SoftwareImageFile,String PackageFileName,boolean PrefferedVersion)
	{
			m_SoftwareVersion=SoftwareVersion;
			m_SoftwareImageFile=SoftwareImageFile;
			m_PackageFileName=PackageFileName;
			m_PrefferedVersion=PrefferedVersion;
			
	}
	public String getSoftwareVersion() { return m_SoftwareVersion; }
	public String getSoftwareImageFile() { return m_SoftwareImageFile; }
	public String getPackageFileName() { return m_PackageFileName; }
	public boolean getPrefferedVersion() { return m_PrefferedVersion; }
	
	public void setSoftwareVersion(String SoftwareVersion) { m_SoftwareVersion=SoftwareVersion; }
	public void setSoftwareImageFile(String SoftwareImageFile) { m_SoftwareImageFile=SoftwareImageFile; }
	public void setPackageFileName(String PackageFileName) { m_PackageFileName=PackageFileName; }
	
	}
	
	public class MyTableRow extends SortableTableModel.TableRow
	{
	    String mScheduleName;
	    String mStatus;
	    String mErrorString;
	    
	        /**
	         * MyTableRow constructor; fills the four columns from the device.
	         *
	         */
	        public MyTableRow(myDevice obj)
	        {
	        	
	            // Ties the row to the enclosing model instance.
	            super(PrpEntryTableModel.this);
	            
	            
	            int len = 4;
	            cols = new Object[len];

	            cols[0] = obj.getSoftwareVersion(); 
	            cols[1] = obj.getSoftwareImageFile();
	            cols[2] = obj.getPackageFileName();
	            // The boolean is autoboxed to Boolean for the Object array.
	            cols[3] = obj.getPrefferedVersion();
	            
	        }
	 }  
	 
	
}
