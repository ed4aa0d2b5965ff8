/*
 * Callback through which a tab panel tells its dialog that it changed.
 */
package com.hp.nis.agentmgr.client;

public interface AgentMgrDialogIF {
  public void fireChanged(AgentMgrTabBasePanel instigator);

}
