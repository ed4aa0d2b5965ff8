package com.hp.nis.cfgmgr;

import com.hp.jcore.framework.ComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.SortableTable;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Uses a BorderLayout whose centre holds the wrapper panel from createPrpToolPanel; each combo
 * change adds a new wrapper and hides the old one.
 */
public class PrpToolPanel  extends javax.swing.JPanel{
    /**
     * Global properties DB from the caller, keyed by model name with the preferred software
     * version as value; it is read when a panel is built, written by writeToglobalProps and has
     * names removed after edit or delete.
     */
    private PropertyDB m_db;
    private PrpToolCfgUINavObject m_no;
    private fwuServerInt m_fwui;

    private JList m_jlist;
    private JCheckBox m_cbLatest;
    private JComboBox m_combo;
    private DefaultListModel m_lstModel;
    private HashMap m_mapTypeToVer;
    /**
     * Static, so every construction of a panel replaces the tracer for all instances.
     */
    private static Tracer m_trc;
    private ConfigNavObject m_parentConfigNavObj;
    private JPanel dialogPane;
    private JPanel buttonBar;
    private JButton helpButton;
    private JButton okButton;
    private JButton cancelButton;
	private JButton button1;
	private JPanel panel1;
	private JLabel label1;
	private JTextField textField1;
	private JTextField textField3;
	private JTextField oldversion;
	private JTextField oldimage;
	private JLabel label3;
	
    private JDialog Softwareimagedetails;
	private LocalPropertiesIF m_cpr;
	/**
	 * Static and shared by all instances; most handlers fetch it again from mgr just before
	 * calling the server.
	 */
	public static com.hp.nis.fwu.server.fwuServerInt m_remoteFwuMgrServer = null;
    /**
     * Component manager from ConfigManagerComponent; it is the source of every
     * "FirmwareUpdateServerComponent" lookup in this class.
     */
    ComponentMgr mgr = ConfigManagerComponent.getCompMgr();
    /**
     * Filled by SelectionListenerStatus in the order of getSelectedRows(), parallel to
     * m_selectedImageFiles, and read by deleteButton_actionPerformed by index.
     */
    Vector m_selectedVersions;
    Vector m_selectedImageFiles;
	Vector m_selectedRowforEdit;
	/**
	 * Set only when exactly one row is selected; EditAction uses these two values to pre-fill the
	 * edit dialog and as the old values for the server.
	 */
	String SoftwareVersionforEdit = null;
	String imagefilenameforEdit = null;
	String SelectedModel = null;
	/**
	 * Key of the selected model's entries in customDB, looked up by model name in the "Modelnames"
	 * subkey DB.
	 */
	String SysOID =null;
    JTable table;
	JTable g_table;
	JButton button4 ;
	JButton button3;
	JCheckBox chkbox;
	JComboBox comboBox1;
	JScrollPane scrollPane1;
	JSplitPane splitPane1;
	JPanel contentPanel;
	JSeparator separator1;
	JPanel panel2;
	JButton button2;
	JPanel panel3;
    /**
     * Set by TargetCellEditor to the clicked row's version, or to "none" when the preferred check
     * box is being cleared.
     */
    String PrefSoftwareVersion = null;
    String ModelName = null;
    Boolean isChkboxSelected = false;
    /**
     * Boolean true, written into column 3 to mark the row holding the preferred version.
     */
    Boolean chkselected = true;
    /**
     * Row index of the preferred row found while the panel is built, or -1 when there is none or
     * the editor has already cleared it.
     */
    int indexofcheckboxselected = -1;
    /**
     * Preferred version read from m_db for the combo's model when the panel is built; edit and
     * delete compare against it before removing the model from m_db.
     */
    String prefered_version = "";
    /**
     * Pending preferences, model name to version or "none". A later check box edit for the same
     * model overwrites the earlier one; writeToglobalProps reads this map but does not clear it.
     */
    HashMap writetoglobalprops = new HashMap();
    TargetCellEditor m_targetEditor;
    boolean flag=false;
    int RowCount=0;
    File f=new File("db.prp");
    PropertyDB Dbtobuildtable=null;
    /**
     * Custom entry DB from the server, fetched again on each combo change and passed with SysOID
     * to PrpEntryTableModel.
     */
    PropertyDB customDB=null;
   private  JPanel pnl = null;



    /**
     * Stores the collaborators before any server call, so the tracer and vectors exist even if the
     * lookup below fails.
     */
    public PrpToolPanel(PrpToolCfgUINavObject no, PropertyDB db , fwuServerInt fwui ) {
        super( new BorderLayout());
        m_db = db;
        m_no = no;
        m_fwui = fwui;
        m_trc = ConfigManagerComponent.getTracer();
        m_parentConfigNavObj = no;
        m_selectedVersions = new Vector();
        m_selectedImageFiles = new Vector();
        m_selectedRowforEdit = new Vector();
        System.out.println("GLOBALPROPS DB"+m_db);
        m_trc.trace( 5 , "Inside constructor PrpToolPanel*****Panel added with label");
	
	try {
    	    	// Any failure in this block is printed and ignored, and the table model below is
    	    	// built with whatever customDB and SysOID hold then (null if they were never set).
    	    	m_remoteFwuMgrServer = (com.hp.nis.fwu.server.fwuServerInt)mgr.getServerInterface("FirmwareUpdateServerComponent");
                customDB = m_remoteFwuMgrServer.getCustomPRPDb();
                System.out.println("************customDB********"+customDB);
                PropertyDB comboDB = m_remoteFwuMgrServer.getModelnamesSupportedforPrptool();
                PropertyDB modelDB = comboDB.getSubkeyDB("Modelnames");
                System.out.println("************customDB********"+comboDB);
                // The names are sorted in place, in the same order createPrpToolPanel uses for the
                // combo box, so combo index 0 matches this first device.
                Vector model_names = comboDB.getNames("Modelnames");
                Collections.sort(model_names);
                Iterator i = model_names.iterator();
                // With no model names, next() throws NoSuchElementException; the catch swallows it
                // and SysOID stays null.
                String firstdevice =(String)(i.next());
                System.out.println("******FIRST DEVICE*********"+firstdevice);
                // The table initially shows the entries of the first model in sorted order
                SysOID = modelDB.getString(null,firstdevice);
                System.out.println("SYSOID*************"+SysOID);

                    }catch(Exception e){
                    System.out.println("EXCEPTION IN CREATING DB"+e.getMessage());
	           
                    }
               // Built outside the try, so the panel is always created even when the server could
               // not be reached.
               PrpEntryTableModel tablemodel = new PrpEntryTableModel(customDB,SysOID);
	           // Index 0 selects the first sorted model, the same one whose SysOID the table model
	           // was just built for.
	           pnl = createPrpToolPanel(tablemodel,this,0);
               add(pnl);
       }
        
