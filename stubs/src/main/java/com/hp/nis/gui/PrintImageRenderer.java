// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.nis.util.PrintRendererIF;
import com.java4less.rreport.RObject;

import java.awt.Graphics;
import java.awt.Image;

/** A print renderer that paints images at the left of the cell. */
public class PrintImageRenderer implements PrintRendererIF {
    public void render(Graphics g, double px, double py, Image img, RObject rObj) {
        if (img != null) {
            g.drawImage(img, (int) px, (int) py, null);
        }
    }

    /** Paints the value when it is an image. */
    public void render(Graphics g, double px, double py, Object value, RObject rObj) {
        if (value instanceof Image) {
            render(g, px, py, (Image) value, rObj);
        }
    }
}
