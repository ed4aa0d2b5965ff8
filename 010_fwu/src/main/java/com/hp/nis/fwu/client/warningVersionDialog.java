/*
 * Shows a modal, fixed-size warning dialog with a localized message in a wrapped, read-only text
 * area above a single OK button. The constructor lays out the components and packs the dialog. The
 * button's listener adapter calls jButton1_actionPerformed, which disposes the dialog.
 */
package com.hp.nis.fwu.client;

import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class warningVersionDialog  extends JDialog{

  Resource res = FirmwareUpdateComponent.res;
  javax.swing.JPanel buttonPanel = new JPanel();
  javax.swing.JPanel messagePanel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton jButton1 = new JButton();


  public warningVersionDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);

    // Layout failures are only printed, so the dialog is still returned even if it was not fully
    // built or packed.
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  public warningVersionDialog() {
    // Although modal is passed as false, jbInit calls setModal(true), so this dialog ends up modal
    // too.
    this(null, "", false);
  }

  private void jbInit() throws Exception {
    buttonPanel.setLayout(flowLayout1);
    messagePanel.setLayout(flowLayout1);
    getContentPane().setLayout(borderLayout1);
    jButton1.setText(res.getString("warningVersionDialog_button_OK"));
    jButton1.addActionListener(new warningVersionDialog_jButton1_actionAdapter(this));
    setModal(true);
    setResizable(false);

    JTextArea txt1 = new JTextArea();
    txt1.setText(res.getString("update_warning_dialog_msg"));
    txt1.setRows(6);
    txt1.setColumns(60);
    txt1.setEditable(false);
    txt1.setLineWrap(true);
    txt1.setWrapStyleWord(true);
    // Taking the panel's background makes the text area blend in like a label; the empty border
    // pads 1 pixel on top, 10 on each side and 5 at the bottom.
    txt1.setBackground(buttonPanel.getBackground());
    txt1.setBorder(BorderFactory.createEmptyBorder(1,10,5,10));
    this.getContentPane().add(buttonPanel, "South");
    buttonPanel.add(jButton1, null);
    messagePanel.add(txt1);
    this.getContentPane().add(buttonPanel, "South");
    this.getContentPane().add(messagePanel, "Center");
  }
  void jButton1_actionPerformed(ActionEvent e) {
    this.dispose();
  }

}
