/*
 * Modal base dialog that turns typed text into a configuration label and hands it to a subclass to
 * apply. The OK handler reads the text and the auto-move choice through abstract hooks, then looks
 * the label up by name. An existing label goes through checkForUniqueness first, while a new label
 * skips that check and is stored only after applyLabel has run. Subclasses call initialize(width,
 * height) to size and centre the window, and both OK and Cancel end by hiding and disposing it.
 */
package com.hp.nis.cfgmgr;

import com.hp.nis.gui.GuiUtils;
import com.hp.nis.model.ConfigLabel;
import com.hp.phluid.Resource;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class BaseLabelDialog extends JDialog
{
	protected Frame				m_frame;
    private Resource			m_res;
    
    public BaseLabelDialog(Frame frame, String title, Resource res)
    {
        // Passing true makes the dialog modal, so input to the owner frame is blocked until it is
        // disposed.
        super(frame, true);
        setTitle( title );
        m_frame = frame;
        m_res = res;
    }
    protected void initialize(int width, int height)
    {
        setSize(width,height);
        // The same width and height go to windowCenter; with 500 by 250, the position is computed
        // for a 500-by-250 window.
        setLocation(GuiUtils.windowCenter(width, height));
        setResizable(true);
    }
    protected CancelHandler getCancelHandler()
    {
		return new CancelHandler();
    }
    protected OkHandler getOkHandler()
    {
		return new OkHandler();
    }
    
    protected abstract String getLabelText();
    protected abstract boolean isAutoMoveSelected();
    protected abstract boolean checkForUniqueness(boolean bAutoMove, ConfigLabel cfgLbl);
    protected abstract void applyLabel(ConfigLabel cfgLabel);
    private class OkHandler extends AbstractAction
    {
	public OkHandler()
	{
		super(m_res.getString("ok"));
	}
	public void  actionPerformed (ActionEvent e)
	{
		String sLabel = getLabelText();
		boolean bAutoMove = isAutoMoveSelected();

		// A couple of simple checks first.
		if (sLabel.length() > 0)
		{
			
			// Check the data in the table.  If we have a new label
			// then we do not need to check the label for uniqueness.
			ConfigLabel cfgLbl = ConfigLabel.getConfigLabelByName(sLabel);
			// Set a flag, since we may want to delay storing this
			// new label at this time.
			boolean bOktoApply = true;
			boolean bStore = false;
			
			// When checkForUniqueness returns false, nothing is applied and the dialog stays open
			// behind the warning.
			if (cfgLbl != null)
			{
				bOktoApply = checkForUniqueness(bAutoMove, cfgLbl);
			}
			else
			{
				cfgLbl = new ConfigLabel(sLabel);
				bStore = true;
			}
			if (bOktoApply)
			{
				applyLabel(cfgLbl);
				// Only a newly created label is stored here; an existing label is stored by nobody
				// in this method.
				if (bStore == true)
				{
					cfgLbl.store();
				}
				// Exit dialog
				setVisible(false);
				dispose();
			}
			else
			{
		    	JOptionPane.showMessageDialog(m_frame, 
	    			"The label is not unique.", "Bad Label", 
	    			JOptionPane.WARNING_MESSAGE);
			}
		}
		else
		{
	    	JOptionPane.showMessageDialog(m_frame, 
    			"The label must consist of at least 1 character.", "Bad Label", 
    			JOptionPane.WARNING_MESSAGE);
		}
	}
    }
    /**
     * Protected so that subclasses can bind the same action to other triggers, such as the Escape
     * key.
     */
    protected class CancelHandler extends AbstractAction
    {
	public CancelHandler()
	{
		super(m_res.getString("cancel"));
	}
	public void  actionPerformed (ActionEvent e)
	{
		setVisible(false);
		dispose();
	}
    }

}
