// Stand-in for the host platform's class.
package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.List;

/** The data sets a chart shows. */
public class IlvDefaultDataSource {
    private final List<IlvDataSet> m_dataSets = new ArrayList<IlvDataSet>();

    public IlvDefaultDataSource() {
    }

    public IlvDefaultDataSource(IlvDataSet[] dataSets) {
        for (IlvDataSet ds : dataSets) {
            addDataSet(ds);
        }
    }

    public synchronized void addDataSet(IlvDataSet ds) {
        m_dataSets.add(ds);
    }

    public synchronized List<IlvDataSet> getDataSets() {
        return new ArrayList<IlvDataSet>(m_dataSets);
    }

    public synchronized IlvDataSet getDataSet(int index) {
        return m_dataSets.get(index);
    }
}
