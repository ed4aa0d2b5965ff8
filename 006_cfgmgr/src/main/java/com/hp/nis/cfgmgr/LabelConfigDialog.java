package com.hp.nis.cfgmgr;

import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigHistory;
import com.hp.nis.model.ConfigLabel;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *  This dialog is intended for use labelling Configurations with
 *  any combination of standard and custom labels.
 */
public class LabelConfigDialog extends BaseLabelDialog {

    /**
     * initialize() reads the device name and capture date, so dev and cfgEv must be set before it
     * runs and must not be null.
     */
    public LabelConfigDialog(Frame frame, IcDeviceNavObject dev,
			ConfigEvent cfgEv) {
	super(frame, res.getString("label_config_title"), res);
	m_dev = dev;
	m_cfgEv = cfgEv;
	initialize();
    }


    /*
     ************************************************************
     *  
     *  BEGIN ABSTRACT METHOD IMPLEMENTATION
     * 
     ************************************************************
     */

    /**
     *  Returns false if the supplied ConfigLabel already exists
     *  on any ConfigEvent for the current Device. This could be
     *  an issue since only one ConfigLabel with any given name
     *  can exist on a Device.
     *
     *  @param bAutoMove  Specifies the state of the Auto-Move
     *      checkbox on the enclosing dialog. If true, then if
     *      a conflicting ConfigEvent is found for the current
     *      Device, the label will be removed from that ConfigEvent
     *      such that the given ConfigEvent may take it's place.
     *
     *  @param cfgLabel  The label to check
     *
     *  @return True if it is the case that the label
     *      can be applied to (i.e. added to) the
     *      ConfigEvent. False otherwise.
     *      
     */
    protected boolean checkForUniqueness(boolean bAutoMove, 
				ConfigLabel cfgLabel) {
	// A label name may appear on only one configuration per device, so every configuration that
	// already has this label is compared with the current device's history.
	InterconnectDevice dev = m_dev.getModel();
	ConfigHistory chist = dev.getConfigHistory();

	for (Iterator iCE = cfgLabel.getConfigEvents().iterator();
					iCE.hasNext();)
	{
	    ConfigEvent ce = (ConfigEvent)iCE.next();
	    // Histories are compared by identity, so the match depends on the model giving back the
	    // same ConfigHistory instance.
	    if(ce.getConfigHistory() == chist) {
		if(bAutoMove) {
		    // With auto-move, the label is taken off and stored on each conflicting configuration
		    // before applyLabel adds it to the current one.
		    ce.removeConfigLabel(cfgLabel);
		    ce.store();
		} else {
		    // Without auto-move the first conflict rejects the label, and nothing has been changed
		    // yet.
		    return false;
		}
	    }
	}
	return true;
    }


    protected void applyLabel(ConfigLabel cfgLabel) {
	// With no configuration event the label is silently not applied.
	if(m_cfgEv != null) {
	    m_cfgEv.addConfigLabel(cfgLabel);
	    m_cfgEv.store();
	}
    }

    protected String getLabelText() {
	return m_txtLabel.getText();
    }

    protected boolean isAutoMoveSelected() {
	return m_cbAutoMove.isSelected();
    }

    /*
     ************************************************************
     *  
     *  END ABSTRACT METHOD IMPLEMENTATION
     * 
     ************************************************************
     */



    private class HelpHandler extends AbstractAction {
	public HelpHandler() {
	    super("Help");
	}

	public void actionPerformed(ActionEvent ev) {
	    HelpFileLoaderComponent.showContext("cm_labelconfig",
					LabelConfigDialog.this);
	}
    }

    
    private static final Resource res =
            new Resource("com.hp.nis.cfgmgr.resource.CfgMgrConfiguration");
    private IcDeviceNavObject m_dev;
    private ConfigEvent m_cfgEv;
    private JTextField m_txtLabel;
    private JCheckBox m_cbAutoMove;

    
    private void initialize() {
	// The base dialog is sized 400 by 270 before its content is built.
	super.initialize(400, 270);
	// Pattern example: "Monday, 3 Mar 2003 14:05 PM"; HH is a 24-hour hour, so it appears together
	// with the AM/PM marker.
	SimpleDateFormat sdf =
			new SimpleDateFormat("EEEE, d MMM yyyy HH:mm aaa");

	Container contentPanel = getContentPane();
	contentPanel.setLayout(new BorderLayout());

	JTextArea msg1 = new JTextArea();
	msg1.setFocusable(false);
	msg1.setRows(2);
	msg1.setLineWrap(true);
	msg1.setWrapStyleWord(true);
	msg1.setBackground(getBackground());
	msg1.setBorder(BorderFactory.createEmptyBorder(1, 3, 5, 3));
	msg1.setText("Use this dialog to apply a label to the selected " +
								"configuration.");
	contentPanel.add(msg1, BorderLayout.NORTH);

	JPanel pnl = new JPanel(new BorderLayout());
	contentPanel.add(pnl, BorderLayout.CENTER);

	JTextArea cfgInfo = new JTextArea();
	cfgInfo.setFocusable(false);
	cfgInfo.setRows(4);
	cfgInfo.setLineWrap(true);
	cfgInfo.setBackground(getBackground());
	cfgInfo.setBorder(BorderFactory.createEmptyBorder(1, 3, 5, 3));
	// Tab characters indent the device and capture-date lines under the "Configuration:" heading.
	cfgInfo.setText("Configuration:\n\t" +
			"Device: " + m_dev.getName() + "\n\t");
	cfgInfo.append("Capture date: " +
			sdf.format(m_cfgEv.getCaptureDate()) + "\n\t");
	pnl.add(cfgInfo, BorderLayout.CENTER);

	JPanel pnlLbl = new JPanel(new GridLayout(2,1));
	pnlLbl.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 4));
	JPanel pnlLbla = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel lbl = new JLabel(res.getString("label"), JLabel.LEFT);
	pnlLbla.add(lbl);
	m_txtLabel = new JTextField(20);
	pnlLbla.add(m_txtLabel);
	pnlLbl.add(pnlLbla);
	m_cbAutoMove = new JCheckBox(res.getString("auto_move_label"));
	pnlLbl.add(m_cbAutoMove);
	pnl.add(pnlLbl, BorderLayout.SOUTH);

	JPanel pnlBtns = new JPanel(new BorderLayout());
	JPanel pnlOkCan = new JPanel(new FlowLayout(FlowLayout.LEFT));
	pnlOkCan.add(new JButton(getOkHandler()));
	pnlOkCan.add(new JButton(getCancelHandler()));
	pnlBtns.add(pnlOkCan, BorderLayout.WEST);
	pnlBtns.add(new JButton(new HelpHandler()), BorderLayout.EAST);
	contentPanel.add(pnlBtns, BorderLayout.SOUTH);
    }
}
