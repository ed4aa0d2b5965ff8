package com.hp.nis.autoupdate.common;

/**
 * File helpers of automatic update. The stream copy (which closes both streams) and the directory
 * helpers are the ones backup and restore uses; this adds the lenient number reading of the update
 * descriptors and settings.
 */
public class Util extends com.hp.nis.backuprestore.common.Util
{
    /** The number the text holds, ignoring surrounding blanks; 0 when it holds none. */
    public static int toInteger(String s)
    {
        if (s == null) {
            return 0;
        }
        try {
            // " 42 " gives 42; "4.2", an empty string or a value beyond the int range gives 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
