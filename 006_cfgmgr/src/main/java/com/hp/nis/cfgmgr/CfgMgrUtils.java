package com.hp.nis.cfgmgr;

import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.Configuration;
import com.hp.nis.model.SwConfig;

/**
 * CfgMgrUtils is the utility class, containing the methods which are used by config manager
 * server implementations as well as client side.
 */
public class CfgMgrUtils {

    /**
     * method to identify, whether a device is colubris or not,
     * based on the SysObjectID.
     */
    public static boolean isDeviceColubris(String sysOID) {

        System.out.println("##### Device SysOID" + sysOID);

        // The match is on a substring, so any OID that has this enterprise prefix anywhere in it
        // counts, and not only one that starts with it.
        if (sysOID.contains(".1.3.6.1.4.1.8744.1.")) {
            return true;
        }

        return false;
    }


    /**
     * Method to discard the certificate
     */
    public static String discardCerti(String cfgTxt) {

        try {
            String nonCertiSWCfg = null;

            if (cfgTxt != null) {
                // The group spans from each "%begin certificate" to the next "%end
                // certificate", so every certificate block is removed on its own and any
                // text between blocks is kept.
                nonCertiSWCfg =
                        cfgTxt.replaceAll("%begin\\s+?certificate\\n*?([\\S\\s]*?)?\\n*?%end\\s+?certificate"
                                , "");
            }

            return nonCertiSWCfg;
        } catch (Exception ex) {
            System.err.println("Exception occured CfgMgr::CfgMgrUtils.discardCerti(String cfgTxt) :" +
                    ex.getMessage());
        }

        return null;
    }

    /**
     * Static utility method
     */
    public static Configuration discardCerti(Configuration cfg, String sysOID) {

        try {

            // The certificate is stripped only for devices whose OID passes isDeviceColubris; for
            // every other device cfg comes back unchanged.
            if (CfgMgrUtils.isDeviceColubris(sysOID)) {
                // The text is changed in place on the SwConfig that cfg already holds, so the
                // caller's object itself is altered and is also returned.
                SwConfig swCfg = cfg.getConfigEvent().getSwChild();

                if (swCfg != null) {
                    swCfg.setConfigText(discardCerti(swCfg.getConfigText()));
                    cfg.getConfigEvent().setSwChild(swCfg);
                }
            }

            return cfg;
        } catch (Exception ex) {
            System.err.println("Exception occured CfgMgr::CfgMgrUtils.discardCerti(Configuration cfg, String  sysOID) :" +
                    ex.getMessage());
        }

        // Null is returned for a null cfg or a null sysOID, because the exception they cause is
        // caught above.
        return null;
    }

    /**
     * Method to discard the certificate in the in-memory Confiuration.
     */
    public static Configuration discardCerti(Configuration cfg) {

        try {
            // This version strips the certificate whatever the device type is, and returns null
            // when cfg or its ConfigEvent is null.
            SwConfig swCfg = cfg.getConfigEvent().getSwChild();

            if (swCfg != null) {
                swCfg.setConfigText(discardCerti(swCfg.getConfigText()));
                cfg.getConfigEvent().setSwChild(swCfg);
            }

            return cfg;
        } catch (Exception ex) {
            System.err.println("Exception occured CfgMgr::CfgMgrUtils.discardCerti(Configuration cfg) :" + ex.getMessage());
        }

        return null;
    }

    /**
     * Method to discard the Certificate from the Configuration
     */
    public static ConfigEvent discardCerti(ConfigEvent cfgEvt) {

        try {
            SwConfig swCfg = cfgEvt.getSwChild();

            if (swCfg != null) {
                swCfg.setConfigText(discardCerti(swCfg.getConfigText()));
                cfgEvt.setSwChild(swCfg);
            }

            return cfgEvt;
        } catch (Exception ex) {
            System.err.println("Exception occured CfgMgr::CfgMgrUtils.discardCerti(ConfigEvent cfgEvt) :" + ex.getMessage());
        }

        return null;
    }

    protected String discardCerti(String groupName, String cfgTxt) {

        // Only group names that match this pattern lose their certificate; any other name gets
        // cfgTxt back as it came in.
        if (groupName.matches("ProCurve\\s+?Wireless([\\S\\s]+)?.MSM[\\d]+?\\s*")) {
            return discardCerti(cfgTxt);
        }

        return cfgTxt;
    }
}
