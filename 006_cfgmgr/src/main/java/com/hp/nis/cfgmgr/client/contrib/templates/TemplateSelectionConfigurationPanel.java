package com.hp.nis.cfgmgr.client.contrib.templates;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.cfgmgr.client.common.AuCfgMgrResource;
import com.hp.nis.cfgmgr.common.TemplateGroupDeployActionCapability;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Template;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;

/**
 * Class TemplateSelectionConfigurationPanel
 *
 */
public class TemplateSelectionConfigurationPanel extends ContributionConfigurationPanel
{
	/**
	 * Constructor for the template selection panel
	 * 
	 * @param so            the action configuration that is being used to store
	 *            all configuration data
	 * @param isReadOnly    true if the return values of this panel should not
	 *            be put back into the model object
	 * @param auChangeIf    a state change listener to notify when
	 *            data has changed via user interaction with this panel
	 * @exception InvalidModelObjectException when the provided model object is not of the
	 *                expected type.
	 */
	public TemplateSelectionConfigurationPanel(	AutoBaseConfiguration so,
										boolean isReadOnly,
										AuCfgStateIF auChangeIf) throws InvalidModelObjectException
	{
		// setModelObject must run before init, because init loads the currently stored template
		// dbid from the model.
		super(so, isReadOnly, auChangeIf);
		setReadOnly(isReadOnly);
		setModelObject(so);
		init();
	}


	/**
	 * This routine is responsible for finishing off the building of the UI objects and
	 * the 'bindings' between them so that they don't need to be rebuilt every time this
	 * panel it displayed.
	 */
	private void init()
	{
		setLayout(new BorderLayout());
		JLabel label = new JLabel();
		// The combo box is created before the FormLayout replaces the BorderLayout; only the
		// FormLayout is in effect.
		m_poolCB = new JComboBox();
		
		CellConstraints cc = new CellConstraints();
		setLayout(new FormLayout(
			new ColumnSpec[] {
				new ColumnSpec("max(pref;10dlu):grow"),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec("max(pref;10dlu):grow"),},
			new RowSpec[] {
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.PARAGRAPH_GAP_ROWSPEC,
				new RowSpec(Sizes.bounded(Sizes.DEFAULT, Sizes.dluY(12), Sizes.dluY(100))),
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, }));		
		label.setText(AuCfgMgrResource.getString("DtwcSelectionStepDetail"));
		// Column 3 is the centred fixed column between two growing columns; row 5 holds the label
		// and row 7 the combo box.
		add(label,		cc.xywh(3, 5, 1, 1,  CellConstraints.LEFT, CellConstraints.CENTER));
		add(m_poolCB,	cc.xywh(3, 7, 1, 1,  CellConstraints.DEFAULT, CellConstraints.CENTER));
		m_poolCB.setEnabled(!getIsReadOnly());

		ComboBoxRenderer cbRendr = new ComboBoxRenderer();
		m_poolCB.setRenderer(cbRendr);
		initializeControls();
		
		// The listener is added after initializeControls so filling the combo box does not notify
		// the owner of a change.
		m_poolCB.addItemListener( new LabelListSelectionListener());
	}


    private String m_group;
	private void initializeControls()
	{
		// Clearing first lets cancelChanges rebuild the list without duplicating entries.
		m_filling = true;
		m_poolCB.removeAllItems();
		// load the current template
		Dbid dbid = new Dbid(this.getTemplateDbidFromModelObject());
		// A missing or empty stored dbid becomes 0, which is then passed to load like any other
		// dbid.
		m_template = (Template) StorableObject.load(dbid);
		if(m_template != null)
			m_group =  m_template.getGroupName();
		
		// With no stored template, a placeholder prompt entry is put first and selected;
		// isConfigurationValid reports it as unselected.
		if(m_template == null)
		{
			m_blank = new Template();
			m_blank.setName(AuCfgMgrResource.getString("TemplateGroupSelectionPrompt"));
			m_poolCB.insertItemAt(m_blank, 0);
			m_poolCB.setSelectedItem(m_blank);
			m_template = m_blank;
		}
		
		Vector vTemplateList = ConfigManagerComponent.getInstance().getTemplateList();
		boolean bItemFound = false;
		// Iteration holds the list's lock so the shared template list cannot change while the
		// combo box is filled.
		synchronized(vTemplateList)
		{
			for(Iterator it = vTemplateList.iterator(); it.hasNext();)
			{
				Template atemp = (Template)it.next();
				m_poolCB.addItem(atemp);
				// Templates match by name ignoring case, not by dbid; with several matches the
				// last one stays selected.
				if(m_template != null && m_template.getName().equalsIgnoreCase(atemp.getName()))
				{
					m_poolCB.setSelectedItem(atemp);
					bItemFound = true;
				}
			}
		}
		// A stored template absent from the current list is replaced by the placeholder, forcing
		// the user to pick again.
		if(m_template != m_blank && !bItemFound)
		{
			Log.outMajor(getClass().getName() + "::initializeControls() - the stored template : " + m_template.getName() + " cannot be found in the template table.");
			m_blank = new Template();
			m_blank.setName(AuCfgMgrResource.getString("TemplateGroupSelectionPrompt"));
			m_poolCB.insertItemAt(m_blank, 0);
			m_poolCB.setSelectedItem(m_blank);
			m_template = m_blank;
		}

		// allows data to be changed
		m_poolCB.setEnabled(!getIsReadOnly());
		m_filling = false;
	}


