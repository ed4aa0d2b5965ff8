// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.nis.util.PrintRendererIF;
import com.java4less.rreport.RObject;

import java.awt.Graphics;
import java.awt.Image;

/** A print renderer that paints images at the left of the cell. */
public abstract class PrintImageRenderer implements PrintRendererIF {
    public void render(Graphics g, double px, double py, Image img, RObject rObj) {
        if (img != null) {
            g.drawImage(img, (int) px, (int) py, null);
        }
    }
}
