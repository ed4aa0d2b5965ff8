/*
 * Builds a modal dialog with a list of devices on the left and, on the right, a grid of labelled
 * text fields above OK, Cancel and Help buttons. The constructor calls init, and init calls the
 * subclass hooks createTextFieldLabels and createTextFields before it lays anything out. Those
 * hooks must supply at least numfields labels, and put at least numfields JTextField objects into
 * m_fields. OK calls handleOk, Help calls showHelpContextID, and Cancel disposes of the dialog.
 * Every device entry must be a NavObject, because the cell renderer casts each list value to that
 * type.
 */
package com.hp.nis.discovery.client;

import com.hp.phluid.NavObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

public abstract class MultiDevicePasswordWin extends JDialog {

	/**
	 * @param parent
	 * @param winTitle
	 * @param numfields
	 * @param deviceArray
	 */
	public MultiDevicePasswordWin(Frame parent, String winTitle,  int numfields,  Object [] deviceArray) {
		
		// The true flag makes the dialog modal, so showing it blocks the caller until the dialog
		// is hidden or disposed.
		super(parent, winTitle, true);

		m_appWindow = parent;
		
		// The abstract hooks run from here, before any field initializers a subclass declares have
		// run, so those hooks cannot rely on such fields.
		init (numfields, deviceArray);
		
		// pack must come after init has added every component; showCentered reads getSize, which
		// is only meaningful after packing.
		pack();
	}
// /////////////////////////////////////////////////////////////////////////

	protected void init (int numfields, Object [] deviceArray) {
		
		// Two equal columns: the device list on the left, the fields and buttons on the right.
		getContentPane().setLayout(new GridLayout(1, 2));
		
		// Set before createTextFields is called, because that hook decides how many fields to
		// create from m_numFields.
		m_numFields = numfields;
		m_data = deviceArray;
		
// Set up the JList with devices
		
		JLabel [] labels = createTextFieldLabels();
		
		createTextFields();
		
		// setListData installs its own model built from the array, so this DefaultListModel is
		// replaced straight away.
		m_list = new JList(new DefaultListModel());	
		m_list.setCellRenderer(new NavObjectCellRenderer() );
		m_list.setListData (deviceArray);

		JPanel deviceListPanel = new JPanel (new BorderLayout());
		deviceListPanel.setBorder(BorderFactory.createTitledBorder(createDeviceBorderTitle()));	
		
		JScrollPane jsp = new JScrollPane() ;
		jsp.setViewportView (m_list);
		
		deviceListPanel.add (jsp, BorderLayout.CENTER);
		
		getContentPane().add(deviceListPanel);

// Setup the text fields, labels, buttons
		
		JPanel row2Panel = new JPanel (new BorderLayout());

		// GridLayout fills rows from left to right, and labels and fields are added in turn; with
		// numfields 2 this gives label0 and field0 on row one and label1 and field1 on row two.
		JPanel row1Panel = new JPanel (new GridLayout (2, m_numFields));

		for ( int i=0; i<m_numFields; i++) {
			row1Panel.add(labels[i]);
			// Fails with a ClassCastException if createTextFields put anything other than a
			// JTextField into m_fields.
			row1Panel.add( (JTextField)m_fields.get(i) );
			}
		
		row1Panel.setBorder(BorderFactory.createTitledBorder(createFieldsBorderTitle()));	
		
		// The empty box fills the leftover height, which keeps the fields at the top and the
		// buttons at the bottom.
		row2Panel.add (Box.createVerticalBox(), BorderLayout.CENTER);

		row2Panel.add(row1Panel, BorderLayout.NORTH);

// //////////////////
// BUTTON PANEL
// //////////////////

	JPanel buttonsPanel = new JPanel(new FlowLayout());
	
	buttonsPanel.add( new JButton(new OkAction() ));

	buttonsPanel.add( new JButton(new CancelAction()) );   // This is not Help
	
	buttonsPanel.add( new JButton(new HelpButton()));

	row2Panel.add(buttonsPanel, BorderLayout.SOUTH);
	
	getContentPane().add(row2Panel);

		}

// /////////////////////////////////////////////////////////////////////////
	
