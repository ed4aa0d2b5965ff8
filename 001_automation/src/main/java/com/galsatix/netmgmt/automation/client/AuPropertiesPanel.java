/*
 * Builds the form that edits an automation item's name, description, type and enabled state,
 * either in a creation wizard or as the Properties tab of an existing AutoBaseConfiguration. The
 * constructor stores the model and tracer, then initComponents lays out the widgets, choosing
 * wizard or tab behaviour from isTabPanel and policy behaviour from the navigation folder. Text
 * edits and item events are passed on as ChangeEvents through m_changeIf. isConfigurationValid
 * checks the entries, writeToModelObject copies them into the model and cancelChanges restores the
 * fields; both of the last two unregister the policy update listener that the constructor may add.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.FixedWidthTextArea;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Automation;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implementing ItemListener lets item events be forwarded as change notifications in the same way
 * as text edits.
 */
public class AuPropertiesPanel extends ContributionConfigurationPanel implements
        ItemListener {
    /**
     * Built only in wizard mode from the "select" and "type" resources around the folder type; it
     * stays null on a tab panel, where isConfigurationValid never compares against it.
     */
    private String m_defItem; //Default item with prompt to select desired type
    private Tracer m_trc;
    /**
     * Set inside initComponents from the folder, so it reads false until that call; the
     * constructor tests it only afterwards.
     */
    private boolean m_isPolicy; //This is the properties panel for a policy
    private boolean m_isTabPanel; //This is the tab panel, not the wizard panel 

    /**
     * finalEnableState is shown in the enabled checkbox, and a null proptxt means the header panel
     * is left out.
     */
    public AuPropertiesPanel(AuFolderNavObject navObj,
            AutoBaseConfiguration model, boolean finalEnableState,
            String proptxt, boolean isReadOnly, boolean isTabPanel,
            AuCfgStateIF chgl, Tracer trc)
            throws InvalidModelObjectException {
        super(model, isReadOnly, chgl);
        trc.trace(8, "AuPropertiesPanel::Constructor for '"
                + model.getName() + "', cfgEnabled = " + model.getCfgEnabled()
                + ", enable state = " + finalEnableState);
        if (proptxt != null)
            trc.trace(8, "AuPropertiesPanel::proptxt = '"
                    + proptxt + "'");
        m_trc = trc;
        // Assigned before initComponents because the layout code reads the type name, name and
        // description from this field.
        m_model = model;
        initComponents(navObj, finalEnableState, proptxt, isReadOnly,
                isTabPanel);

        // Only editable policy panels listen for repository updates; otherwise m_modelListener
        // stays null and the remove calls are skipped.
        if (m_isPolicy && !isReadOnly) {
            m_modelListener = new PolicyModelAdapter();

            ModelEventDispatcher.addListener(true, m_modelListener,
                    Automation.class);
        }
    }

    private void initComponents(AuFolderNavObject navObj,
            boolean finalEnableState, String proptxt, boolean isReadOnly,
            boolean isTabPanel) {
        m_this = this;
        m_navObj = navObj;
        m_isPolicy = navObj.isPolicyFolder();
        m_isTabPanel = isTabPanel;

        String dtype = navObj.getTypeName();

        contentPanel = new JPanel();
        panel2 = new JPanel();
        panel1 = new JPanel();
        nameLbl = new JLabel();
        m_comboBox = new JComboBox();
        m_nameField = new FixedWidthTextField(64, 28);
        descrLbl = new JLabel();
        scrollPane1 = new JScrollPane();
        m_descrPane = new FixedWidthTextArea(1023);
        m_enabledCkbx = new JCheckBox();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setLayout(new BorderLayout());

        //======== contentPanel ========
        {
            // One column with content in rows 1, 3 and 5 and line gaps in rows 2 and 4: header,
            // type selection, then properties.
            contentPanel
                    .setLayout(new FormLayout(ColumnSpec.decodeSpecs("default"),
                            new RowSpec[] { FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC,
                                    FormFactory.LINE_GAP_ROWSPEC,
                                    FormFactory.DEFAULT_ROWSPEC }));
            // ======== add galsatix header ========
            if (proptxt != null) {
                GalsaTixHeaderPanel pchp = new GalsaTixHeaderPanel(m_model
                        .getTypeName(), proptxt, null, null);
                pchp.setBorder(null);
                contentPanel.add(pchp, cc.xy(1, 1));
            }

            //======== panel2 (for alert type selection) ========
            {
                String title;

                // On a tab the combo box holds only the model's current type and is disabled, so
                // writeToModelObject writes that same type back.
                if (isTabPanel) {
                    //No selection at this time
                    m_comboBox.addItem(m_model.getTypeName()); //Just add one item
                    m_comboBox.setEnabled(false);
                    m_comboBox.setSelectedIndex(0); //Select it
                } else {
                    // The prompt sits at index 0 and the capability keys follow in list order.
                    m_defItem = m_res.getString("select") + " " + dtype + " "
                            + m_res.getString("type");
                    m_comboBox.addItem(m_defItem); //First item in list

                    List<String> capTypes = navObj
                            .getCapabilityKeys(false/*isEditing */);

                    for (Iterator i = capTypes.iterator(); i.hasNext();) {
                        String typ = (String) i.next();

                        m_comboBox.addItem(typ);
                    }
                    // Policies preselect index 1, the first capability key, which needs at least
                    // one key; with none, setSelectedIndex throws IllegalArgumentException.
                    if (m_isPolicy) //Select the first policy type
                        m_comboBox.setSelectedIndex(1);
                    else
                        m_comboBox.setSelectedIndex(0); //Select the prompt text
                }

                // Policy folders get no type-selection border at all, and for other folders panel2
                // is placed in row 3 only in the wizard.
                if (!m_isPolicy) {
                    if (isTabPanel) {
                        title = "The selected " + dtype + " type:";
                    } else
                        title = "Select the " + dtype + " type to create";

                    panel2.setBorder(new CompoundBorder(new TitledBorder(title),
                            new EmptyBorder(5, 10, 5, 5)));
                    panel2.setLayout(new FormLayout("default:grow",
                            "default:grow"));

                    if (!isTabPanel)
                        contentPanel.add(panel2, cc.xywh(1, 3, 1, 1,
                                CellConstraints.FILL, CellConstraints.DEFAULT));
                }
            }

            //======== panel1 ========
            {
                panel1
                        .setBorder(new CompoundBorder(new TitledBorder(dtype
                                + " Properties"), new EmptyBorder(5, 5, 5, 5)));
                // Five columns: labels go in column 3 and fields in column 5, with label gaps in
                // columns 2 and 4; columns 3 and 5 share extra width equally.
                panel1.setLayout(new FormLayout(new ColumnSpec[] {
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0) },
                        new RowSpec[] { FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC}));

                //---- nameLbl ----
                nameLbl.setText(m_res.getString("name"));
                nameLbl.setHorizontalAlignment(SwingConstants.RIGHT);
                panel1.add(nameLbl, cc.xy(3, 1));

                //---- m_nameField   ----
                panel1.add(m_nameField, cc.xy(5, 1));

                //---- descrLbl ----
                descrLbl.setText(m_res.getString("descr"));
                descrLbl.setHorizontalAlignment(SwingConstants.RIGHT);
                panel1.add(descrLbl, cc.xy(3, 3));

                //======== scrollPane1 ========
                {
                    // The scroll pane keeps the description area at least 200 by 75 pixels and
                    // asks for 300 by 100.
                    scrollPane1.setMinimumSize(new Dimension(200, 75));
                    scrollPane1.setPreferredSize(new Dimension(300, 100));

                    //---- m_descrPane ----
                    scrollPane1.setViewportView(m_descrPane);
                    m_descrPane.setRows(6);
                    m_descrPane.setLineWrap(true);
                    m_descrPane.setWrapStyleWord(true);
                    m_descrPane.setFont(m_nameField.getFont());
                    m_descrPane.setBorder(BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1),
                            // 4 ints are top,left,bot,right
                            BorderFactory.createEmptyBorder(1, 3, 5, 3)));
                }
                panel1.add(scrollPane1, cc.xy(5, 3));

                //---- m_enabledCkbx ----
                if (m_isPolicy) {
                    m_enabledCkbx.setText(m_res.getString("enablePolicy"));
                    m_enabledCkbx.setSelected(finalEnableState);
                    m_enabledCkbx.setEnabled(false);
                    panel1.add(m_enabledCkbx, cc.xywh(5, 5, 1, 1));
                }
            }
            contentPanel.add(panel1, cc.xywh(1, 5, 1, 1,
                    CellConstraints.FILL, CellConstraints.DEFAULT));
        }
        add(contentPanel, BorderLayout.CENTER);

        // Document listeners are attached after the fields are filled from the model, so loading
        // the initial values does not report a change.
        if (m_isTabPanel) {
            m_enabledCkbx.setSelected(finalEnableState);
            //Populate the text fields for tab panel
            m_nameField.setText(m_model.getName());
            m_descrPane.setText(m_model.getDescription());
            setReadOnly(isReadOnly);
            m_nameField.getDocument()
                    .addDocumentListener(new MyDocumentListener(this));
            m_descrPane.getDocument()
                    .addDocumentListener(new MyDocumentListener(this));
        }

        m_trc.trace(8,
                "AuPropertiesPanel::Exiting initComponents()");
    }

    /**
     * Turns text insertions and removals into ChangeEvents whose source is the object given to the
     * constructor; attribute-only changes are ignored.
     */
    private class MyDocumentListener implements DocumentListener {
        private Object m_src; //Object to send as ChangeEvent source

        public MyDocumentListener(Object src) {
            m_src = src;
        }

        public void insertUpdate(DocumentEvent de) {
            m_changeIf.stateChanged(new ChangeEvent(m_src));
        }

        public void removeUpdate(DocumentEvent de) {
            m_changeIf.stateChanged(new ChangeEvent(m_src));
        }

        public void changedUpdate(DocumentEvent de) {
        }
    }

    // PUBLIC METHODS -----------------------------------------------------------------

    public void itemStateChanged(ItemEvent ie) {
        m_changeIf.stateChanged(new ChangeEvent(this));
    }

    public String getTabTitle() {
        return m_res.getString("properties");
    }

    /**
     * Only the name and description are toggled; the combo box and checkbox enabled state are
     * fixed in initComponents.
     */
    public void setReadOnly(boolean isReadOnly) {
        m_trc.trace(8, "AuPropertiesPanel::setReadOnly to "
                + isReadOnly);
        m_nameField.setEnabled(!isReadOnly);
        m_descrPane.setEnabled(!isReadOnly);
    }

    /**
     * Returns null when the entries pass, otherwise the messages collected; for example, an
     * unchanged name "Foo" on a tab returns null without calling validateName.
     */
    public Collection<String> isConfigurationValid() {
        m_trc.trace(8,
                "AuPropertiesPanel::isConfigurationValid() entered");

        Vector<String> errs = new Vector<String>(3);

        // Only the wizard can still show the prompt; selecting it means no type was chosen.
        if (!m_isTabPanel && ((String) m_comboBox.getSelectedItem())
                .equals(m_defItem)) {
            String msg = m_res.getString("MustSelectTypeErr") + " "
                    + m_navObj.getTypeName() + " type!";
            errs.add(msg);
        }

        // Trimming makes a whitespace-only name count as empty: "  " becomes "" and adds
        // MustEnterNameErr.
        String name = m_nameField.getText().trim();
        String msg;

        m_trc.trace(8, "AuPropertiesPanel::name = '" + name
                + "'");

        if (name.length() == 0) {
            errs.add(m_res.getString("MustEnterNameErr"));
        }

        // An unchanged name skips validateName, so an item is not rejected as a duplicate of
        // itself; the errors collected above still count.
        if (name.equals(m_model.getName())) {
            return errs.isEmpty() ? null : errs; // No further checks needed, null means OK
        }
        // validateName returns null for an acceptable name or an error message that is collected.
        msg = m_navObj.validateName(name);
        if (msg != null) {
            errs.add(msg); //Name is invalid
        }

        if (errs.isEmpty())
            return null; //OK
        else
            return errs; //Error(s)
    }

    /**
     * In the wizard nothing is restored, because the model is only written by writeToModelObject.
     */
    public void cancelChanges() {
        m_trc.trace(8,
                "AuPropertiesPanel::cancelChanges() entered");

        if (m_modelListener != null) {
            ModelEventDispatcher.removeListener(m_modelListener,
                    Automation.class);
        }

        if (m_isTabPanel) { //Undo changes by re-installing previous values
            m_nameField.setText(m_model.getName());
            m_descrPane.setText(m_model.getDescription());
        }
    }

    /**
     * The type comes from the combo box selection: on a tab that is the model's current type, in
     * the wizard the chosen capability key.
     */
    public void writeToModelObject() {
        m_trc.trace(8,
                "AuPropertiesPanel::writeToModelObj() entered");
        if (m_modelListener != null) {
            ModelEventDispatcher.removeListener(m_modelListener,
                    Automation.class);
        }

        m_model.setName(m_nameField.getText());
        m_model.setDescription(m_descrPane.getText());
        m_model.setTypeName((String) m_comboBox.getSelectedItem());
    }

    /**
     * For a folder type "alert" this gives "alertProperties" on a tab and "Createalert" in the
     * wizard.
     */
    public String getHelpContext() {
        String help;

        if (m_isTabPanel)
            help = m_navObj.getTypeName() + "Properties";
        else
            help = "Create" + m_navObj.getTypeName();

        return help;
    }

    /**
     * The argument is ignored; the panel keeps working on the model passed to its constructor.
     */
    public void setModelObject(AutoBaseConfiguration so) {
    }

    /**
     * Keeps the enabled checkbox in step with repository updates to the policy being shown.
     */
    private class PolicyModelAdapter extends ModelEventAdapter {
        public void modelObjectUpdated(RepositoryEvent revt,
                StorableObject obj) {
            m_trc.trace(8,
                    "PoliciesTableModel::modelObjectUpdated entered");

            // Someone may have updated this record;
            // refresh the enabled state from it
            Automation policy = (Automation) obj;
            // Objects are cast to Automation, matching the class the listener is registered for,
            // and only the record with this panel's dbid updates the checkbox.
            if (policy.getDbid().equals(m_model.getDbid()))
                m_enabledCkbx.setSelected(policy.getCfgEnabled());
        }
    }

    private JPanel contentPanel;
    private JPanel panel2;
    private JComboBox m_comboBox;
    private JPanel panel1;
    private JLabel nameLbl;
    private FixedWidthTextField m_nameField;
    private JLabel descrLbl;
    private JScrollPane scrollPane1;
    private JEditorPane propTextPane;
    private FixedWidthTextArea m_descrPane;
    private JCheckBox m_enabledCkbx;

    /**
     * Stays null unless the constructor registered it for an editable policy panel.
     */
    private ModelEventAdapter m_modelListener = null;

    private AuFolderNavObject m_navObj;
    private AuPropertiesPanel m_this;
    private AutoBaseConfiguration m_model;
    /**
     * Resource bundle that supplies every label, prompt and error text looked up through
     * getString.
     */
    private Resource m_res = new Resource(
            "com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
}
