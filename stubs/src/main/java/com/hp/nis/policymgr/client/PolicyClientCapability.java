// Stand-in for the host platform's class.
package com.hp.nis.policymgr.client;

import com.hp.nis.model.Policy;

import java.awt.Frame;

import javax.swing.JDialog;

/** A kind of policy the policy manager lists: its name, model classes and its editor dialogs. */
public interface PolicyClientCapability {
    String getName();

    String getDisplayName();

    double getDisplayPriority();

    Class[] getModelClasses();

    JDialog getCreateDialog(Frame owner);

    JDialog getModifyDialog(Frame owner, Policy p, boolean readOnly);

    boolean isCreateAllowed();

    boolean isModifyAllowed(Policy p);

    boolean isDeleteAllowed(Policy p);

    boolean isEnforceNowAllowed(Policy p);

    boolean isEnableDisableAllowed(Policy p);
}
