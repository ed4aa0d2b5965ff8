/*
 * Modal dialog that collects the settings for a new item of the folder's type: a type chosen from
 * a combo box, a name, a description and, for policies only, an enabled flag. Each constructor
 * builds the whole UI through initComponents. The caller then shows the dialog, which blocks until
 * OK, Cancel or the window's close box disposes it. Afterwards the caller reads cancelled() and
 * the getters. OK closes the dialog only after both the type check and the folder object's
 * validateName accept the input, while Cancel and window closing set the cancelled flag.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.FixedWidthTextArea;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings( { "unchecked", "serial" })
public class AuNewInstanceDialog extends JDialog {

	public AuNewInstanceDialog(Frame owner, AuFolderNavObject navObj, boolean isPolicy, Resource res) {
		// The title is "Create " followed by the folder object's type name, and true makes the
		// dialog modal, so setVisible(true) blocks the caller until the dialog is disposed.
		super(owner, "Create " +navObj.getTypeName(), true);
		m_trc.trace(8, "AuNewInstanceDialog::Capability dialog constructor");
		initComponents(navObj, isPolicy, res);
	}

	public AuNewInstanceDialog(Dialog owner, AuFolderNavObject navObj, boolean isPolicy, Resource res) {
		super(owner, "Create " +navObj.getTypeName(), true);
		m_trc.trace(8, "AuNewInstanceDialog::Capability dialog constructor");
		initComponents(navObj, isPolicy, res);
	}

	// Returns the selected combo entry. Index 0 is the "select ... type" prompt, so a cancelled
	// non-policy dialog can return that prompt text instead of a capability key.
	public String getCapabilityType()  {
		return (String)m_comboBox.getSelectedItem();
	}

	// Overrides Component.getName, so any caller of getName on this dialog gets the text typed in
	// the name field.
	public String getName()  {
		return m_nameField.getText();
	}

	public String getDescr()  {
		return m_descrPane.getText();
	}

	// Overrides Component.isEnabled. Without a checkbox (non-policy mode) it reports true,
	// otherwise it reports the checkbox state, which starts selected.
	public boolean isEnabled()  {
		if (m_enabledCkbx == null) return true;
                
		return m_enabledCkbx.isSelected();
	}

	// True only after Cancel or the window's close box; closing through OK leaves it false.
	public boolean cancelled()  {
		return m_cancelled;
	}
	
	private void initComponents(AuFolderNavObject navObj, boolean isPolicy, Resource res) {

		// The anonymous listeners created below read these fields, so the fields are set before
		// any listener exists.
		m_res = res;
		m_this = this;
        m_navObj = navObj;
		m_isPolicy = isPolicy;
        String dtype = navObj.getTypeName();

		dialogPane = new JPanel();
		contentPanel = new JPanel();
		panel2 = new JPanel();
		panel1 = new JPanel();
		nameLbl = new JLabel();
		m_comboBox = new JComboBox();
		m_nameField = new FixedWidthTextField(64, 28);
		descrLbl = new JLabel();
		scrollPane1 = new JScrollPane();
		m_descrPane = new FixedWidthTextArea(1023);
		// The enabled checkbox exists only for policies, and isEnabled relies on it being null
		// otherwise.
		if (isPolicy)
			m_enabledCkbx = new JCheckBox();
		else
			m_enabledCkbx = null;
		    
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		helpButton = new JButton();

		CellConstraints cc = new CellConstraints();

		// The help topic is built from the type name; for example, a type name of Alert gives
		// CreateAlertHelp, which the Help button passes to the help loader.
		m_helpContext = "Create" + dtype + "Help";
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			dialogPane.setBorder(Borders.DIALOG_BORDER);
			dialogPane.setLayout(new BorderLayout());

			//======== contentPanel ========
			{
				// Single column: row 1 holds the type panel, row 2 is a gap and row 3 holds the
				// properties panel.
				contentPanel.setLayout(new FormLayout(
					ColumnSpec.decodeSpecs("default"),
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC
					}));

    			// populate alert/action types combo box
                m_comboBox.addItem(m_res.getString("select") + " " +
                                dtype + " " + m_res.getString("type"));
    			// Keys are appended after the prompt entry, so the key at list position i ends up
    			// at combo index i+1.
    			List capTypes = navObj.getCapabilityKeys(false);
    			Iterator it = capTypes.iterator();
    			while (it.hasNext())
                    m_comboBox.addItem((String)it.next());

                // Only non-policy dialogs show the type chooser; policies skip it and preselect
                // the first key.
                if (!isPolicy) {
    				//======== panel2 ========
                    {
    					panel2.setBorder(new CompoundBorder(
    						new TitledBorder("Select the " + dtype + " type to create"),
    						new EmptyBorder(5, 5, 5, 5)));
    					panel2.setLayout(new FormLayout(
    						"default:grow",
    						"default:grow"));

    					// Leaving the prompt selected lets the OK handler insist on a real choice.
    					m_comboBox.setSelectedIndex(0);
    					panel2 .add(m_comboBox, cc.xy(1, 1));
    				}
    				contentPanel.add(panel2, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
				}
				else {
					// Selects the first capability key. This needs the key list to be non-empty,
					// because JComboBox throws IllegalArgumentException for an index beyond its
					// items.
					m_comboBox.setSelectedIndex(1);
				}

				//======== panel1 ========
				{
					panel1.setBorder(new CompoundBorder(
						new TitledBorder(dtype + " Properties"),
						new EmptyBorder(5, 5, 5, 5)));
					// Columns 3 and 5 both grow. Labels sit right-aligned in column 3 and inputs
					// in column 5, with rows 1, 3 and 5 holding the name, description and
					// checkbox.
					panel1.setLayout(new FormLayout(
						new ColumnSpec[] {
							FormFactory.DEFAULT_COLSPEC,
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
						},
						new RowSpec[] {
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC
						}));

					nameLbl.setText(m_res.getString("name"));
					nameLbl.setHorizontalAlignment(SwingConstants.RIGHT);
					panel1.add(nameLbl, cc.xy(3, 1));
					panel1.add(m_nameField, cc.xy(5, 1));

					descrLbl.setText(m_res.getString("descr"));
					descrLbl.setHorizontalAlignment(SwingConstants.RIGHT);
					panel1.add(descrLbl, cc.xy(3, 3));

					//======== scrollPane1 ========
					{
						scrollPane1.setMinimumSize(new Dimension(200, 75));
						scrollPane1.setPreferredSize(new Dimension(300, 100));
						scrollPane1.setViewportView(m_descrPane);
						// Six rows with word wrap, using the name field's font so the description
						// matches the single-line input.
						m_descrPane.setRows(6);
						m_descrPane.setLineWrap(true);
						m_descrPane.setWrapStyleWord(true);
						m_descrPane.setFont(m_nameField.getFont());
						m_descrPane.setBorder(BorderFactory.createCompoundBorder(
							 BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1),
							 BorderFactory.createEmptyBorder(1, 3, 5, 3)));
					}
					panel1.add(m_descrPane, cc.xy(5, 3));
				
					if (isPolicy) {
						m_enabledCkbx.setText(m_res.getString("enablePolicy"));
						// New policies start enabled unless the user clears the box.
						m_enabledCkbx.setSelected(true);
						panel1.add(m_enabledCkbx, cc.xywh(5, 5, 1, 1));
					}
				}
				contentPanel.add(panel1, cc.xywh(1, 3, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);

			//======== buttonBar ========
			{
				buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// The leading glue column pushes the buttons to the right, into columns 2, 4 and 6
				// for OK, Cancel and Help.
				buttonBar.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.GLUE_COLSPEC,
						FormFactory.BUTTON_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.BUTTON_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.BUTTON_COLSPEC
					},
					RowSpec.decodeSpecs("pref")));

				//---- okButton ----
				okButton.setText("OK");
				buttonBar.add(okButton, cc.xy(2, 1));
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						m_trc.trace(8, "AuNewInstanceDialog::OK action performed");
						String dtype = m_navObj.getTypeName();
                        // Outside policy mode, index 0 is the prompt, so the dialog shows an error
                        // and stays open until a real type is chosen.
                        if (!m_isPolicy && m_comboBox.getSelectedIndex() == 0) {
        					String msg =  m_res.getString("MustSelectTypeErr") +
                                " " + dtype + " " + m_res.getString("type2");
                            JOptionPane.showMessageDialog(m_this, msg,
        	                	m_res.getString("errCreating") + " " + dtype,
        					    JOptionPane.ERROR_MESSAGE );
        					return;
                        }
                        // validateName returns null for an acceptable name and otherwise the
                        // message to show; on any message the dialog stays open.
                        String msg = m_navObj.validateName(m_nameField.getText());
				    	if (msg != null) {
        					JOptionPane.showMessageDialog(m_this, msg,
        		                	m_res.getString("errCreating") + " " + dtype,
        						    JOptionPane.ERROR_MESSAGE );
                            return;
                        }
						// Leaving m_cancelled false here is how the caller tells acceptance from
						// cancellation.
						m_this.setVisible(false);
						m_this.dispose();
					}
				});

				//---- cancelButton ----
				cancelButton.setText(m_res.getString("cancel"));
				buttonBar.add(cancelButton, cc.xy(4, 1));

				helpButton.setText(m_res.getString("help"));
				buttonBar.add(helpButton, cc.xy(6, 1));
				helpButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						HelpFileLoaderComponent.getInstance().showContext(
            				m_helpContext, m_this);
					}
				});

			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);

		// Marks the dialog cancelled before hiding and disposing it, so cancelled() is already
		// true when the blocked modal call returns.
		m_cancelActn = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				m_trc.trace(8, "AuNewInstanceDialog::Cancel action performed");
				m_cancelled = true;
				m_this.setVisible(false);
				m_this.dispose();
			}
		};
		cancelButton.addActionListener(m_cancelActn);
		
		// Handles the title-bar close, which does not go through the Cancel button.
		addWindowListener(new MyWindowAdapter());

        // pack runs after every panel and button has been added, so the computed size covers all
        // of them.
        pack();
		// closing disposes the dialog; windowClosing() records it as cancelled
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		m_trc.trace(8, "AuNewInstanceDialog::Exiting initComponents()");
	}

    private class MyWindowAdapter extends WindowAdapter {
		public void windowClosing(WindowEvent we) {
			m_cancelled = true;
		}
	}
	
	// Both flags start false; m_cancelled changes only in the cancel action and in windowClosing.
	private boolean m_isPolicy = false, m_cancelled = false;
	private String m_helpContext;
	private Tracer m_trc = AutomationClientComponent.getTracer();
	private Resource m_res;
	
	private JPanel dialogPane;
	private JPanel contentPanel;
	private JPanel panel2;
	private JComboBox m_comboBox;
	private JPanel panel1;
	private JLabel nameLbl;
	private FixedWidthTextField m_nameField;
	private JLabel descrLbl;
	private JScrollPane scrollPane1;
	private FixedWidthTextArea m_descrPane;
	private JCheckBox m_enabledCkbx;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
    
    private AuFolderNavObject m_navObj;
	private AbstractAction m_cancelActn;
	private AuNewInstanceDialog m_this;
	protected static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";
}
