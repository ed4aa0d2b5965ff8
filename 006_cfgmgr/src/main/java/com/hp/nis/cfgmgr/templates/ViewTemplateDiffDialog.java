/*
 * Shows a modal comparison of two templates' configurations, with a header giving both names and
 * tabs for side-by-side and inline views. Each configuration is passed through
 * CfgMgrUtils.discardCerti and split into lines. The two line arrays feed one DiffOut, which both
 * tab views share: side-by-side uses it directly, and inline uses its linear form. The dialog's
 * final size is fixed at 700 by 600.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.nis.cfgmgr.CfgMgrUtils;
import com.hp.nis.cfgmgr.diff.DiffOut;
import com.hp.nis.cfgmgr.diff.LinearDiff;
import com.hp.nis.cfgmgr.diff.SideBySideDiff;
import com.hp.nis.model.Template;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

/**
 * Allows users to view the differences between two templates
 * (side-by-side or inline).
 */
public class ViewTemplateDiffDialog extends JDialog
{
    private SideBySideDiff  m_sbsd;
    private LinearDiff		m_ldiff;

    private Template m_dct1, m_dct2;

    public ViewTemplateDiffDialog(Frame frame, Template dct1, Template dct2)
    {
        super(frame, "Template Difference Viewer", true /* modal */);

        m_dct1 = dct1;
        m_dct2 = dct2;

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        // One row, two columns, with the first template's name on the left and the second's on the
        // right, matching the diff column order.
        JPanel pnlNorth = new JPanel(new GridLayout(1, 2));
        pnlNorth.add(createTemplateLabelPanel(dct1));
        pnlNorth.add(createTemplateLabelPanel(dct2));
        cp.add(pnlNorth, BorderLayout.NORTH);

        String[] aswCfg1 = parseConfig(CfgMgrUtils.discardCerti(dct1.getConfig()));
        String[] aswCfg2 = parseConfig(CfgMgrUtils.discardCerti(dct2.getConfig()));

        // Built once and shared by both tabs, so both views show the same comparison.
        DiffOut swDO = new DiffOut(aswCfg1, aswCfg2);

        JTabbedPane tpane = new JTabbedPane();

        m_sbsd = new SideBySideDiff("Template Configuration",
                dct1.getChangeDate(), dct2.getChangeDate(), swDO);

        String tName = "Side-by-side";
        String tooltip = "side-by-side differences";
        tpane.addTab(tName, null, m_sbsd, tooltip);

        // create linear diff viewer...
        m_ldiff =  new LinearDiff("Template Configuration",
                m_dct1.getChangeDate(), m_dct2.getChangeDate(),
                swDO.getLinearDiff());

        tName = "Inline";
        tooltip = "In-line differences";
        tpane.addTab(tName, null, m_ldiff, tooltip);

        cp.add(tpane, BorderLayout.CENTER);
        pack();
        // Replaces the size that pack computed with a fixed 700 by 600.
        setSize(700, 600);
    }

    protected JPanel createTemplateLabelPanel(Template dct)
    {
        // create the display panel
        JPanel pnl = new JPanel(new BorderLayout());
        pnl.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        // Zero rows means one column with as many rows as labels are added. The value column uses
        // the same layout, so rows line up.
        JPanel pnlLbls = new JPanel(new GridLayout(0, 1));

        JLabel lbl = new JLabel("Template Name:", JLabel.LEFT);
        lbl.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 5));
        pnlLbls.add(lbl);

        pnl.add(pnlLbls, BorderLayout.WEST);

        Font f = lbl.getFont().deriveFont(Font.BOLD);

        JPanel pnlVals = new JPanel(new GridLayout(0, 1));

        lbl = new JLabel(dct.getName(), JLabel.LEFT);
        lbl.setFont(f);
        pnlVals.add(lbl);

        pnl.add(pnlVals, BorderLayout.CENTER);

        return pnl;
    }


    /**
     * Splits on newline, carriage return and form feed. Runs of these count as a single separator,
     * so blank lines are dropped: a\r\n\r\nb gives [a, b]. An empty string gives an empty array.
     * countTokens sizes the array before the tokens are read, so idx never goes past its end.
     */
    protected String[] parseConfig(String sCfg)
    {
        StringTokenizer parser = new StringTokenizer(sCfg, "\n\r\f");
        int n = parser.countTokens();
        String[] aStrs = new String[n];
        int idx = 0;

        while (parser.hasMoreTokens())
        {
            aStrs[idx] = parser.nextToken();
            idx++;
        }

        return aStrs;
    }

}
