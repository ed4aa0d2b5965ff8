// Stand-in for the host platform's class.
package ilog.views.chart.data;

import ilog.views.chart.event.DataSetListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A data set kept in memory; its listeners hear every change. */
public class IlvDefaultDataSet implements IlvDataSet {
    private String m_name;
    private final List<double[]> m_points = new ArrayList<double[]>();
    private final List<String> m_labels = new ArrayList<String>();
    private final List<DataSetListener> m_listeners = new CopyOnWriteArrayList<DataSetListener>();

    public IlvDefaultDataSet() {
        this("");
    }

    public IlvDefaultDataSet(String name) {
        m_name = name;
    }

    /** A data set of the y values, at x 0, 1, 2 ... */
    public IlvDefaultDataSet(String name, double[] y) {
        this(name);
        for (int i = 0; y != null && i < y.length; i++) {
            m_points.add(new double[] { i, y[i] });
            m_labels.add(null);
        }
    }

    public String getName() { return m_name; }
    public void setName(String name) { m_name = name; }

    public synchronized int getDataCount() { return m_points.size(); }
    public synchronized double getXData(int index) { return m_points.get(index)[0]; }
    public synchronized double getYData(int index) { return m_points.get(index)[1]; }
    public synchronized String getDataLabel(int index) { return m_labels.get(index); }

    public void addData(double x, double y) {
        addData(x, y, null);
    }

    public void addData(double x, double y, String label) {
        synchronized (this) {
            m_points.add(new double[] { x, y });
            m_labels.add(label);
        }
        fireDataSetChanged();
    }

    public void setData(int index, double x, double y) {
        synchronized (this) {
            m_points.set(index, new double[] { x, y });
        }
        fireDataSetChanged();
    }

    public void setDataLabel(int index, String label) {
        synchronized (this) {
            m_labels.set(index, label);
        }
        fireDataSetChanged();
    }

    public void removeAllData() {
        synchronized (this) {
            m_points.clear();
            m_labels.clear();
        }
        fireDataSetChanged();
    }

    public void addDataSetListener(DataSetListener l) {
        m_listeners.add(l);
        l.dataSetChanged(this);
    }

    public void removeDataSetListener(DataSetListener l) {
        m_listeners.remove(l);
    }

    protected void fireDataSetChanged() {
        for (DataSetListener l : m_listeners) {
            l.dataSetChanged(this);
        }
    }

    /** Whether the x values are drawn (they are the point numbers otherwise). */
    public void useXValues(boolean use) {
    }

    /** Labels the points, in order. */
    public void setDataLabels(String[] labels) {
        synchronized (this) {
            for (int i = 0; i < labels.length && i < m_labels.size(); i++) {
                m_labels.set(i, labels[i]);
            }
        }
        fireDataSetChanged();
    }

    /** Sets the first count points to the y values (x values kept when null). */
    public void setData(double[] x, double[] y, int count) {
        synchronized (this) {
            for (int i = 0; i < count; i++) {
                double xi = x != null ? x[i] : (i < m_points.size() ? m_points.get(i)[0] : i);
                if (i < m_points.size()) {
                    m_points.set(i, new double[] { xi, y[i] });
                } else {
                    m_points.add(new double[] { xi, y[i] });
                    m_labels.add(null);
                }
            }
        }
        fireDataSetChanged();
    }
}
