/*
 * Builds the wizard page where the user picks, for each scanned interconnect device, a target
 * image (primary or secondary) and a firmware version. startStep takes the scanned DeviceInfo list
 * from the refresh step and rebuilds VersionTableModel, whose rows wrap those same DeviceInfo
 * objects and write every edit back into them. Checkbox columns 1 and 2 go through
 * TargetCellEditor and its listener to setTarget. Column 3 uses a combo box editor whose listener
 * checks boot ROM and firmware prerequisites and may replace the choice after a dialog. The
 * buttons change targets or versions, and validateStep and getNextStep check J9003A/J9001A devices
 * before the wizard moves on, so startStep must run before either.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The wizard step for selecting the firmware versions to upgrade
 * on the selected interconnect devices.
 * 
 */
public class SelectVersionStep extends StepBase
{
    /**
     * Controller used to reach the refresh step's scanned device list when the step starts.
     */
    private UpdateWizardController   m_uwc;
    private PropertyDB                  m_tblDb;
    /**
     * Stays null until startStep fills it, and validateStep and getNextStep iterate it, so both
     * rely on startStep having run first.
     */
    private List                        m_scannedList;
    
    private JTable                      m_table;
    private VersionTableModel           m_tblModel;
    /**
     * Kept as a field because the constructor registers its listener and installs it on column 3.
     */
    private AvailableCellEditor         m_cellEditor;
    /**
     * One editor instance serves both checkbox columns; it records which column was edited so its
     * listener can tell primary from secondary.
     */
    private TargetCellEditor            m_targetEditor;

    private Tracer                      m_tracer;
    
    /**
     * The secondary and primary actions are held as fields so EnableControls and DisableControls
     * can toggle them when the row selection changes.
     */
    private SetSecondaryHandler         m_setSecondaryHandler;
    private SetPrimaryHandler           m_setPrimaryHandler;
    
    public SelectVersionStep(UpdateWizardController uwc, PropertyDB tblDb)
    {
        super(new BorderLayout(), tblDb);
        m_uwc = uwc;
        m_tblDb = tblDb;
        
        if (s_imgRunning == null) {
            s_imgRunning = res.getImage("running_icon");
        }
        m_tracer = FirmwareUpdateComponent.getTracer();
        
        // Create table model and empty list
        m_tblModel = new VersionTableModel(new LinkedList());
        
        // Create text area for wizard message
        JTextArea txt1 = new JTextArea();
        txt1.setText(res.getString("selectversionStep_wizard_msg"));
        txt1.setRows(4);
        txt1.setLineWrap(true);
        txt1.setWrapStyleWord(true);
        // Giving the text area the panel's background and no editing makes it read as a static
        // message rather than an input field.
        txt1.setBackground(this.getBackground());
        txt1.setBorder(BorderFactory.createEmptyBorder(1,10, 5, 10));
        txt1.setEditable(false);
        add(txt1, BorderLayout.NORTH);
        
        // Create table, use model and set columns and cell renderers
        m_table = new SortableTable(m_tblModel, tblDb);
        m_table.setRowSelectionAllowed(true);
        
        // cell editor for set to specific version option
        JComboBox cbox = new JComboBox();
        // The combo box paints each version through VersionRenderer, which turns versions with
        // unmet prerequisites red.
        VersionRenderer verRenderer = new VersionRenderer();
        cbox.setRenderer(verRenderer);
        m_cellEditor = new AvailableCellEditor(cbox);
        // Choosing a version only takes effect when editing stops, where
        // AvailableCellEditorListener stores it and runs the prerequisite checks.
        m_cellEditor.addCellEditorListener(new AvailableCellEditorListener());
        m_table.getColumnModel().getColumn(3).setCellEditor(m_cellEditor);
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setToolTipText(res.getString("selectVersionStep_wizard_table_toolTip"));
        ((SortableTable) m_table).setCellRenderer(renderer, 3); 
        
        // checkbox cell editors for primary and secondary image versions
        ((SortableTable) m_table).setCellRenderer(new TargetCellRenderer(), 1);
        ((SortableTable) m_table).setCellRenderer(new TargetCellRenderer(), 2);
        JCheckBox chkbox = new JCheckBox();
        m_targetEditor = new TargetCellEditor(chkbox);
        m_targetEditor.addCellEditorListener(new TargetCellEditorListener());
        m_table.getColumnModel().getColumn(1).setCellEditor(m_targetEditor);
        m_table.getColumnModel().getColumn(2).setCellEditor(m_targetEditor);
        
        
        JScrollPane sp = new JScrollPane(m_table);
        add(sp, BorderLayout.CENTER);
        
        // Create buttons...
        JPanel pnlBtn = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_setSecondaryHandler = new SetSecondaryHandler();
        m_setPrimaryHandler = new SetPrimaryHandler();
        pnlBtn.add(new JButton(new SetLatestHandler()));
        pnlBtn.add(new JButton(m_setSecondaryHandler));
        pnlBtn.add(new JButton(m_setPrimaryHandler));
        add(pnlBtn, BorderLayout.SOUTH);
        
        //Initially buttons "Set to Secondary" and "Set to Primary" will not be enable
        DisableControls();
        // Selection changes drive whether the primary and secondary buttons can be used, since
        // they act only on selected rows.
        m_table.getSelectionModel().addListSelectionListener(new RowListener());
    }
    
