// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.util;

import com.hp.jcore.util.PropertyDB;

import java.io.Serializable;
import java.util.Collection;

/** A report type as the client offers it: its menu place, wizard panels and rights. */
public interface ReportTypeClientContributorIF extends Serializable {
    /** The name the server contributor of the report is known by. */
    String getName();

    String getDisplayName();

    String getDescription();

    boolean getShouldShowInMenu();

    /** The report menu's submenu path, parts separated by "|". */
    String getReportSubmenu();

    boolean isAllowed();

    /** The panels (ReportWizardPanelIF) that fill the report's configuration, or null. */
    Collection getReportWizardPanels(PropertyDB db);

    default boolean isSchedulable() {
        return false;
    }

    default boolean isLicensed() {
        return true;
    }

    default String getHelpID() {
        return null;
    }
}
