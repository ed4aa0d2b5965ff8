// Stand-in for the host platform's class.
package com.hp.nis.cfgui;

/** The configuration window as the pages see it. */
public interface ConfigUI extends ConfigIF {
}
