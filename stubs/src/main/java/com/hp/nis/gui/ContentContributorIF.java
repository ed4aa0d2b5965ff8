// Stand-in for the host platform's class.
package com.hp.nis.gui;

/** Contributes content panels to the content pages of nav objects. */
public interface ContentContributorIF {
    ContentPanel getContent(NetMgmtNavObject no, NetMgmtTabView tab, int cloneID, String ctabID, RegionDef rdef);

    String getContributorID();

    String getFriendlyName();

    String getHelpContextID();
}
