/*
 * Describes one update package. It is usually built from a PropertyDB section whose name becomes
 * the patch id, and that section supplies descriptions, the file name, comma-separated lists of
 * component ids, obsoleted patches, supported devices, dependencies and required agent updates,
 * the completion action, the services to stop, and an MM/dd/yyyy date kept as epoch milliseconds.
 * Static converters map the action and stop-services keywords to int codes and back to display
 * strings. readScriptFile then loads a separate script PropertyDB and fills a sorted task list
 * from its subkeys. Instances order by date through compareTo, and clone gives a field-by-field
 * copy.
 */
package com.hp.nis.autoupdate.common;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.autoupdate.server.ServiceInfo;
import com.hp.nis.autoupdate.server.tasks.ExtractFilesTask;
import com.hp.nis.autoupdate.server.tasks.LaunchProcessTask;
import com.hp.nis.autoupdate.server.tasks.ScriptedTask;
import com.hp.nis.autoupdate.server.tasks.StartServicesTask;
import com.hp.nis.autoupdate.server.tasks.StopServicesTask;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Comparable is raw, so compareTo casts its argument and throws ClassCastException for anything
 * that is not an UpdateData.
 */
public class UpdateData implements Serializable, Comparable, Cloneable
{
    /**
     * The state is stored as a boolean. The constructor treats only a value equal to "Obsolete",
     * ignoring case, as inactive.
     */
    public static final String STATE_ACTIVE = "ACTIVE";

    public static final String STATE_OBSOLETE = "OBSOLETE";

    /**
     * OnCompleteAction keywords, matched ignoring case by getOnCompleteAction.
     */
    public static final String RELOAD_DRIVERS = "RELOAD_DRIVERS";

    public static final String RESTART_DISCOVERY = "RESTART_DISCOVERY";

    public static final String RESTART_CLIENTS = "RESTART_CLIENTS";

    /**
     * StopServices keywords, matched ignoring case by getStopServices.
     */
    public static final String ALL_SERVICES = "ALL";

    public static final String TRAFFIC_SERVICES = "TRAFFIC_SERVICES";

    public static final String ALL_EXCEPT_DB = "ALL_EXCEPT_DB";

    /**
     * GALSATIX_MGR is also the literal default used when a section has no ComponentID.
     */
    public static final String GALSATIX_MGR_LICENSE = "GALSATIX_MGR";

    public static final String GALSATIX_MGRPLUS_LICENSE = "GALSATIX_MGRPLUS";

    public static final String GALSATIX_IDM_LICENSE = "GALSATIX_IDM";

    public static final String NONE_STRING = "NONE";

    /**
     * Display strings returned by getStopServicesString, one for each stop-services code.
     */
    public static final String ALL_SERVICES_STRING = "All Services";

    public static final String TRAFFIC_SERVICES_STRING = "Traffic Services";

    public static final String NO_SERVICES_STRING = "None";

    public static final String ALL_EXCEPT_DB_STRING = "All Services Except DB";

    /**
     * Default for a missing StopServices. "0" matches no keyword, so getStopServices resolves it
     * to ALL_SERVICES_CASE.
     */
    public static final String ZERO_VALUE_STRING = "0";

    /**
     * Completion-action codes. The stop-services codes below reuse the same values 0 to 3, so an
     * int alone does not tell which set it belongs to.
     */
    public static final int RELOAD_DRIVERS_CASE = 0;

    public static final int RESTART_DISCOVERY_CASE = 1;

    public static final int RESTART_CLIENTS_CASE = 2;

    public static final int DO_NOTHING_CASE = 3;

    /**
     * Stop-services codes produced by getStopServices and consumed by isRestartRequired and
     * getStopServicesString.
     */
    public static final int ALL_SERVICES_CASE = 0;

    public static final int ALL_SERVICES_EXCEPT_DB_CASE = 1;

    public static final int TRAFFIC_SERVICES_CASE = 2;

    public static final int NONE_CASE = 3;

    public static final int GALSATIX_MGR_LICENSE_CASE = 0;

    public static final int GALSATIX_MGRPLUS_LICENSE_CASE = 1;

