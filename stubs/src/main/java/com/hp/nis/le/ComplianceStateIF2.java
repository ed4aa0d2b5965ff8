// Stand-in for the host platform's class.
package com.hp.nis.le;

/** Hears the licence compliance of a feature change, for each support contract version. */
public interface ComplianceStateIF2 extends ComplianceStateIF {
    void majorChangeInCompliance(int version, float oldCompliance, float newCompliance);
}