	// ---------------------------------------------------------------------------------------
	//  Panel methods

	/**
	 * Gets the tabTitle attribute of this panel.
	 * This returns the name of the tab that a user will see
	 * @return    The tabTitle value
	 */
	public String getTabTitle()
	{
		return(s_tabName);
	}

	/**
	 * Returns 0 when there is no model object or the property is missing or empty.
	 */
	private long getTemplateDbidFromModelObject()
	{
		String fieldName = TemplateGroupDeployActionCapability.getPropertyNameDbid();
		String str;
		long dbid = 0;
		
		if(m_modelObject != null)
		{
			str = m_modelObject.getProperty(TemplateGroupDeployActionCapability.getPropertyKey(), fieldName);
			if(str != null && !str.equals(""))
			{
				dbid = (Long.valueOf(str)).longValue();
			}
		}
		return dbid;
	}

    /**
     * Throws NullPointerException if the selected template has no dbid, as the placeholder may
     * not.
     */
    private long getTemplateDbidFromGUI()
    {
    	return m_template.getDbid().longValue();
    }


	public String getHelpContext() { return s_helpContextId; }

	
	/**
	 * Listener to detect selection in the template combo box.
	 */
	private class LabelListSelectionListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
		{
			// only react to the newly selected item
			if(event.getStateChange() == ItemEvent.SELECTED && !m_filling)
			{
				m_template = (Template)m_poolCB.getSelectedItem();
				// notify the owner that the selection changed
				m_changeIf.stateChanged(new ChangeEvent(this));
			}
		}
	}	


	private javax.swing.JComboBox m_poolCB;

	private boolean	m_filling		= false;

	private Template	m_blank			= null;
	private Template	m_template		= null; 

	// ---------------------------------------------------------------------------------------
	//  AutoBaseConfiguration related methods

	/**
	 * Action configuration object that all settings in this panel will be honoured within.
	 */
	private ActionConfiguration m_modelObject = null;


	/**
	 *  Sets the modelObject attribute of this panel.
	 *  This is the model object that this panel will display/collect data from.
	 *
	 * @param  so                                            The modelObject value
	 * @exception  InvalidModelObjectException               when so is not an ActionConfiguration
	 */
	public void setModelObject(AutoBaseConfiguration so) throws InvalidModelObjectException
	{
		if( (so != null) && (so instanceof ActionConfiguration) )
		{
			Log.outMinor(getClass().getName() + "::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());
			m_modelObject = (ActionConfiguration) so;
		}
		else
		{
			Log.outMajor(getClass().getName() + "::setModelObject() - invalid model class provided, class = " + ((so==null) ? "null" : so.getClass().getName()));
			throw( new InvalidModelObjectException(this.getClass().getName() + " can not accept model objects of class = " + ((so==null) ? "null" : so.getClass().getName())) );
		}
	}


	/**
	 * Get the data from the panel and store it in the model object.
	 * 
	 * @exception InvalidModelObjectException when the panel is associated with an invalid model object.
	 */
	public void writeToModelObject() throws InvalidModelObjectException, InvalidConfigurationException
	{
		// m_modelObject is dereferenced here before the null check below.
		Log.outMajor("STPContributionConfigurationPanel::fillModelObject() - setting enable state to TRUE for ActionConfiguration with id = " + m_modelObject.getDbid());
		
		if(m_modelObject != null)
		{
			m_modelObject.setProperty(TemplateGroupDeployActionCapability.getPropertyKey(),
										TemplateGroupDeployActionCapability.getPropertyNameDbid(),
										String.valueOf(this.getTemplateDbidFromGUI()));
		}
			
		
	}

	/**
	 * Checks that a template has been selected.
	 * @return the error messages, or null if the configuration is valid
	 */
	public Collection<String> isConfigurationValid()
	{
		// Identity comparison against the placeholder, so a real template with the same name still
		// counts as selected.
		if(m_template == m_blank)
		{
			Vector<String> v = new Vector<String>();
			v.add(AuCfgMgrResource.getString("AUSelectTemplate"));
			return v;
		}
		else
			return (null);
	}

	private static final String	s_tabName						= AuCfgMgrResource.getString("TemplateGroupSelectionTabName");
	private static final String	s_helpContextId					= "DeployTemplate";

	/**
	 *  Cancels all changes made to this panel.
	 */
	public void cancelChanges()
	{
		// revert to the original settings
		initializeControls();
	}

	/**
	 * Widget that customizes the combobox display.
	 */
	private class ComboBoxRenderer extends JLabel implements ListCellRenderer
	{
		public ComboBoxRenderer()
		{
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/*
		 * Shows the template name, using the list's selection colours
		 * for the selected entry.
		 */
		public Component getListCellRendererComponent(JList  list,
													Object value,
													int    index,
													boolean isSelected,
													boolean cellHasFocus)
		{
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			// Swing may render a null value, for example when the combo box is empty, so an empty
			// label is shown.
			if (value == null)
			{
				setText("");
			}
			else
			{
				setText(((Template)value).getName());
			}
			return this;
		}

	}
}
