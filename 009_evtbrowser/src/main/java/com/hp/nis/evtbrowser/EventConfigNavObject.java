package com.hp.nis.evtbrowser;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.evtbrowser.network.NetworkEventPreferenceGui;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

public class EventConfigNavObject extends ConfigNavObject {

	/** instance variable storing the repository connector */
	protected LocalPropertiesIF commonRepository;

    private NetworkEventPreferenceGui configPanel;

    private boolean firstTime = true;

	/**
	 * creates the nav object and gets the properties repository
	 */
	public EventConfigNavObject(ComponentMgr mgr) {
		super(mgr);
		commonRepository = (LocalPropertiesIF) mgr.getInterface("PropertiesClientComponent");
    }

	/**
	 * commitChanges and validateChanges use the panel built in getBaseViewPanelTabs and need that
	 * to have run first.
	 */
	public void commitChanges() {
        configPanel.recordStateChanged();
    }

	public String validateChanges() {
	    return configPanel.validateChanges();
	}

	/** returns event browser help context  */
	public String getHelpContext() {
		return "evtb_config";
	}

    /** returns parent name for hte event tree nav object */
	public String getParentName() {
		return EventBrowserComponent.res.getString("parent_configui_name");
	}

    /** returns name for the event tree nav object */
	public String getName() {
		return EventBrowserComponent.res.getString("events_configui_name");
	}

	/** returns event title */
	public String getTitle() {
		return "Global: Events";
	}

	/** returns the property database key associated with configurtion */
	protected String getEventDBKey() {
		return "Global.Events";
	}

	/** returns the nmae of the flag that is stored in DB */
	protected String getAutoAckName() {
		return "AUTO_DELETE_ACKS";
	}

	protected Vector getBaseViewPanelTabs(NavSelector navSel, ProgressIndicator po, String context, Config c, Resource r) {
	    // The preference panel is built once and reused, so edits are kept when the tabs are
	    // rebuilt.
	    if (firstTime) {
            configPanel = new NetworkEventPreferenceGui(commonRepository.getSubTree(getEventDBKey()), commonRepository, this);
            firstTime = false;
        }

  	    // The scroll pane is wrapped in a BorderLayout panel so it fills the whole tab.
  	    JPanel dummy = new JPanel(new BorderLayout());
	    dummy.add(configPanel.getMainScrollPane(), BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab(dummy, getName());

        Vector<ViewPanelTab> viewTabs = new Vector<ViewPanelTab>();
        viewTabs.add(tab);
        return viewTabs;
	}
}
