/*
 * Connects device attribute discovery to the policy manager client: it reports a fixed name and
 * priority and opens a four-step wizard that creates or shows a policy. The inner controller links
 * a properties panel, a conditions panel, an attribute selection panel and a targets panel to one
 * shared Policy. It checks the name on step 0 and the attribute choice on step 2 before moving on,
 * and on finish has each panel write into the policy and then stores it. The outer field
 * m_readOnly is set by the controller constructor and read later by the panels while they build,
 * so it must be assigned before they are created. Chosen attributes are kept as a comma-separated
 * id string in the policy's data payload, which is read back to pre-check the boxes when the panel
 * opens.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.discovery.common.DiscoveryAttribute;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.policymgr.util.SetConditionsPanel;
import com.hp.nis.policymgr.util.SetTargetsPanel;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each answer about what may be done with a policy is a fixed false. The only way in is through
 * the two dialog factories.
 */
public class DeviceAttributePolicyCapability implements PolicyClientCapability
{
  /**
   * Returned by getDisplayPriority. NAME is used both as the display name and as the client
   * capability name stamped on every policy the controller touches.
   */
  private static final double PRIORITY = 4000;
  private static final String NAME = "Discovery: Device attributes discovery";
  /**
   * getModelClasses returns this same array on every call, so a caller that changes its contents
   * changes it for all callers.
   */
  private static Class[] s_downloadClasses = new Class[] { Policy.class };
  /**
   * Shared resource source for the banner image, the step titles and the error dialog texts.
   */
  private Resource m_res = DiscoClientComponent.res;

  /**
   * One flag for the whole capability instance. Each controller constructor overwrites it, and the
   * panels and listeners read it later, so the wizard built most recently decides for all of them.
   */
  private boolean m_readOnly = false;
  
  /**
   * Passes a null policy, so the controller builds a fresh Policy; the wizard's parent is the
   * application window.
   */
  public JDialog getCreateDialog(Frame owner)
  {
    DeviceAttributePolicyController wc =
        new DeviceAttributePolicyController("Device Attribute discovery", null, false);
    Wizard w = new Wizard(wc, DiscoClientComponent.m_appWindow);
    
    // Same fixed size as the modify dialog.
    w.setSize(new Dimension(570, 410));
    
    return w;
  }

  public String getDisplayName()
  {
    return NAME;
  }

  public double getDisplayPriority()
  {
    return PRIORITY;
  }

  /* 
   * (non-Javadoc)
   * @see com.hp.nis.policymgr.client.PolicyClientCapability#getModelClasses()
   */
  public Class[] getModelClasses()
  {
    return s_downloadClasses;
  }

  /* 
   * (non-Javadoc)
   * @see com.hp.nis.policymgr.client.PolicyClientCapability#getModifyDialog(java.awt.Frame, com.hp.nis.model.Policy, boolean)
   */
  public JDialog getModifyDialog(Frame owner, Policy p, boolean readOnly)
  {
    DeviceAttributePolicyController wc =
        new DeviceAttributePolicyController("Device Attribute discovery", p, readOnly);
    Wizard w = new Wizard(wc, owner);
    w.setSize(new Dimension(570, 410));
    
    return w;
  }

  /* 
   * (non-Javadoc)
   * @see com.hp.nis.policymgr.client.PolicyClientCapability#getName()
   */
  public String getName()
  {
    return NAME;
  }

  /* 
   * (non-Javadoc)
   * @see com.hp.nis.policymgr.client.PolicyClientCapability#isCreateAllowed()
   */
  public boolean isCreateAllowed()
  {
    // Always false. isDeleteAllowed, isEnableDisableAllowed, isEnforceNowAllowed and
    // isModifyAllowed below also return false for any policy passed.
    return false;
  }

  /* 
   * (non-Javadoc)
   * @see com.hp.nis.policymgr.client.PolicyClientCapability#isDeleteAllowed(com.hp.nis.model.Policy)
   */
  public boolean isDeleteAllowed(Policy p)
  {
    return false;
  }

  /* 
   * (non-Javadoc)
   * @see com.hp.nis.policymgr.client.PolicyClientCapability#isEnableDisableAllowed(com.hp.nis.model.Policy)
   */
  public boolean isEnableDisableAllowed(Policy p)
  {
    return false;
  }

