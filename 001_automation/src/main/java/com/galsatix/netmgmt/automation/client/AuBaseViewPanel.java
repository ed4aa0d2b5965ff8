/*
 * Provides the base Swing view panel for automation navigation objects: a toolbar of add, modify
 * and delete buttons, plus enable and run buttons for policy folders, above a main component that
 * subclasses build. The constructor runs init to create the buttons, each wrapping an action that
 * checks license compliance before calling the matching abstract do method. Subclasses call
 * setToolBarButtonsDefState with the selected row count, and callers show or hide the toolbar and
 * main panel through methods that move the change onto the Swing event thread.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public abstract class AuBaseViewPanel extends JPanel
{
	protected Tracer					m_trc;
	protected Resource					m_res;
	protected AuBaseNavObject			m_navObj;

	protected JToolBar					m_jb;
	protected JComponent				m_mainPanel;

	protected JButton					m_addAction;
	protected JButton					m_modAction;
	protected JButton					m_delAction;
	protected JButton					m_enbAction;
	protected JButton					m_enfAction;
	
	protected JProgressBar				m_progressBar;
	protected Box						m_toolBarPanel;
	protected AuBaseViewPanel			m_this;

	/**
	 * Runs init before returning, so the abstract tooltip getters used by the action constructors
	 * execute while this superclass constructor runs, before any subclass field initialisers or
	 * constructor body; overrides must not depend on subclass state.
	 */
	public AuBaseViewPanel(AuBaseNavObject navObj, Resource res, Tracer trc)
	{
		super(new BorderLayout());
		m_trc = trc;
		m_this = this;
		m_trc.trace(8,"++++++++++ AuBaseViewPanel constructor");
		m_navObj = navObj;
		init(res);
	}
	
	/**
	 * Hooks invoked by the matching actions after the license check; the boolean result is not
	 * read in this class.
	 */
	abstract protected boolean doAdd();
	abstract protected boolean doModify();
	abstract protected boolean doDelete();
	abstract protected boolean doEnable();
	abstract protected boolean doEnforce();
	
	abstract protected String getAddButtonTitle();
	abstract protected String getAddButtonToolTip();
	abstract protected String getModifyButtonTitle();
	abstract protected String getModifyButtonToolTip();
	abstract protected String getDeleteButtonTitle();
	abstract protected String getDeleteButtonToolTip();
	abstract protected String getEnableButtonTitle();
	abstract protected String getEnableButtonToolTip();
	abstract protected String getEnforceButtonTitle();
	abstract protected String getEnforceButtonToolTip();

	/*
	 * help context id
	 */
	abstract protected String getHelpContextID();
	
	/*
	 * Creates the main view panel - created on first call to showMainPanel
	 */
	protected abstract JComponent createMainPanel();
	
	/**
	 * Runs the license compliance check, then delegates to doAdd; the other four action classes
	 * follow the same pattern with their own tooltip getter and do method. The no-argument
	 * constructor leaves the action without a name, so a button built from it shows only its
	 * tooltip.
	 */
	protected class AddAction extends AbstractAction
	{
		public AddAction()
		{
			this.putValue(Action.SHORT_DESCRIPTION, getAddButtonToolTip());
		}
		
		public AddAction(String s)
		{
			super(s);
			this.putValue(Action.SHORT_DESCRIPTION, getAddButtonToolTip());
		}

		public void actionPerformed(ActionEvent a)
		{
			AutomationClientComponent.getLicEnforcer().checkCompliance();
			doAdd();
		}
	}

	protected class ModifyAction extends AbstractAction
	{
		public ModifyAction()
		{
			this.putValue(Action.SHORT_DESCRIPTION, getModifyButtonToolTip());
		}
		
		public ModifyAction(String s)
		{
			super(s);
			this.putValue(Action.SHORT_DESCRIPTION, getModifyButtonToolTip());
		}

		public void actionPerformed(ActionEvent a)
		{
			AutomationClientComponent.getLicEnforcer().checkCompliance();
			doModify();
		}
	}

	protected class DeleteAction extends AbstractAction
	{
		public DeleteAction()
		{
			this.putValue(Action.SHORT_DESCRIPTION, getDeleteButtonToolTip());
		}
		
		public DeleteAction(String s)
		{
			super(s);
			this.putValue(Action.SHORT_DESCRIPTION, getDeleteButtonToolTip());
		}

        public void actionPerformed(ActionEvent a)
		{
			AutomationClientComponent.getLicEnforcer().checkCompliance();
			doDelete();
        }
    }
	
	protected class EnableAction extends AbstractAction
	{
		public EnableAction()
		{
			this.putValue(Action.SHORT_DESCRIPTION, getEnableButtonToolTip());
		}
		
		public EnableAction(String s)
		{
			super(s);
			this.putValue(Action.SHORT_DESCRIPTION, getEnableButtonToolTip());
		}

        public void actionPerformed(ActionEvent a) 
		{
        	AutomationClientComponent.getLicEnforcer().checkCompliance();
        	
			doEnable();
		}
    }
	
	protected class EnforceAction extends AbstractAction
	{
		public EnforceAction()
		{
			this.putValue(Action.SHORT_DESCRIPTION, getEnforceButtonToolTip());
		}
		
		public EnforceAction(String s)
		{
			super(s);
			this.putValue(Action.SHORT_DESCRIPTION, getEnforceButtonToolTip());
		}

        public void actionPerformed(ActionEvent a) 
		{
        	AutomationClientComponent.getLicEnforcer().checkCompliance();
        	
			doEnforce();
		}
    }
	
	/**
	 * The base help action
	 */
	private class HelpAction extends AbstractAction
	{
		/**
		 * Labelled from the resource string with key help.
		 */
		public HelpAction()
		{
			super(m_res.getString("help"));
		}

        public void actionPerformed(ActionEvent a)
		{
		}
    }

	public JButton getAddAction()
	{
		return m_addAction;
	}

	public JButton getModAction()
	{
		return m_modAction;
	}

	public JButton getDelAction()
	{
		return m_delAction;
	}
	
	public JButton getEnbAction()
	{
		return m_enbAction;
	}

	public JButton getEnfAction()
	{
		return m_enfAction;
	}

	public JToolBar getToolBar()
	{
		return m_jb;
	}
	
	
	public JProgressBar getProgressBar()
	{
		return m_progressBar;
	}
	
	protected void init(Resource res)
	{
		m_res = res;

		m_jb = new JToolBar();
		m_jb.setFloatable(false);
		
		m_progressBar = new JProgressBar();
		m_progressBar.setVisible(false);
		
		//set up a horizontal box where the tool bar is contained 
		//and hidden items appear when visible
		m_toolBarPanel = Box.createHorizontalBox();
		m_toolBarPanel.add(m_jb);
		m_toolBarPanel.add(m_progressBar);

		// Set up the actions
		m_addAction = new JButton(new AddAction());
		// Toolbar buttons get their own action instances, while AuBaseFolderPanel builds separate
		// named actions for its popup menu, so enabling a button does not change the matching
		// popup entry and both must be set.
		m_delAction = new JButton(new DeleteAction());
		m_modAction = new JButton(new ModifyAction());

		// If this is a policy folder set up the enable and run actions
		if(m_navObj instanceof AuFolderNavObject && 
		        ((AuFolderNavObject)m_navObj).isPolicyFolder())
		{
			// The enable and run buttons exist only for policy folders and stay null otherwise, so
			// every later use must repeat the same policy-folder test.
			m_enbAction = new JButton(new EnableAction());
			m_enfAction = new JButton(new EnforceAction());
		}
		
		// Add the actions to the toolbar
		m_jb.add(m_addAction);
		m_jb.add(m_modAction);
		m_jb.add(m_delAction);
		
		// Add the new buttons
		// If this is a policy folder add the enable and run actions
		if(m_navObj instanceof AuFolderNavObject && 
		        ((AuFolderNavObject)m_navObj).isPolicyFolder())
		{
			m_jb.add(m_enbAction);
			m_jb.add(m_enfAction);
		}
	}
	
	/**
	 * Sets default enablement from the selected row count: add follows the nav object's modify
	 * permission, delete needs at least one row and modify exactly one. For example nrows 0
	 * disables both, 1 enables both, and 3 enables delete only; enable and run follow the same
	 * pattern for policy folders.
	 */
	protected void setToolBarButtonsDefState(final int nrows)
	{
        if (m_navObj.getIsModifiable()) 
        {
            m_addAction.setEnabled(true);
        }
        else
        {
            m_addAction.setEnabled(false);
            
        }
        m_delAction.setEnabled(nrows>=1);
        m_modAction.setEnabled(nrows==1);

		// If this is a policy folder set the enable and run actions
		if(m_navObj instanceof AuFolderNavObject && 
		        ((AuFolderNavObject)m_navObj).isPolicyFolder())
		{
			m_enbAction.setEnabled(nrows>=1);
			m_enfAction.setEnabled(nrows==1);
		}
	}
	
	public void showMainPanel(boolean show) 
	{
		m_trc.trace(8, "AuBaseViewPanel::showMainPanel entered - " + show);
		
		// Copied into a final local so the anonymous Runnable can capture it.
		final boolean fShow = show;
			
		//create the main panel on first use
		if(m_mainPanel == null)
		{
			// Built lazily on the calling thread at the first call, even when show is false, and
			// reused for every later add or remove.
			m_mainPanel = createMainPanel();
		}
		
		if (SwingUtilities.isEventDispatchThread()) 
        { 
			if(show)
			{
		        add(m_mainPanel, BorderLayout.CENTER);
			}
	    	else
	    	{
	    		remove(m_mainPanel);
	    	}
        } 
        else 
        {
        	try
			{
				// Blocks the calling thread until the add or remove has run on the event thread;
				// an interruption or a failure inside run is printed and otherwise swallowed.
				SwingUtilities.invokeAndWait(new Runnable() 
				{
				    public void run() 
				    {
						if(fShow)
						{
					        add(m_mainPanel, BorderLayout.CENTER);
						}
				    	else
				    	{
				    		remove(m_mainPanel);
				    	}
					}
				});
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			} 
        }	
	}

	/*
	 * Shows the tool bar at the top of the panel
	 */
	public void showToolBar(boolean show)
	{
		m_trc.trace(8, "AuBaseViewPanel::showToolBar entered - " + show);
		
		final boolean fShow = show;
		
		if (SwingUtilities.isEventDispatchThread()) 
        { 
			if(show)
			{
				m_trc.trace(8, "AuBaseViewPanel::showToolBar add to panel in swing thread");
		        add(m_toolBarPanel, BorderLayout.NORTH);
			}
	    	else
	    	{
	    		remove(m_toolBarPanel);
	    	}
        } 
        else 
        {
        	try
			{
				// Unlike showMainPanel this queues the change and returns at once, so the toolbar
				// may not yet be attached when the call returns.
				SwingUtilities.invokeLater(new Runnable() 
				{
				    public void run() 
				    {
						if(fShow)
						{
							m_trc.trace(8, "AuBaseViewPanel::showToolBar add to panel in non-swing thread");
					        add(m_toolBarPanel, BorderLayout.NORTH);
						}
				    	else
				    	{
				    		remove(m_toolBarPanel);
				    	}
					}
				});
			}
			catch (Exception e)
			{
				m_trc.stackTrace(1, "AuBaseViewPanel::showToolBar exception!", e);
				e.printStackTrace();
			}
        }
	}
}
