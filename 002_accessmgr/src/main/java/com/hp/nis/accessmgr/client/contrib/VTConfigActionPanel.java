/*
 * Builds a Swing form for the VT settings of an ActionConfiguration: an enable/disable radio pair
 * plus two combo boxes for global sensitivity and per-port action, which can be edited only while
 * VT is enabled. The constructor keeps the model and runs init, which lays out the widgets, wires
 * the radio listeners and then calls loadPolicy to copy the stored values into the controls. The
 * m_enableVT flag is shared by the listeners, loadPolicy and getVTState, so it follows the last
 * radio click or load. Callers read the result back through the getters, which map the selected
 * combo strings to ints with VTUtil.
 */
package com.hp.nis.accessmgr.client.contrib;

import com.hp.nis.accessmgr.client.VTUtil;
import com.hp.nis.accessmgr.common.VTConfigActionCapability;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.model.ActionConfiguration;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Access Manager Plugin VT Configuration Action Panel.
 */
public class VTConfigActionPanel extends JPanel {

    private boolean m_readOnly = false;
    /**
     * Mirrors which radio is selected; it is written by both radio listeners and by loadPolicy,
     * and read only by getVTState.
     */
    private boolean m_enableVT = false;
    private int m_vtsensitivity = -1;
    private int m_vtportAction = -1;

    /**
     * Source of the stored VT properties; when it is null, loadPolicy changes nothing and the
     * controls keep their init defaults: Disable selected, both combos greyed, and "leave as is"
     * shown.
     */
    private ActionConfiguration m_modelObj;
    private JPanel vtPolicyConfigPanel;
    private JRadioButton vtdisableRadioButton;
    private JRadioButton vtenableRadioButton;
    private JPanel VtSensitivityPanel;
    private JLabel sensitivityLabel;
    private JComboBox senstivityComboBox;
    private JPanel portVtActionPanel;
    private JLabel portVtActionLabel;
    private JComboBox portVtComboBox;


    public VTConfigActionPanel(ActionConfiguration modelObj) {
        super(new BorderLayout());
        m_modelObj = modelObj;
        init();
    }
    
    /**
     * Returns 2 when enabled and 3 otherwise, the two states that loadPolicy's branches name; the
     * value comes from m_enableVT, not from reading the radio buttons.
     */
    public int getVTState(){
    	if(m_enableVT)
    		return 2;
    	else return 3;	
    }
    
    /**
     * Converts the selected combo text to an int through VTUtil; it reads the combo even while the
     * combo is disabled, so with VT disabled it still returns the mapping of whatever item is
     * shown.
     */
    public int getVTSensitivity() {
    	return VTUtil.getIntForVTSensitivity((String)senstivityComboBox.getSelectedItem());
    }

    public String getVTSensitivityString() {
        return (String)senstivityComboBox.getSelectedItem();
    }

    public int getPortVTAction() {
    	return VTUtil.getIntForVTAction((String)portVtComboBox.getSelectedItem());
    }

    public String getPortVTActionString() {
        return (String)portVtComboBox.getSelectedItem();
    }

    private void init() {
    	
    	vtPolicyConfigPanel = new JPanel();
        vtdisableRadioButton = new JRadioButton();
        vtenableRadioButton = new JRadioButton();
        VtSensitivityPanel = new JPanel();
        sensitivityLabel = new JLabel();
        senstivityComboBox = new JComboBox();
        portVtActionPanel = new JPanel();
        portVtActionLabel = new JLabel();
        portVtComboBox = new JComboBox();

        CellConstraints cc = new CellConstraints();
        
        vtPolicyConfigPanel.setBorder(new TitledBorder("Configure VT Parameters"));
        // Three columns with a gap between them, and seven rows in which rows 2, 4 and 6 are line
        // gaps; the controls sit in column 1 of rows 1, 3, 5 and 7.
        vtPolicyConfigPanel.setLayout(new FormLayout(
                new ColumnSpec[] {
                    FormFactory.DEFAULT_COLSPEC, FormFactory.LABEL_COMPONENT_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC
                },
                new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC
                }));

        vtdisableRadioButton.setText("Disable");
        vtdisableRadioButton.setActionCommand("Disable");
        vtPolicyConfigPanel.add(vtdisableRadioButton, cc.xy(1, 1));
        // Disable is the starting state, matching the combo boxes that are created disabled below.
        vtdisableRadioButton.setSelected(true);

        vtenableRadioButton.setText("Enable");
        vtenableRadioButton.setActionCommand("Enable");
        vtPolicyConfigPanel.add(vtenableRadioButton, cc.xy(1, 3));

        VtSensitivityPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 0));

        sensitivityLabel.setText("Global Sensitivity:");
        VtSensitivityPanel.add(sensitivityLabel);

        senstivityComboBox.setMinimumSize(new Dimension(100, 22));
        senstivityComboBox.setPreferredSize(new Dimension(100, 22));
        // A model built from a non-empty array selects its first item, so "leave as is" shows
        // until loadPolicy or the user picks another.
        senstivityComboBox.setModel(new DefaultComboBoxModel(new String[] {
                "leave as is",
                "low",
                "medium",
                "high",
                "aggressive"
        }));
        senstivityComboBox.setEnabled(false);
        VtSensitivityPanel.add(senstivityComboBox);

        vtPolicyConfigPanel.add(VtSensitivityPanel, cc.xy(1, 5));

        portVtActionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 0));

        portVtActionLabel.setText("VT Action(per port):");
        portVtActionPanel.add(portVtActionLabel);

        portVtComboBox.setMinimumSize(new Dimension(100, 22));
        portVtComboBox.setPreferredSize(new Dimension(100, 22));
        portVtComboBox.setModel(new DefaultComboBoxModel(new String[] {
                "leave as is",
                "notify-only",
                "throttle",
                "block",
                "no"
        }));
        portVtComboBox.setEnabled(false);
        portVtActionPanel.add(portVtComboBox);

        vtPolicyConfigPanel.add(portVtActionPanel, cc.xy(1, 7));
        
        // The radios are not in a ButtonGroup, so each listener clears the other radio itself and
        // toggles both combos; this keeps the pair mutually exclusive.
        vtenableRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	m_enableVT = true;
                vtenableRadioButton.setSelected(true);
                vtdisableRadioButton.setSelected(false);
                senstivityComboBox.setEnabled(true);
                portVtComboBox.setEnabled(true);
            }
        });
        
        
        vtdisableRadioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	m_enableVT = false;
                vtenableRadioButton.setSelected(false);
                vtdisableRadioButton.setSelected(true);
                senstivityComboBox.setEnabled(false);
                portVtComboBox.setEnabled(false);
            }
        });

        // Must run after both combo models are set, because setSelectedItem on a non-editable
        // JComboBox ignores values that are not in its model.
        loadPolicy();
        
        this.add(vtPolicyConfigPanel);
    }

    public void loadPolicy() {
		if (m_modelObj != null) {
			// fix me to use the constants
			int vtstatus = -1; // err
			int vtsensitivity = -1;
			int vtportaction = -1;

			// The three parses run in order inside one try, so a failure stops the rest: if the
			// sensitivity value fails to parse, the port action is never read and stays -1 even
			// when it is stored.
			try {
				vtstatus = Integer.parseInt(m_modelObj.getProperty(VTConfigActionCapability.s_vtPropertyKey, VTConfigActionCapability.s_vtEnableFlagPropertyName));

				vtsensitivity = Integer.parseInt(m_modelObj.getProperty(VTConfigActionCapability.s_vtPropertyKey, VTConfigActionCapability.s_vtSensitivityPropertyName));

				vtportaction = Integer.parseInt(m_modelObj.getProperty(VTConfigActionCapability.s_vtPropertyKey, VTConfigActionCapability.s_vtPortActionPropertyName));
			} catch (Exception e) {
				// values may be missing; unparsed ones stay -1
			}
			
			// Any other status, including -1 from a missing or unparsable flag, falls to the
			// disabled branch.
			if(vtstatus == VTConstant.VT_ENABLED){
				// vtenable radio has to be selected and enabled for state 2
				senstivityComboBox.setEnabled(true);
                portVtComboBox.setEnabled(true);
                vtenableRadioButton.setSelected(true);
                vtdisableRadioButton.setSelected(false);
                // VTUtil turns the stored ints into item text; text that matches none of the five
                // items leaves the current selection unchanged.
                senstivityComboBox.setSelectedItem(VTUtil.getStringForVTSensitivity(vtsensitivity));
                portVtComboBox.setSelectedItem(VTUtil.getStringForVTAction(vtportaction));

				m_enableVT = true;
			} else { // Not equal then consider it as disabled
				// VT_State = 3
				// vtenable radio reverts to the default state
				vtdisableRadioButton.setSelected(true);
                senstivityComboBox.setEnabled(false);
                portVtComboBox.setEnabled(false);
                vtenableRadioButton.setSelected(false);
				m_enableVT = false;
			}

		}// model Obj not null
	}
}
