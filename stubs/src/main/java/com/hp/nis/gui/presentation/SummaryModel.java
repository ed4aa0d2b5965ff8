// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

/**
 * Values to summarize: one value per child of a parent and per series (e.g. per subgroup and per
 * alert type).
 */
public interface SummaryModel<P, C> {
    P getParent();

    int getChildrenCount();

    C getChild(int childIndex);

    String getChildName(C child);

    int getSeriesCount();

    String getSeriesName(int seriesIndex);

    double getValue(C child, int seriesIndex);

    /** The label of the named presentation of this model. */
    String getPresentationLabel(String presentationName);

    void addSummaryModelListener(SummaryModelListener<C> l);

    void removeSummaryModelListener(SummaryModelListener<C> l);

    void fireSummaryModelChangedEvent(SummaryModelEvent<C> e);

    void destroy();
}
