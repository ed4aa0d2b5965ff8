package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * Class that encapsulates info about product, e.g. firmware version etc.,
 * returned by SnmpDiscoveryInfo api.
 * 
 */
public class ProductInfo implements Serializable {
    /**
     * Every field starts as an empty string so unset values never read as null.
     */
    public String m_manufacturer = "";

    public String m_productNumber = "";

    public String m_firmwareVersion = "";

    public String m_romVersion = "";

    public String m_serialNumber = "";

}
