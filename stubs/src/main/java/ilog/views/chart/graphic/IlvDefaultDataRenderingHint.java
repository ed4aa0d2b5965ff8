// Stand-in for the host platform's class.
package ilog.views.chart.graphic;

import ilog.views.chart.IlvStyle;

/** Draws one data point in its own style. */
public class IlvDefaultDataRenderingHint {
    private final IlvStyle m_style;

    public IlvDefaultDataRenderingHint(IlvStyle style) {
        m_style = style;
    }

    public IlvStyle getStyle() {
        return m_style;
    }
}
