/*
 * Lays out a small form for cloning an agent: a name field, an IP address field and a scrollable
 * description pane, each beside a label whose text comes from the CloneAgentPanel resource bundle.
 * The constructor builds everything once, and the three getters hand the live components to the
 * caller, which reads or presets their contents; the panel itself adds no listeners or checks.
 */
package com.hp.nis.agentmgr.client;

import com.hp.nis.gui.FixedWidthTextField;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class CloneAgentPanel extends JPanel {
    public CloneAgentPanel() {
        initComponents();
    }

    /**
     * Returns the live field itself, so text set or read through it is exactly what the panel
     * shows.
     */
    public JTextField getNameField() {
        return textField1;
    }

    public JTextField getIpAddressField() {
        return textField2;
    }

    public JTextPane getDescField() {
        return textPane1;
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        ResourceBundle bundle = ResourceBundle
                .getBundle("com.hp.nis.agentmgr.client.resource.CloneAgentPanel");
        label1 = new JLabel();
        textField1 = new FixedWidthTextField(64, 30);
        label2 = new JLabel();
        textField2 = new FixedWidthTextField(15, 30);
        label3 = new JLabel();
        scrollPane1 = new JScrollPane();
        textPane1 = new JTextPane();

        // ======== this ========
        CellConstraints cc = new CellConstraints();
        // Three columns (labels, a standard label gap, fields at least 100dlu wide) and seven
        // rows, where rows 2, 4 and 6 are line gaps and row 5 has a fixed 40dlu height for the
        // description.
        setLayout(new FormLayout(
                new ColumnSpec[] {
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec("max(default;100dlu)")
                },
                new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(Sizes.dluY(40)),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                }
                ));

        // ---- label1 ----
        label1.setText(bundle.getString("CloneAgentPanel.label1.text"));
        add(label1, cc.xy(1, 1));
        add(textField1, cc.xy(3, 1));

        // ---- label2 ----
        label2.setText(bundle.getString("CloneAgentPanel.label2.text"));
        add(label2, cc.xy(1, 3));
        add(textField2, cc.xy(3, 3));

        // ---- label3 ----
        label3.setText(bundle.getString("CloneAgentPanel.label3.text"));
        // The description label is pinned to the top of its row so it lines up with the first line
        // of the taller pane beside it.
        add(label3, cc.xywh(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.TOP));

        // ======== scrollPane1 ========
        scrollPane1.setViewportView(textPane1);

        // The pane spans three rows, 5 through 7, so it takes the fixed 40dlu row plus the line
        // gap and the last default row below it.
        add(scrollPane1, cc.xywh(3, 5, 1, 3));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JLabel label1;
    private JTextField textField1;
    private JLabel label2;
    private JTextField textField2;
    private JLabel label3;
    private JScrollPane scrollPane1;
    private JTextPane textPane1;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
