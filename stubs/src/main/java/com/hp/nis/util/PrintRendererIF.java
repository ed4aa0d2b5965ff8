// Stand-in for the host platform's class.
package com.hp.nis.util;

import com.java4less.rreport.RObject;

import java.awt.Graphics;

/** Paints one cell value of a printed report at the given place. */
public interface PrintRendererIF {
    void render(Graphics g, double px, double py, Object value, RObject rObj);
}
