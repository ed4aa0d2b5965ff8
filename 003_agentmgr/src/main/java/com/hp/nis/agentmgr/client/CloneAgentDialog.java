/*
 * Shows a dialog that creates a new agent as a copy of an existing one, under a new name, IP
 * address and description. The OK button stays disabled until both the name and IP fields hold
 * non-blank text, which NameIpFieldListener keeps current. On OK, doInitialOKGUIWork validates the
 * input and, if it passes, sends the values in a PropertyDB to the remote agent manager's
 * cloneAgent. Every failed check or remote error clears m_okToClose and shows a message, and
 * okBtnWorkCompleted closes the dialog only while m_okToClose is still true, so the user can
 * correct the input.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.agentmgr.common.AgentMgrUtil;
import com.hp.nis.agentmgr.common.AgentNotFoundException;
import com.hp.nis.agentmgr.common.NoAgentAddressAvailableException;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

public class CloneAgentDialog extends BaseDialog<Object, Object>
{

	private static final long	serialVersionUID	= 1L;

	public CloneAgentDialog(Frame parent, Agent agent)
	{
		super(parent, res.getString("rootTitle"), 4, true);

		m_agent = agent;

		m_tracer = AgentMgrClientComponent.getTracer();

		GalsaTixHeaderPanel php = new GalsaTixHeaderPanel(res.getString("rootTitle"), null, null);

		init();

		getContentPane().add(php, BorderLayout.NORTH);

		// Looked up once; every clone request from this dialog goes through it.
		m_agentMgrRemIF = AgentMgrClientComponent.getRemAgentMgrIf();
	}

	protected JComponent getDialogContentPanel()
	{
		m_clonePanel = new CloneAgentPanel();

		JButton okBtn = getOkBtn();
		// Starts disabled; the listener built below sets the real state from the current field
		// text.
		okBtn.setEnabled(false);
		JTextField nameField = m_clonePanel.getNameField();
		JTextField ipField = m_clonePanel.getIpAddressField();
		NameIpFieldListener nifl = new NameIpFieldListener(nameField, ipField, okBtn);
		nameField.addKeyListener(nifl);
		ipField.addKeyListener(nifl);

		return m_clonePanel;
	}

	protected void doInitialOKGUIWork()
	{
		// Reset on each press so that an earlier failure does not keep the dialog open.
		m_okToClose = true;
		String name = m_clonePanel.getNameField().getText();
		String ip = m_clonePanel.getIpAddressField().getText();
		// Checks run in this order: name syntax, duplicate name, IP syntax, duplicate IP, then
		// description; the first failure returns.
		if (name.trim().length() > 0 && ip.trim().length() > 0)
		{
			// Check if agent name contains invalid character.
			Pattern pattern = Pattern.compile("^[\\w-]+$", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(name);
			// Only word characters and hyphens pass, so web-01 is accepted while web 01 or web.01
			// is rejected; the duplicate-name lookup below ignores case, so Agent1 clashes with an
			// existing agent1.
			if (!matcher.matches())
			{
				m_okToClose = false;		// to keep the dialog open
				JOptionPane.showMessageDialog(this, res.getString("invalidname"), res.getString("rootTitle"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Check if agent name is duplicate
			if (Agent.getAgentByNameIgnoreCase(name) != null)
			{
				m_okToClose = false;		// to keep the dialog open
				JOptionPane.showMessageDialog(this, res.getString("duplicatedname"), res.getString("rootTitle"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Check if agent ip address is valid
			if(!ip.toLowerCase().equals("localhost"))
			{
				String ipValidationMsg = null;
	
				// A non-null result is the message to show; null means the address passed.
				ipValidationMsg = AgentMgrUtil.validateIPAddress( ip);

				if ( null != ipValidationMsg )
				{
					m_okToClose = false; // to keep the dialog open
	
					JOptionPane.showMessageDialog( this,
												   ipValidationMsg,
												   res.getString( "rootTitle"),
												   JOptionPane.ERROR_MESSAGE
					);
	
					return;
				}
			}
			
			// Check if the agent ip address duplicates with another agent's
			Object[] arguments = { ip, null };
			// arguments fills the message placeholders: index 0 is the IP, and index 1 becomes the
			// name of the agent already using it.
			String ipServer = AgentMgrClientComponent.getServerIpAddress();
			// A non-null return is the name of the agent that already has this address for the
			// source agent's item type.
			String agentName = AgentMgrUtil.validateDuplicatedIpAddress( ip, -1L, m_agent.getItype(), ipServer);
			if (  agentName != null )
			{
				m_okToClose = false;
				arguments[1] = agentName;
				// A different message is used when AgentMgrUtil reports the address as local to
				// the server address.
				if ( AgentMgrUtil.isLocalAgentIpAddress(ip, ipServer))
				{
					JOptionPane.showMessageDialog(
							this, 
							res.getString( "duplicatedlocalipmsg", arguments, this.getLocale()),
							res.getString("rootTitle"),
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(
							this,
							res.getString( "duplicatedipmsg", arguments, this.getLocale()),
							res.getString("rootTitle"),
							JOptionPane.ERROR_MESSAGE);
				}
				
				return;
			}
			try
			{
				String desc = m_clonePanel.getDescField().getText();
				
				// Descriptions over 1024 characters are cut to their first 1023, so a
				// 1500-character text keeps 1023, while one of exactly 1024 is kept whole.
				if (desc.length() > 1024)
					desc = desc.substring(0,1023);
				
				// Any backslash in the description rejects it.
				if(desc.trim().length() > 0 && desc.indexOf('\\') != -1)
				{
					m_okToClose = false;
					JOptionPane.showMessageDialog(this, res.getString( "invalidDesc"), res.getString("rootTitle"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Only address, name and description go into the property set sent with the source
				// agent's address.
				PropertyDB agentDB = new PropertyDB("AgentPDB");
				agentDB.setString(null, "ip_address", ip);
				agentDB.setString(null, "Name", name);
				agentDB.setString(null, "Description", desc);
				m_agentMgrRemIF.cloneAgent(m_agent.getAddress(), agentDB, true);
			} catch(RemoteException re)
			{
				// Each remote failure keeps the dialog open, shows a message with the entered name
				// and logs the stack trace.
				m_okToClose = false;
				JOptionPane.showMessageDialog(
						this, 
						res.getString("rmi_error_msg") + ":\n" + name,
						res.getString("rootTitle"),
						JOptionPane.ERROR_MESSAGE);
				m_tracer.stackTrace(3, res.getString("rmi_error_msg") + ": " + name, re);
			} catch(AgentNotFoundException anfe)
			{
				m_okToClose = false;
				JOptionPane.showMessageDialog(
						this, 
						res.getString("no_agent_found_msg") + ":\n" + name,
						res.getString("rootTitle"),
						JOptionPane.ERROR_MESSAGE);
				m_tracer.stackTrace(3, res.getString("no_agent_found_msg") + ": " + name, anfe);
			} catch (NoAgentAddressAvailableException naaae)
			{
				m_okToClose = false;
				JOptionPane.showMessageDialog(
						this, 
						res.getString("no_agent_address_msg") + ":\n" + name,
						res.getString("rootTitle"),
						JOptionPane.ERROR_MESSAGE);
				m_tracer.stackTrace(3, res.getString("no_agent_address_msg") + ": " + name, naaae);
			}
		} else
		{
			// Reached when either field is blank after trimming.
			m_okToClose = false;
			JOptionPane.showMessageDialog(this, res.getString("nameipblank"), res.getString("rootTitle"), JOptionPane.ERROR_MESSAGE);
		}
	}

	protected Object doOKBtnBackgroundWork()
	{
		// All the work happens in doInitialOKGUIWork, so nothing is left to do here.
		return null;
	}

	protected void okBtnWorkCompleted(Object data)
	{
		super.okBtnWorkCompleted(data);
		// False after any failed check, leaving the dialog open for correction.
		if (m_okToClose)
		{
			close();
		}
	}

	protected void cancelBtnWorkCompleted(Object data)
	{
		super.cancelBtnWorkCompleted(data);
		close();
	}

	protected void doInitialHelpGUIWork()
	{
		super.doInitialHelpGUIWork();
		help();
	}

	class NameIpFieldListener implements KeyListener
	{

		public NameIpFieldListener(JTextField nameTf, JTextField ipTf, JButton btn)
		{
			m_nameTf = nameTf;
			m_ipTf = ipTf;
			m_btn = btn;
			// Sets the button from the current text before any edit happens.
			setOkButtonState(m_nameTf.getText(), m_ipTf.getText(), m_btn);
			DocumentListener docListener = new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{ changedUpdate(e); }

				public void removeUpdate(DocumentEvent e)
				{ changedUpdate(e); }

				// The text may change on any thread; the button is set on the event thread.
				public void changedUpdate(DocumentEvent e)
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{ setOkButtonState(m_nameTf.getText(), m_ipTf.getText(), m_btn); }
					});
				}
			};
			m_nameTf.getDocument().addDocumentListener(docListener);
			m_ipTf.getDocument().addDocumentListener(docListener);
		}

		public void keyPressed(KeyEvent ke)
		{
		}

		public void keyReleased(KeyEvent ke)
		{
		}

		/**
		 * keyTyped fires before the field text changes; the document listener added in the
		 * constructor keeps the state current for typing, pasting and mouse edits.
		 */
		public void keyTyped(KeyEvent ke)
		{
			setOkButtonState(m_nameTf.getText(), m_ipTf.getText(), m_btn);
		}

		public void valueChanged(ListSelectionEvent lse)
		{
			setOkButtonState(m_nameTf.getText(), m_ipTf.getText(), m_btn);
		}

		private void setOkButtonState(String sName, String sIp, JButton btn)
		{
			btn.setEnabled(sName.trim().length() > 0 && sIp.trim().length() > 0);
		}

		private JTextField	m_nameTf;

		private JTextField	m_ipTf;

		private JButton		m_btn;
	}

	private void help()
	{
		String hid = getHelpContextID();
		HelpFileLoaderComponent.showContext(hid, AgentMgrClientComponent.getBaseUI().getAppWin());
	}

	private String getHelpContextID()
	{
		return res.getString("help_id");
	}

	private CloneAgentPanel		m_clonePanel	= null;

	private AgentMgrServerIF	m_agentMgrRemIF	= null;

	private Agent				m_agent			= null;

	private boolean				m_okToClose		= true;

	private Tracer				m_tracer		= null;
	
	private static final Resource res = new Resource("com.hp.nis.agentmgr.client.resource.CloneAgentDialog");

}
