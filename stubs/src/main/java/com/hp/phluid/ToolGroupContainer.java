// Stand-in for the host platform's class.
package com.hp.phluid;

/** Takes the tool groups that contributors give. */
public interface ToolGroupContainer {
    void addToolGroup(ToolGroup group);
}
