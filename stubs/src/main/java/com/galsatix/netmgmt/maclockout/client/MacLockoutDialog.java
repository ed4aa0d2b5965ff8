// Stand-in for the host platform's class.
package com.galsatix.netmgmt.maclockout.client;

import com.hp.phluid.Resource;

/** The MAC lockout dialog's texts and icons. */
public class MacLockoutDialog {
    public static final Resource res = new Resource("com.galsatix.netmgmt.maclockout.client.MacLockoutDialog");
}
