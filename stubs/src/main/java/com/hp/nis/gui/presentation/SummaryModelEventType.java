// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

/** What changed in a summary model. */
public enum SummaryModelEventType {
    allChanged, childAdded, childDeleted, seriesAdded
}
