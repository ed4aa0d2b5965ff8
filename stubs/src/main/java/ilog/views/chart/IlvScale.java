// Stand-in for the host platform's class.
package ilog.views.chart;

/** How an axis is drawn: category or numeric, ticks, labels, logarithmic base. */
public class IlvScale {
    private boolean m_skippingLabel = true;
    private boolean m_category;
    private boolean m_majorTickVisible = true;
    private boolean m_minorTickVisible = true;
    private double m_logBase;

    public void setSkippingLabel(boolean skip) {
        m_skippingLabel = skip;
    }

    public void setCategory(boolean category) {
        m_category = category;
    }

    public boolean isCategory() {
        return m_category;
    }

    public void setMajorTickVisible(boolean visible) {
        m_majorTickVisible = visible;
    }

    public void setMinorTickVisible(boolean visible) {
        m_minorTickVisible = visible;
    }

    /** Makes the scale logarithmic with that base. */
    public void setLogarithmic(double base) {
        // Only stored in this stub; JViews makes the axis logarithmic.
        m_logBase = base;
    }

    public double getLogBase() {
        return m_logBase;
    }

    private ilog.views.chart.data.IlvDataSet m_categories;

    /** Labels the category scale with the data labels of the data set. */
    public void setCategory(ilog.views.chart.data.IlvDataSet categories, boolean stepped) {
        m_category = true;
        m_categories = categories;
    }

    public ilog.views.chart.data.IlvDataSet getCategories() {
        return m_categories;
    }
}
