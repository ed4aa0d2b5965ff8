package com.galsatix.netmgmt.automation.client;

import com.hp.clay.StorableObject;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgui.ConfigNavContainer;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.ComplianceStateIF;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Automation;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidContributionException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.Container;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The Automation Contribution interface class.  Users will
 * access the Automation Configuration by calling the
 * getInstance() method to get a reference to the
 * singleton instance of this class.  Once the instance
 * is returned, users can invoke the showAutomationDialog() method to
 * display the Automation Configuration GUI.
 */
public class AutomationCfgMgr 
{
  /**
   * Builds the whole navigation tree once: root, then Actions, Alerts and Policies folders, and
   * the security subtree only when the licence enforcer reports NI enabled. Each folder is
   * registered separately, so one failing folder is traced and the rest are still added.
   */
  private AutomationCfgMgr( )
  {
    m_compliant = true;
    m_trc = AutomationClientComponent.getTracer();
    BaseUI base = AutomationClientComponent.getBaseUI();
    ClientComponentMgr cmgr =
      (ClientComponentMgr)AutomationClientComponent.getCompMgr();
    // The callback is registered here, so compliance changes can arrive while the rest of this
    // constructor is still running; it checks m_no_security for null before using it.
    m_licEnf = LicEnforcer.getLicEnforcer(cmgr, NI_LICENSING_ID,
                                          new NiLicensingCallback());

    // create the UI components
    m_pathNoSet = new Hashtable(101);
    m_capabilityHtbl = new Hashtable(101);
    m_navCont = new ConfigNavContainer();

    // retrieve the view and modify permissions
    m_bView = AuPermissions.isAllowed( 0 );
    m_bModify = AuPermissions.isAllowed( 1 );
    m_trc.trace(8, "AutoCfgMgr:: bView = " + m_bView +
                ", bModify = " + m_bModify);
    
    // set up the shared component in the navSelector;
    // enableNewWindowItem(false) marks this navSelector as not to be
    // used in the "New Window" case
    m_navSel = new StandardNavSelector(m_navCont);
    m_navSel.enableNewWindowItem(false);
    // m_res is an instance field initialised before the constructor body runs, so it is already
    // usable here and in the nav objects below.
    m_auRoot = new AuRootNavObject( m_navCont, m_navSel, m_res, m_trc );
    m_auRoot.setComplianceState(m_compliant);
    m_auRoot.setUserPermissions(m_bView, m_bModify);

    // The root must be added to the navigator before any folder that names it as parent in
    // addCapabilityFolder.
    m_navCont.addToNav(AutomationCfgMgr.getContext(), null, m_auRoot, false);
    
    m_policyModel = new AuPoliciesTableModel( m_trc );
    policyNO =
      new AuPolicyNavObject( m_res.getString( "policies" ),
                             m_auRoot.getName(), m_policyModel, m_auRoot, 
                             m_navCont, m_navSel, m_res, m_trc );
    m_no_alert = new AuAlertNavObject( m_res.getString( "alerts" ),
                                       m_auRoot.getName(), 
                                       m_auRoot, m_navCont, m_navSel, 
                                       m_res, m_trc );
    AuFolderNavObject no_galsaTixTms = null;
    AuFolderNavObject no_galsaTixNbad = null;
    AuFolderNavObject no_galsaTixWired = null;
    AuFolderNavObject no_galsaTixWireless = null;
    AuFolderNavObject no_nonGalsaTix = null;

    m_trc.trace(8, "AutoCfgMgr: NI Licensed = " + 
                m_licEnf.isEnabled());
    // The security folders exist only under this licence check; later code that touches them
    // repeats the same check, because otherwise the locals are null.
    if (m_licEnf.isEnabled())
    {
      m_no_security = 
        new AuSecurityNavObject( m_res.getString( "security" ),
                                 m_no_alert.getPath(), 
                                 m_no_alert, m_navCont, m_navSel, m_res, 
                                 m_trc );
      no_galsaTixNbad =
        new AuGalsaTixNBadNavObject( m_res.getString( "procurvenbad" ), 
                                     m_no_security.getPath(), 
                                     m_no_security, m_navCont, 
                                     m_navSel, m_res, m_trc );
      no_galsaTixTms =
        new AuGalsaTixTmsNavObject(  m_res.getString( "procurvetms" ), 
                                     m_no_security.getPath(), m_no_security, 
                                     m_navCont, m_navSel, m_res, m_trc );
      no_galsaTixWired = 
        new AuGalsaTixWiredNavObject( m_res.getString( "procurvewired" ), 
                                      m_no_security.getPath(), 
                                      m_no_security, m_navCont, m_navSel, 
                                      m_res, m_trc );
      no_galsaTixWireless =
        new AuGalsaTixWirelessNavObject( 
                                    m_res.getString( "procurvewireless" ), 
                                    m_no_security.getPath(), m_no_security, 
                                    m_navCont, m_navSel, m_res, m_trc );
      no_nonGalsaTix =
        new AuNonGalsaTixNavObject(  m_res.getString( "nonprocurve" ), 
                                     m_no_security.getPath(), 
                                     m_no_security, m_navCont, m_navSel, 
                                     m_res, m_trc );
    }

    m_actionModel = new AuActionTableModel();
    AuFolderNavObject no_action = 
      new AuActionNavObject( m_res.getString( "actions" ), 
                             m_auRoot.getName(), m_actionModel, 
                             m_auRoot, m_navCont, m_navSel, m_res, m_trc);

    try
    {
      // Priorities place folders among their siblings: actions 1, alerts 2, policies 3 under the
      // root.
      addCapabilityFolder(m_auRoot, no_action, 1);
    }
    catch (Exception ex)
    {
      m_trc.stackTrace(8, "Exception adding action cap folder!", ex);
    }

    try
    {
      addCapabilityFolder(m_auRoot, m_no_alert, 2);
    }
    catch (Exception ex)
    {
      m_trc.stackTrace(8, "Exception adding alert cap folder!", ex);
    }

    try
    {
      addCapabilityFolder(m_auRoot, policyNO, 3);
    }
    catch (Exception ex)
    {
      m_trc.stackTrace(8, "Exception adding policy cap folder!", ex);
    }

    if (m_licEnf.isEnabled())
    {
      try
      {
        // The security folder must be registered before its children, since they name it as parent
        // and addCapability looks folders up by path.
        addCapabilityFolder(m_no_alert, m_no_security, 4);
      }
      catch (Exception ex)
      {
        m_trc.stackTrace(8, "Exception adding security " +
                         "alerts cap folder!", ex);
      }

      try
      {
        addCapabilityFolder(m_no_security,no_galsaTixNbad, 8);
      }
      catch (Exception ex)
      {
        m_trc.stackTrace(8, "Exception adding security " +
                         "galsatix alerts cap folder!", ex);
      }

      try
      {
        addCapabilityFolder(m_no_security, no_galsaTixTms, 7);
      }
      catch (Exception ex)
      {
        m_trc.stackTrace(8, "Exception adding security " +
                         "galsatix alerts cap folder!", ex);
      }

      try
      {
        addCapabilityFolder(m_no_security, no_galsaTixWired, 6);
      }
      catch (Exception ex)
      {
        m_trc.stackTrace(8, "Exception adding security " +
                         "galsatix alerts cap folder!", ex);
      }

      try
      {
        addCapabilityFolder(m_no_security, no_galsaTixWireless, 5);
      }
      catch (Exception ex)
      {
        m_trc.stackTrace(8, "Exception adding security " +
                         "galsatix alerts cap folder!", ex);
      }

      try
      {
        // Non-GalsaTix shares priority 4 with the security folder, but under a different parent,
        // so the two do not compete.
        addCapabilityFolder(m_no_security, no_nonGalsaTix, 4);
      }
      catch (Exception ex)
      {
        m_trc.stackTrace(8, "Exception adding security " + 
                         "galsatix alerts cap folder!", ex);
      }
    }

    // register Policy capability type
    AuPolicyCfgHandler policyHandler = 
      new AuPolicyCfgHandler( policyNO, m_res, m_trc );
    try
    {
      // Policy capability registration depends on the policy folder path being in m_pathNoSet,
      // which addCapabilityFolder above fills in; if that step failed, this throws and is only
      // traced.
      addCapability(policyHandler);
    }
    catch (Exception ex)
    {
      m_trc.stackTrace(8, "Exception adding policy cap type!", ex);
    }

    // collect the child nav objects of each folder
    m_navObjs = new Vector(100, 100);
    // m_mainCfgDialog is still null at this point, because it is only created in
    // showAutomationDialog, so addChildren receives null here.
    m_navObjs.addAll(policyNO.addChildren(m_mainCfgDialog));
    m_navObjs.addAll(m_no_alert.addChildren(m_mainCfgDialog));
    m_navObjs.addAll(no_action.addChildren(m_mainCfgDialog));
    if (m_licEnf.isEnabled())
    {
      m_navObjs.addAll(m_no_security.addChildren(m_mainCfgDialog));
      m_navObjs.addAll(no_galsaTixNbad.addChildren(m_mainCfgDialog));
      m_navObjs.addAll(no_galsaTixTms.addChildren(m_mainCfgDialog));
      m_navObjs.addAll(no_galsaTixWired.addChildren(m_mainCfgDialog));
      m_navObjs.addAll(no_galsaTixWireless.addChildren(m_mainCfgDialog));
      m_navObjs.addAll(no_nonGalsaTix.addChildren(m_mainCfgDialog));
    }
    m_trc.trace(8, "Loaded " + m_navObjs.size() + " nav objects");
  }

