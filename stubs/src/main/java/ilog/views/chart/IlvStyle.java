// Stand-in for the host platform's class.
package ilog.views.chart;

import java.awt.Color;
import java.awt.Paint;

/** The outline colour and the fill of drawn shapes. */
public class IlvStyle {
    private final Color m_stroke;
    private final Paint m_fill;

    public IlvStyle(Color stroke, Paint fill) {
        m_stroke = stroke;
        m_fill = fill;
    }

    public Color getStrokePaint() {
        return m_stroke;
    }

    public Paint getFillPaint() {
        return m_fill;
    }

    /** A style that fills with the paint and has no outline colour of its own. */
    public IlvStyle(Paint fill) {
        this(null, fill);
    }
}
