package com.hp.nis.accessmgr.client;

import com.hp.nis.gui.views.BaseDialog;
import com.hp.phluid.Resource;

import java.awt.Frame;

import javax.swing.JComponent;

/**
 *  Wrapper dialog for the StatusLogPanel.
 *  This dialog shows the success/failure of a job.
 *
 */
public class StatusLogDialog extends BaseDialog<String,String>
{

    private static final long serialVersionUID = 0L;

    /** The msg text resource */
	private static Resource res = new Resource("com.hp.nis.accessmgr.client.resource.StatusLogDialog");           //$NON-NLS-1$

    /** Dialog content panel. */
    private JComponent component  = null;

    /** Constructor for the Dialog. */
    public StatusLogDialog(Frame parent, StatusTableModel tableModel)
    {
        // Same constructor arguments as StatusDialog.
        super(parent, res.getString("title"), 2, true, true);//$NON-NLS-1$

        // The panel builds its log text once, here, so later table-model changes do not appear
        // while the dialog is open.
        component = new StatusLogPanel(res, tableModel);
                
        init();        
    }
        
    /**
     * Returns the dialog content panel.
     */
    public JComponent getDialogContentPanel()
    {
        return component;
    }    
        
    
    /**
     * Closes the dialog when the cancel work has completed.
     */
    @Override
    protected void cancelBtnWorkCompleted(String data)
    {
        close();
    }
}
