// Stand-in for the host platform's class.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

import java.awt.Color;

/** Draws one data set as a pie; its slices take the given colours in order. */
public class IlvSinglePieRenderer extends IlvChartRenderer {
    public void setSliceColors(Color[] colors) {
        if (getChart() != null) {
            getChart().setDataColors(colors);
        }
    }
}
