/*
 * Wizard controller that hands each decision about the current page to that page's StepBase view:
 * help id, enabled buttons, next and previous index, validation and close behaviour. setContents
 * must run before any navigation method, because those methods index m_stepViews by getStep().
 * next, back and startOver set the new step and then call startStep on the page now shown. finish,
 * unless read-only, creates a policy when none was given, lets every step write its fields into it
 * in array order, and stores it. Two ready-made steps cover target group selection and scheduling.
 */
package com.hp.nis.cfgmgr;

import com.hp.nis.gui.SchedulerPanel;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.util.SetTargetsPanel;
import com.hp.nis.util.SchedulerSpec;
import com.hp.nis.util.SchedulerSpecException;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class BaseWizardController extends DefaultWizardController
{
    /**
     * Null when the title-only constructor is used; finish then gets a policy from
     * createNewPolicy.
     */
    protected Policy m_policy;	    
    /**
     * Set by setContents; finish loops over exactly this many steps.
     */
    protected int m_numSteps;

    /**
     * Read by the step panels when they are built, and makes finish return without storing.
     */
    protected boolean m_bReadOnly;
    
    /**
     * Navigation defaults to linear order: from step 2, next goes to 3 and back goes to 1.
     * Override getNextStep or getPreviousStep to skip pages.
     */
    public 
    abstract
    static
    class StepBase
    	extends JPanel
    {
    	public StepBase()
    	{
    	}
    	public StepBase(LayoutManager layout)
    	{
    		super(layout);
    	}
    	
    	// Step information
    	public String getHelpID()
    	{
    		return "Welcome";
    	}
    	public int getNextStep(int curStep)
    	{
    		return curStep + 1;
    	}
    	public int getPreviousStep(int curStep)
    	{
    		return curStep - 1;
    	}
    	public void startStep()
    	{
    	}
    	public boolean useClose()
    	{
    		return false;
    	}
    	/**
    	 * Receives the controller's default button mask and, by default, returns it unchanged.
    	 */
    	public int getEnabledButtons(int defBtnIDs)
    	{
    		return defBtnIDs;
    	}
    	
    	/**
    	 * finish calls this on every step in array order, including pages the user never visited.
    	 */
    	abstract public void storeStepInfo(Policy p);
    	
    	// Step validation - return null if the step's fields are valid
    	public String validateStep()
    	{
    		return null;
    	}
    	
    	// Components for the panel
    	public JComponent getOverviewPane()
    	{
    		return null;
    	}
    	public JComponent getConfigComponent()
    	{
    		return null;
    	}

		/**
		 * Builds a one-column form: title in row 1, details in row 3, config component in row 5
		 * (the only row that grows), note in row 7, with gap rows between. Each call creates and
		 * adds new labels, so a second call adds a second set.
		 */
		public void initComponents(String title, String details, String note)
	    {
	        label1 = new JLabel();
	        label2 = new JLabel();
	        label3 = new JLabel();
	
	        //======== this ========
	        CellConstraints cc = new CellConstraints();
	        setBorder(Borders.createEmptyBorder("0dlu, 6dlu, 6dlu, 6dlu"));
	        setLayout(new FormLayout(
	            ColumnSpec.decodeSpecs("default:grow"),
	            new RowSpec[] {
	                FormFactory.DEFAULT_ROWSPEC,
	                FormFactory.UNRELATED_GAP_ROWSPEC,
	                FormFactory.DEFAULT_ROWSPEC,
	                FormFactory.LINE_GAP_ROWSPEC,
	                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
	                FormFactory.LINE_GAP_ROWSPEC,
	                FormFactory.DEFAULT_ROWSPEC
	            }));
	
	        //---- label1 ----
	        label1.setFont(new Font(label1.getFont().getFamily(), Font.BOLD, 16));
	        // A null title becomes a single space, so the label has text and the title row is not
	        // left empty.
	        label1.setText((title == null) ? " " : title);
	        add(label1, cc.xy(1, 1));
	
	        //---- label2 ----
	        if (details != null) {
	        	label2.setText(details);
		        add(label2, cc.xy(1, 3));
	        }
	        
	        // getConfigComponent is called here, so anything it returns must already exist when
	        // initComponents runs.
	        JComponent p = getConfigComponent();
	        if (p != null)
		        add(p, cc.xy(1, 5));
	
	        //---- label3 ----
	        if (note != null) {
	        	label3.setText(note);
		        add(label3, cc.xy(1, 7));
	        }
	    }

		private JLabel label1;
		private JLabel label2;
		private JLabel label3;
    }
    
    /**
     * An inner class, so it reads the enclosing controller's m_bReadOnly.
     */
    public 
    class DefaultGroupSelectionStep
    	extends StepBase
    {
    	public DefaultGroupSelectionStep(Policy p, 
    			boolean bUseClose, boolean bEnableFinish)
    	{
    		this(p, null, bUseClose, bEnableFinish);
    	}
    	public DefaultGroupSelectionStep(Policy p, String hid, 
    			boolean bUseClose, boolean bEnableFinish)
    	{
    		super(new BorderLayout());
    		
    		m_hid = hid;
    		m_bUseClose = bUseClose;
    		m_bEnableFinish = bEnableFinish;
    		// Uses the read-only flag's value at construction time; later changes to the flag do
    		// not reach this panel.
    		m_stp = new SetTargetsPanel(p, m_bReadOnly, true, true, false, false);
    		
    		add(m_stp, BorderLayout.CENTER);
    	}
    	
    	public void fillPanel(Policy p, boolean bBoolSelGroup)
    	{
    	}
    	public boolean useClose()
    	{
    		return m_bUseClose;
    	}
    	
    	public int getEnabledButtons(int defBtnIDs)
    	{
    		if (m_bEnableFinish)
    		{
    			// also enable the finish button
    			return defBtnIDs | 8;
    		}
    		
    		return defBtnIDs;
    	}

    	public void storeStepInfo(Policy p)
    	{
    		// The targets panel writes its own selections into the policy.
    		m_stp.fillPolicy(p);
    	}

    	public long[] getTargetGroups()
    	{
    		return m_stp.getTargetGroupIds();
    	}
    	public String getHelpID()
    	{
    		// Without an explicit help id, the StepBase default is used.
    		if (m_hid == null)
    		{
    			return super.getHelpID();
    		}
    		return m_hid;
    	}
    	
    	private boolean m_bUseClose;
    	private boolean m_bEnableFinish;
    	private String m_hid = null;
    	private SetTargetsPanel m_stp;
    }
    
    public
    class DefaultScheduleStep
    	extends StepBase
    {
    	public DefaultScheduleStep(Policy p, 
    			boolean bUseClose, boolean bEnableFinish, boolean bOneTime)
    	{
    		this(p, null, bUseClose, bEnableFinish, bOneTime);
    	}
    	public DefaultScheduleStep(Policy p, String hid, 
    			boolean bUseClose, boolean bEnableFinish, boolean bOneTime)
    	{
    		super(new BorderLayout());
    		
        	// fillPanel runs before m_hid, m_bUseClose and m_bEnableFinish are assigned, so an
        	// override sees their default values.
        	fillPanel(p, bOneTime);
    		
    		m_hid = hid;
    		m_bUseClose = bUseClose;
    		m_bEnableFinish = bEnableFinish;
    	}
    	
    	protected void fillPanel(Policy p, boolean bOneTime)
    	{
        	m_schedPnl = createSchedulerPanel(p, bOneTime, 
        			1073742336);
        	// If the panel could not be built, the centre stays empty.
        	if (m_schedPnl != null)
        	{
        		add(m_schedPnl, BorderLayout.CENTER);
        	}
    	}
    	public boolean useClose()
    	{
    		return m_bUseClose;
    	}
    	
    	public String validateStep()
    	{
    		return validateSchedulePanel(m_schedPnl);
    	}
    	
    	public int getEnabledButtons(int defBtnIDs)
    	{
    		if (m_bEnableFinish)
    		{
    			// also enable the finish button
    			return defBtnIDs | 8;
    		}
    		
    		return defBtnIDs;
    	}

    	public void storeStepInfo(Policy p)
    	{
    		storeSchedulerPanelInfo(p, m_schedPnl);
    	}

    	public String getHelpID()
    	{
    		if (m_hid == null)
    		{
    			return super.getHelpID();
    		}
    		return m_hid;
    	}
    	
    	/**
    	 * If building the spec throws, the exception comes before clearScheduleConditions, so the
    	 * policy keeps its old schedule conditions. Otherwise they are replaced by this panel's
    	 * single spec string.
    	 */
    	protected void storeSchedulerPanelInfo(Policy p, SchedulerPanel sPnl)
    	{
    		try
    		{
    			SchedulerSpec spec = sPnl.getSchedulerSpec();
    			String specStr = spec.getSpecString();
    			p.clearScheduleConditions();
    			p.addScheduleConditionSpec(specStr);
    		} catch (SchedulerSpecException sse)
    		{
    			sse.printStackTrace();
    		}
    	}
    	
    	/**
    	 * Only the policy's first schedule spec is used. With no policy or no specs, a spec
    	 * starting now is made: one-time if bOneTime is true, otherwise daily.
    	 */
    	protected SchedulerPanel createSchedulerPanel(Policy p, boolean bOneTime, int hideFields)
    	{
    		SchedulerPanel sPnl = null;
    		String schedSpec = null;
    		
    		if (p != null)
    		{
    			String[] aSpecs = p.getScheduleConditionSpecs();
    			if (aSpecs.length > 0)
    			{
    				schedSpec = aSpecs[0];
    			}
    		}
    		
    		try
    		{
    			if (schedSpec == null)
    			{
    				long now = System.currentTimeMillis();
    				SchedulerSpec ss = null;
    				
    				if (bOneTime)
    				{
    					ss = SchedulerSpec.createOneTimeSchedulerSpec(now, true);
    				}
    				else
    				{
    					ss = SchedulerSpec.createDailySchedulerSpec(now, true, -1L, -1, 1, false);
    				}
    				
    				schedSpec = ss.getSpecString();
    			}
    			
    			// On a spec error the panel stays null, and validation then reports the error.
    			sPnl = new SchedulerPanel(schedSpec, 0, hideFields);
    		} catch (SchedulerSpecException sse)
    		{
    			sse.printStackTrace();
    		}
    		
    		// Fields are disabled after creation, so a read-only wizard still shows the schedule.
    		if (m_bReadOnly && sPnl != null)
    		{
    			sPnl.enablePanelFields(false);
    		}
    		
    		return sPnl;
    	}
    	
    	/**
    	 * Validates by asking the panel to build its spec. On failure the error codes are mapped
    	 * to messages and the first one is returned; with no message, a generic text is returned
    	 * instead.
    	 */
    	protected String validateSchedulePanel(SchedulerPanel sPnl)
    	{
    		if (sPnl == null)
    			return "Error in scheduler panel";
    		
    		try
    		{
    			sPnl.getSchedulerSpec();
    			return null;
    		} catch (SchedulerSpecException sse)
    		{
    			int ecode = sse.errorCodes;
    			String[] msgs = sPnl.getErrorMessages(ecode);
    			if (msgs.length > 0)
    			{
    				return msgs[0];
    			}
    			
    			return "Error in scheduler panel";
    		}
    	}
    	
    	private boolean m_bUseClose;
    	private boolean m_bEnableFinish;
    	private SchedulerPanel m_schedPnl;
    	private String m_hid;
    }

    /**
     * Copies the step references into a new array of the same length and passes that array to the
     * superclass with the titles.
     */
    public void setContents(ImageIcon image, String[] stepTitles, 
    	BaseWizardController.StepBase[] stepViews)
    {
    	m_numSteps = stepViews.length;
    	 
    	m_stepViews = new StepBase[m_numSteps];
    	for (int i = 0; i < m_numSteps; i++) 
    	{
    	    m_stepViews[i] = stepViews[i];
    	}
    	
    	super.setContents(image, stepTitles, m_stepViews);
    }
    
    public String getHelpID()
    {
    	int step = getStep();
    	return m_stepViews[step].getHelpID();
    }
    
    public int getVisibleButtons()
    {
    	return 31;
    }
    
    /**
     * The superclass's default mask is passed through the current step, which may add buttons.
     */
    public int getEnabledButtons()
    {
    	int step = getStep();
    	return m_stepViews[step].getEnabledButtons(super.getEnabledButtons());
    }
    
    /**
     * The step is read back from getStep after setStep, not taken from nxtStep, so startStep goes
     * to the page that is actually current.
     */
    public void next()
    {
		int step = getStep();
		int nxtStep = m_stepViews[step].getNextStep(step);
		super.setStep(nxtStep);
		step = getStep();
		m_stepViews[step].startStep();
    }
    
    public String validateStep()
    {
    	int step = getStep();
    	return m_stepViews[step].validateStep();
    }
    
    public void startOver()
    {
		// The superclass picks the starting step, and that page is then started.
		super.startOver();
    	m_stepViews[getStep()].startStep();
    }
    
    public void back()
    {
		int step = getStep();
		// Mirrors next, asking the current page for its predecessor.
		int prvStep = m_stepViews[step].getPreviousStep(step);
		super.setStep(prvStep);
		step = getStep();
		m_stepViews[step].startStep();
    }
    
    /* Cancel */
    public void cancel()
    {
		super.cancel();
    }
    
    /* Finish */
    public void finish()
    {
    	// Return immediately if we're currently in read-only mode
    	if (m_bReadOnly)
    	{
    		return;
    	}
    	
    	// Only create a new policy if there is none, so an existing
    	// policy is not overwritten.
		if (m_policy == null) {
    		m_policy = createNewPolicy();
    	}
    	// Steps write in array order, so a later step can overwrite a policy field set by an
    	// earlier one.
    	for (int i=0; i<m_numSteps; i++) {
    	    m_stepViews[i].storeStepInfo(m_policy);
    	}
    	// Store the policy
    	if (m_policy != null)
    	{
    		m_policy.store();
    	}
    }
    
    public boolean useClose()
    {
    	int step = getStep();
		return m_stepViews[step].useClose();
    }
    
    /**
     * Called by finish only when no policy was supplied.
     */
    protected abstract Policy createNewPolicy();
    
    protected StepBase[] m_stepViews = null;

    public BaseWizardController(String title, boolean bReadOnly)
    {
    	this(null, title, bReadOnly);
    }
    /**
     * A null policy means finish will create a new one.
     */
    public BaseWizardController(Policy p, String title, boolean bReadOnly)
    {
    	super(title);
    	
    	m_policy = p;
    	m_bReadOnly = bReadOnly;
    }
}