        /**
         * Called by the selection listener to tell the navigation object that the panel's content
         * has changed.
         */
        public void stateChanged() {
	        m_no.fireContentChangeEvent();
        }

        /**
         * Builds a new component tree around tablemodel and reassigns the shared fields (table,
         * g_table, comboBox1, button2 to button4, chkbox, m_targetEditor), so later handlers work
         * on this build. parentPanel is where ComboAction adds the next rebuild, and index is the
         * combo selection to restore. Returns the FlowLayout wrapper.
         */
        private JPanel createPrpToolPanel( PrpEntryTableModel tablemodel ,JPanel parentPanel,int index) {
                m_trc.trace( 5 , "Inside createPrpToolPanel in PrpToolPanel");
                final JPanel panel = new JPanel(new FlowLayout());
                dialogPane = new JPanel();
                contentPanel = new JPanel();
                panel1 = new JPanel();
                separator1 = new JSeparator();
                splitPane1 = new JSplitPane();
                scrollPane1 = new JScrollPane();
                panel2 = new JPanel();
                button2 = new JButton();
                button3 = new JButton();
                button4 = new JButton();
                buttonBar = new JPanel();
                cancelButton = new JButton();
                okButton = new JButton();
                button1 = new JButton();
                panel3 = new JPanel();
                label1 = new JLabel();
                comboBox1 = new JComboBox();
                // Each action keeps the table model of this build; ComboAction also keeps the
                // wrapper it must hide and the parent it adds the replacement to.
                AddAction addaction = new AddAction(tablemodel);
                DeleteAction deleteaction = new DeleteAction(tablemodel);
                EditAction editaction = new EditAction(tablemodel);
                ComboAction comboaction = new ComboAction(panel,parentPanel); 
                CellConstraints cc = new CellConstraints();
        //======== self ========
                dialogPane.setLayout(new BorderLayout());
        //======== contentPanel ========
                contentPanel.setLayout(new BorderLayout());
                
        //======== panel1 ========
                panel1.setLayout(new BorderLayout());
                
                panel3.setLayout(new FlowLayout(FlowLayout.LEFT));
                //---- label1 ----
                label1.setText("Select Device Type");
                panel3.add(label1);

                // The model list is fetched and sorted again, in the same order as everywhere
                // else, so the index passed in picks the same model the table model was built for.
                try{
    	    	m_remoteFwuMgrServer = (com.hp.nis.fwu.server.fwuServerInt)mgr.getServerInterface("FirmwareUpdateServerComponent");
                PropertyDB comboDB = m_remoteFwuMgrServer.getModelnamesSupportedforPrptool();
                Vector modelnames = comboDB.getNames("Modelnames");
                Collections.sort(modelnames);
                Iterator i = modelnames.iterator();
                comboBox1.setModel(new DefaultComboBoxModel(modelnames));
             
                // The selection is set before the listener is added, so setting it does not fire
                // ComboAction and start another rebuild.
                comboBox1.setSelectedIndex(index);
                comboBox1.addActionListener(comboaction);
                panel3.add(comboBox1);
                }catch(Exception e){
                System.out.println("********EXCEPTION***********"+e.getMessage());
                }

                // g_table keeps the same table for the listeners and OK handlers; table is read by
                // TargetCellEditor.
                table=new SortableTable(tablemodel);
                g_table = table;
                int vColIndex = 0;
                // Sets preferred widths for the first four columns, so the model must expose at
                // least four.
                TableColumn col = table.getColumnModel().getColumn(vColIndex);
                col.setPreferredWidth(90);

                col = table.getColumnModel().getColumn(1);
                col.setPreferredWidth(200);

                col = table.getColumnModel().getColumn(2);
                col.setPreferredWidth(200);
                col = table.getColumnModel().getColumn(3);
                col.setPreferredWidth(100);
   
                // Column 3 holds the "preferred version" check box
                chkbox = new JCheckBox();
                // The editor and the shared chkbox handle the preferred-version column only.
                m_targetEditor = new TargetCellEditor(chkbox);
                m_targetEditor.addCellEditorListener(new TargetCellEditorListener()); 
                table.getColumnModel().getColumn(3).setCellEditor(m_targetEditor);
                SelectionListenerStatus listener = new SelectionListenerStatus(tablemodel);
                table.getSelectionModel().addListSelectionListener(listener);
                System.out.println("GlobalProps Db"+m_db);
                 prefered_version = null;
                 indexofcheckboxselected = -1;
                 // getString for a model with no entry gives null in the ordinary case, and
                 // String.equals(null) is false, so no row is marked.
                 prefered_version = m_db.getString(null,(String) comboBox1.getSelectedItem());
                 System.out.println("Preferred Version"+prefered_version);  
                 // Marks every row whose version in column 0 equals the preferred version; if
                 // several match, indexofcheckboxselected ends on the last one.
                 for(int row1=0; row1 < tablemodel.getRowCount() ; row1++){
               	 String Software_Version = (String)tablemodel.getRowAt(row1).get(0);
               	 if(Software_Version.equals(prefered_version)){
               		 tablemodel.setValueAt(chkselected, row1, 3);
               		indexofcheckboxselected = row1;
               	 }
                } 
                // An empty table disables Edit and Delete; the lines below also start them
                // disabled, and only the selection listener turns them on.
                if(table.getRowCount()<1){
                	button3.setEnabled(false);
                	button4.setEnabled(false);
                }
                
                scrollPane1.setViewportView(table);
                splitPane1.setLeftComponent(scrollPane1);
                // Lays out the buttons top to bottom on the right side of the split pane.
                panel2.setLayout(new BoxLayout(panel2,BoxLayout.Y_AXIS));
                
                JPanel panel_button2 = new JPanel(new FlowLayout());
                button2.setSize(100,100);
                button2.setText(" Add   ");
                panel_button2.add(button2);

                JPanel panel_button3 = new JPanel(new FlowLayout());
                button3.setSize(100,100);
                button3.setText(" Edit   ");
                button3.setEnabled(false);
                panel_button3.add(button3);

                
                JPanel panel_button4 = new JPanel(new FlowLayout());
                button4.setSize(100,100);
                button4.setText("Delete");
                button4.setEnabled(false);
                panel_button4.add(button4);

                panel2.add(button2);
                panel2.add(button3);
                panel2.add(button4);

                // Add opens the add dialog, Edit opens the edit dialog for the single selected
                // row, and Delete removes every selected row.
                button2.addActionListener(addaction);
                button3.addActionListener(editaction);
                button4.addActionListener(deleteaction);
                splitPane1.setRightComponent(panel2);
                panel1.add(splitPane1,BorderLayout.CENTER);
                contentPanel.add(panel1,BorderLayout.CENTER);

                dialogPane.add(contentPanel,BorderLayout.CENTER);
                dialogPane.add(panel3,BorderLayout.NORTH);

                // The wrapper is what ComboAction hides when the combo selection changes.
                panel.add(dialogPane);

                m_trc.trace( 5 , "Inside createPrpToolPanel in PrpToolPanel and before returning pnl");
                return panel;

	}

