// Stand-in for the host platform's class.
package com.hp.nis.le;

/** Hears the licence compliance of a feature change (0: not licensed). */
public interface ComplianceStateIF {
    void majorChangeInCompliance(float oldCompliance, float newCompliance);
}
