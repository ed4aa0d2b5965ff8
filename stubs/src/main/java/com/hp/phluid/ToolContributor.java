// Stand-in for the host platform's class.
package com.hp.phluid;

/** Contributes tool groups and tools to a window's toolbar. */
public interface ToolContributor {
    void contributeToolGroups(ToolGroupContainer toolCon, NavSelector navSel, boolean mainWin);

    void contributeTools(ToolGroupContainer toolCon, NavSelector navSel, boolean mainWin);
}
