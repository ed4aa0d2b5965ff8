/*
 * Builds the main configuration window: a horizontal split pane with the navigation panel on the
 * left and a content panel on the right, above a bar of Close, Apply, Undo and Help buttons. Panel
 * and window sizes are read from a Config object when the window is built and written back and
 * flushed when it is disposed. Every button action and the window's close box act on whichever nav
 * object the shared static selector currently has selected, calling its cancelChanges,
 * validateData and commitChanges. Apply and Undo are enabled by content change notifications only
 * while the root nav object reports it is modifiable. Nav objects reported by the container
 * listener are kept in a list so close can call shutdown on each of them.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.help.HelpFileLoaderComponent;
import com.hp.nis.le.LicEnforcer;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavContainerListener;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;
import com.hp.phluid.base.ContentPanel;
import com.hp.phluid.base.NavPanel;
import com.hp.phluid.base.StandardNavSelector;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * AuMainDialogWindow is the main container for the ContentPanel and the NavPanel.
 */
public class AuMainDialogWindow extends BaseFrame implements ContentChangedListener, NavContainerListener
{
    private JPanel dialogPane;
    private JPanel contentPane;
    private JPanel buttonBar;
    private JSplitPane navSplit;
    private ContentPanel cPanel;
    private NavPanel navPanel;
    /**
     * Root nav object whose getIsModifiable answer is the write permission check used by every
     * save, apply and enable path.
     */
    private AuBaseNavObject m_auRoot;
    private JButton closeButton;
    private JButton undoButton;
    private JButton applyButton;
    private JButton helpButton;
    private boolean contentChanged = false;
	/**
	 * Kept in step with the nav container by navObjectAdded and navObjectRemoved; destroy walks it
	 * to shut each object down.
	 */
	private ArrayList navObjects = new ArrayList();
	/**
	 * Static, so getNavSelector and every instance share the selector passed to the most recently
	 * built window; all button handlers read the selected nav object from it.
	 */
	private static StandardNavSelector selector = null;
    private Config cfg;
    private Tracer m_trc;
    private Resource m_res;
	/**
	 * Lets the inner window adapter pass this window as the parent of its dialogs.
	 */
	private AuMainDialogWindow m_this;
    /**
     * Its checkCompliance is called before the Close and Apply buttons validate and commit
     * changes.
     */
    private LicEnforcer m_licEnf = null;
    /**
     * Supplies the unsaved-changes and error strings; the constructor's own res parameter hides
     * this field, so the title and button labels come from the caller's bundle instead.
     */
    private static final Resource res = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");


