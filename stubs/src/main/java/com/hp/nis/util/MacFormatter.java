// Stand-in for the host platform's class.
package com.hp.nis.util;

/** Formats MAC addresses kept as numbers. */
public class MacFormatter {
    /** The low "bytes" bytes of the value as colon separated hex pairs, most significant first. */
    public static String convert2hex(long value, int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = bytes - 1; i >= 0; i--) {
            sb.append(String.format("%02x", (value >>> (8 * i)) & 0xff));
            if (i > 0) {
                sb.append(':');
            }
        }
        return sb.toString();
    }
}
