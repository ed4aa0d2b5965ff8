package com.hp.nis.cfgmgr;

import com.hp.nis.model.ConfigEvent;

/**
 *  Defines the contract required of views that need to supply a
 *  selection on an existing device.
 */
public interface ConfigViewIF {

    /**
     *  Returns the selected configs
     */
    public ConfigEvent [] getSelectedConfigs();

}
