// Stand-in for the host platform's class.
package com.hp.nis.util;

/** Helpers for dotted addresses. */
public class IpUtils {
    /** The four bytes of a dotted IPv4 address, or null when the text is not one. */
    private static int[] octets(String ip) {
        String[] p = ip == null ? new String[0] : ip.trim().split("\\.", -1);
        if (p.length != 4) {
            return null;
        }
        int[] o = new int[4];
        for (int i = 0; i < 4; i++) {
            try {
                o[i] = Integer.parseInt(p[i]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (o[i] < 0 || o[i] > 255) {
                return null;
            }
        }
        return o;
    }

    /** True for a dotted IPv4 address (masks such as 255.255.255.255 included). */
    public static boolean isValidIp(String ip) {
        return octets(ip) != null;
    }

    /** True for a multicast address (224.0.0.0 to 239.255.255.255). */
    public static boolean isMulticast(String ip) {
        int[] o = octets(ip);
        return o != null && o[0] >= 224 && o[0] <= 239;
    }

    /** True for a loopback address (127.x.x.x). */
    public static boolean isLoopback(String ip) {
        int[] o = octets(ip);
        return o != null && o[0] == 127;
    }

    /**
     * Compares two strings token by token (tokens split by the delimiter), numeric tokens as
     * numbers, the others as text; ascending or descending.
     */
    public static int compareTokenStrings(String a, String b, String delim, boolean ascending) {
        String[] ta = a == null ? new String[0] : a.split(java.util.regex.Pattern.quote(delim));
        String[] tb = b == null ? new String[0] : b.split(java.util.regex.Pattern.quote(delim));
        int c = 0;
        for (int i = 0; c == 0 && i < Math.min(ta.length, tb.length); i++) {
            try {
                c = Long.compare(Long.parseLong(ta[i].trim()), Long.parseLong(tb[i].trim()));
            } catch (NumberFormatException e) {
                c = ta[i].compareTo(tb[i]);
            }
        }
        if (c == 0) {
            c = Integer.compare(ta.length, tb.length);
        }
        return ascending ? c : -c;
    }

    /** The dotted IPv4 address as a number (a.b.c.d is a*2^24 + b*2^16 + c*2^8 + d). */
    public static long ipStringToLong(String ip) {
        long v = 0;
        for (String p : ip.trim().split("\\.")) {
            v = (v << 8) | (Long.parseLong(p.trim()) & 255);
        }
        return v;
    }
}
