/*
 * A modal yes/no confirmation dialog that shows a message above a scrollable list of device
 * friendly names. The caller fills it with setContent, calls showCentered (which blocks until the
 * dialog is hidden, because it is modal), and then reads isCanceled. Yes clears the cancel flag
 * and No sets it; closing the window leaves the value set on opening.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.gui.GuiUtils;
import com.hp.nis.model.InterconnectDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WarningPane extends JDialog {

	private JList devList = new JList();

	private JButton m_cancelBtn = new JButton();

	private JButton m_okbtn = new JButton();
	JLabel lab = new JLabel();

	/**
	 * Set to true each time showCentered opens the dialog, so closing the window without pressing
	 * a button reads as cancel.
	 */
	private boolean m_canceled;

	
	/**
	 * Only one of these two owners is set, depending on the constructor; showCentered centers over
	 * the dialog owner if present, otherwise the frame.
	 */
	private JDialog m_appWindow;

	private Frame m_appFrame;
	

	public WarningPane(JDialog owner) {
		
		super(owner, true);
		
		m_appWindow = owner;
		initGUI();
	}

	public WarningPane(Frame owner) {
		super(owner, true);
		m_appFrame = owner;
		initGUI();
	}

	private void initGUI() {
		try {
			devList.setModel(new DefaultListModel());

			// The list uses the same font as the message label.
			Font font = lab.getFont();
			font.getFamily();
            devList.setFont(font);
            
			setLayout(new BorderLayout());
			{

				JPanel btnpane = new JPanel();

				JScrollPane resultScrollPane = new JScrollPane();

				resultScrollPane.setViewportView(devList);
				getContentPane().add(btnpane, BorderLayout.SOUTH);
				btnpane.setPreferredSize(new Dimension(391, 38));
				{
					btnpane.add(m_okbtn);
					m_okbtn.setText(DM_ClientComp.res.getString("yes_btn_title"));

				}

				btnpane.add(m_cancelBtn);
				m_cancelBtn.setText(DM_ClientComp.res.getString("no_btn_title"));
				getContentPane().add(resultScrollPane, BorderLayout.CENTER);
			}
			{
				JPanel labPane = new JPanel();
				getContentPane().add(labPane, BorderLayout.NORTH);
				labPane.setPreferredSize(new Dimension(465, 53));
				labPane.add(lab);
				JLabel lab1 = new JLabel();
				labPane.add(lab1);
				lab1.setText(DM_ClientComp.res.getString("confirm_title"));
			}
			setSize(400, 300);
			setResizable(false);
			setTitle(DM_ClientComp.res.getString("warning_title"));

			m_okbtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_canceled = false;
					hideDialog();
				}
			});

			m_cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_canceled = true;
					hideDialog();
				}
			});

		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideDialog() {
		this.hide();
	}

	/**
	 * Appends names to the existing model without clearing it, so calling this twice lists both
	 * sets; every element of icVec must be an InterconnectDevice or the cast fails.
	 */
	public void setContent(String err, Vector icVec) {
		DefaultListModel model = (DefaultListModel) devList.getModel();
		lab.setText(err);
		for (int i = 0; i < icVec.size(); i++) {
			InterconnectDevice ic = (InterconnectDevice) icVec.get(i);
			model.addElement(ic.getFriendlyName());
		}
	}

	public boolean isCanceled() {
		return m_canceled;
	}

	public void showCentered() {
		this.setLocation(GuiUtils.windowCenter(m_appWindow == null ? m_appFrame:m_appWindow, this
				.getWidth(), this.getHeight()));
		// Set before show() because show blocks until a button handler hides the dialog; only Yes
		// changes it to false.
		m_canceled = true;
		this.show();
	}
}
