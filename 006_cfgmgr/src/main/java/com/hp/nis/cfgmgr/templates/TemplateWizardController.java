package com.hp.nis.cfgmgr.templates;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.BaseWizardController;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.IpAddressPool;
import com.hp.nis.model.Policy;
import com.hp.nis.model.Template;
import com.hp.nis.model.TemplateIpAddressPoolPair;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The class TemplateWizardController implements a dialog-based wizard
 * for editing configuration templates. This consists of a sequence of
 * JDialogs, each providing one step of the wizard.  This sequence 
 * can be controlled use the nextStep(), prevStep(), setStep(), etc. operations.
 *
 * In order to avoid having to create 3 instances of this class, one for each
 * different CfgTemplate constructor, we set all values to local
 * variables in the init() method.  This isn't the absolute cleanest way
 * of doing things, but it works.
 *
 */
public class TemplateWizardController extends BaseWizardController
{
	private static final String WIZARD_TITLE ="Template Configuration Wizard";
	public static final String CLIENT_CAPNAME_TEMPLATE =
			"ConfigManager: Configuration Template";

	protected static final int NUMSTEPS=5;
	protected static final int STEP_WELCOME=0;
	protected static final int STEP_INFO=1;
	protected static final int STEP_TEMPLATE=2;
	protected static final int STEP_IP_POOLS=3;
	protected static final int STEP_SUMMARY=4;
	protected static final int STEP_CANCELED=10;

	/**
	 * Public contructor to create a blank template.
	 */
	public TemplateWizardController(Vector templateList, String groupName)
	{
		super(  WIZARD_TITLE, false );

		m_trc = ConfigManagerComponent.getTracer();
		m_trc.trace(8, "TemplateWC: blank config");

		// Create a new Configuration object and set its group name
		Template atemplate = new Template();
		atemplate.setGroupName(groupName);
		atemplate.setChangeDate(new Date());

		// A blank template is treated as new, so its name is always checked against existing
		// names.
		init( atemplate, templateList, true );
	}

	/**
 	 * Public contructor to edit a new template, which is created
	 * from an existing ConfigEvent object.
	 */
	public TemplateWizardController(ConfigEvent cfg, Vector templateList, String groupName)
	{
		super(  WIZARD_TITLE, false );

		m_trc = ConfigManagerComponent.getTracer();
		m_trc.trace(8, "TemplateWC: cfg = "+cfg);

		// Create a new Configuration object
		Template atemplate = new Template(cfg);
		atemplate.setGroupName(groupName);

		// Treated as new, so the name must not match any existing template.
		init( atemplate, templateList, true );
	}

	/**
	 * Public contructor for a previously defined template.
	 * This is used for editing existing templates.
	 */
	public TemplateWizardController(Template atemplate, Vector templateList, String groupName)
	{
		super(  WIZARD_TITLE, false );

		m_trc = ConfigManagerComponent.getTracer();
		m_trc.trace(8, "TemplateWC: template = "+atemplate.getName());

		atemplate.setGroupName(groupName);
		// Also treated as new, so even its current name is checked against the template list.
		init( atemplate, templateList, true );
	}

	/**
	 * Public contructor for a previously defined template.
	 * This is used for  viewing existing templates.
	 */
	public TemplateWizardController(Template atemplate, Vector templateList)
	{
		super(  WIZARD_TITLE, false );

		m_trc = ConfigManagerComponent.getTracer();
		m_trc.trace(8, "TemplateWC: template = "+atemplate.getName());
		// Passes false, so an unchanged name is not checked for duplicates; no group name is set
		// here.
		init( atemplate, templateList, false );
	}

	/**
	 * Generic initialization method.
	 */
	public void init(Template dct, Vector templateList, boolean bnewTemplate)
	{
		String tgrp;

		tgrp = dct.getGroupName();
		// A template without a group name cancels the wizard.
		if( tgrp == null)
		{
			m_trc.trace(8, "TemplateWC: template group name is NULL!");
			cancel();
		}
		else
		{
			m_trc.trace(8, "TemplateWC: template group name = "+tgrp);
		}

		m_dct = dct;
		m_bnewDct = bnewTemplate;

		// Store the input values into local variables.  We do this because
		// the /actually/ validation/store of the data is done in the
		// validateStep() method of whatever step our fields are on (if
		// multiple steps share fields on different steps, we have to put
		// the validate() method in the last step).  We don't want to
		// actually modify the underlying object until then, because if we
		// did, and the user hit Cancel, we'd still have an "incorrect" object
		// in memory.
		tname = dct.getName();
		// These copies are written back to the template only in SummaryStep.validateStep().
		tdescription = dct.getDescription();
		tconfig = dct.getConfig();

		// Create the IP Addresss Pool model objects and the CM IP Pool objects,
		// and add an ipAddressPool listener.
		m_vPoolList = StorableObject.loadAll( IpAddressPool.class );
		m_poolListener = new IpAddressPoolModelListener();
		// The pool list and this listener must stay paired: the listener keeps m_vPoolList current
		// while the wizard is open.
		ModelEventDispatcher.addListener( true, m_poolListener, IpAddressPool.class );
		m_ipPools = new Vector(10, 10);
		LocalEventServer evSvr = (LocalEventServer) ConfigManagerComponent.getCompMgr().
				getInterface("CLIENT_EVENT_SERVER");

		// Create the user management listener...
		m_newUserListener = new NewUserListener();
		// This listener refreshes the permission flags when the user changes, and is removed again
		// in finish() and cancel().
		evSvr.addListener("UserMgr", m_newUserListener);

		// Create the ordered list of steps in the wizard
		ImageIcon image = res.getImage("template_banner");
		stepViews[STEP_WELCOME] = new WelcomeStep();
		stepViews[STEP_INFO] = new TemplateInfoStep( templateList );
		stepViews[STEP_TEMPLATE] = new TemplateDataStep();
		stepViews[STEP_IP_POOLS] = new CmIpAddrPoolStep();
		// Each step must sit at the index of its STEP_ constant, because getNextStep() and
		// getPreviousStep() move by index arithmetic.
		stepViews[STEP_SUMMARY] = new SummaryStep();

		// Intialize the wizard dialog.
		setContents( image, s_stepTitles, stepViews );

		// Look up the permission needed to create and/or edit templates
		m_deployConfigurationPerm = UserLookupClass.getPermission("PCM.ConfigManager.DeployConfiguration");
	}


