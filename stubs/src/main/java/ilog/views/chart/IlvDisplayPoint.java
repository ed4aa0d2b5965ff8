// Stand-in for the host platform's class.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

/** A point of a data set as a chart shows it. */
public class IlvDisplayPoint {
    private final IlvChartRenderer m_renderer;
    private final IlvDataSet m_dataSet;
    private final int m_index;

    public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet dataSet, int index) {
        m_renderer = renderer;
        m_dataSet = dataSet;
        m_index = index;
    }

    public IlvChartRenderer getRenderer() { return m_renderer; }
    public IlvDataSet getDataSet() { return m_dataSet; }
    public int getIndex() { return m_index; }
    public double getXData() { return m_dataSet.getXData(m_index); }
    public double getYData() { return m_dataSet.getYData(m_index); }
}
