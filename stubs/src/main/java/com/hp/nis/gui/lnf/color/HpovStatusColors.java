// Stand-in for the host platform's class.
package com.hp.nis.gui.lnf.color;

import java.awt.Color;

/** The status colours of the map: normal green, warning, minor, major, critical, unknown blue-grey. */
public enum HpovStatusColors {
    NORMAL(new Color(0x7ED321)),
    WARNING(new Color(0x4A90E2)),
    MINOR(new Color(0xF8C81C)),
    MAJOR(new Color(0xF5762A)),
    CRITICAL(new Color(0xD0021B)),
    UNKNOWN(new Color(0x87A5B8));

    private final Color m_color;

    HpovStatusColors(Color c) {
        m_color = c;
    }

    public Color getColor() {
        return m_color;
    }
}
