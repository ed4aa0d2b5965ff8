/*
 * Configuration navigation entry for SMTP profiles. The constructor takes the local event server
 * from the component manager and registers a listener for SMTPProfilePanel.CATEGORY, and shutdown
 * removes it. The first call to getBaseViewPanelTabs creates the SMTPProfilePanel and starts a
 * thread that fills it from the event manager server. Later calls reuse that panel inside a new
 * bordered wrapper. commitChanges posts every profile to the server, and each matching local event
 * fires a content change.
 */
package com.hp.nis.evtbrowser;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ComponentMgr;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.phluid.Config;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

public class SMTPProfileNavObject extends ConfigNavObject
{
  private static final String CONFIG_HELP_ID = "evtb_smtpPreferences";
  /**
   * Set to false after the first tab request, so the panel and its fill thread are created only
   * once.
   */
  private boolean m_firstTime = true;
  private SMTPProfilePanel m_configPanel;
  private LocalEventServer m_svr;
  private EventListener m_listener = new EventListener();
  
  public SMTPProfileNavObject(ComponentMgr mgr)
  {
    super(null);
    m_svr = (LocalEventServer)mgr.getInterface("CLIENT_EVENT_SERVER");
    m_svr.addListener(SMTPProfilePanel.CATEGORY, m_listener);
  }

  public String getHelpContext()
  {
    return CONFIG_HELP_ID;
  }
  
  @Override
  public void shutdown()
  {
    m_svr.removeListener(SMTPProfilePanel.CATEGORY, m_listener);
    
  }
  
  public void commitChanges() 
  {
    // m_configPanel is assigned only in getBaseViewPanelTabs, so that method must have run before
    // commitChanges is called.
    Vector v = new Vector<>(m_configPanel.getAllProfiles());
    // The profiles travel as the data of an SEvent addressed to "EventMgrServer".
    m_svr.postServerEvent(new SEvent ("EventMgrServer", 64L, v));
  }

  public String getParentName()
  {
    return EventBrowserComponent.res.getString("parent_configui_name");
  }
  
  public String getName()
  {
    return EventBrowserComponent.res.getString("smtp_profile_configui_name");
  }

  public String getTitle()
  {
    // The two resource strings are joined with no separator.
    return getParentName() + getName();
  }

  protected Vector getBaseViewPanelTabs(NavSelector navSelector,
                                        ProgressIndicator progressIndicator,
                                        String lastPanelTitle, Config lastConfig,
                                        Resource resource)
  {
    Vector panels = new Vector<ViewPanelTab>(1);
    if(m_firstTime)
    {
      m_configPanel = new SMTPProfilePanel(true, getCfgIF().getConfigDialog(), m_svr);
      FillSMTPPanelThread fillThread = new FillSMTPPanelThread(EventBrowserComponent.getEventMgrServerIF(), m_configPanel);
      fillThread.start();
      m_firstTime = false;
    }
    JPanel p = new JPanel (new BorderLayout());
    p.setBorder(Borders.DIALOG_BORDER );
    p.add(m_configPanel, BorderLayout.CENTER);

    ViewPanelTab tab = new ViewPanelTab(p, getName());
    panels.add(tab);
    
    return panels;
  }
  
  private class EventListener extends LocalEventListener
  {
    public EventListener()
    {
      // The listener subscribes to both the added and the deleted event kinds. processEvent
      // handles them the same way, so any matching event fires a content change.
      super(SMTPProfilePanel.CONTENT_ADDED_EVENT | SMTPProfilePanel.CONTENT_DELETED_EVENT);
    }
    
    public void processEvent(SEvent s)
    {
      fireContentChangeEvent();
    }
    
  }
}
