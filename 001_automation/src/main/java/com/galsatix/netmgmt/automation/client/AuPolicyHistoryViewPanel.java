/*
 * Shows automation policy execution history: a summary panel and toolbar on top, and a split pane
 * below with the history table over a details area. Choosing a table row stores the selected
 * descriptor, trigger event and policy in shared fields, sets the cancel button, and rebuilds the
 * details area from panels supplied by the capabilities registered for the trigger and action type
 * ids. Pressing cancel opens a modal confirmation dialog and then asks the remote automation
 * server to cancel or abort the selected execution. ActionExecutionDescriptor model events are
 * queued on a single worker thread and replayed on the Swing thread, where they reselect the
 * current row so its details refresh. The owner must call destroy() to unhook the listeners, stop
 * the worker and release the detail panels.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.Automation;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.hp.nis.util.ExecutorThreadFactory;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.galsatix.netmgmt.automation.client.contrib.BaseEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.AutomationHistory;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class for the panel used as the main GUI interface for reviewing 
 * Automation Policy Execution Histories
 */
public class AuPolicyHistoryViewPanel extends JPanel
{
	/**
	 * Passed to both the history table panel and the summary panel; only the four-argument
	 * constructor can set it to true.
	 */
	private final boolean includeOffenderDetails;
	/**
	 * Event codes that tell AedModelHandler which branch of its switch to run.
	 */
	private static final int ModelObjAdded = 1;
	private static final int ModelObjUpdated = 2;
	
	/**
	 * Constructor without offender details.
	 */
	public AuPolicyHistoryViewPanel(boolean isReadOnly, EventList<AutomationHistory> srcList, PropertyDB cfgdb)
	{
		// Same panel with offender details switched off.
		this(isReadOnly, srcList, cfgdb, false);
	}

