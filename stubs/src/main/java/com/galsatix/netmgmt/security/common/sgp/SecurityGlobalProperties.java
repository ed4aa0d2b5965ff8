// Stand-in for the host platform's class.
package com.galsatix.netmgmt.security.common.sgp;

/** Settings shared by the security features, such as the display names of the alert categories. */
public final class SecurityGlobalProperties {
    private static final String[] CATEGORY_NAMES = {
        "Security", "GalsaTix NBAD", "GalsaTix TMS", "GalsaTix Wired", "GalsaTix Wireless", "Non-GalsaTix"
    };

    private SecurityGlobalProperties() {
    }

    /** The display name of a security alert category (1 to 5), or "Security" for another number. */
    public static String getSecurityCatDisplayName(int category) {
        return category > 0 && category < CATEGORY_NAMES.length ? CATEGORY_NAMES[category] : CATEGORY_NAMES[0];
    }
}
