// Stand-in for the host platform's class.
package com.hp.phluid.widget;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Message boxes whose button texts follow the user interface's language. */
public class I18nOptionPane {
    public static void showMessageDialog(Component parent, Object message, String title, int type) {
        JOptionPane.showMessageDialog(parent, message, title, type);
    }
}