	/****************************************************************
	 * Inherited methods.  These methods simply fill in the missing
	 * component of the parent class.
	 */
	public Policy createNewPolicy()
	{
		return( null );
	}

	/*
	 * Buttons shown by the wizard.
	 */
	public int getVisibleButtons()
	{
		return( 31 );
	}

	/**
	 * Finish method.  Removes our listeners before finishing.
	 */
	public void finish()
	{
		m_trc.trace(8, "TemplateWC: entered finish.");

		/* Remove the ipAddressPool listener */
		if (m_poolListener != null)
		{
			// Nulling each listener after removal makes a later finish() or cancel() skip the
			// removal.
			ModelEventDispatcher.removeListener( m_poolListener, IpAddressPool.class );
			m_poolListener = null;
		}

		/* Remove the user manager listener */
		if (m_newUserListener != null)
		{
			LocalEventServer evSvr = (LocalEventServer) ConfigManagerComponent.getCompMgr().
					getInterface("CLIENT_EVENT_SERVER");
			evSvr.removeListener("UserMgr", m_newUserListener);
			m_newUserListener = null;
		}

		super.finish();
	}

	public void cancel()
	{
		m_trc.trace(8, "TemplateWC: entered cancel.");

		/* Remove the ipAddressPool listener */
		if (m_poolListener != null)
		{
			ModelEventDispatcher.removeListener( m_poolListener, IpAddressPool.class );
			m_poolListener = null;
		}

		/* Remove the user manager listener */
		if (m_newUserListener != null)
		{
			LocalEventServer evSvr = (LocalEventServer) ConfigManagerComponent.getCompMgr().
					getInterface("CLIENT_EVENT_SERVER");
			evSvr.removeListener("UserMgr", m_newUserListener);
			m_newUserListener = null;
		}

		super.cancel();
	}

	/*
	 * Get the overview (left side) panel
	 */
	public JComponent getOverviewPane()
	{
		return( stepViews[ getStep() ].getOverviewPane());
	}

	/*
	 * Set our parent dialog.  This is used to do "CENTERED" showing of
	 * our wizard dialogs.
	 */
	public void setParent(Dialog parent)
	{
		m_parent = parent;
	}

	/****************************************************************
	 * Private definitions
	 */
	StepBase stepViews[] = new StepBase[NUMSTEPS];
	/**
	 * Holds one entry per step, NUMSTEPS in total, indexed by the STEP_ constants.
	 */
	protected static final String[] s_stepTitles = new String[] 
	{
		"",
		" ",
		"  ",
		"   ",
		"    ",
	};

	private static final Resource res = new Resource( "com.hp.nis.cfgmgr.resource.ConfigManager");
	private Tracer m_trc;
	private boolean m_bOkView = true;								// User has view permission
	private boolean m_bOkModify = true;							// User has modify permission
	private boolean m_bInIpPoolsStep = false;					// Are we currently within this step.
	private Dialog m_parent = null;
	private Template m_dct;
	private Vector m_existingNames;
	private boolean m_bnewDct;
	private Vector m_ipPools;
	private Vector m_vPoolList;
	private JTable m_table;
	private CmIpPoolCfgTableModel m_tblModel = null;
	private NewUserListener m_newUserListener = null;
	private IpAddressPoolModelListener m_poolListener = null;
	private JLabel m_emptyOverviewPane = new JLabel("");
	private JLabel m_banner = new JLabel(res.getImage("template_banner"));
	private long m_deployConfigurationPerm;

	// GUI storage variables
	String tname;
	String tdescription;
	String tconfig;


	/*
	 * Look for any alphanumeric and underscore character in the name.
	 * Used to validate the template name.
	 */
	private static final String validateName = "[\\w]+";

	/****************************************************************
	 * The StepBase classes below define the inner classes which implement
	 * each step of the wizard.  Any data entry/widgets/etc required in that
	 * step is implemented within that class.  Note that all of these classes
	 * also inherit from StepBase, which contains widget definitions common
	 * to all of the steps.
	 ****************************************************************/

	/****************************************************************
	 * WelcomeStep - the class for the Welcome step
	 */
	private class WelcomeStep extends StepBase
	{
		public WelcomeStep()
		{
			super.initComponents(
				res.getString("WelcomeStepTitle"),
				res.getString("WelcomeStepDetail"),
				res.getString("WelcomeStepNote")
			);
		} // WelcomeStep()

		/*
		 * Get the overview (left side) panel
		 */
		public JComponent getOverviewPane()
		{
			return( m_banner );
		}

		/*
		 * Return a context-specific HelpID for this step.
		 */
		public String getHelpID()
		{
			return( "CfgTempWelcome" );
		}

		/**
		 * Method called when the step is first entered.
		 */
		public void startStep()
		{
			m_trc.trace(8, "TemplateWC: startStep "+"for Welcome Step");
			m_bInIpPoolsStep = false;
		}

		public int getEnabledButtons( int defBtns )
		{
			if (!m_bOkModify)
			{
				return( 16 );
			}

			return( 20 );
		}

		/** Welcome step doesn't provide any changes to the policy. */
		public void storeStepInfo( Policy groupPolicy ){};
	}


