package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.AgentSettings;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog to handle replacing one agent
 * with another.
 *
 */
public class ReplaceAgentDialog extends BaseDialog<Object, Object>
{      
  private static final long serialVersionUID = 1L;

  public ReplaceAgentDialog(Frame parent,
          Vector<Agent> agents,
          Agent replacedAgent)
  {
    // Modal dialog over the parent frame; the header panel is added to NORTH only after init() has
    // built the rest of the content.
    super(parent, res.getString("rootTitle"), 4, true);
    m_parent = parent;
    m_agents = agents;
    m_replacedAgent = replacedAgent;

    GalsaTixHeaderPanel php = new GalsaTixHeaderPanel(res.getString("rootTitle"),
            null /*no sub-title*/, null /* no icon */);
    init();
    getContentPane().add(php, BorderLayout.NORTH);
    // Looked up once here; every replace request in doInitialOKGUIWork goes through this remote
    // interface.
    m_agentMgrRemIF = AgentMgrClientComponent.getRemAgentMgrIf();
  }
  
  /**
   * {@inheritDoc}
   */
  protected JComponent getDialogContentPanel()
  {
    // The candidate list is filtered when the panel is built, so agents whose state changes while
    // the dialog is open are not re-checked.
    m_replaceAgentPanel = new ReplaceAgentPanel(m_agents);

    // disable ok button since nothing selected yet
    JButton okBtn = getOkBtn();
    okBtn.setEnabled(false);

    AgentComboBox agentCombo = m_replaceAgentPanel.getAgentsField();
    // The listener is attached before the pre-selection below so that selecting index 0 fires it
    // and enables OK.
    AgentSelectionListener agentListener = new AgentSelectionListener(agentCombo, okBtn);
    agentCombo.addActionListener(agentListener);

    // pre-select first agent in list if there are any
    if (agentCombo.getItemCount() > 0)
    {
      agentCombo.setSelectedIndex(0);
    }

    return m_replaceAgentPanel;
  }

  /**
   * {@inheritDoc}
   */
  protected void doInitialOKGUIWork()
  {
    // Starts as the failure message; it is replaced only when the server reports success, so a
    // false return and a RemoteException both end up showing this text.
    String msg = res.getString("failure_msg") + m_replacedAgent.getName();
    int msgType = JOptionPane.ERROR_MESSAGE;

    // first make sure user realizes what he is doing
    AgentComboBox agentField = m_replaceAgentPanel.getAgentsField();
    // OK is enabled only while an item is selected, so this is expected to be non-null here.
    Agent agent = (Agent)agentField.getSelectedItem();
    
    Object[] agentType = new Object[1];
    agentType[0] = agent.getType();
    // The agent type is passed as the single format argument of the warning text.
    String warningMsg = res.getString("warning_msg", agentType, Locale.getDefault());
    int chk = JOptionPane.showConfirmDialog(m_parent,
            warningMsg + agent.getName(),
            res.getString("rootTitle"),
            JOptionPane.YES_NO_OPTION);
    // With YES_NO_OPTION, OK_OPTION has the same value as YES_OPTION, so this branch runs on
    // "Yes"; "No" or closing the confirm box does nothing and leaves the dialog open.
    if (chk == JOptionPane.OK_OPTION)
    {
      try
      {
        // ask the server to perform the replacement
        if (m_agentMgrRemIF.replaceAgent(m_replacedAgent.getAddress(), agent.getAddress()))
        {
          msg = res.getString("success_msg") + m_replacedAgent.getName();
          msgType = JOptionPane.INFORMATION_MESSAGE;
          // Read in okBtnWorkCompleted; only a successful replacement closes the dialog, so the
          // user can pick another agent after a failure.
          m_okToClose = true;
        }
        else
        {
          m_okToClose = false;
        }      
      }
      catch(RemoteException re)
      {      
        m_okToClose = false;
        // The tracer is fetched lazily, only when the first remote error needs logging.
        if(m_tracer == null)
          m_tracer = AgentMgrClientComponent.getTracer();
        m_tracer.stackTrace(
            3,
            res.getString("rmi_error_msg") + " [" + m_replacedAgent.getAddress() + "] "+m_replacedAgent.getName(),
            re);
      }
      
      // Shown on every confirmed attempt: success, server refusal or remote error.
      JOptionPane.showMessageDialog(m_parent, msg, res.getString("rootTitle"), msgType);
    }
  }