  /**
   * Lazy singleton with no synchronisation; callers are expected to use it from one thread, such
   * as the Swing thread.
   */
  public static AutomationCfgMgr getInstance()
  {
    if (m_this == null)
    {
      m_this = new AutomationCfgMgr();
    } 
    return m_this;
  }

  /**
   * Retrieves the cfg context
   * @return the current cfg context of the Automation Manager
   */
  public static String getContext()
  {
    return m_context;
  }

  /**
   * Retrieves the root folder nav object
   * @return the folder nav object for the root folder
   */
  public static AuFolderNavObject getRootNavObj()
  {
      return m_auRoot;
  }

  /**
   * Retrieves the content change listener for the mian dialog
   * @return the change listener for the mian dialog
   */
  public static ContentChangedListener getChangeListener()
  {
      return m_mainCfgDialog;
  }

  /**
   * Retrieves the parent window for this contribution.
   * If this method returns null, then retuest the app
   * basic UI handler from the client component mgr and
   * use the appWin from the BaseUI handler to parent your
   * dialogs.
   */
  public AuMainDialogWindow getParentWin( )
  {
    return m_mainCfgDialog;
  }
  
  /**
   * This method is for ones who need to set a parent window
   * for the Dynamic time configureation GUI.
   */
  public void setParentWindow(JFrame win)
  {
    m_parentWin = win;
  }
  
