/*
 * Shows a read-only page telling the user that the Discovery settings have moved, with a message
 * from the resource bundle above a centered image. commitChanges and shutdown do nothing, so the
 * page holds no editable state. Each call to getBaseViewPanelTabs builds a new panel inside a
 * scroll pane and returns it as a single tab.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Title: DiscoSettingNewLocation
 * Description:This class just holds information regarding the new location of the Discovery Settings
 */

public class DiscoSettingNewLocation extends ConfigNavObject {

    /**
     * Supplies both the "disco_setNewLoc" message text and the "disco_tab" image.
     */
    public static final Resource res =
        new Resource("com.hp.nis.discovery.client.resource.discoclient");
    public static final String DISCOSETTINGS_HELP_ID = "disco_netsettings";
    protected ComponentInfo m_compInfo;
    protected ComponentMgr m_compMgr;
    /**
     * Replaced on every call to getBaseViewPanelTabs.
     */
    private JPanel mainpnl;
    public DiscoSettingNewLocation(ComponentInfo compInfo,
        ComponentMgr compMgr) {
        super(null);
        m_compInfo = compInfo;
        m_compMgr = compMgr;

    }


    /**
     * Nothing on this page can be edited, so there is nothing to save.
     */
    public void commitChanges() {

      }

    public String getParentName() {
      return "Global";
    }

    public String getHelpContext() {
          return "disco_settings";

    }

    public void shutdown() {

    }

    public String getName(){
        return "Discovery";
      }
      public String getTitle() {
          return "Discovery setting has moved..";
      }

    protected Vector getBaseViewPanelTabs(NavSelector navSel,
        ProgressIndicator progressIndicator, String contextName,
        Config cfg, Resource appRes) {

             mainpnl = new JPanel(new BorderLayout());
             // Outer empty margin of 20 top, 10 left, 5 bottom and 10 right, then an etched line,
             // then inner padding of 10, 10, 5 and 10.
             Border border =
                  BorderFactory.createCompoundBorder(BorderFactory.
                                                     createEmptyBorder(20, 10, 5, 10),
                                                     BorderFactory.createCompoundBorder(
                                                 BorderFactory.createEtchedBorder(),
                                                 BorderFactory.
                                                 createEmptyBorder(10, 10, 5, 10)));
             mainpnl.setBorder(border);
           JLabel text = new JLabel();
           text.setText(res.getString("disco_setNewLoc"));
           text.setHorizontalAlignment(SwingConstants.LEFT);
           // The message sits at the top and the image fills the center below it.
           mainpnl.add(text, BorderLayout.PAGE_START);

           JLabel newLoc = new JLabel();
           newLoc.setIcon(res.getImage("disco_tab"));
           newLoc.setHorizontalAlignment(SwingConstants.CENTER);
           mainpnl.add(newLoc,BorderLayout.CENTER);

           // Lets the user scroll to the rest of the image when the view is smaller than it.
           JScrollPane scrollPane = new JScrollPane(mainpnl);
           scrollPane.setViewportView(mainpnl);
           ViewPanelTab tab = new ViewPanelTab(scrollPane, getName());
           Vector result = new Vector();
           result.add(tab);

           return result;

    }

}
