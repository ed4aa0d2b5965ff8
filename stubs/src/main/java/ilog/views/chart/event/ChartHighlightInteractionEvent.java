// Stand-in for the host platform's class.
package ilog.views.chart.event;

import ilog.views.chart.IlvDisplayPoint;

/** A point of a chart became highlighted (the mouse is over it) or stopped being so. */
public class ChartHighlightInteractionEvent extends ChartInteractionEvent {
    private final boolean m_highlighted;

    public ChartHighlightInteractionEvent(Object source, IlvDisplayPoint point, boolean highlighted) {
        super(source, point);
        m_highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return m_highlighted;
    }
}
