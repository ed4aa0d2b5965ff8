// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

import java.util.ArrayList;
import java.util.List;

/** A named pool of IP addresses (ranges of entries) and the subnet mask that goes with them. */
public class IpAddressPool extends StorableObject {
    private String m_name = "";
    private String m_description = "";
    private String m_subnetMask = "";
    private int m_availNumAddresses;
    private int m_usedNumAddresses;
    private final List<IpAddressPoolEntry> m_entries = new ArrayList<IpAddressPoolEntry>();

    public IpAddressPool() {
    }

    public IpAddressPool(String name) {
        m_name = name;
    }

    public String getName() { return m_name; }
    public void setName(String s) { m_name = s; }
    public String getDescription() { return m_description; }
    public void setDescription(String s) { m_description = s; }
    public String getSubnetMask() { return m_subnetMask; }
    public void setSubnetMask(String s) { m_subnetMask = s; }
    public int getAvailNumAddresses() { return m_availNumAddresses; }
    public void setAvailNumAddresses(int n) { m_availNumAddresses = n; }
    public int getUsedNumAddresses() { return m_usedNumAddresses; }
    public void setUsedNumAddresses(int n) { m_usedNumAddresses = n; }

    public synchronized StorableList getIpAddressPoolEntries() {
        return new StorableList(m_entries);
    }

    /** The entries as they are now. */
    public StorableList loadIpAddressPoolEntries() {
        return getIpAddressPoolEntries();
    }

    public synchronized void addIpAddressPoolEntry(IpAddressPoolEntry e) {
        if (!m_entries.contains(e)) {
            m_entries.add(e);
        }
        e.setIpAddressPool(this);
    }

    public synchronized void removeIpAddressPoolEntry(IpAddressPoolEntry e) {
        m_entries.remove(e);
    }

    /**
     * Takes the first free address of the pool: the first address of the first free range, which
     * then starts one further on (a one-address range becomes used). Null when none is free.
     */
    public String allocateAddress() {
        IpAddressPoolEntry used;
        String addr;
        synchronized (this) {
            IpAddressPoolEntry free = null;
            for (IpAddressPoolEntry e : m_entries) {
                if (!e.getAddressUsed() && e.getNumAddresses() > 0) {
                    free = e;
                    break;
                }
            }
            if (free == null) {
                return null;
            }
            addr = free.getBegAddress();
            if (free.getNumAddresses() == 1) {
                free.setAddressUsed(true);
                used = null;
            } else {
                used = new IpAddressPoolEntry(addr, addr, 1, true);
                m_entries.add(m_entries.indexOf(free), used);
                used.setIpAddressPool(this);
                free.setBegAddress(toText(toLong(addr) + 1));
                free.setNumAddresses(free.getNumAddresses() - 1);
            }
            m_availNumAddresses = Math.max(0, m_availNumAddresses - 1);
            m_usedNumAddresses++;
            free.store();
        }
        if (used != null) {
            used.store();
        }
        store();
        return addr;
    }

    /** Gives back an address that allocateAddress took: its one-address range is free again. */
    public void freeAddress(String addr) {
        IpAddressPoolEntry freed = null;
        synchronized (this) {
            for (IpAddressPoolEntry e : m_entries) {
                if (e.getAddressUsed() && e.getNumAddresses() == 1 && e.getBegAddress().equals(addr)) {
                    freed = e;
                    break;
                }
            }
            if (freed == null) {
                return;
            }
            freed.setAddressUsed(false);
            m_availNumAddresses++;
            m_usedNumAddresses = Math.max(0, m_usedNumAddresses - 1);
        }
        freed.store();
        store();
    }

    private static long toLong(String ip) {
        long v = 0;
        for (String p : ip.trim().split("\\.")) {
            v = (v << 8) | Integer.parseInt(p);
        }
        return v;
    }

    private static String toText(long v) {
        return ((v >> 24) & 255) + "." + ((v >> 16) & 255) + "." + ((v >> 8) & 255) + "." + (v & 255);
    }

    @Override
    public String toString() {
        return m_name;
    }
}
