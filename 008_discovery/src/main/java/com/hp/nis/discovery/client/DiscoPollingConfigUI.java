/*
 * Builds a configuration page where the user edits three discovery polling values (interval,
 * retries and timeout) for one agent, kept as integers in a property tree. The constructor gets
 * the properties client interface and adds a "Pollings" subkey for the agent under "Domains" in
 * the subtree read with CPRMap.CPR_KEY. getBaseViewPanelTabs creates the inner PollingsPanel on
 * its first call. That panel seeds three spinner models from the subkey. Spinner edits only raise
 * a content change event. commitChanges copies the spinner values into the subkey and then stores
 * the whole tree back, so it needs getBaseViewPanelTabs to have run first.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.discovery.server.DiscoveryIF;
import com.hp.nis.model.Agent;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DiscoPollingConfigUI extends ConfigNavObject {

    public static final String DISCOPOLLING_HELP_ID = "disco_polling";
    private static final String DOMAINS_STRING = "Domains";
    private static final String DOMAIN_NAME_STRING = "Agent-";
    /**
     * Set to false once the panel exists, so later tab requests reuse the same spinners and any
     * edits made in them.
     */
    private boolean m_firstTime = true;
    private DiscoveryIF m_discoServerIF;
    private PollingsPanel m_configPanel;

    protected ComponentInfo m_compInfo;
    protected ComponentMgr  m_compMgr;

    protected PropertyDB            m_propDb;
    protected LocalPropertiesIF     m_cpr;
    /**
     * Holds the "Domains" subtree at first; the constructor then replaces it with the agent's own
     * subkey.
     */
    private PropertyDB              m_domainDb;
    private Agent                   m_domain;
    /**
     * Subkey whose "Timeout", "Retries" and "Interval" integers the spinners read at startup and
     * write back on commit.
     */
    private PropertyDB              m_pollingsDb;

    public DiscoPollingConfigUI(ComponentInfo compInfo, ComponentMgr compMgr,
            Agent domain)
    {
        super(null);
        boolean tmp_error = true;
        m_compMgr = compMgr;
        m_domain = domain;
        m_discoServerIF = (DiscoveryIF)m_compMgr.getServerInterface("DiscoveryComponent");
             m_cpr = (LocalPropertiesIF)m_compMgr.getInterface("PropertiesClientComponent");

             // When the properties client interface is not found, m_propDb and m_pollingsDb stay
             // null.
             if(m_cpr != null)
             {
                 m_propDb = m_cpr.getSubTree(CPRMap.CPR_KEY);

                // For an agent whose address is A, the values live under Domains, then Agent-A,
                // then Pollings; if there is no "Domains" subkey, m_pollingsDb stays null.
                m_domainDb = m_propDb.getSubkeyDB(DOMAINS_STRING);
                if (m_domainDb != null) {
                      m_domainDb = m_domainDb.addSubkey(DOMAIN_NAME_STRING +
                                          m_domain.getAddress());
                    m_pollingsDb = m_domainDb.addSubkey("Pollings");
                }


                  tmp_error = false; // Everything initialized without an exception...
               }
               DiscoClientComponent.trace(4, "PropertyDb = " + m_propDb);

                if (tmp_error)
                   return;
    }

    /**
     * The spinner values must be written into m_pollingsDb before the tree is stored, or the
     * stored tree would hold the old values.
     */
    public void commitChanges(){
        m_configPanel.recordStateChanged();
        this.m_cpr.storeSubTree(CPRMap.CPR_KEY, m_propDb);
    }
    public String getParentName() {
        return DiscoClientComponent.res.getString("settingParent_name");
    }
    public String getHelpContext() {
          return DiscoPollingConfigUI.DISCOPOLLING_HELP_ID;
    }
    /**
     * Only drops the reference to the property tree; the panel and its spinners are left as they
     * are.
     */
    public void shutdown() {
        m_propDb = null;
    }
    public String getName() {
        return DiscoClientComponent.res.getString("pollingName");
    }
    /**
     * Joins the two resource strings directly, with no separator between them.
     */
    public String getTitle() {
        return getParentName()+getName();
    }
    /**
     * Returns a one-tab Vector. Each call wraps the same PollingsPanel in a new BorderLayout
     * container, and Swing moves the panel out of any earlier parent when it is added again.
     */
    @Override
    protected Vector getBaseViewPanelTabs(NavSelector navSel, ProgressIndicator progressIndicator, String contextName, Config cfg, Resource appRes) {
        if(m_firstTime) {
            m_configPanel = new PollingsPanel();
            m_firstTime = false;
          }
        JPanel dummy = new JPanel(new BorderLayout());
        dummy.add(m_configPanel.getPanel(), BorderLayout.CENTER);
        ViewPanelTab tab = new ViewPanelTab(dummy, getName());
        Vector viewTabs = new Vector();
        viewTabs.add(tab);
        return viewTabs;
    }


    /**
     * Inner class that uses the outer instance's m_pollingsDb and listens to its own three
     * spinners.
     */
    public class PollingsPanel implements ChangeListener {

        private JPanel panel;
        private JComponent goodiesFormsSeparator3;
        private JLabel pollIntervalLabel;
        private JSpinner m_pollingInterval;
        private JLabel secondsLabel;
        private JLabel pollRetriesLabel;
        private JSpinner m_pollingRetries;
        private JLabel pollTimeoutLabel;
        private JSpinner m_pollingTimeout;
        private JLabel secondsLabel2;
        private SpinnerNumberModel m_pollingTimeoutModel;
        private SpinnerNumberModel m_pollingIntervalModel;
        private SpinnerNumberModel m_pollingRetriesModel;

        /**
         * Each stored value above its CPRMap maximum is cut down to that maximum. If the stored
         * timeout is above MAX_POLLING_VALUE_TIMEOUT, the spinner starts at
         * MAX_POLLING_VALUE_TIMEOUT. Values below the minimum are not raised, and
         * SpinnerNumberModel rejects such a start value with IllegalArgumentException. The models
         * must exist before initComponents, which builds the spinners on them.
         */
        public PollingsPanel() {
            int startValue;
            startValue = m_pollingsDb.getInteger(null, "Timeout", CPRMap.DEFAULT_POLLING_TIMEOUT);
            if(startValue>CPRMap.MAX_POLLING_VALUE_TIMEOUT)
                startValue = CPRMap.MAX_POLLING_VALUE_TIMEOUT;
            m_pollingTimeoutModel = new SpinnerNumberModel(startValue, CPRMap.MIN_POLLING_VALUE_TIMEOUT, CPRMap.MAX_POLLING_VALUE_TIMEOUT, CPRMap.STEP_POLLING_VALUE_TIMEOUT);
            startValue = m_pollingsDb.getInteger(null, "Interval", CPRMap.DEFAULT_POLLING_INTERVAL);
            if(startValue>CPRMap.MAX_POLLING_VALUE_INTERVAL)
                startValue = CPRMap.MAX_POLLING_VALUE_INTERVAL;
            m_pollingIntervalModel = new SpinnerNumberModel(startValue, CPRMap.MIN_POLLING_VALUE_INTERVAL, CPRMap.MAX_POLLING_VALUE_INTERVAL, CPRMap.STEP_POLLING_VALUE_INTERVAL);
            startValue = m_pollingsDb.getInteger(null, "Retries", CPRMap.DEFAULT_POLLING_RETRIES);
            if(startValue>CPRMap.MAX_POLLING_VALUE_RETRIES)
                startValue = CPRMap.MAX_POLLING_VALUE_RETRIES;
            m_pollingRetriesModel = new SpinnerNumberModel(startValue, CPRMap.MIN_POLLING_VALUE_RETRIES, CPRMap.MAX_POLLING_VALUE_RETRIES, CPRMap.STEP_POLLING_VALUE_RETRIES);
            initComponents();
        }

        private void initComponents() {
            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
                this.panel = new JPanel();
                this.goodiesFormsSeparator3 = compFactory.createSeparator("<html><b>Discovery Pollings</b></html>");
                this.pollIntervalLabel = new JLabel();
                this.m_pollingInterval = new JSpinner(m_pollingIntervalModel);
                this.secondsLabel = new JLabel();
                this.pollRetriesLabel = new JLabel();
                this.m_pollingRetries = new JSpinner(m_pollingRetriesModel);
                this.pollTimeoutLabel = new JLabel();
                this.m_pollingTimeout = new JSpinner(m_pollingTimeoutModel);
                this.secondsLabel2 = new JLabel();
                CellConstraints cc = new CellConstraints();
                panel.setBorder(Borders.DLU4_BORDER);
                // The five columns are label, gap, spinner (preferred width capped at 100dlu),
                // gap, and a unit column that takes the extra width. Odd rows hold content and
                // even rows are line gaps.
                panel.setLayout(new FormLayout(new ColumnSpec[]{FormFactory.PREF_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC, new ColumnSpec("min(pref;100dlu)"), FormFactory.LABEL_COMPONENT_GAP_COLSPEC, new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)}, new RowSpec[]{FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC}));

                // The separator spans all five columns of row 1; Interval, Retries and Timeout
                // follow in rows 3, 5 and 7.
                this.panel.add(this.goodiesFormsSeparator3, cc.xywh(1, 1, 5, 1));
                this.pollIntervalLabel.setText("Interval");
                this.panel.add(this.pollIntervalLabel, cc.xy(1, 3));
                // Each spinner reports to stateChanged, so any edit marks the page as changed.
                m_pollingInterval.addChangeListener(this);
                this.panel.add(this.m_pollingInterval, cc.xy(3, 3));
                this.secondsLabel.setText("seconds");
                this.panel.add(this.secondsLabel, cc.xy(5, 3));
                this.pollRetriesLabel.setText("Retries");
                this.panel.add(this.pollRetriesLabel, cc.xy(1, 5));
                m_pollingRetries.addChangeListener(this);
                this.panel.add(this.m_pollingRetries, cc.xy(3, 5));
                this.pollTimeoutLabel.setText("Timeout");
                this.panel.add(this.pollTimeoutLabel, cc.xy(1, 7));
                m_pollingTimeout.addChangeListener(this);
                this.panel.add(this.m_pollingTimeout, cc.xy(3, 7));
                this.secondsLabel2.setText("seconds");
                this.panel.add(this.secondsLabel2, cc.xy(5, 7));
        }

        public JPanel getPanel() {
            return panel;
        }

        /**
         * Only signals the enclosing config object; nothing reaches the property tree until
         * recordStateChanged runs.
         */
        public void stateChanged(ChangeEvent e) {
          fireContentChangeEvent();
        }

        /**
         * Copies the current spinner values, as ints, into the agent's Pollings subkey, which
         * commitChanges then persists.
         */
        public void recordStateChanged(){
            boolean error = false;

            m_cpr.getSubTree("Global.Services");
            m_pollingsDb.setInteger(null, "Timeout", m_pollingTimeoutModel.getNumber().intValue());
            m_pollingsDb.setInteger(null, "Retries", m_pollingRetriesModel.getNumber().intValue());
            m_pollingsDb.setInteger(null, "Interval", m_pollingIntervalModel.getNumber().intValue());
      }

    }

}
