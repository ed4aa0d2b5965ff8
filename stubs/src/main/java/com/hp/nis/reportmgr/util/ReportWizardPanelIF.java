// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.util;

import com.hp.jcore.util.PropertyDB;

/** A panel of a report's configuration wizard. */
public interface ReportWizardPanelIF {
    /** Shows the configuration's values; read only when viewing a stored report. */
    void init(PropertyDB db, boolean readOnly);

    /** Writes the panel's values into the configuration. */
    void fillConfiguration(PropertyDB db);

    String getTitle();

    String getHelpID();

    /** Null when the panel's values are good, else the message to show. */
    String validateStep();
}
