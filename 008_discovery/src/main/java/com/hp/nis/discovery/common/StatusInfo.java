/*
 * Status record of one discovery engine: which engine (an int id), its run state, its domain and a
 * description. It converts to and from a PropertyDB whose database name is the engine's string
 * name and whose keys are Status, Description and DomainId. getIntegerId and getStringId translate
 * between the int id and that name. The byte constants are single-bit flags for whether neighbour
 * protocols are supported and enabled.
 */
package com.hp.nis.discovery.common;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;

/**
 * Class that maintains status info of a discovery engine.
 * 
 */
public class StatusInfo implements Serializable {
    public static final int STATUS_IDLE = -1;

    public static final int STATUS_RUNNING = 1;

    public static final int STATUS_STOPPED = 2;

    /**
     * 0 is also what the PropertyDB constructor reads when the Status key is absent.
     */
    public static final int STATUS_UNKNOWN = 0;

    /**
     * Engine ids 0 to 8. getIntegerId returns UNKNOWN_VALUE (-1) for any name it does not
     * recognise.
     */
    public static final int LINK_LAYER_DISCOVERY_ENGINE = 0;

    public static final int ARP_DISCOVERY_ENGINE = 1;

    public static final int PING_SWEEP_DISCOVERY_ENGINE = 2;

    public static final int DEVICE_CLASSIFIER_ENGINE = 3;

    public static final int DEVICE_INSPECTION_ENGINE = 4;

    public static final int DEVICE_ATTRIBUTE_ENGINE = 5;

    public static final int TOPOLOGY_MAPPING_ENGINE = 6;

    public static final int VLAN_DISCOVERY = 7;

    public static final int PORTCLASSIFIER_ENGINE = 8;

    public static final int UNKNOWN_VALUE = -1;

    /**
     * These names are the PropertyDB database names and are matched exactly, with case.
     */
    public static final String LINK_LAYER_DISCOVERY_ENGINE_STRING = "LinkLayerDiscovery";

    public static final String ARP_DISCOVERY_ENGINE_STRING = "ArpDiscovery";

    public static final String PING_SWEEP_DISCOVERY_ENGINE_STRING = "PingSweepDiscovery";

    public static final String DEVICE_CLASSIFIER_ENGINE_STRING = "DeviceClassifier";

    public static final String DEVICE_INSPECTION_ENGINE_STRING = "DeviceInspector";

    public static final String DEVICE_ATTRIBUTE_STRING = "DevAttDiscovery";

    public static final String TOPOLOGY_MAPPING_ENGINE_STRING = "SecondaryDiscovery";

    public static final String PORT_CLASSIFICATION_ENGINE_STRING = "PortClassification";

    public static final String VLAN_DISCOVERY_STRING = "VlanDiscovery";

    private int m_id;

    private int m_status;

    private long m_domainId;

    private String m_description;

    /**
     * Each flag is a distinct bit, so flags combine with OR and are tested with AND. For example,
     * CDP_ENABLED | CDP_SUPPORTED is 0x09.
     */
    public static final byte CDP_ENABLED = 0x01;

    public static final byte LLDP_ENABLED = 0x02;

    public static final byte FDP_ENABLED = 0x04;

    public static final byte CDP_SUPPORTED = 0x08;

    public static final byte LLDP_SUPPORTED = 0x10;

    public static final byte FDP_SUPPORTED = 0x20;

    public StatusInfo() {
        // m_id and m_status remain 0, which read as the link layer engine id and STATUS_UNKNOWN;
        // m_domainId remains 0.
        m_description = "";
    }

    /**
     * Constructor with thread info
     * 
     * @param pdb PropertyDB containing info of this thread.
     */
    public StatusInfo(PropertyDB pdb) {
        // The engine id comes from the database name, not from a stored key, so an unrecognised
        // name gives -1. Missing keys default to status 0, an empty description and domain -1.
        String name = pdb.getDBName();
        m_id = getIntegerId(name);
        m_status = pdb.getInteger(null, "Status", 0);
        m_description = pdb.getString(null, "Description", "");
        m_domainId = pdb.getLong(null, "DomainId", -1L);
    }

    /**
     * Constructor
     */
    public StatusInfo(int id, int status, int domain) {
        m_id = id;
        m_status = status;
        m_domainId = domain;
        m_description = "";
    }

    /**
     * Get id values as specified by static values.
     * 
     * @return id values
     */
    public int getId() {
        return m_id;
    }

