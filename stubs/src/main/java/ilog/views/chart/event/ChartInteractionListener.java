// Stand-in for the host platform's class.
package ilog.views.chart.event;

/** Hears the interactions of a chart interactor. */
public interface ChartInteractionListener {
    void interactionPerformed(ChartInteractionEvent event);
}
