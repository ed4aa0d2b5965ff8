package com.hp.nis.agentmgr.client;

import com.hp.nis.gui.wizard.WizardStepIF;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Default wizard step: steps run in numeric order and report fixed button and exit codes that
 * subclasses override.
 */
public class StepBase extends JPanel implements WizardStepIF
{
  /**
   * constructor
   * @param title String title for the step.
   * @param desc String description for the step.
   * @param curStep int this step's step number(i.e. 1, 2, 3,...)
   * @param helpID String the help ID for the help system
   */
  public StepBase(String title, String desc, int curStep, String helpID)
  {      
     super();
     this.helpID = helpID;
     this.title = title;
     this.description = desc;
     this.stepNumber = curStep;
  }

  /**
   * {@inheritDoc}
   */
  public String getTitle()
  {
    return title;
  }

  /**
   * {@inheritDoc}
   */
  public String getDescription()
  {
    return description;
  }
  
  
  /**
   * {@inheritDoc}
   */
  public void back()
  {      
  }
  
  /**
   * {@inheritDoc}
   */
  public void dispose(int exitType)
  {      
  }

  /**
   * {@inheritDoc}
   */
  public int getEnabledButtons()
  {
      // Default enabled-button code; result steps return 8 instead.
      return 22;
  }
  
  /**
   * {@inheritDoc}
   */  
  public JComponent getScreenView()
  {
      return this;
  }

  /**
   * {@inheritDoc}
   */
  public String getHelpID()
  {
      return helpID;
  }
  
  /**
   * {@inheritDoc}
   */
  public void next()
  {}
  
  /**
   * {@inheritDoc}
   */
  public void start()
  {}

  /**
   * {@inheritDoc}
   */
  public void returned()
  {}
 
  /**
   * {@inheritDoc}
   */
  public String validateStep()
  {
    // null means the step is valid and the wizard may move on.
    return null;
  }
  /**
   * {@inheritDoc}
   */
  public int getNextStep()
  {
    // Linear navigation; steps that jump elsewhere override this.
    return getStepNumber() + 1;
  }

  /**
   * {@inheritDoc}
   */
  public int getPreviousStep()
  {
    return getStepNumber() - 1;
  }

  /**
   * {@inheritDoc}
   */
  public int getStepNumber()
  {
    return stepNumber;
  }

  /**
   * {@inheritDoc}
   */
  public int getExitType()
  {
      return 16;
  }

  // private variables

  private String helpID; // context sensitive help ID for this step
  private String title;
  private String description;
  private int stepNumber;
}
