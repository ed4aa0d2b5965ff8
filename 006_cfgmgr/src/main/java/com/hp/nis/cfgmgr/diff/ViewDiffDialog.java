/*
 * Shows a non-modal dialog that compares two configuration events. Each event supplies the
 * software, hardware and OS configurations in effect, or epoch-dated placeholders when the event
 * is null. parseConfig splits the software and hardware texts into lines, and each pair goes into
 * one DiffOut. That DiffOut feeds both tabs: the side-by-side tab directly and the inline tab
 * through getLinearDiff. Each tab stacks the software diff over the hardware diff beneath an
 * OsConfigPanel, and a two-part device header runs across the top.
 */
package com.hp.nis.cfgmgr.diff;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.HwConfig;
import com.hp.nis.model.OsConfig;
import com.hp.nis.model.SwConfig;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

public class ViewDiffDialog extends JDialog
{
    /**
     * Side-by-side software and hardware views for the first tab.
     */
    private SideBySideDiff m_sbsdSW;
    private SideBySideDiff m_sbsdHW;
    /**
     * Inline views of the same diffs for the second tab.
     */
    private LinearDiff m_ldiffSW;
    private LinearDiff m_ldiffHW;

    private ConfigEvent m_cfgE1;
    private ConfigEvent m_cfgE2;

    /**
     * The order matters: the configs are resolved first, then diffed, and only then are the panels
     * built, since the panels need each DiffOut and capture date. The dialog is sized here but not
     * made visible.
     */
    public ViewDiffDialog(Frame frame, ConfigEvent cfgE1, ConfigEvent cfgE2)
    {
        super(frame, "Configuration Difference Viewer", false);
        m_cfgE1= cfgE1;
        m_cfgE2= cfgE2;
        SwConfig swCfg1= null;
        HwConfig hwCfg1= null;
        OsConfig osCfg1= null;
        // A null event gets placeholder configs, so the text and date calls below still have
        // objects to read.
        if(cfgE1 != null)
        {
            swCfg1= cfgE1.getSwCfgInEffect();
            hwCfg1= cfgE1.getHwCfgInEffect();
            osCfg1= cfgE1.getOsCfgInEffect();
        }
        else
        {
            // No config event: create placeholder configurations
            swCfg1= new SwConfig(new Date(0), "No configuration available as of this date");
            hwCfg1= new HwConfig(new Date(0), "No hardware configuration available as of this date");
            osCfg1= new OsConfig(new Date(0), "X.XX.XX",
                                       "X.XX.XX", "X.XX.XX");
        }
        SwConfig swCfg2= null;
        HwConfig hwCfg2= null;
        OsConfig osCfg2= null;
        // Same substitution for the second event, so one side may be a placeholder while the other
        // is real.
        if(cfgE2 != null)
        {
            swCfg2= cfgE2.getSwCfgInEffect();
            hwCfg2= cfgE2.getHwCfgInEffect();
            osCfg2= cfgE2.getOsCfgInEffect();
        }
        else
        {
            // No config event: create placeholder configurations
            swCfg2= new SwConfig(new Date(0), "No configuration available as of this date");
            hwCfg2= new HwConfig(new Date(0), "No hardware configuration available as of this date");
            osCfg2= new OsConfig(new Date(0), "X.XX.XX",
                                       "X.XX.XX", "X.XX.XX");
        }

        Container cp= getContentPane();
        cp.setLayout(new BorderLayout());

        // Device information...
        JPanel pnlNorth= new JPanel(new GridLayout(1, 2));
        // The first event goes on the left and the second on the right, and GridLayout(1, 2) gives
        // each half the same width.
        pnlNorth.add(createDevLabelPanel(cfgE1));
        pnlNorth.add(createDevLabelPanel(cfgE2));
        cp.add(pnlNorth, BorderLayout.NORTH);

        // Perform the real difference work...
        String[] aswCfg1= parseConfig(swCfg1.getConfigText());
        String[] aswCfg2= parseConfig(swCfg2.getConfigText());
        // The same DiffOut later feeds the side-by-side panel and, through getLinearDiff, the
        // inline panel.
        DiffOut swDO= new DiffOut(aswCfg1, aswCfg2);
        String[] ahwCfg1= parseConfig(hwCfg1.getConfigText());
        String[] ahwCfg2= parseConfig(hwCfg2.getConfigText());
        DiffOut hwDO= new DiffOut(ahwCfg1, ahwCfg2);

        // Now do both side-by-side and linear(inline) diff display panels...
        JTabbedPane tpane= new JTabbedPane();

        m_sbsdSW= new SideBySideDiff("Software Configuration", swCfg1.getCaptureDate(),
                                     swCfg2.getCaptureDate(), swDO);
        m_sbsdHW= new SideBySideDiff("Hardware Configuration", hwCfg1.getCaptureDate(),
                                     hwCfg2.getCaptureDate(), hwDO);
        JPanel pnlSBS= new JPanel(new BorderLayout());
        // Each tab needs its own OsConfigPanel, since a Swing component can sit in only one
        // container.
        pnlSBS.add(new OsConfigPanel(osCfg1, osCfg2), BorderLayout.NORTH);
        JSplitPane splitPane= new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_sbsdSW, m_sbsdHW);
        splitPane.setOneTouchExpandable(true);
        // The software diff starts with the upper 250 pixels; the inline tab uses 200.
        splitPane.setDividerLocation(250);

