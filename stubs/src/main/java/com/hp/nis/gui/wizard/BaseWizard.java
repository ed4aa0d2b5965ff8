// Stand-in for the host platform's class.
package com.hp.nis.gui.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** The wizard window: the current step's title, description and view, and the wizard buttons. */
public class BaseWizard extends JDialog {
    private final BaseWizardController m_ctrl;
    private final JLabel m_title = new JLabel();
    private final JLabel m_description = new JLabel();
    private final JPanel m_center = new JPanel(new BorderLayout());
    private final JButton m_back = new JButton("< Back");
    private final JButton m_next = new JButton("Next >");
    private final JButton m_finish = new JButton("Finish");
    private final JButton m_cancel = new JButton("Cancel");

    public BaseWizard(BaseWizardController ctrl, Frame owner) {
        super(owner, ctrl.getTitle());
        m_ctrl = ctrl;
        ctrl.setParentWindow(this);
        m_title.setFont(m_title.getFont().deriveFont(Font.BOLD, 14f));
        JPanel head = new JPanel(new BorderLayout());
        head.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        head.add(m_title, BorderLayout.NORTH);
        head.add(m_description, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_back);
        buttons.add(m_next);
        buttons.add(m_finish);
        buttons.add(m_cancel);
        getContentPane().add(head, BorderLayout.NORTH);
        getContentPane().add(m_center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        m_back.addActionListener(e -> ctrl.back());
        m_next.addActionListener(e -> {
            String msg = ctrl.next();
            if (msg != null) {
                JOptionPane.showMessageDialog(this, msg, ctrl.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        });
        m_finish.addActionListener(e -> {
            ctrl.close(ctrl.getCurrentScreen().getExitType());
            dispose();
        });
        m_cancel.addActionListener(e -> {
            ctrl.close(WizardStepIF.CANCEL_BUTTON);
            dispose();
        });
        ctrl.addChangeListener(this::showStep);
        ctrl.start();
    }

    public BaseWizardController getController() {
        return m_ctrl;
    }

    private void showStep() {
        WizardStepIF s = m_ctrl.getCurrentScreen();
        m_title.setText(s.getTitle());
        m_description.setText(s.getDescription() == null ? "" : "<html>" + s.getDescription() + "</html>");
        m_center.removeAll();
        m_center.add(s.getScreenView(), BorderLayout.CENTER);
        int b = s.getEnabledButtons();
        m_back.setEnabled((b & WizardStepIF.BACK_BUTTON) != 0);
        m_next.setEnabled((b & WizardStepIF.NEXT_BUTTON) != 0);
        m_finish.setEnabled((b & WizardStepIF.FINISH_BUTTON) != 0);
        m_cancel.setEnabled((b & WizardStepIF.CANCEL_BUTTON) != 0);
        m_center.revalidate();
        m_center.repaint();
    }
}