    /**
     * Registers as a container listener first, then builds the panels, sizes them from config,
     * lays out the buttons and finally packs the window around the configured preferred size.
     */
    public AuMainDialogWindow(JFrame parent, NavContainer navContainer, StandardNavSelector navSel,
        AuBaseNavObject rootno, Resource res, Tracer trc)
    {
        super(res.getString("rootTitle"), DEFAULT_OPTION );
		m_this = this;

		cfg = AutomationClientComponent.getBaseUI().getConfig();
		Resource appRes = AutomationClientComponent.getBaseUI().getAppRes();
        m_licEnf = AutomationClientComponent.getInstance().getLicEnforcer();

		navObjects = navObjects;
		selector = navSel;

		m_trc = trc;
        m_res = res;
		m_auRoot = rootno;
        m_trc.trace(8, "Enter AuMainDialogWindow contructor");
        m_trc.trace(8, "AuMainDialogWindow::hasWritePermission = " + hasWritePermission());
        // Registration routes navObjectAdded and navObjectRemoved to this window, which is how
        // navObjects gets filled.
        navContainer.addNavContainerListener( this );

		setIconImage( IconFactory.getAppIconImage() );

        JPanel contentMsg = new JPanel(new BorderLayout());
        // contentPanel is the main section of the dialog to the right of the Navigation panel
        cPanel = new ContentPanel(navSel, null,null, appRes, 
                                           cfg.getSubConfig("cfg_contentpanel"));
        
        cPanel.setTabDisplayPolicy( 1 );

        Dimension dim = new Dimension();
        // Each size key falls back to 100 pixels when absent; dispose writes the preferred keys
        // back, so the next window opens at the sizes the user last left, while the minimum keys
        // are only read.
        dim.width = cfg.getInt("cfg_contentpanel.min_width", 100 );
        dim.height = cfg.getInt("cfg_contentpanel.min_height", 100);
        cPanel.setMinimumSize( dim );

        dim = new Dimension();
        dim.width = cfg.getInt("cfg_contentpanel.pref_width", 100 );
        dim.height = cfg.getInt("cfg_contentpanel.pref_height", 100 );
        cPanel.setPreferredSize( dim );

        navPanel = new NavPanel( navContainer, navSel, 
                                cfg.getSubConfig( "cfg_navpanel" ) );
        dim = new Dimension();
        dim.width = cfg.getInt("cfg_navpanel.min_width", 100 );
        dim.height = cfg.getInt("cfg_navpanel.min_height", 100);
        navPanel.setMinimumSize( dim );
        dim = new Dimension();
        dim.width = cfg.getInt("cfg_navpanel.pref_width", 100 );
        dim.height = cfg.getInt("cfg_navpanel.pref_height", 100 );
        navPanel.setPreferredSize( dim );
        
        dialogPane = new JPanel();
        contentPane = new JPanel();
        navSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navPanel, cPanel);
        buttonBar = new JPanel();
        closeButton = new JButton();
        
        // The font is taken from a plain JButton before closeButton is replaced by getOkBtn, so
        // all four buttons end up with the default button font.
        Font okBtnFont = closeButton.getFont();
        CellConstraints cc = new CellConstraints();

        // Undo and Apply start disabled and are only enabled once content changes and write
        // permission is present.
        undoButton = getCancelBtn();
		undoButton.setEnabled(false);
        applyButton = getApplyBtn();
		applyButton.setEnabled(false);
        helpButton = getHelpBtn();
        // Close is the base frame's OK button relabelled; the JButton created above served only to
        // supply the font.
        closeButton = getOkBtn();
        closeButton.setEnabled(true);
        closeButton.setFont(okBtnFont);
        closeButton.setText(res.getString("close"));
        closeButton.setMnemonic('C');
        undoButton.setFont(okBtnFont);
        undoButton.setText(res.getString("undo"));
        undoButton.setMnemonic('U');
        applyButton.setFont( okBtnFont );
        applyButton.setMnemonic('A');
        helpButton.setFont( okBtnFont );
        helpButton.setMnemonic('H');

        // Top 2, left 14, bottom 1, right 14 pixels, the same on all four buttons so they line up.
        closeButton.setMargin(new Insets(2,14,1,14));
        undoButton.setMargin(new Insets(2,14,1,14));
        applyButton.setMargin( new Insets( 2, 14, 1, 14 ) );
        helpButton.setMargin( new Insets( 2, 14, 1, 14 ) );

		// Makes Enter run the Close path, including its unsaved-changes prompt.
		getRootPane().setDefaultButton(closeButton);

        Container frameContentPane = this.getContentPane();
        frameContentPane.setLayout( new BorderLayout()) ;

        //======== dialogPane ========
        {
            dialogPane.setBorder(Borders.DIALOG_BORDER);
            dialogPane.setLayout(new BorderLayout());

            //======== contentPane ========
            {
                contentPane.setLayout(new BorderLayout());

                //======== splitPane ========
                {
                   
                    navSplit.setContinuousLayout( true );

                    contentPane.add(navSplit, BorderLayout.CENTER);
                }
                dialogPane.add(contentPane, BorderLayout.CENTER);

                //======== buttonBar ========
                {
                    buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                    // Column 1 is glue that pushes the buttons to the right; buttons sit in
                    // columns 2, 4, 6 and 8 with fixed gaps in 3, 5 and 7, matching the cc.xy
                    // calls below.
                    buttonBar.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.GLUE_COLSPEC,
                            FormFactory.BUTTON_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.BUTTON_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.BUTTON_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.BUTTON_COLSPEC},
                        RowSpec.decodeSpecs("pref")));

