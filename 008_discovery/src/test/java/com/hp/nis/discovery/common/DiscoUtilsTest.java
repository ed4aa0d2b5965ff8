/*
 * Checks DiscoUtils subnet arithmetic: the highest host below a subnet's broadcast, and membership
 * when an address ending in .255 may be a host or the broadcast.
 */
package com.hp.nis.discovery.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Subnet arithmetic on the addresses and masks of managed subnets. */
class DiscoUtilsTest {
    @Test
    void theMaximumHostIsTheOneBelowTheBroadcastAddress() {
        assertEquals("10.1.255.254", DiscoUtils.getMaxSubnetIp("10.1.2.3", "255.255.0.0"));
        assertEquals("10.1.3.254", DiscoUtils.getMaxSubnetIp("10.1.2.3", "255.255.254.0"));
        assertEquals("10.1.2.126", DiscoUtils.getMaxSubnetIp("10.1.2.3", "255.255.255.128"));
    }

    @Test
    void aHostEndingIn255IsInAWiderSubnetUnlessItIsItsBroadcast() {
        assertTrue(DiscoUtils.isIpAddrInSubnet("10.20.0.255", "10.20.0.0", "255.255.254.0"));
        assertFalse(DiscoUtils.isIpAddrInSubnet("10.20.1.255", "10.20.0.0", "255.255.254.0"));
        assertFalse(DiscoUtils.isIpAddrInSubnet("10.20.0.255", "10.20.0.0", "255.255.255.0"));
    }
}
