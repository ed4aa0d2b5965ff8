// Stand-in for the host platform's class.
package ilog.views.chart;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

/** Colour helpers. */
public class IlvColor {
    /** A vertical gradient from the colour to a lighter tone of it. */
    public static Paint getGradient(int direction, Color c) {
        return new GradientPaint(0, 0, c.brighter(), 0, 100, c, true);
    }
}
