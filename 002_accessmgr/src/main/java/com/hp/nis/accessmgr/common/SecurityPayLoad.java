package com.hp.nis.accessmgr.common;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

/**
 Container object to be send back to GUI after an operation is done.
 */
public class SecurityPayLoad implements Serializable{

    /**
     * Version UID for serialization
     */
    public final static long serialVersionUID = 1L;
    
    /** ID for Category for Security Component for Logger */
    public static final String CAT = "SecurityComp";

    /** stores the client id */
    private int m_nClientId;

    /* To keep track of the percentage of progress of the task*/
    private int m_progressIncrement;

    /** Indicates if the operation is completed */
    private boolean m_progressComplete;
    
    /** Stores the DbIds of the devices on which operations are being done */
    private Collection m_dbIdList = new Vector();

    /**
     The constructor for the object which accepts the client id and the
     database ids of the devices.
     @param nClientId The client id
     @param dbid List of the database ids of the devices
     */
    public SecurityPayLoad(int nClientId, Collection dbid) {
        m_nClientId = nClientId;
        // The given collection is kept as is, replacing the initial empty Vector; the PropertyDB
        // constructor passes null, so getDbidList then returns null.
        m_dbIdList = dbid;
    }
    
    /**
     Constructor that accepts a <code>PropertyDB</code> object that<br>
     encapsulates the user attributes to be retrieved.
     @param pdb
            PDB object
     */
    public SecurityPayLoad(PropertyDB pdb) {
        // Reads "keytoken" as the client id, but getPDB writes it back under "clientid", so a PDB
        // from getPDB does not round-trip the client id into this constructor.
        this(pdb.getInteger(null, "keytoken", 0), null);
        // Completion defaults to true when the key is absent, while progress defaults to 0.
        m_progressComplete = pdb.getBoolean(null, "progressComplete", true);
        m_progressIncrement = pdb.getInteger(null, "progress", 0);
    }
    
    /**
     The method to set the boolean value that indicates whether  the operation on the device is complete 
     or not.
     @param value The boolean value that indicates whether  the add/delete operation on the device is complete 
     or not 
     */
    public void setProgressComplete(boolean value) {
    	m_progressComplete = value;
    }
    
    /**
     The method to set the progress percentage of the operation on the device. 
     @param increment - the value of the progress percentage of the operation on the device.
     */
    public void setProgressIncrement(int increment) {
    	m_progressIncrement = increment;
    }
    
    /**
     The getter method to check if the operation on the device is completed.
     @return The boolean value that indicates whether  the add/delete operation on the device is complete 
     or not.
     */
    public boolean getProgressComplete() {
    	return m_progressComplete;
    }

    /**
     The getter method to retrieve the client id.
     @return The client id
     */
    public int getClientId() {
        return m_nClientId;
    }
    
    /**
     * Method for getting the DbIdList.
     * @return Collection of DbIds
     */
    public Collection getDbidList() {
        return m_dbIdList;
    }
    
    /**
     * Method for setting the DbIdList.
     * @param m_nDbIdList Collection of DbIds
     */
    public void setDbidList(Collection m_nDbIdList) {
        // Throws ClassCastException for any Collection that is not a Vector; null passes the cast.
        this.m_dbIdList = (Vector)m_nDbIdList;
    }

    /**
     The getter method to retrieve the Progress done.
     @return The progress done
     */
    public int getProgress() {
        return m_progressIncrement;
    }
    
    /**
     Retrieves a <code>PropertyDB</code> object that<br>
     encapsulates the client id and the progress of the operation.
     @return PropertyDB - the client id and progress values
     */
    public PropertyDB getPDB() {
        // The db id list is not written into the PDB, only client id, progress and completion.
        PropertyDB pdb = new PropertyDB(CAT);
        pdb.setInteger(null, "clientid", getClientId());
        pdb.setInteger(null, "progress", getProgress());
        pdb.setBoolean(null, "progressComplete", getProgressComplete());
        return pdb;
    }       
    
    
}
