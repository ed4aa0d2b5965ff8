/*
 * Shows and stores how devices are named in the device manager: the display-name format string and
 * whether port friendly names are used. The outer nav object loads the
 * "Global.DeviceAccess.DeviceProperties" subtree through the properties client component, creating
 * it if absent, and builds a ConfigPanel over it the first time its tab is requested. The panel
 * maps the stored FormatString onto six radio buttons plus a text field and reports each user edit
 * through fireContentChangeEvent. validateChanges returns the panel's error text, and
 * commitChanges copies panel state into the shared subtree and stores it back by its full path.
 * shutdown clears the static subtree reference, so panels must be built before it is called.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DeviceAccessHandlerNavObject extends ConfigNavObject
{
    protected ComponentInfo m_compInfo;

    /**
     * Static, so every instance shares one subtree. Each constructor run may replace it,
     * getBaseViewPanelTabs hands it to the panel and shutdown sets it to null.
     */
    protected static PropertyDB             m_propDb;
    /**
     * Null when the component manager has no "PropertiesClientComponent"; the constructor then
     * leaves the static subtree as it was.
     */
    protected LocalPropertiesIF             m_cpr;
    private ConfigPanel                     m_configPanel;

    /**
     *  Create the device access handler view for the device manager
     **/
    public DeviceAccessHandlerNavObject(ComponentInfo compInfo, ComponentMgr compMgr)
    {
        super(null);

        m_cpr = (LocalPropertiesIF)compMgr.getInterface(
            "PropertiesClientComponent");

        if (m_cpr != null)
        {
            // An existing stored subtree is used as is, so saved settings survive into the panel.
            m_propDb = m_cpr.getSubTree(
                    "Global.DeviceAccess.DeviceProperties");

            // When the subtree is missing, an empty "DeviceProperties" node is made. It is
            // attached and persisted under its parent only if "Global.DeviceAccess" exists;
            // otherwise it stays in memory until commitChanges stores it by full path.
            if (m_propDb == null)
            {
                PropertyDB dbRoot = m_cpr.getSubTree(
                        "Global.DeviceAccess");

                m_propDb = new PropertyDB("DeviceProperties");

                if (dbRoot != null)
                {
                    dbRoot.addSubkey(m_propDb);
                    m_cpr.storeSubTree("Global.DeviceAccess", dbRoot);
                }
            }
        }
    }

    /**
     * Records the panel state and stores the properties.
     */
    public void commitChanges()
    {
        // The panel is null when the tab was never shown, and then the subtree is stored without
        // panel values.
        if (m_configPanel != null)
            m_configPanel.recordStateChanged();

        // Uses m_cpr without a check, so it relies on the constructor having found the properties
        // component.
        m_cpr.storeSubTree("Global.DeviceAccess.DeviceProperties", m_propDb);

    }

	public String getParentName()
	{
		return(DM_ClientComp.res.getString("device_access_parent_name"));
	}
	
	public String getName()
	{
		return(DM_ClientComp.res.getString("device_access_handler_name"));
	}

	public String getTitle()
	{
	    // Joins both resource strings, for example "Parent" and "Handler" give "Parent: Handler".
	    return(getParentName() + ": " + getName());
	}

	public void shutdown()
	{
        // Null out static variable.
        m_propDb = null;
	}

    public String getHelpContext()
    {
        return("pcm_device_display_name");
    }

    /**
     * A null result means the page has no error; with no panel built there is nothing to check.
     */
    public String validateChanges()
    {
        if (m_configPanel != null)
            return m_configPanel.validateStateChanged();
        else
            return null;
    }
    
    /**
     * Ensures the panel, and the values it loaded, are created once and reused on later tab
     * requests.
     */
    private boolean firstTime = true;

	protected Vector getBaseViewPanelTabs(NavSelector navSelector,
		                                  ProgressIndicator progressIndicator,
			  						      String parentName,
									      Config config,
									      Resource resource)
    {
        if (firstTime)
        {
    	    // The panel reads the subtree at once, so m_propDb must be set when this runs.
    	    m_configPanel = new ConfigPanel(m_propDb, this, getCfgIF().getConfigDialog());
            firstTime = false;
        }
    
        // A BorderLayout wrapper with the panel in CENTER stretches it to fill the tab. A repeated
        // call re-adds the same panel to a new wrapper, which Swing removes from the old one.
        JPanel dummy = new JPanel(new BorderLayout());
        dummy.add(m_configPanel, BorderLayout.CENTER);
        
        ViewPanelTab tab = new ViewPanelTab(dummy, getName()); 
        
		// The page contributes a single tab.
		Vector      viewTabs = new Vector();
		viewTabs.add(tab);
		return(viewTabs);
	}

    /**
     * Edits the two stored settings. The constructor loads them into the controls, the listeners
     * keep the text field in step with the radio buttons and raise content-change events, and
     * recordStateChanged writes both values back into the subtree.
     */
    public class ConfigPanel extends JPanel implements ChangeListener, DocumentListener
    {
        private ConfigNavObject m_cno = null;
        private JDialog m_parentDialog = null;

        // Component declaration here
        private JCheckBox m_usePortNamesCB = null;

        private PropertyDB m_remoteDb;
        /**
         * Value loaded from the subtree (forced false when not compliant). CheckBoxListener
         * compares against it to tell a real change from the initial one.
         */
        private boolean m_bFriendlyNames;

        /**
         * Kept as a field because validateStateChanged and the document callbacks test whether
         * custom mode is on.
         */
        JRadioButton customRad = new JRadioButton();

        // format codes
        private final static String FORMAT_DNS = "%D";
        private final static String FORMAT_DNSIP = "%D (%I)";
        private final static String FORMAT_IP = "%I";
        private final static String FORMAT_SYS = "%S";
        private final static String FORMAT_SYSIP = "%S (%I)";

        /**
         * Only an action command marking the custom button, never written as a format.
         */
        private final static String CUSTOM_FORMAT = "CustomFormat";

        private JTextField m_txtFormat;

        public ConfigPanel(PropertyDB remoteDb,
                              ConfigNavObject cno, JDialog parentDialog)
        {

            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
            JComponent goodiesFormsSeparator3 = compFactory.createSeparator("<html><b>Port Names</b></html>");
            m_usePortNamesCB = new JCheckBox();
            JComponent goodiesFormsSeparator1 = compFactory.createSeparator("<html><b>Device Display Name</b></html>");
            JRadioButton dnsRad = new JRadioButton();
            JLabel label1 = new JLabel();
            JRadioButton dnsIPRad = new JRadioButton();
            JLabel label2 = new JLabel();
            JRadioButton ipRad = new JRadioButton();
            JLabel label3 = new JLabel();
            JRadioButton sysNameRad = new JRadioButton();
            JLabel label4 = new JLabel();
            JRadioButton sysNameIPRad = new JRadioButton();
            JLabel label5 = new JLabel();
            m_txtFormat = new com.hp.nis.gui.FixedWidthTextField();
            JComponent goodiesFormsSeparator2 = compFactory.createSeparator("<html><b>Substitution Codes</b></html>");
            JLabel label14 = new JLabel();
            JLabel label15 = new JLabel();
            JLabel label17 = new JLabel();
            CellConstraints cc = new CellConstraints();

            //======== this ========
            setBorder(Borders.DIALOG_BORDER);
            // Five columns: the left-aligned button/legend column, a gap, a sample column at least
            // 75dlu wide, a gap and a growing fill column. The 13 numbered rows alternate with
            // line gaps, so numbered row n sits at grid row 2n-1, for example row 7 is grid row
            // 13.
            setLayout(new FormLayout(
                new ColumnSpec[] {

                    // 1
                    new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 0),

                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec("max(default;75dlu)"),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
                },
                new RowSpec[] {
                    // 1
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 2
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 3
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 4
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 5
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 6
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 7
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 8
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 9
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    // 10
                    FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
                    // 11
                    FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
                    // 12
                    FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					// 13
                    FormFactory.DEFAULT_ROWSPEC
                }));
            // Section separators span all five grid columns.
            add(goodiesFormsSeparator3, cc.xywh(1, 1, 5, 1));
            m_usePortNamesCB.setText("Use Port Friendly Names");
            add(m_usePortNamesCB, cc.xywh(1, 3, 3, 1));
            add(goodiesFormsSeparator1, cc.xywh(1, 5, 5, 1));

            // ---- dnsRad ----
            dnsRad.setText("DNS");
            add(dnsRad, cc.xy(1, 7));

            // ---- label1 ----
            label1.setText("device01.example");
            // Sample texts in column 3 show what each preset looks like.
            add(label1, cc.xy(3, 7));

            // ---- dnsIPRad ----
            dnsIPRad.setText("DNS (IP Address)");
            add(dnsIPRad, cc.xy(1, 9));

            // ---- label2 ----
            label2.setText("device01.example (10.1.2.3)");
            add(label2, cc.xy(3, 9));

            // ---- ipRad ----
            ipRad.setText("IP Address");
            add(ipRad, cc.xy(1, 11));

            // ---- label3 ----
            label3.setText("10.1.2.3");
            add(label3, cc.xy(3, 11));

            // ---- sysNameRad ----
            sysNameRad.setText("System Name");
            add(sysNameRad, cc.xy(1, 13));

            // ---- label4 ----
            label4.setText("ThunderBox");
            add(label4, cc.xy(3, 13));

            // ---- sysNameIPRad ----
            sysNameIPRad.setText("System Name (IP Address)");
            add(sysNameIPRad, cc.xy(1, 15));

            // ---- label5 ----
            label5.setText("ThunderBox (10.1.2.3)");
            add(label5, cc.xy(3, 15));

            // ---- customRad ----
            customRad.setText("Custom format");
            add(customRad, cc.xy(1, 17));
            add(m_txtFormat, cc.xy(3, 17));
            add(goodiesFormsSeparator2, cc.xywh(1, 19, 5, 1));

            // ---- label14 ----
            label14.setText("%D = DNS name");
            // The legend explains the substitution codes for typing a custom format.
            add(label14, cc.xywh(1, 21, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

            // ---- label15 ----
            label15.setText("%I = IP address");
            add(label15, cc.xywh(1, 23, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

            // ---- label17 ----
            label17.setText("%S = System name (SNMP hostname)");
            add(label17, cc.xywh(1, 25, 3, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
            // The group keeps at most one display-name button selected at a time.
            ButtonGroup buttonGroup1 = new ButtonGroup();
            buttonGroup1.add(dnsRad);
            buttonGroup1.add(dnsIPRad);
            buttonGroup1.add(ipRad);
            buttonGroup1.add(sysNameRad);
            buttonGroup1.add(sysNameIPRad);
            buttonGroup1.add(customRad);

            m_remoteDb = remoteDb;

            // A missing FormatString falls back to the DNS (IP) preset.
            String sCurVal = m_remoteDb.getString(null,
                                "FormatString");
            if (sCurVal == null)
                sCurVal = FORMAT_DNSIP;

            m_bFriendlyNames =
                m_remoteDb.getBoolean(
                    null, "FriendlyPortNames", false);

            RadioButtonListener rbl = new RadioButtonListener();
            
            ipRad.setActionCommand(FORMAT_IP);
            ipRad.setSelected(sCurVal.equals(FORMAT_IP));
            ipRad.addActionListener(rbl);

            dnsIPRad.setActionCommand(FORMAT_DNSIP);
            dnsIPRad.setSelected(sCurVal.equals(FORMAT_DNSIP));
            dnsIPRad.addActionListener(rbl);

            dnsRad.setActionCommand(FORMAT_DNS);
            dnsRad.setSelected(sCurVal.equals(FORMAT_DNS));
            dnsRad.addActionListener(rbl);

            sysNameRad.setActionCommand(FORMAT_SYS);
            sysNameRad.setSelected(sCurVal.equals(FORMAT_SYS));
            sysNameRad.addActionListener(rbl);

            sysNameIPRad.setActionCommand(FORMAT_SYSIP);
            sysNameIPRad.setSelected(sCurVal.equals(FORMAT_SYSIP));
            sysNameIPRad.addActionListener(rbl);

            customRad.setActionCommand(CUSTOM_FORMAT);
            // Custom is selected only when the stored value matches none of the five presets. For
            // example "%S - %I" selects custom and enables the text field, while "%I" selects
            // ipRad and locks it.
            customRad.setSelected(
                    (!sCurVal.equals(FORMAT_DNS) &&
                     !sCurVal.equals(FORMAT_IP) &&
                     !sCurVal.equals(FORMAT_DNSIP) &&
                     !sCurVal.equals(FORMAT_SYS) &&
                     !sCurVal.equals(FORMAT_SYSIP)));
            customRad.addActionListener(rbl);

            m_txtFormat.setEnabled(
                    !sCurVal.equals(FORMAT_DNS) &&
                    !sCurVal.equals(FORMAT_IP) &&
                    !sCurVal.equals(FORMAT_DNSIP) &&
                    !sCurVal.equals(FORMAT_SYS) &&
                    !sCurVal.equals(FORMAT_SYSIP));
            m_usePortNamesCB.addChangeListener(new CheckBoxListener());

            // Without compliance the box is locked and the flag forced false, so the next
            // recordStateChanged stores false whatever was saved.
            if(!DM_ClientComp.getComplianceState()){
                m_usePortNamesCB.setEnabled(false);
                m_bFriendlyNames = false;
            }

            // The listener is already attached, but CheckBoxListener sees the box equal to
            // m_bFriendlyNames and raises no event for this initial value.
            m_usePortNamesCB.setSelected(m_bFriendlyNames);

            // The field always holds the active format, including the preset code. Filling it
            // before the document listener is attached keeps the load from counting as an edit.
            m_txtFormat.setText(sCurVal);

            m_txtFormat.getDocument().addDocumentListener(this);
        }


        /**
         * Checks that a custom format, if selected, is not empty.
         * @return  String with error message, or <tt>null</tt> if no error.
         */
        public String validateStateChanged()
        {
            // Only custom mode is checked. Text such as "   " trims to empty and yields the
            // resource error message; presets always have text.
            if (customRad.isSelected()) {
                String text = m_txtFormat.getText().trim();
                if (text.equals(""))
                    return DM_ClientComp.res.getString("custom_format_error");
            }

            return null;
        }

        public void recordStateChanged()
        {
            // The field text is stored untrimmed; for a preset it is the code the radio listener
            // copied in.
            m_remoteDb.setString(null, "FormatString",
                                 m_txtFormat.getText());
            m_remoteDb.setBoolean(null, "FriendlyPortNames",
                                  m_usePortNamesCB.isSelected());
        }

        // ChangeListener:

        /**
         * Method: stateChanged
         *
         * <i>{@inheritDoc}</i>
         */
        public void stateChanged( ChangeEvent e )
        {
            // Serves as the ChangeListener method and is also called with null by
            // RadioButtonListener; the event is ignored.
            fireContentChangeEvent();
        }



        private class RadioButtonListener implements ActionListener {

            public void actionPerformed(ActionEvent event) {

                String cmd = event.getActionCommand();

                // A preset copies its code into the field and locks it. Choosing custom only
                // unlocks the field, leaving the last preset code in it as the starting text. The
                // selection has already changed when this runs, so the setText triggers no
                // document-listener event.
                if (!cmd.equals(CUSTOM_FORMAT)) {
                    m_txtFormat.setText(cmd);
                    m_txtFormat.setEnabled(false);
                }
                else {
                    m_txtFormat.setEnabled(true);
                }

                // Each radio click counts as a change, even a click on the button already
                // selected.
                stateChanged(null);
            }
        }
        private class CheckBoxListener implements ChangeListener {

            public void stateChanged(ChangeEvent ce) {
                // Raises an event whenever a change event arrives while the box differs from the
                // loaded value; switching back to the loaded value raises none.
                if (m_usePortNamesCB.isSelected() != m_bFriendlyNames)
                fireContentChangeEvent();
            }
        }


        //document changes:

        /**
         * Handle text insertion.
         * @param e document event.
         */
        public void insertUpdate( DocumentEvent e )
        {
            // Text edits count only in custom mode, which keeps preset setText calls from raising
            // a second event.
            if (customRad.isSelected())
                fireContentChangeEvent();
        }
        /**
         * Handle text removal.
         * @param e document event.
         */
        public void removeUpdate( DocumentEvent e )
        {
            // Removing text counts as a change only in custom mode, like insertion.
            if (customRad.isSelected())
                fireContentChangeEvent();
        }
        /**
         * Handle attribute change.
         * @param e document event.
         */
        public void changedUpdate( DocumentEvent e )
        {
            // Attribute changes count only in custom mode, like insertion and removal.
            if (customRad.isSelected())
                fireContentChangeEvent();
        }
   }

}
