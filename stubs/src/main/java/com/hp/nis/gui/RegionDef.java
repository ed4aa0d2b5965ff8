// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.Color;

/** The region of a content page a contribution is shown in. */
public class RegionDef {
    private final String m_name;
    private final Color m_background;

    public RegionDef(String name, Color background) {
        m_name = name;
        m_background = background;
    }

    public String getName() {
        return m_name;
    }

    public Color getBackgroundColor() {
        return m_background;
    }
}