  /**
   * This is for other contribution classes to set Times configuration action
   */
  public void setTimesCfgAction(Action  timesAct)
  {
      m_timesAction = timesAct;
  }
  
  /**
   * This is for other contribution classes to retrieve Times configuration action
   */
  public Action getTimesCfgAction()
  {
      return m_timesAction;
  }

  /**
   * Allows other capability types to retrieve the capability
   * object reference from the capability manager
   * @param typeId the unique capability type to retrieve a
   * reference to.
   * @return the capability object reference if found, or null
   * is returned if no such capability type can be found.
   */
  public AuCapabilityIF getCapability(int typeId)
  {
    // The int id is autoboxed to an Integer key, matching the boxed keys that addCapability
    // stores.
    AuCapabilityIF cinf = (AuCapabilityIF)m_capabilityHtbl.get(typeId);
    m_trc.trace(8, "AutoCfgMgr::getCapability("+typeId+") returned = "
                +cinf);
    return cinf;
  }

  /**
   * Allows other capability types to retrieve a capability folder
   * object reference from the path.
   * @param path the path of the capability folder to retrieve a
   * reference to.
   * @return the capability folder reference if found, or null
   * is returned if no such folder can be found.
   */
  public AuFolderNavObject getCapabilityFolder(String path)
  {
    return (AuFolderNavObject)m_pathNoSet.get(path);
  }

  /**
   * Causes the specified worker to be run after the specified
   * delay.  All processaing is done from the Swing UI thread.
   */
  public void doDelayedTask( long delay, Runnable task )
  {
    // The worker starts itself in its constructor, so the returned reference need not be kept.
    DelayWorker dw = new DelayWorker( delay, task );
  }

  /**
   * Tells the automation manager about new compliance state.  
   */
  public void setComplianceState( boolean newState )
  {
    m_trc.trace(8, "AutoCfgMgr:: setComplianceState() newState = " +
                newState);
    
    // Pass this to the current tree selection
    AuBaseNavObject no = 
      (AuBaseNavObject)m_navSel.getSelectedNavObject();
    if (no != null)
      no.setComplianceState( newState );

    // also set the saved value for later
    m_compliant = newState;

    // also pass this to the main config dialog if currently shown
    if (m_mainCfgDialog != null)
      m_mainCfgDialog.setComplianceState( newState );
  }


