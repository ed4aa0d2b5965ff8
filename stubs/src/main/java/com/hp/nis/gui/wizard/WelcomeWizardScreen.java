// Stand-in for the host platform's class.
package com.hp.nis.gui.wizard;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The first screen of a wizard: a title and a welcome text; it leads to step 1. */
public class WelcomeWizardScreen extends JPanel implements WizardStepIF {
    private final String m_title;
    private final String m_description;
    private final String m_helpID;

    public WelcomeWizardScreen(String title, String description, String helpID) {
        super(new BorderLayout());
        m_title = title;
        m_description = description;
        m_helpID = helpID;
        add(new JLabel("<html>" + description + "</html>"), BorderLayout.NORTH);
    }

    public String getTitle() {
        return m_title;
    }

    public String getDescription() {
        return null;
    }

    public String getHelpID() {
        return m_helpID;
    }

    public JComponent getScreenView() {
        return this;
    }

    public void start() {
    }

    public void returned() {
    }

    public String validateStep() {
        return null;
    }

    public void next() {
    }

    public void back() {
    }

    public int getNextStep() {
        return 1;
    }

    public int getPreviousStep() {
        return 0;
    }

    public int getStepNumber() {
        return 0;
    }

    public int getEnabledButtons() {
        return NEXT_BUTTON | CANCEL_BUTTON;
    }

    public int getExitType() {
        return CANCEL_BUTTON;
    }

    public void dispose(int exitType) {
    }
}
