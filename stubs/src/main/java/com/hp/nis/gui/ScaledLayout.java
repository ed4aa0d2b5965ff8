// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out at places given as fractions of the container's size (ScaledConstraints),
 * so they keep their proportions when the container is resized.
 */
public class ScaledLayout implements LayoutManager2 {
    private static final ScaledConstraints WHOLE = new ScaledConstraints(0f, 0f, 1f, 1f);
    private final Map<Component, ScaledConstraints> m_constraints = new HashMap<Component, ScaledConstraints>();

    public void addLayoutComponent(Component comp, Object constraints) {
        m_constraints.put(comp, constraints instanceof ScaledConstraints ? (ScaledConstraints) constraints : WHOLE);
    }

    public void addLayoutComponent(String name, Component comp) {
        m_constraints.put(comp, WHOLE);
    }

    public void removeLayoutComponent(Component comp) {
        m_constraints.remove(comp);
    }

    private ScaledConstraints constraintsOf(Component c) {
        ScaledConstraints sc = m_constraints.get(c);
        return sc == null ? WHOLE : sc;
    }

    private static int size(float fraction, int start, int total, int preferred) {
        if (fraction >= 0) {
            return Math.round(fraction * total);
        }
        return fraction == -1f ? preferred : Math.max(0, total - start);
    }

    /** The left (or top) of a component: after the one before it (-3), level with it (-4), or a fraction. */
    private static int place(float fraction, int prevStart, int prevSize, int total) {
        return fraction == -3f ? prevStart + prevSize : fraction == -4f ? prevStart : Math.round(fraction * total);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int w = parent.getWidth() - in.left - in.right;
        int h = parent.getHeight() - in.top - in.bottom;
        java.awt.Rectangle prev = new java.awt.Rectangle();
        for (Component c : parent.getComponents()) {
            ScaledConstraints sc = constraintsOf(c);
            Dimension pref = c.getPreferredSize();
            int x = place(sc.x, prev.x, prev.width, w);
            int y = place(sc.y, prev.y, prev.height, h);
            prev = new java.awt.Rectangle(x, y, size(sc.width, x, w, pref.width), size(sc.height, y, h, pref.height));
            c.setBounds(in.left + x, in.top + y, prev.width, prev.height);
        }
    }

    /** A size at which every component gets at least its preferred size. */
    public Dimension preferredLayoutSize(Container parent) {
        int w = 0;
        int h = 0;
        java.awt.Rectangle prev = new java.awt.Rectangle();
        for (Component c : parent.getComponents()) {
            ScaledConstraints sc = constraintsOf(c);
            Dimension pref = c.getPreferredSize();
            float fw = sc.width > 0 ? sc.width : Math.max(0.01f, 1f - Math.max(0, sc.x));
            float fh = sc.height > 0 ? sc.height : Math.max(0.01f, 1f - Math.max(0, sc.y));
            prev = new java.awt.Rectangle(place(Math.min(0, sc.x), prev.x, prev.width, 0),
                    place(Math.min(0, sc.y), prev.y, prev.height, 0), pref.width, pref.height);
            w = Math.max(w, Math.round((prev.x + pref.width) / fw));
            h = Math.max(h, Math.round((prev.y + pref.height) / fh));
        }
        Insets in = parent.getInsets();
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
