package com.hp.nis.discovery.server;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.discovery.common.DeviceInfo;
import com.hp.nis.model.InterconnectDevice;

import java.io.Serializable;

/**
 * Discovery capabilities are modular components of the discovery system which provide
 * an addition to discovery functionality by providing services to process devices or
 * generate additional statistics about the system.
 */
public interface DiscoveryCapability extends Serializable
{
    /**
     * This method is called for every device that is discovered by the system.
     * 
     * @param d The device that the discovery capability is collecting data for
     * @param t Tracer object to write any necessary debugging info to
     */
    public void discover(InterconnectDevice d, Tracer t);

    /**
     * This method is called for every device that is polled by the system.
     * 
     * 
     * @param d The device that the discovery capability is polling for
     * @param t Tracer object to write any necessary debugging info to
     */
    public void poll(InterconnectDevice d, Tracer t);
    
    /**
     * This method is called for every device that is to be stored by the system. Additional
     * data can be retrieved from the database at this time since the device has been stored.
     * 
     * 
     * @param id The newly stored device
     * @param devInfo devInfo object for the newly stored device
     * @param t Tracer object to write any necessary debugging info to
     */
    public void store(InterconnectDevice id, DeviceInfo devInfo, Tracer t);

    /**
     * This method is called for every device that is deleted from the system.
     */
    public void delete (InterconnectDevice m_intf_dev, Tracer tracer);

    /**
     * This method is responsible for returning the name of the discovery addition
     * 
     * @return The Name of this discovery addition
     */
    public String getName();

    /**
     * This method is responsible for returning a description of the discovery addition
     * 
     * @return A description of the capabilities provided by the discovery addition
     */
    public String getDescription();
}
