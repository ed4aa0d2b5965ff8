package com.hp.nis.devmgr.client;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is an abstract class to be used for all Device Manager Wizard Step panels.
 * Global Wizard Step UI components can be initialized and handled in this class.
 * UI components need to be initialized by sub-classes.
 */
public abstract class BaseWizardStep extends JPanel {

    /**
     * We assume that Titles and Details are consistent in length
     *
     *  @param stepTitles - Step Titles.
     *  @param stepDetails - Step details (message to users).
     */
    public BaseWizardStep(String stepTitles[], String stepDetails[]) {
        // Initialize Wizard UI components
        super(new BorderLayout());
        // font and fontName are never used, and stepTitles only sizes an unused label array. Only
        // the details are shown.
        Font font = null;
        String fontName = null;
        JPanel labP = new JPanel();
        labP.setLayout(new BoxLayout(labP, BoxLayout.Y_AXIS));
        JLabel tLables[] = new JLabel[stepTitles.length];
        JLabel descrip[] = new JLabel[stepDetails.length];

            // Add Step details
            for (int j =0; j < stepDetails.length; j++) {
                descrip[j] = new JLabel(stepDetails[j]);
                labP.add(descrip[j]);
            }
        this.add(labP, BorderLayout.NORTH);
    }

    /**
     * Retrieve the next step.
     */
    public int getNextStep(int curStep) {
        // Default linear navigation. Override to skip steps.
        return curStep+1;
    }

    /**
     * Retrieve the previous step.
     */
    public int getPreviousStep(int curStep) {
        return curStep-1;
    }

    /**
     * Return true if the step allows a Close button in place of Cancel,
     * false if Cancel should be used.
     */
    public boolean useClose() {
        return false;
    }

    /**
     * Enable/disable buttons based on the required buttons for this step.
     */
    public int getEnabledButtons(int btns) {
        return btns;
    }

    /**
     * Perform Back button action.
     */
    public void back() {
    }

    /**
     * Validate step info before going to next step.
     */
    public String validateStep() {
        return null;
    }

    /**
     * Perform Next button action.
     */
    public void next() {
    }

    /**
     * Perform Cancel button action.
     */
    public void cancel() {
    }

    /**
     * Setup individual wizard step.
     */
    public void start() {
    }


    /**
     * Perform Start Over button action.
     */
    public void startOver() {
    }

    /**
     * Perform Finish button action.
     */
    public void finish() {
    }

    /**
     * This is a common initialization Hook to set/fill initial wizard panel with
     * info from "data" object passed.
     *
     *  @param data - Data Object to be used to set/fill initial panel components info.
     */
    public abstract void fillInFields(Object data);
}
