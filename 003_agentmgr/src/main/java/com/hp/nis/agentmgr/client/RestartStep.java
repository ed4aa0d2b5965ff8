/*
 * Wizard step shown under the result title that asks the wizard to move the subnets when started,
 * enables only the finish button and reports exit type 4 instead of StepBase's 16.
 */
package com.hp.nis.agentmgr.client;

public class RestartStep extends StepBase
{
  public RestartStep(MoveSubnetsWizard wiz)
  {
    super(MoveSubnetsWizard.res.getString("result_title"),
            MoveSubnetsWizard.res.getString("restart_description"), 
            MoveSubnetsWizard.STEP_RESTART, "MoveSubnetsRestart");
    m_wiz = wiz;
  }
  
  private MoveSubnetsWizard m_wiz = null;

  /**
   * {@inheritDoc}
   */
  public void start()
  {
     m_wiz.moveSubnets();
  }

  /**
   * {@inheritDoc}
   */
  public int getEnabledButtons()
  {
    return FINISH_BUTTON;
  }

  /**
   * {@inheritDoc}
   */
  public int getExitType()
  {
    return 4;
  }     
}