        String tName= "Side-by-side";
        String tooltip= "side-by-side differences";
        pnlSBS.add(splitPane, BorderLayout.CENTER);
        tpane.addTab(tName, null, pnlSBS, tooltip);

        // Inline...
        JPanel pnlLin= new JPanel(new BorderLayout());
        pnlLin.add(new OsConfigPanel(osCfg1, osCfg2), BorderLayout.NORTH);
        m_ldiffSW= new LinearDiff("Software Configuration", swCfg1.getCaptureDate(),
                                     swCfg2.getCaptureDate(), swDO.getLinearDiff());
        m_ldiffHW= new LinearDiff("Hardware Configuration", hwCfg1.getCaptureDate(),
                                     hwCfg2.getCaptureDate(), hwDO.getLinearDiff());
        tName= "Inline";
        tooltip= "In-line differences";
        JSplitPane splitPane2= new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_ldiffSW, m_ldiffHW);
        splitPane2.setOneTouchExpandable(true);
        splitPane2.setDividerLocation(200);
        pnlLin.add(splitPane2, BorderLayout.CENTER);
        tpane.addTab(tName, null, pnlLin, tooltip);

        // Add tabbed pane to frame...
        cp.add(tpane, BorderLayout.CENTER);

        // Show the whole thing...
        pack();
        // Because this comes after pack, the fixed 700 by 600 size replaces the packed preferred
        // size.
        setSize(700, 600);
    }

    /**
     * Builds one half of the header: a "Device:" label at the left and, in bold at the centre, the
     * friendly name of the event's interconnect device. A null event gets an empty value label, so
     * both halves keep the same layout.
     */
    protected JPanel createDevLabelPanel(ConfigEvent cfg)
    {
        JPanel pnl= new JPanel(new BorderLayout());
        pnl.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        JPanel pnlLbls= new JPanel(new GridLayout(0, 1));
        JLabel lbl= new JLabel("Device:", JLabel.LEFT);
        lbl.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 5));
        pnlLbls.add(lbl);
        pnl.add(pnlLbls, BorderLayout.WEST);
        // Use bold font for entries in this panel...
        Font f= lbl.getFont().deriveFont(Font.BOLD);
        SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aaa");
        JPanel pnlVals= new JPanel(new GridLayout(0, 1));
        lbl= new JLabel(cfg != null
                        ? ConfigManagerComponent.getFriendlyName(cfg.getConfigHistory().getInterconnectDevice())
                        : "",
                        JLabel.LEFT);
        lbl.setFont(f);
        pnlVals.add(lbl);
        pnl.add(pnlVals, BorderLayout.CENTER);

        return(pnl);
    }

    // Parse this particular form of configuration text...
    protected String[] parseConfig(String sCfg)
    {
        // Split the string into lines, treating \n, \r and \f as delimiters.
        StringTokenizer parser= new StringTokenizer(sCfg, "\n\r\f");
        // countTokens is read before any token is taken, so it sizes the array exactly. Runs of
        // delimiters count as one, so blank lines are dropped: "a\r\n\nb" gives {"a", "b"}.
        int n= parser.countTokens();
        String[] aStrs= new String[n];
        for(int i= 0; parser.hasMoreTokens(); i++)
        {
            aStrs[i]= parser.nextToken();
        }
        return(aStrs);
    }

    private String m_curType= "Sw";

    private static final String CMD_SW= "Sw";
    private static final String CMD_HW= "Hw";
    private static final String CMD_OS= "Os";

    /**
     * Nine labels fill the 3 by 3 grid row by row: heading, first date, second date; blank, first
     * OS revision, second OS revision; blank, first ROM revision, second ROM revision. Columns two
     * and three therefore line up with the two events.
     */
    private class OsConfigPanel extends JPanel
    {
        public OsConfigPanel(OsConfig cfg1, OsConfig cfg2)
        {
            super(new GridLayout(3, 3));
            JLabel lbl= new JLabel("OS Version", JLabel.LEFT);
            Font f= lbl.getFont().deriveFont(Font.BOLD);
            lbl.setFont(f);
            add(lbl);
            SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aaa");

            // Dates use a 12-hour clock with an AM/PM marker, so a placeholder shows the epoch in
            // the local time zone.
            lbl= new JLabel("Date:     " + sdf.format(cfg1.getCaptureDate()), JLabel.LEFT);
            add(lbl);
            lbl= new JLabel("Date:     " + sdf.format(cfg2.getCaptureDate()), JLabel.LEFT);
            add(lbl);
            lbl= new JLabel(" ");
            add(lbl);

            lbl= new JLabel("OsRev:  " + cfg1.getOsVersion(), JLabel.LEFT);
            add(lbl);
            lbl= new JLabel("OsRev:  " + cfg2.getOsVersion(), JLabel.LEFT);
            add(lbl);
            lbl= new JLabel(" ");
            add(lbl);

            lbl= new JLabel("RomRev: " + cfg1.getRomVersion(), JLabel.LEFT);
            add(lbl);
            lbl= new JLabel("RomRev: " + cfg2.getRomVersion(), JLabel.LEFT);
            add(lbl);
        }
    } // class OsConfigPanel
}
