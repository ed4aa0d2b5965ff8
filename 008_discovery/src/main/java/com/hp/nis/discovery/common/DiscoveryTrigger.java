/*
 * Two-valued enum whose ordinal order is SERVER, then AGENT.
 */
package com.hp.nis.discovery.common;

public enum DiscoveryTrigger 
{
   SERVER,
   AGENT
};
