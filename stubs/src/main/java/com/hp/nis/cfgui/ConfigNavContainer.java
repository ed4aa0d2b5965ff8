// Stand-in for the host platform's class.
package com.hp.nis.cfgui;

import com.hp.phluid.NavContainer;

/** A nav container of a configuration window; its top nav objects are added with addToNav. */
public class ConfigNavContainer extends NavContainer {
    public static final String CONTEXT = "Config";

    public ConfigNavContainer() {
        super(CONTEXT, null);
    }
}