    /**
     * Ignores defBtnIDs and always returns the same fixed button set for this step.
     */
    public int getEnabledButtons(int defBtnIDs)
    {
        return 21;
    }

    /**
     * The cast assumes the STEP_REFRESH step object is a RefreshInfoStep; rebuildList replaces
     * every row, so edits made on an earlier visit come back through the DeviceInfo objects rather
     * than the old rows.
     */
    public void startStep()
    {
        // Pull "scannedList" from previous step and rebuild the table.
        RefreshInfoStep ris = (RefreshInfoStep) m_uwc.getStepObject(UpdateWizardController.STEP_REFRESH);
        m_scannedList = ris.getScannedList();
        m_tblModel.rebuildList(m_scannedList);
    }
    
    private class RowListener implements ListSelectionListener 
    {
        public void valueChanged(ListSelectionEvent event) 
        {
            // Intermediate events fire while the user drags a selection; only the final state
            // decides the button state.
            if (event.getValueIsAdjusting())
            {
                return;
            }
            // Enabled as soon as one row is selected; the set-latest button has no selection rule
            // and stays enabled.
            if(m_table.getSelectedRowCount()>0)
            {
                EnableControls();
            }
            else{
                DisableControls();
            }
        }

    }
    
    // To Enable Secondary and Primary buttons
    private void EnableControls()
    {
        m_setSecondaryHandler.setEnabled(true);
        m_setPrimaryHandler.setEnabled(true);
       
    }
    //To Disable Secondary and Primary buttons
    private void DisableControls()
    {
        
        m_setSecondaryHandler.setEnabled(false);
        m_setPrimaryHandler.setEnabled(false);
       
    }    
    
    /**
     * Returns an error message listing the J9003A and J9001A devices whose
     * target image is the running image, or null if there are none.
     */
    public String validateStep()
    {
        boolean found =false; 
        String errorMsg = null;
        String ipAddrString="";
 
        // Reads the scanned list, not the table rows, which works because each table row edits the
        // same DeviceInfo object.
        for(Iterator i=m_scannedList.iterator();i.hasNext();)
        {
            UpdateWizardController.DeviceInfo devInfo =
                (UpdateWizardController.DeviceInfo)i.next();
            InterconnectDevice dev = devInfo.getIcDevice();
            String model=dev.getProductModelNumber();
            // The model comparison ignores case, so "j9001a" is treated the same as "J9001A".
            if((!model.equalsIgnoreCase("J9003A"))&&
                    (!model.equalsIgnoreCase("J9001A")))
                    {
                        continue;
                    }
            else   
            {
                int runningImage = devInfo.getRunning();
                int targetImage  = devInfo.getTarget();
                if(targetImage == runningImage)
                {
                    found = true;
                    ipAddrString += dev.getFriendlyName();
                    ipAddrString +="\r\n";
                }
            }
        }
        if(found)
        {
            errorMsg = new String(ipAddrString);
            errorMsg+= res.getString("error_msg_11") +
            res.getString("error_msg_12") + res.getString("error_msg_13")+           
            res.getString("error_msg_14");
        }
        return errorMsg;
    }
        
    public void reset()
    { }
    
