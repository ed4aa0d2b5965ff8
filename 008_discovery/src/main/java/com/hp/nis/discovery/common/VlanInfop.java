/*
 * Concrete VlanInfo built from an IP address alone, adding nothing.
 */
package com.hp.nis.discovery.common;

public class VlanInfop extends VlanInfo  {
        public VlanInfop(String ipAddr) {
                 super(ipAddr);
        }
              
}
