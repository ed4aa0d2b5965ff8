/*
 * Presents a device's community names and their authorized managers as a tree on the left and a
 * manager table on the right, with add, modify, retrieve and remove actions that call the device
 * manager server. buildData loads a list of CommName objects, drawTree rebuilds the tree from it,
 * and each tree selection reaches valueChanged, which switches a CardLayout between an inactive
 * panel and the working SAuthMgrPanel and fills that panel after capping each manager's access.
 * Each button action starts a daemon worker thread that reads the current tree selection, runs
 * dialogs and panel updates on the Swing event thread through invokeAndWait, and makes the
 * blocking server call itself. On success the server returns the whole community name list, which
 * is stored in m_cnList and redrawn rather than patched.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.JCoreFramework;
import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.VerifierException;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SecurityIFPanel extends JPanel
	implements TreeSelectionListener
{
	/**
	 * Tree on the left of the split pane; its single-selection listener is this panel, so every
	 * selection change lands in valueChanged.
	 */
	private SecurityIFTree treeView;
	private DefaultTreeModel treeModel;
	/**
	 * Root of the tree, labelled from the resource bundle; drawTree clears and refills its
	 * children, and valueChanged treats its String user object as the "nothing specific selected"
	 * case.
	 */
	private DefaultMutableTreeNode root;
	private JScrollPane treeViewPane;

	protected JScrollPane m_commScroll;
	protected JScrollPane m_mgrScroll;
	protected JPanel m_tablePane;
	protected CardLayout m_layout;
	protected boolean m_mgrIsVisible = false;
	private JSplitPane m_splitPane;
	private DM_Interface m_dev;
	private JFrame m_appWin;
	private InterconnectDevice m_icDevice;
	/**
	 * List of CommName objects the tree is drawn from; replaced as a whole by buildData or with
	 * the list a server call returns, never edited in place here.
	 */
	Vector m_cnList;
	/**
	 * Working panel shown under the "MGR" card; its add, modify, retrieve and remove buttons start
	 * the worker threads defined in SAuthMgrPanel.
	 */
	private SAuthMgrPanel m_authMgrPanel;
	/**
	 * Second panel of the same type with its default buttons disabled, shown under the "COMM" card
	 * when the root or nothing is selected, so no action can run without a community name context.
	 */
	private SAuthMgrPanel m_dummyAuthMgrPanel;

	/**
	 * Help topic passed by SAuthMgrPanel.showHelpContext when help is requested from either
	 * manager panel.
	 */
	private static String AUTHMGR_HELP_ID = "dm_authmgr";

	public SecurityIFPanel(DM_Interface devMgr, InterconnectDevice dev,
		JFrame appWin)
	{
		// BorderLayout lets the split pane added at the end fill the whole panel through the
		// CENTER slot.
		super(new BorderLayout());
		m_dev = devMgr;

		// The card names "COMM" and "MGR" used below are the same strings valueChanged passes to
		// show; a mismatch would leave the card unchanged. CardLayout displays the first card
		// added, so the inactive panel is visible until a community name or manager is selected.
		m_layout = new CardLayout();
		m_tablePane = new JPanel(m_layout);

		// Both panels share the same server interface, device and window; only the dummy has its
		// default buttons disabled.
		m_dummyAuthMgrPanel = new SAuthMgrPanel(m_dev, dev, appWin);
		m_dummyAuthMgrPanel.disableDefaultButtons();
		m_authMgrPanel = new SAuthMgrPanel(m_dev, dev, appWin);
		m_tablePane.add(m_dummyAuthMgrPanel, "COMM");
		m_tablePane.add(m_authMgrPanel, "MGR");

		m_icDevice = dev;
		m_appWin = appWin;
		m_cnList = new Vector();

		root = new DefaultMutableTreeNode(DM_ClientComp.res.getString("comm_name_root_node"), true);

		// The model is built to ask nodes whether they allow children, so community name nodes
		// (created with allowsChildren true) appear as folders even with no managers, while
		// manager nodes (allowsChildren false) appear as leaves.
		treeModel = new DefaultTreeModel(root, true);
		treeView = new SecurityIFTree(treeModel);
		treeView.addTreeSelectionListener(this);
		treeViewPane = new JScrollPane(treeView);
		treeViewPane.setBorder(BorderFactory.createEmptyBorder());

		m_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
			treeViewPane, m_tablePane);

		add(m_splitPane, BorderLayout.CENTER);
	}

	/**
	 * Copies the given vector so later changes to the caller's vector do not alter m_cnList, then
	 * rebuilds the whole tree from it.
	 */
	public void buildData(Vector data)
	{
		m_cnList = new Vector(data);
		treeView.drawTree();
	}

	/**
	 * Delegates only to the working panel; the inactive dummy keeps its buttons disabled.
	 */
	public void enableDefaultButtons()
	{
		m_authMgrPanel.enableDefaultButtons();
	}

	/**
	 * Delegates only to the working panel, the one whose listeners are meant to be detached here.
	 */
	public void removeListeners()
	{
		m_authMgrPanel.removeListeners();
	}

