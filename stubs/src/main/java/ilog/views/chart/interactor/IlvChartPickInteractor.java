// Stand-in for the host platform's class.
package ilog.views.chart.interactor;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.event.ChartInteractionEvent;

import java.awt.event.MouseEvent;

/** Tells its listeners which point of the chart was clicked. */
public class IlvChartPickInteractor extends IlvChartInteractor {
    public void processMouseEvent(MouseEvent e, IlvDisplayPoint point) {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && point != null) {
            fire(new ChartInteractionEvent(getChart(), point));
        }
    }
}
