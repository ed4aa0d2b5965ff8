package com.hp.nis.agentmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.Agent;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class implements a tab page that is shown when an exception occurs when 
 * the real tab page is attempted to be built. It shows an error text, plus a 
 * button to show the stack trace that accompanied the original exception, that 
 * hopefully will give some clues into what the original error that caused this
 * tab page to be built is.
 *
 */
public class AgentMgrExceptionTabPanel extends AgentMgrTabBasePanel {
	private static final long serialVersionUID = 1L;
	//button to show the stack trace of the original exception
    private JButton btnShowStackTrace;

    /**
     * This method takes in a 'real' exception, which is the reason why this tab
     * is loaded instead of the real data tab show also show the stack trace for
     * that exception so that we may get a clue as to where the original problem
     * occurred.
     * @param amd
     * @param contributorID 
     * @param agent
     * @param config
     * @param e
     */
    public AgentMgrExceptionTabPanel(AgentMgrDialogIF amd, String contributorID, Agent agent, PropertyDB config, Exception e) {
        // The base constructor stores the agent, config and listener; this panel only builds its
        // own widgets afterwards.
        super(amd, contributorID, agent, config);
        //really small
        setPreferredSize(new Dimension(100, 200));
        //warn user that there was an error attempting to loading this data
        this.add(new JTextArea("Could not load panel"));
        //add the exception button text
        ShowExceptionAction a = new ShowExceptionAction(e);
        // The button takes its label and click handling from the action, so the trace is rendered
        // only when the user asks for it.
        btnShowStackTrace = new JButton(a);
        this.add(btnShowStackTrace);
    }

    /**
     * Not used
     */
    public void commitChanges() {
    }

    /**
     * Not used
     */
    public void setEnabledFields(boolean enable) {
    	
    }
    
    /**
     * Not used
     */
    public String validateData() {
        // Returning null means the data is valid, so this panel never blocks the dialog from
        // committing.
        return null;
    }

    /**
     * This class will show the stack trace for a particular exception
     *
     */
    private class ShowExceptionAction
        extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private Exception ex;

        public ShowExceptionAction(Exception e) {
            super("Show Exception Stack Trace");
            ex = e;
        }

        public void actionPerformed(ActionEvent ev) {
            // The full trace is built on every click from the stored exception, so repeated clicks
            // always show the same text.
            JTextArea area = new JTextArea(getExceptionString());
            area.setRows(15);
            // The scroll pane keeps a long trace within the fifteen visible rows instead of
            // growing the dialog.
            JScrollPane scrollPane = new JScrollPane(area);
            JOptionPane.showMessageDialog(null, scrollPane,
                                          "Stack Trace",
                                          JOptionPane.INFORMATION_MESSAGE);
        }

        private String getExceptionString() {
        	StringWriter sw = new StringWriter();
        	// printStackTrace includes any chained causes, which usually point to the failure that
        	// stopped the real tab from being built.
        	ex.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        }

    }
}
