// Stand-in for the host platform's class.
package ilog.views.chart.data;

import ilog.views.chart.event.DataSetListener;

/** A named series of (x, y) points, each with an optional label. */
public interface IlvDataSet {
    String getName();

    int getDataCount();

    double getXData(int index);

    double getYData(int index);

    String getDataLabel(int index);

    void addDataSetListener(DataSetListener l);

    void removeDataSetListener(DataSetListener l);
}
