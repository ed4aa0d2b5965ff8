// Stand-in for the host platform's class.
package ilog.views.chart;

/** An axis of a chart: the smallest value it shows. */
public class IlvAxis {
    private double m_dataMin;

    public void setDataMin(double min) {
        m_dataMin = min;
    }

    public double getDataMin() {
        return m_dataMin;
    }
}
