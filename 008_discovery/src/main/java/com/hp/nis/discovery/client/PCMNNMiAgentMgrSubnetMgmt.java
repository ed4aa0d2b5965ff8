/*
 * Shows a modal dialog that lists the stored integration subnet records that have no matching
 * Subnet record yet, and lets the user add selected ones to one agent. The constructor keeps the
 * agent, owner frame and the caller's table models, then builds the UI; the inner table model
 * loads its rows once, as it is created. Selecting a row enables Ok. On Ok, actionPerformed sends
 * one add request per selected row to the discovery server, appends each Subnet it creates to the
 * caller's managed-subnet model, and then disposes the dialog. Cancel only disposes, and Help
 * opens a help topic.
 */
package com.hp.nis.discovery.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.discovery.common.DiscoSubnetInfo;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.Agent;
import com.hp.nis.model.PcmIntegrationSubnet;
import com.hp.nis.model.Subnet;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class PCMNNMiAgentMgrSubnetMgmt extends JDialog implements ActionListener {

    private JDialog dialog1;
    private JPanel panel2;
    private JLabel label1;
    private JScrollPane scrollPane2;
    private JTable table1;
    private JPanel panel1;
    private JButton button2;
    private JButton button3;
    private JButton button4;
    private JPanel mainPanel;
    /**
     * Agent whose address is passed to the server for every subnet added on Ok.
     */
    private Agent m_domain;
    /**
     * Owner frame, used as the parent of the error message boxes shown while adding.
     */
    private Frame parent;
    private SubnetTableModel m_unMgdSubnets;
    /**
     * Model owned by the caller; each Subnet that is added and then loaded back is appended here,
     * so the caller's managed table shows it.
     */
    private SubnetTableModel m_mgdSubnets;

    /**
     * Help context id passed to the help loader when the Help button is pressed.
     */
    public static final String PCM_NNM_SUBNET_MGMT_HELP_ID = "PCM_Integrator_Subnet_Mgmt";


    public PCMNNMiAgentMgrSubnetMgmt(Agent domain,
                                     Frame owner,
                                     SubnetTableModel unMgdSubnets,
                                     SubnetTableModel mgdSubnets) {
        // The true flag makes the dialog modal, so showing it blocks the caller until dispose runs
        // in actionPerformed.
        super(owner, true);

        m_domain = domain;
        parent = owner;
        m_unMgdSubnets = unMgdSubnets;
        m_mgdSubnets = mgdSubnets;
        initComponents();
    }


    /**
     * Builds the dialog contents: a label row, the scrollable subnet table and a right-aligned
     * button row, stacked in that order.
     */
    private void initComponents() {
        dialog1 = new JDialog();
        panel2 = new JPanel();
        label1 = new JLabel();
        scrollPane2 = new JScrollPane();
        table1 = new JTable();
        panel1 = new JPanel();
        button2 = new JButton();
        button3 = new JButton();
        button4 = new JButton();
        mainPanel = new JPanel();

        setTitle("Add Integrator Subnets"); // NOI18N
        // This is the content pane of this dialog itself, and it receives mainPanel at the end.
        Container dialog1ContentPane = getContentPane();

        //======== mainPanel ========
        {
            // A vertical BoxLayout stacks the child panels in the order they are added below.
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

            mainPanel.setBorder(new TitledBorder("PCM Integrator Subnet Management")); // NOI18N
            //======== panel2 ========
            {
                panel2.setLayout(new FlowLayout(FlowLayout.LEFT));

                //---- label1 ----
                label1.setText("Please select one or more subnets below to add subnet(s) to agent:"); // NOI18N
                label1.setHorizontalAlignment(SwingConstants.LEFT);
                panel2.add(label1);
            }
            mainPanel.add(panel2);
            //======== scrollPane2 ========
            {
                //---- table1 ----
                table1.setModel(new IntegratorSubnetTableModel());

                SelectionListener listener = new SelectionListener();
                table1.getSelectionModel().addListSelectionListener(listener);
                // The same listener is also registered on column selection, and each event
                // re-checks the selected row count.
                table1.getColumnModel().getSelectionModel().addListSelectionListener(
                    listener);

                scrollPane2.setViewportView(table1);
            }
            mainPanel.add(scrollPane2);

            //======== panel1 ========
            {
                panel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

                //---- button2 ----
                button2.setText("Ok"); // NOI18N
                button2.addActionListener(this);

                panel1.add(button2);
                // Ok starts disabled, so the add path runs only after the listener has seen at
                // least one selected row.
                button2.setEnabled(false);
                //---- button3 ----
                button3.setText("Cancel"); // NOI18N
                button3.addActionListener(this);

                panel1.add(button3);
                //---- button4 ----
                button4.setText("Help"); // NOI18N
                button4.addActionListener(this);

                panel1.add(button4);
            }
            mainPanel.add(panel1);
        }

        dialog1ContentPane.add(mainPanel);
    }

    /**
     * Read-only table model with three string columns, backed by a vector of IntegratorSubnet
     * snapshots that is filled once in the constructor.
     */
    private class IntegratorSubnetTableModel extends AbstractTableModel {
       private Vector<IntegratorSubnet> subnets = new Vector<IntegratorSubnet>();
       /**
        * The type, name and editable arrays are indexed by column and all have length 3, and
        * getColumnCount reads columnNames, so a new column needs an entry in each array.
        */
       Class[] columnTypes =
           {java.lang.String.class, java.lang.String.class, java.lang.String.class};
       private String [] columnNames
           = {"Subnet Name","Subnet IP Address","Subnet Mask"};

       boolean[] columnEditable = {false, false, false};

       public IntegratorSubnetTableModel() {
           loadSubnets();
       }

       public Class getColumnClass(int columnIndex) {
           return columnTypes[columnIndex];
       }

       public boolean isCellEditable(int rowIndex, int columnIndex) {
           return columnEditable[columnIndex];
       }

       public String getColumnName(int columnIndex) {
           return columnNames[columnIndex];
       }

       public int getColumnCount() {
           return columnNames.length;
       }

       public int getRowCount() {
           return subnets.size();
       }

       /**
        * Column 0 gives the name, 1 the IP address and 2 the mask; actionPerformed reads cells by
        * these same indices. Any other column returns an empty string.
        */
       public String getValueAt(int row, int column) {
           String value = new String();

           switch (column) {
           case 0:
               value = subnets.elementAt(row).getSubnetName();
               break;
           case 1:
               value = subnets.elementAt(row).getSubnetIPAddress();
               break;
           case 2:
               value = subnets.elementAt(row).getSubnetMask();
               break;
           default:
           } // Case
           return value;
       }


       public IntegratorSubnet getRow(int row) {
           return subnets.elementAt(row);
       }

       public void deleteRow(int row) {
           subnets.remove(row);
       }

       /**
        * Wraps each stored integration subnet that has no matching Subnet. Every check reloads all
        * Subnet records, so with 20 integration subnets and 50 subnets there are 20 loads and up
        * to 1000 comparisons.
        */
       private void loadSubnets() {

           Vector<PcmIntegrationSubnet> subnetList =
               StorableObject.loadAll(PcmIntegrationSubnet.class);
           Iterator it = subnetList.iterator();
           while (it.hasNext()) {
               PcmIntegrationSubnet pcmIntegrationSubnet = (PcmIntegrationSubnet)it.next();
            // Only list integration subnets that are not stored as subnets yet
               if (!containsSubnet(pcmIntegrationSubnet.getSubnetIPAddress(),
                                   pcmIntegrationSubnet.getSubnetMask()))
                   if (!containsSubnet(pcmIntegrationSubnet.getSubnetIPAddress(),
                                       pcmIntegrationSubnet.getSubnetMask()))
                       subnets.add(new IntegratorSubnet(pcmIntegrationSubnet));
           }
       }

       /**
        * Same matching rule as the two-argument overload, but it scans the rows of the given table
        * model instead of the store.
        */
       private boolean containsSubnet(String ipAddress, String mask,
                                      SubnetTableModel stm) {
           boolean found = false;
           int n = stm.getRowCount();
           for (int i = 0; i < n; i++) {
               SubnetTableModel.SubnetRow row =
                   (SubnetTableModel.SubnetRow)stm.getRowAt(i);
               Subnet s = row.getSubnet();
               found =
                       s.getSubnetIPAddress().equals(ipAddress) && s.getSubnetMask().equals(
                           mask);
               if (found == true)
                   return true;
           }
           return found;
       }

       private boolean containsSubnet(String ipAddress, String mask) {
           boolean found = false;
          //    Check whether the subnet is already managed by other agent
           Vector<Subnet> pcmSubnetList = StorableObject.loadAll(Subnet.class);
           Iterator it = pcmSubnetList.iterator();

           while (it.hasNext()) {
               Subnet pcmSubnet = (Subnet)it.next();
               found =
                       pcmSubnet.getSubnetIPAddress().equals(ipAddress) && pcmSubnet.getSubnetMask().equals(
                           mask);
               if (found == true)
                   return true;
           }
           return found;
       }

    }

    /**
     * Plain value holder for one table row. It copies the name, address and mask strings when it
     * is built, so later changes to the stored record do not show in the table.
     */
    private class IntegratorSubnet {
        private String SubnetName;
        private String SubnetIPAddress;
        private String SubnetMask;
        private long SubnetId;

        public IntegratorSubnet() {
        }

        public IntegratorSubnet(PcmIntegrationSubnet subnet) {
            super();
            this.SubnetName = subnet.getSubnetName();
            this.SubnetIPAddress = subnet.getSubnetIPAddress();
            this.SubnetMask = subnet.getSubnetMask();
            this.SubnetId = new Long(subnet.getUniqueId()).longValue();
        }

        /**
         * This constructor leaves SubnetId at its default of 0.
         */
        public IntegratorSubnet(String Name,
                                String IP,
                                String Mask) {
            super();
            SubnetName = Name;
            SubnetIPAddress = IP;
            SubnetMask = Mask;
        }

        public String getSubnetName() {
            return SubnetName;
        }

        public String getSubnetIPAddress() {
            return SubnetIPAddress;
        }

        public String getSubnetMask() {
            return SubnetMask;
        }

        public long getSubnetId() {
            return this.SubnetId;
        }


    }

    /**
     * Enables Ok whenever at least one table row is selected.
     */
    public class SelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (table1.getSelectedRowCount() > 0) {
                button2.setEnabled(true);
            }

        }
    }


    /**
     * Handles the three buttons by comparing the event source: Ok adds the selection, Cancel
     * closes and Help opens the help topic.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == button2) {
            // The table has no row sorter, so these selected view indices are also model indices
            // for getValueAt.
            int[] selectedRows = table1.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++) {
                // A fresh request object per row, filled from table columns 1, 0 and 2, and
                // flagged as managed and remote.
                DiscoSubnetInfo discoSubnetInfo = new DiscoSubnetInfo();
                discoSubnetInfo.setIpAddress((String)table1.getModel().getValueAt(selectedRows[i],
                        1));
                discoSubnetInfo.setName((String)table1.getModel().getValueAt(selectedRows[i], 0));
                discoSubnetInfo.setSubnetMask((String)table1.getModel().getValueAt(selectedRows[i],

                        2));

                discoSubnetInfo.setManaged(true);
                discoSubnetInfo.setRemote(true);

                try {
                    // One remote call per selected row. A failure for one row is reported or
                    // logged, and the loop goes on to the next row.
                    long id =
                        DiscoClientComponent.getDiscoServerIF().addSubnet(m_domain.getAddress(),
                                               discoSubnetInfo);
                    Log.println("ID on adding Integrator Subnet = " + (new Long(id)).toString());


                    // The server returns 999 when the subnet is managed elsewhere; the error is
                    // shown and nothing is added to the managed table.
                    if (id == 999) {  //  999 is the marker to check if the subnet is managed else where

                             StringBuffer errorString = new StringBuffer(3);
                             errorString.append("Subnet : (" +
                                 (String)table1.getModel().getValueAt(selectedRows[i], 0) + "/" +
                                 (String)table1.getModel().getValueAt(selectedRows[i], 2)+
                                 ") is managed by another agent");
                            JOptionPane.showMessageDialog(parent,
                                                   errorString.toString(),
                                                   NewSubnetDialog.appRes.getString("invlaidConfiguration"),
                                                   JOptionPane.ERROR_MESSAGE);
                    }

                    // -1 means the add failed; any other id apart from 999 is taken as the database
                    // id of the new Subnet and shown in the managed subnets table.
                    else if (id != -1) {
                        // The returned id is wrapped as a Dbid, and the new Subnet is loaded back
                        // from the store before it is appended to the caller's model.
                        Dbid dbid = new Dbid(id);
                        Subnet s = (Subnet) Subnet.load(dbid);

                        m_mgdSubnets.addObject(s, null);

                              } else {
                                  // Logged with the subnet name, and a message box is also shown.
                                  Log.printError(        "Failed to add subnet" + discoSubnetInfo.getName());
                                  JOptionPane.showMessageDialog(parent,
                                                                    "Failed to add subnet.\n" +
                                                                    "Agent is DOWN or not OPERATIONAL.",
                                                                    NewSubnetDialog.appRes.getString("invlaidConfiguration"),
                                                                    JOptionPane.ERROR_MESSAGE);
                              }
                } catch (RemoteException ex) {
                          // Remote and other exceptions are only logged, with no message box, and
                          // the loop continues.
                          Log.printError(        "Failed to add subnet", ex);
                } catch (Exception e) {
                         Log.printError(        "Failed to add subnet",e);
                }
            }
            // Disposes after every selected row has been tried, whatever the outcomes, which ends
            // the modal wait of the caller.
            dispose();

        } else if (evt.getSource() == button3) {
            // Cancel closes the dialog without adding anything.
            dispose();
        }
        else if (evt.getSource() == button4) {
                // The help topic opens on the main application window, and this dialog stays open.
                HelpFileLoaderComponent.showContext(PCM_NNM_SUBNET_MGMT_HELP_ID,
                                                             DiscoClientComponent.getBaseUI().getAppWin());
        }
   }

}
