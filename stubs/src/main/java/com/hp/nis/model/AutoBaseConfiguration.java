// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;
import com.hp.jcore.util.PropertyDB;

/**
 * Common part of the policy model (policies, alerts, actions): name, type, who made and last
 * edited it and when, flags, and its settings as grouped properties.
 */
public class AutoBaseConfiguration extends StorableObject {
    private String m_name;
    private String m_description;
    private int m_typeId;
    private String m_typeName;
    private String m_createByUser;
    private long m_createTime;
    private long m_lastEditTime;
    private String m_lastEditByUser;
    private boolean m_hidden;
    private boolean m_cfgEnabled;
    private long m_userProfileBit;
    private PropertyDB m_propertyDB = new PropertyDB("ConfigurationDb");

    public String getName() { return m_name; }
    public void setName(String s) { m_name = s; }
    public String getDescription() { return m_description; }
    public void setDescription(String s) { m_description = s; }
    public int getTypeId() { return m_typeId; }
    public void setTypeId(int id) { m_typeId = id; }
    public String getTypeName() { return m_typeName; }
    public void setTypeName(String s) { m_typeName = s; }
    public String getCreateByUser() { return m_createByUser; }
    public void setCreateByUser(String s) { m_createByUser = s; }
    public long getCreateTime() { return m_createTime; }
    public void setCreateTime(long t) { m_createTime = t; }
    public long getLastEditTime() { return m_lastEditTime; }
    public void setLastEditTime(long t) { m_lastEditTime = t; }
    public String getLastEditByUser() { return m_lastEditByUser; }
    public void setLastEditedByUser(String s) { m_lastEditByUser = s; }
    public boolean getIsHidden() { return m_hidden; }
    public void setIsHidden(boolean b) { m_hidden = b; }
    public boolean getCfgEnabled() { return m_cfgEnabled; }
    public void setCfgEnabled(boolean b) { m_cfgEnabled = b; }
    public long getUserProfileBit() { return m_userProfileBit; }
    public void setUserProfileBit(long bit) { m_userProfileBit = bit; }

    public PropertyDB getPropertyDB() { return m_propertyDB; }
    public void setPropertyDB(PropertyDB db) { m_propertyDB = db == null ? new PropertyDB("ConfigurationDb") : db; }

    /** The value of a property of the group, or null. */
    public String getProperty(String group, String key) {
        return m_propertyDB.getString(group, key);
    }

    public void setProperty(String group, String key, String value) {
        m_propertyDB.setString(group, key, value);
    }

    /** The object's name, as lists show it. */
    public String toString() {
        return m_name;
    }

    private boolean m_deleteAllowed = true;
    private boolean m_editAllowed = true;
    private String m_contributorName;

    public boolean getIsDeleteAllowed() { return m_deleteAllowed; }
    public void setIsDeleteAllowed(boolean b) { m_deleteAllowed = b; }
    public boolean getIsEditAllowed() { return m_editAllowed; }
    public void setIsEditAllowed(boolean b) { m_editAllowed = b; }
    public String getContributorName() { return m_contributorName; }
    public void setContributorName(String s) { m_contributorName = s; }
    public String getLastEditedByUser() { return m_lastEditByUser; }
}
