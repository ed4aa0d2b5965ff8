/*
 * Drives a three-step Swing wizard that removes a collection of devices, either by deleting them
 * or by excluding them, using the discovery event server and the discovery server interface. The
 * controller holds the pane array and forwards each wizard callback (buttons, help, validation,
 * back, next, start over, finish) to the pane at the current step. The first pane records the
 * delete-or-exclude choice in the shared m_delete flag when the user moves on. The second pane
 * then either posts one delete request event per device or starts a background thread that
 * excludes all of them in a single server call, and it updates a progress bar and a log from
 * events tagged with this client's ID. The flags and the counter live in the outer class, are
 * shared by all three panes, and the status pane's listeners stay registered until finish, which
 * must be the last call because it clears the pane array.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.nis.discovery.common.DiscoDevicePackage;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.gui.wizard.DefaultWizardController;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.Device;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Controller whose behaviour at each step comes from the StepBase pane at the current step index,
 * so every forwarding method below depends on m_panes being filled by createPanes.
 */
public class DeleteExcludeWizController extends DefaultWizardController
{
   private static String[] TITLES = new String[] { "", " ", "  " };

   private static final int MAX_STEPS = 3;

   private static final int FIRST_STEP = 0;

   private static final int FINAL_STEP = MAX_STEPS - 1;

   private final static Resource res = new Resource("com.hp.nis.discovery.client.resource.discoclient");

   /**
    * True for deletion and false for exclusion. The constructor sets it, and the selection pane
    * overwrites it from its radio buttons on next, so later panes read the user's final choice.
    */
   private boolean m_delete;

   /**
    * Starts true so the status pane offers no buttons while removal is in progress. It is cleared
    * once every device is accounted for, or when the user halts.
    */
   private boolean m_isRunning = true;

   /**
    * Set after the delete requests are posted, so returning to the status pane with back and then
    * next does not post them a second time.
    */
   private boolean m_alreadyRan = false;

   /**
    * Set by the Halt button. Both event listeners then ignore further progress, and the finish
    * pane reports a halted operation instead of success.
    */
   private boolean m_halted = false;

   private Collection m_devices;

   /**
    * Starts at 1 because the status pane sets the progress bar to 1 before any result arrives.
    * With 3 devices the bar maximum is 4, and completion is reached when this counter reaches 4,
    * since 4 - 1 equals the device count.
    */
   private int m_numDeleted = 1;

   /**
    * Always holds three panes indexed by step number: selection at 0, status at 1 and finish at 2.
    * finish sets it to null.
    */
   private StepBase[] m_panes;

   /**
    * Builds a wizard with an empty device list. The status pane therefore sizes its progress bar
    * to 1 and posts no requests.
    */
   public DeleteExcludeWizController(boolean delete)
   {
      super(delete ? "Device Deletion Wizard" : "Device Exculsion Wizard");
      m_delete = delete;
      m_devices = new ArrayList();
      createPanes();
   }

   /**
    * The devices collection is kept, not copied, and the panes iterate over it and cast each
    * element to Device. Its size fixes the progress bar maximum when the panes are built here.
    */
   public DeleteExcludeWizController(boolean delete, Collection devices)
   {
      super(delete ? "Device Deletion Wizard" : "Device Exclusion Wizard");
      m_delete = delete;
      m_devices = devices;
      createPanes();
   }

   /**
    * Standalone entry point that shows a deletion wizard with no devices. If setting the system
    * look and feel throws, the exception is swallowed and the current look and feel stays in
    * place.
    */
   public static void main(String[] args)
   {
      String systemLaF = UIManager.getSystemLookAndFeelClassName();
      try
      {
         UIManager.setLookAndFeel(systemLaF);
      }
      catch (Exception e)
      {
      }

      Wizard w = new Wizard(new DeleteExcludeWizController(true), null);
      w.show();

   }

