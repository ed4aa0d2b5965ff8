// Stand-in for the host platform's class.
package com.hp.nis.gui.wizard;

import javax.swing.JComponent;

/** One screen of a wizard that a BaseWizardController runs. */
public interface WizardStepIF {
    int BACK_BUTTON = 2;
    int NEXT_BUTTON = 4;
    int FINISH_BUTTON = 8;
    int CANCEL_BUTTON = 16;

    String getTitle();

    String getDescription();

    String getHelpID();

    JComponent getScreenView();

    /** Called when the step is shown, going forward. */
    void start();

    /** Called when the user comes back to the step. */
    void returned();

    /** Null when the step's input is good, else the message to show. */
    String validateStep();

    /** Called when the user leaves the step going forward. */
    void next();

    /** Called when the user leaves the step going back. */
    void back();

    int getNextStep();

    int getPreviousStep();

    int getStepNumber();

    /** The mask of *_BUTTON values enabled on this step. */
    int getEnabledButtons();

    /** How the wizard ends when it is closed from this step. */
    int getExitType();

    /** Called on every step when the wizard closes, with how it ended. */
    void dispose(int exitType);
}