        private void enableControls() {
        }

	    /**
	     * 
	     * Renderer for a particular target cell
	     */
	    private class TargetCellRenderer extends DefaultTableCellRenderer{
		    /**
		     * Returns a new checked box whatever the value, row or selection state.
		     */
		    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col){
				return new JCheckBox("",true);
		    }
	    } //end of TargetCellRenderer ..

	    /**
	     * 
	     * Listens to cell editor events
	     */
	    private class TargetCellEditorListener implements CellEditorListener{
		    /** 
		     * Queries the most recently edited cell's state
		     */
		    public void editingStopped(ChangeEvent event){
				TargetCellEditor ce = (TargetCellEditor) event.getSource();
				ce.getLastEditedRow();
				ce.getLastEditedCol();
				ce.isSelected();
		    }

		    /**
		     * Do nothing
		     */
		    public void editingCanceled(ChangeEvent event){
		    }

	    } //end of inner class TargetCellEditorListener ..

	    /**
	     * 
	     * Editor for target column cell
	     */
	    private class TargetCellEditor extends DefaultCellEditor{
		    int m_row;
		    int m_col;
		    JCheckBox m_chkbox; 
			
		    public TargetCellEditor(JCheckBox chkbox){
				   super(chkbox);
				   m_chkbox = chkbox;				
		    }
		   
		    /**
		     * Called when editing of a preferred-version cell starts. It first clears the row
		     * marked when the panel was built, then sets every other row to false. If the clicked
		     * row was already checked, it also clears that row, leaves m_chkbox checked and stops.
		     * The click that started the edit then toggles m_chkbox, giving false for a checked
		     * row and true for an unchecked one. With a single row the loop changes nothing, so
		     * m_chkbox keeps whatever state the earlier steps left.
		     */
		    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col){
		       Boolean b= false;
		       Boolean bvalue;
		       bvalue = true;
		       int[] rowsselected = PrpToolPanel.this.table.getSelectedRows();
		       PrpEntryTableModel localtablemodel = (com.hp.nis.cfgmgr.PrpEntryTableModel) PrpToolPanel.this.table.getModel();
		       // Current stored state of the clicked row, read before the loop below overwrites
		       // column 3.
		       boolean iscbSelected = ((Boolean) localtablemodel.getRowAt(row).get(3)).booleanValue();
		       if (PrpToolPanel.this.indexofcheckboxselected!=-1){

			        System.out.println("%%%%%%%Inside if( indexofcheckboxselected != -1) %%%%%%%%"+indexofcheckboxselected);
			    	 localtablemodel.setValueAt(b,indexofcheckboxselected,3);
			    	 m_chkbox.setSelected(false);
			    	 localtablemodel.fireTableDataChanged();
			    	 indexofcheckboxselected = -1;
		    	}
				// for all cell checkboxes except for the one just selected:
				//  set to unselected
				
		    	for (int row1=0; row1 < localtablemodel.getRowCount() ; row1++) {
		    		if(row != row1){
						System.out.println("%%%%%%%ROW and ROW1 %%%%%%%%"+row+row1);
						localtablemodel.setValueAt(b,row1,3);
						m_chkbox.setSelected(false);
						localtablemodel.fireTableDataChanged();
		    		} else if (row == row1 && iscbSelected){
						System.out.println("%%%%%%%ROW and ROW1 iscbSelected %%%%%%%%"+row+row1+iscbSelected);
				    	m_chkbox.setSelected(true);
				    	localtablemodel.setValueAt(b,row,3);
		    			localtablemodel.fireTableDataChanged();
				    	break; // User has unchecked the currently checked cb.
		    		}		    			
		    	}

		    	// isSelected() here is this editor's method, so it reads m_chkbox as left by the
		    	// loop, not the isSelected parameter: false means the row is becoming preferred,
		    	// true means it is being unchecked.
		    	PrpToolPanel.this.isChkboxSelected =! isSelected();
		    	if(PrpToolPanel.this.isChkboxSelected){
		    		PrpToolPanel.this.PrefSoftwareVersion = (String)localtablemodel.getRowAt(row).get(0);
		    		PrpToolPanel.this.ModelName = (String)comboBox1.getSelectedItem();
		    	}else {
		    		PrpToolPanel.this.ModelName = (String)comboBox1.getSelectedItem();
		    		PrpToolPanel.this.PrefSoftwareVersion = "none";
		    	}
		    	
		    	// put replaces any earlier pending choice for the same model, so only the last
		    	// edit per model reaches writeToglobalProps.
		    	if(PrpToolPanel.this.PrefSoftwareVersion!=null){
		    		PrpToolPanel.this.writetoglobalprops.put(PrpToolPanel.this.ModelName,PrpToolPanel.this.PrefSoftwareVersion);	
					System.out.println("%%%%%%%HASHMAP%%%%%%%%"+PrpToolPanel.this.writetoglobalprops);
		    	}
		    	
				return m_chkbox;
		   } //end of getTableCellEditorComponent
		    
		    /**
		     * Reports the state of the shared check box, which is also the value the editor
		     * returns when editing stops.
		     */
		    public boolean isSelected(){
		    	return m_chkbox.isSelected();
		    }

		    public int getLastEditedRow(){
		    	return m_row;
		    }
		    
		    public int getLastEditedCol(){
				return m_col;
		    }
	    } //end of inner class TargetCellEditor ..
		
        /////////////////////ACTIONS////////////////
        private class AddAction implements ActionListener{  
            PrpEntryTableModel tablemodel;
            
            public AddAction(PrpEntryTableModel localtablemodel){
        	   tablemodel=localtablemodel;
            }

            /**
             * JDialog(owner, title) is modeless, so setVisible returns at once and OKAction or
             * CancelAction does the rest later.
             */
            public void actionPerformed(ActionEvent event)
            {	
            JDialog m_parentDialog = m_parentConfigNavObj.getCfgIF().getConfigDialog();
        	JDialog prerequisteDialog;
        	prerequisteDialog = createprerequisteDialog(m_parentDialog,tablemodel);
        	prerequisteDialog.setLocation(GuiUtils.windowCenter(m_parentDialog, 200, 200));
        	prerequisteDialog.setVisible(true);

            }
         }
		
        /////////////////////ACTIONDialog////////////////
        
        private JDialog createprerequisteDialog(JDialog m_parentDialog,PrpEntryTableModel localtablemodel) {
            
            
            // Each call makes a new dialog and reassigns the shared fields dialogPane, buttonBar,
            // okButton, cancelButton, panel1, label1, textField1 and textField3; OKAction reads
            // the text fields at click time, so it sees the ones created last.
            Softwareimagedetails = new JDialog( m_parentDialog, "Software Image Import: Add Entry");
            dialogPane = new JPanel();
		    buttonBar = new JPanel();
		    helpButton = new JButton();
		    okButton = new JButton();
		    cancelButton = new JButton();
		    panel1 = new JPanel();
		    label1 = new JLabel();
		    textField1 = new JTextField();
		    label3 = new JLabel();
		    textField3= new JTextField();
            OKAction okaction = new OKAction(localtablemodel);
            CancelAction  cancelaction = new CancelAction();

              //======== dialogPane ========
                dialogPane.setLayout(new BoxLayout(dialogPane, BoxLayout.Y_AXIS));
              //======== buttonBar ========
                buttonBar.setLayout(new FlowLayout());
              //---- okButton ----
                okButton.setText("OK");
    		okButton.addActionListener(okaction);
                buttonBar.add(okButton);
              //---- cancelButton ----
                cancelButton.setText("Cancel");
                cancelButton.addActionListener(cancelaction);
                buttonBar.add(cancelButton);
                
              //======== panel1 ========
                panel1.setLayout(new GridBagLayout());
                ((GridBagLayout)panel1.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
                ((GridBagLayout)panel1.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
                ((GridBagLayout)panel1.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout)panel1.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
              //---- label1 ----
                label1.setText("Software Version");
                // Labels go in grid column 1 and fields in column 3, on row 0 for the version and
                // row 1 for the image file.
                panel1.add(label1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));
                panel1.add(textField1, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));
              //---- label3 ----
                label3.setText("Software Image File Name");
                panel1.add(label3, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));
                // Gives the image field a preferred width of 10 columns; the version field has no
                // column count set.
                textField3.setColumns(10);
                panel1.add(textField3, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                dialogPane.add(panel1);
                dialogPane.add(buttonBar);
                Softwareimagedetails.add(dialogPane);
                
               
                Softwareimagedetails.pack();
                
                return Softwareimagedetails;
    }
        /////////////////////ActionPerformed////////////////
        
       private class OKAction implements ActionListener  {
    	 PrpEntryTableModel tablemodel;
        	public OKAction(PrpEntryTableModel localtablemodel){
        		tablemodel=localtablemodel;
        		
        	}
     
        /**
         * Checks the input in a fixed order: both fields empty, then image empty, then version
         * empty, each with its own message. After that it compares every table row, so a clash on
         * several rows shows one message per row. For example, with row (1.0, a.bin), the input
         * (1.0, b.bin) gives the version message and (2.0, a.bin) gives the image message.
         */
        public void actionPerformed(ActionEvent event){
            
            try {
            String softwareversion = textField1.getText();
            String softwareImage = textField3.getText();
            String lasttoken = null;
            boolean canaddproceed =true;
            if(softwareversion.equals("")&& softwareImage.equals("")){
            	String message =	"Enter the correct software version and the sofware image file name";
	            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	            canaddproceed = false;
            }
            else if(softwareImage.equals("")) {
            	String message =	"Enter the correct software image file name";
	            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	            canaddproceed = false;
            }else if(softwareversion.equals("")){
            	String message =	"Enter the correct software version";
	            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	            canaddproceed = false;
            }else {
            // With no rows there is nothing to clash with, and the loop below does not run.
            if(tablemodel.getRowCount() == 0){
            	canaddproceed = true;
            }
            for (int row1=0; row1 < tablemodel.getRowCount() ; row1++) {
           	 String Software_Version = (String)tablemodel.getRowAt(row1).get(0);
           	String Software_Image =(String)tablemodel.getRowAt(row1).get(1);
            if(Software_Version.equals(softwareversion)&&Software_Image.equals(softwareImage)){
          		 String message =	"Software Image File Name and Software Version already exits";
		            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
		            canaddproceed = false;
            }else if(Software_Version.equals(softwareversion)){
            	String message =	"Software Version already exixts";
            	JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);  
            	canaddproceed = false;
            }
            else if(Software_Image.equals(softwareImage)){
            	String message =	"Software Image File Name already exits";
            	JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
            	canaddproceed = false;
            }
            }
            }
           
            if((canaddproceed)){
            // The package file name is the image file name with its extension replaced by "zip"
            StringTokenizer st = new StringTokenizer(softwareImage,".");
            while (st.hasMoreTokens()){
 			   lasttoken=st.nextToken();
 			   }
            String packagefilename = softwareImage.replace(lasttoken,"zip");
            // The entry is named after the version with dots turned into underscores, so "1.2.3"
            // becomes "1_2_3", and it holds the version, image and package file names.
            PropertyDB test = new PropertyDB(softwareversion.replace(".","_"));
            test.setString(null,"Software_version",softwareversion);
            test.setString(null,"Image_filename",softwareImage);
            test.setString(null,"Package_filename", packagefilename);
            
            m_remoteFwuMgrServer = (com.hp.nis.fwu.server.fwuServerInt)mgr.getServerInterface("FirmwareUpdateServerComponent");
            PropertyDB comboDB = m_remoteFwuMgrServer.getModelnamesSupportedforPrptool();
            PropertyDB temp = comboDB.getSubkeyDB("Modelnames");
            // The SysOID is looked up again from the current combo selection into a local that
            // shadows the field.
            String selectedModel = (String) comboBox1.getSelectedItem();
            String SysOID = temp.getString(null,selectedModel);
            PropertyDB forsysoid = null;
           	// Only a true result adds the row and hides the dialog; on false an error is shown and
           	// the dialog stays open for correction.
           	boolean result =m_remoteFwuMgrServer.addSoftwareUpdateEntry(SysOID,test);
           	if(result){
                tablemodel.addNewRow(test);
	        	tablemodel.fireTableDataChanged();
	        	Softwareimagedetails.setVisible(false);
            }else {
            	String message =	"Software image file is not present at the correct directory";
            	JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
            }catch(Exception e){
            	 // Any exception, remote or local, is only printed; the table is not changed and
            	 // the dialog stays open.
            	 System.out.println("******EXCEPTION******"+e.getMessage());
            }
        }
       }     
       
	   //////Cancel Action/////////////////
	   private class CancelAction implements ActionListener  {
       	
	        public void actionPerformed(ActionEvent event)
	        {
	        	// Hides the dialog held in Softwareimagedetails, which is the one created last.
	        	Softwareimagedetails.setVisible(false);
	        }
	   }
	   
	   ////////////EditAction////////////
	   
           private class EditAction implements ActionListener {
        	   PrpEntryTableModel tablemodel;
               
        	   public EditAction(PrpEntryTableModel localtablemodel){
        		   tablemodel=localtablemodel;
               	}
               /**
                * Edit is enabled only while exactly one row is selected, and that selection is
                * what set SoftwareVersionforEdit and imagefilenameforEdit.
                */
               public void actionPerformed(ActionEvent event)
                {
            	    int a=0;
            	    int b=1;
                   
                	   flag = true;
                   
                     JDialog m_parentDialog = m_parentConfigNavObj.getCfgIF().getConfigDialog();
                     JDialog prerequisteDialogforEdit;
                     String oldSoftwareversion = SoftwareVersionforEdit;
                     String Softwareimagefile = imagefilenameforEdit;
                     prerequisteDialogforEdit = createprerequisteDialogforEdit(m_parentDialog,oldSoftwareversion,Softwareimagefile,tablemodel);
                     prerequisteDialogforEdit.setLocation(GuiUtils.windowCenter(m_parentDialog, 200, 200));
            	     prerequisteDialogforEdit.setVisible(true); 
            	     // Runs right after the modeless dialog is shown, before the user clicks OK.
            	     m_selectedRowforEdit.removeAllElements();
                }
            }
       
       /////////////////////Edit ActionDialog////////////////
       private JDialog createprerequisteDialogforEdit(JDialog m_parentDialog,String Softwareversion,String Softwareimagefile,PrpEntryTableModel localtablemodel) {
    	    // Builds the same layout as the add dialog, with the two fields pre-filled with the
    	    // selected row's values.
    	    Softwareimagedetails = new JDialog( m_parentDialog ,"Software Image Import: Edit Entry");
            dialogPane = new JPanel();
		    buttonBar = new JPanel();
		    helpButton = new JButton();
		    okButton = new JButton();
		    cancelButton = new JButton();
		    panel1 = new JPanel();
		    label1 = new JLabel();
		    textField1 = new JTextField();
		    label3 = new JLabel();
		    textField3= new JTextField();
		    oldversion = new JTextField();
		    oldimage = new JTextField();
            OKAction1 okaction1 = new OKAction1(localtablemodel);
            CancelAction  cancelaction = new CancelAction();
            // Hidden fields keep the original values for the server-side edit
            oldversion.setText(Softwareversion);
            oldimage.setText(Softwareimagefile);

              //======== dialogPane ========
                dialogPane.setLayout(new BoxLayout(dialogPane, BoxLayout.Y_AXIS));
              //======== buttonBar ========
                buttonBar.setLayout(new FlowLayout());
              //---- okButton ----
                okButton.setText("OK");
    		// OKAction1 reads the new values from textField1 and textField3 and the original
    		// values from oldversion and oldimage.
    		okButton.addActionListener(okaction1);
                buttonBar.add(okButton);
              //---- cancelButton ----
                cancelButton.setText("Cancel");
                cancelButton.addActionListener(cancelaction);
                buttonBar.add(cancelButton);
              //======== panel1 ========
                panel1.setLayout(new GridBagLayout());
                ((GridBagLayout)panel1.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
                ((GridBagLayout)panel1.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
                ((GridBagLayout)panel1.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout)panel1.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
                
              //---- label1 ----
                label1.setText("Software Version");
                panel1.add(label1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));
                textField1.setText(Softwareversion);
                panel1.add(textField1, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));
              //---- label3 ----
                label3.setText("Software Image File Name");
                panel1.add(label3, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));
                textField3.setColumns(10);
                textField3.setText(Softwareimagefile);
                panel1.add(textField3, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 5, 5), 0, 0));

                dialogPane.add(panel1);
                dialogPane.add(buttonBar);
                Softwareimagedetails.add(dialogPane);
                
               
                Softwareimagedetails.pack();
              
                return Softwareimagedetails;
    }
       
       /////////////////////Edit ActionPerformed////////////////
       
       private class OKAction1 implements ActionListener  {
          	 PrpEntryTableModel tablemodel;
             	public OKAction1(PrpEntryTableModel localtablemodel){
             		tablemodel=localtablemodel;
             		
             	}
          
             /**
              * Uses the same empty-field checks as OKAction, but the duplicate check skips the
              * first selected row of g_table, the row being edited. For example, with rows (1.0,
              * a.bin) and (2.0, b.bin) and row 1 selected, changing it to (1.0, c.bin) clashes
              * with row 0.
              */
             public void actionPerformed(ActionEvent event){
            String oldSoftwareversion = oldversion.getText();
            String lasttoken = null;
            boolean caneditproceed =true;
            int row=0;
            String oldSoftwareImagefile;
            oldSoftwareImagefile = oldimage.getText();
            try{
                String softwareversion = textField1.getText();
                String softwareImage = textField3.getText();
                if(softwareversion.equals("")&& softwareImage.equals("")){
                	String message =	"Enter the correct software version and the sofware image file name";
    	            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
    	            caneditproceed = false;
                }
                else if(softwareImage.equals("")) {
                	String message =	"Enter the correct software image file name";
    	            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
    	            caneditproceed = false;
                }else if(softwareversion.equals("")){
                	String message =	"Enter the correct software version";
    	            JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
    	            caneditproceed = false;
                }else{
                	for (int row1=0; row1 < tablemodel.getRowCount() ; row1++) {
                		System.out.println("****rowcount******"+tablemodel.getRowCount());
                		// With exactly one row, that row is the one being edited, so no comparison
                		// is made and any value is accepted.
                		if(row1 == 0 && tablemodel.getRowCount() == 1){
                			caneditproceed = true;
                		}
                		else{
                			int rowSelected[] = g_table.getSelectedRows();
                			int selectedrowindex =rowSelected[0];
                			String Software_Version = (String)tablemodel.getRowAt(row1).get(0);
                			String Software_Image =(String)tablemodel.getRowAt(row1).get(1);
                			if(Software_Version.equals(softwareversion)&&Software_Image.equals(softwareImage)&&(row1!=selectedrowindex)){
                				String message =	"Software Image File Name and Software Version already exits";
		            			JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
		            			caneditproceed = false;
	            		}else if(Software_Version.equals(softwareversion)&&(row1!=selectedrowindex)){
            				String message =	"Software Version already exixts";
            				JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);  
            				caneditproceed = false;
            			}else if(Software_Image.equals(softwareImage)&&(row1!=selectedrowindex)){
            				String message =	"Software Image File Name already exits";
            				JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
            				caneditproceed = false;
            			}
                	}
                }
                	
                }
                if((caneditproceed)){
                // Derives the package file name from the last dot segment in the same way as
                // OKAction.
                StringTokenizer st = new StringTokenizer(softwareImage,".");
                while (st.hasMoreTokens()){
     			   lasttoken=st.nextToken();
     			   }
                String packagefilename = softwareImage.replace(lasttoken,"zip");
                PropertyDB comboDB = m_remoteFwuMgrServer.getModelnamesSupportedforPrptool();
                PropertyDB temp = comboDB.getSubkeyDB("Modelnames");
                String selectedModel = (String) comboBox1.getSelectedItem();
                String SysOID = temp.getString(null,selectedModel);
                PropertyDB test = new PropertyDB(softwareversion.replace(".","_"));
                test.setString(null,"Software_version",softwareversion);
                test.setString(null,"Image_filename",softwareImage);
                test.setString(null,"Package_filename", packagefilename);
                m_remoteFwuMgrServer = (com.hp.nis.fwu.server.fwuServerInt)mgr.getServerInterface("FirmwareUpdateServerComponent");
                // The server gets the new entry plus the old version and image file, which
                // identify the entry to replace.
                boolean okToEdit =m_remoteFwuMgrServer.editSoftwareUpdateEntry(SysOID,test,oldSoftwareversion,oldSoftwareImagefile);
                int rowSelected[] = g_table.getSelectedRows();
                // The row is taken before the result is checked. On success it is removed and the
                // new entry is appended, so the edited entry moves to the end of the model.
                PrpEntryTableModel.MyTableRow mRow = (PrpEntryTableModel.MyTableRow) tablemodel.getRowAt(rowSelected[0]);
               if (okToEdit) {
            	   tablemodel.removeRow(mRow);
                   tablemodel.addNewRow(test);
                   tablemodel.fireTableDataChanged();
                   // If the old version was the model's preferred version and the version text
                   // changed, the preference is removed from m_db. The new row's check box is not restored.
                   if (oldSoftwareversion.equals(prefered_version) && !softwareversion.equals(oldSoftwareversion))
                   {
                 	  String model = (String) comboBox1.getSelectedItem();
                 	 System.out.println("Inside if+++++++"+model);
                 	  m_db.removeName(model);
                   }
                   Softwareimagedetails.setVisible(false);
               }
               else {
            	   String message =	"Software image file is not present at the correct directory";
                   JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
                   
               }
                }
               }catch(Exception e){
             	 System.out.println("******EXCEPTION******"+e.getMessage());
             }
         }
            }
       
        //////TABLE PANEL/////////////////
		
