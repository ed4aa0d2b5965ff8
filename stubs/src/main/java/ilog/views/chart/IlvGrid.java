// Stand-in for the host platform's class.
package ilog.views.chart;

/** The grid lines of one axis of a chart. */
public class IlvGrid {
    private final IlvAxis m_axis;
    private boolean m_majorLineVisible = true;

    public IlvGrid(IlvAxis axis) {
        m_axis = axis;
    }

    public void setMajorLineVisible(boolean visible) {
        m_majorLineVisible = visible;
    }

    public boolean isMajorLineVisible() {
        return m_majorLineVisible;
    }

    public IlvAxis getAxis() {
        return m_axis;
    }
}
