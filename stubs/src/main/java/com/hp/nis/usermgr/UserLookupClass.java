// Stand-in for the host platform's class.
package com.hp.nis.usermgr;

import com.hp.jcore.framework.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The logged-in user and the permissions the settings give it: "login.name", and
 * "login.permissions", a comma list of permission names or "*" for all.
 */
public class UserLookupClass {
    private static final List<String> s_names = new ArrayList<String>();

    public static String getCurrentUser() {
        return Settings.get("login.name", "Administrator");
    }

    /** The mask of the named permission: one bit per distinct name. */
    public static synchronized long getPermission(String name) {
        int i = s_names.indexOf(name);
        if (i < 0) {
            s_names.add(name);
            i = s_names.size() - 1;
        }
        return 1L << (i % 64);
    }

    /** True when the current user has every permission in the mask. */
    public static synchronized boolean checkPermission(long mask) {
        String granted = Settings.get("login.permissions", "");
        if (granted.trim().equals("*")) {
            return true;
        }
        List<String> names = Arrays.asList(granted.split("\\s*,\\s*"));
        for (int i = 0; i < s_names.size(); i++) {
            if ((mask & (1L << (i % 64))) != 0 && !names.contains(s_names.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The id of the current user ("user.dbid" in the settings, default 1). */
    public static long getUserDbid() {
        return Long.parseLong(Settings.get("user.dbid", "1").trim());
    }

    /** The bit of the current user's profile among the device profiles ("user.profileBit", default 1). */
    public static long getUserProfileBit() {
        return Long.parseLong(Settings.get("user.profileBit", "1").trim());
    }
}