    public static final int GALSATIX_IDM_LICENSE_CASE = 2;

    // s_string is a special String meant to satisfy not-null
    // requirements by instance definitions. It will be replaced
    // with a real string.
    private static String s_string = new String();

    public static String s_greater = "OR_GREATER";

    private String m_patchId;

    private String m_updateTarget;

    private String m_description;

    private String m_detailDescription;

    private String m_productVersion;

    private Vector m_componentIds;

    private int m_completeAction;

    private int m_stopServices;

    /**
     * Epoch milliseconds parsed from the Date key. It stays 0 when no date is given.
     */
    private long m_date;

    private Vector m_supportedDevices;

    private Vector m_dependencies;

    private String m_updateFileName;

    private String m_localUpdateFile;

    /**
     * True means active. It is false for "Obsolete" or a missing State.
     */
    private boolean m_state;

    private boolean m_selected;

    private boolean m_applied;

    private Vector<String> m_obsoleteList;

    private Vector<ScriptedTask> m_taskList;

    private boolean m_isReInstall;

    /**
     * Starts as "MANUAL" and changes only through setMode.
     */
    private String m_mode = new String("MANUAL");

    /**
     * Path of the script most recently passed to readScriptFile.
     */
    private String m_execScript;

    private boolean m_isRequireAgentUpdate = false;

    private boolean m_isRequiredServerUpdate = false;

    /**
     * Parsed from RequiredUpdateID only when RequiresAgentUpdate is true. Otherwise it holds a
     * single s_string entry.
     */
    private Vector m_requiredAgentUpdateIDs;

    private String m_requiredServerUpdateID;

    private String m_agentPlatformType;

    /**
     * Set only through setAgentId, and shown in toDebugString.
     */
    private long m_agentId;

    private String m_componentVersion;

    /**
     * Empty update. Most strings point at s_string and the lists start empty. m_detailDescription
     * and m_localUpdateFile stay null, m_date is 0 and m_state is false.
     */
    public UpdateData() {
        m_patchId = s_string;
        m_updateTarget = new String("localhost");
        m_description = s_string;
        m_productVersion = s_string;
        m_updateFileName = s_string;
        m_supportedDevices = new Vector<String>();
        m_dependencies = new Vector<String>();
        m_componentIds = new Vector<String>();
        m_obsoleteList = new Vector<String>();
        m_selected = true;
        m_execScript = s_string;
        m_taskList = new Vector<ScriptedTask>();
        m_requiredAgentUpdateIDs = new Vector();
        m_requiredServerUpdateID = s_string;
        m_agentPlatformType = s_string;
        m_componentVersion = s_string;

    }

    /**
     * A non-null fileName overrides the FileName read from the section. A null fileName keeps that
     * value.
     */
    public UpdateData(PropertyDB pdb, String version,
            String fileName) {
        this(pdb, version);
        if (fileName != null) {
            m_updateFileName = fileName;
        }
    }

