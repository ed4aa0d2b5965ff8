// Stand-in for the host platform's class.
package com.hp.nis.gui.actions;

import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

/**
 * An action of the program's menus and toolbars: its work runs off the event thread
 * (doBackgroundWork), then workCompleted gets the result on the event thread.
 */
public abstract class BaseAction extends AbstractAction {
    public BaseAction(String name) {
        super(name);
        putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(getMnemonic())));
        putValue(SHORT_DESCRIPTION, getToolTip());
    }

    /**
     * An action with a name and an icon; its mnemonic and tooltip are set by init, once the
     * subclass can give them.
     */
    public BaseAction(String name, javax.swing.Icon icon) {
        super(name, icon);
    }

    /** Sets the mnemonic and tooltip the subclass gives. */
    public void init() {
        if (getMnemonic() != 0) {
            putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(getMnemonic())));
        }
        putValue(SHORT_DESCRIPTION, getToolTip());
    }

    protected abstract Object doBackgroundWork();

    protected abstract char getMnemonic();

    protected abstract String getToolTip();

    protected abstract void workCompleted(Object data);

    public void actionPerformed(ActionEvent e) {
        new SwingWorker<Object, Void>() {
            protected Object doInBackground() {
                return doBackgroundWork();
            }

            protected void done() {
                try {
                    workCompleted(get());
                } catch (InterruptedException | ExecutionException ex) {
                    ex.printStackTrace();
                }
            }
        }.execute();
    }
}
