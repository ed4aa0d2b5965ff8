package com.hp.nis.cfgmgr;

import com.hp.nis.gui.ScaledConstraints;
import com.hp.nis.gui.ScaledLayout;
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
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Dialog that applies one label to a config event of each listed device; the base class's OK
 * handler drives lookup, the uniqueness check and storing.
 */
public class ApplyLabelDialog extends BaseLabelDialog
{
    private JList			m_devList;
    private JTextField		m_txtLabel;
    private JCheckBox		m_cbAutoMove;
    
    // m_cfgEv is either null or an actual config event.
    // If it is null, the latest applicable config event is looked up
    // when the OK button is pressed.
    private ConfigEvent		 m_cfgEv;
    private IcDeviceNavObject[]	m_devs;
    
    public ApplyLabelDialog(Frame frame, IcDeviceNavObject[] devs)
    {
    	this(frame, devs, null);
    }
    
    public ApplyLabelDialog(Frame frame, IcDeviceNavObject[] devs, ConfigEvent cfgEv)
    {
        super(frame, res.getString("apply_label_title"), res );
        m_devs = devs;
        m_cfgEv = cfgEv;
        initialize();
    }
    

    /**
     * Returns false when the label already sits on a config event of one of our devices and
     * auto-move is off. With auto-move on, the label is removed and stored off each such event,
     * and true is returned. Labels held only by other devices never block.
     */
    protected boolean checkForUniqueness(boolean bAutoMove, ConfigLabel cfgLbl)
    {
	if (cfgLbl == null)
	    return true;
		
		// This is two functions.  First we check for uniqueness by finding
		// if any config event of one of our devices already has that label.
		// If it does, then we know for sure that this label is not unique.
		// If we find that our label is not unique and we are directed to move
		// the label, then we remove the label from the existing config event
		// so that it can be applied to the new one.
		HashMap map = new HashMap();
		// Devices are keyed by themselves, so the lookup below relies on InterconnectDevice
		// equality and hashing matching the device a history reports.
		int n = m_devs.length;
		for (int i=0;i<n;i++)
		{
			InterconnectDevice dev = m_devs[i].getModel();
			map.put(dev, dev);
		}
		
		Iterator iCE = cfgLbl.getConfigEvents().iterator();
		while (iCE.hasNext())
		{
			ConfigEvent cfgEv = (ConfigEvent)iCE.next();
			InterconnectDevice dev = cfgEv.getConfigHistory().
	    			getInterconnectDevice();
			// If it's not there, it's not there
			InterconnectDevice ourDev = (InterconnectDevice)map.get(dev);
			if (ourDev != null)
			{
				if (bAutoMove)
				{
					// The removal is stored at once, so if applying fails later the label is
					// already gone from its old event.
					cfgEv.removeConfigLabel(cfgLbl);
					cfgEv.store();
				}
				else
				{
					// Label name is not unique.
					return false;
				}
			}
		}
		// If we got here, then we are OK
		return true;
   }
   /**
    * With an explicit config event, the label goes on that single event and the loop stops after
    * the first pass; otherwise each device gets its event for the current time. A device with no
    * such event is skipped without notice.
    */
   protected void applyLabel(ConfigLabel cfgLabel)
   {
	// For each device based on the device list selected,
	// apply the label to that device.  
	   int n = m_devs.length;
		// With an empty device array nothing is applied, not even to an explicit config event, yet
		// the OK handler still stores a new label and closes.
		for (int i=0;i<n;i++)
		{
			InterconnectDevice dev = m_devs[i].getModel();

			// An explicitly given config event gets the label once
			if (m_cfgEv != null)
			{
				m_cfgEv.addConfigLabel(cfgLabel);
				m_cfgEv.store();
				return;
			}
			
			// Get the confighistory for the device.
			ConfigHistory chist = dev.getConfigHistory();
			// Get the proper configuration event for the "apply-to" device
			ConfigEvent ce = chist.getConfigEvent(new Date());
			// If we have a config event, 
			if (ce != null)
			{
				// add the configlabel
				ce.addConfigLabel(cfgLabel);
				// Store the Configuration Event
				ce.store();
			}
		}
   }
   protected String getLabelText()
   {
	return m_txtLabel.getText();
   }
   protected boolean isAutoMoveSelected()
   {
	return m_cbAutoMove.isSelected();
   }
   
