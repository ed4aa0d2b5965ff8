// Stand-in for the host platform's class.
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;

/** Draws each point of the data sets as a bar. */
public class IlvBarChartRenderer extends IlvChartRenderer {
}
