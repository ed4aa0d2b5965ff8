package com.hp.nis.autoupdate.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.framework.ComponentInfo;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.autoupdate.common.AutoUpdatePayload;
import com.hp.nis.autoupdate.common.Log;
import com.hp.nis.autoupdate.server.AutoUpdateServerIF;
import com.hp.nis.cfgui.ConfigUIContributor;
import com.hp.nis.cfgui.ConfigUIRegistry;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.LicEnforcer;
import com.hp.nis.model.Automation;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.BaseUI;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerNotifier;
import com.hp.phluid.Resource;
import com.hp.phluid.StandardUIComponent;
import com.hp.phluid.base.StandardNavSelector;

import java.io.File;
import java.util.ArrayList;

/**
 * Client half of automatic update: looks up the remote server interface, listens for server update
 * events, and adds the configuration and history pages to the configuration tree. Most state is
 * static, so the last constructed instance and the last initialize call win.
 */
public class AutoUpdateClientComponent extends StandardUIComponent implements ConfigUIContributor
{
  public final static String NAME = "AutomaticUpdateClientComponent";
    
  // Log category
  private final static String AUTOUPDATECLIENT = "AutomaticUpdate";
  private final static String PROPKEY="AutomaticUpdate.Client";
  /**The name of the tracer that this class uses.*/
  private final static String TRACERNAME = AutoUpdateClientComponent.AUTOUPDATECLIENT;

  private static Tracer s_tracer = null;
	
  private static AutoUpdateServerIF s_serverInterface = null;
  private static ComponentMgr s_manager;
  private static AutoUpdateClientComponent s_cliRef;
  /**
   * Stays 0 until initialize has run, so getClientId returns 0 when called earlier.
   */
  private static long s_clientId = 0;
 	//
  // Reference to PHL baseUI object that handles registration of menu choices to
  // specific UI components
  //
  public static BaseUI s_base;
  public static Log log;
  private static HelpFileLoaderComponent m_help = null;

  /** The Resource object we use to retrieve localized strings. */
  public static final Resource s_resource = 
    new Resource("com.hp.nis.autoupdate.resource.autoupdateclient");
  
  private boolean m_bCompliant = true;

  private BaseUI m_base;

  //
  // The nav container into which we deposit our contributions and our
  // remembered NavObject.
  //
  private NavContainer m_navContainer = null;


  //
  // Our link to the standard selector supplied by the BaseUI object.
  //
  private StandardNavSelector m_selector = null;

  //License Enforcer instance
  public static LicEnforcer s_licEnforcer = null;


  private Automation m_automation;

    /** Constructor - derived from StandardUIComponent */
  public AutoUpdateClientComponent() {
      super();
      // Keeps the most recent instance for getCompRef; the config page reaches the application
      // window through it.
      s_cliRef = this;
  }
  

  /** Returns the tracer used by the automatic update client. */
  public static Tracer getTracer() {
     return s_tracer;
  }

  public static long getClientId()
  {
    return s_clientId;
  }

  public String getName()
  {
    return NAME;
  }

  /**
   * Returns the contribution of ConfigNavObjects for the configuration tree.
   * This method is a callback method defined in
   * ConfigUIContributor.
   */
  private AutoUpdateConfigNavObject m_confNavObject;
  public ArrayList regConfigUI()
  {
    ArrayList lst = new ArrayList();
    // The config page is kept so disableCheckNowButton can reach it later. Each call replaces it,
    // so only the newest page is affected.
    m_confNavObject = new AutoUpdateConfigNavObject(m_automation);
    lst.add(m_confNavObject);
    lst.add(new AutoUpdateHistoryNavObject());

    return lst;
  }

  public static String getPatchInfo()
  {
    String info = "";
    try {
        // Throws if called before initialize or when no server interface was found; the catch then
        // leaves info as the empty string.
        info = s_serverInterface.getPatchInfo();
    }
    catch(Exception ex) {
        AutoUpdateClientComponent.log.stackTrace("getPatchInfo",ex);
    }
     return info;
  }

  /**
   * Read when the config page builds its tabs, so setting it before the page is shown greys out
   * the check button on every later build.
   */
  public static boolean s_disableCheckNow = false;