   /**
    * Adds flag 8 to the superclass's visible-button set.
    */
   public int getVisibleButtons()
   {
      int buttons = super.getVisibleButtons();
      buttons |= 8;
      return buttons;
   }

   /**
    * Lets the current pane decide which buttons are enabled, passing it the superclass default so
    * the pane can either keep that default or replace it.
    */
   public int getEnabledButtons()
   {
      int step = getStep();
      return m_panes[step].getEnabledButtons(super.getEnabledButtons());
   }

   /**
    * Asks the current pane for the previous step index before calling its back hook, so the pane's
    * own state is still intact when it answers.
    */
   public void back()
   {
      int step = getStep();
      int preStep = m_panes[step].getPreviousStep(step);
      m_panes[step].back();
      setStep(preStep);
   }

   public String getHelpID()
   {
      return m_panes[getStep()].getHelpID();
   }

   /**
    * Unregisters the status pane's event-server listeners whatever the current step is, then runs
    * the current pane's finish hook and drops every pane reference. No other controller method may
    * be called afterwards, because all of them index m_panes.
    */
   public void finish()
   {
      int step = getStep();
      ((RemoveDeviceStatus) m_panes[1]).removeListener();
      m_panes[step].finish();
      m_panes[FIRST_STEP] = null;
      m_panes[FIRST_STEP + 1] = null;
      m_panes[FINAL_STEP] = null;
      m_panes = null;
   }

   /**
    * The order matters here. The current pane's next hook runs before the step changes, so the
    * selection pane stores m_delete before the status pane's start reads it. Only the newly shown
    * pane receives start.
    */
   public void next()
   {
      int step = getStep();
      int preStep = m_panes[step].getNextStep(step);
      m_panes[step].next();
      setStep(preStep);
      m_panes[preStep].start();
   }

   public boolean useClose()
   {
      return m_panes[getStep()].useClose();
   }

   /**
    * Returns whatever the current pane's validateStep returns.
    */
   public String validateStep()
   {
      return m_panes[getStep()].validateStep();
   }

   /**
    * Resets the current pane first, then lets the superclass reset the wizard's step.
    */
   public void startOver()
   {
      m_panes[getStep()].startOver();
      super.startOver();
   }

   // ///////////////////
   // PRIVATE METHODS //
   // ///////////////////

   private void createPanes()
   {
      // Built once per controller. Each pane captures m_delete when it is constructed (titles and
      // radio defaults), while its later methods read the field's current value.
      m_panes = new StepBase[MAX_STEPS];

      m_panes[FIRST_STEP] = new RemoveDeviceActionSelection();
      m_panes[FIRST_STEP + 1] = new RemoveDeviceStatus();
      m_panes[FINAL_STEP] = new FinishPane();

      // The banner image follows the constructor's mode and does not change if the user switches
      // mode on the first pane.
      setContents(res.getImage(m_delete ? "delete_banner" : "exclude_banner"), TITLES, m_panes);
   }

   // ///////////////////
   // INNER CLASSES //
   // ///////////////////
   private class RemoveDeviceActionSelection extends StepBase
   {

      private javax.swing.JPanel optionsPanel;

      private javax.swing.JRadioButton m_deleteRadio;

      private javax.swing.JLabel deviceListLabel;

      private javax.swing.JScrollPane devicesScrollPane;

      private javax.swing.JList deviceList;

      private javax.swing.JLabel deleteDescLabel;

      private javax.swing.JRadioButton m_excludeRadio;

      private javax.swing.JLabel excludeDescLabel;