	/**
	 * Constructor.
	 */
	public AuPolicyHistoryViewPanel(boolean isReadOnly, EventList<AutomationHistory> srcList, PropertyDB cfgdb, boolean m_includeOffenderDetails)
	{	
		// The summary panel and toolbar go in NORTH and the table/details split pane in CENTER.
		super(new java.awt.BorderLayout());
	    
		this.includeOffenderDetails = m_includeOffenderDetails;
		
		m_trc = AutomationClientComponent.getTracer();
		m_trc.trace(8, "AuPolicyHistoryViewPanel::Constructor isReadOnly = "+isReadOnly);
		
		m_this = this;
	    m_readOnly = isReadOnly;
		// Used as the owner window of the confirmation dialog that the cancel action opens.
		m_parent = AutomationCfgMgr.getInstance().getParentWin();
		
		//Listen for when the parent object's contents change & update the table to show them.
		m_aedModelListener = this.new AedModelListener();
		// Registered for descriptor events only, and removed again in destroy(); without that
		// removal the dispatcher would keep calling into a destroyed panel.
		ModelEventDispatcher.addListener(false, m_aedModelListener, ActionExecutionDescriptor.class);

	    // Define the layout
		JToolBar tb = new JToolBar();  
        tb.setFloatable(false);  
        
        m_cancelActionBtn = new JButton(new PolicyCancelAction());
        m_cancelActionBtn.setText(m_res.getString("cancelAction")); 
        // Stays disabled until a row is selected in an editable panel whose descriptor exists and
        // is neither aborted nor completed.
        m_cancelActionBtn.setEnabled(false);
        tb.add(m_cancelActionBtn);
	    m_historyPnl = new AutomationHistoryPanel(srcList, cfgdb, includeOffenderDetails);
	    m_historyPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1),
	    														BorderFactory.createTitledBorder("")));

		m_tableSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		m_tableSplitPane.setBorder(null);
		m_tableSplitPane.setContinuousLayout( true );
		m_tableSplitPane.setOneTouchExpandable( true );
		m_tableSplitPane.setTopComponent( m_historyPnl );
		
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1),
				BorderFactory.createTitledBorder(m_res.getString("eventDetails"))));
		pnl.add(new JLabel(m_res.getString("MakeSelection")), BorderLayout.CENTER);
		// Gives the placeholder a 200 pixel preferred height, the same value the divider is set to
		// below.
		pnl.setPreferredSize(new Dimension(pnl.getPreferredSize().width, 200) );
		m_tableSplitPane.setBottomComponent(pnl);
		
		add(m_tableSplitPane, BorderLayout.CENTER);

		//Get hold of the table and its model
		m_table = m_historyPnl.getTable();
		// The cast requires the history panel's table to use AutomationHistoryTableModel; the
		// selection listener reads rows from this model by the selected row index.
		m_tblModel = (AutomationHistoryTableModel)m_table.getModel();

		//Allow only single selection
		ListSelectionModel lsm = m_table.getSelectionModel();
        // With single selection, getSelectedRow() names the only selected row, which the listener
        // and the model handler both depend on.
        lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Install the selection listener.
        m_selectionListener = this.new HistorySelectionListener();
        lsm.addListSelectionListener( m_selectionListener );
        
        // Initially, set the divider location to 200.
		m_tableSplitPane.setDividerLocation(200);

		// The summary panel sees the same filter through the matcher editor this static accessor
		// returns.
		historyMatcherEditor = HistoryMatcherEditor.getInstance();

		// Wraps the same source list as the table, so the summary panel only counts histories the
		// matcher editor lets through.
		filteredSourceList = new FilterList<AutomationHistory>(srcList, historyMatcherEditor);

		summaryPanel = new AUHistoryThreatSummaryPanel(filteredSourceList, includeOffenderDetails);
		summaryPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1),
				BorderFactory.createTitledBorder("")));

		final JPanel threatSummaryPanel = new JPanel();
		threatSummaryPanel.setLayout(new BorderLayout());
		threatSummaryPanel.add(summaryPanel, BorderLayout.NORTH);
		threatSummaryPanel.add(tb, BorderLayout.SOUTH);

		// The toolbar sits under the summary panel, so the cancel button appears directly above
		// the split pane.
		add(threatSummaryPanel, BorderLayout.NORTH);
	}

	/**
	 * Routine to return the table widget.
	 */
	public StandardTable getTable()
	{ return m_historyPnl.getTable(); }

	/**
	 * Routine called by the parent window to clean up any listeners for this panel.
	 */
	public void destroy()
	{
		// After this call the panel's references are null, so getTable() and the selection code
		// must not be used again.
		m_trc.trace(8, "AuPolicyHistoryViewPanel::destroy() called");

		// Unhook the selection listener
		m_table.clearSelection();
		ListSelectionModel lsm = m_table.getSelectionModel();
        lsm.removeListSelectionListener( m_selectionListener );
		
        if ( m_aedModelListener != null ) {
        	ExecutorService tpool = m_aedModelListener.getExecutorService();
        	// shutdownNow drops queued handlers and interrupts a running one, so none reaches the
        	// Swing thread after the fields below are nulled.
        	tpool.shutdownNow();
	        ModelEventDispatcher.removeListener(m_aedModelListener, ActionExecutionDescriptor.class);
        	m_aedModelListener = null;
        }

        // Each detail panel is given destroyPanel() before the list is emptied, the same cleanup
        // the selection listener performs on every new selection.
        if (m_vDpanels.size() > 0) {
        	BaseEventDetailsPanel apanel;
        	Iterator<BaseEventDetailsPanel> dpit = m_vDpanels.iterator();
        	while (dpit.hasNext()) {
        		apanel = dpit.next();
        		apanel.destroyPanel();
        	}
        	m_vDpanels.removeAllElements();
        }
		
		m_this = null;
		m_tblModel = null;
		// The history table panel is told to clean up before the reference is dropped.
		m_historyPnl.destroy();
		m_historyPnl = null;
		m_tableSplitPane = null;
	}

	/*****************************************************************
	 * This action cancels (aborts) the selected action execution
	 ****************************************************************/
	protected class PolicyCancelAction extends AbstractAction
	{
		/**
		 * Only the tooltip is set here; the constructor sets the button text.
		 */
		public PolicyCancelAction()
		{
			// Set the short description
			this.putValue(Action.SHORT_DESCRIPTION, m_res.getString("CancelPolicyToolTip"));
		}

		/**
		 * This routine picks up the &quot;Cancel Action&quot; event and calls the
		 * server to abort the action.
		 * <p>
		 * @param a The GUI Action
		 */
		public void actionPerformed(ActionEvent a)
		{
			// Acts on m_selAed, the descriptor stored by the last row selection.
			m_trc.trace(8, "AuPolicyHistoryViewPanel::actionPerformed() entered");

			SimpleWarnDialog swd;
			// Executions waiting for a rollback get the rollback wording; the true flag passed to
			// the dialog makes getRollbackActions() true, which leads to cancelAction below.
			if ((m_selAed.getCurrentState() == ActionExecutionDescriptor.STATE_ROLLBACK_PENDING)
					|| (m_selAed.getCurrentState() == ActionExecutionDescriptor.STATE_ROLLBACK_SCHEDULED)) {
				
				// Cancel Running Rollback Action
				m_trc.trace(8, "AuPolicyHistoryViewPanel::actionPerformed() rollback warning");
				
				// The message is stitched from resource fragments around the action name and is
				// shown as HTML by the dialog.
				String msgtxt = m_res.getString("RollbackAction1") + m_selAed.getActionName()
	    						+ m_res.getString("RollbackAction2");
	
				swd = new SimpleWarnDialog(m_parent, msgtxt, true);

			}
			else if (m_selAed.getCurrentState() == ActionExecutionDescriptor.STATE_ROLLING_BACK) {
				
				// Nothing left to cancel in this state
				return;
			}
			else {
				
				// Abort Running Action
				m_trc.trace(8, "AuPolicyHistoryViewPanel::actionPerformed() abort warning");

				// A missing parent policy shows the "unknown" resource string in place of the
				// policy name.
				String msgtxt = m_res.getString("AbortAction1") + m_selAed.getActionName()
	    				+ m_res.getString("AbortAction2")
	    				+ (m_selPolicy != null ? m_selPolicy.getName() : m_res.getString("unknown"))
						+ m_res.getString("AbortAction3");
	
				// Passing false makes getRollbackActions() false, so confirming this dialog calls
				// abortAction instead of cancelAction.
				swd = new SimpleWarnDialog(m_parent, msgtxt, false);
			}

			// The dialog will display and this call will cause
			// the routine to wait here until the user hits okay or cancel
			if (swd.getCancelled()) {
				m_trc.trace(8, "AuPolicyHistoryViewPanel::actionPerformed() cancelled!");
				return;
			}
				
			AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();

			// The branch depends only on which wording the dialog was built with; the user cannot
			// change it there.
			if (swd.getRollbackActions()) {
				m_trc.trace(8, "AuPolicyHistoryViewPanel::actionPerformed() calling cancel action");
				// Do the actual cancel
				try {
					// A failed server call is only traced; the user is not told and the button
					// state is unchanged.
					remIf.cancelAction(m_selAed.getDbid(), false, 0L);
				}
				catch (Exception ex) {
					m_trc.stackTrace(8,
							"!!!! AuPolicyHistoryViewPanel::cancelAction exception for '"+m_selAed.getActionTypeName()+"' !!!!", ex);
				}
			}
			else {
				m_trc.trace(8, "AuPolicyHistoryViewPanel::actionPerformed() calling abort action");
				// Do the actual abort
				try {
					remIf.abortAction(m_selAed.getDbid(), false, 0L);
				}
				catch (Exception ex) {
					m_trc.stackTrace(8,
							"!!!! AuPolicyHistoryViewPanel::abortAction exception for '"+m_selAed.getActionTypeName()+"' !!!!", ex);
				}
			}
			m_trc.trace(8, "AuPolicyHistoryViewPanel::actionPerformed() exit");
		}
	}

	/**
	 * This class listens to the policy history table and displays
	 * the action execution details in the bottom half of the display.
	 */
	protected class HistorySelectionListener implements ListSelectionListener
	{
		/**
		 * Every branch here runs on the Swing thread, as do the model handler's reselections that
		 * trigger it.
		 */
		public void valueChanged(ListSelectionEvent lse)
		{
			// If the change is just a temporary one, skip this one
			if (lse.getValueIsAdjusting()) {
		    	// Skips intermediate events while a mouse drag is still changing the selection.
		    	return;
			}

			// Else display the details for the selected element
			int row = m_table.getSelectedRow();

			// No row: only the policy is cleared, so m_selAed and m_selAte keep the last selected
			// row's values, which the model handlers compare against.
			if (row == -1) {
				m_selPolicy = null;
				m_cancelActionBtn.setEnabled(false);
			}
			else {
				// Save the state of the currently selected history row. 
				AutomationHistory hevent = m_tblModel.getElementAt(row);

				// The descriptor may be null and is checked below; the trigger event is
				// dereferenced at once, so each history row needs one.
				m_selAed = hevent.getDescriptor();
				m_selAte = hevent.getTriggerEvent();

				m_selPolicy = m_selAte.getParentAutomation();
				if (m_selPolicy != null) {					
					m_trc.trace(8, "AuPolicyHistoryViewPanel::selected row for policy '"
							+ m_selPolicy.getName() + "', readOnly = "+m_readOnly + ", isExecuting = "+m_selPolicy.getIsExecuting());
				}
				m_trc.trace(8, "AuPolicyHistoryViewPanel::selected row ATE dbid = "+m_selAte.getDbid());
								
				// In read-only mode the button is never touched here, so it stays as setReadOnly
				// or an earlier selection left it.
				if (!m_readOnly) {
					if (m_selAed == null) {
						m_trc.trace(8, "AuPolicyHistoryViewPanel::DetailsPane: AED is NULL!");
						m_cancelActionBtn.setEnabled(false);					
					}
					else if (m_selAed.getCurrentState() == ActionExecutionDescriptor.STATE_ABORTED
							|| m_selAed.getCurrentState() == ActionExecutionDescriptor.STATE_COMPLETED) {
						m_cancelActionBtn.setEnabled(false);
					}
					else {
						m_cancelActionBtn.setEnabled(true);
					}
				}

				// A fresh vertical box per selection holds the alert panel first, then the action
				// panel.
				JPanel detailsPnl = new JPanel();
    	        detailsPnl.setLayout(new BoxLayout(detailsPnl,BoxLayout.Y_AXIS));
    	        
    	        // Let go of all the old detail panels
    	        if (m_vDpanels.size() > 0) {
    	        	BaseEventDetailsPanel apanel;
    	        	Iterator<BaseEventDetailsPanel> dpit = m_vDpanels.iterator();
    	        	while (dpit.hasNext()) {
        	            apanel = dpit.next();
    	        		apanel.destroyPanel();
    	        	}
    	        	m_vDpanels.removeAllElements();
    	        }
    	        
				// First, we will get the details for the alert
				try {
					m_trc.trace(8, "AuPolicyHistoryViewPanel::getEventDetailsPanel for alert ID "+m_selAte.getTriggerTypeId());
					// Get pointer to capability object from Parent caller
					AuCapabilityIF capIf = AutomationCfgMgr.getInstance().getCapability(m_selAte.getTriggerTypeId());

					if (capIf != null) {
						BaseEventDetailsPanel apanel = (BaseEventDetailsPanel)capIf.getEventDetailsPanel(m_selAte, true);
						if (apanel != null) {
							// Keep a list of all panels so they can be removed later if necessary.
							m_vDpanels.add(apanel);
							
							// The title falls back to "unknown" when the trigger instance or its
							// configuration is missing, e.g. "alert unknown".
							String alertName = m_res.getString("unknown");
							TriggerConfiguration tc = null;
							TriggerInstance ti = m_selAte.getParentTriggerInstance();
							if (ti != null) {
								tc = ti.getParentTriggerConfiguration();
							}
							if (tc != null) {
								alertName = tc.getName();
							}
							String title = m_res.getString("alert") + " " + alertName;
							apanel.setBorder(BorderFactory.createTitledBorder(title));
							detailsPnl.add(apanel);
						}
						else {
							m_trc.trace(8, "!!!! AuPolicyHistoryViewPanel::getEventDetailsPanel returned null for capability '"
									+m_selAte.getCapabilityType()+"', AlertTypeId = "+m_selAte.getTriggerTypeId()+"  !!!!");					
						}
					}
					else {
						m_trc.trace(8, "!!!! AuPolicyHistoryViewPanel::getCapability returned null for capability '"
								+m_selAte.getCapabilityType()+"', AlertTypeId = "+m_selAte.getTriggerTypeId()+"  !!!!");												
					}
				}
				catch (Exception ex) {
	    			// A failing alert capability is only traced; the action section below is still
	    			// attempted.
	    			m_trc.stackTrace(8,
	    					"!!!! AuPolicyHistoryViewPanel::getEventDetailsPanel exception for alert cap '"
	    					+m_selAte.getCapabilityType()+"', AlertTypeId = "+m_selAte.getTriggerTypeId()+"  !!!!", ex);					
	    		}
	    		
				// Now, we will use the AED to get the capability to call to get the additional details
				if (m_selAed != null) {
					BaseEventDetailsPanel apanel;
					// Local copy used for the action lookup and its trace messages.
					ActionExecutionDescriptor tmp_aed = m_selAed;
					ActionConfiguration ac = null;
					try {
						m_trc.trace(8, "AuPolicyHistoryViewPanel::getEventDetailsPanel for action type ID "+tmp_aed.getActionTypeId());
						// Get pointer to capability object from Parent caller
						AuCapabilityIF capIf = AutomationCfgMgr.getInstance().getCapability(tmp_aed.getActionTypeId());

						if (capIf != null) {
							apanel = (BaseEventDetailsPanel)capIf.getEventDetailsPanel(tmp_aed, true);
							if (apanel != null) {
								// Keep a list of all panels so they can be removed later if necessary.
								m_vDpanels.add(apanel);
								
								String actionName = m_res.getString("unknown");
    							ActionInstance ai = tmp_aed.getParentActionInstance();
    							if (ai != null) {
    								ac = ai.getParentActionConfiguration();
    							}
    							if (ac != null) {
    								actionName = ac.getName();
    							}
    							String title = m_res.getString("action") + " " + actionName;
    							apanel.setBorder(BorderFactory.createTitledBorder(title));
								detailsPnl.add(apanel);
							}
							else {
								m_trc.trace(8, "!!!! AuPolicyHistoryViewPanel::getEventDetailsPanel returned null for capability '"
										+tmp_aed.getActionTypeName()+"'  !!!!");							
							}
						}
						else {
							m_trc.trace(8, "!!!! AuPolicyHistoryViewPanel::getCapability return null capIF for '"
									+tmp_aed.getActionTypeName()+"'  !!!!");														
						}
					}
					catch (Exception ex) {
		    			// Exceptions from the action capability are traced; whatever panels were
		    			// already added are still shown.
		    			m_trc.stackTrace(8,
		    					"!!!! AuPolicyHistoryViewPanel::getEventDetailsPanel exception for '"
		    					+tmp_aed.getActionTypeName()+"' !!!!", ex);
					}
				}
				else {
					m_trc.trace(8, "AuPolicyHistoryViewPanel::Selected AED is NULL!!");										
				}

				// Pack the Policy Details Panel with the Alert and Action information.
				JScrollPane scrollPane = new JScrollPane(detailsPnl,
						   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

				// Set the divider location back to where it was after placing the new view.
				int dloc = m_tableSplitPane.getDividerLocation();
				
		        m_tableSplitPane.setBottomComponent(scrollPane);
		        m_tableSplitPane.setDividerLocation(dloc);
			}
		}
	}	

	/**
	 * Modal confirmation dialog that blocks in its constructor until OK, Cancel or window close,
	 * after which getCancelled() and getRollbackActions() report the outcome.
	 */
	public class SimpleWarnDialog extends JDialog
	{
		/**
		 * Constructor
		 * @param owner
		 * @param msgTxt
		 */
		public SimpleWarnDialog(Frame owner, String msgTxt, boolean noRollback)
		{
			// The true argument makes the dialog modal, so the setVisible(true) in initComponents
			// blocks the caller.
			super(owner, m_res.getString("CancelActionsWarn"), true);
			parent = owner;
			initComponents(msgTxt, noRollback);
		}

		/** Constructor
		 * @param owner
		 * @param msgTxt
		 */
		public SimpleWarnDialog(Dialog owner, String msgTxt, boolean noRollback)
		{
			// Same as the Frame constructor, for a dialog owner.
			super(owner, m_res.getString("CancelActionsWarn"), true);
			parent = owner;
			initComponents(msgTxt, noRollback);
		}

		/**
		 * True unless OK was pressed, because the field starts true and only the OK listener sets
		 * it false.
		 */
		public boolean getCancelled() { return m_cancel; }
		/**
		 * Equals the noRollback argument given to the constructor.
		 */
		public boolean getRollbackActions() { return m_rollback; }

		private void initComponents(String msgTxt, boolean noRollback)
		{
			// This m_this is the dialog's own field, not the panel's; the button listeners below
			// use it to hide and dispose the dialog.
			m_this = this;

			dialogPane = new JPanel();
			contentPanel = new JPanel();
			warnTxtPane = new JEditorPane();
			m_rollbackCkbox = new JCheckBox();
			buttonBar = new JPanel();
			okButton = new JButton();
			cancelButton = new JButton();
			
            CellConstraints cc = new CellConstraints();            

			//======== this ========
	        Container contentPane = getContentPane();
	        contentPane.setLayout(new BorderLayout());

	        //======== dialogPane ========
	        {
	            dialogPane.setBorder(Borders.DIALOG_BORDER);
	            dialogPane.setLayout(new BorderLayout());

	            //======== contentPanel ========
	            {
	                contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	                contentPanel.setLayout(new FormLayout(
	                	    ColumnSpec.decodeSpecs("default:grow"),
	                	    new RowSpec[] {
	                	        FormFactory.DEFAULT_ROWSPEC,
	                	        FormFactory.UNRELATED_GAP_ROWSPEC,
	                	        FormFactory.DEFAULT_ROWSPEC
	                	    }));

	                //---- warnTxtPane ----
	                warnTxtPane.setEditable(false);
	                // The button background color lets the read-only HTML text blend into the
	                // dialog.
	                warnTxtPane.setBackground(UIManager.getColor("Button.background"));
	                // HTML content type, so the resource fragments in msgTxt may carry markup.
	                warnTxtPane.setContentType("text/html");
	                warnTxtPane.setText(msgTxt);
	                contentPanel.add(warnTxtPane, cc.xy(1, 1));
	                
	                // Net effect: m_rollback equals noRollback.
	                m_rollback = true;
	                if (!noRollback) {
	                	m_rollback = false;
	                }
	                dialogPane.add(contentPanel, BorderLayout.CENTER);
	            }

	            //======== buttonBar ========
	            {
	                buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
	                buttonBar.setLayout(new FormLayout(
	                	    new ColumnSpec[] {
	                	        FormFactory.GLUE_COLSPEC,
	                	        FormFactory.BUTTON_COLSPEC,
	                	        FormFactory.RELATED_GAP_COLSPEC,
	                	        FormFactory.BUTTON_COLSPEC,
	                	        FormFactory.GLUE_COLSPEC
	                	    },
	                	    RowSpec.decodeSpecs("pref")));

	                //---- okButton ----
	                okButton.setText("OK");
	                buttonBar.add(okButton, cc.xy(2, 1));
	                okButton.addActionListener(new ActionListener() {
	            		public void actionPerformed(ActionEvent ae) {
	            			// OK is the only path that clears the cancelled flag.
	            			m_cancel = false;
	            			m_this.setVisible(false);
	            			m_this.dispose();
	            		}
	                });

	                //---- cancelButton ----
	                cancelButton.setText("Cancel");
	                buttonBar.add(cancelButton, cc.xy(4, 1));
	                cancelButton.addActionListener(new ActionListener() {
	            		public void actionPerformed(ActionEvent ae) {
	            			// Sets the same value the field starts with, so Cancel and closing the
	            			// window give the same result.
	            			m_cancel = true;
                            m_this.setVisible(false);
	            			m_this.dispose();
	            		}
	                });
	            }
	            dialogPane.add(buttonBar, BorderLayout.SOUTH);
	        }
	        contentPane.add(dialogPane, BorderLayout.CENTER);
	        pack();

	        // Closing the window disposes the dialog without touching m_cancel, so the caller
	        // treats it as cancelled.
	        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	        // Centers the packed dialog on its owner, using the size pack() just computed.
	        setLocation(GuiUtils.windowCenter(parent, getWidth(), getHeight()));
	        // Because the dialog is modal, this call returns only after a button or close disposes
	        // it, so the constructor returns with the choice already made.
	        setVisible(true);
		}

	    /**
	     * Defaults to cancelled so any exit other than OK aborts the operation.
	     */
	    private boolean m_cancel = true;
	    private boolean m_rollback = true;
		private Window parent;
	    private SimpleWarnDialog m_this;
		private JPanel dialogPane;
		private JPanel contentPanel;
		private JEditorPane warnTxtPane;
		private JCheckBox m_rollbackCkbox;
		private JPanel buttonBar;
		private JButton okButton;
		private JButton cancelButton;
	}
	
	/**
	 * This routine sets the isreadOnly field
	 */
	public void setReadOnly(boolean isReadOnly) 
	{ 	
		m_trc.trace(8, "AuPolicyHistoryViewPanel::setReadOnly to "+isReadOnly);
		
		// Making the panel read-only disables the cancel button at once; going back to editable
		// only re-enables it on the next row selection.
		m_readOnly = isReadOnly;
		if (m_readOnly) m_cancelActionBtn.setEnabled(false);
	}


	public String getHelpContext() {
		// Help topic key returned for this panel.
		return "PolicyHistoryTabHelp";
	}

	/**
	 * Listener class used to fire off the model updated handler.
     */
	private class AedModelListener extends ModelEventAdapter
	{
		// Thread pool used to schedule and keep track of the model updates
		private ExecutorService m_tpool = Executors.newSingleThreadExecutor(new ExecutorThreadFactory("AuPolicyHistoryViewPanel::AedModelHandler"));

		/**
		 * destroy() shuts this executor down before unregistering the listener.
		 */
		public ExecutorService getExecutorService()
		{ return m_tpool; }

		/**
		 * Constructor
		 *
		 */
		public AedModelListener() { }
		
		public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
			// Every added descriptor is queued; the handler decides on the Swing thread whether it
			// concerns the current selection.
			m_tpool.execute(new AedModelHandler(ModelObjAdded, object));
		}
		
		/**
		 * m_selAed is read when the event arrives, not when the handler later runs on the Swing
		 * thread.
		 */
		public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
			// Only handle updates while no action execution is selected
			if (m_selAed == null) {
				// Defer to a separate thread
				m_tpool.execute(new AedModelHandler(ModelObjUpdated, object));
			}
		}
	}

	/**
	 * Private class used to handle Action Execution Descriptor
	 * model events.
	 */
	private class AedModelHandler implements Runnable {
		private int modelEventType;
		/**
		 * The changed model object, cast to ActionExecutionDescriptor inside run().
		 */
		StorableObject sobj;

		public AedModelHandler(int type, StorableObject object) {
			modelEventType = type;
			sobj = object;
		}
		
		/**
		 * invokeAndWait holds the worker thread until the Swing thread finishes, so queued
		 * handlers never overlap; interruption from shutdownNow ends up in the catch below.
		 */
		public void run()
	    {
	    	try {
	    		// Do this stuff in SWING AWT thread.  Should be safe...
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						ActionExecutionDescriptor aed; 
						int row;
						
			    		switch (modelEventType) {
			    		// Refreshes the details when a descriptor appears for the selected trigger
			    		// event while the selected row had none yet.
			    		case ModelObjAdded:
							m_trc.trace(1, "AuPolicyHistoryViewPanel::AedAdded()");
							//Ignore if a selection has already taken place
							if (m_selAed != null) return;

							// Must check this to avoid an NPE below.
							if (m_selAte == null) return;
								
							// Assumes every added object is an ActionExecutionDescriptor, as the
							// listener is registered for that class only.
							aed = (ActionExecutionDescriptor)sobj;									
							m_trc.trace(1, "AuPolicyHistoryViewPanel::Aed.AteDbid = "+aed.getAutomationTriggerEvent().getDbid()
														+", m_selAte.Dbid = "+m_selAte.getDbid());								
							// Compares by identity, so the event's trigger event must be the same
							// object as the stored selection.
							if (aed.getAutomationTriggerEvent() != m_selAte) {
								// Not what we care about
								return;
							}

							// OK, we can reset the selection so that the listener will get called...
							row = m_table.getSelectedRow();
							m_trc.trace(1, "AuPolicyHistoryViewPanel::AedAdded() reselecting row("+row+").");
							// Can't hurt to clear the selection before reselecting it...
							m_table.clearSelection();
							if (row != -1) {
								m_table.setRowSelectionInterval(row, row);
							}
			    			break;
			    			
			    		// Reselects the row when the update belongs to the selected trigger event,
			    		// then may disable the cancel button.
			    		case ModelObjUpdated:
			    			aed = (ActionExecutionDescriptor)sobj;
			    	   		m_trc.trace(1, "AuPolicyHistoryViewPanel::AedUpdated()");
							
			    	   		// The trace reads m_selAte, so it runs only when a trigger event has
			    	   		// been selected.
			    	   		if (m_selAte != null) { 
								m_trc.trace(1, "AuPolicyHistoryViewPanel::Aed.AteDbid = "+aed.getAutomationTriggerEvent().getDbid()
										+", m_selAte.Dbid = "+m_selAte.getDbid()); 
			    	   		}
							
							if (aed.getAutomationTriggerEvent() == m_selAte) {
								
								// OK, we can reset the selection so that the listener will get called...
								row = m_table.getSelectedRow();
								m_trc.trace(1, "AuPolicyHistoryViewPanel::AedAdded() reselecting row("+row+").");
								m_table.clearSelection();
								if (row != -1) {
									m_table.setRowSelectionInterval(row, row);
								}
							}
			    	   		// In read-only mode the cancel button is not touched.
			    	   		if (m_readOnly) return;
							
			    	   		// And disable the cancel action button if necessary.
			    	   		if (aed != m_selAed) {
			    	   			// Not what we care about...
			    	   			return;
			    	   		}

			    	   		// Once the selected execution is aborted or completed there is nothing
			    	   		// left to cancel, so the button is disabled.
			    	   		if (aed.getCurrentState() == ActionExecutionDescriptor.STATE_ABORTED
								  || aed.getCurrentState() == ActionExecutionDescriptor.STATE_COMPLETED) {
			    	   			m_cancelActionBtn.setEnabled(false);
			    	   		}
			    			break;
			    		}
					}
				});
	    	}
	    	catch (Exception ex) {
	    		// Exceptions from the Swing-thread code and interruption of invokeAndWait are only
	    		// traced; the worker goes on with the next queued event.
	    		m_trc.stackTrace(1, "AuPolicyHistoryViewPanel::AedModelHandler exception!", ex );
	    	}
	    }
	}
	
	public AutomationHistoryPanel getM_historyPnl() {
		// Lets callers reach the history table panel; returns null after destroy().
		return m_historyPnl;
	}
	private static int m_updateCount = 0;
	private boolean m_readOnly;
	private Tracer m_trc;
	private JTable m_table;
	private JButton m_cancelActionBtn;
	private Automation m_selPolicy;
	private JSplitPane m_tableSplitPane;
	private AedModelListener m_aedModelListener;
	private AuMainDialogWindow m_parent;
	private AutomationHistoryPanel m_historyPnl;
	/**
	 * Set in the constructor and cleared by destroy().
	 */
	private AuPolicyHistoryViewPanel m_this;
	private HistorySelectionListener m_selectionListener;
	/**
	 * Selection state written by the selection listener and read by the cancel action and the
	 * model handlers; only a selection change sets these two.
	 */
	private AutomationTriggerEvent m_selAte;
	private ActionExecutionDescriptor m_selAed;
	private AutomationHistoryTableModel m_tblModel;
	/**
	 * Detail panels created for the current row; each is destroyed on the next selection or in
	 * destroy().
	 */
	private Vector<BaseEventDetailsPanel> m_vDpanels = new Vector<BaseEventDetailsPanel>();
	/**
	 * Resource bundle supplying every label, tooltip and message string in this panel and its
	 * dialog.
	 */
	private Resource m_res = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
	
	private HistoryMatcherEditor historyMatcherEditor;
	private FilterList<AutomationHistory> filteredSourceList;

	/**
	 * Summary panel built on the filtered list; it is placed above the toolbar.
	 */
	AUHistoryThreatSummaryPanel summaryPanel;
}
