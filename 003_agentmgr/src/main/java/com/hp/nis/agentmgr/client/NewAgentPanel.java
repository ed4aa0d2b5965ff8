/*
 * Builds the form used to enter a new agent and exposes its input components to the dialog that
 * reads and validates them. initComponents lays out a type selector (PCM or IDM), an IP address
 * field, a region selector, a name field and a scrolling description pane in a label/field grid.
 * registerListeners then attaches a listener that hides the region row whenever IDM is the
 * selected type. setEnabledIDM and setVisibleIDM let the caller disable or hide the type selector,
 * and setRegions fills the region list.
 */
package com.hp.nis.agentmgr.client;

import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.model.Region;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/*
 * Created by JFormDesigner
 */

public class NewAgentPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

	public NewAgentPanel()
	{
		initComponents();
		// Listeners are attached only after the components exist; setting the combo model earlier
		// fires no event, so PCM starts selected with the region row visible.
		registerListeners();
	}
	
	public JComboBox getTypeField()
	{
		return typeComboBox;
	}

	public JTextField getIpAddressField()
	{
		return ipAddressField;
	}

	public JComboBox getRegionField()
	{
		return regionComboBox;
	}

	public JTextField getNameField()
	{
		return nameField;
	}

	public JTextPane getDescField()
	{
		return descTextPane;
	}

	/**
	 * Regions are appended without clearing, so a second call adds duplicates; an empty vector
	 * leaves the region list empty, and a null one throws from the for-each loop.
	 */
	public void setRegions(Vector<Region> regions)
	{
	    for(Region r: regions)
	    {
	       regionComboBox.addItem(r);
	    }
	}
	
	/**
	 * Both methods act on the label and the combo together, so the type row is always enabled or
	 * hidden as a unit.
	 */
	public void setEnabledIDM(boolean enable)
	{
	    typeLabel.setEnabled(enable);
	    typeComboBox.setEnabled(enable);
	}
	
    public void setVisibleIDM(boolean enable)
    {
        typeLabel.setVisible(enable);
        typeComboBox.setVisible(enable);
    }

	private void initComponents()
	{
		// JFormDesigner - Component initialization - DO NOT MODIFY //GEN-BEGIN:initComponents
	    ResourceBundle bundle = ResourceBundle.getBundle("com.hp.nis.agentmgr.client.resource.NewAgentPanel");
		typeLabel = new JLabel();
		typeComboBox = new JComboBox<Object>();
		ipAddressLabel = new JLabel();
		ipAddressField = new FixedWidthTextField(15,30);
		regionLabel = new JLabel();
		regionComboBox = new RegionComboBox();
		nameLabel = new JLabel();
		nameField = new FixedWidthTextField(64,30);
		descLabel = new JLabel();
		descScrollPane = new JScrollPane();
		descTextPane = new JTextPane();
		// Column 1 holds right-aligned labels, column 2 is a gap and column 3 holds fields at
		// least 100 dlu wide; odd rows hold content and even rows are line gaps, with row 9 fixed
		// at 40 dlu for the description.
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setLayout(new FormLayout(
			new ColumnSpec[] {
				new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 0),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec("max(default;100dlu)")
			},
			new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(Sizes.dluY(40)),
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC
			}));

		//---- typeLabel ----
		typeLabel.setText(bundle.getString("NewAgentPanel.label1.text"));
		add(typeLabel, cc.xy(1, 1));

		//---- typeComboBox ----
		typeComboBox.setModel(new DefaultComboBoxModel<Object>(new String[] {
			"PCM",
			"IDM"
		}));
		// DefaultComboBoxModel selects its first element, so "PCM" is the initial type.
		add(typeComboBox, cc.xy(3, 1));

		//---- ipAddressLabel ----
		ipAddressLabel.setText(bundle.getString("NewAgentPanel.label2.text"));
		add(ipAddressLabel, cc.xy(1, 3));
		add(ipAddressField, cc.xy(3, 3));

		//---- regionLabel ----
		regionLabel.setText(bundle.getString("NewAgentPanel.label3.text"));
		add(regionLabel, cc.xy(1, 5));
		add(regionComboBox, cc.xy(3, 5));

		//---- nameLabel ----
		nameLabel.setText(bundle.getString("NewAgentPanel.label4.text"));
		add(nameLabel, cc.xy(1, 7));
		add(nameField, cc.xy(3, 7));

		//---- descLabel ----
		descLabel.setText(bundle.getString("NewAgentPanel.label5.text"));
		add(descLabel, cc.xywh(1, 9, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));

		//======== descScrollPane ========
		{
			descScrollPane.setViewportView(descTextPane);
		}
		// The description pane spans rows 9 to 11, so it also covers the trailing gap and default
		// row below the 40 dlu row.
		add(descScrollPane, cc.xywh(3, 9, 1, 3));
		// JFormDesigner - End of component initialization //GEN-END:initComponents
	}
	
    void registerListeners()
    {
        // The listener gets the region label and combo directly, which keeps it independent of the
        // field names.
        typeComboBox.addActionListener(new AgentTypeSelectionListener(regionLabel, regionComboBox));
    }
    
    class AgentTypeSelectionListener implements ActionListener
    {
        public AgentTypeSelectionListener(JLabel regionLabel, RegionComboBox regionDropDown )
        {
            this.regionLabel= regionLabel;
            this.regionDropDown = regionDropDown;
        }
        
        public void actionPerformed(ActionEvent event)
        {   
            String selectedAgentType  = (String)typeComboBox.getSelectedItem();
            // Only the exact string "IDM" hides the region row; choosing PCM again shows it, and
            // the items already in the region combo are kept.
            boolean visible = !(selectedAgentType.equals("IDM"));
            regionLabel.setVisible(visible);
            regionDropDown.setVisible(visible);
        }
        
        private JLabel regionLabel= null;
        private RegionComboBox regionDropDown = null;
    }
	
	// JFormDesigner - Variables declaration - DO NOT MODIFY //GEN-BEGIN:variables
	private JLabel typeLabel;
	private JComboBox typeComboBox;
	private JLabel ipAddressLabel;
	private JTextField ipAddressField;
	private JLabel regionLabel;
	private RegionComboBox regionComboBox;
	private JLabel nameLabel;
	private JTextField nameField;
	private JLabel descLabel;
	private JScrollPane descScrollPane;
	private JTextPane descTextPane;
	// JFormDesigner - End of variables declaration //GEN-END:variables
}
