// Stand-in for the host platform's class.
package com.hp.nis.cfgui;

/** Where components register the contributors of their configuration pages. */
public interface ConfigUIRegistry {
    void regConfigUIContributor(ConfigUIContributor contributor);
}