  public void disableCheckNowButton() {
    // Does nothing until regConfigUI has created the config page.
    if (m_confNavObject != null )
      m_confNavObject.disableCheckNow();
  }

  /**
   * This method initializes the automatic update client component.
   *
   * @param ci object containing this objects framework ComponentInfo
   * @param cm handle to the framework ComponentMgrs to support locating
   * interfaces.
   */
  public void initialize(ComponentInfo ci, ComponentMgr cm)
  {
    super.initialize(ci, cm);

    com.hp.jcore.logger.LocalLoggerService lls = com.hp.jcore.logger.LocalLoggerService.getLocalLoggerService(cm);
    if (lls != null) {
      //
      // Initialize tracer instance
      //
      s_tracer = lls.getTracer(AutoUpdateClientComponent.TRACERNAME,AutoUpdateClientComponent.PROPKEY, AutoUpdateClientComponent.AUTOUPDATECLIENT);
      // Log is pointed at the tracer only when the logging service exists; without it, log stays
      // unset and callers of log.stackTrace would fail.
      log = Log.s_this;
      Log.s_trace = s_tracer;
      //
      // Hey, I'm alive!
      //
      Log.debug("AutoUpdate Client: initialize()");
      try {
	    Log.debug("ip is:"+JCoreFramework.getLocalHost().getHostAddress());
	
      }
      catch(Exception ex) {
	Log.stackTrace("getlocalhost", ex);
      }
    }

    else
        System.err.println("AutoUpdate Client:  Unable to get local logging service!");

    // The cast assumes this component always runs under a client-side manager; any other manager
    // throws ClassCastException here.
    s_clientId = ((ClientComponentMgr)cm).getClientID();
    s_manager = cm;
    //Remote interface object
    s_serverInterface = (AutoUpdateServerIF)s_manager.getServerInterface("AutomaticUpdateServerComponent");

    if (s_serverInterface != null) {
      Log.debug("got the server Interface");
    } else {
      Log.debug("Could not get remote AutoUpdateServer interface!");
    }



    // Not null-checked, so addServerListener below throws if the event server is missing.
    m_evSvr = (LocalEventServer) s_manager.getInterface("CLIENT_EVENT_SERVER");



     //
    // Grab handle to component to support future use of it.
    //
    ClientComponentMgr ccm = (ClientComponentMgr) getComponentMgr();
  
      // Must be set before regConfigUI, because the config page reads its action and trigger
      // instances while being built.
      m_automation=
	  Automation.getAutomationByName("AutomaticUpdateServerComponent");


     // Listen for automatic update events from the server
     m_listener = new EvtListener();
     m_evSvr.addServerListener(AutoUpdatePayload.CAT, 
			       m_listener);

  }

  //
    // The current BaseUI object with which we have registered.
    //
    public BaseUI getBase() {
	return m_base;
    }


  //
  // 2nd step in PHL ui discovery/assimilation
  //
  public void registerUI(BaseUI base) {
    //
    // Safe to start chatting now -- record what we know and pick up a
    // handle to our TreeComponent.
    //

    Log.debug("registerUI()");
    m_base = base;
    s_base=base;
    m_navContainer = base.getNavContainer();

    //
    // Grab attachment point for reports, udt, and configs trees
    //
    m_selector = (StandardNavSelector) base.getNavSelector();
    
    //
    // Attach ourselves to the TreeComponent config tree as a contributor.
    //
    ConfigUIRegistry cr = TreeComponent.getConfigUIComponentInterface();

    if (cr == null) {
      Log.error("AutoUpdateClientComponent::initialize() Warning: could not get interface for " +
		   "configRegistry. Functionality will be limited.");
    } else {
      //
      // Let the cr know that we're going to be making contributions to it.
      //
      Log.debug("Adding config UI contributor");
      cr.regConfigUIContributor(this);
    }
  }


 public void registerNavContainerListeners(NavContainerNotifier ncn) {
      // nothing for now.
 }
 
  /**
   * Returns a reference to the ComponentMgr interface implemented by this
   * component.
   *
   */
  public static ComponentMgr getCompMgr()
  {
    return s_manager;
  }

