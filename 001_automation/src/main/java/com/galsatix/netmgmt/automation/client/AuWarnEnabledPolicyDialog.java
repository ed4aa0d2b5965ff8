/*
 * Shows a modal dialog that lists the names of the given policies under a header rendered as HTML,
 * with OK and Cancel buttons and up to two check boxes. The constructor builds and shows the
 * dialog; because it is modal, construction returns only after the user closes it, and callers
 * then read the outcome through the three getters. When useCancel is false, a disable box is shown
 * ticked and greyed, and the optional second box is linked to it: ticking the second ticks the
 * first, and clearing the first clears the second.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.model.Automation;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * This class displays a modal dialog listing the given enabled policies,
 * with OK and Cancel buttons and an option to disable them.
 */
public class AuWarnEnabledPolicyDialog
    extends JDialog
{
    /**
     * The two constructors differ only in the owner type; each passes it to initComponents through
     * m_parent for centring.
     */
    public AuWarnEnabledPolicyDialog(Frame owner, String headTxt, String cbox2Txt,
                        boolean useCancel, Collection<Automation> policies, Resource res)
    {
        super(owner, res.getString("enabledPoliciesTitle"), true);
        m_parent = owner;
	    initComponents(policies, headTxt, cbox2Txt, useCancel, res);
    }


    public AuWarnEnabledPolicyDialog(Dialog owner, String headTxt, String cbox2Txt,
                        boolean useCancel, Collection<Automation> policies, Resource res)
    {
        super(owner, res.getString("enabledPoliciesTitle"), true);
        m_parent = owner;
        initComponents(policies, headTxt, cbox2Txt, useCancel, res);
    }


	/**
	 * True unless OK was pressed; closing with the window button leaves the initial true.
	 */
	public boolean getWasCancelled() {
        return m_cancelled;
    }

    /**
     * When useCancel is true the box is never added or ticked, so this returns false.
     */
    public boolean getDisablePolicies() {
        return m_disableRB.isSelected();
    }

	/**
	 * Starts ticked whenever cbox2Txt is given; with no text the box is never shown and stays
	 * unticked.
	 */
	public boolean getCkbox2IsSelected() {
	    return m_ckbox2.isSelected();
	}

	private void initComponents(Collection<Automation> policies, String headTxt, String cbox2Txt,
	                    boolean useCancel, Resource res)
	{
		m_res = res;
		m_this = this;
		m_trc = AutomationClientComponent.getTracer();
		m_trc.trace(8, "AuWarnEnabledPolicy::initComponents() # of policies = " + policies.size());

		dialogPane = new JPanel();
		contentPanel = new JPanel();
		scrollPane1 = new JScrollPane();
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
        m_disableRB = new JCheckBox();
        m_ckbox2 = new JCheckBox();

		CellConstraints cc = new CellConstraints();

		//======== this ========
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		dialogPane.setBorder(Borders.DIALOG_BORDER);
		dialogPane.setLayout(new BorderLayout());

		//======== contentPanel ========
		contentPanel.setLayout(new FormLayout(
			new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.UNRELATED_GAP_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
			},
			new RowSpec[] {
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.UNRELATED_GAP_ROWSPEC,
				new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
				FormFactory.UNRELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC
			}));

		//---- textArea1 ----
		textArea1 = new JEditorPane("text/html", headTxt);
		textArea1.setEditable(false);
		// Borrows the check box font so the header text matches the rest of the dialog.
		textArea1.setFont(m_disableRB.getFont());
			// give the textArea the bkgnd color of our parent
		textArea1.setBackground(getBackground());
		// Spans all three form columns on row 1; the list takes row 3 the same way, and row 5
		// holds the two check boxes in columns 1 and 3.
		contentPanel.add(textArea1, cc.xywh(1, 1, 3, 1));

		//======== scrollPane1 ========

			//---- policyList ----
		DefaultListModel lmodel = new DefaultListModel();
		m_policyList = new JList(lmodel);
		// Ten names are visible before the list scrolls.
		m_policyList.setVisibleRowCount(10);
		String name;
		Iterator<Automation> lit = policies.iterator();
		while (lit.hasNext()) {
		    name = lit.next().getName();
		    lmodel.addElement(name);
		}
		m_policyList.clearSelection();
		scrollPane1.setViewportView(m_policyList);

		contentPanel.add(scrollPane1, cc.xywh(1, 3, 3, 1));

		if (!useCancel) {
    		m_disableRB.setText(m_res.getString("AutoDisable"));
    		m_disableRB.setSelected(true);
            // Disabled so the user sees the tick but cannot clear it by hand.
            m_disableRB.setEnabled(false);
    		if(cbox2Txt!=null){
    			// Registered only when a second box exists, so clearing the disable option also
    			// clears the dependent option.
    			m_disableRB.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent ie) {
						if(!m_disableRB.isSelected()){
	    					m_ckbox2.setSelected(false);
						}    						
					}
    				
    			});
    		}
            contentPanel.add(m_disableRB, cc.xy(1, 5));
		}
		else {
		    // dummy component - so alignment is OK
		    contentPanel.add(Box.createHorizontalStrut(150), cc.xy(1, 5));
		}

		if (cbox2Txt != null) {
		    m_ckbox2.setText(cbox2Txt);
		    m_ckbox2.setSelected(true);
		    contentPanel.add(m_ckbox2, cc.xy(3, 5));
		    if(!useCancel){
		    	// Only in the useCancel=false layout does ticking the second box force the disable
		    	// box on.
		    	m_ckbox2.addItemListener(new ItemListener(){

					public void itemStateChanged(ItemEvent ie) {
		    			if (m_ckbox2.isSelected()) {
		    				m_disableRB.setSelected(true);
		    			}   							
		    		}
		    	});
		    }				    
		}
		else {
		    // dummy component - so first radio button is aligned with
		    // second button when buttons aren't present
		    contentPanel.add(Box.createHorizontalStrut(150), cc.xy(3, 5));
		}

		dialogPane.add(contentPanel, BorderLayout.CENTER);

		//======== buttonBar ========
		buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
		buttonBar.setLayout(new FormLayout(
			new ColumnSpec[] {
				FormFactory.GLUE_COLSPEC,
				FormFactory.BUTTON_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.BUTTON_COLSPEC,
				FormFactory.GLUE_COLSPEC
			},
			RowSpec.decodeSpecs("pref")));

		//---- okButton ----
		okButton.setText(m_res.getString("ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// m_cancelled is set before the dialog is hidden, so the constructor's caller sees
				// false once it regains control.
				m_cancelled = false;
				m_this.setVisible(false);
				m_this.dispose();
				m_trc.trace(8, "AuWarnEnabledPolicy::OK button pressed");
			}
		});
		buttonBar.add(okButton, cc.xy(2, 1));

		//---- cancelButton ----
		cancelButton.setText(m_res.getString("cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				m_cancelled = true;
				m_this.setVisible(false);
				m_this.dispose();
				m_trc.trace(8, "AuWarnEnabledPolicy::Cancel button pressed");
			}
		});
		buttonBar.add(cancelButton, cc.xy(4, 1));

		dialogPane.add(buttonBar, BorderLayout.SOUTH);

		contentPane.add(dialogPane, BorderLayout.CENTER);
	    setPreferredSize(new Dimension(420, 350));
		// Closing through the window frame disposes without touching m_cancelled, so it keeps its
		// initial true.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// Centred on the owner using the size that pack() just computed, which is why this follows
		// pack().
		setLocation(GuiUtils.windowCenter(m_parent, getWidth(), getHeight()));
		// The dialog is modal, so this call blocks until OK, Cancel or a window close.
		setVisible(true);
	}

	private class MyWindowAdapter extends WindowAdapter {
	    public void windowClosing(WindowEvent we) {
            m_cancelled = true;
        }
    }

	/**
	 * Defaults to true so that any close other than OK counts as a cancel.
	 */
	private boolean m_cancelled = true;
	private Tracer  m_trc;
	private Resource m_res;
	private AuWarnEnabledPolicyDialog m_this;
	private Window m_parent;

	private JPanel dialogPane;
	private JPanel contentPanel;
	private JEditorPane textArea1;
	private JScrollPane scrollPane1;
	private JList m_policyList;
	/**
	 * Declared as JToggleButton but always built as a JCheckBox in initComponents.
	 */
	private JToggleButton m_ckbox2;
	private JToggleButton m_disableRB;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
}