      /**
       * Preselects the radio button for the constructor's mode. The other choice is enabled only
       * if the user holds the matching permission, so a user without that permission stays in the
       * starting mode.
       */
      public RemoveDeviceActionSelection()
      {
         super(new BorderLayout(), new String[] { "Action Selection" }, new String[] {});

         initComponents();
         add(optionsPanel, BorderLayout.CENTER);

         if (m_delete)
         {
            m_deleteRadio.setSelected(true);
            boolean state = UserLookupClass.checkPermission(DiscoClientComponent.s_allowExcludeDev);
            m_excludeRadio.setEnabled(state);
         }
         else
         {
            m_excludeRadio.setSelected(true);
            boolean state = UserLookupClass.checkPermission(DiscoClientComponent.s_allowDeleteDev);
            m_deleteRadio.setEnabled(state);
         }

         deviceList.setCellRenderer(new DeviceRenderer());
         deviceList.setModel(new DefaultListModel());

         // Shows every device in the collection, including nulls. The renderer casts each element
         // to Device.
         Iterator i = m_devices.iterator();
         while (i.hasNext())
            ((DefaultListModel) deviceList.getModel()).addElement(i.next());
      }

      public String getHelpID()
      {
         return m_delete ? "deleteWizard_selection" : "excludeWizard_selection";
      }

      /**
       * Commits the radio choice to the shared mode flag. This is the only place the choice is
       * read.
       */
      public void next()
      {
         m_delete = m_deleteRadio.isSelected();
      }

