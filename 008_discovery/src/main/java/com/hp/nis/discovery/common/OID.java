/*
 * String constants for SNMP object identifier prefixes, device sysObjectID values, vendor MAC
 * prefixes and two property names used by the discovery engines.
 */
package com.hp.nis.discovery.common;

/**
 * Class that encapsulates standard MIB OID's needed by DiscoveryEngines.
 *
 *
 */
public class OID {

  public static final String HpGalsaTixDevice = ".1.3.6.1.4.1.11.2.3.7" ;
  public static final String HpGalsaTixDevice2 = ".1.3.6.1.4.1.11.2.14" ;

  public static final String CiscoDevice = ".1.3.6.1.4.1.9";

  /**
   * Both strings begin with HpGalsaTixDevice, so a prefix test against that constant also matches
   * these devices.
   */
  public static final String WL720_OID_STRING = ".1.3.6.1.4.1.11.2.3.7.11.39" ;
  public static final String DEXTER_OID_STRING = ".1.3.6.1.4.1.11.2.3.7.11.17.17";

  /**
   * First three MAC octets, uppercase hex separated by colons.
   */
  public static final String WL720_MAC_OUI_STRING = "00:E0:81" ;
  public static final String WL720_MAC2_OUI_STRING = "00:0B:19" ;

  public static final String LORENZ_CHASSI = "chassisIP";
  public static final String LORENZ_SLOT = "moduleSlot";

}
