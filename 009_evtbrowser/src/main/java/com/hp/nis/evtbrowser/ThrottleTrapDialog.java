/*
 * Shows a dialog that edits throttling for the given events through a ThrottleTrapPanel. On OK the
 * panel validates and, when valid, commits its data; a null result closes the dialog, and any
 * other result is shown as an error message while the dialog stays open.
 */
package com.hp.nis.evtbrowser;

import ca.odell.glazedlists.EventList;

import com.hp.nis.gui.views.BaseDialog;
import com.hp.phluid.Resource;

import java.awt.Cursor;
import java.awt.Dialog;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Dialog for configuring the throttling of the given events.
 */
public class ThrottleTrapDialog extends BaseDialog<String, Object> {

    private static final Resource RESOURCE = new Resource("com.hp.nis.evtbrowser.resource.throttleTrapDialog");

    private ThrottleTrapPanel throttlePanel;

    private EventList<ThrottleEventInfo> traps;

    public ThrottleTrapDialog(Dialog parent, EventList<ThrottleEventInfo> traps) {
        super(parent, RESOURCE.getString("dialogTitle"), 3, true,
                false);

        this.traps = traps;
        init();
    }

    /**
     * Buttons are disabled and a wait cursor shown while OK work runs; okBtnWorkCompleted restores
     * both in its finally.
     */
    protected void doInitialOKGUIWork() {
        enableButtons(0xFFFF, false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    protected void okBtnWorkCompleted(String data) {
        try {
            if (data == null) {
                close();
            } else {
                JOptionPane.showMessageDialog(this, data, RESOURCE
                        .getString(("noDeviceTitle")), JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            enableButtons(0xFFFF, true);
            setCursor(Cursor.getDefaultCursor());
        }
    }

    protected void cancelBtnWorkCompleted(String data) {
        close();
    }

    /**
     * A null from validateData means valid, and only then is data committed; the same value
     * decides close or error.
     */
    protected String doOKBtnBackgroundWork() {
        String val;
        val = throttlePanel.validateData();

        if (val == null) {
            throttlePanel.commitData();
        }
        return val;
    }

    /**
     * Panel is created on first request and reused.
     */
    protected JComponent getDialogContentPanel() {
        if (throttlePanel == null) {
            throttlePanel = new ThrottleTrapPanel(this, traps);
        }
        return throttlePanel;
    }
}
