// Stand-in for the host platform's class.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

/** Draws each point of the data sets as a bar. */
public class IlvBarChartRenderer extends IlvChartRenderer {
    private int m_mode;

    public IlvBarChartRenderer() {
    }

    /** A bar renderer of the given mode (how bars of several data sets are placed). */
    public IlvBarChartRenderer(int mode) {
        m_mode = mode;
    }

    public int getMode() {
        return m_mode;
    }
}
