/*
 * Opens the VT configuration dialog for the interconnect devices chosen in the navigation UI. When
 * the action fires, it checks licence compliance and that a base UI exists. It then takes the
 * single device of a device node, or the selected devices of a table node for the stored clone ID,
 * and sorts them with VTUtil.isVTSupported. If every device is supported, VTConfigDialog opens
 * directly; if none is, a warning is shown. Otherwise a dialog lists the unsupported devices, and
 * its Continue button opens VTConfigDialog for the supported ones only.
 */
package com.hp.nis.accessmgr.client;

import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.views.BaseDialog;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class VTConfigActionHandler extends AbstractAction{
    private static final Resource m_vtres = new Resource("com.hp.nis.accessmgr.client.resource.VTConfigDialog");
    /**
     * The navigation node the action works on. It is set by the constructors that take one or by
     * setNavObject, and must be set before the action fires.
     */
    private NetMgmtNavObject m_no;
    /**
     * Passed to getSelectedNavObjects to read a table node's selection.
     */
    private int m_cloneID;
    private BaseUI m_vtBase;


    /**
     * Leaves the navigation node unset, so setNavObject must be called before the action is used.
     */
    public VTConfigActionHandler(String name, Icon icon, String tooltip){
       super(name, icon);
       putValue(SHORT_DESCRIPTION, tooltip);
    }
    public VTConfigActionHandler(ImageIcon icon, NetMgmtNavObject no, int cloneID){

        super(m_vtres.getString("vtDialogTitle_text"), icon);
        putValue(SHORT_DESCRIPTION, m_vtres.getString("vt_toolbar_tooltip"));
        setEnabled(true);
        m_no = no;
        m_cloneID = cloneID;
    }

    public VTConfigActionHandler(String name, NetMgmtNavObject no, int cloneID){

        super(name);
        putValue(SHORT_DESCRIPTION, m_vtres.getString("vt_toolbar_tooltip"));
        setEnabled(true);
        m_no = no;
        m_cloneID = cloneID;
    }
    public VTConfigActionHandler(String name, ImageIcon icon){
        super(name, icon);
        setEnabled(true);
    }

    // Method to handle the action performed from the VT config toolbar menu option.
    public void actionPerformed(ActionEvent event){
	InterconnectDevice[] icdevs = null;
        Vector vtSupportedList = new Vector();
        Vector vtNotSupportedList = new Vector();

	// Stops silently when the licence check fails.
	if(!AccessMgrClientComponent.licEnforcer.checkCompliance())
	    return;

    	m_vtBase = AccessMgrClientComponent.getBaseUI();

	if(m_vtBase != null){
           // A device node yields exactly one device, reloaded by dbid and not checked with
           // VTUtil, so this path always goes straight to VTConfigDialog.
           if(m_no instanceof IcDeviceNavObject)  {
               icdevs = new InterconnectDevice[1];
               InterconnectDevice icdev = (InterconnectDevice) m_no.getModel();
               icdevs[0] = (InterconnectDevice) InterconnectDevice.load(icdev.getDbid());
           }
           else{
              ObjectTableNavObject ono = (ObjectTableNavObject)m_no;
              Object navDevs[] = ono.getSelectedNavObjects(m_cloneID);
              // icdevs has one slot per selected node, and only supported devices fill theirs with
              // a reloaded model. Example: three selected with the second unsupported fills slots
              // 0 and 2. Whenever a slot stays empty, the unsupported branch below returns before
              // icdevs is used.
              int n = navDevs.length;
              icdevs = new InterconnectDevice[n];
              IcDeviceNavObject[] noDevs = new IcDeviceNavObject[n];
              for (int i = 0; i < n; i++) {
                 // Every selected object must be an IcDeviceNavObject; any other type throws
                 // ClassCastException.
                 noDevs[i] = (IcDeviceNavObject) navDevs[i];
                 InterconnectDevice icdev = noDevs[i].getModel();
                 if(VTUtil.isVTSupported(icdev)){
                     vtSupportedList.add(icdev);
                     icdevs[i] = (InterconnectDevice) InterconnectDevice.load(icdev.getDbid());
                 }
                 else
                     vtNotSupportedList.add(icdev);
              }
           }

           if(vtNotSupportedList.size() > 0){
              // With no supported device there is nothing to configure, so only a warning is
              // shown.
              if(vtSupportedList.size() <= 0){
                 JOptionPane.showMessageDialog(m_vtBase.getAppWin(), m_vtres.getString("vt_msg_notsupported1"), m_vtres.getString("vtDialogTitle_text"), JOptionPane.WARNING_MESSAGE);
                 return;
              }
              NotSupportedDeviceListDlg nsdlg = new NotSupportedDeviceListDlg(m_vtBase.getAppWin(), vtSupportedList, vtNotSupportedList);
              if(null != nsdlg){
                 // The action returns here in every case; any VTConfigDialog for this path is
                 // opened by the list dialog's Continue handler.
                 nsdlg.setVisible(true);
                 nsdlg.dispose();
                 nsdlg = null;
	        return;
              }
           }

           new VTConfigDialog(m_vtBase.getAppWin(), null, false, icdevs, m_vtres);
        }
    }

    public void setNavObject(NetMgmtNavObject no) {
        m_no = no;
    }

    /**
     * Lists the devices that do not support VT, with the OK button relabelled Continue. Continue
     * opens VTConfigDialog for the supported devices, and cancel only closes.
     */
    public class NotSupportedDeviceListDlg
    extends BaseDialog<String, String>
    {
    	private static final long serialVersionUID = 0L;
		private JComponent component;
	    private JButton m_contBtn;
	    private JButton m_closeBtn;
            private Vector m_vtSupportList;
            private Vector m_vtNotSupportList;


	    public NotSupportedDeviceListDlg(Frame parent, Vector vtSupportDevList, Vector vtNotSupportDevList) {
		super(parent, m_vtres.getString("vtDialogTitle_text"), 3, true, true);
                 m_vtSupportList = vtSupportDevList;
                 m_vtNotSupportList = vtNotSupportDevList;
             component = new StatusLogPanel(m_vtres, vtNotSupportDevList);
             init();
	     changeOKButtonText(m_vtres.getString("btnContinueText"));
	    }


	    public JComponent getDialogContentPanel() {
		   return component;
	    }

            protected void okBtnWorkCompleted( String data )
            {
     	       InterconnectDevice[] icdevs = null;
               // Uses the supported devices as taken from the navigation models, not reloaded by
               // dbid as on the direct path.
               icdevs = new InterconnectDevice[m_vtSupportList.size()];

               for (int i = 0; i < m_vtSupportList.size(); i++) {
                   icdevs[i] = (InterconnectDevice) m_vtSupportList.get(i);
               }
		// Closed before the VTConfigDialog is created, so the list is gone when configuration
		// starts.
		close();
                new VTConfigDialog(m_vtBase.getAppWin(), null, false, icdevs, m_vtres);
            }

            protected void cancelBtnWorkCompleted( String data )
            {
		close();
            }

    } // end of class NotSupportedDeviceListDlg

    /**
     * Shows a message and a scrollable HTML list of the unsupported devices' IP addresses, each in
     * bold.
     */
    public class StatusLogPanel
    extends JPanel{
    	private static final long serialVersionUID = 0L;
		private JScrollPane logScrollPane;

	public StatusLogPanel(Resource res, Vector v) {
	    initComponents();
            StringBuffer sb = new StringBuffer();
            sb.append("<html>");
	    for (int i = 0; i < v.size(); i++) {
                InterconnectDevice icdev = (InterconnectDevice) v.get(i);
		sb.append("</ul><li>");
                sb.append("<b>" + icdev.getIpAddress() + "</b>");
	    }

            sb.append("</html>");

            logTextPane.setText(sb.toString());
            // Moves the caret to the start so the pane shows the top of the list.
            logTextPane.setCaretPosition(0);

	}

	/**
	 * One column, with the message label in row 1 and the scroll pane in row 3; rows 2 and 4 are
	 * line gaps.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
	    labelVTMsg = new JLabel();
	    logScrollPane = new JScrollPane();
	    logTextPane = new JTextPane();
	    CellConstraints cc = new CellConstraints();

	    //======== this ========
	    setLayout(new FormLayout(
		    ColumnSpec.decodeSpecs("default"),
		    new RowSpec[] {
			FormFactory.DEFAULT_ROWSPEC,
			FormFactory.LINE_GAP_ROWSPEC,
			FormFactory.DEFAULT_ROWSPEC,
			FormFactory.LINE_GAP_ROWSPEC,
			FormFactory.DEFAULT_ROWSPEC
		    }));

	    //---- labelVTMsg ----
	    labelVTMsg.setText(m_vtres.getString("vt_msg_notsupported2"));
	    add(labelVTMsg, cc.xy(1, 1));

	    //======== logScrollPane ========
		logScrollPane.setMinimumSize(new Dimension(30, 30));
		logScrollPane.setPreferredSize(new Dimension(300, 150));
	    {

		//---- logTextPane ----
		logTextPane.setContentType("text/html");
		logTextPane.setEditable(false);
		logTextPane.setMinimumSize(new Dimension(30, 30));
		logTextPane.setPreferredSize(new Dimension(300, 150));
		logScrollPane.setViewportView(logTextPane);
	    }
	    add(logScrollPane, cc.xy(1, 3));
	}//GEN-END:initComponents

	private JLabel labelVTMsg;
	private JTextPane logTextPane;
    } // end of class StatusLogPanel
}
