// Stand-in for the host platform's class.
package ilog.views.chart;

import javax.swing.JPanel;

/** The legend of a chart. */
public class IlvLegend extends JPanel {
    private boolean m_movable = true;

    public boolean isMovable() {
        return m_movable;
    }

    public void setMovable(boolean movable) {
        m_movable = movable;
    }
}
