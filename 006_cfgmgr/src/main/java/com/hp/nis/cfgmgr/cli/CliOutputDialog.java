/*
 * Shows a block of text in a modal, resizable dialog and lets the user save it to a file, open its
 * help topic or close it. The constructor builds the whole layout once: a toolbar strip at the
 * top, the scrollable text area in the centre and a Close button at the bottom. Each button is
 * driven by an inner action class. The labels and icons of those classes come from the shared
 * static resource. The save action reads the text area when it runs, so anything typed into the
 * area after opening is what gets written.
 */
package com.hp.nis.cfgmgr.cli;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.NmToolBar;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.phluid.Config;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;

/**
 * Show the output from a CLI operation.
 */
public class CliOutputDialog extends JDialog
{
    // dialog proportions
    private static final int WIDTH  = 800;
    private static final int HEIGHT = 600;

    private JTextArea m_txtArea;

    // - - - - - - - - constructors - - - - - - - -

    /**
     * Constructor.
     * 
     * @param text The text to display.
     */
    public CliOutputDialog(String text)
    {
        // A null owner with modal set to true means a call to setVisible(true) blocks the caller
        // until the dialog is hidden.
        super((Frame)null, "CLI Output", true);
        getContentPane().setLayout(new BorderLayout());

        // add a toolbar at the top

        Config cfg = ConfigManagerComponent.getBaseUI().getConfig(
                ).getSubConfig("toolbar.tab_buttons");
        // Two toolbars are built from the same sub-config so that the save button can sit at the
        // west edge and the help button at the east edge of one panel.
        JToolBar tbSave = new NmToolBar(cfg);
        JToolBar tbHelp = new NmToolBar(cfg);
        // Non-floatable toolbars cannot be dragged out of the panel.
        tbSave.setFloatable(false);
        tbHelp.setFloatable(false);
        tbSave.add(new SaveAsHandler());
        tbHelp.add(new HelpHandler());
        JPanel pnlTB = new JPanel(new BorderLayout());
        pnlTB.add(tbSave, BorderLayout.WEST);
        pnlTB.add(tbHelp, BorderLayout.EAST);
        getContentPane().add(pnlTB, BorderLayout.NORTH);

        m_txtArea = new JTextArea();
        // The area is left editable, so the user may change the text before saving it.
        m_txtArea.setText(text);
        getContentPane().add(new JScrollPane(m_txtArea), BorderLayout.CENTER);

        // put a Close button at the bottom

        JPanel bPnl = new JPanel(new FlowLayout());
        bPnl.add(new JButton(new CloseHandler()));
        getContentPane().add(bPnl, BorderLayout.SOUTH);

        setSize(WIDTH, HEIGHT);
        // The dialog is centred using the same WIDTH and HEIGHT that set its size.
        setLocation(GuiUtils.windowCenter(WIDTH, HEIGHT));
        setResizable(true);
    }

    // - - - - - - - - inner handler classes - - - - - - - -

    private static final Resource res = new Resource(
                            "com.hp.nis.cfgmgr.resource.ConfigManager");

    /**
     * Close the dialog.
     */
    private class CloseHandler extends AbstractAction
    {
        public CloseHandler()
        {
            // The resource is a static field, so it is ready before any handler is constructed.
            super(res.getString("close"));
        }
        public void actionPerformed(ActionEvent event)
        {
            // Hiding the dialog ends the modal block in the caller, and dispose then releases the
            // window's native resources.
            CliOutputDialog.this.setVisible(false);
            CliOutputDialog.this.dispose();
        }
    }

    /**
     * Save the CLI output to a file.
     */
    private class SaveAsHandler extends AbstractAction
    {
        public SaveAsHandler()
        {
            // The null name makes this an icon-only button.
            super(null, res.getImage("saveas_icon"));
        }

        public void actionPerformed(ActionEvent event)
        {
            JFileChooser fc = new JFileChooser();
            // The chooser is parented to this dialog so that it stays in front of it.
            int rc = fc.showSaveDialog(CliOutputDialog.this);
            if (rc == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                int lc = m_txtArea.getLineCount();
                try {
                    FileWriter fw = new FileWriter(file);
                    String txt = m_txtArea.getText();
                    for (int i = 0; i < lc; i++) {
                        try {
                            int start = m_txtArea.getLineStartOffset(i);
                            int end = m_txtArea.getLineEndOffset(i);
                            fw.write(txt, start, end-start);
                        } catch (BadLocationException ble) {
                            // couldn't get location info for this line
                            fw.write("-", 0, 1);
                        } catch (Exception e) {
                            // Any other failure writes "=" in place of that line, and the loop
                            // goes on with the next line.
                            fw.write("=", 0, 1);
                        }
                    }
                    fw.flush();
                    fw.close();
                } catch (IOException ioe) {
                    // This runs when the file cannot be opened or a write fails.
                    JOptionPane.showMessageDialog(null,
                               "Unable to write to file", "File error",
                               JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Show the help file context for this window.
     */
    private class HelpHandler extends AbstractAction
    {
        public HelpHandler()
        {
            super(null, res.getImage("help_icon"));
        }

        public void actionPerformed(ActionEvent event)
        {
            String context = "cli_output";
            // The help topic is looked up by the fixed key "cli_output" and shown relative to this
            // dialog.
            HelpFileLoaderComponent.showContext(context, CliOutputDialog.this);
        }
    }
}