private class SelectionListenerStatus implements ListSelectionListener {

	 PrpEntryTableModel tablemodel;
     /**
      * Holds the last row handled in the loop, -1 before any selection.
      */
     int selectedRow = -1;

     SelectionListenerStatus(PrpEntryTableModel tblModel) {
         tablemodel = tblModel;
     }

     /**
      * With no rows selected it disables both buttons and returns without calling stateChanged.
      * With one row it enables both and records the edit values. With more rows it disables Edit
      * and keeps Delete enabled. In every case where rows are selected it rebuilds both vectors
      * from the current selection.
      */
     public void valueChanged(ListSelectionEvent e) {
         // Once the selection is final, update the buttons and remember the selected entries
         if (!e.getValueIsAdjusting()) {
        	 m_selectedVersions.removeAllElements();
        	 m_selectedImageFiles.removeAllElements();
        	 int nRowCount = g_table.getSelectedRowCount();
             int[] rowSelected = g_table.getSelectedRows();
             if(nRowCount == 0){
            	 button4.setEnabled(false);
            	 button3.setEnabled(false);
            	 return;
             }
             else if(nRowCount == 1){
            	 button3.setEnabled(true);
            	 button4.setEnabled(true);
            	 PrpEntryTableModel.MyTableRow mRow = (PrpEntryTableModel.MyTableRow) tablemodel.getRowAt(rowSelected[0]);
            	 String SoftwareVersion = (String)tablemodel.getRowAt(rowSelected[0]).get(0);
            	 String imagefilename = (String)tablemodel.getRowAt(rowSelected[0]).get(1);
            	 boolean ischkselected = ((Boolean)tablemodel.getRowAt(rowSelected[0]).get(3)).booleanValue();
            	 SoftwareVersionforEdit=SoftwareVersion;
            	 imagefilenameforEdit=imagefilename;
             }
             // m_selectedVersions and m_selectedImageFiles are filled in getSelectedRows() order.
             // deleteButton_actionPerformed relies on the two staying parallel.
             for (int i=0; i<nRowCount; i++) {
            	 if(nRowCount>1){
            		 button3.setEnabled(false);
            	 }
            	 selectedRow = rowSelected[i];
            	
            	 int j=0;
            	 String SoftwareVersion = (String)tablemodel.getRowAt(selectedRow).get(0);
            	 String imagefilename = (String)tablemodel.getRowAt(selectedRow).get(1);
            	 PrpEntryTableModel.MyTableRow mRow = (PrpEntryTableModel.MyTableRow) tablemodel.getRowAt(selectedRow);
                      	
            	 m_selectedVersions.addElement(SoftwareVersion);
            	 m_selectedImageFiles.addElement(imagefilename);
            	 button4.setEnabled(true);
             }
         }
         // Runs for every event, including adjusting ones, unless the no-selection branch has
         // already returned.
         PrpToolPanel.this.stateChanged();
     }
	}
