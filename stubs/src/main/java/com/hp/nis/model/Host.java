// Stand-in for the host platform's class.
package com.hp.nis.model;

/** An end node (server, workstation, printer) of the network model. */
public class Host extends Device {
    public Host(String ip, String readCommunity, String writeCommunity) {
        setIpAddress(ip);
        getDeviceSecurityInfo().setReadCommunityName(readCommunity);
        getDeviceSecurityInfo().setWriteCommunityName(writeCommunity);
    }
}
