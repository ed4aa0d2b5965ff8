// Stand-in for the host platform's class.
package ilog.views.chart;

/** The 3-D view settings of a chart: its rotation in degrees. */
public class Ilv3DView {
    private double m_rotation;

    public void setRotation(double degrees) {
        m_rotation = degrees;
    }

    public double getRotation() {
        return m_rotation;
    }
}
