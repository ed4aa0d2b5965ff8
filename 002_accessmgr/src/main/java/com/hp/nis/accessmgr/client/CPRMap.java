package com.hp.nis.accessmgr.client;

/**
 * holds the value of Components (ie, Trunk Port, VLAN) for Component configuration
 *
 */

public class CPRMap {

/**
 * Component type ID for Ethernet/Fast-Ethernet/Gigabit Ethernet.
 */
public static final int ETHPORT_IFTYPE = 6;
/**
 * Component type ID for a Trunk.
 */
public static final int TRUNK_IFTYPE = 54;
/**
 * Component type ID for a Dynamic Trunk.
 */
public static final int DYNTRUNK_IFTYPE = 161;
/**
 * Component type ID for a MESH.
 */
public static final int MESH_IFTYPE = 54;
/**
 * Component type ID for a VLAN.
 */
public static final int VLAN_IFTYPE = 53;
/**
 * Component type ID for a Gigabit Port.
 */
public static final int GIGA_IFTYPE = 117; 
/**
 * Component type ID for a Gigabit LX port.
 */
public static final int GIGA_LX = 118; 
/**
 * Component type ID for a Gigabit T port.
 */
public static final int GIGA_T = 119; 

}
