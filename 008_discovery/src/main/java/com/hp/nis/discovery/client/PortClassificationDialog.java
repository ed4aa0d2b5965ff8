/*
 * Shows a modeless Swing dialog for viewing and changing the port classification of one
 * interconnect device's ports in a table, and sends the changes on Apply. The constructor loads
 * the localized classification labels and a shared local property subtree, then builds the table,
 * its column-2 cell editor, a right-click popup and the Apply/Close/Help buttons. A popup choice
 * queues an UpdateThread on the event thread, which writes the chosen label into the selected rows
 * of column 2 of the table model and then queues a row refresh for each row. Apply asks the model
 * whether anything was overridden and, after a yes answer, passes the modified ports to
 * DiscoClientComponent. Close, Apply and the window's close box all dispose the dialog; Close and
 * the close box first store its location and size.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.discovery.common.Log;
import com.hp.nis.discovery.common.PortClassTransferObject;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;

public class PortClassificationDialog extends javax.swing.JDialog {
 public static String HELP_CONTENT_ID_NODE = "disco_portclass";
 private JFrame m_frame = null;
 private final static Resource res = new Resource("com.hp.nis.discovery.client.resource.discoclient");
 static ResourceBundle s_properties =
  ResourceBundle.getBundle(
   "com.hp.nis.discovery.client.resource.discoclient");
    
    
    private JPanel outputPnl;
  private InterconnectDevice m_device = null;
    private com.hp.phluid.BaseUI		m_baseui;
    private javax.swing.JPanel mainpnl;
    private javax.swing.JProgressBar progressBar1;
  private javax.swing.JScrollPane scrollPane1;
 private JButton m_closeBtn = null;
 private JButton m_helpBtn = null;
 private JButton m_okBtn = null;
 private PortClassificationTableModel m_portClassTableModel = null;
 private PortTypeTable m_table = null;
 private JPopupMenu m_popupMenu;
 private JMenuItem[] m_menuItems;
 /**
  * Localized labels read once in the constructor; they serve as both menu text and action
  * commands, and are the only values the popup writes into the table.
  */
 private String m_UseDiscoStr, m_EdgeStr, m_InfraStr, m_UnknownStr;
 /**
  * Shared local property subtree, handed to PortTypeTable and used to store the dialog's location
  * and size when it closes; every write checks it for null first.
  */
 private PropertyDB s_proptertyDb = null;
 private CloseActionListener m_closeActionListener = null;
 private HelpActionListener m_helpActionListener = null;
 private OkActionListener m_okActionListener = null;
 private static final String s_localClientPropsName =
  "Local.PortClassification";
 
 
 
    /**
     * Passing false to super makes the dialog modeless, so the parent frame stays usable while it
     * is open. The labels and property subtree must be set before initialize runs, because
     * initComponents builds the menu from the labels and gives the subtree to the table.
     */
    public PortClassificationDialog(BaseUI base, JFrame frame, InterconnectDevice no) {
        super(frame, false);
          System.out.println();   
    String strSubTitle = "";
    // A null device or a null IP address leaves the title suffix empty rather than printing
    // "null".
    if ((no != null) && (no.getIpAddress() != null)) {
      strSubTitle = (no.getIpAddress());
    }
    this.setTitle("Port Classification - " + strSubTitle);
        m_baseui = base;
        m_frame = frame;
    m_device = no;
    m_UseDiscoStr = s_properties.getString("portClass_listValue_useDisco");
    m_EdgeStr = s_properties.getString("portClass_listValue_edge");
    m_InfraStr = s_properties.getString("portClass_listValue_infra");
    m_UnknownStr = s_properties.getString("portClass_listValue_unknown");
    
    s_proptertyDb =
PropertiesClient.getLocalPropertiesServer().getSharedLocalSubTree(
       s_localClientPropsName);
    initialize(null, null);
  
    }
   private void initialize(String id, String description) {
  panel5  = new JPanel();
  int width = 500;
  int height = 400;

        /*
         * create window listeners
         */
        
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // Together with DO_NOTHING_ON_CLOSE this sends the window's close box through WindowCloser, so
    // the geometry is saved before dispose.
    addWindowListener(new WindowCloser());
    setResizable(true);
    
   // Integer.valueOf throws NumberFormatException if either resource value is not a whole number,
   // and dialog construction then fails.
   int dialogW = Integer.valueOf(res.getString("portClass.dialog.width")).intValue();
   int dialogH = Integer.valueOf(res.getString("portClass.dialog.height")).intValue();
   Log.println("::PCDIALOG::: DialogW = "  + dialogW + ", DialogH =" + dialogH);
  
   setMinimumSize(new Dimension(dialogW, dialogH));
  
  initComponents();
    }
    


   private void initComponents() {

        Container contentPanel = getContentPane();
        contentPanel.setLayout(new BorderLayout());
        mainpnl = new javax.swing.JPanel(new BorderLayout());
             
  mainpnl.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        progressBar1 = new javax.swing.JProgressBar();
        scrollPane1 = new javax.swing.JScrollPane();

   
         outputPnl = new JPanel(new BorderLayout());
        outputPnl.add( progressBar1 , BorderLayout.NORTH );
        progressBar1.setVisible(false);  
       
       // The model is built from the device and the table wraps it; the popup, the editor setup
       // and every later update need both fields to be set at this point.
       m_portClassTableModel = new PortClassificationTableModel(m_device);
       m_table = new PortTypeTable(m_portClassTableModel, s_proptertyDb);
       scrollPane1.setViewportView(m_table);
        
        outputPnl.add(scrollPane1, BorderLayout.CENTER);
    
    // The menu is created before the mouse handler is added, so m_popupMenu is never null when a
    // right-click reaches it.
    addRightClickMenu();
    addRightClickHandler();    
  
        // Close button panel
        JPanel closeBtnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
     m_okBtn = new JButton("Apply");
     m_okActionListener = new OkActionListener();
     m_okBtn.addActionListener(m_okActionListener);      
     closeBtnPanel.add(m_okBtn);
     m_closeBtn = new JButton("Close");
     m_closeActionListener = new CloseActionListener();
        m_closeBtn.addActionListener(m_closeActionListener);
        closeBtnPanel.add(m_closeBtn);
        closeBtnPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      
        mainpnl.add(closeBtnPanel, BorderLayout.SOUTH);
       
    m_helpBtn = new JButton("Help");
    m_helpActionListener = new HelpActionListener();
     m_helpBtn.addActionListener(m_helpActionListener);
           
    closeBtnPanel.add(m_helpBtn);
    
      mainpnl.add(outputPnl, BorderLayout.CENTER);  
        // Adding the mainpanel to contentPanel center.
        contentPanel.add(mainpnl, BorderLayout.CENTER);
   
        // Runs after the table exists and before pack, so pack can size the window around the
        // filled table.
        buildTableModelData();
        
        pack();
    }
    
 
 /**
  * Installs the model's editor on column 2, the column the popup writes to, and also as the
  * table's editor, then asks the model to fill its rows.
  */
 void buildTableModelData() {
   
   DefaultCellEditor customCellEditor = m_portClassTableModel.getTableControls();
   m_table.getColumnModel().getColumn(2).setCellEditor(customCellEditor);
   m_table.setCellEditor(customCellEditor);
        
        Log.println("::PCDIALOG::: Calling TableModel's builddata..");
       m_portClassTableModel.buildData();
    
 }    
  
 /**
  * Adds menu items for three labels only (use-discovery, edge, infrastructure), so the popup can
  * send only those three commands.
  */
 void addRightClickMenu() {
     m_popupMenu = new JPopupMenu();
     m_menuItems = new JMenuItem[3];
     m_menuItems[0] = createMenuItem(m_UseDiscoStr);
     m_menuItems[1] = createMenuItem(m_EdgeStr);
     m_menuItems[2] = createMenuItem(m_InfraStr);
     
 }
 
 JMenuItem createMenuItem(String itemName) {
     JMenuItem menuItem = new JMenuItem();
     menuItem.setText(itemName);
     // Setting the action command to the display text lets UpdateThread find the chosen
     // classification by comparing the command with the labels.
     menuItem.setActionCommand(itemName);
     menuItem.addActionListener(
         new ActionListener() {
                   public void actionPerformed(ActionEvent event) {
                       windowAction(event);
                     }
             }
         );
     m_popupMenu.add(menuItem);
     return menuItem;
 }
 
 void addRightClickHandler() {
   m_table.addMouseListener(new MouseInputAdapter() {
        public void mouseClicked (MouseEvent e) {
          Log.println("::PCDIALOG::: Mouse click button = " + e.getButton() );
          // BUTTON3 is the right mouse button; the popup appears at the click point only if a cell
          // in column 1 is selected on some row.
          if (e.getButton() == MouseEvent.BUTTON3 && isDiscoPortClassColumn()){
              Log.println("\t ::PCDIALOG::: showing popup Menu..");
               m_popupMenu.show (m_table, e.getX (), e.getY ());
          }
        }
     });    
 }
 
 
 /**
  * Checks every row and returns on the first one whose column-1 cell is selected; with an empty
  * table or no such selection it returns false.
  */
 boolean isDiscoPortClassColumn() {
     int rowIndexEnd;  
     rowIndexEnd = m_table.getRowCount() - 1;
     for (int rowIndex = 0; rowIndex <= rowIndexEnd; rowIndex ++) {
         //Disco PortClass is of column index = 1 
         if(m_table.isCellSelected(rowIndex, 1)) {
             Log.println("Row " + rowIndex + "'s Disco PortClass column selected..");
             return true;
         }
     }
     return false;
 }
 
  /**
   * A null event is ignored; otherwise the command string goes to UpdateThread unchanged.
   */
  private void windowAction(ActionEvent event) {
     if (event != null) {
     String cmd = event.getActionCommand(); 
     Log.println("\t PCDIALOG :: received event:" + event.toString());
            
     // The update is queued on the event thread so the popup's action handler returns at once;
     // the selection reads, model writes and row refreshes all happen on the event thread.
     UpdateThread update = new UpdateThread(cmd);
     SwingUtilities.invokeLater(update);
     }
 }
 
 /**
  * Despite the name it is a Runnable passed to invokeLater, so it runs on the event thread, not on
  * a thread of its own.
  */
 private class UpdateThread
  implements Runnable
 {
     private String command;
     public UpdateThread(String cmd) {
         this.command = cmd;
     }     
     public void run()
     {       
     
     int rowIndexStart, rowIndexEnd, colIndexStart, colIndexEnd;  
     rowIndexStart = m_table.getSelectionModel().getMinSelectionIndex();
     rowIndexEnd = m_table.getSelectionModel().getMaxSelectionIndex();
     colIndexStart = m_table.getColumnModel().getSelectionModel().getMinSelectionIndex();
     colIndexEnd = m_table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
     colIndexEnd = m_table.getColumnCount()-1;
     Log.println("\t PCDIALOG :: # of cols = " + colIndexEnd);
     // Column 2 is the only column written; the column selection bounds read above do not limit
     // which cells change.
     int c = 2;
     ListSelectionModel lsm = m_table.getSelectionModel();
     if (lsm == null) {
          Log.println("\t PCDIALOG:: no ListSelectionModel!");
          return;
     } else {
     Log.println("List selectionModel ==" + lsm);
          
          rowIndexStart = lsm.getMinSelectionIndex();
          rowIndexEnd = lsm.getMaxSelectionIndex();
          Log.println("rowIndexStart: " + rowIndexStart + "rowIndexEnd: " + rowIndexEnd + ", for column: " + c);
          // -1 means nothing is selected, and the update ends without touching the model.
          if (rowIndexStart == -1 || rowIndexEnd == -1) {
              return;
          }
          // Walks the whole span from the lowest to the highest selected row; with a broken
          // selection the rows in between are skipped by the isCellSelected test. For example,
          // with rows 3 and 5 selected in column 2 and row 4 not, rows 3 and 5 get the label and
          // refreshes are queued for 3, 4 and 5.
          for (int r = rowIndexStart; r <= rowIndexEnd; r++) {
              if (m_table.isCellSelected(r,c)){
               Log.println("\t PCDIALOG::  selected point = {" + r + "," + c + "}");
               // A command that matches none of the labels leaves the cell unchanged, though the
               // row still gets a refresh.
               if(command != null){
               if (command.equals(m_UseDiscoStr)) {
                 Log.println("\t PCDIALOG::: selected string === " + m_UseDiscoStr);
                   m_portClassTableModel.setValueAt(m_UseDiscoStr, r, c);
                         
               } else if(command.equals(m_EdgeStr)) {
                     Log.println("\t PCDIALOG::: selected string === " + m_EdgeStr);
                     m_portClassTableModel.setValueAt(m_EdgeStr, r, c);
                                         
               } else if(command.equals(m_InfraStr)) {
                     Log.println("\t PCDIALOG::: selected string === " + m_InfraStr);
                     m_portClassTableModel.setValueAt(m_InfraStr, r, c);
                       
                              
               }else if(command.equals(m_UnknownStr)) {
                     Log.println("\t PCDIALOG::: selected string === " + m_UnknownStr);
                     m_portClassTableModel.setValueAt(m_UnknownStr, r, c);
                   }
               } //command not null
               
               
           }//  m_table.isCell..
            // Each refresh is queued behind the current event, so all model writes in this loop
            // finish before any row is repainted.
            SwingUtilities.invokeLater(new UpdateTableModel(r,r));
              
          } //for r .. loop
     
     }// else  for lsm != null..
      
 }
 }//Runnable
 
 
   /**
    * Fires a row-update event for rows row1 through row2 inclusive on the model, so the table
    * redraws cells whose values were set directly through the model.
    */
   private class   UpdateTableModel  implements Runnable
 {
     
    int row1;
    int row2;
    
     public UpdateTableModel(int row1, int row2) {
         this.row1 = row1;
         this.row2 = row2;
     }
     
     public void run()
     {
          m_portClassTableModel.fireTableRowsUpdated(row1,row2);
           Log.println("\t PCDIALOG:::invoked fireTableRowsUpdated(" + row1 + "," + row2 + ")");
     }
     
     
 }
 
 
    private void close() {
        dispose();
    }

    /**
     * Stores x, y, width and height in the property subtree, then disposes; CloseActionListener
     * does the same steps.
     */
    private class WindowCloser extends WindowAdapter {

        public void windowClosing(WindowEvent event) {
          if (s_proptertyDb != null) {
      s_proptertyDb.setInteger(null, "xloc", getLocation().x);
      s_proptertyDb.setInteger(null, "yloc", getLocation().y);
      s_proptertyDb.setInteger(null, "width", getSize().width);
      s_proptertyDb.setInteger(null, "height", getSize().height);
     }
            close();
        }
    }

    private class CloseActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            
            if (s_proptertyDb != null) {
      s_proptertyDb.setInteger(null, "xloc", getLocation().x);
      s_proptertyDb.setInteger(null, "yloc", getLocation().y);
      s_proptertyDb.setInteger(null, "width", getSize().width);
      s_proptertyDb.setInteger(null, "height", getSize().height);
     }
    
            close();
        }
    }
    
   /**
    * Opens the help topic HELP_CONTENT_ID_NODE with the parent frame as owner.
    */
   private class HelpActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
             DiscoClientComponent.showHelpContext(m_frame, HELP_CONTENT_ID_NODE);
        }
    }


 class OkActionListener implements ActionListener {
  
  public void actionPerformed(ActionEvent ev) {
    // Only when the model reports an overridden classification is the user asked to confirm;
    // otherwise nothing is sent.
    if (m_portClassTableModel.isPortClassOverridden()) {
        int userInput = JOptionPane.showConfirmDialog(m_frame,
          s_properties.getString("portClass_modifiedWarnMessage"), s_properties.getString("portClass_modifiedDialogTitle"),
          JOptionPane.YES_NO_OPTION);  
          Log.println("User confirmation ==" + userInput);
          // 0 is JOptionPane.YES_OPTION; No or closing the prompt (-1) sends nothing.
          if(userInput == 0) { //"yes"
              ArrayList<PortClassTransferObject> modifiedPorts = m_portClassTableModel.getModifiedPorts();
              Log.println( "Ports whose classification has been modified: " +  modifiedPorts);
              DiscoClientComponent.updatePortClassification(modifiedPorts);
          } else {
            Log.println("User selected not to udpate port classification!!");
          }
    } else {
      Log.println("PCDIALOG::OkActionListener::Port Classification not overridden..");
      
    }
       // The dialog closes after every Apply, whether or not anything was sent, and without saving
       // its location and size.
       close();
  }
};

       private javax.swing.JPanel panel5;

}