  /* 
   * (non-Javadoc)
   * @see com.hp.nis.policymgr.client.PolicyClientCapability#isEnforceNowAllowed(com.hp.nis.model.Policy)
   */
  public boolean isEnforceNowAllowed(Policy p)
  {
    return false;
  }

  /* 
   * (non-Javadoc)
   * @see com.hp.nis.policymgr.client.PolicyClientCapability#isModifyAllowed(com.hp.nis.model.Policy)
   */
  public boolean isModifyAllowed(Policy p)
  {
    return false;
  }



  /**
   * Wizard controller that owns the four step panels and the policy they edit; step index 0 is
   * properties, 1 conditions, 2 attributes and 3 targets.
   */
  private class DeviceAttributePolicyController extends DefaultWizardController 
  {
    private Policy m_policy = null;
    private ImageIcon m_icon = null;
    private PolicyPropertiesPanel m_propsPanel = null;
    private SetConditionsPanel m_condsPanel = null;
    private SetTargetsPanel m_targsPanel = null;
    private SelectAttributesPanel m_attrPanel = null;
    
    /**
     * getHelpID indexes this array directly by the wizard step, so it needs one entry per step and
     * cannot be shorter than the panel list.
     */
    private String [] helpIds = {
        "devmgr_stpcapability_setpolicyproperties",
        "devmgr_stpcapability_setpolicyschedule",
        "devmgr_stpcapability_setstpstate",
        "devmgr_stpcapability_setpolicytargets"
    };
    
    public DeviceAttributePolicyController(String title, Policy p, boolean readOnly)
    {
      super(title);
      
      // Must run before any panel is created, because the panels' initComponents methods read the
      // outer flag rather than their own readOnly argument.
      m_readOnly = readOnly;
      
      // A null policy means create mode: a new empty Policy is filled and stored on finish.
      if (p == null)
      {
        m_policy = new Policy();
      }
      else
      {
        m_policy = p;
      }
      
      // Stamped on every policy, including one being modified, so each stored policy carries this
      // capability's name and the fixed server capability name.
      m_policy.setClientCapabilityName(DeviceAttributePolicyCapability.this.getName());
      m_policy.setServerCapabilityName("DeviceAttributeDiscovery");
      
      // get the banner image
      m_icon = m_res.getImage("disco_attr_policy_banner");
      
      // The order must match the panels array below, since setContents pairs them by position.
      String titles[] = {
          m_res.getString("properties_step_title"),
          m_res.getString("conditions_step_title"),
          m_res.getString("disco_attr_step_title"),
          m_res.getString("targets_step_title")
          };
      
      m_propsPanel = new PolicyPropertiesPanel(m_policy,readOnly);
      m_targsPanel = new SetTargetsPanel(m_policy,readOnly,true,true,false,false);
      m_condsPanel = new SetConditionsPanel(m_policy,readOnly);
      m_attrPanel    = new SelectAttributesPanel(m_policy, readOnly);
      
      JPanel panels[] =
        {
          m_propsPanel,
          m_condsPanel,
          m_attrPanel,
          m_targsPanel
        };
      
      // Hands the banner, titles and panels to the base controller, which then drives the step
      // order.
      super.setContents(m_icon, titles, panels);
    }

    /**
     * Differs from the 570x410 size the capability gives the Wizard; both values are fixed.
     */
    public Dimension getDimensions()
    {
      return new Dimension(505, 435);
    }

    public void finish()
    {
      if (!m_readOnly)
      {
        // Clearing first means the conditions panel's content replaces the policy's earlier event
        // and schedule conditions instead of adding to them.
        m_policy.clearEventConditions();
        m_policy.clearScheduleConditions();
  
        m_propsPanel.fillPolicy(m_policy);
        m_condsPanel.fillPolicy(m_policy);
        m_targsPanel.fillPolicy(m_policy);
        // The attribute panel writes to the policy it was built with, which is this same m_policy.
        m_attrPanel.fillPolicy(m_policy);      
  
        // Storing happens only when the wizard is editable; super.finish runs in both modes.
        m_policy.store();
      }
      super.finish();
    }

