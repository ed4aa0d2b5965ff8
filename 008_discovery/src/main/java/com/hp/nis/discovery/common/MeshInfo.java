package com.hp.nis.discovery.common;

import java.io.Serializable;

/**
 * Place holder mesh information, used by several engines (link layer and
 * inspection).
 * 
 * 
 */
public class MeshInfo implements Serializable {
    /**
     * Built from four values in one call; every field stays public and can be changed afterwards.
     */
    public int portIndex;

    public int portState;

    public String adjacentDeviceMac;

    public String adjacentPortMac;

    /**
     * Constructor
     */
    public MeshInfo(int portIndex, int portState, String adjacentDeviceMac, String adjacentPortMac) {
        this.portIndex = portIndex;
        this.portState = portState;
        this.adjacentDeviceMac = adjacentDeviceMac;
        this.adjacentPortMac = adjacentPortMac;
    }

}//end class
