// Stand-in for the host platform's class.
package com.hp.nis.gui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The modal window of a DefaultWizardController: step list, current pane and buttons. */
public class Wizard extends JDialog {
    private final DefaultWizardController m_ctrl;
    private final JList<String> m_steps;
    private final CardLayout m_cards = new CardLayout();
    private final JPanel m_center = new JPanel(m_cards);
    private final JButton m_back = new JButton("< Back");
    private final JButton m_startOver = new JButton("Start Over");
    private final JButton m_next = new JButton("Next >");
    private final JButton m_finish = new JButton("Finish");
    private final JButton m_cancel = new JButton("Cancel");

    public Wizard(DefaultWizardController ctrl, Frame owner) {
        super(owner, ctrl.getTitle(), true);
        m_ctrl = ctrl;
        m_steps = new JList<String>(ctrl.getStepTitles());
        m_steps.setEnabled(false);
        m_steps.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        for (int i = 0; i < ctrl.getStepCount(); i++) {
            if (ctrl.getPane(i) != null) {
                m_center.add(ctrl.getPane(i), String.valueOf(i));
            }
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton b : new JButton[] { m_back, m_startOver, m_next, m_finish, m_cancel }) {
            buttons.add(b);
        }
        if (ctrl.getBanner() != null) {
            getContentPane().add(new JLabel(ctrl.getBanner()), BorderLayout.NORTH);
        }
        getContentPane().add(m_steps, BorderLayout.WEST);
        getContentPane().add(m_center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        m_back.addActionListener(e -> {
            ctrl.back();
            refresh();
        });
        m_startOver.addActionListener(e -> ctrl.startOver());
        m_next.addActionListener(e -> {
            if (valid()) {
                ctrl.next();
                refresh();
            }
        });
        m_finish.addActionListener(e -> {
            if (valid()) {
                ctrl.finish();
                dispose();
            }
        });
        m_cancel.addActionListener(e -> {
            ctrl.cancel();
            dispose();
        });
        ctrl.addButtonChangeListener(() -> SwingUtilities.invokeLater(this::refresh));
        setSize(ctrl.getDimensions());
        setLocationRelativeTo(owner);
        refresh();
    }

    public Wizard(WizardController ctrl, Frame owner) {
        this((DefaultWizardController) ctrl, owner);
    }

    public Wizard(WizardController ctrl, Frame owner, boolean modal) {
        this((DefaultWizardController) ctrl, owner);
        setModal(modal);
    }

    public DefaultWizardController getController() {
        return m_ctrl;
    }

    private boolean valid() {
        String msg = m_ctrl.validateStep();
        if (msg != null) {
            JOptionPane.showMessageDialog(this, msg, m_ctrl.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        return msg == null;
    }

    /** Shows the current step's pane and the buttons it allows. */
    public void refresh() {
        int step = m_ctrl.getStep();
        m_cards.show(m_center, String.valueOf(step));
        m_steps.setSelectedIndex(step);
        int en = m_ctrl.getEnabledButtons();
        int vis = m_ctrl.getVisibleButtons();
        JButton[] b = { m_back, m_startOver, m_next, m_finish, m_cancel };
        int[] flag = { DefaultWizardController.BACK, DefaultWizardController.START_OVER, DefaultWizardController.NEXT,
                DefaultWizardController.FINISH, DefaultWizardController.CANCEL };
        for (int i = 0; i < b.length; i++) {
            b[i].setVisible((vis & flag[i]) != 0);
            b[i].setEnabled((en & flag[i]) != 0);
        }
        m_cancel.setText(m_ctrl.useClose() ? "Close" : "Cancel");
    }
}
