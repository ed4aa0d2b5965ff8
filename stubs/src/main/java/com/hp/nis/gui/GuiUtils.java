// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

/** Window placement helpers. */
public class GuiUtils {
    /** Where a window of that size is centred on the screen. */
    public static Point windowCenter(int w, int h) {
        Rectangle r = GraphicsEnvironment.isHeadless() ? new Rectangle(0, 0, 1024, 768)
                : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new Point(r.x + Math.max(0, (r.width - w) / 2), r.y + Math.max(0, (r.height - h) / 2));
    }

    /** Where a window of that size is centred on the parent (on the screen without one). */
    public static Point windowCenter(Window parent, int w, int h) {
        if (parent == null || !parent.isShowing()) {
            return windowCenter(w, h);
        }
        Rectangle r = parent.getBounds();
        return new Point(r.x + (r.width - w) / 2, r.y + (r.height - h) / 2);
    }

    private static final java.util.Map<String, java.awt.Color> s_colors = new java.util.HashMap<String, java.awt.Color>();

    static {
        s_colors.put("ChickletBackground", new java.awt.Color(0xF4, 0xF6, 0xF8));
    }

    /** The color the look and feel gives the name (the panel background for an unknown name). */
    public static java.awt.Color getColor(String name) {
        java.awt.Color c = s_colors.get(name);
        if (c == null) {
            c = javax.swing.UIManager.getColor(name);
        }
        return c != null ? c : javax.swing.UIManager.getColor("Panel.background");
    }

    /** Writes the settings tree back to the file it belongs to; a tree kept only in memory stays as it is. */
    public static void storeFromFileRoot(com.hp.jcore.util.PropertyDB db) {
        if (db != null && db.getFile() != null) {
            try {
                db.store(true);
            } catch (java.io.IOException e) {
                System.err.println("Cannot store " + db.getFile() + ": " + e);
            }
        }
    }
}
