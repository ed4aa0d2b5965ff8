// Stand-in for the host platform's class.
package com.hp.nis.usermgr;

/** The client's user: the name of the user logged in. */
public class UserClientComponent {
    public static String getUser() {
        return UserLookupClass.getCurrentUser();
    }

    /** The mask of the named permission. */
    public static long getPermission(String name) {
        return UserLookupClass.getPermission(name);
    }

    /** True when the current user has every permission in the mask. */
    public static boolean checkPermission(long mask) {
        return UserLookupClass.checkPermission(mask);
    }

    /** The bit of the current user's profile among the device profiles. */
    public static long getUserProfileBit() {
        return UserLookupClass.getUserProfileBit();
    }
}
