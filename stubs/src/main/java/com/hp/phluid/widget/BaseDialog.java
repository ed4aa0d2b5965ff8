// Stand-in for the host platform's class.
package com.hp.phluid.widget;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * A dialog whose subclass lays out its content and the standard buttons (OK, Apply, Cancel,
 * Help); the buttons report to the dialog's actionPerformed. It is packed when shown, unless told
 * not to, and placed at windowLocation when that is set, else over its parent.
 */
public abstract class BaseDialog extends JDialog implements ActionListener {
    protected Point windowLocation;
    private boolean m_shouldPack = true;
    private final JButton m_ok = new JButton("OK");
    private final JButton m_apply = new JButton("Apply");
    private final JButton m_cancel = new JButton("Cancel");
    private final JButton m_help = new JButton("Help");

    /** @param buttons how many of the standard buttons the dialog shows */
    public BaseDialog(Frame parent, String title, int buttons, boolean modal) {
        super(parent, title, modal);
        for (JButton b : new JButton[] { m_ok, m_apply, m_cancel, m_help }) {
            b.addActionListener(this);
        }
        // Apply has nothing to apply until the dialog's content changes.
        m_apply.setEnabled(false);
    }

    public JButton getOkBtn() {
        return m_ok;
    }

    public JButton getApplyBtn() {
        return m_apply;
    }

    public JButton getCancelBtn() {
        return m_cancel;
    }

    public JButton getHelpBtn() {
        return m_help;
    }

    public void setShouldPack(boolean pack) {
        m_shouldPack = pack;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !isVisible()) {
            if (m_shouldPack) {
                pack();
            }
            if (windowLocation != null) {
                setLocation(windowLocation);
            } else {
                setLocationRelativeTo(getParent());
            }
        }
        super.setVisible(visible);
    }

    /** Hides the dialog. */
    public void close() {
        setVisible(false);
    }
}
