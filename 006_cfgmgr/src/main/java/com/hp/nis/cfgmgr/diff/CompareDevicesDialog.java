/*
 * Builds a non-modal dialog that shows the device and capture time of two configurations, one
 * titled panel each, above Compare and Cancel buttons. The frame and both configurations are kept
 * in fields so the button listeners can use them after the constructor returns. Compare hides this
 * dialog and opens a ViewDiffDialog on the frame, passing the two configurations' config events
 * rather than the configurations. Cancel only hides the dialog.
 */
package com.hp.nis.cfgmgr.diff;

import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.model.Configuration;
import com.hp.nis.model.InterconnectDevice;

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

/**
 * Dialog that shows two device configurations and lets the user compare them.
 */
public class CompareDevicesDialog extends JDialog
{
	private Configuration m_cfg1;
	private Configuration m_cfg2;
	private Frame m_frame;

	public CompareDevicesDialog(Frame frame, Configuration cfg1, Configuration cfg2) {
		// The false flag makes the dialog non-modal, so setVisible returns at once and the owner
		// frame stays usable.
		super(frame, "Configuration Difference Viewer", false);
		m_frame = frame;
		m_cfg1 = cfg1;
		m_cfg2 = cfg2;
		//Create and set up the content pane.
		Container cp = getContentPane();
		cp.setBackground(Color.lightGray);
		cp.setLayout(new BorderLayout());
		//Make panel with the two devices
		JPanel pnlCenter = new JPanel(new GridLayout(2, 1));
		pnlCenter.add(createDeviceSelector(cfg1, "First Device"));
		pnlCenter.add(createDeviceSelector(cfg2, "Second Device"));
		cp.add(pnlCenter, BorderLayout.CENTER);
		//Add the buttons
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
	 * The 2x2 grid fills row by row: "Device:" with the name from
	 * ConfigManagerComponent.getFriendlyName, then "Configuration:" with the capture date. The
	 * device is reached through the configuration's event and that event's history.
	 */
	protected JPanel createDeviceSelector(Configuration cfg, String sTitle) {
		JPanel pnl = new JPanel(new GridLayout(2, 2));
		pnl.setBorder(BorderFactory.createTitledBorder(sTitle));
		InterconnectDevice dev = cfg.getConfigEvent().getConfigHistory().getInterconnectDevice();
		JLabel lbl = new JLabel("Device:", JLabel.LEFT);
		pnl.add(lbl);
		lbl = new JLabel(ConfigManagerComponent.getFriendlyName(dev));
		pnl.add(lbl);
		lbl = new JLabel("Configuration:", JLabel.LEFT);
		pnl.add(lbl);
		// Two-digit month and day, four-digit year, 12-hour clock with an AM/PM marker, and no
		// seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aaa");
		Date date = cfg.getCaptureDate();
		String sCfg = sdf.format(date);
		lbl = new JLabel(sCfg);
		pnl.add(lbl);
		return pnl;
	}
	
	private class CompareButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The dialog is hidden before the viewer opens. The viewer is given the two
			// configurations' events, not the configurations.
			setVisible(false);
			ViewDiffDialog dlg = new ViewDiffDialog(m_frame, m_cfg1.getConfigEvent(), m_cfg2.getConfigEvent());
			dlg.setLocationRelativeTo(m_frame);
			dlg.setVisible(true);
		}
	}
	
	private class CancelButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The dialog is hidden, not disposed.
			setVisible(false);
		}
	}
}
