// Stand-in for the host platform's class.
package ilog.views.chart.event;

import ilog.views.chart.data.IlvDataSet;

/** Hears that the points of a data set changed. */
public interface DataSetListener {
    void dataSetChanged(IlvDataSet dataSet);
}
