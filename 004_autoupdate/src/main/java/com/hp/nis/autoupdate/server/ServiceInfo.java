/*
 * Holds one service's name, config file name, numeric id, database flag and stopped flag, either
 * read from a PropertyDB record or left at defaults and set through setters. Instances order
 * themselves by id and are Serializable; toString shows only the name, config name and id.
 */
package com.hp.nis.autoupdate.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.common.Util;

import java.io.Serializable;

/**
 * Basic information about a service: name, config file, id, database flag and stopped state.
 */

public class ServiceInfo implements Comparable, Serializable {
    private String m_name;
    private String m_configName;
    private int m_id;
    private boolean m_stopped;
    private boolean m_db;


    /**
     * Reads the NAME, CONFIG_FILE, ISDB and ID keys with a null first argument. Name and config
     * name are trimmed, ID is read as a string (default "") and converted by Util.toInteger, and
     * the stopped flag stays false.
     */
    public ServiceInfo (PropertyDB servicesDB) {
        m_name = servicesDB.getString(null, "NAME", s_string).trim();
        m_configName = servicesDB.getString(null, "CONFIG_FILE", s_string).trim();
        m_db = servicesDB.getBoolean(null, "ISDB", false);

        String idStr = servicesDB.getString(null, "ID", "");
        m_id = Util.toInteger(idStr);
    }


    /**
     * Defaults: empty name and id -1; configName stays null, and both flags are false.
     */
    public ServiceInfo() {
        m_name = s_string;
        m_id = -1;
    }

    /**
     * A shared empty default string; as a static field it is initialized before any constructor
     * runs.
     */
    static private String s_string = new String();

    public String getName() { return m_name; }
    public void setName(String x) { m_name = x; }

    public String getConfigName() { return m_configName; }
    public void setConfigName(String x) { m_configName = x; }

    public boolean isStopped() { return m_stopped; }
    public void setStopped( boolean x) { m_stopped = x; }

    public int getId() { return m_id; }
    public void setId( int x) { m_id = x; }

    public boolean getIsDb() { return m_db; }
    public void setIsDb( boolean x) { m_db = x; }

    /**
     * Orders by id ascending using comparisons rather than subtraction, so the result is always
     * -1, 0 or 1. For example, this id 3 against another id 5 gives -1, and equal ids give 0.
     */
    public int compareTo(Object o)
    {
        int ret = 0;
        ServiceInfo other = (ServiceInfo)o;
        if (other.getId() > m_id)
            ret = -1;
        else if (other.getId() < m_id)
            ret = 1;

        return ret;
    }

    public String toString() {
        String st="\nm_name:"+m_name
            +"\nm_configName:"+m_configName
            +"\nm_id:" + m_id;
        return st;
    }
}
