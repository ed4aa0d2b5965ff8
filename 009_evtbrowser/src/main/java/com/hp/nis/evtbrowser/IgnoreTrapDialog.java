package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.EventList;

import com.hp.nis.gui.views.BaseDialog;
import com.hp.phluid.Resource;

import java.awt.Cursor;
import java.awt.Dialog;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Dialog for choosing which devices the given traps ignore; the OK work validates and commits
 * through IgnoreTrapPanel, which edits the entries of the passed list in place.
 */
public class IgnoreTrapDialog extends BaseDialog<String, Object> {

	private final static Resource RESOURCE = new Resource(
			"com.hp.nis.evtbrowser.resource.ignoreTrapDialog");

	private IgnoreTrapPanel _ignorePanel;	
	private EventList<IgnoreEventInfo> _traps;
	
	public IgnoreTrapDialog(Dialog parent, EventList<IgnoreEventInfo> traps) {

		super(parent, RESOURCE.getString("dialogTitle"), 3, true, false);

		_traps = traps;
		
		init();
	}


	protected void doInitialOKGUIWork() {
		// 65535 is passed as the button mask both here and when the work completes, so every
		// button is disabled and later enabled together.
		enableButtons(65535, false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	/**
	 * Once the background work is completed, then this method is executed.
	 * Since this method is on the event-dispatch thread, the layout and display
	 * of the dialog can be safely performed.
	 *
	 * If the OK button was pressed AND validation returned a message, then
	 * the message is displayed.
	 *
	 * @see com.hp.nis.gui.views.BaseDialog#okBtnWorkCompleted
	 */
	protected void okBtnWorkCompleted(String errorMessage) {

		try {
			if (errorMessage == null) {
				// Data committed, now close it.
				close();
			} else {
				// Validation failed, show the message
				JOptionPane.showMessageDialog(this, errorMessage,
						RESOURCE.getString("noDeviceTitle"), JOptionPane.ERROR_MESSAGE);
			}
		
		} finally {
			// Runs whether the dialog closed or showed an error, so buttons and cursor never stay
			// in the busy state.
			enableButtons(65535, true);
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
    protected void cancelBtnWorkCompleted(String ppDataObj)
    {
      close();
    }
    
    /**
     * Commits only when validateData returns null; a non-null message leaves the trap list
     * untouched and is shown by okBtnWorkCompleted.
     */
    protected String doOKBtnBackgroundWork()
    {
      String val = _ignorePanel.validateData();
      if (val == null)
      {
        _ignorePanel.commitData();
      }
      return val;
    }

	
	protected JComponent getDialogContentPanel() {
		// Created lazily and kept, so validate and commit act on the same panel the user edited.
		if (_ignorePanel == null) {
			_ignorePanel = new IgnoreTrapPanel(this, _traps);
		}
		return _ignorePanel;
	}

}
