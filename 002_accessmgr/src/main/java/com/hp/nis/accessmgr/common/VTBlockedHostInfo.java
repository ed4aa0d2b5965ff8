/*
 * A serializable record of one host blocked on a device: the device's address, the blocked
 * address, a VLAN id and a mode value. It is created either empty or fully filled, and each field
 * has its own getter and setter.
 */
package com.hp.nis.accessmgr.common;

import java.io.Serializable;

public class VTBlockedHostInfo implements Serializable{
	private String dev_ip;
	private String blocked_ip;
	private int vlan_id;
	private int vt_mode;
	
	/**
	 * The empty form uses blank strings and -1 for both ints, so callers can tell unset numeric
	 * values from real ones.
	 */
	public VTBlockedHostInfo(){
            dev_ip = "";
            blocked_ip = "";
            vlan_id = -1;
            vt_mode = -1;
	}
	public VTBlockedHostInfo(String devip,String block_ip,int vlanid,
                                                 int mode){
            dev_ip = devip;
            blocked_ip = block_ip;
            vlan_id = vlanid;
            vt_mode = mode;
	}
	
	public String getIPaddr() {
            return dev_ip;
	}
	
        public void setIPaddr(String ipa) {
            dev_ip = ipa;
	}

	public String getblockIPaddr() {
            return blocked_ip;
	}
	
        public void setblockIPaddr(String ipa){
            blocked_ip = ipa;
	}

	public int getVlanId() {
            return vlan_id;
	}
	
	public void setVlanId(int vlanid) {
            vlan_id = vlanid;
	}
	
	public int getVTMode() {
            return vt_mode;
	}
	
        public void setVTMode(int mode) {
            vt_mode = mode;
	}
	
	/**
	 * The text spans four lines, one field per line, and ends with a newline.
	 */
	public String toString() {
            String sout = "VTBlockedHost: "
                        + "Device ip : "
                        + dev_ip + "\n"
			+ "Block ip  = "
			+ blocked_ip + "\n"
			+ "Vlan id   = "
			+ vlan_id + "\n"
			+ "VT Mode   = "
			+ vt_mode + "\n";
		return sout;
	}
}