  /**
   * {@inheritDoc}
   */
  protected Object doOKBtnBackgroundWork()
  {
    // we do all work, relating to Dialog, in the doInitialOkGUIWork method instead
    // so that should anything go wrong we can always post a message on the GUI thread. 
    return null;
  }

  /**
   * {@inheritDoc}
   */
  protected void okBtnWorkCompleted(Object data)
  {
    super.okBtnWorkCompleted(data);

    // On failure the dialog stays open so the user can retry or cancel.
    if (m_okToClose)
    {
      // nothing more to do
      close();
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void cancelBtnWorkCompleted(Object data)
  {
    super.cancelBtnWorkCompleted(data);
    close();
  }

  /**
   * Displays the help system to the user
   */
  private void showHelp()
  {
    String helpId = getHelpContextID();
    HelpFileLoaderComponent.showContext(helpId, AgentMgrClientComponent.getBaseUI().getAppWin());
  }

  /**
   * gets the help context ID for this window
   */
  private String getHelpContextID()
  {
    return res.getString("help_id");
  }

  /**
   * {@inheritDoc}
   */
  protected void doInitialHelpGUIWork()
  {
    super.doInitialHelpGUIWork();
    showHelp();
  }

  /** Enables the ok button only while an agent is selected */
  private class AgentSelectionListener implements ActionListener
  {
    /** current combo box */
    private AgentComboBox m_agentCombo = null;
    
    /** ok button for this dialog */
    private JButton m_btn = null;
    
    public AgentSelectionListener(AgentComboBox agentCombo, JButton button)
    {
      m_agentCombo = agentCombo;
      m_btn = button;
    }

    public void actionPerformed(ActionEvent e)
    {
      setOkButtonState(m_agentCombo, m_btn);
    }

    private void setOkButtonState(AgentComboBox agentCombo, JButton btn)
    {
      // if nothing selected then disable ok else enable ok
      btn.setEnabled(agentCombo.getSelectedItem() != null);
    }

  };


  /**
   * Internal panel shown in dialog.   Contains a title label and a
   * combo box of the agents that may replace the current one.
   */
  private class ReplaceAgentPanel extends JPanel
  {
    private static final long serialVersionUID = 1L;
    public ReplaceAgentPanel(Vector<Agent> agents)
    {
      setLayout(new GridLayout(2, 1));
      
      // comboBox to replace Agent
      m_agentsComboBox = new AgentComboBox();
      for (Agent agent : agents)
      {
        // Make sure new agent is not the current one
        if (agent.getAddress() != m_replacedAgent.getAddress())
        {
          // make sure agent is managed
          if (agent.getConnectionStatus() == 0)
          {
            // make sure we aren't local agent
            if (!agent.getIsLocalAgent())
            {
              // need to get agent settings for the agent and make sure it has never been in
              // active state if we are going to assign it to replace another one
              PropertyDB configData = AgentMgrUtil.getPreferencesDBPayload(agent.getAddress());
              AgentSettings agentSettings = new AgentSettings();
              agentSettings.load(configData);
              if (!agentSettings.getAgentBeenActive())
              {
                // OK to add this one
                m_agentsComboBox.addAgent(agent);
              }
            }
          }
        }
      }
      
      // comboBox title
      m_comboTitle = new JLabel(res.getString("combo_title"));
      add(m_comboTitle);
      add(m_agentsComboBox);
      
      setBorder(Borders.DIALOG_BORDER);
    }
    
    public AgentComboBox getAgentsField()
    {
      return m_agentsComboBox;
    }

    private JLabel m_comboTitle = null;
    private AgentComboBox m_agentsComboBox = null;
  }

  private ReplaceAgentPanel m_replaceAgentPanel = null;
  private AgentMgrServerIF m_agentMgrRemIF = null;
  private Vector<Agent> m_agents = null;
  private Agent m_replacedAgent;
  private Tracer m_tracer = null;
  private Frame m_parent = null;
  private boolean m_okToClose = false;
  
  /** Resource for language translation */
  private static final Resource res = new Resource("com.hp.nis.agentmgr.client.resource.ReplaceAgentDialog");
}
