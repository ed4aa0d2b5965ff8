// Stand-in for the host platform's class.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;

import java.util.HashMap;
import java.util.Map;

/** Draws the data sets of a chart; keeps the annotations shown next to points. */
public class IlvChartRenderer {
    private final Map<String, IlvDataLabelAnnotation> m_annotations = new HashMap<String, IlvDataLabelAnnotation>();
    private IlvChart m_chart;

    void setChart(IlvChart chart) {
        m_chart = chart;
    }

    /** Shows the annotation next to the point (none when null). */
    public void setAnnotation(IlvDataSet ds, int index, IlvDataLabelAnnotation annotation) {
        String key = System.identityHashCode(ds) + ":" + index;
        if (annotation == null) {
            m_annotations.remove(key);
        } else {
            m_annotations.put(key, annotation);
        }
        if (m_chart != null) {
            m_chart.repaint();
        }
    }

    public IlvDataLabelAnnotation getAnnotation(IlvDataSet ds, int index) {
        return m_annotations.get(System.identityHashCode(ds) + ":" + index);
    }

    private ilog.views.chart.data.IlvDefaultDataSource m_dataSource;
    private final Map<String, ilog.views.chart.graphic.IlvDefaultDataRenderingHint> m_hints = new HashMap<String, ilog.views.chart.graphic.IlvDefaultDataRenderingHint>();

    /** The data sets drawn; the chart is repainted when they change. */
    public void setDataSource(ilog.views.chart.data.IlvDefaultDataSource ds) {
        m_dataSource = ds;
        for (IlvDataSet set : ds.getDataSets()) {
            set.addDataSetListener(changed -> {
                if (m_chart != null) {
                    m_chart.repaint();
                }
            });
        }
        if (m_chart != null) {
            m_chart.setDataSource(ds);
        }
    }

    public ilog.views.chart.data.IlvDefaultDataSource getDataSource() {
        return m_dataSource;
    }

    /** Draws the point with the hint's style. */
    public void setRenderingHint(IlvDataSet ds, int index, ilog.views.chart.graphic.IlvDefaultDataRenderingHint hint) {
        m_hints.put(System.identityHashCode(ds) + ":" + index, hint);
    }

    public ilog.views.chart.graphic.IlvDefaultDataRenderingHint getRenderingHint(IlvDataSet ds, int index) {
        ilog.views.chart.graphic.IlvDefaultDataRenderingHint h = m_hints.get(System.identityHashCode(ds) + ":" + index);
        return h != null ? h : m_defaultHint;
    }

    private final java.util.List<IlvChartRenderer> m_children = new java.util.ArrayList<IlvChartRenderer>();
    private int m_dataLabelling;

    /** The chart this renderer draws on. */
    protected IlvChart getChart() {
        return m_chart;
    }

    /** The number of child renderers: one for each data set of the chart. */
    public synchronized int getChildCount() {
        ilog.views.chart.data.IlvDefaultDataSource ds = m_dataSource != null ? m_dataSource
            : m_chart != null ? m_chart.getDataSource() : null;
        return ds == null ? 0 : ds.getDataSets().size();
    }

    /** The renderer of one data set (a pie renderer when the chart is a pie). */
    public synchronized IlvChartRenderer getChild(int index) {
        while (m_children.size() <= index) {
            IlvChartRenderer child = m_chart != null && m_chart.getType() == IlvChart.PIE
                ? new ilog.views.chart.renderer.IlvSinglePieRenderer() : new IlvChartRenderer();
            child.setChart(m_chart);
            m_children.add(child);
        }
        return m_children.get(index);
    }

    /** How points are labelled (0 none; other values name a labelling mode). */
    public void setDataLabelling(int mode) {
        // Only stored; this stub draws no point labels from it, unlike JViews, where the mode sets
        // how points are labelled.
        m_dataLabelling = mode;
    }

    public int getDataLabelling() {
        return m_dataLabelling;
    }

    private ilog.views.chart.graphic.IlvDefaultDataRenderingHint m_defaultHint;

    /** Draws every point without a hint of its own with this hint's style. */
    public void setRenderingHint(ilog.views.chart.graphic.IlvDefaultDataRenderingHint hint) {
        m_defaultHint = hint;
    }
}
