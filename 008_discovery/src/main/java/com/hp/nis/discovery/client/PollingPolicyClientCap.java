package com.hp.nis.discovery.client;

import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.gui.wizard.WizardController;
import com.hp.nis.model.Policy;
import com.hp.nis.policymgr.client.PolicyClientCapability;
import com.hp.nis.usermgr.UserLookupClass;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The {@link PolicyClientCapability} implementation for polling policies.
 */
public class PollingPolicyClientCap
        implements PolicyClientCapability {
    /** Name of this CI. */
    public static final String NAME = "Discovery: Polling Policy";

    /**
     * Default display priority.
     */
    private static final double DISPLAY_PRIORITY = 1000.0;
    /**
     * Title shared by the create and modify wizards, read once from the polling policy resource.
     */
    private String m_title;

    /**
     * Create a new instance.
     */
    public PollingPolicyClientCap() {
        m_title = PollingPolicy.s_resource.getString("polling_policy_prop_title");
    }

    /**
     * See {@link com.hp.nis.policymgr.client.PolicyClientCapability#getName}
     */
    public String getName() {
        return NAME;
    }

    /**
     * Return {@link com.hp.nis.model.Policy} as the one model class this CI can create.
     */
    public Class[] getModelClasses() {
        // Reports Policy as the only model class this capability handles.
        Class[] c = new Class[1];
        c[0] = com.hp.nis.model.Policy.class;

        return c;
    }

    /**
     * Get the {@link javax.swing.JDialog} that drives the PollingPolicy
     * wizard for creating new policies.
     *
     * @param   owner the owner Frame of the dialog
     *
     * @return  dialog to be displayed to create a new policy
     */
    public JDialog getCreateDialog(Frame owner) {
        // Create wizards are never read-only; a fresh Policy is made inside the controller.
        WizardController wc = new PollingPolicy(m_title, owner, false);

        // The wizard dialog is modal to its owner.
        return new Wizard(wc, owner, true);
    }

    /**
     * Get the {@link javax.swing.JDialog} that drives the PollingPolicy
     * wizard for modifying existing policies.
     *
     * @param   parent   owner Frame
     * @param   policy   policy to modify
     * @param   readOnly true if the dialog is read-only, false otherwise
     *
     * @return  dialog to be displayed to modify the existing policy
     */
    public JDialog getModifyDialog(Frame parent, Policy policy, boolean readOnly) {
        WizardController wc = new PollingPolicy(m_title, parent, readOnly, policy);

        return new Wizard(wc, parent, true);
    }

    /**
     * Get the display priority of this policy.
     *
     * @return  the priority for the policy.
     */
    public double getDisplayPriority() {
        return DISPLAY_PRIORITY;
    }

    /**
     * Get the displayed name for this policy.<p>
     * Returns the same as {@link #getName}.
     *
     * @return  this CI's name.
     */
    public String getDisplayName() {
        return getName();
    }

    /**
     * Create, modify, delete, enforce-now and enable/disable all use the same permission and
     * ignore the policy given.
     */
    public boolean isCreateAllowed() {
        return UserLookupClass.checkPermission(DiscoClientComponent.s_allowModifyProps);
    }

    public boolean isModifyAllowed(Policy p) {
        return UserLookupClass.checkPermission(DiscoClientComponent.s_allowModifyProps);
    }

    public boolean isDeleteAllowed(Policy p) {
        return UserLookupClass.checkPermission(DiscoClientComponent.s_allowModifyProps);
    }

    public boolean isEnforceNowAllowed(Policy p) {
        return UserLookupClass.checkPermission(DiscoClientComponent.s_allowModifyProps);
    }

    public boolean isEnableDisableAllowed(Policy p) {
        return UserLookupClass.checkPermission(DiscoClientComponent.s_allowModifyProps);
    }
}