  /** 
   * Tells the automation manager about new user permissions
   */
  public void setUserPermissions( boolean bView, boolean bModify )
  {
    m_trc.trace(8,"AutoCfgMgr::setUserPermissions() bView = " 
                + bView + ", " + "bModify = " + bModify );
    
    this.m_bView = bView;
    this.m_bModify = bModify;
    // Pass this to the current tree selection
    AuBaseNavObject no = 
      (AuBaseNavObject)m_navSel.getSelectedNavObject();
    if (no != null)
      no.setUserPermissions( bView, bModify );
    
    // also pass this to the main config dialog if currently shown
    if (m_mainCfgDialog != null)
    {
      m_mainCfgDialog.setUserPermissions( bView, bModify );
    }
  }

  /**
   * Adds a valid capability to the specified capability position
   * @param capType the capability type interface to add
   */
  public static void addCapability(AuCapabilityIF capType )
  throws InvalidContributionException
  {
    // The target folder must already be registered through addCapabilityFolder, keyed by its path.
    AuFolderNavObject auFolder =
      (AuFolderNavObject)m_pathNoSet.get(capType.getPath());
    if (auFolder == null)
    {
      m_trc.trace(8, "The folder '"+capType.getPath()+
                  "' does not exist!");
      throw new InvalidContributionException("The folder '"+capType.getPath()+
        "' does not exist!");
    }

    // Type ids must be unique; a second registration with the same id is rejected, never replaced.
    // The policy handler uses id 0.
    AuCapabilityIF cap = (AuCapabilityIF)m_capabilityHtbl.get(capType.getTypeId());
    if (cap != null)
    {
      m_trc.trace(8, "The capability ID "+capType.getTypeId()+" " + 
                  "already exist!" + "  Unable to add capability '" +
                  capType.getTypeName() + "'");
      throw new InvalidContributionException("The capability ID "+capType.getTypeId()+" already exist!");
    }
    m_capabilityHtbl.put(capType.getTypeId(), capType);
    m_trc.trace(8, "Adding capability("+capType.getTypeId()+"): '" + capType.getTypeName() +
                "' to folder '" + auFolder.getName() + "'");
    auFolder.addCapabilityType( capType );
  }

  /**
   * Adds a valid capability folder to the specified position
   * @param parentNO the parent folder of the new folder
   * @param capNO the folder navigation object to add to the tree
   * @param priority the position priority of the folder
   */
  public void addCapabilityFolder(AuFolderNavObject parentNO,
                                  AuFolderNavObject capNO,
                                  int            priority)
  throws Exception
  {
    // If addToNav throws, the path is not recorded, so capabilities for that folder cannot be
    // added later.
    m_navCont.addToNav(AutomationCfgMgr.getContext(), parentNO, capNO, false, priority);
    m_pathNoSet.put(capNO.getPath(), capNO);
  }


  public static AuFolderNavObject findNavObject( String path )
  {
    return null;
  }

  /**
   * Sets up the user interface and displays the configuration dialog
   */
  public void showAutomationDialog()
  {
    // Without view permission the dialog is never built or shown.
    if (!m_bView)
      return;
    
    m_trc.trace(8, "AutoCfgMgr:: bView = " + m_bView +
                ", bModify = " + m_bModify);
    
    m_auRoot.setUserPermissions(m_bView, m_bModify);

    // The dialog is created once and reused; later calls only show it again.
    if (m_mainCfgDialog == null)
    {
      // Create the main configuration UI
      BaseUI base = AutomationClientComponent.getBaseUI();
      m_mainCfgDialog = new AuMainDialogWindow(base.getAppWin(),
                                               m_navCont,
                                               m_navSel,m_auRoot,
                                               m_res, m_trc);
      m_mainCfgDialog.setUserPermissions(m_bView, m_bModify);
    }
    m_mainCfgDialog.setVisible(true);

    m_trc.trace(8, "Attempting to register " + 
                m_navObjs.size() + " nav objects");
    // Registration with the change listener runs on every call, not only the first, after the
    // dialog exists so the listener is not null.
    Enumeration noEnum = m_navObjs.elements();
    while (noEnum.hasMoreElements())
    {
      AuBaseNavObject no = (AuBaseNavObject)noEnum.nextElement();
      if (no == null)
        continue;
      m_trc.trace(8, "Registering " + no.getName() +
                  " nav object");
      no.regConfigFramework( getChangeListener() );
    }
    m_trc.trace(8, "Finished registering nav objects" );

    // The initial selections are posted only once. Policies is selected at 50 ms, then root at 100
    // ms, so the root ends up selected after the window has had time to become visible.
    if (m_firstTime)
    {
      m_firstTime = false;

    // post as a delayed task to give our
    // new config window a chance to be made visible prior to
    // the selection events occurring on the nav nodes!
    NavObjectSelectionEvent ne =
      new NavObjectSelectionEvent(m_auRoot, policyNO, getContext(), false);
    Runnable task = new ConfigSelectionPoster(m_navSel, ne);
    DelayWorker dw = new DelayWorker(50, task );

    ne = new NavObjectSelectionEvent(m_auRoot, m_auRoot,
                                     getContext(), false);
    task = new ConfigSelectionPoster(m_navSel, ne);
    dw = new DelayWorker(100, task );
    }
  }
  