    /**
     * If J9003A or J9001A devices are in the list, a warning naming them is
     * shown; the wizard stays on the current step if the user answers no.
     */
    public int getNextStep(int curStep)
    {
        Iterator i = m_scannedList.iterator();
        String warningMsg=null;
        String ipAddrString="";
        String finalMsg=null;
        boolean found =false;
        while (i.hasNext())
        {
            UpdateWizardController.DeviceInfo devInfo =
                (UpdateWizardController.DeviceInfo)i.next();
            InterconnectDevice dev = devInfo.getIcDevice();
            String model = dev.getProductModelNumber();
            if (model.equalsIgnoreCase("J9003A")||
                    (model.equalsIgnoreCase("J9001A")))
            {       
                found = true;
                ipAddrString += dev.getFriendlyName();
                ipAddrString +="\r\n";
            }
        }      
        
        if(found)
        {
        	int userChoice =0;
            warningMsg=res.getString("warning_msg_11") +
            res.getString("warning_msg_12"); 
            // The device names come first, one per line, followed by the warning text.
            finalMsg = ipAddrString + warningMsg;
            userChoice = JOptionPane.showConfirmDialog(null, finalMsg,
                    res.getString("update_title"),JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);        
            if(JOptionPane.NO_OPTION==userChoice)
            {return curStep;}
           
        }
        return curStep + 1;
    }
    

    /**
     * Shared by all instances and loaded once, on the first construction.
     */
    private static ImageIcon            s_imgRunning = null;

    /**
     * Supplies every localized string and the image used on this page.
     */
    private static final Resource res = new Resource(
            "com.hp.nis.fwu.client.resource.FirmwareUpdate");
 
    
    private class SetLatestHandler extends AbstractAction
    {
        public SetLatestHandler()
        {
            // This label comes from resources, while the two image buttons use fixed text.
            super(res.getString("selectVersionStep_wizard_setAllLatest"));
        }
        
        public void actionPerformed(ActionEvent e)
        {
            m_tracer.trace(5, 
                            "FWU SelectVersionStep::SetLatestHandler::actionPerformed");
            // Selecting all rows also fires RowListener, so the primary and secondary buttons
            // become enabled.
            m_table.selectAll();
            // Every row is changed whatever the selection, with one table event at the end.
            m_tblModel.setAllToLatestVersion();
        }
    }
    private class SetSecondaryHandler extends AbstractAction
    {
        public SetSecondaryHandler()
        {
            super("SetToSecondary");
                    
        }
        public void actionPerformed(ActionEvent e)
        {
            m_tracer.trace(5, 
                            "FWU SelectVersionStep::SetSecondaryHandler::actionPerformed");  
            // The selected indices are read once into an array before the loop, so the loop
            // doesn't depend on the selection while each model call fires its own change event.
            int n=m_table.getSelectedRowCount();
            int[] rowSelected = m_table.getSelectedRows();
            for(int i=0;i<n;i++){
                // A row whose device has fewer than two images is left unchanged by
                // setToSecondaryVersion.
                m_tblModel.setSelectedToSecondary(rowSelected[i]);
            }
            
        }
    }  
    private class SetPrimaryHandler extends AbstractAction
    {
        public SetPrimaryHandler()
        {
            super("SetToPrimary");
                            
        }
        public void actionPerformed(ActionEvent e)
        {
            m_tracer.trace(5, 
                            "FWU SelectVersionStep::SetPrimaryHandler::actionPerformed");  
            // Set the selected rows to the primary image
            int n=m_table.getSelectedRowCount();
            int[] rowSelected = m_table.getSelectedRows();
            for(int i=0;i<n;i++){             
                // Primary is set whatever the image count, since every device has at least the
                // first image.
                m_tblModel.setSelectedToPrimary(rowSelected[i]);
            }
           
        }
    }    
    
