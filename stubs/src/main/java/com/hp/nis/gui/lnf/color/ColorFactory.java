// Stand-in for the host platform's class.
package com.hp.nis.gui.lnf.color;

import com.hp.nis.util.common.eventmgr.SeverityEnum;

import java.awt.Color;

/** The program's colours. */
public class ColorFactory {
    public static Color getColorFor(SeverityEnum sev) {
        if (sev == null) {
            return Color.gray;
        }
        switch (sev) {
        case CRITICAL:
            return new Color(0xD0021B);
        case MAJOR:
            return new Color(0xF5762A);
        case MINOR:
            return new Color(0xF8C81C);
        case WARNING:
            return new Color(0x4A90E2);
        case INFORMATIONAL:
            return new Color(0x7ED321);
        default:
            return new Color(0x9B9B9B);
        }
    }

    public static Color getColorFor(HpovStatusColors status) {
        return status == null ? Color.gray : status.getColor();
    }
}