                    buttonBar.add(closeButton, cc.xy(2, 1));
                    buttonBar.add(applyButton, cc.xy(4, 1));
                    buttonBar.add(undoButton, cc.xy(6, 1));
                    buttonBar.add(helpButton, cc.xy(8, 1));
                }
                dialogPane.add(buttonBar, BorderLayout.SOUTH);
            }
            frameContentPane.add(dialogPane, BorderLayout.CENTER);
            
        }
    	// Gives each nav object already in the list a reference to this window through
    	// regConfigFramework.
    	Iterator iter = navObjects.iterator();
        while(iter.hasNext()){
			AuBaseNavObject element = (AuBaseNavObject)iter.next();
			element.regConfigFramework(this);
        }

        // With DO_NOTHING_ON_CLOSE the close box does nothing itself; MyWindowAdapter decides
        // whether the window really closes.
        addWindowListener( new MyWindowAdapter() );
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    
        // Set initial size of components for the SplitPane
        navSplit.setDividerLocation( cfg.getInt("cfg_navsplit.divider", 100 ) );
        
        dim = new Dimension();
        // Defaults to 800 by 600 when no saved size exists; pack then uses this preferred size.
        dim.width = cfg.getInt("policymgr.pref_width", 800);
        dim.height = (cfg.getInt("policymgr.pref_height", 600));
        m_trc.trace( 8, "MainDialogWin:: set window size width = " + dim.width + ", height = " + dim.height );
        setPreferredSize( dim );
        
        setLocationRelativeTo(parent);
        pack();                                                              

        m_trc.trace( 8, "Exit AuMainDialogWindow contructor");
    }

	/**
	 * Returns the selector from the most recently built window, or null if none has been built
	 * yet.
	 */
	public static NavSelector getNavSelector()
	{
		return selector;
	}

    /**
     * Shuts the nav objects down, has the manager clean up its reference, then, if a policy object
     * was selected, fires a selection of the root folder with the manager's context before the
     * base class closes the frame.
     */
    public void close()
    {
        destroy();
        AutomationCfgMgr.getInstance().cleanupMainDialog();
        AuBaseNavObject bno = (AuBaseNavObject)selector.getSelectedNavObject();
        if (bno instanceof AuPolicyNavObject)
        {
            AuPolicyNavObject pno = (AuPolicyNavObject)bno;
            AuFolderNavObject rno = AutomationCfgMgr.getRootNavObj();
            pno.getNavSelector().fireNavObjectSelection(
                    new NavObjectSelectionEvent(rno, rno,
                                                AutomationCfgMgr.getContext(),
                                                false));
        }
        super.close();
    }

    /**
     * Calls shutdown on every tracked nav object; the list itself is left unchanged.
     */
    public void destroy()
    {
        m_trc.trace( 8, "AuMainDiag::destroy() entered" );
    	Iterator iter = navObjects.iterator();
        while(iter.hasNext())
        {
			AuBaseNavObject element = (AuBaseNavObject)iter.next();
            m_trc.trace( 8, "AuMainDiag::destroy() calling shutdown on NO = " + element.getName() );
			element.shutdown();
        }
    }

    /**
     * Every permission check in this class comes down to the root object's modifiable flag.
     */
    public boolean hasWritePermission()
    {
        return m_auRoot.getIsModifiable();
    }

    /**
     * Saves divider position, panel sizes and window size to config before the base dispose runs.
     */
    public void dispose()
	{
        m_trc.trace( 8, "MainDialogWin:: dispose() entered" );

        cfg.setInt("cfg_navsplit.divider", navSplit.getDividerLocation());
        cfg.setInt("cfg_contentpanel.pref_width", cPanel.getWidth());
        cfg.setInt("cfg_contentpanel.pref_height", cPanel.getHeight());
        cfg.setInt("cfg_navpanel.pref_width", navPanel.getWidth());
        cfg.setInt("cfg_navpanel.pref_height", navPanel.getHeight());
        
        cfg.setInt("policymgr.pref_width", getWidth());
        cfg.setInt("policymgr.pref_height", getHeight());
        m_trc.trace( 8, "MainDialogWin:: get window size width = " + getWidth() + ", height = " + getHeight() );
        Dimension dim = new Dimension( getWidth(), getHeight() );
        setPreferredSize( dim );

        try
        {
            // A failed flush is only traced, so disposal still completes and only the saved sizes
            // are lost.
            cfg.flush(true);
        }
        catch(Exception ex)
        {
            m_trc.stackTrace( 8, "MainDialogWin:: Exception flushing property file", ex);
        }
		super.dispose();
	}
    	
    /**
     * Does nothing without write permission; otherwise enables Apply and Undo and repaints so the
     * navigation tree and title bar reflect the change.
     */
    public void updateApplyButtonStatus()
    {
        m_trc.trace( 8, "MainDialogWin:: updateApplyButtonStatus() entered" );

        if(!hasWritePermission())
        {
            return;
        }
        contentChanged = true;
        applyButton.setEnabled(true);
        undoButton.setEnabled(true);
        navPanel.repaint();
        cPanel.refreshTitleBar();
    }

	public void setComplianceState(boolean newState)
    {
        AuBaseNavObject no = (AuBaseNavObject)selector.getSelectedNavObject();
    }

	/**
	 * Losing view rights discards changes and closes the window; losing only modify rights
	 * discards changes and disables the buttons but keeps the window open; having both does
	 * nothing.
	 */
	public void setUserPermissions(boolean bViewPerms, boolean bModifyPerms)
    {
        AuBaseNavObject no = (AuBaseNavObject)selector.getSelectedNavObject();
        if (!bViewPerms)
        {
			// Dismiss main dialog without saving any changes
            no.cancelChanges();
            applyButton.setEnabled(false);
            undoButton.setEnabled(false);
            close();
            return;
        }
        if (!bModifyPerms)
        {   // Discard changes and disable the Apply and Undo buttons
            no.cancelChanges();
            applyButton.setEnabled(false);
            undoButton.setEnabled(false);
            return;
        }
    }

    public void resetButtons()
    {
        applyButton.setEnabled(false);
        undoButton.setEnabled(false);
    }

    public void changeUndoText(String newTxt)
	{
		undoButton.setText(newTxt);
	}

    /**
     * Buttons are told apart by source identity; any source that is not Undo, Close or Help is
     * handled as Apply.
     */
    public void actionPerformed(ActionEvent aEvent)
    {
        Object src = aEvent.getSource();
        if ( src == undoButton )
        {
            m_trc.trace( 8, "MainDialogWin:: Undo button pressed");
			((AuBaseNavObject)selector.getSelectedNavObject()).cancelChanges();
            applyButton.setEnabled(false);
            undoButton.setEnabled(false);
        }
        else if ( src == closeButton )
        {
            m_trc.trace( 8, "MainDialogWin:: Close button pressed");
			
            AuBaseNavObject bno = (AuBaseNavObject)selector.getSelectedNavObject();

            // If no changes were entered, just close
            if(!bno.getChangedStatus())
            {
                close();
                return;
            }
            // Without write permission the changes are dropped, and a leaf whose model reports a
            // create time of 0 is also removed from the tree before closing.
            if (!hasWritePermission())
            {
                // abandon (close) without saving changes
                bno.cancelChanges();
                resetButtons();
				if(bno instanceof AuLeafNavObject)
				{
				    if(((AuLeafNavObject)bno).getModel().getCreateTime() == 0)
				       ((AuLeafNavObject)bno).removeLeafNode();
				}
                close();
                return;
            }
            // Else Changes have been made and user can save changes before closing

            int cancel = JOptionPane.showConfirmDialog(this, res.getString("unsavedChanges") + bno.getName() + res.getString("unsavedChng2"));
            // showConfirmDialog with default options returns 0 for yes, 1 for no and 2 for cancel;
            // 2 or a closed dialog keeps the window open with nothing changed, and any other
            // value falls through to the save path.
            if(cancel == JOptionPane.CANCEL_OPTION || cancel == JOptionPane.CLOSED_OPTION)
            {
                return;
            }
            if(cancel == JOptionPane.NO_OPTION)
            {
                bno.setChangedStatus(false);
				bno.cancelChanges();
                resetButtons();
				if(bno instanceof AuLeafNavObject)
				{
				    if(((AuLeafNavObject)bno).getModel().getCreateTime() == 0)
				       ((AuLeafNavObject)bno).removeLeafNode();
				}
                close();
                return;
            }
            // The Yes path checks compliance and validates; a validation message is shown and the
            // window stays open with the changes intact.
            m_licEnf.checkCompliance();
            String s = validateData();
            if( s != null)
            {
                JOptionPane.showMessageDialog(this, s, res.getString("error"), JOptionPane.ERROR_MESSAGE);
            }
			else
            {
                // Commits first, then clears the changed flag and the buttons, so the close that
                // follows sees no pending changes.
                fireCommitEvent();
                bno.setChangedStatus(false);
                resetButtons();				
                close();
			}
        }
        else if ( src == helpButton )
        {
            // Opens help for the selected object's own help context, parented on this window.
            AuBaseNavObject bno = (AuBaseNavObject)selector.getSelectedNavObject();
			com.hp.nis.help.HelpFileLoaderComponent.getInstance().showContext (bno.getHelpContext(), this);
		}
        else
        {
            m_trc.trace( 8, "MainDialogWin:: Apply button pressed");
			
            // Without write permission, Apply discards the pending changes instead of saving them.
            if(!hasWritePermission())
		    {
              	// User may not modify: discard the changes
                ((AuBaseNavObject)selector.getSelectedNavObject()).cancelChanges();
		  		applyButton.setEnabled(false);
		  		undoButton.setEnabled(false);
					return;
				}
            m_licEnf.checkCompliance();
            String msg = validateData();
            // A successful apply leaves the window open, refreshes the tree and title bar and
            // returns focus to the content panel.
            if (msg == null)
            {
                fireCommitEvent();
                applyButton.setEnabled(false);
                undoButton.setEnabled(false);
                navPanel.repaint();
                cPanel.refreshTitleBar();
                cPanel.requestFocus();       
            }
            else
            {
                // Apply errors use the title from the caller's bundle, while Close errors use the
                // static bundle.
                JOptionPane.showMessageDialog(this, msg, m_res.getString("CorrectErrs"), JOptionPane.ERROR_MESSAGE);
                
            }
        }
    }

    /** validateData validates all subcontent here...
    * @return null if success
    * @return error string implies error occurred
    */
    private String validateData()
    {
        // Delegates to the selected nav object, which returns null when its data is valid or an
        // error message otherwise.
        return ((AuBaseNavObject)selector.getSelectedNavObject()).validateData();
    }

    /**
     * Saves through the selected nav object only; other nav objects are not committed.
     */
    private void fireCommitEvent()
    {
        ((AuBaseNavObject)selector.getSelectedNavObject()).commitChanges();
    }

    /**
     * Holds a selector and an event so that running it fires the selection, which lets a selection
     * be handed to another thread or queue to run later.
     */
    private class ConfigSelectionPoster implements Runnable 
    {
        NavSelector navSel;
        NavObjectSelectionEvent ne;
        
        ConfigSelectionPoster(NavSelector navSel, NavObjectSelectionEvent ne) 
        {
            this.navSel = navSel;
            this.ne = ne;
        }

        public void run() 
		{
            navSel.fireNavObjectSelection(ne); 
        }
    }


    /**
     * Called when content is edited; enables Apply and Undo unless the root object is read-only.
     */
    public void contentChanged( NavObject no )
    {
        m_trc.trace( 8, "MainDialogWin:: contentChanged entered");
	
        contentChanged = true;
        updateApplyButtonState(true);
    }

    /**
     * Goes through the base frame's button getters rather than the fields, and returns early
     * without write permission so the buttons stay disabled.
     */
    private void updateApplyButtonState(boolean enabled) 
    {
        if(!hasWritePermission())
        {
           return;
        }
         
        getApplyBtn().setEnabled(enabled);
        getCancelBtn().setEnabled(enabled);
    }

    /**
     * Every added nav object is appended, so the list grows with each add the container reports.
     */
    public void navObjectAdded(NavObject no, String contextName, NavContainer navCon)
	{
		m_trc.trace( 8, "AuMainDialog::navObjectAdded(" + no.getName() + ")" );
	
		navObjects.add(no);
	}
    
    public void navObjectWillBeRemoved(NavObject noSource, String contextName, Vector vecRemObjs, NavContainer nc, String sReason) 
    {
    }

    /**
     * Removes only the source object, one occurrence, using equals; the other objects in
     * vecRemObjs are not removed.
     */
    public void navObjectRemoved(NavObject noSource, String contextName, Vector vecRemObjs, NavContainer nc, String sReason) 
    {
        navObjects.remove(noSource);
    }

    /**
     * Handles the close box the same way as the Close button, except that leaf removal tests the
     * model's last edit time and the save path does not call checkCompliance.
     */
    private class MyWindowAdapter extends WindowAdapter
    {
        public void windowClosing(WindowEvent we)
        {
            AuBaseNavObject bno = (AuBaseNavObject)selector.getSelectedNavObject();
            if (!bno.getChangedStatus())
            { // -> No changes were made
                close();
                return;
            }

            // Else -> Changes have been made
            if (!hasWritePermission())
            { // abandon (close) without saving changes
                bno.cancelChanges();
                resetButtons();
                if (bno instanceof AuLeafNavObject)
                {
                    if (((AuLeafNavObject)bno).getModel().getLastEditTime() == 0)
                    {
                        ((AuLeafNavObject)bno).removeLeafNode();
                    }
                }
                close();
                return;
            }

            // Else User can save changes before closing
			m_this.setVisible( true );
            int cancel = JOptionPane.showConfirmDialog(m_this, res.getString("unsavedChanges") + bno.getName() + res.getString("unsavedChng2"));
            // The answer codes match those handled by the close button: 2 or a closed dialog
            // keeps the window, 1 discards, anything else saves.
            if (cancel == JOptionPane.CANCEL_OPTION || cancel == JOptionPane.CLOSED_OPTION)
            { // User does not want to close window
				// Cancelling or closing the dialog keeps the window open, since
				// DO_NOTHING_ON_CLOSE stopped the default close.
				m_this.setVisible( true );
                return;
            }
            else if (cancel == JOptionPane.NO_OPTION)
            { // Abandon changes
                bno.setChangedStatus(false);
                bno.cancelChanges();
                resetButtons();
                if (bno instanceof AuLeafNavObject)
                {
                    if (((AuLeafNavObject)bno).getModel().getLastEditTime() == 0)
                    {
                        ((AuLeafNavObject)bno).removeLeafNode();
                    }
                }
                close();
                return;
            }
            else
            { // Save changes
                // A validation error shows a message and returns, so the window stays open until
                // the data is fixed or discarded.
                String s = validateData();
                if (s != null)
                {
                    JOptionPane.showMessageDialog(m_this, s, res.getString("error"), JOptionPane.ERROR_MESSAGE);
                }
                else
                { // attempt to save data
                    fireCommitEvent();
                    bno.setChangedStatus(false);
                    resetButtons();
                    close();
                }
            }
        }
    }
}