    /**
     * Table Cell Renderer for TARGET column.
     *
     */
    private class TargetCellRenderer extends DefaultTableCellRenderer
    {
        /**
         * Builds a new checkbox on each paint and ignores isSelected and hasFocus. Column 1 shows
         * the primary version and column 2 the secondary. Because the running index uses the same
         * numbering (1 primary, 2 secondary), iRunning == col marks the running image. For
         * example, running 2 in column 2 paints the secondary version followed by " *".
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int col)
        {
            UpdateWizardController.DeviceInfo devInfo = m_tblModel.getDeviceInfoForRow(row);
            // Target cells always hold Boolean values, set by VersionTableRow, so the unboxing
            // cast holds for columns 1 and 2.
            boolean selected = (Boolean) value;
            int iRunning = devInfo.getRunning();
            String sVer;
            if (col == 1) {
                sVer = devInfo.getPrimary();
            } else {
                sVer = devInfo.getSecondary();
            }
            if (iRunning == col) {
                sVer +=" *";
            }
            return new JCheckBox(sVer, selected);
        }
    }
    
    private class TargetCellEditorListener implements CellEditorListener
    { 
        /**
         * Turns a checkbox click into a target index, so the two columns act as a radio pair. For
         * a two-image device, unchecking column 1 gives target 2 and checking column 2 gives 2.
         * Checking column 1 or unchecking column 2 gives 1. A single-image device always gets 1.
         * setTarget then rewrites both checkbox cells.
         */
        public void editingStopped(ChangeEvent e)
        {
            // The ChangeEvent only carries the editor, so the row and column come from what the
            // editor recorded in getTableCellEditorComponent.
            TargetCellEditor ce = (TargetCellEditor) e.getSource();
            int row = ce.getLastEditedRow();
            int col = ce.getLastEditedCol();
            boolean bSelected = ce.isSelected();
            UpdateWizardController.DeviceInfo devInfo = m_tblModel.getDeviceInfoForRow(row);
            int numImages = devInfo.getNumOfImages();
            int idxTarget = 1;  //idxTarget = 1=Primary 2=Secondary
            if (numImages > 1)
            {
                if (col == 1)
                {
                    //This is the Primary column, bSelected=True=Primary, False=Secondary
                    if (bSelected == false)
                    {                    
                        idxTarget = 2;
                    }
                }
                else
                {
                    //This is the Secondary column, bSelected=True=Secondary
                    if (bSelected)
                    {                    
                        idxTarget = 2;
                    }                    
                }
            }
            // setTarget fires a whole-row update so the other checkbox column repaints with its
            // new state too.
            m_tblModel.setTarget(row, idxTarget);            
        }
        
        public void editingCanceled(ChangeEvent e)
        {
            // do nothing for canceled edits
        }
    }
    
    /**
     * Reuses one checkbox for both columns and remembers the row and column of the last edit; the
     * row is -1 until the first edit.
     */
    private class TargetCellEditor extends DefaultCellEditor
    {
        private JCheckBox        m_chkbox;
        private int              m_row;
        private int              m_col;
            
        public TargetCellEditor(JCheckBox chkbox)
        {
            super(chkbox);
            m_chkbox = chkbox;
            m_row = -1;
        }
    
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int col)
        {
            m_row = row;
            m_col = col;
            // Starts the editor from the cell's current Boolean so a click toggles from the
            // displayed state.
            m_chkbox.setSelected(((Boolean) value).booleanValue());
            UpdateWizardController.DeviceInfo devInfo = m_tblModel.getDeviceInfoForRow(row);
            String sVer;
            if (col == 1) {
                sVer = devInfo.getPrimary();
            } else {
                sVer = devInfo.getSecondary();
            }

            int iRunning = devInfo.getRunning();
            // Same running-image marker as TargetCellRenderer, so the label doesn't change when
            // editing starts.
            if (iRunning == col) {
                sVer +=" *";
            }
            m_chkbox.setText(sVer);
            return m_chkbox;
        }
        
        public boolean isSelected()
        {
            return m_chkbox.isSelected();
        }
        
        public int getLastEditedRow()
        { 
            return m_row; 
        }
        
