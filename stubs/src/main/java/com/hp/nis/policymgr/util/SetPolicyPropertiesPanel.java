// Stand-in for the host platform's class.
package com.hp.nis.policymgr.util;

import com.hp.nis.model.Policy;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Edits a policy's name. */
public class SetPolicyPropertiesPanel extends JPanel {
    private final JTextField m_name = new JTextField(30);

    public SetPolicyPropertiesPanel(Policy policy, boolean readOnly) {
        super(new BorderLayout());
        add(new JLabel("Name:"), BorderLayout.WEST);
        add(m_name, BorderLayout.CENTER);
        if (policy != null) {
            m_name.setText(policy.getName());
        }
        m_name.setEditable(!readOnly);
    }

    public String getPolicyName() {
        return m_name.getText();
    }

    public void fillPolicy(Policy policy) {
        policy.setName(m_name.getText().trim());
    }
}
