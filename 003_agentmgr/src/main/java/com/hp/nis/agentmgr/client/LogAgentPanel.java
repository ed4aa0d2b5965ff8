/*
 * Builds the selection area of the log dialog: a title, a scrollable list of file names, a get-all
 * button and a select-all check box, with texts and the button mnemonic taken from the
 * LogAgentPanel bundle. The list starts empty; getLogFilesNamesList replaces it with the agent's
 * names and returns the new JList. The check box selects or clears every entry of whichever list
 * is current. The get-all button has no handler here; the owner attaches one through
 * addActionListenerGetAllLogsFromAgentButton.
 */
package com.hp.nis.agentmgr.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LogAgentPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = -6248144124459322697L;

	public LogAgentPanel() {
        initComponents();
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        ResourceBundle bundle = ResourceBundle
                .getBundle("com.hp.nis.agentmgr.client.resource.LogAgentPanel");
        title = new JLabel(bundle.getString("LogAgentPanel.title.text"));
        scrollPane1 = new JScrollPane();
        logFileNamesList = new JList();
        buttonGetAllLogsFromAgent = new JButton(bundle.getString("LogAgentButton.getAllLogsFromAgent"));
        allSelectedCheckBox = new JCheckBox(bundle.getString("LogAgentPanel.allSelectedCheckBox.text"));

        // ======== this ========
        setLayout(new GridBagLayout());
        ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
        ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
        ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 1.0, 0.0, 0.0001};
        ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 1.0, 0.0, 0.0, 0.0001};
        // Grid of six columns and five rows where only columns 1 and 3 and row 1 carry real
        // weight; the title spans columns 0 to 3 above the list.
        add(title, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 5, 0), 0, 0));

        // ======== scrollPane1 ========
        
        scrollPane1.setViewportView(logFileNamesList);
        // The list fills columns 1 to 3 of the stretchable row 1, so it takes the panel's extra
        // height.
        add(scrollPane1, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        // ---- buttonGetAllLogsFromAgent ----
        char[] char_array=bundle.getString("LogAgentPanel.buttonGetAllLogsFromAgent.Mnemonic").toCharArray();
        // The mnemonic is the first character of its resource string.
        if (char_array != null && char_array[0]>=0) {
        	buttonGetAllLogsFromAgent.setMnemonic(char_array[0]);
        }
        add(buttonGetAllLogsFromAgent, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            new Insets(10, 0, 0, 0), 0, 0));
        
        // The panel handles its own check box through actionPerformed below.
        allSelectedCheckBox.addActionListener(this);
        add(allSelectedCheckBox, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * This method, updates the log files names List from the list of Strings
     * of all the log files names on the agent.
     *  
     * @param data the list of all the log files names on the agent.
     * @return the updated JList of log files names.
     */
    public JList getLogFilesNamesList(String []data)
    {
        // A null or empty array leaves the current list in place, so the caller gets back the
        // initial empty list; otherwise a new JList replaces the one in the viewport, and
        // listeners on the old list are not carried over.
        if(data != null && data.length >= 1)
        {
            logFileNamesList = new JList(data);
            scrollPane1.setViewportView(logFileNamesList);
            scrollPane1.revalidate();
            scrollPane1.repaint();
        }

        return logFileNamesList;
    }

    private JLabel title;
    private JScrollPane scrollPane1;
    private JList logFileNamesList;
    private JButton buttonGetAllLogsFromAgent;
    private JCheckBox allSelectedCheckBox;

    public void actionPerformed(ActionEvent ae)
    {
        // Checking the box selects indices 0 to size minus 1, for example 0 to 4 for five names;
        // unchecking clears the selection.
        if(ae.getSource().equals(allSelectedCheckBox))
        {
            if(allSelectedCheckBox.isSelected())
            {
                //to select all items of the list.
                logFileNamesList.setSelectionInterval(0,
                                                      logFileNamesList.getModel().getSize() - 1);
            }
            else
            {
                //making the list deselect all items.
                logFileNamesList.clearSelection();
            }
        }
        
    }

    /**
     * Only the get-all button receives this listener; the check box stays handled by the panel
     * itself.
     */
    public void addActionListenerGetAllLogsFromAgentButton(ActionListener actionListener)
    {
        buttonGetAllLogsFromAgent.addActionListener(actionListener);

    }
}
