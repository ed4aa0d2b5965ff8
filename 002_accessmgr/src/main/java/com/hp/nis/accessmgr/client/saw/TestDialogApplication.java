/*
 * Runs a standalone frame with one button that opens a BaseDialog subclass with an empty content
 * panel, centred over the frame; the dialog's cancel handler closes it.
 */
package com.hp.nis.accessmgr.client.saw;

import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.views.BaseDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TestDialogApplication {

    public TestDialogApplication() {
    }

    static private JFrame frame;

    private static class TestDialog extends BaseDialog {

        /**
         * Constructor for the test dialog
         */
        public TestDialog(JFrame j) {
            super(j, "Test Dialog", 4, true, true);
            init();
        }

        protected JComponent getDialogContentPanel() {

            return new JPanel();
        }

        protected void cancelBtnWorkCompleted(Object data) {
            close();
        }

    }

    public static void main(String[] args) {

        frame = new JFrame("Test Frame");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JButton button = new JButton("Launch Test Dialog...");
        button.setAction(new AbstractAction("Launch Test Dialog...") {

            public void actionPerformed(ActionEvent e) {

                // A new dialog is built on each click, so nothing carries over between launches.
                TestDialog d = new TestDialog(frame);

                d.setLocation(GuiUtils.windowCenter(frame, d.getWidth(), d.getHeight()));
                d.setVisible(true);
            }
        });

        frame.add(button);
        
        // This reads the frame's size before pack() has run, and the centring uses those values.
        frame.setLocation(GuiUtils.windowCenter(frame.getWidth(), frame.getHeight()));
        frame.pack();
        frame.setVisible(true);

    }

}
