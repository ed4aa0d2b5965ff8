package com.hp.nis.accessmgr.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class defines the Group Policy Data.
 */
public class GroupConfigInfo implements Serializable {

    /**
     * GroupName
     */
    private String m_groupName = null;
    /**
     * Group Status
     */
    private int m_groupStatus = 2;
    
    /**
     * Group Location
     */
    private String m_groupLocation =null;
    /**
     * Group Members
     */
    private Vector m_groupMembers = new Vector();
    
    /**
     * Status defaults to 2 and members to an empty Vector. The other constructor can set members
     * to null.
     */
    public GroupConfigInfo() {
       
    }

    /**
     * @param groupName
     *            group  Name
     * @param groupStatus
     *            Group Status
     * @param groupLocation
     *            Group Location
     * @param groupMembers
     *            Group Members
     */
    public GroupConfigInfo(String groupName, int groupStatus, String groupLocation, Vector groupMembers) {
    	
        this.m_groupName = groupName;
        this.m_groupStatus = groupStatus;
        this.m_groupLocation = groupLocation;
        this.m_groupMembers= groupMembers;
    }

    /**
     * @param groupStatus
     *            Group Status
     */
    public void setGroupStatus(int groupStatus) {
        this.m_groupStatus = groupStatus;
    }
    
    /**
     * @return status
     */
    public int getGroupStatus() {
        return this.m_groupStatus;
    }
    
    /**
     * @param groupName
     *            Group  Name
     */
    public void setGroupName(String groupName) {
        this.m_groupName = groupName;
    }

    /**
     * @return groupname
     */
    public String getGroupName() {
        return this.m_groupName;
    }
   
    /**
     * @param groupLocation
     *            Group  Location
     */
    public void setGroupLocation(String groupLocation) {
        this.m_groupLocation = groupLocation;
    }

    /**
     * @return groupLocation
     */
    public String getGroupLocation() {
        return this.m_groupLocation;
    }
    
    /**
     * Stores the caller's Vector by reference, not a copy.
     */
    public void setGroupMembers(Vector groupMembers){
    	this.m_groupMembers = groupMembers;
    }
    
    public Vector getGroupMembers(){
    	return this.m_groupMembers;
    }
}
