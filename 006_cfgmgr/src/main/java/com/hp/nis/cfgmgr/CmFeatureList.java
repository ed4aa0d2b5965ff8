package com.hp.nis.cfgmgr;

import com.hp.nis.cfgmgr.drivers.FeatureInfo;

import java.io.Serializable;

/**
 * An entity class that holds the available list of feature for a device type and version.
 */
public class CmFeatureList implements Serializable {
    /**
     * @supplierCardinality 0..*
     * @associates <{com.hp.nis.cfgmgr.drivers.FeatureInfo}>
     */
    private FeatureInfo m_swpkgs[] = new FeatureInfo[0];
    private String m_errorMsg = null;

    public CmFeatureList(FeatureInfo[] pkgs, String errmsg) {
        m_swpkgs = pkgs;
        m_errorMsg = errmsg;
    }

    public String getErrorMsg() {
        return m_errorMsg;
    }

    public FeatureInfo[] getFeatureList() {
        return m_swpkgs;
    }
}
