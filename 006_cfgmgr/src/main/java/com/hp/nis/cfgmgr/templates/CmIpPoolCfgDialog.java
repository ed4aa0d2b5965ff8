/*
 * A modal Swing dialog that edits one IP address pool: its name, its description, its subnet mask
 * and its address ranges, which are shown in a sortable table. Each constructor records its parent
 * and calls init to build the JGoodies form and fill the fields from the pool. It then calls
 * postInit to wire the listeners, and showCentered to display the dialog. The New and Edit buttons
 * check the mask, write it into the pool, and then open CmSetIpAddrDialog on the table model that
 * this dialog shares. OK checks the name format, the name's uniqueness and the mask before writing
 * the values back into the pool. Cancel, Escape and the window close box all pass through
 * checkExit, which asks for confirmation when anything has changed.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.nis.devmgr.common.IpError;
import com.hp.nis.gui.FixedWidthTextField;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.model.IpAddressPool;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CmIpPoolCfgDialog extends JDialog{

	/**
	 * Sizes passed to the FixedWidthTextField fields below. The name field gets 32 for both of its
	 * size arguments, and the mask field gets 16 and 15.
	 */
	public static final int CmPOOL_NAME_SIZE = 32;
    public static final int CmPOOL_DESCR_SIZE = 80;
    public static final int CmPOOL_ADDR_SIZE = 16;
    
    /**
     * Constructor for a frame parent. Because m_parentDialog stays null, the Edit and New handlers
     * open their range dialog on the frame. showCentered makes this modal dialog visible, so the
     * constructor returns only after the dialog is closed.
     */
    public CmIpPoolCfgDialog(JFrame parent, Resource res, Vector vPoolList,
		      IpAddressPool ip_pool, boolean ok2Modify)
    {
    	super(parent, res.getString("CmIpPoolCfg_title"), true);
	    m_parentDialog = null;
	    m_parentFrame = parent;
	    init(parent, res, vPoolList, ip_pool, ok2Modify);
	    postInit();
	    showCentered(parent);
    }
    	
    private boolean m_bDataChanged = false;
    /**
     * When false, the fields and the OK, New, Edit and Remove buttons are disabled, and checkExit
     * lets the dialog close without asking.
     */
    private boolean m_bOkModify = false;
    private JFrame m_parentFrame = null;
    private Dialog m_parentDialog = null;
    private Window m_wparent = null;
    /**
     * The other pools, scanned while locked on this vector so that a changed pool name is not
     * already in use.
     */
    private Vector m_vPoolList = null;
    private SortableTable m_table = null;
    private Resource m_res = null;
    /**
     * The pool being edited. It is changed in place by the New and Edit handlers, by
     * validSubnetMask and by doOkAction.
     */
    private IpAddressPool m_inPool = null;
    private CmIpAddrPoolTableModel m_tblModel = null;
    /**
     * One or more word characters. doOkAction also requires the first match to cover the whole
     * name: "pool_1" passes, but "pool-1" matches only "pool" (4 of 6 characters) and is rejected.
     */
    private static final String validateName = "[\\w]+";
    private static final Pattern m_nameLine = Pattern.compile(validateName);
    protected static final String ESCAPE_ACTION_MAP_STRING = "ESCAPE_ACTION";
	
	/**
	 * Centers the dialog on the given window and shows it. For example, a parent at x=100 with
	 * width 800 and a dialog 400 wide gives x = 100 + (800-400)/2 = 300. A dialog larger than its
	 * parent gets a negative offset and extends past the parent's left or top edge.
	 */
	private void showCentered(Window appWin)
	{
	   // Locate parent window.
	   Point parLoc = appWin.getLocation();
	   Dimension parDim = appWin.getSize();
	   Dimension myDim = getSize();
	
	    // Centers this dialog over the parent window.
	   int x = parLoc.x + (parDim.width - myDim.width)/2;
	   // getSize only has a real value here because init ends with pack().
	   int y = parLoc.y + (parDim.height - myDim.height)/2;
	   setLocation(x, y);
	   setVisible(true);
	}
		  
    /**
     * Constructor for a dialog parent. m_parentFrame is set to null, which sends the Edit and New
     * handlers down their Dialog branch.
     */
    public CmIpPoolCfgDialog(Dialog parent, Resource res, Vector vPoolList,
		      IpAddressPool ip_pool, boolean ok2Modify)
    {
	    super(parent, res.getString( "CmIpPoolCfg_title" ), true );
	    m_parentDialog = parent;
	    m_parentFrame = null;
	    init(parent, res, vPoolList, ip_pool, ok2Modify);
	    postInit();
	    showCentered(parent);
    }

    // Internal initializer when one of these dialogs is created.
    private void init(Window parent, Resource res, Vector vPoolList,
		      IpAddressPool ip_pool, boolean ok2Modify)
    {
	    m_res = res;
	    m_wparent = parent;
	    m_bOkModify = ok2Modify;
	    m_vPoolList = vPoolList;
	    // Snapshot of the original values. checkExit compares the trimmed field text against them,
	    // and doOkAction skips the uniqueness scan when the name still equals m_poolName.
	    m_poolName = ip_pool.getName();
	    m_origDescr = ip_pool.getDescription();
	    m_origMask = ip_pool.getSubnetMask();
		// m_lparent is this dialog itself, so the dispose call through it in doOkAction closes
		// this window.
		m_lparent = this;
	    m_inPool = ip_pool;
		// The close box does nothing by itself; the window listener in postInit routes it to
		// doCancelAction, which may keep the dialog open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		

		// setup data for JGoodies forms extension
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		// Labelled separators: the first sits above the pool fields and the second above the range
		// table.
		goodiesFormsSeparator1 = compFactory.createSeparator(m_res.getString("goodiesFormsSeparator1.text"));
		goodiesFormsSeparator2 = compFactory.createSeparator(m_res.getString("goodiesFormsSeparator2.text"));

		dialogPane = new JPanel();
		contentPane = new JPanel();
		m_nameLabel = new JLabel();
		m_descLabel = new JLabel();
		m_maskLabel = new JLabel();
		m_noteLabel = new JLabel();
		scrollPane1 = new JScrollPane();
		m_newBtn = new JButton();
		m_editBtn = new JButton();
		m_removeBtn = new JButton();
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		helpButton = new JButton();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setModal(true);
		setResizable(false);
		setTitle(m_res.getString("CmIpPoolCfg_title"));
		Container contentPane2 = getContentPane();
		contentPane2.setLayout(new BorderLayout());

		//======== dialogPane ========
		
		dialogPane.setBorder(Borders.DIALOG_BORDER);
		dialogPane.setLayout(new BorderLayout());

		//======== contentPane ========
		
		contentPane.setLayout(new FormLayout(
			new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec("max(default;90dlu)"),
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.BUTTON_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.BUTTON_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC
			},
			new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec("max(min;65dlu)")
			}
		));
		// In the column and row specs above, odd columns and rows hold components and even ones
		// are gaps. Column 1 holds labels, column 3 the fields and column 7 the range buttons. Row
		// 19 is at least 65dlu tall so that the table has room. This separator spans columns 1 to
		// 7.
		contentPane.add(goodiesFormsSeparator1, cc.xywh(1, 1, 7, 1));

		//---- m_nameLabel ----
		m_nameLabel.setText(m_res.getString("m_poolName"));
		contentPane.add(m_nameLabel, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		// The text fields are created by field initializers, which run before any constructor
		// calls init, so they already exist here.
		contentPane.add(m_nameField, cc.xy(3, 3));

		//---- m_descLabel ----
		m_descLabel.setText(m_res.getString("m_descLabel.text"));
		contentPane.add(m_descLabel, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		// The description spans columns 3 to 7 because it is much wider than the name and mask
		// fields.
		contentPane.add(m_descField, cc.xywh(3, 5, 5, 1));

		//---- m_maskLabel ----
		m_maskLabel.setText(m_res.getString("m_maskLabel.text"));
		contentPane.add(m_maskLabel, cc.xywh(1, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		contentPane.add(m_maskField, cc.xy(3, 7));
		// Fields are filled from the pool after layout. These same values were snapshotted above
		// for change detection.
		m_nameField.setText(ip_pool.getName());
		m_descField.setText(ip_pool.getDescription());
		m_maskField.setText(ip_pool.getSubnetMask());
		
		
		//---- m_noteLabel ----
		m_noteLabel.setText(m_res.getString("m_noteLabel.text"));
		contentPane.add(m_noteLabel, cc.xywh(3, 9, 5, 1));
		contentPane.add(goodiesFormsSeparator2, cc.xywh(1, 11, 7, 1));

		//======== scrollPane1 ========
		
		scrollPane1.setBorder(new EmptyBorder(0, 0, 0, 0));

		//---- table1 ----
		// create a table with the data
		
		m_tblModel = new CmIpAddrPoolTableModel(ip_pool, m_bOkModify);
		
		// The model is built from the pool and the modify flag, and setTable gives it a reference
		// back to the table that displays it.
		m_table = new SortableTable(m_tblModel);
		m_tblModel.setTable(m_table);
		scrollPane1.setViewportView(m_table);
		// The table spans columns 1 to 5 and rows 13 to 19, so the New, Edit and Remove buttons in
		// column 7, rows 13, 15 and 17, sit beside it.
		contentPane.add(scrollPane1, cc.xywh(1, 13, 5, 7));

		//---- m_newBtn ----
		m_newBtn.setText(m_res.getString("m_newBtn.text"));
		
		contentPane.add(m_newBtn, cc.xy(7, 13));

		//---- m_editBtn ----
		m_editBtn.setText(m_res.getString("m_editBtn.text"));
		
		contentPane.add(m_editBtn, cc.xy(7, 15));

		//---- m_removeBtn ----
		m_removeBtn.setText(m_res.getString("m_removeLabel.text"));
		
		contentPane.add(m_removeBtn, cc.xy(7, 17));
		dialogPane.add(contentPane, BorderLayout.WEST);

		//======== buttonBar ========
		
		buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
		// The leading glue column pushes the OK, Cancel and Help buttons to the right edge of the
		// bar.
		buttonBar.setLayout(new FormLayout(
			new ColumnSpec[] {
				FormFactory.GLUE_COLSPEC,
				FormFactory.BUTTON_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.BUTTON_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.BUTTON_COLSPEC
			},
			RowSpec.decodeSpecs("pref")));

		//---- okButton ----
		okButton.setText(m_res.getString("okBtn"));
		buttonBar.add(okButton, cc.xy(2, 1));

		//---- cancelButton ----
		cancelButton.setText(m_res.getString("cancelBtn"));
		buttonBar.add(cancelButton, cc.xy(4, 1));

		//---- helpButton ----
		helpButton.setText(m_res.getString("helpBtn"));
		
		buttonBar.add(helpButton, cc.xy(6, 1));
		dialogPane.add(buttonBar, BorderLayout.SOUTH);

		contentPane2.add(dialogPane, BorderLayout.CENTER);
		// dialogPane becomes the dialog's content pane, so the form and the button bar are what
		// the dialog shows.
		setContentPane(dialogPane);
		// Sizes the dialog to its preferred size; showCentered depends on this size.
		pack();
    }

    // GUI variables

    private FixedWidthTextField m_nameField =
      new FixedWidthTextField(CmPOOL_NAME_SIZE, CmPOOL_NAME_SIZE);
    private FixedWidthTextField m_descField =
      new FixedWidthTextField(CmPOOL_DESCR_SIZE, 60);
    private FixedWidthTextField m_maskField =
      new FixedWidthTextField(CmPOOL_ADDR_SIZE, CmPOOL_ADDR_SIZE - 1);

    // End of variables declaration
	private JComponent goodiesFormsSeparator1;
	private JComponent goodiesFormsSeparator2;
	private JPanel dialogPane;
	private JPanel contentPane;
	private JLabel m_nameLabel;
	private JLabel m_descLabel;
	private JLabel m_maskLabel;
	private JLabel m_noteLabel;
	private JScrollPane scrollPane1;
	private JButton m_newBtn;
	private JButton m_editBtn;
	private JButton m_removeBtn;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
  
	private String m_poolName;
	private String m_origDescr;
	private String m_origMask;
    private boolean m_newPool = false;
	private JDialog m_lparent;
  
    // Called after all of the creation is done, to hook up events.
    private void postInit()
    {
	    // setup events	
	    m_nameField.setEnabled(m_bOkModify);
	    m_descField.setEnabled(m_bOkModify);
	    m_maskField.setEnabled(m_bOkModify);

	    // when they close the window, treat it as a "cancel" action
	
	    addWindowListener(new java.awt.event.WindowAdapter()
	    {
	    	// With DO_NOTHING_ON_CLOSE set, this is the only path by which the close box shuts the
	    	// dialog, and checkExit can veto it.
	    	public void windowClosing(java.awt.event.WindowEvent e) {
	    		doCancelAction();
	    	}
	    } );

	    // Escape key handler to work when a text field enterred or focused.
	    CancelActionHandler ca = new CancelActionHandler();
	    // The same handler instance serves both the Cancel button and the Escape key binding
	    // below.
	    cancelButton.addActionListener( ca );
	    // Gets the input/action map for the low panel.
	    dialogPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
	    .put(	KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		ESCAPE_ACTION_MAP_STRING);	// This is just a key into the ActionMap
	    // Escape is bound under all three focus conditions of dialogPane, so it fires whether
	    // focus is on a child such as a text field, on the pane itself, or anywhere in the window.
	    dialogPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
	    .put(	KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		ESCAPE_ACTION_MAP_STRING);	// This is just a key into the ActionMap
	    dialogPane.getInputMap(JComponent.WHEN_FOCUSED)
	    .put(	KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		ESCAPE_ACTION_MAP_STRING);
	    dialogPane.getActionMap().put(ESCAPE_ACTION_MAP_STRING,	ca);

	    // set up the OK button callback

	    okButton.setEnabled(m_bOkModify);
	    // OK is enabled only in modify mode.
	    okButton.addActionListener(new ActionListener()
	    {
          public void actionPerformed(ActionEvent be) { doOkAction(); }
      	});

	    // set up the help button callback
	    helpButton.addActionListener(new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent be)
	    	{
	            // Opens help context "CfgIpAddrPool" relative to the parent window.
	            HelpFileLoaderComponent.showContext( "CfgIpAddrPool", m_wparent );
	    	}
	    });


	    // Edit stays disabled until a single row is selected.
	    m_editBtn.setEnabled( false );

	    // edit button callback

	    m_editBtn.addActionListener(new ActionListener()
	    {
	    	public void actionPerformed(ActionEvent be)
	    	{
	            // The mask must pass validation before a range can be edited, because the range
	            // dialog receives the mask as an argument.
	            if( !validSubnetMask() ) return;

	    		// get the index of the selected row
	    		int row = m_table.getSelectedRow();
	    		if(row == -1) return;  // no selected row

	    		String new_mask = m_maskField.getText().trim();
	    		// The trimmed mask is stored into the pool before the range dialog opens.
	    		m_inPool.setSubnetMask (new_mask);
	        	
	    		// create a dialog with the row selected
                if (m_parentFrame == null)
                {
                    // A null frame means this dialog was built with a Dialog parent. The row index
                    // and the shared table model let the range dialog work on that row.
                    new CmSetIpAddrDialog( m_parentDialog, m_res, row, new_mask,
                                           m_tblModel,
                                           (CmAddressRange)m_tblModel.getObjectForRow(row) );
                }
                else
                {
	    		    new CmSetIpAddrDialog( m_parentFrame, m_res, row, new_mask,
	    				                    m_tblModel,
	    		  		                    (CmAddressRange)m_tblModel.getObjectForRow(row) );
                }
	    	}
      });

	  // remove button callback

	  m_removeBtn.setEnabled( false );

	  // Removes every selected row. IPRangeTableListener enables this button only when the
	  // selection is not empty and modifying is allowed.
	  m_removeBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent be) {

          // get the indices of all selected rows

          m_tblModel.removeRows( m_table.getSelectedRows() );
        }
      });

	  // add new button
	  m_newBtn.setEnabled( m_bOkModify );

	  m_newBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent be) {

            // Adding also requires a valid mask first, for the same reason as editing.
            if( !validSubnetMask() ) return;

	    	// create a dialog w/ a new range

	    	CmAddressRange range = new CmAddressRange();
			String new_mask = m_maskField.getText().trim();
			m_inPool.setSubnetMask( new_mask );
			if (m_parentFrame == null)
			{
	    	    // Row index -1, together with a freshly built CmAddressRange, marks this as a new
	    	    // range rather than an edit.
	    	    new CmSetIpAddrDialog ( m_parentDialog, m_res, -1, new_mask,
	    			                m_tblModel, range );
			}
			else
			{
	    	    new CmSetIpAddrDialog ( m_parentFrame, m_res, -1, new_mask,
	    			                m_tblModel, range );
			}
		}
      });

	  // Selection changes drive the enabled state of the Edit and Remove buttons.
	  m_table.getSelectionModel().
		  addListSelectionListener( new IPRangeTableListener() );
	}

    // Handles presses of the Escape key.
    private class CancelActionHandler extends AbstractAction
    {
	/**
	 * Escape is handled exactly like Cancel, including the confirmation prompt in checkExit.
	 */
	public void actionPerformed(ActionEvent e)
        {
	        doCancelAction();
        }
    }

    /**
     * Returns false after showing a message when the trimmed mask is empty or fails IpError. A
     * mask equal to the pool's current mask is accepted without parsing. Otherwise a mask that
     * passes IpError is also stored into the pool. Because New and Edit store the mask, later
     * calls with the same text take the short path.
     */
    private boolean validSubnetMask()
    {
        String new_mask = m_maskField.getText().trim();

        if( new_mask.length() == 0 )
        {
            JOptionPane.showMessageDialog ( m_wparent,
                "You must enter a valid subnet mask before adding or editing an address range.",
                "Warning", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        else
        {
            if( new_mask.equals( m_inPool.getSubnetMask() ) )
            {
                return true;  // all ready ok
            }

            IpError ie = new IpError(new_mask);
            if( !ie.isOk() )
            {
                JOptionPane.showMessageDialog( m_wparent,
                    "The subnet mask is invalid, please correct it.",
                    "Subnet Mask Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            m_inPool.setSubnetMask( new_mask );
        }

        return true;
    }

    /**
     * Checks run in order and stop at the first failure: a non-empty name, the name pattern,
     * uniqueness when the name changed, and then the mask. Only after all pass does it write the
     * fields into the pool.
     */
    private void doOkAction()
    {
      // validate name
      String pool_name = m_nameField.getText().trim();

      if( pool_name.length() == 0 )
      {
        JOptionPane.showMessageDialog( m_wparent,
          "You must enter a name for the IP address pool.",
          "Pool Name Error", JOptionPane.ERROR_MESSAGE );
        return;
      }
        Matcher m = m_nameLine.matcher( pool_name );
        // find() alone would accept any name containing a word character, so the match length must
        // also equal the name length.
        if (!m.find() || m.group().length() != pool_name.length()) {
		JOptionPane.showMessageDialog( m_wparent,
            		"Invalid IP address pool name!  Pool names may only\n" +
		        "contain alpha-numeric characters and the underscore (_).",
            		"Pool Name Error", JOptionPane.ERROR_MESSAGE );
		return;
	} else if (!pool_name.equals(m_poolName)) {
        // The scan runs only for a renamed pool, because the pool's own unchanged name may appear
        // in the list and would otherwise count as a duplicate.
        synchronized (m_vPoolList) {
            Iterator it = m_vPoolList.iterator();
            while (it.hasNext()) {
                IpAddressPool pool = (IpAddressPool)it.next();
                String pname = pool.getName();
                if (pname.equals(pool_name)) {
                    JOptionPane.showMessageDialog( m_wparent,
			    		"You must enter a unique name for the IP address pool.",
			    		"Pool Name Error", JOptionPane.ERROR_MESSAGE );
                    return; // this name is already in use!
                }
            }
        } // syncrhonized
	}

    if( !validSubnetMask() ) return;


	    // The buttons are disabled and the window disposed before the pool is updated. The rest of
	    // this handler still runs afterwards.
	    okButton.setEnabled( false );
	    cancelButton.setEnabled( false );
		m_lparent.dispose();

	    // plug user input data back into the pool
	    m_inPool.setName( pool_name );
	    m_inPool.setDescription(m_descField.getText().trim());
	    m_inPool.setSubnetMask(m_maskField.getText().trim());

		// Called only after the name, description and mask have been written back into the pool.
		m_tblModel.coalesceAddressesAndSave();

	    dispose();
	}

    /**
     * Closes the dialog only when checkExit allows it; otherwise the dialog stays open unchanged.
     */
    private void doCancelAction()
    {
	    if(!checkExit())
        return;
	    
	    setVisible(false);
	    dispose();
	}

  /**
   * Returns true at once in read-only mode. Otherwise it compares each trimmed field with its
   * original value and checks the table model's change flag. If anything differs, the user must
   * confirm. The result is compared with OK_OPTION, which shares the value 0 with YES_OPTION, so
   * Yes closes the dialog. No, or dismissing the prompt (which returns -1), keeps it open.
   */
  public boolean checkExit()
  {
    boolean dataChanged = false;

    if( !m_bOkModify ) return true;

    // See if any user input has been modifed.

    if( !m_poolName.equals( m_nameField.getText().trim()) )
    {
      dataChanged = true;
    }
    if( !m_origDescr.equals( m_descField.getText().trim()) )
    {
      dataChanged = true;
    }
    if( !m_origMask.equals( m_maskField.getText().trim()) )
    {
      dataChanged = true;
    }
    // Now see if the table model has been changed.
    if( m_tblModel.isTableChanged() )
    {
      dataChanged = true;
    }
    // If any user input changed, check to see if they really want to exit.
    if (dataChanged)
    {
      if (JOptionPane.showConfirmDialog(this, 
				m_res.getString("CmIpPoolCfg_exit_confirm"),
				m_res.getString("CmIpPoolCfg_title"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION)
      {
        return true;
      }
      return false;
    }
    return true;
  }

  /**
   * With an empty selection, both buttons are disabled. Otherwise Remove follows the modify flag,
   * and Edit is enabled only when the selection's minimum and maximum indices are equal. For
   * example, selecting rows 2 to 2 gives 0 and enables Edit, while selecting rows 2 and 5 gives 3
   * and disables it.
   */
  private class IPRangeTableListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent arg0)
    {
      ListSelectionModel lsm = (ListSelectionModel)arg0.getSource();

      if( lsm.isSelectionEmpty() )
      {
        m_removeBtn.setEnabled( false );
        m_editBtn.setEnabled( false );
      }
      else
      {
        m_removeBtn.setEnabled( m_bOkModify );

        if( lsm.getMaxSelectionIndex() - lsm.getMinSelectionIndex() == 0 )
        {
          m_editBtn.setEnabled( m_bOkModify );
        }
        else
        {
          m_editBtn.setEnabled( false );
        }
      }
    }
  }
}
