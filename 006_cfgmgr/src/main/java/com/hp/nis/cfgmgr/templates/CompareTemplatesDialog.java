/*
 * A modal dialog that shows the name and last-change time of two templates, one titled panel each,
 * stacked vertically. Compare! hides it and opens ViewTemplateDiffDialog for the same pair, owned
 * by and centred on the same frame. Cancel only hides it.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.nis.model.Template;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/* Show a dialog with two template details.
 *
 * Mostly usefull as a quick lead in to the diff dialog
 *
 */

public class CompareTemplatesDialog extends JDialog
{
    private Template m_dct1;
    private Template m_dct2;
    private Frame m_frame;
    
    public CompareTemplatesDialog(Frame frame,
                                  Template dct1,
                                  Template dct2)
    {
        // The true argument makes the dialog modal, so setVisible(true) blocks its caller until
        // the dialog is hidden.
        super(frame, "Template Difference Viewer", true);
        m_frame = frame;
        m_dct1 = dct1;
        m_dct2 = dct2;
        
        Container cp = getContentPane();
        cp.setBackground(Color.lightGray);
        cp.setLayout(new BorderLayout());
        
        JPanel pnlCenter = new JPanel(new GridLayout(2,1)); // 2 row, 1 col
        pnlCenter.add(createTemplateSelector(dct1, "First Template"));
        pnlCenter.add(createTemplateSelector(dct2, "Second Template"));
        cp.add(pnlCenter, BorderLayout.CENTER);
        
        JPanel pnlBtns = new JPanel(new FlowLayout());
        JButton btnCompare = new JButton("Compare!");
        btnCompare.addActionListener(new CompareButtonListener());
        pnlBtns.add(btnCompare);
        
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new CancelButtonListener());
        pnlBtns.add(btnCancel);
        
        cp.add(pnlBtns, BorderLayout.SOUTH);
        
        pack();
    }
    
    /**
     * Builds a two-by-two grid of label pairs: the template name, then its change date. The date
     * is formatted as two-digit month, day, four-digit year and 12-hour time with an AM/PM marker.
     */
    protected JPanel createTemplateSelector(Template dct,
                                        String sTitle)
    {
        JPanel pnl = new JPanel(new GridLayout(2,2)); // 2 row, 2 col
        pnl.setBorder(BorderFactory.createTitledBorder(sTitle));
        
        JLabel lbl = new JLabel("Template:", SwingConstants.LEFT);
        pnl.add(lbl);
        
        lbl = new JLabel(dct.getName());
        pnl.add(lbl);
        
        lbl = new JLabel("Last Changed:", SwingConstants.LEFT);
        pnl.add(lbl);
        
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aaa");
        Date date = dct.getChangeDate();
        String sCfg = sdf.format(date);
        lbl = new JLabel(sCfg);
        pnl.add(lbl);
        
        return pnl;
    }
    
    //-----------------------------------------------------------------
    
    private class CompareButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // This dialog is hidden before the modal diff dialog is shown, so the two never appear
            // at the same time.
            CompareTemplatesDialog.this.setVisible(false);
            ViewTemplateDiffDialog dlg =
                new ViewTemplateDiffDialog(m_frame, m_dct1, m_dct2);
            dlg.setLocationRelativeTo(m_frame);
            dlg.setVisible(true);
        }
    }
    
    
    private class CancelButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // The dialog is only hidden, not disposed, and nothing else happens.
            CompareTemplatesDialog.this.setVisible(false);
        }
    }
    
}