    public UpdateData(PropertyDB pdb, String version) {
        String s;
        // The section name, trimmed, becomes the patch id that other updates list under Obsoletes.
        m_patchId = pdb.getDBName().trim();
        m_taskList = new Vector<ScriptedTask>();

        s = pdb.getString(null, "Description", s_string).trim();
        m_description = s;
        s = pdb.getString(null, "VerboseDesciption", s_string).trim();
        m_detailDescription = s;

        m_productVersion = version;

        s = pdb.getString(null, "FileName", s_string).trim();
        m_updateFileName = s;

        // Created before updateComponentIds because that method appends to this vector.
        m_componentIds = new Vector();
        // A missing "ComponentID" defaults to GALSATIX_MGR; a comma list such as "A,B" gives two
        // ids.
        s = pdb.getString(null, "ComponentID", "GALSATIX_MGR").trim();
        updateComponentIds(s);

        s = pdb.getString(null, "OnCompleteAction", NONE_STRING).trim();
        // A missing key gives "NONE", which maps to DO_NOTHING_CASE.
        m_completeAction = getOnCompleteAction(s);

        s = pdb.getString(null, "StopServices", ZERO_VALUE_STRING).trim();
        m_stopServices = getStopServices(s);

        // Any State other than "Obsolete" sets m_state true, whether "ACTIVE" or an unknown word.
        // A missing State defaults to OBSOLETE and leaves it false.
        s = pdb.getString(null, "State", STATE_OBSOLETE).trim();
        m_updateTarget = new String("localhost");
        if (!s.equalsIgnoreCase("Obsolete")) {
            m_state = true;
        }

        m_obsoleteList = new Vector();
        // The raw value is split and each piece trimmed, and empty pieces are skipped. For
        // example, "P1, P2,," gives [P1, P2], and a missing key gives an empty list.
        s = pdb.getString(null, "Obsoletes", "");
        String[] pkgs = s.split(",");
        if (pkgs == null) {
            pkgs = new String[1];
            pkgs[0] = s;
        }
        
        
        for (int i = 0; i < pkgs.length; i++) {
            if (pkgs[i]!=null && pkgs[i].length() >0) {
                m_obsoleteList.add(pkgs[i].trim());
            }
        }

        // Only "Yes", ignoring case, sets reinstall. "No", a missing key or any other word leaves
        // it false.
        s = pdb.getString(null, "ReInstall", "No").trim();

        if (s.equalsIgnoreCase("No")) {
            m_isReInstall = false;
        } else if (s.equalsIgnoreCase("Yes")) {
            m_isReInstall = true;
        }


        m_supportedDevices = new Vector<String>();
        // Without a SupportedDevices subkey the list stays empty. Entries are compared to NONE
        // after trimming but stored untrimmed, so "NONE" yields no devices.
        PropertyDB devDB = pdb.getSubkeyDB("SupportedDevices");
        if (devDB != null) {
            s = devDB.getString(null, "OIDLIST", s_string).trim();
            String[] devs = s.split(",");
            if (devs == null) {
                devs = new String[1];
                devs[0] = s;
            }
            for (int i = 0; i < devs.length; i++) {
                if (!devs[i].trim().equalsIgnoreCase(NONE_STRING)) {
                    m_supportedDevices.add(devs[i]);
                }
            }
        }

        m_dependencies = new Vector<String>();
        // Same splitting as the devices. A missing key yields one empty-string entry, because
        // splitting "" gives [""], which is not NONE.
        s = pdb.getString(null, "Dependencies", s_string).trim();
        String[] devs = s.split(",");
        if (devs == null) {
            devs = new String[1];
            devs[0] = s;
        }
        for (int i = 0; i < devs.length; i++) {
            if (!devs[i].trim().equalsIgnoreCase(NONE_STRING)) {
                m_dependencies.add(devs[i]);
            }
        }

        // Convert incoming string date to long date for easier
        // sorting.
        s = pdb.getString(null, "Date", s_string).trim();
        // An empty Date leaves m_date at 0, and an unparsable one falls back to the current time.
        // For example, "03/15/2021" becomes midnight of that day in the default time zone.
        if (s.length() > 0) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                Date date = df.parse(s);
                m_date = date.getTime();
            } catch (Exception ex) {
                m_date = new Date().getTime();
            }
        }

        m_isRequiredServerUpdate = pdb.getBoolean(null, "RequiresServerUpdate", false);
        if (m_isRequiredServerUpdate) {
            // The server id is read only when RequiresServerUpdate is true. It is the whole
            // trimmed RequiredUpdateID value.
            m_requiredServerUpdateID = pdb.getString(null, "RequiredUpdateID", s_string).trim();
        }
        m_isRequireAgentUpdate = pdb.getBoolean(null, "RequiresAgentUpdate", false);
        m_requiredAgentUpdateIDs = new Vector();
        
        
        if (m_isRequireAgentUpdate) 
        {
            // Reads the same RequiredUpdateID key as the server branch, so with both flags set one
            // value feeds both fields. Here it is split on commas and NONE entries are dropped.
            s = pdb.getString(null, "RequiredUpdateID", s_string).trim();
            String[] updates = s.split(",");
            if (updates == null) 
            {
                updates = new String[1];
                updates[0] = s;
            }
            for (int i = 0; i < updates.length; i++) {
                if (!updates[i].trim().equalsIgnoreCase(NONE_STRING)) {
                    m_requiredAgentUpdateIDs.add(updates[i]);
                }
            }
        } else 
        {
            // Without a required agent update the list still has one entry, s_string, rather than
            // being empty.
            String[] update = new String[1];
            update[0] = s_string;
            m_requiredAgentUpdateIDs.add(update[0]);
        }
        
        m_agentPlatformType = pdb.getString(null, "PlatformType",s_string).trim();
        
        
        // The ProductVersion key fills m_componentVersion. m_productVersion comes from the
        // constructor argument instead.
        m_componentVersion = pdb.getString(null, "ProductVersion",s_string).trim();
        m_selected = true;
    }

    public long getDate() {
        return m_date;
    }

    public void setDate(long date) {
        m_date = date;
    }

    public boolean getState() {
        return m_state;
    }

    public void setState(boolean state) {
        m_state = state;
    }

    public void setSelected(boolean selected) {
        m_selected = selected;
    }

    public boolean getSelected() {
        return m_selected;
    }

    public boolean getIsReInstall() {
        return m_isReInstall;
    }

    public void setIsReInstall(boolean reInstall) {
        m_isReInstall = reInstall;
    }

    public String getPatchId() {
        return m_patchId;
    }

    public void setPatchId(String pid) {
        m_patchId = pid;
    }

    public String getUpdateTarget() {
        return m_updateTarget;
    }

    public void setUpdateTarget(String updateTarget) {
        m_updateTarget = updateTarget;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public String getDetailDescription() {
        return m_detailDescription;
    }

    public void setDetailDescription(String description) {
        m_detailDescription = description;
    }

    public String getProductVersion() {
        return m_productVersion;
    }

    public void setProductVersion(String version) {
        m_productVersion = version;
    }

    public Vector getComponentIds() {
        return m_componentIds;
    }

    public int getCompleteAction() {
        return m_completeAction;
    }

    public void setCompleteAction(int action) {
        m_completeAction = action;
    }

    public int getStopServices() {
        return m_stopServices;
    }

    public void setStopServices(int services) {
        m_stopServices = services;
    }

    public Vector getSupportedDevices() {
        return m_supportedDevices;
    }

    public void addToSupportedDevices(String device) {
        m_supportedDevices.add(device);
    }

    public void clearSupportedDevices() {
        m_supportedDevices.clear();
    }

    public Vector getDependencies() {
        return m_dependencies;
    }

    public void addDependency(UpdateData dependency) {
        m_dependencies.add(dependency);
    }

    public void removeAllDependencies() {
        m_dependencies.clear();
    }

    public String getUpdateFile() {
        return m_updateFileName;
    }

    public void setUpdateFile(String file) {
        m_updateFileName = file;
    }

    public void setLocalUpdateFile(String file) {
        m_localUpdateFile = file;
    }

    public String getLocalUpdateFile() {
        return m_localUpdateFile;
    }

    public boolean isApplied() {
        return m_applied;
    }

    public void setApplied(boolean applied) {
        m_applied = applied;
    }

    /**
     * The argument is trimmed but matched case-sensitively against the trimmed Obsoletes entries.
     * A null patchId throws NullPointerException.
     */
    public boolean isObsoleted(String patchId) {
        boolean obsoleted = false;
        if (m_obsoleteList.contains(patchId.trim())) {
            obsoleted = true;
        }
        return obsoleted;
    }

    /**
     * Records the path first, even if reading then fails. Each subkey is fetched with its original
     * name and only afterwards lowercased for matching. The match is by substring in a fixed
     * order, so a key containing "startservices" is checked before "stopservices". Keys matching
     * none of the four names are ignored. Tasks are appended to the existing list, so a second
     * call accumulates more.
     */
    public void readScriptFile(String path, Vector<ServiceInfo> services, StringBuffer logBuffer) {
        m_execScript = path;
        try {
            Log.debug("reading the script file... " + path);
            File file = new File(path);
            PropertyDB pdb = new PropertyDB(file);
            Vector v = pdb.getSubkeys(null);
            Iterator<String> iter = v.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                PropertyDB db = pdb.getSubkeyDB(key);
                key = key.toLowerCase();
                if (key.contains("StartServices".toLowerCase())) {
                    m_taskList.add(new StartServicesTask(db, services, file.getParent()));
                } else if (key.contains("StopServices".toLowerCase())) {
                    m_taskList.add(new StopServicesTask(db, services, file.getParent()));
                } else if (key.contains("ExtractFiles".toLowerCase())) {
                    m_taskList.add(new ExtractFilesTask(db));

                } else if (key.contains("LaunchProcess".toLowerCase())) {
                    m_taskList.add(new LaunchProcessTask(db));
                }
            }
            // Orders the tasks by ScriptedTask's own compareTo. An exception earlier in the loop
            // skips this sort and keeps the tasks added so far.
            Collections.sort(m_taskList);

        } catch (Exception ex) {
            // logBuffer is optional. The failure is always logged through Log.stackTrace.
            if (logBuffer != null) {
                logBuffer.append("errors processing script file.." + path + "\r\n");
            }

            Log.stackTrace("error processing script file", ex);
        }
    }
    public Vector<ScriptedTask> getTaskList() {
        return m_taskList;
    }
    
    public Vector<String> getObsoleteList() {
       return m_obsoleteList;
    }

    /**
     * Lists are rendered with a trailing comma, for example {A,B,}, and an empty list renders as
     * {}.
     */
    public String toDebugString() {
        String st = null;
        String its = null;
        Iterator iter;
        iter = m_supportedDevices.iterator();

        its = new String("{");
        while (iter.hasNext()) {
            its = its + iter.next();
            its = its + ",";
        }
        its = its + "}";

        st = "m_patchId: " + m_patchId + "\nm_updateTarget: " + m_updateTarget + "\nAgent ID "
                + m_agentId + "\nm_description: " + m_description + "\nm_detailDescription: "
                + m_detailDescription + "\nm_productVersion: " + m_productVersion
                + "\nm_completeAction: " + m_completeAction + "\nm_stopServices: " + m_stopServices
                + "\nm_updateFile: " + m_updateFileName + "\nm_date: " + m_date + "\nm_state: "
                + m_state + "\nm_selected: " + m_selected;
        st = st + "\nm_supportedDevices: ";
        st = st + its;
        its = new String("{");
        iter = m_dependencies.iterator();
        while (iter.hasNext()) {
            its = its + iter.next();
            its = its + ",";
        }
        its = its + "}";
        st = st + "\nm_dependencies: ";
        st = st + its;
        return st;
    }

    public String toString() {
        return this.toDebugString();
    }

    /**
     * Appends without clearing and does not trim. "A, B" adds "A" and " B", and "" adds one empty
     * id.
     */
    public void updateComponentIds(String s) {
        String[] components = s.split(",");
        if (components != null) {
            for (int i = 0; i < components.length; i++) {
                m_componentIds.add(components[i]);
            }
        } else if (s.length() > 0) {
            m_componentIds.add(s);
        }
    }

    /**
     * Null or unrecognised text, such as "NONE", yields DO_NOTHING_CASE.
     */
    public static int getOnCompleteAction(String s) {
        int num = DO_NOTHING_CASE;

        if (s != null) {
            if (s.equalsIgnoreCase(RELOAD_DRIVERS)) {
                num = RELOAD_DRIVERS_CASE;
            } else if (s.equalsIgnoreCase(RESTART_DISCOVERY)) {
                num = RESTART_DISCOVERY_CASE;
            } else if (s.equalsIgnoreCase(RESTART_CLIENTS)) {
                num = RESTART_CLIENTS_CASE;
            }
        }
        return num;
    }

    /**
     * DO_NOTHING_CASE maps to NONE; other unknown codes map to RELOAD_DRIVERS.
     */
    public static String getOnCompleteActionString(int action) {
        String actionString = RELOAD_DRIVERS;
        switch (action) {
            case RELOAD_DRIVERS_CASE:
                actionString = RELOAD_DRIVERS;
                break;
            case RESTART_DISCOVERY_CASE:
                actionString = RESTART_DISCOVERY;
                break;
            case RESTART_CLIENTS_CASE:
                actionString = RESTART_CLIENTS;
                break;
            case DO_NOTHING_CASE:
                actionString = NONE_STRING;
                break;
        }
        return actionString;
    }

    /**
     * Null or unrecognised text, including the "0" default, yields ALL_SERVICES_CASE. Only the
     * four keywords select a specific code.
     */
    public static int getStopServices(String services) {
        int serviceId = ALL_SERVICES_CASE;
        if (services != null) {
            if (services.equalsIgnoreCase(ALL_SERVICES)) {
                serviceId = ALL_SERVICES_CASE;
            } else if (services.equalsIgnoreCase(TRAFFIC_SERVICES)) {
                serviceId = TRAFFIC_SERVICES_CASE;
            } else if (services.equalsIgnoreCase(NONE_STRING)) {
                serviceId = NONE_CASE;
            } else if (services.equalsIgnoreCase(ALL_EXCEPT_DB)) {
                serviceId = ALL_SERVICES_EXCEPT_DB_CASE;
            }
        }
        return serviceId;
    }

    /**
     * NONE_CASE maps to "None", while any unknown code maps to NONE_STRING, "NONE".
     */
    public static String getStopServicesString(int serviceId) {
        String service = NONE_STRING;
        switch (serviceId) {
            case ALL_SERVICES_CASE:
                service = ALL_SERVICES_STRING;
                break;
            case ALL_SERVICES_EXCEPT_DB_CASE:
                service = ALL_EXCEPT_DB_STRING;
                break;
            case TRAFFIC_SERVICES_CASE:
                service = TRAFFIC_SERVICES_STRING;
                break;
            case NONE_CASE:
                service = NO_SERVICES_STRING;
                break;
        }
        return service;
    }

    /**
     * True for codes 0 and 1. A section with no StopServices resolves to code 0, so it reports a
     * restart as required.
     */
    public boolean isRestartRequired() {
        return (m_stopServices == ALL_SERVICES_CASE ||
                m_stopServices == ALL_SERVICES_EXCEPT_DB_CASE);
    }

    /**
     * Orders by m_date ascending, so Collections.sort puts the oldest update first. Equal dates
     * compare as 0.
     */
    public int compareTo(Object o) {
        int ret = 0;
        UpdateData other = ( UpdateData ) o;
        if (other.getDate() > this.m_date) {
            ret = -1;
        } else if (other.getDate() < this.m_date) {
            ret = 1;
        }
        return ret;
    }

    public boolean getRequireServerUpdate() {
        return m_isRequiredServerUpdate;
    }

    public boolean getRequireAgentUpdate() {
        return m_isRequireAgentUpdate;
    }

    public void setRequireServerUpdate(boolean requireServerUpdate) {
        m_isRequiredServerUpdate = requireServerUpdate;
    }

    public void setRequireAgentUpdate(boolean requireAgentUpdate) {
        m_isRequireAgentUpdate = requireAgentUpdate;
    }

    public String getAgentPlatformType() {
        return m_agentPlatformType;
    }

    public void setAgentPlatformType(String agentPlatformType) {
        this.m_agentPlatformType = agentPlatformType;
    }

    public void setAgentId(long agentId)
    {
        m_agentId = agentId;
    }
    
    public long getAgentId()
    {
        return m_agentId;
    }
    public String getComponentVersion() {
        return m_componentVersion;
    }

    /**
     * Object.clone copies the fields by reference, so the copy shares its Vectors with this
     * object. Adding a task or device through one is visible through the other.
     */
    public Object clone()
    {
        Object o = null;
        try {
            o = super.clone();
        } catch(CloneNotSupportedException e) {
            Log.stackTrace("MyObject can't clone: ",e);
        }
        return o;
    }
    
    public String getMode() {
        return m_mode;
    }

    public void setMode(String mode) {
        this.m_mode = mode;
    }

}
