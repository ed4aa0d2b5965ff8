/*
 * Checks that LinkEvent's ordering tells apart events differing only in address, port or link
 * state, so a TreeSet keeps all four and finds each.
 */
package com.hp.nis.discovery.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** Link events kept in order, as a sorted set keeps them. */
class LinkEventTest {
    @Test
    void aSortedSetFindsEachOfItsLinkEvents() {
        List<LinkEvent> events = List.of(new LinkEvent("10.20.0.11", "1", true),
                new LinkEvent("10.20.0.11", "2", false), new LinkEvent("10.20.0.12", "1", true),
                new LinkEvent("10.20.0.11", "1", false));
        TreeSet<LinkEvent> set = new TreeSet<LinkEvent>(events);
        assertEquals(4, set.size());
        for (LinkEvent e : events) {
            // Fresh copies with equal values, so membership rests on the ordering rather than
            // identity.
            assertTrue(set.contains(new LinkEvent(e.m_deviceIp, e.m_port, e.m_isLinkUp)), e.toString());
        }
    }
}