    public int getVisibleButtons()
    {
      // Fixed button value passed to the wizard framework unchanged.
      return 31;
    }

    /**
     * Validates only steps 0 and 2; every other step advances without checks.
     */
    public void next()
    {      
      if (getStep() == 0)
      {
        // Only null or an empty string is rejected; the name is not trimmed, so a name of only
        // spaces passes.
        if ((m_propsPanel.getPolicyName() == null)
            || (m_propsPanel.getPolicyName().equals("")))
        {
          // When read-only there is no message and also no call to super.next, so the wizard stays
          // on this step.
          if (!m_readOnly)
          {
            JOptionPane.showMessageDialog(DiscoClientComponent.m_appWindow, m_res.getString("name_dialog_text"), m_res.getString("name_dialog_title"),
              JOptionPane.ERROR_MESSAGE);
          }
        }
        else
        {
          super.next();
        }
      }
      else if ( getStep() == 2)
      {
        // no attributes selected in the attribute to discover list box
        if (m_attrPanel.getAttributes().trim().length() == 0)
        {
            // Reached when getAttributes returns an empty string, that is, All Attributes is clear
            // and no attribute box is checked. As on step 0, read-only mode neither warns nor
            // advances.
            if (!m_readOnly)
            {
                JOptionPane.showMessageDialog(DiscoClientComponent.m_appWindow,
                    m_res.getString("attr_dialog_text"),
                    m_res.getString("attr_dialog_title"),
                    JOptionPane.ERROR_MESSAGE);            
            }
        }
        else
        {
            super.next();
        }
      }
      else
      {
        super.next();
      }
    }

    public int getEnabledButtons()
    {
      // Steps 0 to 2 use the base rule; the last step, index 3, gets a fixed value.
      if(super.getStep() < 3)
        return  super.getEnabledButtons();
        
      return 27;
    }

    public String getHelpID()
    {
      int step = super.getStep();
      
      // Works only while the step stays within 0..3, the range helpIds covers.
      return helpIds[step];
    }    
  }
  
  /**
   * Name and description editor. Its fields are filled from the policy at construction and copied
   * back by fillPolicy, and editability comes from the outer m_readOnly.
   */
  public class PolicyPropertiesPanel extends JPanel {
    /**
     * Creates new form PolicyPropertiesPanel
     */
    public PolicyPropertiesPanel(Policy p,boolean readOnly) {
        super();
        
        initComponents();
        
        // Runs after initComponents because the text components it fills are created there.
        setPolicyName(p.getName());
        setPolicyDescription(p.getDescription());
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
//GEN-BEGIN:initComponents
        p1 = new JPanel();
        nameField = new FixedWidthTextField(50);
        p2 = new JPanel();
        scrollPane1 = new JScrollPane();
        descriptionArea = new JTextArea();

        CellConstraints cc = new CellConstraints();
        // One growing column; row 1 holds the name box, row 2 is a gap, and row 3 holds the
        // description, which fills and takes all extra height.
        setLayout(new FormLayout(ColumnSpec.decodeSpecs("default:grow"), new RowSpec[] {
            FormFactory.DEFAULT_ROWSPEC,
            FormFactory.LINE_GAP_ROWSPEC,
            new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1)}));

        p1.setBorder(new CompoundBorder(
            new TitledBorder("Name"),
            Borders.DLU2_BORDER));
        p1.setLayout(new FormLayout("default:grow", "default"));
        p1.add(nameField, cc.xy(1, 1));
        // Reads the outer flag, which the controller has already set.
        nameField.setEnabled(!m_readOnly);

        add(p1, cc.xy(1, 1));

        p2.setBorder(new CompoundBorder(
            new TitledBorder("Description"),
            Borders.DLU2_BORDER));
        p2.setLayout(new FormLayout(
            "default:grow",
            "fill:default:grow"));

        scrollPane1.setViewportView(descriptionArea);

        descriptionArea.setEnabled(!m_readOnly);
        p2.add(scrollPane1, cc.xy(1, 1));
        add(p2, cc.xy(1, 3));
//GEN-END:initComponents
    }
    
