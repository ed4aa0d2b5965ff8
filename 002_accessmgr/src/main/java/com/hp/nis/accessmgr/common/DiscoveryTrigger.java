/*
 * Enumerates three discovery trigger kinds; no behaviour is attached to the constants.
 */
package com.hp.nis.accessmgr.common;

public enum DiscoveryTrigger {
    FRAMEWORK,
    CLIENT,
    POLICY;
    }
