package com.hp.nis.devmgr.client;

/**
 * Implemented by components that react when a manager is picked in a community name panel.
 */
public interface CommNamePanelListenerInf {
    /**
    * Called when Manager is selected
    */
    void CommNameManagerSelected();
}
