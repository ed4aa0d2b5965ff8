// Stand-in for the host platform's class.
package com.hp.nis.policymgr.util;

/** A capability of that name is already registered. */
public class DuplicateCapabilityNameException extends Exception {
    public DuplicateCapabilityNameException(String name) {
        super("Duplicate policy capability name: " + name);
    }
}
