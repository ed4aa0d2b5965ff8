/*
 * Shows a frame whose text area collects discovery log lines for one agent. Opening the window
 * clears the text, then creates a DiscoListener and registers it with the event server under a
 * category built from EventMap.CAT and the agent's dbid. Each DOMAIN_STATUS_LOG event the listener
 * receives is appended to the text. Closing the window or pressing OK unregisters the listener
 * with that same category, and OK also hides the frame.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.discovery.common.EventMap;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.model.Agent;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <b>GUI code for Discovery Log .</b>
 */
public class DiscoveryLogViewer extends JFrame {

	private Agent m_domain;

	private LocalEventServer m_evSvr;

	private DiscoListener m_listener;

	/**
	 * constructor for DiscoveryLogViewer.
	 * 
	 * @param domain
	 * @param evSvr
	 */
	public DiscoveryLogViewer(Agent domain, LocalEventServer evSvr) {
		super();
		setIconImage(IconFactory.getAppIconImage());
		initComponents();
		// These fields are read only inside the window and button handlers, so setting them after
		// initComponents() still comes before any use.
		m_domain = domain;
		m_evSvr = evSvr;
	}

	private void initComponents() {
		ResourceBundle bundle = ResourceBundle
		.getBundle("com.hp.nis.discovery.client.resource.discovery_log");

		dialogPane = new JPanel();
		contentPanel = new JPanel();
		scrollPane1 = new JScrollPane();
		m_textArea = new JTextArea();
		buttonBar = new JPanel();
		okButton = new JButton();

		CellConstraints cc = new CellConstraints();

		// ======== this ========
		setTitle(bundle.getString("this.title"));
		setSize(new Dimension(640, 480));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				thiswindowClosing();
			}

			public void windowOpened(WindowEvent e) {
				thisWindowOpened();
				m_listener = new DiscoListener(); 
				Log.println("adding listener: Discovery"+ m_domain.getDbid().longValue());
				// The category key must match the one passed to removeServerListener in
				// thiswindowClosing and okButtonActionPerformed, or the listener stays registered.
				m_evSvr.addServerListener(EventMap.CAT+ m_domain.getDbid().longValue(), m_listener ); 
			}
		});
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// ======== dialogPane ========
		{
			dialogPane.setBorder(Borders.DIALOG_BORDER);
			dialogPane.setLayout(new BorderLayout());

			// ======== contentPanel ========
			{
				contentPanel.setLayout(new FormLayout("default:grow",
						"fill:default:grow"));

				// ======== scrollPane1 ========
				{
					scrollPane1.setViewportView(m_textArea);
				}
				contentPanel.add(scrollPane1, cc.xy(1, 1));
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);

			// ======== buttonBar ========
			{
				buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// The first column is glue, so the OK button placed at cc.xy(2, 1) sits in the
				// button column at the right.
				buttonBar.setLayout(new FormLayout(new ColumnSpec[] {
						FormFactory.GLUE_COLSPEC,
						FormFactory.BUTTON_COLSPEC}, RowSpec.decodeSpecs("pref")));

				// ---- okButton ----
				okButton.setText(bundle.getString("okButton.text"));
				okButton.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						okButtonActionPerformed();
					}
				});
				buttonBar.add(okButton, cc.xy(2, 1));
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
	}

	protected void thiswindowClosing() {
		m_evSvr.removeServerListener(EventMap.CAT+ m_domain.getDbid().longValue(), m_listener); 
	}

	protected void thisWindowOpened() {
		// The text is cleared before the listener is added, so entries from an earlier session are
		// dropped.
		m_textArea.setText("");
	}

	private void okButtonActionPerformed() {
		m_evSvr.removeServerListener(EventMap.CAT+ m_domain.getDbid().longValue(), m_listener); 
		setVisible(false);
	}

	private class DiscoListener extends LocalEventListener {

		public DiscoListener() {
			// The listener is built for DOMAIN_STATUS_LOG, and processEvent also checks the event
			// id before appending.
			super(EventMap.DOMAIN_STATUS_LOG);
		}

		public void processEvent(SEvent evt) {
			Log.println("Domains Status Event Received event... " + evt);
			if (evt.getID() == EventMap.DOMAIN_STATUS_LOG) {
		
				// Each payload is appended after a CRLF separator, so starting from empty text a
				// payload "A" gives "\r\nA".
				m_textArea.setText(m_textArea.getText() + "\r\n"
						+ evt.getPayload());
			}
		}

	}

	private JPanel dialogPane;

	private JPanel contentPanel;

	private JScrollPane scrollPane1;

	private JTextArea m_textArea;

	private JPanel buttonBar;

	private JButton okButton;

}