      /**
       * Two-column grid. The left column holds the radio buttons and their descriptions, and the
       * right column holds the device list spanning rows 1 to 8.
       */
      private void initComponents()
      { // GEN-BEGIN:initComponents
         optionsPanel = new javax.swing.JPanel();
         m_deleteRadio = new javax.swing.JRadioButton();
         deviceListLabel = new javax.swing.JLabel();
         devicesScrollPane = new javax.swing.JScrollPane();
         deviceList = new javax.swing.JList();
         deleteDescLabel = new javax.swing.JLabel();
         m_excludeRadio = new javax.swing.JRadioButton();
         excludeDescLabel = new javax.swing.JLabel();

         optionsPanel.setBorder(new javax.swing.border.EmptyBorder(4, 4, 4, 4));
         optionsPanel.setLayout(new java.awt.GridBagLayout());

         ((java.awt.GridBagLayout) optionsPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
         ((java.awt.GridBagLayout) optionsPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
         ((java.awt.GridBagLayout) optionsPanel.getLayout()).columnWeights = new double[] { 0.1, 0.7, 0.0001 };
         ((java.awt.GridBagLayout) optionsPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 1.0, 1.0, 0.0001 };

         m_deleteRadio.setText("Delete device(s)");
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.insets.right = 5;
         optionsPanel.add(m_deleteRadio, gbc);

         Font labelFont = deviceListLabel.getFont();
         deviceListLabel.setFont(new Font(labelFont.getFamily(), Font.BOLD, labelFont.getSize()));
         deviceListLabel.setText("Devices to delete");
         gbc = new GridBagConstraints();
         gbc.gridx = 1;
         gbc.gridy = 0;
         gbc.anchor = GridBagConstraints.NORTH;
         optionsPanel.add(deviceListLabel, gbc);

         devicesScrollPane.setViewportView(deviceList);

         gbc = new GridBagConstraints();
         gbc.gridx = 1;
         gbc.gridy = 1;
         gbc.gridheight = 8;
         gbc.fill = GridBagConstraints.BOTH;
         optionsPanel.add(devicesScrollPane, gbc);

         deleteDescLabel.setText("<html><p> (removes devices from PCM, devices <b>will be re-discovered</b> during the next discovery cycle)</p>");
         gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 1;
         gbc.gridheight = 2;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.insets.right = 5;
         optionsPanel.add(deleteDescLabel, gbc);

         m_excludeRadio.setText("Exclude device(s)");
         gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 4;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.insets.right = 5;
         optionsPanel.add(m_excludeRadio, gbc);

         excludeDescLabel.setText("<html><p>(removes devices from PCM, devices <b>will not be re-discovered</b> during subsequent discovery cycles)</p>");
         gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 5;
         gbc.fill = GridBagConstraints.BOTH;
         gbc.insets.right = 5;
         optionsPanel.add(excludeDescLabel, gbc);

         // Grouping makes the two radio buttons mutually exclusive, so exactly one mode is
         // selected at any time.
         ButtonGroup radioGroup = new ButtonGroup();
         radioGroup.add(m_deleteRadio);
         radioGroup.add(m_excludeRadio);

      } // GEN-END:initComponents

      /**
       * Renders each list entry as two HTML lines, DNS name over IP address, using the list's
       * selection colours and font. It stays opaque so those background colours actually paint.
       */
      private class DeviceRenderer extends JLabel implements ListCellRenderer
      {
         public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
         {
            Device d = (Device) value;

            setText("<html>" + d.getDNSName() + "<br>(" + d.getIpAddress() + ")");

            if (isSelected)
            {
               setBackground(list.getSelectionBackground());
               setForeground(list.getSelectionForeground());
            }
            else
            {
               setBackground(list.getBackground());
               setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);

            return this;
         }
      }
   }

   /**
    * Status pane that runs the removal and reports results. It is both the Halt button's listener
    * and the owner of the two event-server listeners that feed updateUI.
    */
   private class RemoveDeviceStatus extends StepBase implements java.awt.event.ActionListener
   {
      private javax.swing.JPanel outerPanel;

      private javax.swing.JPanel textPanel;

      private javax.swing.JScrollPane textScrollPane;

      private javax.swing.JTextPane m_textArea;

      private javax.swing.JPanel buttonPanel;

      private javax.swing.JProgressBar m_progBar;

      private javax.swing.JButton m_haltButton;

      private DeleteListener m_delListener;

      private DeleteProgressListener m_delpListener;

      /**
       * The listeners are registered here, when the wizard is built, not when the pane is first
       * shown. They remain registered until the controller's finish calls removeListener.
       */
      public RemoveDeviceStatus()
      {
         super(new BorderLayout(), new String[] { res.getString("device_removal_title") }, new String[] {});

         initComponents();

         m_progBar.setMinimum(0); // initial value
         m_progBar.setValue(0);
         // One unit per device plus one for the initial step that start marks, so a full run ends
         // exactly at the maximum.
         m_progBar.setMaximum(m_devices.size() + 1);
         m_haltButton.addActionListener(this);

         m_delListener = new DeleteListener();
         m_delpListener = new DeleteProgressListener();

         DiscoClientComponent.getEventServer().addServerListener(EventMap.CAT, m_delListener);
         DiscoClientComponent.getEventServer().addServerListener(EventMap.CAT3, m_delpListener);
      }

      public String getHelpID()
      {
         return m_delete ? "deleteWizard_status" : "excludeWizard_status";
      }

      /**
       * Removes the same listener instances that were added in the constructor, on the same
       * categories.
       */
      public void removeListener()
      {
         DiscoClientComponent.getEventServer().removeServerListener(EventMap.CAT, m_delListener);
         DiscoClientComponent.getEventServer().removeServerListener(EventMap.CAT3, m_delpListener);
      }

      /**
       * Delete mode posts one asynchronous delete request per device and relies on the listeners
       * for results. Exclude mode hands every device ID to the server in a single call made off
       * the Swing thread.
       */
      public void start()
      {
         if (m_delete)
         {
            // allow that back button to work, but don't rerun
            if (!m_alreadyRan)
            {
               // The progress bar's first unit stands for the request phase. Device results then
               // raise it from there through m_numDeleted.
               m_textArea.setText(m_textArea.getText() + "\n" + res.getString("initial_device_del_text"));
               m_progBar.setValue(1);

               Iterator i = m_devices.iterator();
               while (i.hasNext())
               {
                  Log.println("getting the cliendId.......................");
                  Log.println("ClientID :" + ((ClientComponentMgr) DiscoClientComponent.getCompMgr()).getClientID());

                  Device d = (Device) i.next();
                  // Null entries are skipped, so no request is posted for them.
                  if (d == null)
                     continue;

                  // The community names fall back to "public" when the device has no security
                  // info, or when either name is null.
                  String readCom = "public";
                  String writeCom = "public";

                  DeviceSecurityInfo dsi = d.getDeviceSecurityInfo();
                  if (dsi != null)
                  {
                     readCom = dsi.getReadCommunityName();
                     if (readCom == null)
                     {
                        readCom = "public";
                     }

                     writeCom = dsi.getWriteCommunityName();
                     if (writeCom == null)
                     {
                        writeCom = "public";
                     }
                  }

                  // Each request carries this client's ID. That ID is how the listeners recognise
                  // the replies meant for this wizard.
                  DiscoDevicePackage pkg = new DiscoDevicePackage(d.getIpAddress(), writeCom, readCom, ((ClientComponentMgr) DiscoClientComponent.getCompMgr())
                        .getClientID());
                  Log.println("Device " + d.getIpAddress() + " Dbid id : " + d.getDbid());
                  pkg.setDeleteDbid(d.getDbid().longValue());

                  // Fire-and-forget post. Success or failure arrives later as events handled by
                  // updateUI.
                  DiscoClientComponent.getEventServer().postServerEvent(new SEvent(EventMap.CAT, EventMap.DeleteDevice, pkg));
               }
               m_alreadyRan = true;
            }

         }
         else
         {
            m_textArea.setText(m_textArea.getText() + "\n" + res.getString("initial_device_exclude_text"));
            Thread thread = new Thread(new Runnable()
            {
               public void run()
               {
                  // Build device List
                  Vector<Dbid> dbidList = new Vector();

                  // Collects the Dbid of every device in order. Unlike the delete path, nulls are
                  // not skipped here.
                  Iterator i = m_devices.iterator();
                  while (i.hasNext())
                  {
                     Device d = (Device) i.next();
                     dbidList.add(d.getDbid());
                     Log.println(" DbList Size is : " + dbidList.size());

                  }
                  try
                  {
                     Log.println(" calling Discovery server excludeDevices ");

                     // Any exception from the server call is logged only. The user sees nothing
                     // about it in this pane.
                     DiscoClientComponent.getDiscoServerIF().excludeDevices(dbidList, ((ClientComponentMgr) DiscoClientComponent.getCompMgr()).getClientID());

                  }
                  catch (Exception ex)
                  {
                     Log.printError("exclude devices", ex);
                  }
               }
            }, "CreateExcludedDevices");
            // A daemon thread does not keep the JVM alive if the application exits during the
            // exclusion call. Minimum priority keeps it behind the UI.
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
         }
      }

      public void next()
      {
      }

      private void initComponents()
      { // GEN-BEGIN:initComponents
         outerPanel = new javax.swing.JPanel();
         textPanel = new javax.swing.JPanel();
         textScrollPane = new javax.swing.JScrollPane();
         m_textArea = new javax.swing.JTextPane();
         buttonPanel = new javax.swing.JPanel();
         m_progBar = new javax.swing.JProgressBar();
         m_haltButton = new javax.swing.JButton();

         outerPanel.setLayout(new java.awt.BorderLayout());

         textPanel.setLayout(new java.awt.GridBagLayout());
         ((java.awt.GridBagLayout) textPanel.getLayout()).columnWidths = new int[] { 0, 0 };
         ((java.awt.GridBagLayout) textPanel.getLayout()).rowHeights = new int[] { 0, 0, 0, 0 };
         ((java.awt.GridBagLayout) textPanel.getLayout()).columnWeights = new double[] { 1.0, 0.0001 };
         ((java.awt.GridBagLayout) textPanel.getLayout()).rowWeights = new double[] { 1.0, 1.0, 0.0, 0.0001 };

         textScrollPane.setViewportView(m_textArea);

         java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
         gridBagConstraints5.gridx = 0;
         gridBagConstraints5.gridy = 0;
         gridBagConstraints5.gridheight = 2;
         gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
         gridBagConstraints5.insets.bottom = 5;
         textPanel.add(textScrollPane, gridBagConstraints5);

         buttonPanel.setLayout(new java.awt.GridBagLayout());
         ((java.awt.GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[] { 0, 0, 0 };
         ((java.awt.GridBagLayout) buttonPanel.getLayout()).rowHeights = new int[] { 0, 0 };
         ((java.awt.GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 1.0, 0.0, 0.0001 };
         ((java.awt.GridBagLayout) buttonPanel.getLayout()).rowWeights = new double[] { 0.0, 0.0001 };

         java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
         gridBagConstraints2.gridx = 0;
         gridBagConstraints2.gridy = 0;
         gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
         gridBagConstraints2.insets.right = 5;
         buttonPanel.add(m_progBar, gridBagConstraints2);

         m_haltButton.setText("Halt");
         java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
         gridBagConstraints3.gridx = 1;
         gridBagConstraints3.gridy = 0;
         gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
         buttonPanel.add(m_haltButton, gridBagConstraints3);

         java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
         gridBagConstraints4.gridx = 0;
         gridBagConstraints4.gridy = 2;
         gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
         textPanel.add(buttonPanel, gridBagConstraints4);

         outerPanel.add(textPanel, java.awt.BorderLayout.CENTER);

         m_textArea.setEditable(false);

         add(outerPanel, java.awt.BorderLayout.CENTER);
      } // GEN-END:initComponents

      /**
       * Halt marks the operation stopped, tells the server to cancel this client's deletions,
       * fills the progress bar and disables itself. Results that arrive later are dropped by the
       * listeners through m_halted.
       */
      public void actionPerformed(java.awt.event.ActionEvent e)
      {
         m_halted = true;
         m_isRunning = false;

         // The cancel event carries only the client ID, so the server can tell which client's
         // deletions to stop.
         Long id = new Long(((ClientComponentMgr) DiscoClientComponent.getCompMgr()).getClientID());
         DiscoClientComponent.getEventServer().postServerEvent(new SEvent(EventMap.CAT, EventMap.DiscoDeleteCanceled, id));

         // Notifies the wizard that the enabled buttons changed now that m_isRunning is false.
         fireButtonChangedEvent();
         m_progBar.setValue(m_progBar.getMaximum());
         m_textArea.setText(m_textArea.getText() + "\n" + res.getString("remove_halted"));
         m_haltButton.setEnabled(false);
      }

      /**
       * Ignores the default button set. It returns 0 while running and the fixed mask 4 once
       * removal has ended or been halted.
       */
      public int getEnabledButtons(int defBtnIDs)
      {
         return m_isRunning ? 0 : 4;
      }

      /**
       * Handles device-delete progress events. Only events whose package carries this client's ID,
       * and only those arriving before a halt, reach updateUI.
       */
      private class DeleteProgressListener extends com.hp.jcore.eventserver.LocalEventListener
      {
         public DeleteProgressListener()
         {
            super(EventMap.DeviceDeleteProgress);
         }

         public void processEvent(SEvent e)
         {
            if (!m_halted)
            {
               // The client ID is narrowed to int before comparison with the package's client ID.
               int id = (int) ((ClientComponentMgr) DiscoClientComponent.getCompMgr()).getClientID();
               final DiscoDevicePackage pkg = (DiscoDevicePackage) e.getPayload();
               if (pkg.getClientID() == id)
                  updateUI(pkg);
            }
         }
      }

      /**
       * Handles the device-deleted event and filters it the same way as the progress listener.
       */
      private class DeleteListener extends com.hp.jcore.eventserver.LocalEventListener
      {
         public DeleteListener()
         {
            super(EventMap.DiscoDeviceDeleted);
         }

         public void processEvent(SEvent e)
         {
            System.out.println("In Process EVENT");
            if (!m_halted)
            {
               int id = (int) ((ClientComponentMgr) DiscoClientComponent.getCompMgr()).getClientID();
               final DiscoDevicePackage pkg = (DiscoDevicePackage) e.getPayload();
               if (pkg.getClientID() == id)
                  updateUI(pkg);
            }
         }
      }

      /**
       * Called from the listeners. It counts the result at once and then schedules the progress
       * bar and log updates on the Swing event thread with invokeLater.
       */
      private void updateUI(final DiscoDevicePackage d)
      {
         // Only packages without a description count toward completion. A package with a
         // description adds a log line but does not move the bar or the completion check.
         if (d.getDescription() == null)
            m_numDeleted++;

         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               m_progBar.setValue(m_numDeleted);
               // The log line depends on the package. A deleted device gets the mode's success
               // prefix; a device marked for later deletion gets a deferral note; a package with a
               // description gets that description; anything else gets the failure prefix.
               if (d.isDeleteDevice())
               {
                  m_textArea.setText(m_textArea.getText() + "\n" + (m_delete ? res.getString("delete_prefix") : res.getString("exclude_prefix")) + " " + d.getIp()
                        + ".\n");
               }
               else if (d.isMarkForDelete())
               {
                  m_textArea.setText(m_textArea.getText() + "\n" + "Unable to delete " + " " + d.getIp() + " at this point, but Mark for deletion and will be deleted later"
                        + ".\n");
               }
               else if (d.getDescription() != null)
               {
                  m_textArea.setText(m_textArea.getText() + "\n" + d.getDescription());
               }
               else
               {
                  m_textArea.setText(m_textArea.getText() + "\n" + res.getString("delete_prefix_fails") + " " + d.getIp() + "\n");
               }
            }
         });

         // With 3 devices, the third counted result raises m_numDeleted from 3 to 4, and 4 - 1
         // equals 3, so the run ends. The Halt button is disabled, the finished text is appended
         // and the buttons are refreshed.
         if (m_numDeleted - 1 == m_devices.size())
         {
            // Disable Halt button
            m_isRunning = false;
            // m_isRunning is cleared before this runnable fires the button event, so the wizard
            // sees the new button state when it asks.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  m_haltButton.setEnabled(false);

                  m_textArea.setText(m_textArea.getText() + "\n" + (m_delete ? res.getString("delete_finished") : res.getString("exclude_finished")) + "\n");
                  fireButtonChangedEvent();
               }
            });

         }
      }

   }

   /**
    * Last pane. It shows a summary line in either its halted or its success form.
    */
   private class FinishPane extends StepBase
   {
      private JPanel m_mainPanel;

      public FinishPane()
      {
         super(new BorderLayout(), new String[] { "Finished " + (m_delete ? "deleting " : "excluding ") + "devices" }, new String[] {});

         m_mainPanel = new JPanel(new BorderLayout());

         add(m_mainPanel, BorderLayout.CENTER);
      }

      /**
       * Rebuilds the label each time the pane is shown. removeAll prevents labels from piling up
       * if the pane is reached more than once. The success count shown is the size of m_devices.
       */
      public void start()
      {

         String op = null;

         if (m_delete)
            op = "Delete";
         else
            op = "Exclude";

         JLabel statusLabel = new JLabel((m_halted ? op + " device(s) operation has been halted by user !" : "Successfully " + (m_delete ? "deleted " : "excluded ")
               + m_devices.size() + " device(s)"));
         m_mainPanel.removeAll();
         m_mainPanel.add(statusLabel, BorderLayout.NORTH);
      }

      /**
       * Returns the fixed button mask 24 and ignores the default set.
       */
      public int getEnabledButtons(int defBtnIDs)
      {
         return 24;
      }

      /**
       * Makes the wizard use a close action on this last step.
       */
      public boolean useClose()
      {
         return true;
      }

      public String getHelpID()
      {
         return m_delete ? "deleteWizard_finish" : "excludeWizard_finish";
      }

   }

}