	/** regex to validate the template name */
	private static final Pattern m_nameLine = Pattern.compile( validateName );
	private static final int CmTEMP_NAME_SIZE = 32;
	private static final int CmTEMP_DESC_SIZE = 80;
	private static final String regex1 = "(\\<[\\s]*IP_POOL.*>?.*$)+?";
	private static final String regex2 = "\\<[\\s]*IP_POOL[\\s]*=[\\s]*(\\w*|\\?){0,1}[\\s]*,[\\s]*(ADDRESS)[\\s]*,[\\s]*(\\\"[^\\\"]*\\\")([\\s]*([^>]*\\>?))";

	/**************************************************************
	 * TemplateInfoStep - the class for the Template Naming step.  This step
 	 * is where the user defines the new template name/description.
	 */
	private class TemplateInfoStep extends StepBase
	{
		private Vector m_templateList;
		private JLabel m_nameLabel;
		private JLabel m_descLabel;
		private JTextField m_descField;

		public TemplateInfoStep(Vector templateList)
		{
			super.initComponents(
				res.getString("InfoStepTitle"),
				res.getString("InfoStepDetail"),
				null
			);

			// Save the current/existing template list.
			m_templateList = templateList;

		} // InfoStep(Vector)

		/**
		 * Method called when the step is first entered.
		 */
		public void startStep()
		{
			m_trc.trace(8, "TemplateWC: startStep "+"for Info Step");

			m_nameField.setEnabled( m_bOkModify );
			m_descField.setEnabled( m_bOkModify );
		}

		/*
		 * Get the overview (left side) panel
		 */
		public JComponent getOverviewPane()
		{
			return( m_banner );
		}

		/*
		 * Get the configuration part of the component.
		 */
		public JComponent getConfigComponent()
		{
			JPanel p = new JPanel();
			m_nameLabel = new JLabel();
			m_descLabel = new JLabel();
			m_descField = new JTextField();
			CellConstraints cc = new CellConstraints();

			p.setLayout( new FormLayout( new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec( "default" ),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec( com.jgoodies.forms.layout.Sizes.DLUX2 ),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec( "0px" ),
			},
			new RowSpec[] {
					new RowSpec( RowSpec.CENTER, com.jgoodies.forms.layout.Sizes.MINIMUM, 1.0 ),
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					new RowSpec( RowSpec.CENTER, com.jgoodies.forms.layout.Sizes.DEFAULT, 1.0 ),
			} ) );

			m_nameLabel.setText(res.getString("templateName"));
			p.add( m_nameLabel, cc.xywh( 1,3,1,1, CellConstraints.RIGHT,CellConstraints.DEFAULT ) );
			p.add( m_nameField, cc.xy( 3,3 ) );
			m_nameField.setText(
				tname
				);
			m_nameField.setRequestFocusEnabled( true );

			m_descLabel.setText(res.getString("m_descLabel.text"));
			p.add( m_descLabel, cc.xywh( 1,5,1,1, CellConstraints.RIGHT,CellConstraints.TOP ) );
			p.add( m_descField, cc.xy( 3,5 ) );
			m_descField.setText(
				tdescription
				);

			return( p );
		}

		public String getHelpID()
		{
			return( "CfgTempName" );
		}

		public int getEnabledButtons( int defBtns )
		{
			if (!m_bOkModify)
			{
				return( 16 );
			}

			return( 23 );
		} // getEnabledButtons

		public String validateStep()
		{
			tname = m_nameField.getText();
			m_trc.trace(8, "TemplateWC: validating template name "+tname);

			if (tname.length() == 0)
			{
				return( "You must enter a template name!" );
			}

			Matcher m = m_nameLine.matcher(tname);
			// A find() whose match is as long as the whole name means the name has only word
			// characters from start to end. For example, "lab_1" passes, while "lab-1" finds only
			// "lab" (3 of 5 characters) and fails.
			if (m.find() && m.group().length() == tname.length())
			{
				// Definitely make sure we check against the names vector
				// if we are creating a new configuration.
				boolean bDoCheck = m_bnewDct;

				// If this is an existing (editted) object check the current name
				// carefully to see if the name has changed.
				if (bDoCheck == false)
				{
					String orignm = m_dct.getName();
					// An edited template that keeps its own name must skip the duplicate check, or
					// it would collide with its own entry in the list.
					if (!tname.equals( orignm ))
					{
						bDoCheck = true;
					}
				}

				// Check the name agains the vector of all other template names
				// to prevent duplicate names.
				if (bDoCheck == true)
				{
					// Names are compared case-sensitively, so "Lab" and "lab" may coexist.
					Enumeration te = m_templateList.elements();
					while(te.hasMoreElements())
					{
						Template tmplt = (Template)te.nextElement();
						if (tname.equals( tmplt.getName() ))
						{
							return( "There is already a template with this name!" );
						}
					}
				} // checking the vector

			} // the name only has valid characters
			else
			{
				return(
					"Invalid template name!  Template names may only\n"+
					"contain alpha-numeric characters and the underscore (_)."
				);
			}

			// The description is read only after the name passes; it has no validation of its own.
			tdescription = m_descField.getText();

			m_trc.trace(8, "TemplateWC: validateStep exit with null");

			// Return null to indicate all fields are OK.
			return( null );
		} // validateStep()


		/** Template naming step doesn't provide any changes to the policy. */
		public void storeStepInfo( Policy groupPolicy ){};