        public int getLastEditedCol() { return m_col; }
    }
    
    /**
     * A CellEditorListener for the available versions combo box.
     *
     */
    private class AvailableCellEditorListener implements CellEditorListener
    { private String m_selectedVer;
      private UpdateWizardController.DeviceInfo m_devInfo; 
      private int m_row;
        /**
         * The chosen version is stored in the row before any prerequisite check, so it stays
         * selected when the checks pass or return early. m_selectedVer and m_row are kept in
         * fields because displayWarningMessage reads them.
         */
        public void editingStopped(ChangeEvent e)
        {
            AvailableCellEditor ce = (AvailableCellEditor) e.getSource();
            m_selectedVer = ce.getSelectedVersion();
            // getSelectedItem is null when the combo box held no items.
            if (m_selectedVer == null) return;
             m_row = ce.getLastEditedRow();
            m_tblModel.setSelectedVersion(m_row, m_selectedVer);
            m_devInfo = m_tblModel.getDeviceInfoForRow(m_row);
            if(m_devInfo != null)
            {
               
                InterconnectDevice dev = m_devInfo.getIcDevice();
                VersionObject vobj = m_devInfo.getVersionObject(m_selectedVer);  
                
                // Versions with no prerequisite keep the choice without any further check.
                if(vobj.isPreReqAvailable())
                {       
                    String preReqVer = vobj.getPreReqFirmwareVersion();
                    String preReqBootROM = vobj.getPreReqBootROMVersion();
                    List m_List =  m_devInfo.getAvailable();
                    int result;
                   
                   
                    //Compare Boot ROM version of the selected DeviceInfo with 
                    //preRequisite BootRom version of selected version           
                    if(preReqBootROM != null )
                    {
                    	// Dots become underscores so both strings match the underscore form used
                    	// for stored versions. The boot ROM prerequisite is compared against the
                    	// device's hardware revision. When versionCompare returns zero or more,
                    	// the listener returns without checking firmware, so passing either check
                    	// is enough to skip the warning.
                    	result = UpdateWizardController.versionCompare(
                    			preReqBootROM.replace('.','_'),
                				dev.getHwRevision().replace('.','_'));  
                    	if(result >= 0 )
                    	{	
                    		return;      
                    	}
                    }	
                    
                    //Compare firmware version of the selected DeviceInfo with 
                    //preRequisite Firmware version of selected version
                    if(preReqVer != null)
                    {	
                    	result = UpdateWizardController.versionCompare(
                    			preReqVer.replace('.','_'),
                    			dev.getFirmwareRevision().replace('.','_'));                    
                    	if(result >= 0 )
                    	{	
                    		return;      
                    	}
                    }
                   
                    //Display warning message to ask to upgrade preRequisite version                     
                    if(m_List.contains(preReqVer))
                    {
                    	vobj = m_devInfo.getVersionObject(preReqVer);
                    	if(vobj.getAvailableForUpgrade())
                    	{	
                    		displayWarningMessage(dev.getFirmwareRevision(), dev.getHwRevision(),
                    				preReqVer,null, true );
                    	}   
                    	else
                    	{
                    		displayWarningMessage(dev.getFirmwareRevision(), dev.getHwRevision(),
                    				preReqVer ,preReqBootROM, false);	
                    	}
                    }
                    else
                    {
                    	displayWarningMessage(dev.getFirmwareRevision(),dev.getHwRevision(),
                             preReqVer, preReqBootROM,false);
                    }  
                }                 
            }
          
          
            
        } 
      
        
        /**
         * Builds the message in order: the selected version, then the prerequisite text chosen by
         * which prerequisite is null, then the device's current boot ROM and firmware, then a
         * closing text that depends on available. A Yes keeps the chosen version, a No switches
         * the row to the prerequisite firmware, and the unavailable case forces the latest
         * available version.
         */
        public void displayWarningMessage(String currFrmwareVer, String currBootROMver,
            		String preReqFrmwareVer, String preReqBootROMVer, boolean available)
        {
        	
            String disMsg = res.getString("update_warning_msg0") + m_selectedVer +
                    " " + res.getString("update_warning_msg1");
            
            //Append prerequisite state message to warning message 
            if(preReqBootROMVer == null)
            {
            	disMsg = disMsg + res.getString("update_warning_msg7") +	" "+ 
            			 preReqFrmwareVer;
            }
            else if(preReqFrmwareVer == null)
            {
            	disMsg = disMsg + res.getString("update_warning_msg8") + " "
            	+ preReqBootROMVer ;
            }
            else
            {
            	disMsg = disMsg + res.getString("update_warning_msg8") + 
            		preReqBootROMVer + res.getString("update_warning_msg2") +
            		preReqFrmwareVer;
            }
            disMsg = disMsg + " " + res.getString("update_warning_msg3")
            	+ currBootROMver + " " + res.getString("update_warning_msg4") +
            	currFrmwareVer + res.getString("update_warning_msg5");
            
            if(available)
            {
            	disMsg = disMsg + res.getString("update_msg_for_available_frmware_version");
                int optionSelected = JOptionPane.showConfirmDialog(null, disMsg, 
                			"Software Update",JOptionPane.YES_NO_OPTION);
                		if(optionSelected == JOptionPane.YES_OPTION)
                		{	
                			m_tblModel.setSelectedVersion(m_row, m_selectedVer);
                    	}
                		else
                		{
                			// preReqFrmwareVer is in dotted form here, as taken from the version
                			// object, and setSelectedVersion stores it with underscores.
                			m_tblModel.setSelectedVersion(m_row, preReqFrmwareVer );
                		}
            }
            else
            {
            	disMsg = disMsg + res.getString("update_warning_msg_for_unavailable_frmware_version");
            	JOptionPane.showMessageDialog(null, disMsg, res.getString("update_title"), JOptionPane.INFORMATION_MESSAGE);
            	String latestVer = m_devInfo.getLatestAvailable();
            	m_tblModel.setSelectedVersion(m_row, latestVer);
            }
            
            
            
        }            
       
        public void editingCanceled(ChangeEvent e)
        {
            // do nothing for cancelled editing
        }
    }
    
    /**
     * The CellEditor for the "Select Version" column.
     *
     */
    private class AvailableCellEditor extends DefaultCellEditor
    {
        private JComboBox        m_cbox;
        private int              m_row;
          
        public AvailableCellEditor(JComboBox cbox)
        {
            super(cbox);
            m_cbox = cbox;
            m_row = -1;
        }
        
        /**
         * Refills the combo box on every edit, sorting the row's available list in place and
         * moving the latest version to the front. If the list holds "1.2", "1.10" and "1.3",
         * case-insensitive string order gives "1.10", "1.2", "1.3"; if the latest is "1.3", the
         * result is "1.3", "1.10", "1.2". If the latest isn't in the list, remove does nothing and
         * it is still inserted at index 0.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int col)
        {
            m_row = row;
            m_cbox.removeAllItems();
            UpdateWizardController.DeviceInfo devInfo = m_tblModel.getDeviceInfoForRow(row);
            if (devInfo != null)
            {
                List m_List = devInfo.getAvailable();
                Collections.sort(m_List, String.CASE_INSENSITIVE_ORDER);
                String str = devInfo.getLatestAvailable();
                m_List.remove(str);
                m_List.add(0, str);  
                
                for (Iterator i = m_List.iterator(); i.hasNext(); )
                {
                    str = (String) i.next();
                    m_cbox.addItem(str);
                }
                // The editor opens on the latest version, not on the version currently shown in
                // the cell.
                m_cbox.setSelectedIndex(0);  //always select latest
            }
            return m_cbox;
        }
        
        public String getSelectedVersion()
        {
            return (String) m_cbox.getSelectedItem();
        }
        
        /**
         * Returns -1 until the editor has been opened once.
         */
        public int getLastEditedRow()
        {
            return m_row;
        }
    }
    /**
     * An "Available" column renderer that paints in red the available
     * firmware versions whose prerequisites are not met.
     *
     */
    class VersionRenderer extends JLabel
            implements ListCellRenderer
    {
        public VersionRenderer()
        {
            setOpaque(true);
        }
       
        /**
         * A list renderer doesn't know the table row, so the table's editing row is used; when it
         * is -1 nothing is checked and the entry paints black. found starts true and turns false
         * only for a boot ROM prerequisite that compares below zero, or for a firmware
         * prerequisite that compares below zero and is missing from the available list.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            String fmwVer = value.toString();
            setText(value.toString());
            int row = m_table.getEditingRow();      
            boolean found = true;
                      
            if(row != -1)
            {
            	UpdateWizardController.DeviceInfo devInfo =
                    m_tblModel.getDeviceInfoForRow(row);
                if(devInfo != null)
                {
                   InterconnectDevice dev = devInfo.getIcDevice();               
                   VersionObject vobj = devInfo.getVersionObject(fmwVer);   
                   if(vobj.isPreReqAvailable())
                   {
	                   int preReqType = vobj.getPreReqType();
	                   if(preReqType == UpdateWizardController.BOOTROM)
	                   {   
	                	   String preReqBootROM = vobj.getPreReqBootROMVersion();
	                	   if(preReqBootROM != null)
	                	   {
	                		   int result =UpdateWizardController.versionCompare(
	                				   preReqBootROM.replace('.','_'),
	                				   dev.getHwRevision().replace('.','_')); 
	                		   if(result >= 0 )
	                		   {
	                			   found = true;
	            			   }
	                		   else
	                		   {  
	                			   found = false;
	                		   }
	                	   }
	                   }
	                   // For type ANY this firmware check runs after the boot ROM check and can
	                   // reset found to true, so a passing firmware comparison overrides a failed
	                   // boot ROM one.
	                   if((preReqType == UpdateWizardController.FIRMWARE) ||
	                	   (preReqType == UpdateWizardController.ANY)) 
	                   {	   
	                	   String preReqVer = vobj.getPreReqFirmwareVersion();
	                	   List m_List = devInfo.getAvailable();
	                	   int result = UpdateWizardController.versionCompare(
	                			   preReqVer.replace('.','_'),
	                			   dev.getFirmwareRevision().replace('.','_'));
	                	   if(result >= 0 )
	                	   {   
	                		   found = true;
	                	   }
	                	   else if(!m_List.contains(preReqVer))
	                	   {
	                		   found = false;        	  
	                	   }
	                   }
                   }
               }                   
            } 
           
            if(found)
            {
            	// The background is always white; only the text colour marks unmet prerequisites.
            	setBackground(Color.white);
            	setForeground(Color.black);
            }
            else
            {
            	setForeground(Color.red);
            	setBackground(Color.white);
            }
           
            return this;
        }
    }
    
    /**
     * The TableModel for the Select Version table.
     *
     */
    private class VersionTableModel extends SortableTableModel
    {
        /**
         * Every row wraps one DeviceInfo and holds four cells: the device name, the primary and
         * secondary Booleans, and the selected version.
         */
        public VersionTableModel(List scannedList)
        {
            buildModel(scannedList);
        }
        
        public void rebuildList(List scannedList)
        {
            buildModel(scannedList);
        }
        
        // Intended to be used by the cell editor for the "available" firmware
        // versions.
        public UpdateWizardController.DeviceInfo getDeviceInfoForRow(int idx)
        {
            // Returns null when getRowAt finds no row, and callers such as AvailableCellEditor
            // check for that.
            VersionTableRow row = (VersionTableRow) getRowAt(idx);
            if (row != null)
            {
                return row.getDeviceInfo();
            }
            return null;
        }
        
        public boolean isCellEditable(int row, int col)
        {
            // Column 0, the device name, is the only read-only column.
            return (col>0) && (col<4);
        }
        
        public void setSelectedVersion(int rowIdx, String version)
        {
            VersionTableRow row = (VersionTableRow) getRowAt(rowIdx);
            if (row != null)
            {
                row.setSelectedVersion(version);
                // Only the version cell changes, so a single-cell event is enough.
                this.fireTableCellUpdated(rowIdx, 3);
            }
        }
        
        public void setTarget(int rowIdx, int idxTarget)
        {
            VersionTableRow row = (VersionTableRow) getRowAt(rowIdx);
            if (row != null)
            {
                row.setTarget(idxTarget);
                // Both checkbox cells change together, so the whole row is announced.
                this.fireTableRowsUpdated(rowIdx, rowIdx);
            }
        }
        
        /**
         * Sets every row to its latest available version.
         */
        public void setAllToLatestVersion()
        {
            int n = getRowCount();
            for (int i=0; i<n; i++)
            {
                VersionTableRow row = (VersionTableRow) getRowAt(i);
                row.setToLatestVersion();
            }
            fireTableDataChanged();
        }
       
        /**
         * Fires a full data-change event on every call, so a button acting on several selected
         * rows fires one event per row.
         */
        public void setSelectedToPrimary(int i)
        {       
            VersionTableRow row = (VersionTableRow) getRowAt(i);
            row.setToPrimaryVersion();       
            fireTableDataChanged();
        }
        
        public void setSelectedToSecondary(int i)
        {       
            VersionTableRow row = (VersionTableRow) getRowAt(i);  
            row.setToSecondaryVersion();   
            fireTableDataChanged();
        }
        public void setAlltoPrimary()
        {
            int n = getRowCount();
            for (int i=0; i<n; i++)
            {
                VersionTableRow row = (VersionTableRow) getRowAt(i);
                row.setToPrimaryVersion();
            }
            fireTableDataChanged();
        }
        
        /**
         * Rows whose device doesn't report exactly two images keep their current target.
         */
        public void setAlltoSecondary()
        {
            int n = getRowCount();
            for (int i=0; i<n; i++)
            {
                VersionTableRow row = (VersionTableRow) getRowAt(i);
                row.setToSecondaryVersion();
            }
            fireTableDataChanged();
        }
        
        private void buildModel(List scannedList)
        {
            // The array is sized from the list, and each DeviceInfo fills the next slot in list
            // order.
            int n = scannedList.size();
            VersionTableRow[] rows = new VersionTableRow[n];
            Iterator i = scannedList.iterator();
            int idx = 0;
            while (i.hasNext())
            {
                UpdateWizardController.DeviceInfo devInfo =
                    (UpdateWizardController.DeviceInfo)i.next();
                rows[idx] = new VersionTableRow(devInfo);
                idx++;
            }
            // The header order fixes the column indices used everywhere else: 0 device, 1 primary,
            // 2 secondary, 3 selected version.
            setData(rows, new String[] {res.getString("selectVersionStep_wizard_table_Device"),
                    res.getString("selectVersionStep_wizard_table_Primary"),
                    res.getString("selectVersionStep_wizard_table_Secondary"),
                    res.getString("selectVersionStep_wizard_table_SelectVersion") });
        }
        
        public class VersionTableRow extends SortableTableModel.TableRow
        {
            protected UpdateWizardController.DeviceInfo     m_devInfo;
            
            public VersionTableRow(UpdateWizardController.DeviceInfo devInfo)
            {
                super(VersionTableModel.this);
                m_devInfo = devInfo;
                cols = new Object[4];
                // A DeviceInfo without a device still gets a row, with a placeholder name.
                if (devInfo.getIcDevice() == null) {
                    cols[0] = "Null device";
                }
                else {
                    cols[0] = devInfo.getIcDevice().getDNSName();
                }
                int idxTarget = devInfo.getTarget();
                cols[1] = new Boolean(idxTarget==1);
                cols[2] = new Boolean(idxTarget==2);
                // The first available version fills the cell first, and is replaced on the next
                // lines either by the stored selection or by the latest version.
                cols[3] = m_devInfo.getAvailable().get(0);
                String strFrmVersion = m_devInfo.getSelected();
                if (strFrmVersion!=null)
                {
                     // Stored selections use underscores and the table shows dots, so "1_2_3" is
                     // shown as "1.2.3".
                     cols[3] = strFrmVersion.replace('_', '.');
                }
                else
                {
                    // With no stored selection, choosing the latest also writes it back into the
                    // DeviceInfo through setSelectedVersion.
                    setToLatestVersion();
                }
            }
            
            /**
             * The cell keeps the dotted form and the DeviceInfo gets underscores, so "1.2.3" is
             * stored as "1_2_3".
             */
            public void setSelectedVersion(String ver)
            {
                cols[3] = ver;
                m_devInfo.setSelected(ver.replace('.', '_'));
            }
            
            public void setTarget(int idxTarget)
            {
                m_devInfo.setTarget(idxTarget);
                cols[1] = new Boolean(idxTarget==1);
                cols[2] = new Boolean(idxTarget==2);
            }
            
            /**
             * Selects the latest available version. This behavior is used
             * by the "Set All To Latest Version" button.
             */
            public void setToLatestVersion()
            {
                String ver = m_devInfo.getLatestAvailable();
                setSelectedVersion(ver);                    
            }
            
            /**
             * Changes only this row's cells; the model methods that call this fire the table
             * event.
             */
            public void setToPrimaryVersion()
            {
                m_devInfo.setTarget(1);  //Primary
                cols[1] = new Boolean(true);
                cols[2] = new Boolean(false);
            }
            
            public void setToSecondaryVersion()
            {
                // Only a device reporting exactly two images can target its secondary image; any
                // other device is left as it was.
                if (m_devInfo.getNumOfImages() == 2)
                {
                    m_devInfo.setTarget(2);  //Secondary
                    cols[1] = new Boolean(false);
                    cols[2] = new Boolean(true);
                }
            }
            
            public UpdateWizardController.DeviceInfo getDeviceInfo()
            {
                return m_devInfo;
            }
        }
    }
}