  /** Little piece of work to safely allow posting of configuration selection events from
     the context of the swing thread */
  private class ConfigSelectionPoster implements Runnable
  {
    ConfigSelectionPoster( NavSelector navSel, NavObjectSelectionEvent ne )
    {
      this.navSel = navSel;
      this.ne = ne;
    }
    public void run()
    {
      navSel.fireNavObjectSelection(ne);
    }
    NavSelector navSel;
    NavObjectSelectionEvent ne;
  }
  
  /**
   * Daemon thread that sleeps, then hands the work to the Swing event queue. It does not keep the
   * JVM alive. An interrupted sleep is ignored, so the work then runs early.
   */
  private class DelayWorker extends Thread
  {
    public DelayWorker( long delay, Runnable work )
    {
      super("AutoCfgMgr DelayWorker");
      setDaemon(true);
      this.m_delay = delay;
      this.m_work = work;
      start();
    }
    public void run()
    {
      try
      {
        sleep( m_delay );
      }
      catch (Exception ex) {}
      try
      {
        SwingUtilities.invokeLater(m_work);
      }
      catch (Exception ex)
      {
        m_trc.stackTrace(8, "Exception in delay worker!", ex);
      }
    }
    long m_delay;
    Runnable m_work;
  }

  void cleanupMainDialog( )
  {
    policyNO.shutdown();
  }
  
  
  private static Tracer m_trc = null;
  private static AutomationCfgMgr m_this = null;

  private boolean m_compliant;  // refrences the compliance state of NI
  private boolean m_firstTime = true;

  // Internal data
  private Action m_timesAction = null;
  private JFrame m_parentWin = null;
  private JButton m_okBtn = null;
  private JButton m_applyBtn = null;
  private JButton m_cancelBtn = null;
  private JButton m_helpBtn = null;
  private JTree m_tree = null;
  private Vector m_navObjs = new Vector();
  private JDialog m_createDialog = null;

  // maps folder paths to the capability folder nav objects
  private static Hashtable m_pathNoSet = null;
  private static ConfigNavContainer m_navCont = null;
  private static StandardNavSelector m_navSel = null;
  private static AuMainDialogWindow m_mainCfgDialog = null;
  private static final String m_context = "AuCfgMgr";
  private static final String NI_LICENSING_ID = "GALSATIX_NI";

  private LicEnforcer m_licEnf;
  private static AuRootNavObject m_auRoot;
  private AuFolderNavObject m_no_alert = null;
  private AuFolderNavObject m_no_security = null;

  private AuFolderNavObject policyNO = null;

  private AuActionTableModel m_actionModel = null;


  private AuPoliciesTableModel m_policyModel = null;

  private DefaultMutableTreeNode m_curNode = null;
  // help file related variable 
  private HelpFileLoaderComponent m_help = null;

  // keeps track of all the registered capabilities by type id
  private static Hashtable m_capabilityHtbl = null;

  /** Resource handle */
  private Resource m_res =
      new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
  private boolean m_bView;  // refrences the view permission of Automation
  private boolean m_bModify;  // refrences the modify permission of Automation

  // call back class to deal with NIM compliance status change
  private class NiLicensingCallback implements ComplianceStateIF
  {
    /**
     * Compliance values are floats; the security subtree is removed only on a drop from above 0.02
     * to below 0.01. For example 1.0 to 0.0 removes it, while 0.015 to 0.0 does not.
     */
    public void majorChangeInCompliance( float oldC, final float newC )
    {
      m_trc.trace(8, "AutoCfgMgr: majorChangeInCompliance " + 
                  "oldC = " + oldC + ", newC = " + newC);
      // this is the condition for NI is unlicensed
      if ((m_no_security != null) && (newC < 0.01F) && (oldC > 0.02F))
      {
        // The folder is removed from the navigator, but the field stays set, and its path entries
        // stay in m_pathNoSet.
        m_navCont.removeFromNav(AutomationCfgMgr.getContext(), 
                                m_no_security, "NIM not licensed or not installed!");
      }

    }
  }  

