// Stand-in for the host platform's class.
package com.hp.nis.gui.views;

import com.hp.jcore.util.PropertyDB;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * A dialog with a content panel and OK / Cancel / Help buttons. A button's work runs in steps:
 * doInitial...GUIWork on the event thread, do...BackgroundWork off it, ...WorkCompleted with its
 * result on the event thread again. T is the result of the background work.
 */
public abstract class BaseDialog<T, V> extends JDialog {
    public static final int OK_BUTTON = 1;
    public static final int CANCEL_BUTTON = 2;
    public static final int HELP_BUTTON = 4;
    public static final int APPLY_BUTTON = 8;

    private final int m_buttons;
    private final PropertyDB m_config;
    private final JButton m_ok = new JButton("OK");
    /** The OK button, for subclasses. */
    protected final JButton okBtn = m_ok;
    private boolean m_shouldPack = true;
    private final JButton m_cancel = new JButton("Cancel");
    /** The Cancel button, for subclasses. */
    protected final JButton cancelBtn = m_cancel;
    private final JButton m_apply = new JButton("Apply");
    private final JButton m_help = new JButton("Help");

    public BaseDialog(Dialog parent, String title, int buttons, boolean modal, boolean resizable) {
        this(null, (Window) parent, title, buttons, modal, resizable);
    }

    public BaseDialog(Frame parent, String title, int buttons, boolean modal) {
        this(parent, title, buttons, modal, true);
    }

    public BaseDialog(Frame parent, String title, int buttons, boolean modal, boolean resizable) {
        this(null, (Window) parent, title, buttons, modal, resizable);
    }

    public BaseDialog(PropertyDB config, Dialog parent, String title, int buttons, boolean modal, boolean resizable) {
        this(config, (Window) parent, title, buttons, modal, resizable);
    }

    public BaseDialog(PropertyDB config, Frame parent, String title, int buttons, boolean modal, boolean resizable) {
        this(config, (Window) parent, title, buttons, modal, resizable);
    }

    private BaseDialog(PropertyDB config, Window parent, String title, int buttons, boolean modal, boolean resizable) {
        super(parent, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        m_config = config;
        m_buttons = buttons == 0 ? OK_BUTTON | CANCEL_BUTTON : buttons;
        setResizable(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Lays out the content panel and the buttons. */
    public void init() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getDialogContentPanel(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        m_ok.addActionListener(e -> okPressed());
        m_cancel.addActionListener(e -> cancelPressed());
        m_help.addActionListener(e -> helpPressed());
        m_apply.addActionListener(e -> applyPressed());
        buttons.add(m_ok);
        if ((m_buttons & APPLY_BUTTON) != 0) {
            buttons.add(m_apply);
        }
        buttons.add(m_cancel);
        if ((m_buttons & HELP_BUTTON) != 0) {
            buttons.add(m_help);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(m_ok);
        pack();
        if (m_config != null) {
            setSize(m_config.getInteger(null, "WIDTH", getWidth()), m_config.getInteger(null, "HEIGHT", getHeight()));
        }
    }

    protected abstract JComponent getDialogContentPanel();

    public void open() {
        setVisible(true);
    }

    public void close() {
        if (m_config != null) {
            m_config.setInteger(null, "WIDTH", getWidth());
            m_config.setInteger(null, "HEIGHT", getHeight());
        }
        setVisible(false);
        dispose();
    }

    /** Enables or disables the buttons in the mask (OK 1, Cancel 2, Help 4). */
    public void enableButtons(int mask, boolean enable) {
        if ((mask & OK_BUTTON) != 0) {
            m_ok.setEnabled(enable);
        }
        if ((mask & CANCEL_BUTTON) != 0) {
            m_cancel.setEnabled(enable);
        }
        if ((mask & HELP_BUTTON) != 0) {
            m_help.setEnabled(enable);
        }
    }

    /** Runs the OK work: initial GUI work, background work, completion with its result. */
    public void okPressed() {
        doInitialOKGUIWork();
        run(this::doOKBtnBackgroundWork, this::okBtnWorkCompleted);
    }

    public void cancelPressed() {
        doInitialCancelGUIWork();
        run(this::doCancelBtnBackgroundWork, this::cancelBtnWorkCompleted);
    }

    /** Runs the Apply work: background work, completion with its result; the dialog stays open. */
    public void applyPressed() {
        run(this::doApplyBtnBackgroundWork, this::applyBtnWorkCompleted);
    }

    public void helpPressed() {
        doInitialHelpGUIWork();
        run(() -> null, this::helpBtnWorkCompleted);
    }

    private interface Work<T> {
        T run() throws Exception;
    }

    private interface Done<T> {
        void done(T result);
    }

    private <R> void run(Work<R> work, Done<R> done) {
        new SwingWorker<R, Void>() {
            protected R doInBackground() throws Exception {
                return work.run();
            }

            protected void done() {
                try {
                    done.done(get());
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    protected void doInitialOKGUIWork() {
    }

    protected T doOKBtnBackgroundWork() {
        return null;
    }

    protected void okBtnWorkCompleted(T data) {
        close();
    }

    protected void doInitialCancelGUIWork() {
    }

    protected T doCancelBtnBackgroundWork() {
        return null;
    }

    protected void cancelBtnWorkCompleted(T data) {
        close();
    }

    protected void helpBtnWorkCompleted(T data) {
    }

    protected T doApplyBtnBackgroundWork() {
        return null;
    }

    protected void applyBtnWorkCompleted(T data) {
    }

    /** Shows the interim results the OK, Apply and Cancel work report while it runs. */
    protected void updateGUIFromOKWork(java.util.Collection chunks) {
    }

    protected void updateGUIFromApplyWork(java.util.Collection chunks) {
    }

    protected void updateGUIFromCancelWork(java.util.Collection chunks) {
    }

    public JButton getCancelBtn() {
        return m_cancel;
    }

    public JButton getOkBtn() {
        return m_ok;
    }

    public void changeOKButtonText(String text) {
        m_ok.setText(text);
    }

    /** Whether the dialog is packed to its content's size when shown. */
    public void setShouldPack(boolean pack) {
        m_shouldPack = pack;
    }

    /**
     * Unlike JDialog, whose setVisible never packs, this override packs the dialog each time it
     * goes from hidden to shown while setShouldPack is left true.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible && !isVisible() && m_shouldPack) {
            pack();
        }
        super.setVisible(visible);
    }

    protected void doInitialHelpGUIWork() {
    }
}