   private static final Resource        res =
    new Resource( "com.hp.nis.cfgmgr.resource.CfgMgrConfiguration" );
   private static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";
   
   private void initialize()
   {

	// Size and centering come first, so the layout below is built inside a 500 by 250 window.
	super.initialize(500,250);
        Container contentPanel = getContentPane();
	contentPanel.setLayout(new BorderLayout());

	JTextArea msg1 = new JTextArea();
	msg1.setFocusable(false);
	msg1.setRows(2);
	msg1.setLineWrap(true);
	msg1.setWrapStyleWord(true);
	msg1.setBackground(getBackground());
	msg1.setBorder(BorderFactory.createEmptyBorder(1,3,5,3));
	msg1.setText("Use this dialog to apply a label to the most recent or selected configuration ");
	msg1.append("of each of the devices listed in the device list below.");
	contentPanel.add(msg1, BorderLayout.NORTH);
	
	// List entries follow the order of m_devs; the list is for display only, since applyLabel uses
	// every device whatever the selection.
	int n = m_devs.length;
	Vector devNames = new Vector(n);
	for (int i=0;i<n;i++)
	{
	    String sName = m_devs[i].getName();
	    devNames.add(sName);
	}
	CancelHandler cancelHandler = getCancelHandler();
	
	JPanel pnl = new JPanel(new ScaledLayout());
	pnl.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	// Escape is bound in all three focus scopes so that it cancels whichever component has focus.
	pnl.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
		put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
	pnl.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
		put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
	pnl.getInputMap(JComponent.WHEN_FOCUSED).
		put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_MAP_STRING);
	pnl.getActionMap().put(ESCAPE_ACTION_MAP_STRING, cancelHandler);
	
	m_devList = new JList(devNames);
	JScrollPane sp = new JScrollPane(m_devList);
	// ScaledConstraints take fractions of the panel; the negative values are layout codes of
	// ScaledLayout and are kept as they are.
	pnl.add(sp, new ScaledConstraints(0.0f, 0.0f, .4f, -2.0f));
	JPanel pnlC = new JPanel(new BorderLayout());
	pnl.add(pnlC, new ScaledConstraints(.45f, 0.0f, -2.0f, -2.0f));
	JPanel pnlLbl = new JPanel(new ScaledLayout());
	JLabel lbl = new JLabel(res.getString("label"), SwingConstants.LEFT);
	pnlLbl.add(lbl, new ScaledConstraints(0.0f, .15f, -1.0f, -1.0f));
	m_txtLabel = new JTextField();
	pnlLbl.add(m_txtLabel, new ScaledConstraints(-3.0f, .15f, -2.0f, -1.0f));
	m_cbAutoMove = new JCheckBox(res.getString("auto_move_label"));
	pnlLbl.add(m_cbAutoMove, new ScaledConstraints(0.0f, .45f, -2.0f, -1.0f));
	pnlC.add(pnlLbl, BorderLayout.CENTER);
		Font f = lbl.getFont();
		// The message area borrows the label font so both texts match; its border is set again
		// here, replacing the one set above.
		msg1.setFont(f);
		msg1.setBorder(BorderFactory.createEmptyBorder(10,5,5,3));
	JPanel pnlBtns = new JPanel(new BorderLayout());
	JPanel pnlOkCan = new JPanel(new FlowLayout(FlowLayout.LEFT));
	pnlOkCan.add(new JButton(getOkHandler()));
	pnlOkCan.add(new JButton(cancelHandler));
	pnlBtns.add(pnlOkCan, BorderLayout.WEST);
	pnlBtns.add(new JButton(new HelpHandler()), BorderLayout.EAST);
	pnlC.add(pnlBtns, BorderLayout.SOUTH);
	contentPanel.add(pnl, BorderLayout.CENTER);
    }

    private class  HelpHandler extends AbstractAction
    {
	public HelpHandler()
	{
		super("Help");
	}
	public void  actionPerformed (ActionEvent e)
	{
		HelpFileLoaderComponent.showContext("cm_labelconfig", ApplyLabelDialog.this);
	}
    }
}