    /**
     * Set id
     * 
     * @param id values as specified by static values
     */
    public void setId(int id) {
        m_id = id;
    }

    public int getStatus() {
        return m_status;
    }

    public void setStatus(int status) {
        m_status = status;
    }

    public long getDomainId() {
        return m_domainId;
    }

    public void setDomainId(long id) {
        m_domainId = id;
    }

    /**
     * Get status info as PropertyDB
     * 
     * @return PropertyDB
     */
    public PropertyDB getAsPropertyDB() {
        // Naming the database with getStringId makes the round trip through StatusInfo(PropertyDB)
        // recover ids 0 to 8. Any other id is written as "STATUS" and reads back as -1.
        PropertyDB db = new PropertyDB(getStringId(m_id));
        db.setInteger(null, "Status", m_status);
        db.setString(null, "Description", new String(m_description));
        db.setLong(null, "DomainId", m_domainId);
        return db;
    }

    /**
     * Null or unknown names give -1; for example, "VlanDiscovery" gives 7.
     */
    public static int getIntegerId(String name) {
        int id = UNKNOWN_VALUE;
        if (name != null) {
            if (name.equals(LINK_LAYER_DISCOVERY_ENGINE_STRING)) {
                id = LINK_LAYER_DISCOVERY_ENGINE;
            } else if (name.equals(ARP_DISCOVERY_ENGINE_STRING)) {
                id = ARP_DISCOVERY_ENGINE;
            } else if (name.equals(DEVICE_CLASSIFIER_ENGINE_STRING)) {
                id = DEVICE_CLASSIFIER_ENGINE;
            } else if (name.equals(DEVICE_INSPECTION_ENGINE_STRING)) {
                id = DEVICE_INSPECTION_ENGINE;
            } else if (name.equals(PING_SWEEP_DISCOVERY_ENGINE_STRING)) {
                id = PING_SWEEP_DISCOVERY_ENGINE;
            } else if (name.equals(DEVICE_ATTRIBUTE_STRING)) {
                id = DEVICE_ATTRIBUTE_ENGINE;
            } else if (name.equals(TOPOLOGY_MAPPING_ENGINE_STRING)) {
                id = TOPOLOGY_MAPPING_ENGINE;
            } else if (name.equals(VLAN_DISCOVERY_STRING)) {
                id = VLAN_DISCOVERY;
            } else if (name.equals(PORT_CLASSIFICATION_ENGINE_STRING)) {
                id = PORTCLASSIFIER_ENGINE;
            }
        }
        return id;
    }

    /**
     * Unmatched ids fall through to "STATUS"; for example, 6 gives "SecondaryDiscovery". A new
     * String is returned on every call.
     */
    public static String getStringId(int id) {
        String name = "STATUS";
        switch (id) {
        case LINK_LAYER_DISCOVERY_ENGINE:
            name = LINK_LAYER_DISCOVERY_ENGINE_STRING;
            break;
        case ARP_DISCOVERY_ENGINE:
            name = ARP_DISCOVERY_ENGINE_STRING;
            break;
        case DEVICE_CLASSIFIER_ENGINE:
            name = DEVICE_CLASSIFIER_ENGINE_STRING;
            break;
        case DEVICE_INSPECTION_ENGINE:
            name = DEVICE_INSPECTION_ENGINE_STRING;
            break;
        case PING_SWEEP_DISCOVERY_ENGINE:
            name = PING_SWEEP_DISCOVERY_ENGINE_STRING;
            break;
        case DEVICE_ATTRIBUTE_ENGINE:
            name = DEVICE_ATTRIBUTE_STRING;
            break;
        case TOPOLOGY_MAPPING_ENGINE:
            name = TOPOLOGY_MAPPING_ENGINE_STRING;
            break;
        case VLAN_DISCOVERY:
            name = VLAN_DISCOVERY_STRING;
            break;
        case PORTCLASSIFIER_ENGINE:
            name = PORT_CLASSIFICATION_ENGINE_STRING;
            break;
        default:
            break;
        }
        return new String(name);
    }

    /**
     * For example, id 1 with status 1 prints "ArpDiscovery:1".
     */
    public String toString() {
        return (getStringId(m_id) + ":" + m_status);
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        // A null argument is ignored and the previous description kept. This keeps the field
        // non-null through this setter for getAsPropertyDB's new String(m_description).
        if (description != null) {
            m_description = description;
        }
    }

}// end class StatusInfo