/**
 * Respond to change events on the tree.
 * This may be caused by a change in the selected tree row
 */
	public void valueChanged(TreeSelectionEvent e)
	{
		// we get the source from the last node clicked on.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			treeView.getLastSelectedPathComponent();

		// With no selection (for example after the tree is cleared) the inactive card is shown and
		// the table is left untouched.
		if (node == null)
		{
			m_layout.show(m_tablePane, "COMM");
			return;
		}

		Object nodeInfo = node.getUserObject();

		// Only the root carries a String user object, so selecting the root shows the inactive
		// card.
		if (nodeInfo instanceof String)
		{
			m_layout.show(m_tablePane, "COMM");
		}
		else if (nodeInfo instanceof CommNameNode)
		{
			CommNameNode temp = (CommNameNode)nodeInfo;
			CommName cName = temp.getCommName();

			// The write view's int value selects the access string; a null write view would throw
			// here before any card switch.
			Long writeView = cName.getWriteView();
			String access = cName.getWriteAccessStr(writeView.intValue());
			// Default cap is MANAGER; it is lowered to OPERATOR below only when the access string
			// equals CommName.RESTRICTED.
			int i = AuthMgr.MANAGER;

			// The card is switched before the data is loaded, so the working panel is visible
			// while buildData runs.
			m_layout.show(m_tablePane, "MGR");

			// the authorized managers of the selected community name
			Vector tempAuthMgr = temp.getCommName().getAuthMgrList();

			// Example: a community name whose write access string is CommName.RESTRICTED gives
			// every manager in its list a max access of OPERATOR; any other string leaves MANAGER.
			if (access.equals(CommName.RESTRICTED))
				i = AuthMgr.OPERATOR;

			// need to set the max access
			ListIterator it = tempAuthMgr.listIterator();

			// Each AuthMgr object in the community name's own list has its max access set, so the
			// cap stays on those objects after the table is rebuilt.
			while (it.hasNext())
			{
				AuthMgr am = (AuthMgr) it.next();
				am.setMaxAccess(i);
			}

			m_authMgrPanel.buildData(tempAuthMgr);
		}
		else
			if (nodeInfo instanceof AuthMgrNode)
			{
				// A manager node's parent is always a community name node because drawTree only
				// inserts manager nodes under community name nodes.
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
					node.getParent();
				CommNameNode cNode = (CommNameNode) parentNode.getUserObject();
				CommName cName = cNode.getCommName();

				// Same rule as the community name branch: RESTRICTED write access caps the manager
				// at OPERATOR, otherwise MANAGER.
				Long writeView = cName.getWriteView();
				String access = cName.getWriteAccessStr(writeView.intValue());
				int j = AuthMgr.MANAGER;

				if (access.equals(CommName.RESTRICTED))
					j = AuthMgr.OPERATOR;

				m_layout.show(m_tablePane, "MGR");

				// The table is filled with a one-element vector holding just the selected manager,
				// so add, modify and remove act on that single row in this view.
				Vector temp = new Vector(1);
				AuthMgr am1 = ((AuthMgrNode) nodeInfo).getAuthMgr();

				am1.setMaxAccess(j);

				temp.add(am1);

				m_authMgrPanel.buildData(temp);
			}
	}

		/**
		 * Manager panel whose add, modify, retrieve and remove handlers each start a worker
		 * thread, so the server call never blocks the Swing event thread. Its table and server
		 * fields come from AuthMgrPanel, while the tree, root and m_cnList it touches belong to
		 * the enclosing panel.
		 */
		private class SAuthMgrPanel extends AuthMgrPanel
		{
			public SAuthMgrPanel(DM_Interface devMgr, InterconnectDevice dev,
				JFrame win)
			{
				super(devMgr, dev, win);
			}

			/**
			 * Opens help under AUTHMGR_HELP_ID in the application window instead of whatever topic
			 * the base panel uses.
			 */
			protected void showHelpContext()
			{
				DM_ClientComp.showHelpContext(m_appWindow, AUTHMGR_HELP_ID);
			}

			/**
			 * The event handler for panel button events
			 * when "add" button is invoked
			 */
			public void addObject()
			{
				(new AddAuthMgrThread()).start();
			}

/**
 *  Helper thread

 */
			private class AddAuthMgrThread extends Thread
			{
				/**
				 * Add dialog; kept in a field so the Runnable passed to invokeAndWait can reach
				 * it.
				 */
				private AddAuthMgrDialog addD;
				private Vector tempList = null;
				private AuthMgr mgr = null;
				private int count;
				private String commName = null;
				private String cString;

				public AddAuthMgrThread()
				{
					super("AddAuthMgrThread");
					// Daemon threads do not keep the JVM running if the application exits while a
					// server call is pending.
					setDaemon(true);
				}

				public void run()
				{
					DefaultMutableTreeNode parentNode;

					// we get the source from the last node clicked on.
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						treeView.getLastSelectedPathComponent();

					// Without a tree selection there is no community name to add to, so the thread
					// ends quietly.
					if (node == null)
						return;

					// Whether a community name or one of its managers is selected, the target
					// community name is the community name node itself or the manager's parent.
					if (node.getUserObject() instanceof AuthMgrNode)
						parentNode = (DefaultMutableTreeNode) node.getParent();
					else
						parentNode = node;

					CommNameNode cNode = (CommNameNode) parentNode.getUserObject();
					CommName cName = cNode.getCommName();

					// The name is captured now because the server calls and the later re-selection
					// identify the community name by this string, not by node.
					cString = cName.getName();

					Long writeView = cName.getWriteView();
					String access = cName.getWriteAccessStr(writeView.intValue());

					// The dialog is built on the worker thread but shown on the event thread; the
					// mask field is disabled and the access field is fixed to the community name's
					// write access string.
					addD = addD = new AddAuthMgrDialog(m_appWindow,
							BaseDevMgrPanel.appRes.getString("add_authmgr_title"),
							true, "");

					addD.enableMaskField(false);
					addD.enableAccessField(false, access);

					try
					{
						// invokeAndWait blocks this worker until showCentered returns on the event
						// thread, so canceled() and getInput() below are read after the user has
						// closed the dialog.
						SwingUtilities.invokeAndWait(new Runnable()
							{
								public void run()
								{
									addD.showCentered();
								}
							});
					}
					catch (InterruptedException e)
					{
						// If showing the dialog fails, the failure is only logged and the code
						// continues to the canceled() check.
						e.printStackTrace();
						DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getMessage());
					}
					catch (InvocationTargetException e)
					{
						e.printStackTrace();
						DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getTargetException());
					}

					// Nothing is sent or changed when the user cancels.
					if (!addD.canceled())
					{
						try
						{
							// The panel is disabled before the server call so no other action can
							// start while this one is pending; every exit path below re-enables
							// it.
							SwingUtilities.invokeAndWait(new Runnable()
								{
									public void run()
									{
										disablePanel();
									}
								});
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
							DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getMessage());
						}
						catch (InvocationTargetException e)
						{
							e.printStackTrace();
							DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getTargetException());
						}

						// getInput is expected to return an AuthMgr; the cast throws if the dialog
						// returns another type.
						mgr = (AuthMgr) addD.getInput();

						String hostName = null;
						try
						{
							// Any failure to resolve the local host name is ignored, leaving
							// hostName null for the server call.
							hostName = JCoreFramework.getLocalHost().getHostName();
						}
						catch (Exception e)
						{
						}
						// User and host name are passed with each change so the server side
						// receives who made it and from where.
						String username = UserLookupClass.getCurrentUser();

						try
						{
							// we update the master list
							// we don't do incremental updates... we get the
							// master list back and redraw.
							m_cnList = m_devMgr.setAuthMgr(mgr, cString,
									m_device.getDbid(), username, hostName);

							DM_ClientComp.trace(4,
								"After executing setAuthMgr(mgr, String) " + m_cnList);
						}
						catch (RemoteException re)
						{
							// RemoteException is a subclass of IOException, so it must stay caught
							// before the IOException handler to get its own message.
							re.printStackTrace();

							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											JOptionPane.showMessageDialog(
												m_appWindow,
												DM_ClientComp.res.getString("rmi_comm_error_message"),
												DM_ClientComp.res.getString("comm_error_title"),
												JOptionPane.ERROR_MESSAGE);
											// Re-enabled in the same event-thread task as the
											// error dialog; the thread then returns without
											// redrawing.
											enablePanel();
										}
									});
							}
							catch (InterruptedException e)
							{
								DM_ClientComp.trace(4,
									"DeviceManagerClient::AddAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
								DM_ClientComp.trace(4,
									"DeviceManagerClient::AddAuthMgrThread:" + e.getTargetException());
							}

							return;
						}
						catch (VerifierException ve)
						{
							// Copied to a final local so the anonymous Runnable can show the
							// server's rejection text.
							final String s = ve.getBody();

							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											JOptionPane
												.showMessageDialog(m_appWindow, s,
												DM_ClientComp.res.getString("add_authmgr_error_title"),
												JOptionPane.ERROR_MESSAGE);
											enablePanel();
										}
									});
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
								DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
								e.printStackTrace();
								DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getTargetException());
							}
							return;
						}
						catch (IOException ioe)
						{
							// An I/O failure is treated as the device being unreachable: a
							// DeviceManager event with the device address and a timeout text is
							// posted to the event server before the dialog is shown.
							StringBuffer serror = new StringBuffer();
							serror.append(DM_ClientComp.res.getString("app_event_mgrs_add"));
							serror.append(" " + m_device.getIpAddress());
							serror.append(" " + DM_ClientComp.res.getString("app_event_timeout"));
							DM_ClientComp.getEventServer().postServerEvent(
								new SEvent("DeviceManager", 64L,
									serror.toString()));

							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											JOptionPane.showMessageDialog(
												m_appWindow,
												DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"),
												DM_ClientComp.res.getString("comm_error_title"),
												JOptionPane.ERROR_MESSAGE);
											enablePanel();
										}
									});
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
								DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
								e.printStackTrace();
								DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getTargetException());
							}
							return;
						}

						try
						{
							SwingUtilities.invokeAndWait(new Runnable()
								{
									public void run()
									{
										// The table is set from the returned list and the tree is
										// redrawn from m_cnList; drawTree clears the selection's
										// nodes, so no community name stays selected afterwards.
										enablePanel();
										tableModel.clearAndSet(m_cnList);
										treeView.drawTree();
									}
								});
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
							DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getMessage());
						}
						catch (InvocationTargetException e)
						{
							e.printStackTrace();
							DM_ClientComp.trace(4, "DeviceManagerClient::AddAuthMgrThread:" + e.getTargetException());
						}
					} //if
				}
			}

			/**
			 * The event handler for panel button events
			 * when "modify" button is invoked
			 */
			public void modifyObject()
			{
				(new ModifyAuthMgrThread()).start();
			}

