// Stand-in for the host platform's class.
package com.hp.nis.gui.wizard;

/** What a wizard window drives: the steps, their buttons and how the wizard ends. */
public interface WizardController {
    String getTitle();

    int getStep();

    int getEnabledButtons();

    int getVisibleButtons();

    String validateStep();

    void next();

    void back();

    void finish();

    void cancel();
}
