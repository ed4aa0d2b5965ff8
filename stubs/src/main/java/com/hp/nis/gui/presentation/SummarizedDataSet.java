// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

import ilog.views.chart.data.IlvDefaultDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set whose small points (under 5% of the total) are shown summed as one "Other" point,
 * at x -1. The points so summarized can be read back.
 */
public class SummarizedDataSet extends IlvDefaultDataSet {
    private static final double SMALL_SHARE = 0.05;

    private final List<double[]> m_real = new ArrayList<double[]>();
    private final List<String> m_realLabels = new ArrayList<String>();
    private final List<double[]> m_summarized = new ArrayList<double[]>();

    /** Adds a point; the shown points are worked out anew. */
    public synchronized void addRealData(double x, double y, String label) {
        m_real.add(new double[] { x, y });
        m_realLabels.add(label);
        rebuild();
    }

    private void rebuild() {
        double total = 0;
        for (double[] p : m_real) {
            total += p[1];
        }
        m_summarized.clear();
        List<double[]> shown = new ArrayList<double[]>();
        List<String> labels = new ArrayList<String>();
        double other = 0;
        for (int i = 0; i < m_real.size(); i++) {
            double[] p = m_real.get(i);
            if (total > 0 && p[1] / total < SMALL_SHARE && m_real.size() > 1) {
                m_summarized.add(p);
                other += p[1];
            } else {
                shown.add(p);
                labels.add(m_realLabels.get(i));
            }
        }
        if (m_summarized.size() == 1) {
            double[] p = m_summarized.remove(0);
            shown.add(p);
            labels.add(m_realLabels.get(m_real.indexOf(p)));
            other = 0;
        }
        super.removeAllData();
        for (int i = 0; i < shown.size(); i++) {
            super.addData(shown.get(i)[0], shown.get(i)[1], labels.get(i));
        }
        if (!m_summarized.isEmpty()) {
            super.addData(-1, other, "Other");
        }
    }

    /** The number of points summed into the "Other" point. */
    public synchronized int getSummarizedDataCount() {
        return m_summarized.size();
    }

    /** The x of a point summed into the "Other" point. */
    public synchronized double getSumarizedXData(int index) {
        return m_summarized.get(index)[0];
    }

    /** The sum of the points summed into the "Other" point. */
    public synchronized double getSumarizedTotal() {
        double t = 0;
        for (double[] p : m_summarized) {
            t += p[1];
        }
        return t;
    }
}
