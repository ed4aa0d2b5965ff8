/*
 * Lazily created singleton that collects tab contributors per agent type and owns the one agent
 * manager main dialog. Components register contributors through addTabContributor. The first
 * showAgentMgrDialog call builds the dialog from the fixed PCM and IDM type list and the
 * contributor map. Later calls reuse that dialog, re-sizing it and selecting the first agent in
 * each tab before showing it.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Resource;

import java.util.HashMap;
import java.util.Vector;

public class AgentMgrContribMgr implements AgentMgrContributorIF {

  /**
   * Takes its tracer from AgentMgrClientComponent, so that component's tracer or manager must
   * already be set when this is first built.
   */
  private AgentMgrContribMgr() {
    m_trc = AgentMgrClientComponent.getTracer();
    
    m_resource = new Resource("com.hp.nis.agentmgr.client.resource.AgentMgrMainDialog");
    
    // The supported agent types are fixed
    m_agentTypes = new Vector<String>();
    m_agentTypes.add("PCM");
    m_agentTypes.add("IDM");
    
    m_contributorsMap = new HashMap<String, Vector<AgentTabContributorIF>>();
  }
  
  /**
   * Creates the instance on the first call and returns that same instance afterwards.
   */
  public static AgentMgrContribMgr getInstance() {
    if (m_this == null)
      m_this = new AgentMgrContribMgr();
    return m_this;
  }
  
  public AgentMgrMainDialogWindow getParentWin() {
    return m_mainCfgDialog;
  }

  public void showAgentMgrDialog() {
    
    m_trc.trace(8, "[AgentMgrContribMgr::showAgentMgrDialog] Showing Agent Manager dialog window");
    
    if (m_mainCfgDialog == null) {
      BaseUI base = AgentMgrClientComponent.getBaseUI();
      m_mainCfgDialog = new AgentMgrMainDialogWindow(base.getAppWin(), m_agentTypes, m_contributorsMap, m_resource, m_trc, true);
    }
    
    // Size and place the dialog and select the first agent in each tab
    m_mainCfgDialog.setSizeAndLocation();
    m_mainCfgDialog.selectFirstAgentsInTabs();
    // display the dialog
    m_mainCfgDialog.setVisible(true);
  }
  
  //============================================================================================================
  // Implementation of the AgentMgrContributorIF interface

  @Override
  public void addTabContributor(AgentTabContributorIF atc, String agentType) {
    
    // Add the contributor to the map under the appropriate agent type  
    // Create that Vector if it does not exist
    if (!m_contributorsMap.containsKey(agentType)) {
      // The first contributor for a type creates its list; later ones are appended in call order
      // with no duplicate check.
      Vector<AgentTabContributorIF> contributors = new Vector<AgentTabContributorIF>();
      contributors.add(atc);
      m_contributorsMap.put(agentType, contributors);
      m_trc.trace(7, "[AgentMgrContribMgr::addTabContributor] Created contributors repository for " + agentType);
    }
    else {
      Vector<AgentTabContributorIF> contributors = m_contributorsMap.get(agentType);
	  contributors.add(atc);
    }
    m_trc.trace(7, "[AgentMgrContribMgr::addTabContributor] Added new contributor " + atc.getTitle() + " to agent type " + agentType);
  }  
  
  //============================================================================================================
  // Instance variables
  
  private static AgentMgrContribMgr m_this = null;
  
  /**
   * Null until the first showAgentMgrDialog call, then kept and reused;
   * AgentMgrClientComponent.updateGUI checks it for null.
   */
  private AgentMgrMainDialogWindow m_mainCfgDialog = null;
  
  private Tracer m_trc = null;
  private Resource m_resource;
  
  private Vector<String> m_agentTypes = null;
  private HashMap<String, Vector<AgentTabContributorIF>> m_contributorsMap = null;

}
