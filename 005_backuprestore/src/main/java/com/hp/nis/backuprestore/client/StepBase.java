package com.hp.nis.backuprestore.client;

import com.hp.nis.gui.wizard.WizardStepIF;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base wizard step holding the title, description, help ID and step number; it gives default
 * navigation, with next and previous as this step's number plus or minus one.
 */
public class StepBase extends JPanel implements WizardStepIF {
    private String helpID;
    private String title;
    private String description;
    private int stepNumber;


    /**
     * Constructor takes in a title, a description, the step number and a helpID
     * @param title
     * @param desc
     * @param curStep
     * @param helpID
     */
    public StepBase(String title, String desc, int curStep, String helpID) {
        super();
        this.helpID = helpID;
        this.title = title;
        description = desc;
        stepNumber = curStep;
    }

    public String getTitle() {
        return title;
    }

    public  String getDescription(){
        return description;
    }


    public void back() {}
    public void dispose(int how) {}

    public int getEnabledButtons(){
        // Button mask handed to the wizard; subclasses override this to change which buttons show.
        return  22;
    }

    public JComponent getScreenView() {
        return this;
    }

    public String getHelpID() {
        return helpID;
    }

    public void next() {}

    public void start() {}

    public void returned(){};
    /**
     * Verify that the data on this screen is valid.  If an error occured that
     * keeps the wizard from continuing, a String describing the error should be
     * returned.  If no error occured, then this method should return <code>null</code>
     */
    public String validateStep() {
        return null;
    }

    public int getNextStep(){
        return getStepNumber()+1;
    }

    public int getPreviousStep() {
		return getStepNumber()-1;
    }

    public int getStepNumber(){
        return stepNumber;
    }

    public int getExitType(){
        return 16;
    }
}
