// Stand-in for the host platform's class.
package ilog.views.chart.interactor;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.event.ChartHighlightInteractionEvent;

import java.awt.event.MouseEvent;

/** Tells its listeners when the mouse comes over a point of the chart and when it leaves it. */
public class IlvChartHighlightInteractor extends IlvChartInteractor {
    private IlvDisplayPoint m_current;

    public void processMouseEvent(MouseEvent e, IlvDisplayPoint point) {
        if (e.getID() != MouseEvent.MOUSE_MOVED && e.getID() != MouseEvent.MOUSE_EXITED) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_EXITED) {
            point = null;
        }
        if (same(point, m_current)) {
            return;
        }
        if (m_current != null) {
            fire(new ChartHighlightInteractionEvent(getChart(), m_current, false));
        }
        m_current = point;
        if (point != null) {
            fire(new ChartHighlightInteractionEvent(getChart(), point, true));
        }
    }

    private static boolean same(IlvDisplayPoint a, IlvDisplayPoint b) {
        return a == b || (a != null && b != null && a.getDataSet() == b.getDataSet() && a.getIndex() == b.getIndex());
    }
}
