/*
 * Static helpers that place a dialog or window, centered on its parent or on the screen, and then
 * make it visible; its size must already be set, for example by pack, before the call.
 */
package com.hp.nis.discovery.client;

import javax.swing.JDialog;

public class GuiUtils {
    public static void showCentered(JDialog dialog) {
        // Show dialog in center of parent window
        java.awt.Point parLoc = dialog.getParent().getLocation();
        java.awt.Dimension parDim = dialog.getParent().getSize();
        java.awt.Dimension myDim = dialog.getSize();

        // A parent at (100,100) sized 800x600 with a 400x200 dialog gives (300,300); a dialog
        // larger than its parent gets a position left of or above the parent.
        int x = parLoc.x + (parDim.width - myDim.width) / 2;
        int y = parLoc.y + (parDim.height - myDim.height) / 2;

        dialog.setLocation(x, y);
        dialog.setVisible(true);
    }

    public static void showWindow(JDialog window) {
        java.awt.Dimension size = window.getSize();
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

        window.setBounds(
                (screen.width - size.width) / 2, (screen.height - size.height) / 2, size.width, size.height);
        window.setVisible(true);
    }

    public static void showCentered(java.awt.Window window)
    {
        java.awt.Dimension size = window.getSize();
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

        window.setBounds( 
            (screen.width - size.width) / 2,
            (screen.height - size.height) / 2,
            size.width, size.height);
        window.setVisible(true);
    }
}
