// Stand-in for the host platform's class.
package ilog.views.chart.graphic;

/** A text shown next to a point of a chart. */
public class IlvDataLabelAnnotation {
    private String m_text;

    public String getText() {
        return m_text;
    }

    public void setText(String text) {
        m_text = text;
    }

    /** The text shown by the point: computeText's. */
    public String getText(ilog.views.chart.IlvDisplayPoint dp) {
        return computeText(dp);
    }

    /** The text set, else the point's y value. */
    protected String computeText(ilog.views.chart.IlvDisplayPoint dp) {
        return m_text != null ? m_text : String.valueOf(dp.getYData());
    }
}
