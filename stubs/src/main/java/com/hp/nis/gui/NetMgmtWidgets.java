// Stand-in for the host platform's class.
package com.hp.nis.gui;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/** Makers of the program's standard widgets. */
public class NetMgmtWidgets {
    public static JScrollPane scrollPane(Component c) {
        return new JScrollPane(c);
    }

    public static JSplitPane splitPane(int orientation, Component a, Component b) {
        JSplitPane sp = new JSplitPane(orientation, a, b);
        sp.setBorder(null);
        return sp;
    }
}