  /**
   * Provides the ability for external objects to access the remote configuration
   * manager.
   *
   * @return AutoUpdateServerIF reference to the remote configuration manager
   */
  public static AutoUpdateServerIF getRemCfgMgr()
  {
    return s_serverInterface;
  }

  public static AutoUpdateClientComponent getCompRef()
  {
    return s_cliRef;
  }


  private LocalEventServer m_evSvr = null;

  private EvtListener m_listener;

  private class EvtListener extends LocalEventListener {
      public void processEvent(SEvent e) {
	  String msg = null;
	  // download complete, server shutdown initiated
	  if (e.getID() == AutoUpdatePayload.CLIENT_SHUTDOWN_REQUIRED) {
	      msg = "GalsaTix Manager updates available.\r\n"+
		  "GalsaTix Manager server needs to be shutdown to apply updates.\r\n"+
		  "Please close the GalsaTix Manager client application.\r\n"+
		  "The server will be shutdown in 10 minutes.";

	  // download complete, update applied
	  } else if (e.getID() == AutoUpdatePayload.CLIENT_RESTART_REQUIRED) {
	      msg = "GalsaTix Manager has been updated.\r\n"+
		  "You must restart the PCM client for the changes to take effect.\r\n"+
		  "Do you want to restart now?";
	      Object[] options = { "Yes","No"};
	      
	      // Runs on the event thread and needs registerUI to have set m_base before an event
	      // arrives.
	      int ret = javax.swing.JOptionPane.showOptionDialog(AutoUpdateClientComponent.this.m_base.getAppWin(),
								 msg,
								 "GalsaTix Manager Automatic Updates",
								 javax.swing.JOptionPane.DEFAULT_OPTION,
								 javax.swing.JOptionPane.WARNING_MESSAGE,
								 null,
								 options,
								 options[0]);
	      // Index 0 is the "Yes" option. Closing the dialog returns -1 and counts as No.
	      if (ret == javax.swing.JOptionPane.YES_OPTION) {
		  //Yes
		  Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownThread()));
		  TreeComponent.getAppController().appExitRequest();
	      }
	      // Clears the text so the generic message dialog below is not shown a second time.
	      msg = null;
	      
	  // server shutdown initiated
	  } else if (e.getID() == AutoUpdatePayload.AUTOUPDATE_CLIENT_WILL_BE_SHUTDOWN) {
	      msg = "GalsaTix Manager server shutdown initiated."+
		  "Please close client application.";
	  }

	  if (msg != null)
	      javax.swing.JOptionPane.showMessageDialog(AutoUpdateClientComponent.this.m_base.getAppWin(),
							msg,
							"GalsaTix Manager Automatic Updates",
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
      }
  }

  private class ShutdownThread implements Runnable {
      public ShutdownThread() {
      }
      public void run() {
	  launchClient();
      }
      private String buildCommand() {

	  String cmd = null;
          // Relative to the working directory; a bundled JRE takes precedence over whatever javaw
          // is on the PATH.
          File jre = new File("../jre/bin");
          if (jre.exists()) {
              cmd = "../jre/bin/javaw";
          } else {
              cmd = "javaw";
          }

          return cmd;
      }

      private void launchClient() {
          String cmd = buildCommand();

          // The classpath uses ';' separators and the launcher is javaw, so this command line only
          // works on Windows.
          cmd += " -Dsun.java2d.ddoffscreen=false -Xms128m -Xmx512m -cp \".;lib/jcore.jar;lib/riptide.jar;lib/phluid.jar\" com.hp.nis.riptide.Riptide " 
	      + " -v -err -out";

	  Runtime rt = Runtime.getRuntime();
	      
	  log.debug("cmd:"+cmd);
	  log.debug(new java.io.File(".").getAbsolutePath()); 
          try {
         
             // Relative paths in the command resolve against ../client, but the JRE check above
             // resolved against the current directory.
             rt.exec(cmd, null, new File("../client"));
           
		      
          } catch (Exception e) {
              e.printStackTrace();
          }

      }
  }

}
