// Stand-in for the host platform's class.
package ilog.views.chart.interactor;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Turns mouse actions on a chart's points into interaction events. */
public abstract class IlvChartInteractor {
    private final List<ChartInteractionListener> m_listeners = new CopyOnWriteArrayList<ChartInteractionListener>();
    private int m_pickingMode;
    private IlvChart m_chart;

    public void setPickingMode(int mode) {
        m_pickingMode = mode;
    }

    public int getPickingMode() {
        return m_pickingMode;
    }

    public void addChartInteractionListener(ChartInteractionListener l) {
        m_listeners.add(l);
    }

    public void removeChartInteractionListener(ChartInteractionListener l) {
        m_listeners.remove(l);
    }

    public void setChart(IlvChart chart) {
        m_chart = chart;
    }

    public IlvChart getChart() {
        return m_chart;
    }

    protected void fire(ChartInteractionEvent e) {
        for (ChartInteractionListener l : m_listeners) {
            l.interactionPerformed(e);
        }
    }

    /** A mouse event on the chart, with the point under the mouse (or null). */
    public abstract void processMouseEvent(MouseEvent e, IlvDisplayPoint point);
}
