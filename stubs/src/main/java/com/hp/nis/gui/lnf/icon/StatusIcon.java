// Stand-in for the host platform's class.
package com.hp.nis.gui.lnf.icon;

/** The status icons. */
public enum StatusIcon {
    NORMAL, WARNING, CRITICAL, UNKNOWN
}
