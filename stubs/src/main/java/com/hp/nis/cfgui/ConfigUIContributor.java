// Stand-in for the host platform's class.
package com.hp.nis.cfgui;

import java.util.ArrayList;

/** Gives the configuration pages (ConfigNavObjects) of one component. */
public interface ConfigUIContributor {
    ArrayList regConfigUI();
}