    public String getPolicyName()
    {
    	return nameField.getText();
    }
    
    public String getPolicyDescription()
    {
    	return descriptionArea.getText();
    }
    
    public void setPolicyName(String name)
    {
    	nameField.setText(name);
    }
    
    public void setPolicyDescription(String description)
    {
    	descriptionArea.setText(description);
    }
    
    /**
     * Copies both texts as they are, empty strings included; only next() guards the name.
     */
    public void fillPolicy(Policy p)
    {
    	String name = getPolicyName();
    	p.setName(name);
    	
    	String descr = getPolicyDescription();
    	p.setDescription(descr);
    }

    //GEN-BEGIN:variables
    private JPanel p1;

    private FixedWidthTextField nameField;

    private JPanel p2;

    private JScrollPane scrollPane1;

    private JTextArea descriptionArea;

    //GEN-END:variables
  }
  /**
   * Checkbox list of discoverable attributes, plus an All Attributes box that overrides them.
   * Clicking any box shows its description, and the selection is turned into an id string stored
   * in the policy's data payload.
   */
  public class SelectAttributesPanel extends JPanel implements ChangeListener,MouseListener
  {
    private JPanel mainPanel;
    private JLabel selectLabel;
    private JCheckBox allAttributesBox;
    private JCheckBox secondaryBox;
    private JComponent attrSeperator;
    private JPanel selectionPanel;
    private JLabel descriptionLabel;
    private JScrollPane descriptionPane;
    private JTextArea descriptionTextArea;
    /**
     * boxlist and attrlist run in parallel: index i of each refers to the same attribute from
     * m_discolist.
     */
    private JCheckBox [] boxlist;
    private Attribute [] attrlist;    
    /**
     * Keyed by attribute display name, which is also each checkbox's text; mouseClicked finds
     * attributes through it.
     */
    private HashMap<String,Attribute> attrMap;
    private Vector<DiscoveryAttribute> m_discolist;
    private Policy m_attrPolicy;
    
    public SelectAttributesPanel(Policy policy, boolean readOnly)
    {
        super();

        setLayout(new BorderLayout());
        m_attrPolicy = policy;
        // Fetched before initComponents, because the list size decides the grid rows and array
        // lengths.
        m_discolist = DiscoClientComponent.s_this.getSecondaries();
        
        initComponents();
        // Must follow initComponents, since it checks boxes through attrMap and allAttributesBox.
        updateBtnStates();
        setEnabled(!readOnly);
    }
    
    /**
     * Writes to m_attrPolicy, not to p; in this wizard both are the controller's policy.
     */
    public void fillPolicy(Policy p)
    {
    	// the data payload holds the attributes selected for refresh
    	m_attrPolicy.setDataPayload(new String(getAttributes()));
    }
    
    /**
     * Restores checkbox state from the stored payload. Each attribute box is checked when its id
     * appears anywhere in the payload text, and All Attributes is checked only when the payload
     * equals ALL_ATTRIBUTES exactly. A null or empty payload selects All Attributes by default.
     */
    private void updateBtnStates()
    {
    	String id = "";
    	
    	if(m_attrPolicy.getDataPayload() != null)
    	{
    		id = new String(m_attrPolicy.getDataPayload());
    	}
    	
    	if(id != null && id.length() > 0)
    	{
    		Iterator<DiscoveryAttribute> iter = m_discolist.iterator();
    		
    		while(iter.hasNext())
    		{
    			DiscoveryAttribute attr = iter.next();
    			
    			// A substring match, so for a payload "A,C" the attributes with ids A and C are
    			// checked.
    			if(id.indexOf(attr.getId()) != -1)
    			{
    				Attribute at = attrMap.get(attr.getName());
    				
    				if(at != null)
    				{
    					at.cbox.setSelected(true);
    				}
  				
    			}
    		}	
    		
    		if(id.equals(DiscoveryAttribute.ALL_ATTRIBUTES))
    		{
    			// Checking this box fires its change listener, which disables and checks every
    			// attribute box.
    			allAttributesBox.setSelected(true);
    		}
    	}
    	else
    	{
    		// by default all the attributes are selected
    		allAttributesBox.setSelected(true);
    		descriptionTextArea.setText("All attributes are selected for discovery");
    	}
    	
    	// Puts focus on All Attributes whichever branch ran.
    	allAttributesBox.requestFocus();
    }
    private void initComponents()
    {
//GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mainPanel = new JPanel();
        selectLabel = compFactory.createTitle("<html><b>Select Attributes to refresh</b></html>");
        allAttributesBox = new JCheckBox();
        allAttributesBox.addMouseListener(this);
        secondaryBox = new JCheckBox();
        secondaryBox.addMouseListener(this);
        attrSeperator = compFactory.createSeparator("<html><b>Attributes</b></html>");
        selectionPanel = new JPanel();
        descriptionLabel = compFactory.createTitle("<html><b>Description</b></html>");
        descriptionPane = new JScrollPane();
        descriptionTextArea = new JTextArea();
        descriptionTextArea.setEditable(false);        
        descriptionTextArea.setWrapStyleWord(true);
        descriptionTextArea.setLineWrap(true);
        

        CellConstraints cc = new CellConstraints();

        //======== mainPanel ========
        {
            mainPanel.setBorder(Borders.DLU4_BORDER);
            mainPanel.setLayout(new FormLayout(
                new ColumnSpec[] {
                    FormFactory.DEFAULT_COLSPEC,
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                    FormFactory.DEFAULT_COLSPEC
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
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec("fill:max(default;50dlu):grow")
                }));
            ((FormLayout)mainPanel.getLayout()).setColumnGroups(new int[][] {{3, 5}});
            mainPanel.add(selectLabel, cc.xywh(3, 3, 3, 1));

            //---- allAttributesBox ----
            allAttributesBox.setText("All Attributes");
            allAttributesBox.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    allAttributesBoxStateChanged(e);
                }
            });
            mainPanel.add(allAttributesBox, cc.xy(3, 5));

            //---- secondaryBox ----
            secondaryBox.setText("Update attributes in background");
            
            // attr seperator
            mainPanel.add(attrSeperator, cc.xywh(3, 9, 4, 1));
            
            int row = 1;
            if(m_discolist != null)
            {
            	// Rows needed for two columns, rounded up: 5 attributes give 5/2 + 5%2 = 2 + 1 = 3
            	// rows.
            	row = (m_discolist.size()/2 + m_discolist.size()%2);
            	boxlist = new JCheckBox[m_discolist.size()];
            	attrlist = new Attribute[m_discolist.size()];
            	attrMap = new HashMap<String,Attribute>();
            }
            
            //======== selectionPanel ========
            {
                // GridLayout fills left to right, then down, so the attributes appear in list
                // order across two columns.
                selectionPanel.setLayout(new GridLayout(row,2));
               
                Iterator<DiscoveryAttribute> iter = m_discolist.iterator();
                int i = 0;
                while(iter.hasNext())
                {
                	DiscoveryAttribute attr = iter.next();
                	boxlist[i] = new JCheckBox(attr.getName());
                	attrlist[i] = new Attribute();
                	attrlist[i].attr = attr;
                	attrlist[i].cbox = boxlist[i];
             	
                	selectionPanel.add(boxlist[i]);
                	// The change listener is this panel's empty stateChanged; the mouse listener
                	// shows descriptions.
                	boxlist[i].addChangeListener(this);
                	boxlist[i].addMouseListener(this);
                	boxlist[i].setEnabled(!m_readOnly);
                	// An attribute whose name repeats an earlier one replaces that earlier entry
                	// in the map; both boxes stay in the arrays.
                	attrMap.put(attr.getName(),attrlist[i]);
                	i++;
                }
            }
            mainPanel.add(selectionPanel, cc.xywh(3, 11, 3, 1));

            mainPanel.add(descriptionLabel, cc.xywh(3, 13, 3, 1));
            
            //======== descriptionPane ========
            {

                //---- descriptionTextArea ----
                descriptionPane.setViewportView(descriptionTextArea);
            }
            mainPanel.add(descriptionPane, cc.xywh(3, 15, 3, 1));
        }
        add(mainPanel, BorderLayout.NORTH);
        
        // Uses the outer flag, as every box created above does.
        allAttributesBox.setEnabled(!m_readOnly);
        descriptionTextArea.setEnabled(!m_readOnly);