////TABLE PANEL/////////////////

private class DeleteAction implements ActionListener  {
	 PrpEntryTableModel tablemodel;
	 	
     	public DeleteAction(PrpEntryTableModel localtablemodel){
     		tablemodel = localtablemodel;
     	}
        public void actionPerformed(ActionEvent e)
        {
        	// Passes this build's table model, so rows are removed from the model the user
        	// currently sees.
        	deleteButton_actionPerformed(e,tablemodel);
        	
        }
        
}

	private class ComboAction implements ActionListener {
	JPanel p;
	JPanel self;
	JPanel current;
	
	public ComboAction(JPanel itself,JPanel m_p){
		self = itself;
		p=m_p;
	}
	// Rebuilds the panel for the newly selected model and swaps it in
	public void actionPerformed( ActionEvent e ){
	try{
	    	m_remoteFwuMgrServer = (com.hp.nis.fwu.server.fwuServerInt)mgr.getServerInterface("FirmwareUpdateServerComponent");
            customDB = m_remoteFwuMgrServer.getCustomPRPDb();
            m_remoteFwuMgrServer = (com.hp.nis.fwu.server.fwuServerInt)mgr.getServerInterface("FirmwareUpdateServerComponent");
            PropertyDB comboDB = m_remoteFwuMgrServer.getModelnamesSupportedforPrptool();
            PropertyDB temp = comboDB.getSubkeyDB("Modelnames");
            SelectedModel = (String) comboBox1.getSelectedItem();
            int index = comboBox1.getSelectedIndex();
            SysOID = temp.getString(null,SelectedModel);
		PrpEntryTableModel comboTable = new PrpEntryTableModel(customDB,SysOID);
		current = createPrpToolPanel(comboTable,p,index);
		self.setVisible( false );
		p.add(current);
		p.updateUI();
		p.revalidate();
		p.show();
	}catch(Exception ex){
		System.out.println("EXCEPTION IN CREATING DB"+ex.getMessage());

	}

	}

	}

	/**
	 * For each selected position i, it pairs m_selectedVersions[i] and m_selectedImageFiles[i]
	 * with getSelectedRows()[i] and asks the server to delete that entry under the current model's
	 * SysOID. Only when the server returns true is the row removed from the model. If the deleted
	 * version is the preferred one, the model's name is also removed from m_db. For example, with
	 * rows 1 and 3 selected, row 3's entry goes first and then row 1's.
	 */
	public void deleteButton_actionPerformed(ActionEvent e,PrpEntryTableModel tablemodel) {
		int x=0;
		int y=1;
		boolean okToDelete = false;
		int nRowCount = g_table.getSelectedRowCount();
		System.out.println("--------------nRowCount----------------"+nRowCount);
		String Softwareversion = null;
		// Delete from the last selected row backwards so earlier indices stay valid
		for (int i=nRowCount - 1; i >= 0; i--) {
        	 // The vectors were filled in getSelectedRows() order, so index i here refers to the
        	 // same row as rowSelected[i] below.
        	 Softwareversion = (String) m_selectedVersions.elementAt(i);
        	 String Softwareimagefile = (String) m_selectedImageFiles.elementAt(i);
        
        	System.out.println("++++++++++++++++++Softwareversion,Softwareimagefile----------------"+Softwareversion+Softwareimagefile+prefered_version);
        m_remoteFwuMgrServer = (com.hp.nis.fwu.server.fwuServerInt)mgr.getServerInterface("FirmwareUpdateServerComponent");
        try {
        PropertyDB comboDB = m_remoteFwuMgrServer.getModelnamesSupportedforPrptool();
        PropertyDB temp = comboDB.getSubkeyDB("Modelnames");
        String selectedModel = (String) comboBox1.getSelectedItem();
        String SysOID = temp.getString(null,selectedModel);
	 // A RemoteException is caught and ignored, and okToDelete then keeps the value it already
	 // had.
	 okToDelete = m_remoteFwuMgrServer.deleteSoftwareUpdateEntry(SysOID,Softwareversion,Softwareimagefile);
        }catch(RemoteException ex){
        }
        if (okToDelete) {
            
        	int[] rowSelected = g_table.getSelectedRows();
        	int selectedrow =  rowSelected[i];
        	System.out.println("*************nRowCount**********"+nRowCount);
            PrpEntryTableModel.MyTableRow mRow = (PrpEntryTableModel.MyTableRow) tablemodel.getRowAt(selectedrow);
            tablemodel.removeRow(mRow);
            if (Softwareversion.equals(prefered_version))
            {
          	  String model = (String) comboBox1.getSelectedItem();
          	 System.out.println("Inside if+++++++"+model);
          	  m_db.removeName(model);
            }
            }else {System.out.println("---------Some error in code---------");}
        }
	
	// m_selectedImageFiles is not cleared here. The next selection event clears both vectors before
	// refilling them.
	m_selectedVersions.removeAllElements();
 	m_selectedRowforEdit.removeAllElements();
}

	
	/**
	 * Copies the pending preferences into m_db for each model name the server lists. A version is
	 * written under the model name, "none" removes the name if present, and models with no pending
	 * entry are left as they are. For example, {A=2.0, B=none} sets A to 2.0 and removes B. Any
	 * exception is printed and ends the loop, so later models are skipped.
	 */
	public void writeToglobalProps(){
		try{
		m_remoteFwuMgrServer = (com.hp.nis.fwu.server.fwuServerInt)mgr.getServerInterface("FirmwareUpdateServerComponent");
		PropertyDB comboDB = m_remoteFwuMgrServer.getModelnamesSupportedforPrptool();
		// Only models the server still lists are written; pending entries for other names stay in
		// the map unused.
		Vector modelnames = comboDB.getNames("Modelnames");
        Iterator i = modelnames.iterator();
        while(i.hasNext()){
        	String model_name =(String) i.next();
        	System.out.println("Model name"+model_name);
            String prefer_version = (String)writetoglobalprops.get(model_name);
            System.out.println("Preffered Version"+prefer_version);
            if(prefer_version!=null){
            if(!(prefer_version.equals("none"))){
            	m_db.setString(null,model_name,prefer_version);
            	
            }
            else{
            	// "none" means the preferred version was unchecked
            	if(m_db.existsName(model_name)){
            		
                	m_db.removeName(model_name);
            	}
            }
            }
        
        }
		}
        catch(Exception e){
        	System.out.println("Exception in writingtoglobalprops"+e.getMessage());
        }
	}

	
}