/**
 * Helper thread

 */
			private class ModifyAuthMgrThread extends Thread
			{
				/**
				 * oldAm is the row being edited and newAm the dialog's result; both go to the
				 * server, which matches on the old entry.
				 */
				private AuthMgr newAm = null, oldAm;
				private ModifyAuthMgrDialog modD;
				private String cString;

				public ModifyAuthMgrThread()
				{
					super("ModifyAuthMgrThread");
					setDaemon(true);
				}

				public void run()
				{
					DefaultMutableTreeNode parentNode;

					// we get the source from the last node clicked on.
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						treeView.getLastSelectedPathComponent();

					if (node == null)
						return;

					// Modify needs exactly one selected table row; with zero or several the thread
					// ends without any dialog.
					if (m_table.getSelectedRowCount() == 1)
					{
						int index = m_table.getSelectedRow();
						// The row index is mapped to its AuthMgr through the table model, which
						// holds the list last passed to buildData or clearAndSet.
						oldAm = (AuthMgr) tableModel.getObjectForRow(index);

						if (node.getUserObject() instanceof AuthMgrNode)
							parentNode = (DefaultMutableTreeNode) node.getParent();
						else
							parentNode = node;

						CommNameNode cNode = (CommNameNode) parentNode.getUserObject();
						CommName cName = cNode.getCommName();

						cString = cName.getName();

						Long writeView = cName.getWriteView();
						String access = cName.getWriteAccessStr(writeView.intValue());

						// The modify dialog is restricted like the add dialog: mask field off and
						// access fixed to the community name's write access string.
						modD = new ModifyAuthMgrDialog(m_appWindow,
								BaseDevMgrPanel.appRes.getString("modify_authmgr_title"),
								true, "");

						modD.enableMaskField(false);
						modD.enableAccessField(false, access);

						try
						{
							SwingUtilities.invokeAndWait(new Runnable()
								{
									public void run()
									{
										// The dialog is pre-filled from oldAm; invokeAndWait makes
										// the worker wait until it is closed.
										modD.showCentered(oldAm);
									}
								});
						}
						catch (InterruptedException e)
						{
							DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getMessage());
						}
						catch (InvocationTargetException e)
						{
							DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getTargetException());
						}

						if (!modD.canceled())
						{
							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											disablePanel();
										}
									});
							}
							catch (InterruptedException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getTargetException());
							}

							// Read only after the canceled check, so a cancelled edit never
							// reaches the server.
							newAm = (AuthMgr) modD.getInput();

							String hostName = null;
							try
							{
								hostName = JCoreFramework.getLocalHost().getHostName();
							}
							catch (Exception e)
							{
							}
							String username = UserLookupClass.getCurrentUser();

							try
							{
								// we update the master list
								// we don't do incremental updates... we get the
								// master list back and redraw.
								m_cnList = m_devMgr.modifyAuthMgr(oldAm, newAm, cString,
										m_device.getDbid(), username, hostName);
							}
							catch (RemoteException re)
							{
								re.printStackTrace();

								try
								{
									SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												JOptionPane.showMessageDialog( m_appWindow,
													DM_ClientComp.res.getString("rmi_comm_error_message"),
													DM_ClientComp.res.getString("comm_error_title"),
													JOptionPane.ERROR_MESSAGE);
												enablePanel();
											}
										});
								}
								catch (InterruptedException e)
								{
									DM_ClientComp.trace(4,
										"DeviceManagerClient::ModifyAuthMgrThread:" + e.getMessage());
								}
								catch (InvocationTargetException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getTargetException());
								}
								// Each failure path returns after re-enabling the panel, so no
								// redraw or re-selection runs with stale data.
								return;
							}
							catch (VerifierException ve)
							{
								final String s = ve.getBody();

								try
								{
									SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												JOptionPane.showMessageDialog(
													m_appWindow, s,
													DM_ClientComp.res.getString("modify_authmgr_error_title"),
													JOptionPane.ERROR_MESSAGE);
												enablePanel();
											}
										});
								}
								catch (InterruptedException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getMessage());
								}
								catch (InvocationTargetException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getTargetException());
								}
								return;
							}
							catch (IOException ioe)
							{
								// Same unreachable-device handling as add, but the posted event
								// text uses the modify resource key.
								StringBuffer error = new StringBuffer();
								error.append(DM_ClientComp.res.getString("app_event_mgrs_modify"));
								error.append(" " + m_device.getIpAddress());
								error.append(" " + DM_ClientComp.res.getString("app_event_timeout"));
								DM_ClientComp.getEventServer().postServerEvent(
									new SEvent("DeviceManager", 64L,
										error.toString()));

								try
								{
									SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												JOptionPane.showMessageDialog(m_appWindow,
													DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"),
													DM_ClientComp.res.getString("comm_error_title"),
													JOptionPane.ERROR_MESSAGE);
												enablePanel();
											}
										});
								}
								catch (InterruptedException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getMessage());
								} 
								catch (InvocationTargetException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getTargetException());
								}
								return;
							}

							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											enablePanel();
											tableModel.clearAndSet(m_cnList);
											// drawTree rebuilds every node, so the old selection
											// is gone; the community name is found again by name
											// below.
											treeView.drawTree();

											// now, reselect the community name
											DefaultMutableTreeNode temp = treeView.find(
													root.getNextNode(), cString);
											treeView.setSelectionPath(
												new TreePath(temp.getPath()));
										}
									});
							}
							catch (InterruptedException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::ModifyAuthMgrThread:" + e.getTargetException());
							}
						} //if
					}
				}
			}

			/**
			 * The event handler for panel button events
			 * when "retrieve" button is invoked.
			 */
			public void retrieveObjects(boolean confirm)
				throws IOException
			{
				(new RetrieveAuthMgrThread(confirm)).start();
			}

			/**
			 * Helper thread
			 */
			private class RetrieveAuthMgrThread extends Thread
			{
				/**
				 * Filled by the server call and read later inside the event-thread Runnable that
				 * applies it.
				 */
				private Vector tempAmList = null;
				/**
				 * Starts at 0, which equals JOptionPane.YES_OPTION, so when no confirmation is
				 * requested the switch below goes straight to retrieval.
				 */
				private int retVal;
				private boolean m_confirm;

				public RetrieveAuthMgrThread(boolean conf)
				{
					super("RetrieveAuthMgrThread");
					setDaemon(true);
					m_confirm = conf;
				}

				public void run()
				{

					// Only asks the user when the caller requested confirmation; the dialog result
					// is stored in retVal through the Runnable.
					if (m_confirm)
					{
						try
						{
							SwingUtilities.invokeAndWait(new Runnable()
								{
									public void run()
									{
										retVal = JOptionPane.showConfirmDialog(
											m_appWindow,
											DM_ClientComp.res.getString("am_confirm_retrieve_message"),
											"Select an Option",
											JOptionPane.YES_NO_OPTION);
									}
								});
						}
						catch (InterruptedException e)
						{
							DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveAuthMgrThread:" + e.getMessage());
						}
						catch (InvocationTargetException e)
						{
							DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveAuthMgrThread:" + e.getTargetException());
						}
					}

					// Only YES_OPTION proceeds; NO_OPTION or a closed dialog (CLOSED_OPTION) ends
					// the thread with nothing changed.
					switch (retVal)
					{
					case JOptionPane.YES_OPTION:
						{
							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											disablePanel();
										}
									});
							}
							catch (InterruptedException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveAuthMgrThread:" + e.getTargetException());
							}

							try
							{
								// Fetches the full community name list for the device by its
								// database id; there is no VerifierException handler on this path.
								tempAmList = m_devMgr.getCommNames(
									m_device.getDbid());
							}
							catch (RemoteException re)
							{
								re.printStackTrace();

								try
								{
									SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												JOptionPane.showMessageDialog( m_appWindow,
													DM_ClientComp.res.getString("rmi_comm_error_message"),
													DM_ClientComp.res.getString("comm_error_title"),
													JOptionPane.ERROR_MESSAGE);
												enablePanel();
											}
										});
								}
								catch (InterruptedException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveAuthMgrThread:" + e.getMessage());
								}
								catch (InvocationTargetException e)
								{
									DM_ClientComp.trace(4,
										"DeviceManagerClient::RetrieveAuthMgrThread:" + e.getTargetException());
								}
								return;
							}
							catch (IOException ioe)
							{
								// Unreachable-device handling for retrieve: posts an event built
								// from the retrieve resource key and the device address, then
								// shows the error.
								StringBuffer error = new StringBuffer();
								error.append(DM_ClientComp.res.getString("app_event_trap_retrieve"));
								error.append(" " + m_device.getIpAddress());
								error.append(" " + DM_ClientComp.res.getString("app_event_timeout"));
								DM_ClientComp.getEventServer().postServerEvent(
									new SEvent("DeviceManager", 64L,
										error.toString()));

								try
								{
									SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												JOptionPane.showMessageDialog(m_appWindow,
													DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"),
													DM_ClientComp.res.getString("comm_error_title"),
													JOptionPane.ERROR_MESSAGE);
												enablePanel();
											}
										});
								}
								catch (InterruptedException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveAuthMgrThread:" + e.getMessage());
								}
								catch (InvocationTargetException e)
								{
									DM_ClientComp.trace(4,
										"DeviceManagerClient::RetrieveAuthMgrThread:" + e.getTargetException());
								}
								return;
							}

							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											// m_cnList is replaced with the fetched list before
											// drawTree so the tree is redrawn from the new data.
											enablePanel();
											tableModel.clearAndSet(tempAmList);
											m_cnList = tempAmList;
											treeView.drawTree();
										}
									});
							}
							catch (InterruptedException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::RetrieveAuthMgrThread:" + e.getTargetException());
							}
						}
					}
				} //end run
			}

			/**
			 * The event handler for panel button events
			 * when "remove" button is invoked.
			 */
			public void removeObject()
			{
				(new RemoveAuthMgrThread()).start();
			}

