/*
 * Shows log files in a non-modal dialog, with each file as a read-only text tab. The constructor
 * sizes the dialog from a placeholder tab, centres it on screen and then removes that tab.
 * addNewFileLogView reads a whole file line by line and adds a tab named after it. Closing the
 * window drops the tab pane, so a later add builds a new one. trace sends messages to the Tracer,
 * or to standard output when none was given.
 */
package com.hp.nis.agentmgr.client;

import com.hp.jcore.logger.Tracer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

class LogViewFrame extends JDialog {

	private static final long serialVersionUID = 1L;
	private JTextArea m_textarea = null;
	private JTabbedPane tabbedPane = new JTabbedPane();
	private Tracer m_tracer = null;
	

	LogViewFrame(Frame parent, String Title,Tracer tracer) {
		super(parent.getOwner());
		setName(Title);
		m_tracer = tracer;
		m_textarea = new JTextArea(60, 90);
		tabbedPane = new JTabbedPane();
		m_textarea.setText("   ");
		m_textarea.setEditable(false);
		tabbedPane.addTab(" ", new JScrollPane(m_textarea));
		this.add(tabbedPane);
		// pack must run before centring so getWidth and getHeight hold real sizes; for example, a
		// 1920x1080 screen and an 800x600 dialog give location (560, 240).
		this.pack();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dim.width - this.getWidth()) / 2,
				(dim.height - this.getHeight()) / 2);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Drops the components on close, so a later addNewFileLogView on this instance
				// builds a fresh tab pane.
				m_textarea = null;
				tabbedPane = null;
				LogViewFrame.this.dispose();
			}
		});
		setModal(false);
		setTitle(Title);
		// Removes the placeholder tab, which was only needed so pack could size the dialog from a
		// 60x90 text area; the dialog opens with no tabs.
		if (tabbedPane != null)
			tabbedPane.removeAll();
	}

	public void addNewFileLogView(File logFileView) {
		if ((logFileView == null) || (!logFileView.exists())) {
			return;
		}

		// Holds only after the window was closed: the old content is cleared and a new pane is
		// added.
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			this.getContentPane().removeAll();

			this.add(tabbedPane);
		}
		BufferedReader in = null;
		StringBuffer bufferStringData = new StringBuffer();
				
		try {
			in = new BufferedReader(new FileReader(logFileView));
			String str = null;
			do{
				// A read error is traced and ends reading, keeping the lines read so far.
				try {
					str = in.readLine();
				}
				catch (IOException e) {
					trace(4, "LogViewFrame::addNewFileLogView , Exception:= " + e.getMessage());				
					str = null;
				}
				if (str != null){				
					bufferStringData.append(str);	
					bufferStringData.append("\n");
				}
			}	while (str != null);		
		} catch (FileNotFoundException e) {
			trace(4, "LogViewFrame::addNewFileLogView , Exception:= " + e.getMessage());
			// Covers a file removed between the exists check and opening it: the error is traced
			// and no tab is added.
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
			trace(4, "LogViewFrame::addNewFileLogView , Exception:= " + e.getMessage());
		}
		// Each file gets its own text area, and m_textarea keeps only the most recent one.
		m_textarea = new JTextArea(60, 90);
		m_textarea.setText(bufferStringData.toString());
		m_textarea.setEditable(false);
		tabbedPane.addTab(logFileView.getName() != null?logFileView.getName():" no name", new JScrollPane(m_textarea));
		bufferStringData = null;
	}
	
	public void trace(int severity , String msg)
	{
		if (m_tracer == null){
			System.out.println("LogViewFrame::trace The tracer is null");
			System.out.println(msg);
			return;
		}
		m_tracer.trace(severity, msg);
	}
	
}
