/*
 * Wraps one AutomationTab in a printable tab view with a toolbar and a progress bar, and gives the
 * tab the selector and context name it works with. initTab hands the view to the tab's init before
 * placing the tab in the center. Printing and destroy are passed on to the tab. Cloning builds a
 * new view around a fresh tab of the same kind.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.nis.gui.BaseTabView;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.NetMgmtTabView;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;

public class AutomationTabView extends NetMgmtTabView
{
    private static final Resource resource = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationTabView");
    private final NavSelector selector;
    private final String contextName;
    private AutomationTab automationTab;

    public AutomationTabView(NetMgmtNavObject no, NavSelector selector, String contextName, int cloneID, AutomationTab automationTab)
    {
        super(no, cloneID, true, false);
        this.selector = selector;
        this.contextName = contextName;
        this.automationTab = automationTab;
        showToolBar();
         showProgressBar(true);
        enablePrint(true);
    }

    public void destroy() {
        if (automationTab != null) {
            automationTab.destroy();
        }
    }

    protected void printTabView() {
        automationTab.printTab();
    }

    public BaseTabView cloneTabView(int cloneId) {
        return new AutomationTabView(m_no, selector, contextName, cloneId, cloneTab());
    }

    /**
     * Builds the new tab from the current tab's group or from this view's nav object; an unknown
     * tab type throws.
     */
    private AutomationTab cloneTab() {
        if (automationTab instanceof AutomationInterconnectGroupTab) {
            return new AutomationInterconnectGroupTab();
        } else if (automationTab instanceof AutomationIcDeviceGroupTab) {
            return new AutomationIcDeviceGroupTab(((AutomationIcDeviceGroupTab)automationTab).getGroup());
        } else if (automationTab instanceof AutomationCustomGroupTab) {
            return new AutomationCustomGroupTab(((AutomationCustomGroupTab)automationTab).getGroup());
        } else if (automationTab instanceof AutomationIcDeviceTab) {
            return new AutomationIcDeviceTab((IcDeviceNavObject) getNavObject());
        } else {
            throw new RuntimeException("Could not clone tab, unknown tab type");
        }
    }

    public String getTabName() {
        return resource.getString("tabName");
    }

    /**
     * init(this) must come first, because the tabs reach the nav object and the selector through
     * this view.
     */
    protected void initTab() {
        automationTab.init(this);
        this.add(automationTab, BorderLayout.CENTER);
    }

    public String getContextName() {
        return contextName;
    }

    /**
     * The tabs use this selector's selected context to find the parents of nav objects.
     */
    public NavSelector getSelector() {
        return selector;
    }

    protected String getHelpContextID() {
        return "AutomationTabView";
    }
}
