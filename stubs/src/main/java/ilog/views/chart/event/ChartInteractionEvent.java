// Stand-in for the host platform's class.
package ilog.views.chart.event;

import ilog.views.chart.IlvDisplayPoint;

import java.util.EventObject;

/** An interaction with a point of a chart. */
public class ChartInteractionEvent extends EventObject {
    private final IlvDisplayPoint m_point;

    public ChartInteractionEvent(Object source, IlvDisplayPoint point) {
        super(source);
        m_point = point;
    }

    public IlvDisplayPoint getDisplayPoint() {
        return m_point;
    }
}