/**
 * Helper thread
 */
			private class RemoveAuthMgrThread extends Thread
			{
				/**
				 * Holds the confirmation answer written by the event-thread Runnable and read
				 * afterwards by the switch.
				 */
				private int retVal;
				private Vector tempAuthMgrs = new Vector();
				private Vector newList;
				private String cString;
				/**
				 * Stops the search for the community name in m_cnList after the first match.
				 */
				private boolean found = false;

				public RemoveAuthMgrThread()
				{
					super("RemoveAuthMgrThread");
					setDaemon(true);
				}

				public void run()
				{
					DefaultMutableTreeNode parentNode;

					// Counts are read at the start so the confirmation choice below reflects the
					// table as the user left it.
					int selCount = m_table.getSelectedRowCount();
					int rowCount = m_table.getRowCount();

					// we get the source from the last node clicked on.
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						treeView.getLastSelectedPathComponent();

					// Without a tree selection there is no community name context, so nothing is
					// removed.
					if (node == null)
						return;

					if (node.getUserObject() instanceof AuthMgrNode)
						parentNode = (DefaultMutableTreeNode) node.getParent();
					else
						parentNode = node;

					CommNameNode cNode = (CommNameNode) parentNode.getUserObject();
					CommName cName = cNode.getCommName();

					cString = cName.getName();

					Vector mgrList = new Vector();

					// With no table rows selected the thread ends without a prompt.
					if (selCount >= 1)
					{
						// Example: a community name node selected with 3 rows and all 3 selected
						// asks the warning-styled "delete all" question; selecting 2 of 3, or a
						// single manager node (one row), asks the plain delete question.
						if ((selCount == rowCount) &&
							(node.getUserObject() instanceof CommNameNode))
						{
							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											retVal = JOptionPane.showConfirmDialog(
												m_appWindow,
												DM_ClientComp.res.getString("am_confirm_deleteall_message"),
												DM_ClientComp.res.getString("am_confirm_deleteall_title"),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.WARNING_MESSAGE);
										}
									});
							}
							catch (InterruptedException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
							}
						}
						else
						{
							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
									{
										public void run()
										{
											retVal = JOptionPane.showConfirmDialog(
												m_appWindow,
												DM_ClientComp.res.getString("am_confirm_delete_message"),
												"Select an Option",
												JOptionPane.YES_NO_OPTION);
										}
									});
							}
							catch (InterruptedException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getMessage());
							}
							catch (InvocationTargetException e)
							{
								DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getTargetException());
							}
						}

						switch (retVal)
						{
						case JOptionPane.YES_OPTION:
							{
								try
								{
									SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												disablePanel();
											}
										});
								}
								catch (InterruptedException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getMessage());
								}
								catch (InvocationTargetException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getTargetException());
								}

								// Selected rows are read after the panel is disabled, so the
								// selection cannot change between confirmation and collection.
								int[] selectedRows =
									m_table.getSelectedRows();

								// Each selected row index is mapped to its AuthMgr and collected,
								// so one server call removes all of them together.
								for (int i = 0; i < selectedRows.length; i++)
								{
									AuthMgr addr = (AuthMgr) tableModel.getObjectForRow(
											selectedRows[i]);

									mgrList.add(addr);
								}

								String hostName = null;
								try
								{
									hostName = JCoreFramework.getLocalHost().getHostName();
								}
								catch (Exception e)
								{
								}
								String username = UserLookupClass.getCurrentUser();

								try
								{
									// The server returns the complete community name list after
									// removal.
									m_cnList = m_devMgr.removeAuthMgrs( mgrList,
											cString, m_device.getDbid(), username, hostName);
								}
								catch (RemoteException re)
								{
									re.printStackTrace();

									try
									{
										SwingUtilities.invokeAndWait(new Runnable()
											{
												public void run()
												{
													JOptionPane.showMessageDialog(
														m_appWindow,
														DM_ClientComp.res.getString("rmi_comm_error_message"),
														DM_ClientComp.res.getString("comm_error_title"),
														JOptionPane.ERROR_MESSAGE);
													enablePanel();
												}
											});
									}
									catch (InterruptedException e)
									{
										DM_ClientComp.trace(4,
											"DeviceManagerClient::RemoveAuthMgrThread:" + e.getMessage());
									}
									catch (InvocationTargetException e)
									{
										DM_ClientComp.trace(4,
											"DeviceManagerClient::RemoveAuthMgrThread:" + e.getTargetException());
									}

									return;
								}
								catch (VerifierException ve)
								{
									final String s = ve.getBody();

									try
									{
										SwingUtilities.invokeAndWait(new Runnable()
											{
												public void run()
												{
													JOptionPane.showMessageDialog(
														m_appWindow, s,
														DM_ClientComp.res.getString("remove_authmgr_error_title"),
														JOptionPane.ERROR_MESSAGE);
													enablePanel();
												}
											});
									}
									catch (InterruptedException e)
									{
										DM_ClientComp.trace(4,
											"DeviceManagerClient::RemoveAuthMgrThread:" + e.getMessage());
									}
									catch (InvocationTargetException e)
									{
										DM_ClientComp.trace(4,
											"DeviceManagerClient::RemoveAuthMgrThread:" + e.getTargetException());
									}

									return;
								}
								catch (IOException ioe)
								{
									StringBuffer error = new StringBuffer();
									error.append(DM_ClientComp.res.getString("app_event_mgrs_remove"));
									error.append(" " + m_device.getIpAddress());
									error.append(" " + DM_ClientComp.res.getString("app_event_timeout"));
									DM_ClientComp.getEventServer().postServerEvent(
										new SEvent("DeviceManager", 64L,
											error.toString()));

									try
									{
										SwingUtilities.invokeAndWait(new Runnable()
											{
												public void run()
												{
													JOptionPane.showMessageDialog(
														m_appWindow,
														DM_ClientComp.res.getString("unreachable_comm_error_for_devFrame"),
														DM_ClientComp.res.getString("comm_error_title"),
														JOptionPane.ERROR_MESSAGE);
													enablePanel();
												}
											});
									}
									catch (InterruptedException e)
									{
										DM_ClientComp.trace(4,
											"DeviceManagerClient::RemoveAuthMgrThread:" + e.getMessage());
									}
									catch (InvocationTargetException e)
									{
										DM_ClientComp.trace(4,
											"DeviceManagerClient::RemoveAuthMgrThread:" + e.getTargetException());
									}
									return;
								}

								try
								{
									SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												enablePanel();
												// The tree is redrawn before the search so the
												// re-selection below finds the new nodes.
												treeView.drawTree();

												//we need to look for the item 'cString' here, and get the
												//appropriate Authorized Manager list.
												ListIterator l = m_cnList.listIterator();

												// Scans the new list for the community name with the
												// captured name and fills the table with its
												// remaining managers; if no name matches, the table
												// is left as it was.
												while (l.hasNext() && !found)
												{
													CommName cn = (CommName) l.next();
													if (cn.getName().equals(cString))
													{
														found = true;
														tableModel.clearAndSet(cn.getAuthMgrList());
													}
												}

												// Re-selects the community name node, which fires
												// valueChanged and rebuilds the manager table again
												// from the same list; a missing name would make temp
												// null and getPath() throw.
												DefaultMutableTreeNode temp = treeView.
														find(root.getNextNode(), cString);
												treeView.setSelectionPath(
													new TreePath(temp.getPath()));
											}
										});
								}
								catch (InterruptedException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getMessage());
								}
								catch (InvocationTargetException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getTargetException());
								}
								break;
							}

						// Declining leaves the data unchanged and clears the table selection; a
						// closed dialog matches no case and changes nothing.
						case JOptionPane.NO_OPTION:
							{
								try
								{
									SwingUtilities.invokeAndWait(new Runnable()
										{
											public void run()
											{
												m_table.clearSelection();
											}
										});
								}
								catch (InterruptedException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getMessage());
								}
								catch (InvocationTargetException e)
								{
									DM_ClientComp.trace(4, "DeviceManagerClient::RemoveAuthMgrThread:" + e.getTargetException());
								}
							}
						} //switch
					} //end if
				} //end run
			}
		}