		/*
		 * Field definitions for the step.
		 */
		private FixedWidthTextField m_nameField = new FixedWidthTextField( CmTEMP_NAME_SIZE, 25 );

	} // TemplateInfoStep() class


	/** regex to get IP_POOL statements */
	private static final Pattern m_poolLine =
			Pattern.compile( "(\\<[\\s]*IP_POOL.*>?.*$)+?",
			             Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	/** regex to get syntax elements in IP_POOL statements */
	private static final Pattern m_poolSyntax =
			Pattern.compile(
				"\\<[\\s]*IP_POOL[\\s]*=[\\s]*(\\w*|\\?){0,1}[\\s]*,[\\s]*(MASK|ADDRESS)[\\s]*,[\\s]*(\\\"[^\\\"]*\\\")([\\s]*([^>]*\\>?))",
			             Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	/**************************************************************
	 * TemplateDataStep - the class for the Template Data step.  This step
 	 * is where the user edits the template configuration text.
	 */
	private class TemplateDataStep extends StepBase
	{
		public TemplateDataStep()
		{
			super.initComponents(
				res.getString("DataStepTitle"),
				res.getString("DataStepDetail"),
				null
			);
			postInit();
		} // TemplateDataStep()

		/**
		 * Method called when the step is first entered.
		 */
		public void startStep()
		{
			m_trc.trace(8, "TemplateWC: startStep "+"for Data Step");

			m_bInIpPoolsStep = false;
			// The editor is reloaded from tconfig on every entry, so returning from later steps
			// shows the text as the pool step rewrote it.
			editorPane1.setText( tconfig );

			editorPane1.setEnabled( m_bOkModify );
		}

		/*
		 * Return a context-specific HelpID for this step.
		 */
		public String getHelpID()
		{
			return( "CfgTempData" );
		}

		/** Policy content editing step doesn't provide any changes to the policy. */
		public void storeStepInfo( Policy groupPolicy ){};

		/*
		 * Get the overview (left side) panel
		 */
		public JComponent getOverviewPane()
		{
			return( m_emptyOverviewPane );
		}

		public int getEnabledButtons( int defBtns )
		{
			if (!m_bOkModify)
			{
				return( 16 );
			}

			return( 23 );
		}

		public int getNextStep( int curStep )
		{
			// The IP pool step is skipped when the text has no IP_POOL statements, so step 2 goes
			// straight to step 4. SummaryStep.getPreviousStep() must mirror this rule.
			if (m_ipPools.size() > 0)
				return( curStep+1 );
			else
				return( curStep+2 );
		}

		/**
		 * Method called when the "next" buttons are pressed.
		 */
		public String validateStep()
		{
			m_trc.trace(8, "TemplateWC: validating configuration data");

			tconfig = editorPane1.getText();
			return( validateConfig(tconfig) );
		} // validateStep()

		/**
		 * Get the configuration part of the component.
	 	 */
		public JComponent getConfigComponent()
		{
			JPanel p = new JPanel();
			scrollPane1 = new JScrollPane();
			editorPane1 = new JEditorPane();
			m_clickLabel = new JLabel();
			m_createLabel = new JLabel();
			CellConstraints cc = new CellConstraints();

			p.setLayout( new FormLayout( new ColumnSpec[] {
					new ColumnSpec( com.jgoodies.forms.layout.Sizes.dluX(160) ),
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec( ColumnSpec.FILL, com.jgoodies.forms.layout.Sizes.DEFAULT, 1.0 ),
			},
			new RowSpec[] {
					new RowSpec( RowSpec.FILL, com.jgoodies.forms.layout.Sizes.DEFAULT, 1.0 ),
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
			} ) );

			//======== scrollPane1 ========
			scrollPane1.setViewportView( editorPane1 );
			p.add( scrollPane1, cc.xywh( 1,1,3,1 ) );

			m_clickLabel.setForeground( Color.blue );
			m_clickLabel.setText(res.getString("m_clickLabel.text"));
			p.add( m_clickLabel, cc.xy( 1,3 ) );

			m_createLabel.setText(res.getString("m_createLabel.text"));
			p.add( m_createLabel, cc.xy( 3,3 ) );

			return( p );
		} // getConfigComponent()

		/*
		 * Internal variables
		 */
		private JScrollPane scrollPane1;
		private JEditorPane editorPane1;
		private int m_caretLoc = 0;		// Updated on the EDT only.
		// Widget definitions
		private JLabel m_clickLabel;
		private JLabel m_createLabel;

		/**
		 * postInit() - add our event listeners to the components.
		 */
		private void postInit()
		{
			// Add a mouse listener to the "Click here" label.
			m_clickLabel.addMouseListener( new MouseChangeListener() );

			// Add a caret listener so we know where the cursor is.
			editorPane1.addCaretListener( new CaretListener () {
				// The last caret offset is kept so that a click on the label can insert the
				// substitution at that point.
				public void caretUpdate( CaretEvent ce )
				{
					// Remember where the cursor is in the line...
					m_caretLoc = ce.getDot();
				}
			} );
		} // postInit()

		/**
		 * Listen for mouse movement when the user moves the mouse over the
		 * label.  Change the cursor to the hand cursor when the user is
		 * over the label, and show the IP substitution dialog on a click.
		 */
		private class MouseChangeListener extends MouseAdapter
		{
			public void mouseEntered( MouseEvent event )
			{
				getTopLevelAncestor().setCursor(
					Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ));
			} // mouseEntered()

			public void mouseExited( MouseEvent event )
			{
				getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
			} // mouseExited()

			public void mouseClicked(MouseEvent e)
			{
				int m_origPos = m_caretLoc;

				if (!m_bOkModify)
				{
					// The user does not have permission to MODIFY TEMPLATES, so
					// we don't create the new IP Addressd with substitution dialog.
					return;
				}

				// Display the selection box...
				IPSubstitutionDialog d = new IPSubstitutionDialog( m_parent, res,
					m_vPoolList, editorPane1, m_caretLoc );
				d.setLocation( GuiUtils.windowCenter( m_parent, d.getWidth(), d.getHeight()));
				d.setVisible( true );
			} // mouseClicked()
		}; // MouseChangeListener()


		/****************************************************************
		 * validateConfig() - method which validates everything in the template
 		 * configuration.
		 */
		private String validateConfig(String cfgtext)
		{
			// If we already have bad input, just return the result...
			if (cfgtext.length() == 0)
			{
				// Only a zero-length text is refused here; text made only of whitespace passes.
				return( "Configuration empty - you must supply a template configuration!" );
			}

			// Find all lines which parse as IP_POOL statements ...
			int cloc = 0;
			int poolStart = 0;
			m_trc.trace(8, "Looking for matches to 1st pattern ... ");
			Matcher m = m_poolLine.matcher(cfgtext);
			// The list is cleared first, so it holds only statements from this pass. On a syntax
			// error it keeps the entries parsed before the failing line.
			m_ipPools.clear();
			boolean didnothitEnd = true;
			while (didnothitEnd)
			{
				// m_poolLine is case-insensitive and multiline. A match runs from '<' and optional
				// blanks plus IP_POOL to the end of that line.
				didnothitEnd = m.find();
				if (didnothitEnd == true)
				{
					String matchstr = m.group();
					poolStart = m.start();
					m_trc.trace(8, "Found a match = '" + m.group() +"'");
					m_trc.trace(8, "Char loc = "+m.start()+", Group count = "+m.groupCount());
					for (int i=0; i<m.groupCount(); i++)
					{
						m_trc.trace(8, "Group "+i+", Char loc = "+m.start(i)
							+ ", Match = '" + m.group(i) + "'");
					}

					// Check the syntax of the statement.  This is harder than the previous
					// main statement.
					String errstr = "Syntax error in line '"+matchstr+"'";
					// The whole statement must fit the syntax pattern. Group 1 is the pool name
					// (word characters or '?'), group 2 is MASK or ADDRESS, group 3 is the
					// double-quoted description including its quotes, and group 4 is the rest up
					// to an optional '>'. For '<IP_POOL=lab, ADDRESS, "test net">' the groups are
					// lab, ADDRESS, "test net" and '>'.
					Matcher m2 = m_poolSyntax.matcher( matchstr );
					if (m2.find())
					{
						m_trc.trace(8, "Found a match 2nd pat = '" + m2.group() +"'");
						m_trc.trace(8, "2nd pat char loc = "+m2.start()+
							", Group count = '"+m2.groupCount());
						for (int j=0; j<m2.groupCount(); j++)
						{
							m_trc.trace(8, "2nd pat Group "+j+", Char loc = "+m2.start(j)
								+ ", Match = '" + m2.group(j) + "'");
						}

						// See if there is anything in the typical places
						String poolname = m2.group(1);
						String pooltype = m2.group(2);
						String pooldescr = m2.group(3);
						if (poolname.length() == 0)
							return( errstr );
						// The quoted group always includes both quotes, so "" has length 2 and is
						// stored as an empty description below.
						if (pooldescr.length() < 2) // check blank desc too!
							return( errstr );
						if (pooltype.length() == 0)
							return( errstr );
						// A statement without a closing '>' is rejected, because group 4 makes the
						// '>' optional.
						if (!m2.group(4).endsWith( ">" ))
							return( errstr );

						// Strip the quotes and create the CmIpPoolCfg object
						// NOTE: a truly blank description (ie "" can appear as
						// a 2-letter <"> string only in the double quotes!
						if (pooldescr.length() == 2)
							pooldescr = "";
						else
							pooldescr = pooldescr.substring(1,pooldescr.length()-1);
						CmIpPoolCfg apool = new CmIpPoolCfg( poolname, pooldescr, pooltype, poolStart );
						// The region set below restarts the line search right after this
						// statement. m2.end() is relative to matchstr, so poolStart is added to
						// turn it into an offset in cfgtext. A second statement on the same line
						// therefore becomes its own pool entry, in text order.
						m_ipPools.add( apool );
						// Look for the next statement after this one, so that each statement
						// of a line gets its own pool, in order.
						m.region( poolStart + m2.end(), cfgtext.length() );
					}
					else
					{
						m_trc.trace(8, "Did not find a match for 2nd pattern ... ");
						return( errstr );
					}

				} // if there is a match on the 1st pattern.
				else
				{
					m_trc.trace(8, "Did not find a match for 1st pattern ... ");
				}
			} // while there is a match on the 1st pattern


			m_trc.trace(8, "Finished looking for IP pool statements ... ");

			// All is good - return null
			return( null );
		} // validateConfig()


	} // TemplateDataStep() class


	/**************************************************************
	 * CmIpAddrPoolStep - this is the step which shows the user the
	 * query IP address pools contained within the template.
	 */
	public class CmIpAddrPoolStep extends StepBase
	{
		public CmIpAddrPoolStep()
		{
			super.initComponents(
				res.getString("PoolStepTitle"),
				res.getString("PoolStepDetail"),
				null
			);
			postInit();
		} // CmIpAddrPoolStep

		/**
		 * Method called when the step is first entered.
		 */
		public void startStep()
		{
			m_trc.trace(8, "TemplateWC: startStep "+"for IP Pools Step");

			m_bInIpPoolsStep = true;

			// Reset all IP Address Pool Information
			m_tblModel = new CmIpPoolCfgTableModel(m_ipPools, m_bOkModify);
			m_table.setModel( m_tblModel );
			m_tblModel.setTable( m_table );
			m_tblModel.fireTableDataChanged();
		}

		/*
		 * Get the overview (left side) panel
		 */
		public JComponent getOverviewPane()
		{
			return( m_emptyOverviewPane );
		}

		/**
		 * Policy content editing step doesn't provide any changes to the policy.
		 */
		public void storeStepInfo( Policy groupPolicy ){};

		public int getEnabledButtons( int defBtns )
		{
			if (!m_bOkModify)
			{
				return( 16 );
			}

			return( 23 );
		}

		/**
		 * Get the configuration part of the component.
	 	 */
		public JComponent getConfigComponent()
		{
			JPanel p = new JPanel();
			m_newPoolLabel = new JLabel();
			m_showPoolsLabel = new JLabel();
			scrollPane1 = new JScrollPane();
			CellConstraints cc = new CellConstraints();

			p.setLayout( new FormLayout( new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec( ColumnSpec.FILL, com.jgoodies.forms.layout.Sizes.DEFAULT, 1.0 ),
			},
			new RowSpec[] {
					new RowSpec( RowSpec.TOP, com.jgoodies.forms.layout.Sizes.DEFAULT, 0.0 ),
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.LINE_GAP_ROWSPEC,
					new RowSpec( RowSpec.FILL, com.jgoodies.forms.layout.Sizes.DEFAULT, 1.0 ),
			} ) );

			//---- m_newPoolLabel ----
			m_newPoolLabel.setForeground( Color.blue );
			m_newPoolLabel.setText(res.getString("m_newPoolLabel.text"));
			p.add( m_newPoolLabel, cc.xy( 1,1 ) );

			//-- m_showPoolsLabel --
			m_showPoolsLabel.setForeground( Color.blue );
			m_showPoolsLabel.setText(res.getString("m_showPoolsLabel.text"));
			p.add( m_showPoolsLabel, cc.xy( 1,3 ) );

			//======== scrollPane1 ========
			m_table = new JTable();
			scrollPane1.setViewportView( m_table );
			p.add( scrollPane1, cc.xywh( 1,5,3,1 ) );

			return( p );
		} // getConfigComponent()

		/*
		 * Return a context-specific HelpID for this step.
		 */
		public String getHelpID()
		{
			return( "CfgTempIpPools" );
		} // getHelpID()

		/**
		 * Method called when the "next" buttons are pressed.
		 */
		public String validateStep()
		{
			Iterator ipool = m_vPoolList.iterator();
			Iterator itemp = m_ipPools.iterator();

			m_trc.trace(8, "TemplateWC: validateStep for IP Pools");

			// Check the names used for IP Pools - they must be defined
			while( itemp.hasNext())
			{
				boolean foundit = false;
				CmIpPoolCfg tpool = (CmIpPoolCfg)itemp.next();

				ipool = m_vPoolList.iterator();
				while( ipool.hasNext())
				{
					IpAddressPool mpool = (IpAddressPool)ipool.next();
					// Pool names are matched exactly and case-sensitively against the loaded
					// IpAddressPool list.
					if (mpool.getName().equals(tpool.getPoolName()))
					{
						foundit = true;

						// Since find works better than match (since we can find the
						// statement WITHIN the template without worrying about space),
						// we need to remember which IP pool matches which statement.
						tpool.setIpAddrPool( mpool );
						// Only the first pool with a matching name is bound.
						break;
					}
				}

				if (foundit == false)
				{
					return
					(
						"IP address pool '" + tpool.getPoolName() +
						"' does not exist!\n " +
						"All pool statements must be assigned to an existing IP address pool."
					);
				}
			} // while parsing the IP statements in the template text

			// Syntax is already checked in validateConfig().  We can just do
			// a simple match on the statements.
			StringBuffer sb = new StringBuffer();
			Matcher m = m_poolSyntax.matcher( tconfig );

			boolean didnothitEnd = true;
			itemp = m_ipPools.iterator();
			while (didnothitEnd)
			{
				didnothitEnd = m.find();
				if (didnothitEnd == true)
				{
					if (itemp.hasNext())
					{
						// Set the new Char Position into the CmIpPoolCfg object, since
						// this may have changed due to the text substitution process.
						CmIpPoolCfg tpool = (CmIpPoolCfg)itemp.next();
						// The offset is taken again from the text scanned here, because it can
						// differ from the one recorded by validateConfig().
						tpool.setCharPos(m.start());

						// Now build the new command string...
						String tstrg = "<IP_POOL="+tpool.getPoolName()+
							", "+m.group(2)+
							", "+m.group(3)+m.group(4);

						m_trc.trace(8, "Orig line = '" + m.group() +"'");
						m_trc.trace(8, "New  line = '" + tstrg +"'");
						// quoteReplacement is needed because appendReplacement treats '$' and '\'
						// in the replacement as group references and escapes. A pool name or
						// description containing them would otherwise throw or be corrupted.
						m.appendReplacement(sb,Matcher.quoteReplacement(tstrg));
					}
					else
					{
						m_trc.trace(8, "TemplateWizard:  Ran out of CmIpPoolCfg objects!");
					}
				}
			}

			// Rebuild the template configuration text
			m.appendTail( sb );
			// The rewritten text replaces tconfig only, so the template is not changed until
			// SummaryStep.validateStep() runs.
			tconfig = sb.toString();

			// Catch some unlikely errors...
			if (itemp.hasNext())
			{
				// A leftover CmIpPoolCfg is only traced; validation still succeeds.
				m_trc.trace(8, "TemplateWizard:  Ran out matches before CmIpPoolCfg objects!");
			}

			m_trc.trace(8, "Final cfg = '" + tconfig +"'");
			return( null );
		} // validateStep()

		/*
		 * Internal variables
		 */
		private JScrollPane scrollPane1;
		// Widget definitions
		private JLabel m_newPoolLabel;
		private JLabel m_showPoolsLabel;

		/**
		 * postInit() - add our event listeners to the components.
		 */
		private void postInit()
		{
			// Add a mouse listener to both labels
			MouseChangeListener ml = new MouseChangeListener();
			m_newPoolLabel.addMouseListener( ml );
			m_showPoolsLabel.addMouseListener( ml );

		} // postInit()

		/**
		 * Listen for mouse movement when the user moves the mouse over the
		 * labels.  Change the cursor to the hand cursor when the user is
		 * over a label, and handle clicks on them.
		 */
		private class MouseChangeListener extends MouseAdapter
		{
			public void mouseEntered( MouseEvent event )
			{
				getTopLevelAncestor().setCursor(
					Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ));
			} // mouseEntered()

			public void mouseExited( MouseEvent event )
			{
				getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
			} // mouseExited()

			public void mouseClicked(MouseEvent e)
			{
				// See WHAT source this is generared from
				if (e.getSource() == m_newPoolLabel)
				{
					if (!m_bOkModify)
					{
						// The user does not have permission to MODIFY TEMPLATES, so
						// we don't create the new IP Addressd dialog, nor display
						// any objects in the table.
						return;
					}

					// Create a new IP Address Pool, and create a dialog to show
					// to the user...
					IpAddressPool ip_pool = new IpAddressPool();
					new CmIpPoolCfgDialog( m_parent, res, m_vPoolList, ip_pool, m_bOkModify );
				}
				else if (e.getSource() == m_showPoolsLabel)
				{
					// Display the pool dialog, and then refresh the pools when it
					// is finished.
					CmIpPoolMgrWindow poolMgrWin = new CmIpPoolMgrWindow( m_parent, true, m_bOkModify );
					poolMgrWin.setLocation( GuiUtils.windowCenter( m_parent, poolMgrWin.getWidth(), poolMgrWin.getHeight()));
					poolMgrWin.setVisible(true);

					// Update the existing CmIpPools
					Iterator it = m_ipPools.iterator();
					while( it.hasNext())
					{
						CmIpPoolCfg cmPool = (CmIpPoolCfg)it.next();
						// Each row is refreshed from its pool after setVisible() returns from the
						// pool manager window.
						m_tblModel.updateObject( cmPool );
					}
				}
				return;
			} // mouseClicked()
		}; // MouseChangeListener()
	} // CmIpAddrPoolStep class


	/**************************************************************
	 * SummaryStep - The last step in the template wizard wizard
	 */
	private class SummaryStep extends StepBase
	{
		public SummaryStep()
		{
			super.initComponents(
				res.getString("SummaryStepTitle"),
				res.getString("SummaryStepDetail"),
				null
			);

		} // SummaryStep()

		/*
		 * Method called when the step is first entered.
		 */
		public void startStep()
		{
			m_trc.trace(8, "TemplateWC: startStep "+"for Summary Step");

			m_bInIpPoolsStep = false;
			// Shows tconfig after the pool step has rewritten the statements.
			editorPane1.setText( tconfig );
		}

		public int getPreviousStep( int curstep )
		{
			// Mirrors TemplateDataStep.getNextStep(): with no pool statements, Back from the
			// summary returns to the data step.
			if (m_ipPools.size() > 0)
				return( curstep-1 );
			else
				return( curstep-2 );
		}

		/**
		 * Return a context-specific HelpID for this step.
		 */
		public String getHelpID()
		{
			return( "CfgTempSummary" );
		}

		/*
		 * Get the overview (left side) panel
		 */
		public JComponent getOverviewPane()
		{
			return( m_emptyOverviewPane );
		}

		/**
		 * Policy content editing step doesn't provide any changes to the policy.
		 */
		public void storeStepInfo( Policy groupPolicy ){};

		public int getEnabledButtons( int defBtns )
		{
			if (!m_bOkModify)
			{
				return( 16 );
			}

			return( 27 );
		}

		/**
		 * Get the configuration part of the component.
	 	 */
		public JComponent getConfigComponent()
		{
			JPanel p = new JPanel();
			scrollPane1 = new JScrollPane();
			editorPane1 = new JEditorPane();
			CellConstraints cc = new CellConstraints();

			p.setLayout( new FormLayout( new ColumnSpec[] {
					FormFactory.DEFAULT_COLSPEC,
					FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
					new ColumnSpec( ColumnSpec.FILL, com.jgoodies.forms.layout.Sizes.DEFAULT, 1.0 ),
			},
			new RowSpec[] {
					new RowSpec( RowSpec.FILL, com.jgoodies.forms.layout.Sizes.DEFAULT, 1.0 ),
					FormFactory.LINE_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
			} ) );

			//======== scrollPane1 ========
			scrollPane1.setViewportView( editorPane1 );
			p.add( scrollPane1, cc.xywh( 1,1,3,1 ) );

			editorPane1.setEditable(false);
			return( p );
		} // getConfigComponent()

		/**
		 * Method called when the "next" buttons are pressed.
		 */
		public String validateStep()
		{
			// Check the OK flag ...
			if (!m_bOkModify)
				return( null );

			// Create/modify a TemplateIpAddressPoolPairs for each CmIpPoolCfg
			// objects.  We do this by iterating over the set of existing
			// TemplateIpAddressPoolPairs, and destroying the extra ones if there
			// are more in that set than CmIpPoolCfg objects.
			StorableList slist = m_dct.getTemplateIpAddressPoolPairs();
			// Existing pairs are reused by position, not matched by pool. With 3 stored pairs and
			// 1 statement, the first pair is overwritten and the other 2 are removed and deleted.
			// With 1 stored pair and 3 statements, 2 new pairs are added.
			Iterator it = slist.iterator();
			Iterator itemp = m_ipPools.iterator();
			// getIpAddrPool() is set by CmIpAddrPoolStep.validateStep(). The data step only leads
			// on to that step when m_ipPools is not empty.
			while( itemp.hasNext())
			{
				CmIpPoolCfg tpool = (CmIpPoolCfg)itemp.next();
				TemplateIpAddressPoolPair mpoolPair;

				// Either create a new object, or update the current one...
				if (it.hasNext())
				{
					// Use the existing TemplateIpAddressPoolPairs object...
					mpoolPair = (TemplateIpAddressPoolPair)it.next();
				}
				else
				{
					// Create a new TemplateIpAddressPoolPairs object and add it
					// to our template.
					mpoolPair = new TemplateIpAddressPoolPair();
					m_dct.addTemplateIpAddressPoolPair(mpoolPair);
				}

				// Set the pool information...
				m_trc.trace( 8, "TemplateWC: Pool set as "+tpool.getIpAddrPool());
				mpoolPair.setIpAddressPoolDbid( tpool.getIpAddrPool().getDbid().longValue());
				mpoolPair.setComment( tpool.getPoolComment());
				// MASK statements, in any case, are stored as type 2 and all others as type 1.
				if (tpool.getPoolType().equalsIgnoreCase("MASK"))
					mpoolPair.setType( 2 );
				else
					mpoolPair.setType( 1 );

				// now update this object, since it is managed centrally ..
				mpoolPair.store();
			} // while parsing the IP statements in the template text

			// Since there is (potentially) an underlying object, and there
			// were less entries in that object than what we created, we now
			// have to destroy the (old) remaining underlying items.
			while( it.hasNext())
			{
				// Delete the extra template IP Address Pool Pair, and
				// delete the object itself.
				TemplateIpAddressPoolPair mpoolPair = (TemplateIpAddressPoolPair)it.next();
				// The pair is detached from the template before the object itself is deleted.
				m_dct.removeTemplateIpAddressPoolPair(mpoolPair);
				mpoolPair.delete();
			}

			// Copy all of the strings into the template ...
			m_dct.setName( tname );
			m_dct.setDescription( tdescription );
			m_dct.setConfig( tconfig );
			// Every successful finish increments the revision, even when no field changed.
			m_dct.setRevision(m_dct.getRevision() + 1);   // Get next revision
			m_dct.setChangeDate( new Date() );

			// Now, store the new information in the database.
			m_dct.store();

			return( null );
		} // validateStep()

		/*
		 * Internal variables
		 */
		private JScrollPane scrollPane1;
		private JEditorPane editorPane1;
		// Widget definitions
		private JLabel m_clickLabel;
		private JLabel m_createLabel;
	} // SummaryStep


	/**
	 * IpAddressPoolModelListener - The IpPool model listener.  This listener is used
	 * to keep the model in sync with the view.
	 */
	private class IpAddressPoolModelListener extends ModelEventAdapter
	{
		public void modelObjectAdded( RepositoryEvent evt, StorableObject obj )
		{
			m_trc.trace(8, "IpAddrPoolModelListener: adding pool = " +
				((IpAddressPool)obj).getName() + ", m_bInIpPoolsStep = "+m_bInIpPoolsStep);

			// Synchronize this so we don't grossly delete some item just
			// because we happen to be printing the vector ...
			synchronized( m_vPoolList )
			{
				// contains() keeps a pool that is already in the list, such as one added when its
				// event repeats, from being added twice.
				if (!m_vPoolList.contains( obj ))
				{
					m_vPoolList.add( obj );
					// The table is touched only while the pool step is shown. Otherwise
					// startStep() builds a fresh model when the step is next entered.
					if (m_bInIpPoolsStep==true)
					{
						if (m_tblModel == null)
							return;
						m_tblModel.addPool( (IpAddressPool)obj );
					}
				}
			}
		}

		public void modelObjectUpdated( RepositoryEvent evt, StorableObject obj )
		{
			m_trc.trace(8, "IpAddrPoolModelListener: updating pool = " +
				((IpAddressPool)obj).getName() + ", m_bInIpPoolsStep = "+m_bInIpPoolsStep);

			if (m_bInIpPoolsStep==true)
			{
				if (m_tblModel == null)
					return;

				m_tblModel.updatePool( (IpAddressPool)obj );
			}
		}

		public void modelObjectDeleted( RepositoryEvent evt, StorableObject obj )
		{
			m_trc.trace(8, "IpAddrPoolModelListener: deleting pool obj = " +
				obj);
			m_trc.trace(8, "IpAddrPoolModelListener: m_tblModel = " + m_tblModel);

			// Make this check to avoid null pointer exception when this is
			// called after we cancel.
			if (m_tblModel == null)
				return;

			// Get the dbid directly from the event and compare
			// it against the dbid key in the IpAddressPool object.
			Dbid dbid = evt.getDescriptor().getDbid();
			m_trc.trace(8, "IpAddrPoolModelListener: Dbid = "+dbid.toString());
			// The deleted pool is found by comparing Dbid values, not object identity.
			long ldbid = dbid.longValue();
			synchronized( m_vPoolList )
			{
				Iterator it = m_vPoolList.iterator();
				while (it.hasNext())
				{
					IpAddressPool pool = (IpAddressPool)it.next();
					m_trc.trace(8, "IpAddrPoolModelListener: checking pool = " +
						pool.getName() + ", Dbid = "+pool.getDbid().toString());
					if (ldbid == pool.getDbid().longValue())
					{
						m_trc.trace(8, "IpAddrPoolModelListener: deleting pool = "+pool.getName());
						// The iteration stops right after removing. Continuing with the Vector
						// iterator after remove() would throw ConcurrentModificationException.
						m_vPoolList.remove( pool );

						// Only update the table while it is being shown
						if (m_bInIpPoolsStep==true)
						{
							m_tblModel.deletePool( pool );
						}

						// We've found the one we wanted, so we dont need to look any more ..
						break;
					}

				}
			}

		}
	}

	/****************************************************************
	 * User manager listener class.  Mainly used to reset the view if the
	 * user permission set is changed.
	 */
	private class NewUserListener extends LocalEventListener
	{
		public void processEvent(SEvent evt)
		{
			// View and modify are only allowed with the deploy permission
			// while in a compliant state.
			boolean bCompliant = ConfigManagerComponent.getInstance().getComplianceState();

			// Both flags depend on the same permission and the compliance state, so view and
			// modify are always granted or refused together. Until the first event arrives, both
			// keep their initial value of true.
			m_bOkView = (UserLookupClass.checkPermission(m_deployConfigurationPerm) && bCompliant);
			m_bOkModify = (UserLookupClass.checkPermission(m_deployConfigurationPerm) && bCompliant);

			m_trc.trace(8, "TemplateWiz: New User - bCompliant = "+bCompliant+", View = "+m_bOkView+", Modify = "+m_bOkModify );
		} // processEvent

	} // NewUserListener


}