	public String createDeviceBorderTitle() {
		
		// Reads the title from the shared resource bundle; subclasses may override this to change
		// it.
		return (DiscoClientComponent.res.getString("devicePanel_title"));
	}


// /////////////////////////////////////////////////////////////////////////

	public abstract String createFieldsBorderTitle();

// /////////////////////////////////////////////////////////////////////////

	public abstract JLabel [] createTextFieldLabels();

// /////////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * Create text fields whose number is controlled by the m_numFields parameter.
	 * Add all the text fields created to vector m_fields
	 */
	public abstract void createTextFields();

	

//	 /////////////////////////////////////////////////////////////////////////

	   public void showCentered (Frame win)
		 {
		   Point parLoc = win.getLocation();
		   Dimension parDim = win.getSize();
	       Dimension myDim  = getSize();
		   // Centres the dialog over the parent: a parent at x 100 with width 800 and a dialog of
		   // width 400 gives x = 100 + 200 = 300. The result is left of the parent when the dialog
		   // is wider than it.
		   int x = parLoc.x + (parDim.width - myDim.width) / 2;
		   int y = parLoc.y + (parDim.height - myDim.height) / 2;
		   setLocation(x, y);
		   // Because the dialog is modal, this returns only once the dialog has been closed.
		   show();
	       }
	   
//////////////////////////////////////
	   
	   public abstract void handleOk(ActionEvent ae);
	   
//////////////////////////////////////

	  protected class OkAction extends AbstractAction {
	    public OkAction()
		{ super(DiscoClientComponent.res.getString("okb")); }

	    /**
	     * OK does not close the dialog by itself; handleOk has to dispose it when the input is
	     * accepted.
	     */
	    public void actionPerformed(ActionEvent ae) { handleOk(ae); }
	  } // OkAction

	  private class CancelAction extends AbstractAction {
	    public CancelAction()
		{ super(DiscoClientComponent.res.getString("cancelb")); }

	    /**
	     * Closes the dialog without reading any field.
	     */
	    public void actionPerformed(ActionEvent ae) { dispose(); }  
	  } // CancelAction
	  	   
//////////////////////////////////////
	   
	   public abstract void showHelpContextID();

	   protected class HelpButton extends AbstractAction implements ActionListener {
	       
		   public HelpButton()
		   {
		     super(DiscoClientComponent.res.getString("helpBtn_text"));		  

		     this.putValue(SHORT_DESCRIPTION,
		                   DiscoClientComponent.res.getString("helpBtn_tooltip"));

		     setEnabled(true);
		   }

// /////////////////////////////////////////////////////////////////////////

	       public HelpButton(ImageIcon image)
	       {
	         super(DiscoClientComponent.res.getString("helpBtn_text"), image);

	         this.putValue(SHORT_DESCRIPTION,
	                       DiscoClientComponent.res.getString("helpBtn_tooltip"));

	         setEnabled(true);
	       }

// /////////////////////////////////////////////////////////////////////////

	       public void actionPerformed(ActionEvent e) {  
	    	 showHelpContextID();
	       }
	     } // HelpBtn

//////////////////////////////////////
	
	   protected JList m_list;
	   /**
	    * Holds the JTextField objects that createTextFields fills in; entry i sits next to label i
	    * in the grid.
	    */
	   protected Vector m_fields;
	   protected String [] m_textTitles;
	   protected int m_numFields;
	   protected Object [] m_data;
 
	   protected Frame m_appWindow;

        class NavObjectCellRenderer extends JLabel implements ListCellRenderer {

        // This is the only method defined by ListCellRenderer.
        // We just reconfigure the JLabel each time we're called.

        public Component getListCellRendererComponent(
                JList list,
                Object value,            // value to display
                int index,               // cell index
                boolean isSelected,      // is the cell selected
                boolean cellHasFocus)    // the list and the cell have the focus
                {
        	// A list value that is not a NavObject throws a ClassCastException here.
        	NavObject ic = (NavObject) value;

        	String s = ic.getName();
        	setText(s);

        	if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            	}

            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            	}

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // JLabel is not opaque by default, and without this the selection background would not be
        // painted.
        setOpaque(true);
        // The same label instance is reconfigured and returned for every cell.
        return this;
        }
    }
}