/**
 * The Security Info Tree

 */
		private class SecurityIFTree
			extends JTree
		{
			/**
			 * Same model instance the enclosing panel keeps; insert and reload calls go through it
			 * so the tree view is notified.
			 */
			private DefaultTreeModel m_treeModel;

			public SecurityIFTree(DefaultTreeModel treeModel)
			{
				super(treeModel);
				m_treeModel = treeModel;
				setEditable(false);
				// Single selection keeps getLastSelectedPathComponent meaning the one selected
				// node, which valueChanged and every worker thread depend on.
				getSelectionModel().setSelectionMode(
					TreeSelectionModel.SINGLE_TREE_SELECTION);
				setShowsRootHandles(true);
				setAutoscrolls(true);
			}

			/**
			 * find method
			 * @param node node to start the search
			 * @param o object to be searched
			 * @return node or null if not found
			 */
			public DefaultMutableTreeNode find(DefaultMutableTreeNode node,
				Object o)
			{
				// Matches by equals on the node's user object; a null node means the preorder walk
				// ran past the last node, so null is returned as "not found".
				if ((node == null) || node.getUserObject().equals(o))
					return node;

				// Each step moves to the next node in preorder through getNextNode, so the
				// recursion depth grows with the number of nodes visited before a match.
				return find(node.getNextNode(), o);
			}

/**
 * Draws the tree
 */
			private void drawTree()
			{
				// The tree is rebuilt entirely from m_cnList each call; there is no incremental
				// update.
				ListIterator cList = m_cnList.listIterator();

				// Removing children straight on the root fires no model events; the reload at the
				// end brings the view in line.
				root.removeAllChildren();

				// we have a list of Community Names
				while (cList.hasNext())
				{
					CommName commName = (CommName) cList.next();
					ListIterator amList = commName.getAuthMgrList().listIterator();

					//we create a new node for each community name with the community name as the object
					DefaultMutableTreeNode cNode = new DefaultMutableTreeNode( new CommNameNode(commName),
							true);

					// Community name nodes are appended in list order, so the tree order follows
					// the order of the list.
					m_treeModel.insertNodeInto(cNode, root, root.getChildCount());

					//now, we have a list of authorized managers for a community name

					while (amList.hasNext())
					{
						AuthMgr mgr = (AuthMgr) amList.next();

						// Manager nodes are created without child permission, so the model shows
						// them as leaves under their community name.
						DefaultMutableTreeNode amNode = new DefaultMutableTreeNode(new AuthMgrNode(mgr),
								false);

						m_treeModel.insertNodeInto(amNode, cNode, cNode.getChildCount());
					} //end while
				} //end while
				// Example: a list with two community names holding 2 and 0 managers yields two
				// folders under the root, the first with 2 leaves and the second empty, shown
				// after this reload.
				m_treeModel.reload(root);
			}
		}


}
