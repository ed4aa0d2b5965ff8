package com.hp.nis.cfgmgr.client.common;

import com.hp.nis.cfgmgr.drivers.CfgMgrScpConstants;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SecureCopySettingsPanel extends javax.swing.JPanel
{
	private static final Resource s_res
					 = new Resource("com.hp.nis.cfgmgr.resource.CfgMgrSCPSettings");
	private ButtonGroup m_scpGrp = null;       ///< Group for the two radio buttons of SCP/TFTP settings
	private JRadioButton m_scpRadioBtn = null; ///< SCP only radiobutton
	private JRadioButton m_tftpRadioBtn = null;///< TFTP only radiobutton	
	private JCheckBox m_allowTftpIfScpNotSupp = null;///< Allow failover for SCP not supported
	private JCheckBox m_allowTftpIfScpFails  = null; ///< Allow failover for SCP failing
	/**
	 * Stays TFTP only until initializeControls supplies a stored value.
	 */
	private long m_scpTftpType = CfgMgrScpConstants.CFGMGR_TFTP_ONLY; ///< SCP (file transfer) type
	private ChangeListener  m_parent;

	public SecureCopySettingsPanel(ChangeListener parentPanel)
	{
		// The parent is notified on every option change, so it must not be null.
		m_parent = parentPanel;
		init();
	}

	private void init()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		JPanel scpNotePanel = null;
		// This one FlowLayout instance is shared by scpNotePanel and radPanel, so the 10 pixel
		// horizontal gap applies to both.
		FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
		scpNotePanel = new JPanel(flowLayout1);
		flowLayout1.setHgap(10);		
		scpNotePanel.add(new JLabel(AuCfgMgrResource.getString("AUFileCopyNote"), SwingConstants.RIGHT));
		add(scpNotePanel);

		JPanel radPanel = new JPanel(flowLayout1);
		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
		
		m_scpRadioBtn = new JRadioButton(s_res.getString("radio_btn_secure_copy_only"));
		m_tftpRadioBtn = new JRadioButton(s_res.getString("radio_btn_tftp_only"));
		m_allowTftpIfScpNotSupp = new JCheckBox(s_res.getString("check_box_allow_tftp_if_scp_not_supported"));
		m_allowTftpIfScpFails = new JCheckBox(s_res.getString("check_box_allow_tftfp_if_scp_fails"));

		// Grouping the two radio buttons makes SCP and TFTP mutually exclusive.
		m_scpGrp = new ButtonGroup();
		m_scpGrp.add(m_tftpRadioBtn);
		m_scpGrp.add(m_scpRadioBtn);

		ScpSettingsListener optionsListenser = new ScpSettingsListener(); 
		m_scpRadioBtn.addActionListener(optionsListenser);
		m_tftpRadioBtn.addActionListener(optionsListenser);
		m_allowTftpIfScpFails.addActionListener(optionsListenser);
		m_allowTftpIfScpNotSupp.addActionListener(optionsListenser);
		
		radioPanel.add(Box.createRigidArea(new Dimension(0, 40)));
		radioPanel.add(m_tftpRadioBtn);
		radioPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		radioPanel.add(m_scpRadioBtn);

		radPanel.add(radioPanel);
		add(radPanel);

		JPanel  panel1 = new JPanel();
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));			

		JPanel panel4 = new JPanel();
		panel4.setOpaque(false);
		panel4.setLayout(new FormLayout(
					"left:pref:grow",
					"fill:pref, fill:pref"));
					
		m_allowTftpIfScpNotSupp.setAlignmentX(0.5f);
		panel4.add(m_allowTftpIfScpNotSupp, new CellConstraints(1, 1, 1, 1, 
					CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0,30,0,0)));
		m_allowTftpIfScpFails.setAlignmentX(0.5f);
		panel4.add(m_allowTftpIfScpFails, new CellConstraints(1, 2, 1, 1, 
					CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0,30,0,0)));
					
		panel1.add(panel4);
		add(panel1);

	}

	/**
	 * Enables the TFTP fallback check boxes only while SCP is selected
	 * and notifies the parent of every change.
	 */
	private class ScpSettingsListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// If neither radio button is selected the check boxes keep their current enabled
			// state, but the parent is still notified.
			if (m_scpRadioBtn.isSelected())
			{
				m_allowTftpIfScpNotSupp.setEnabled(true);
				m_allowTftpIfScpFails.setEnabled(true);
			}
			else if (m_tftpRadioBtn.isSelected())
			{
				m_allowTftpIfScpNotSupp.setEnabled(false);
				m_allowTftpIfScpFails.setEnabled(false);
			}
			m_parent.stateChanged(new ChangeEvent(m_parent));
		}
	}
	
	/**
	 * Sets the radio button and check boxes from a flag value such as SCP_ONLY|SCP_NOT_SUPPORTED,
	 * and disables every control when read-only. Check boxes are only ever selected here, never
	 * cleared, so a second call can leave ticks from an earlier value.
	 */
	public void initializeControls(long scpTftpType, boolean bIsReadOnly)
	{
		m_scpRadioBtn.setEnabled(!bIsReadOnly);
		m_tftpRadioBtn.setEnabled(!bIsReadOnly);
		m_allowTftpIfScpNotSupp.setEnabled(!bIsReadOnly);
		m_allowTftpIfScpFails.setEnabled(!bIsReadOnly);
		
		m_scpTftpType = scpTftpType;
		// Each branch tests exact equality, so a value with extra bits falls to the TFTP-only
		// branch.
		if (m_scpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY |
				CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED))
		{
			// Select the SCP option, for devices that support it.
			m_scpRadioBtn.setSelected(true);

			// Select the option to allow TFTP failover if devices don't
			// support SCP.
			m_allowTftpIfScpNotSupp.setSelected(true);
		}
		else if (m_scpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY |
					CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP))
		{
			// Select the SCP option, for devices that support it.
			m_scpRadioBtn.setSelected(true);

			// Check the option to allow TFTP failover if devices chosen support it
			// but SCP failed.
			m_allowTftpIfScpFails.setSelected(true);
		}
		else if (m_scpTftpType == (CfgMgrScpConstants.CFGMGR_SCP_ONLY |
					CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED |
					CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP))
		{
			// Select the SCP option
			m_scpRadioBtn.setSelected(true);

			// Check the options to indicate that it's ok to allow TFTP 
			// if the devices don't support SCP or if SCP fails.
			m_allowTftpIfScpNotSupp.setSelected(true);
			m_allowTftpIfScpFails.setSelected(true);
		}
		else if (m_scpTftpType == CfgMgrScpConstants.CFGMGR_SCP_ONLY)
		{
			// Select the SCP only radio button
			m_scpRadioBtn.setSelected(true);
			// Plain SCP only leaves both check boxes unticked but enabled for editing unless the
			// panel is read-only.
			m_allowTftpIfScpNotSupp.setEnabled(!bIsReadOnly);
			m_allowTftpIfScpFails.setEnabled(!bIsReadOnly);
		}
		else
		{
			// Select the TFTP only radio button
			m_tftpRadioBtn.setSelected(true);
			// TFTP only disables the fallback options even when the panel is editable, since they
			// apply only with SCP.
			m_allowTftpIfScpNotSupp.setEnabled(false);
			m_allowTftpIfScpFails.setEnabled(false);
		}
	}

	/**
	 * Inverse of initializeControls: SCP with both boxes ticked gives
	 * SCP_ONLY|SCP_NOT_SUPPORTED|SCP_FAILED_OVER_TFTP, and SCP with neither ticked gives SCP_ONLY.
	 */
	public long computeScpTftpType()
	{
		if (m_scpRadioBtn.isSelected())
		{
			/** Set the value of file transfer type accordingly to
				the value of the checkboxes. */
			if (m_allowTftpIfScpNotSupp.isSelected() && !m_allowTftpIfScpFails.isSelected())
			{
				return (CfgMgrScpConstants.CFGMGR_SCP_ONLY |
						CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED);
			}
			else if (m_allowTftpIfScpFails.isSelected() && !m_allowTftpIfScpNotSupp.isSelected())
			{
				return CfgMgrScpConstants.CFGMGR_SCP_ONLY |
					   CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP;
			}
			else if (m_allowTftpIfScpNotSupp.isSelected() && m_allowTftpIfScpFails.isSelected())
			{
				return (CfgMgrScpConstants.CFGMGR_SCP_ONLY |
						CfgMgrScpConstants.CFGMGR_SCP_NOT_SUPPORTED |
						CfgMgrScpConstants.CFGMGR_SCP_FAILED_OVER_TFTP);
			}
			else
			{
				return CfgMgrScpConstants.CFGMGR_SCP_ONLY;
			}
		}
		else
		{
			// Check box state is ignored when TFTP is selected, so leftover ticks do not leak into
			// the result.
			return CfgMgrScpConstants.CFGMGR_TFTP_ONLY;
		}
	}
}
