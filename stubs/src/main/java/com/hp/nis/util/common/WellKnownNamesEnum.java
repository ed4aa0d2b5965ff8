// Stand-in for the host platform's class.
package com.hp.nis.util.common;

/** Substitution variables of message templates, by the text written in a template. */
public enum WellKnownNamesEnum {
    KEY_SUBVAR_POLICY("$POLICY"),
    KEY_SUBVAR_ALERT("$ALERT"),
    KEY_SEVERITY("$SEVERITY"),
    KEY_DATE("$DATE"),
    KEY_SUBVAR_TEXT("$TEXT"),
    KEY_IP("$IP"),
    KEY_SOURCE_DNS("$DNSNAME"),
    KEY_SOURCE_MAC("$MAC"),
    KEY_SUBVAR_PORTNAME("$PORTNAME"),
    KEY_SUBVAR_PORTIF("$PORTIF");

    private final String m_name;

    WellKnownNamesEnum(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
