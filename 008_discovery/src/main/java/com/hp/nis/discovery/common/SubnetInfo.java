/*
 * Plain record of one subnet address on a device: IP, mask, interface index and VLAN name.
 */
package com.hp.nis.discovery.common;

import java.io.Serializable;

public class SubnetInfo implements Serializable {
    public String ipAddr;

    public String subnetMask;

    public int ifIndex;

    public String vlanName;
}// end class SubnetInfo
