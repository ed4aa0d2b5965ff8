/*
 * Builds a read-only HTML summary of a StatusTableModel when it is constructed. For each row it
 * writes the row's first cell in bold, followed by a list with the state text and, for failed or
 * aborted operations, the message. The texts for each state are looked up from the resource into
 * an array indexed by state. The text is set once, so later changes to the model are not shown.
 */
package com.hp.nis.accessmgr.client;

import com.hp.nis.accessmgr.common.OperationStatus;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Shows an HTML log listing each job name of the table model with its
 * state and, for failed or aborted jobs, the reason.
 * 
 */
public class StatusLogPanel extends javax.swing.JPanel 
{
	
    private static final long serialVersionUID = 0L;
    
    /**
     * Shared by all instances and refilled by each constructor, so it holds the strings of the
     * last resource given.
     */
    private static String[] stateText = new String[OperationStatus.NUM_STATES];
    
    public StatusLogPanel( Resource res, StatusTableModel tableModel)
    {
        initComponents();
        
        // Only four states get text; a state without an entry appends the null value.
        stateText[OperationStatus.PENDING] = res.getString("pending_msg");
        stateText[OperationStatus.COMPLETED] = res.getString("completed_msg");
        stateText[OperationStatus.FAILED] = res.getString("failed_msg");
        stateText[OperationStatus.ABORTED] = res.getString("abort_msg");
        
        StringBuffer sb = new StringBuffer();
        OperationStatus os;
        sb.append("<html>");
        
        for(int i=0; i<tableModel.getRowCount(); i++) {
        	// The row's first value names the job, while getRow gives its OperationStatus.
        	sb.append("<b>"+tableModel.getRowAt(i).get(0).toString()+"</b>");
        	os = tableModel.getRow(i);
        	sb.append("<ul>");
        	sb.append("<li>Status: "+stateText[os.getState()]);
        	// failed or aborted
        	if(os.getState() == OperationStatus.FAILED || os.getState() == OperationStatus.ABORTED) {
        		sb.append("<li>Reason: "+os.getMsg());
        	}
        	sb.append("</ul>");
        }
        
        sb.append("</html>");
        logTextPane.setText(sb.toString());
        // Moves the caret to the start so the pane opens scrolled to the top.
        logTextPane.setCaretPosition(0);
    }
    
    /* ----------------- GUI design ------------------------- */
    private void initComponents()
    {                             
        logScrollPane = new JScrollPane();
        logTextPane = new JTextPane();
        CellConstraints cc = new CellConstraints();
    
        // One growing column and one row at least 150 dialog units high hold the scroll pane.
        setLayout(new FormLayout(       
            "pref:grow",           //columns//$NON-NLS-1$          
            "fill:max(default;150dlu):grow"));//rows//$NON-NLS-2$          
                                
        logScrollPane.setMinimumSize(new java.awt.Dimension(30,30));
        logScrollPane.setPreferredSize(new java.awt.Dimension(300,150));
        logTextPane.setContentType("text/html");//$NON-NLS-1$
        logTextPane.setEditable(false);
        logTextPane.setMinimumSize(new java.awt.Dimension(30,30));
        logTextPane.setPreferredSize(new java.awt.Dimension(300,150));
        logScrollPane.setViewportView(logTextPane);
        
        add(logScrollPane, cc.xy(1,1));
    }     
    
    private JScrollPane logScrollPane;
    
    private JTextPane logTextPane;    
        
}