  /**
   * 
   *  Class to encapsulate all UI and work required for a single capability registration
   *  type on the server. This class is asked to handle all UI and work required 
   *  specific to this capability type specified (in this case the Policy).  
   * 
   */
  private class AuPolicyCfgHandler implements AuCapabilityIF,
  AuCapabilityCfgHandlerIF
  {
    public AuPolicyCfgHandler( AuFolderNavObject navObj, Resource res, Tracer tracer )
    {
      m_trc = tracer;
      m_res = res;
      m_navObj = navObj;
    }
    public String getTypeName( )
    {
      return "Policy";
    }
    public int getTypeId( )
    {
      return 0; 
    }
    public String getPath()
    {
      return m_navObj.getPath();
    }
    public String getPropertiesText()
    {
      return null;
    }
    public boolean canInstantiate( )
    {
      return true;
    }
    public boolean isLicenseCompliant( boolean nagUser )
    {
      return m_compliant;
    }
    public String getCreateHelpContext( )
    {
       return "createPolicyHelp";
    }
    public String getContributorComponentName( )
    {
      return POLICY_MGR;
    }
    public AutoBaseConfiguration getNewConfigurationModelClass()
    {
      return new Automation();
    }
    public Container getCapContainerCfgGui(AutoBaseConfiguration model,
                                           boolean readOnly,
                                           ChangeListener chglistener)
    {
      // Policy configuration uses tab panels from getCapPanelCfgGui instead; this also drops any
      // pane built before.
      m_gui = null;
      return m_gui;
    }
    public Collection<ContributionConfigurationPanel> getCapPanelCfgGui(AutoBaseConfiguration model,
                                                                        boolean readOnly,
                                                                        AuCfgStateIF chglistener)
    {
      // Each call builds a new content pane that replaces the previous one, and the other handler
      // methods work on the most recent pane.
      m_gui = new AuPolicyCfgContentPane(
                                         model, chglistener, m_trc, readOnly, m_navObj);
      return m_gui.getTabPanels();
    }
    public JPanel getEventDetailsPanel(StorableObject so, boolean updateOnModelChange)
    throws InvalidModelObjectException
    {
      return null;
    }
    public void writeToModelComplete( )
    {
      return; // nothing
    }
    // These methods are provided to allow the capability manager to query capabilities
    // for the current GUI contents
    public String getHelpContext( )
    {
      // Returns an empty help context, not null, when no pane exists.
      if (m_gui == null) return "";
      return m_gui.getHelpContext(); // pass this along to the sub page
    }
    public void cancelChanges( )
    {
      m_trc.trace(8, "PolicyCfgIf:: cancelChanges entered");
      if (m_gui == null)
        return;
      m_gui.cancelChanges(); // pass this along to the sub page
    }
    public String isConfigurationValid()
    {
      m_trc.trace(8, "PolicyCfgIf:: validateCfg entered");
      // Without a pane, validation reports an error instead of passing.
      if (m_gui == null)
        return "Interal error: No GUI handler available!";
      return m_gui.isConfigurationValid();
    }
    public void writeToModelObject( )
    throws InvalidConfigurationException
    {
      m_trc.trace(8, "PolicyCfgIf:: writeToModelObject entered");
      if (m_gui == null)
        return;
      // The pane is cleared only when the write succeeds; if the sub-page throws, the pane is kept
      // so the user can correct the input.
      m_gui.writeToModelObject(); // sub-page may also throw
      m_gui = null;
    }
    public void setReadOnly( boolean isReadOnly )
    {
      if (m_gui == null)
        return;
      m_gui.setReadOnly(isReadOnly); // pass this along to the sub page
    }
    public void setCurrentUser(String user)
    {
      if (m_gui == null)
        return;
      m_gui.setCurrentUser(user);
    }
    // internal data
    private AuPolicyCfgContentPane m_gui = null; // this is embedded
    private Tracer m_trc;
    private Resource m_res;
    private AuFolderNavObject m_navObj;
    private static final String POLICY_MGR = "Policy Mgr";
  }

}
