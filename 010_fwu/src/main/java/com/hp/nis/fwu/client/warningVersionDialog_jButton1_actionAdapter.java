/*
 * Forwards the OK button's action events to the warning dialog's handler, which closes the dialog.
 */
package com.hp.nis.fwu.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class warningVersionDialog_jButton1_actionAdapter implements ActionListener {
   warningVersionDialog adaptee;

   warningVersionDialog_jButton1_actionAdapter(warningVersionDialog adaptee) {
     this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
     adaptee.jButton1_actionPerformed(e);
   }
}
