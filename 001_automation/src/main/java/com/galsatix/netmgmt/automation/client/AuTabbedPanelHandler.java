/*
 * Hosts a set of configuration panels as tabs, with a properties panel built here placed at index
 * 0 ahead of the contributed panels, and drives them as one unit. Validation, cancel, read-only
 * and write requests go to each panel in tab order. Writing then stamps create and edit times on
 * the shared model, stores it, and asks the remote server to enable a newly created enabled
 * policy. A selection listener validates the tab being left and snaps the selection back if that
 * tab reports errors. m_curPanel and m_panels are shared by all of this, and replaceTabs swaps the
 * panel array while keeping the same properties panel.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Automation;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is a super-panel that contains the tabs being contributed by various
 * plug-ins.
 */
public class AuTabbedPanelHandler
        extends JTabbedPane
        implements AuCfgStateIF, AuCapabilityCfgHandlerIF {

    public AuTabbedPanelHandler(Collection<ContributionConfigurationPanel> panels,
                        boolean finalEnabledState, String propTxt,
                        AutoBaseConfiguration model, AuFolderNavObject navObj,
                        ChangeListener chgl, boolean isReadOnly, Resource res, Tracer trc)
    {
        super(TOP, SCROLL_TAB_LAYOUT);
        trc.trace(8, "AuTabbedPanelHandler:: Constructor entered, enable state = " + finalEnabledState);

        m_trc = trc;
        m_res = res;
        m_this = this;
        m_model = model;
        m_changeIf = chgl;
        m_isReadOnly = isReadOnly;

        // Works on a copy, so inserting the properties panel at the front leaves the caller's
        // collection unchanged.
        Vector<ContributionConfigurationPanel> pnls = new Vector<ContributionConfigurationPanel>(panels);

        // create the mandatory properties panel...
        try {
            m_propTab = new AuPropertiesPanel(navObj, model, finalEnabledState, propTxt, isReadOnly, true, this, m_trc);
            pnls.add(0, m_propTab);
        }
        catch (Exception ex) {
            // If the properties panel cannot be built, the exception is only traced and the tabs
            // start with the first contributed panel.
            m_trc.stackTrace(8, "AuTabbedPanelHandler:: Exception creating properties panel", ex);
        }

        m_trc.trace(8, "AuTabbedPanelHandler:: Calling toArray for " + pnls.size() + " panels");
        m_panels = pnls.toArray(new ContributionConfigurationPanel[0]);
        m_trc.trace(8, "AuTabbedPanelHandler:: Constructor was passed " + m_panels.length + " panels");
        // Null entries stay in m_panels but get no tab.
        for (int i=0; i < m_panels.length; i++) {
            if (m_panels[i] == null) {
                m_trc.trace(8, "AuTabbedPanelHandler:: tab #" + i + " is NULL!");
            } else {
                m_trc.trace(8, "AuTabbedPanelHandler:: adding tab '" + m_panels[i].getTabTitle() +
                            "', tab #" + i);
                add(m_panels[i].getTabTitle(), m_panels[i]);
            }
        }

        // m_curPanel is set to 0 before tab 0 is selected, so the listener sees no move and skips
        // validation.
        addChangeListener(new TabSelListener());
        m_curPanel = 0;
        setSelectedIndex(m_curPanel);
    }


    /**
     * Returns null when every panel is valid; otherwise returns the messages of the first failing
     * panel, each followed by a newline, and later panels are not checked. For example, a panel
     * reporting ["Name missing", "Bad range"] yields "Name missing\nBad range\n".
     */
    public String isConfigurationValid() {
        m_trc.trace(8, "AuTabbedPanelHandler:: isCfgValid() entered");

        if (m_isReadOnly) {
            return null;  // didn't change, so must be OK
        }

        for (int i=0; i < m_panels.length; i++) {
            Collection<String> errmsgs;
            try {
                errmsgs = m_panels[i].isConfigurationValid();
            }
            catch (Exception ex) {
                // A panel that throws counts as invalid, with a single message naming its index
                // and the model.
                String msg = "Exception validating contributor panel #" + i + " in " + m_model.getName();
                errmsgs = new Vector<String>(1);
                errmsgs.add(msg);
                m_trc.stackTrace(8, msg, ex);
            }
            m_trc.trace(8, "AuTabbedPanelHandler:: isCfgValid(" + i + ") returned '" +
                        errmsgs + "'");
            if (errmsgs != null) {
                // one of the panels is in error
                StringBuffer msg = new StringBuffer("");
                for (Iterator<String> it=errmsgs.iterator(); it.hasNext(); ) {
                    msg.append(it.next());
                    msg.append("\n");
                }

                return msg.toString();
            }
        }

        return null;  // all of the panels returned that they were valid
    }


    /**
     * An exception from one panel is traced and does not stop the remaining panels from
     * cancelling.
     */
    public void cancelChanges() {
        m_trc.trace(8, "AuTabbedPanelHandler:: cancelChanges() entered");

        for (int i=0; i < m_panels.length; i++) {
            try {
                m_panels[i].cancelChanges();
            }
            catch (Exception ex) {
                String msg = "Exception cancelling changes for panel #" + i + " in " + m_model.getName();
                m_trc.stackTrace(8, msg, ex);
            }
        }
    }


    /**
     * Uses m_curPanel, which the selection listener updates only when not read-only, so in
     * read-only mode it stays at the tab set at construction or by replaceTabs.
     */
    public String getHelpContext() {
        m_trc.trace(8, "AuTabbedPanelHandler:: getHelpContext() entered");
        return m_panels[m_curPanel].getHelpContext();
    }

    /**
     * Every panel is told the new mode before edits are cancelled; unlike cancelChanges(), an
     * exception from a panel here is not caught and stops the loop.
     */
    public void setReadOnly(boolean isReadOnly) {
        m_isReadOnly = isReadOnly;
        m_trc.trace(8, "AuTabbedPanelHandler:: setReadOnly(" + isReadOnly + ") entered");

        // first tell all the panels whether we're read-only or not
        for (int i=0; i < m_panels.length; i++) {
            m_panels[i].setReadOnly(isReadOnly);
        }

        // if we're becoming read-only, cancel all our edits
        if (isReadOnly) {
            for (int i=0; i < m_panels.length; i++) {
                m_panels[i].cancelChanges();
            }
        }
    }

    public void setCurrentUser(String user) {
        // do nothing
    }

    public void writeToModelObject()
            throws InvalidConfigurationException
    {
        boolean first = false;
        boolean enabled = true;

        // is this the first time we've written it?
        if (m_model instanceof Automation) {
            enabled = ((Automation)m_model).getCfgEnabled();
            first = (m_model.getLastEditTime() == 0);
        }

        int i = 0;

        // One try wraps the whole loop, so the first panel that throws stops the remaining panels
        // from writing; the exception is logged and rethrown, so the model is not stamped or
        // stored below.
        try {
            for (i=0; i < m_panels.length; i++) {
                m_panels[i].writeToModelObject();
            }
        }
        catch (Exception ex) {
            // i still holds the index of the panel that threw, because the loop variable is
            // declared outside the try.
            String msg = "Exception in writeToModelObject for panel #" + i + " for " +
                         m_model.getName();
            m_trc.stackTrace(8, msg, ex);
            // InvalidConfigurationException passes through unchanged; any other exception is
            // wrapped in a RuntimeException that carries the panel index message.
            if (ex instanceof InvalidConfigurationException) {
                throw (InvalidConfigurationException)ex;
            }
            throw new RuntimeException(msg, ex);
        }

       // fill in timestamp before saving model object
        boolean newInstance = false;
        m_trc.trace(8, "AuTabbedPanelHandler:: createTime = " + m_model.getCreateTime());
        // A create time of 0 marks a model never stored before; only then is it stamped and
        // treated as a new instance.
        if (m_model.getCreateTime() == 0) {
            newInstance = true;
            m_model.setCreateTime(System.currentTimeMillis());
            m_trc.trace(8, "AuTabbedPanelHandler:: set createTime = " + m_model.getCreateTime());
        }

        m_model.setLastEditTime(System.currentTimeMillis());
        // The edit time and user are refreshed on every successful write, new or not.
        m_model.setLastEditedByUser(UserLookupClass.getCurrentUser());


        // save the configuration
        m_trc.trace(8, "AuTabbedPanelHandler:: Storing model object");
        m_trc.trace(8, "AuTabbedPanelHandler:: Name = " + m_model.getName() +
                 ", cap type = " + m_model.getTypeName());
        m_model.store();

        // Enabling runs only after store() succeeds, and only for a new Automation whose enabled
        // flag is set. A failure here is traced only, so the stored model remains and the method
        // returns normally.
        if (m_model instanceof Automation && newInstance && ((Automation)m_model).getCfgEnabled()) {
                // if this is a new enabled policy, call enable on the current policy
                m_trc.trace(8, "AuTabbedPanelHandler:: Enabling policy");

                AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();
                try {
                    remIf.enableAutomation(m_model.getDbid());
                    m_trc.trace(8, "AuTabbedPanelHandler:: Enable of policy finished");
                }
                catch (Exception ex) {
                    m_trc.stackTrace(8, "Exception enabling policy!", ex);
                }
        }
    }

    /**
     * Change notifications are passed on to the listener given at construction, except in
     * read-only mode, where they are dropped.
     */
    public void stateChanged(ChangeEvent ce) {
        if (m_isReadOnly) {
            return;
        }
        m_changeIf.stateChanged(ce);  // just forward it to our owner
    }


    /**
     * we need to validate on tab change to give interactive feedback when
     * things aren't in order
     */
    public class TabSelListener
            implements ChangeListener
    {
        public TabSelListener() {
        }

        /**
         * The trace below reads m_panels[m_curPanel] before the read-only check, so it runs on
         * every selection change.
         */
        public void stateChanged(ChangeEvent ce) {

            m_trc.trace(8, "AuTabbedPanelHndlr::stateChanged entered for tab #" + m_curPanel +
                        ", name = " + m_panels[m_curPanel].getTabTitle());

            if (m_isReadOnly) {
                return;
            }

            // After a rejected move, setSelectedIndex(m_curPanel) below fires this listener again;
            // the indexes then match and it returns here, so the revert does not recurse.
            if (m_curPanel == getSelectedIndex()) {
                return;  // we didn't really go anywhere; must be a selection or deselection of the same panel
            }

            // validate the panel we're leaving
            Collection<String> errmsgs = m_panels[m_curPanel].isConfigurationValid();

            if (errmsgs == null) {
                m_curPanel = getSelectedIndex();
                return;  // we're done!
            }

            // one of the panels is in error
            StringBuffer msgs = new StringBuffer("");
            for (Iterator<String> it=errmsgs.iterator(); it.hasNext(); ) {
                msgs.append(it.next());
                msgs.append("\n");
            }

            // The selection is restored before the modal dialog opens, so the faulty tab is
            // showing while the errors are read.
            setSelectedIndex(m_curPanel);

            JOptionPane.showMessageDialog(m_this, msgs.toString(),
                m_res.getString("CorrectErrs"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rebuilds every tab from the given panels, keeping the existing properties panel at index 0,
     * then selects selectedTab.
     */
    public void replaceTabs(Collection<ContributionConfigurationPanel> panels, int selectedTab) {
        m_this.removeAll();
        m_curPanel = 0;

       Vector<ContributionConfigurationPanel> pnls = new Vector<ContributionConfigurationPanel>(panels);

       // add the mandatory properties panel...
        pnls.add(0, m_propTab);

        m_panels = pnls.toArray(new ContributionConfigurationPanel[0]);
        m_trc.trace(8, "AuTabbedPanelHandler::replaceTabs() was passed " + m_panels.length +
                    " panels");

        // add the tabs
        for (int i=0; i < m_panels.length; i++) {
            if (m_panels[i] == null) {
                m_trc.trace(8, "AuTabbedPanelHandler:: tab #" + i + " is NULL!");
            } else {
                m_trc.trace(8, "AuTabbedPanelHandler:: adding tab '" + m_panels[i].getTabTitle() +
                            "', tab #" + i);
                add(m_panels[i].getTabTitle(), m_panels[i]);
            }
        }

        // selectedTab counts the properties tab, so contributed panel k is tab k+1. Setting
        // m_curPanel before setSelectedIndex makes the listener see no move and skip validation.
        m_curPanel = selectedTab;
        setSelectedIndex(m_curPanel);
    }


    private Tracer          m_trc;
    private Resource        m_res;
    private ChangeListener  m_changeIf;
    private AuTabbedPanelHandler  m_this;
    private AutoBaseConfiguration m_model;
    /**
     * Index of the tab last accepted by the selection listener; its panel is the one validated
     * when the user leaves it.
     */
    private int             m_curPanel;
    private boolean         m_isReadOnly;

    // the mandatory properties tab...
    private ContributionConfigurationPanel      m_propTab;

    /**
     * Properties panel first (when built), then the contributed panels, in tab order; also the
     * order of validation and writes.
     */
    private ContributionConfigurationPanel[]    m_panels = null;
}