//GEN-END:initComponents
    }

    /**
     * Keeps the attribute boxes in step with All Attributes; does nothing in read-only mode.
     */
    private void allAttributesBoxStateChanged(ChangeEvent e)
    {
    	if (m_readOnly)
    	{
    		return;
    	}
    	
        if(allAttributesBox.isSelected())
        {
        	// select all the attributes
        	if(boxlist != null)
        	{
        		for(int i=0; i<boxlist.length; i++)
        		{
        			// Disabled and checked, so while All Attributes is on the individual choices
        			// cannot be changed.
        			boxlist[i].setEnabled(false);
        			boxlist[i].setSelected(true);
        		}
        	}
        }
        else
        {
        	// enable all the attributes
        	if(attrlist != null)
        	{
        		for(int i=0; i<attrlist.length; i++)
        		{
        			Attribute at = attrlist[i];
        			DiscoveryAttribute attr = at.attr;
        			// Only re-enables each box; the boxes stay checked until the user clears them.
        			at.cbox.setEnabled(true);
        		}
        	}
        }
    }

    /**
     * Pairs an attribute with its checkbox so lookups by name reach both.
     */
    private class Attribute
    {
    	public JCheckBox cbox;
    	public DiscoveryAttribute attr;
    }
    /**
     * Returns its argument unchanged.
     */
    public int getEnabledButtons(int defBtnIDs)
    {
        return defBtnIDs;
    }
    
   
    public boolean isSecondarySelected()
    {
    	return secondaryBox.isSelected();
    }
    /**
     * Builds the selection string. If All Attributes is checked, the result is ALL_ATTRIBUTES
     * whatever else is checked. Otherwise the checked ids are joined with commas, for example ids
     * A, B and C with A and C checked give "A,C", and with none checked the result is empty.
     */
    public String getAttributes()
    {
    	String attributes = "";
    	StringBuffer sb = new StringBuffer();
    	int sz = attrlist.length;
    	
    	for(int i=0; i<sz; i++)
    	{
    		Attribute attr = attrlist[i];
    		
    		if(attr.cbox.isSelected())
    		{
    			sb.append(attr.attr.getId());
    			
    			if(i != sz-1)
    			{
    				sb.append(",");
    			}
    			
    		}
    	}
    	
    	// Checked after the loop, so it overrides any list built there.
    	if(allAttributesBox.isSelected())
    	{
    		attributes = DiscoveryAttribute.ALL_ATTRIBUTES;
    	}
    	else if(sb.length() > 0)
    	{
    		attributes = sb.toString();
    	}

    	return attributes;
    }
    
    // implementation of ChangeListener
 	public void stateChanged(ChangeEvent e)
 	{
 		
 	}
 	
 	// implementation of MouseListener
 	public void mouseClicked(MouseEvent e)
 	{
 		if (m_readOnly)
 		{
 			return;
 		}
 		// The cast holds because only checkboxes register this listener.
 		JCheckBox box = (JCheckBox)e.getSource();
 		String name = box.getText();
 		// Attribute boxes are found by their text; All Attributes and the background box are not
 		// in the map and fall through to the fixed texts below.
 		Attribute at = attrMap.get(name);
 		if(at != null)
 		{
 			DiscoveryAttribute attr = at.attr;
 			descriptionTextArea.setText(attr.getDescription());
 			
 		}
 		else
 		{
 			if(box.equals(allAttributesBox))
 			{
 				descriptionTextArea.setText("All attributes are selected for discovery");
 			}
 			else
 			{
 				// Any other registered box is the background update box.
 				descriptionTextArea.setText("Choose this option to update some of the attributes in the background." +
 					 "If discovery status is stopped or disabled, the update will not be scheduled for background " +
					 "processing.");
 			}
 		}
 	}
 	
 	public void mouseEntered(MouseEvent e)
 	{}
 	
 	public void mouseExited(MouseEvent e)
 	{}
 	
 	public void  mousePressed(MouseEvent e)
 	{}
 	
 	public void mouseReleased(MouseEvent e)
 	{}
 	
    
  }
}
