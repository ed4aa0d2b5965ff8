/*
 * Provides an abstract Swing panel that lists policy rows in a table and offers add, delete,
 * delete-all, modify and select-manager actions through a toolbar and a right-click popup. It also
 * offers a pair of radio buttons choosing whether existing device settings are left or cleared.
 * The constructor fetches the subclass's Resource first, because every label, tooltip and icon
 * built in init reads it; init then picks which actions to show by comparing the model's row class
 * against four known row types. Action enabled states are recomputed in enableDefaultButtons after
 * selection changes, removals and "UserMgr" events, combining the selected-row count with three
 * disable flags. Subclasses supply addObject, modifyObject and optionally selectAsManager, and
 * destroy undoes init's listener registrations.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.gui.NmToolBarButton;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the selection listener of its own table, so every change of selected rows re-runs
 * enableDefaultButtons through valueChanged.
 */
public abstract class BasePolicyMgrPanel extends JPanel implements ListSelectionListener
{

    public BasePolicyMgrPanel( BasePolicyMgrTableModel mod, BasePolicyTable tab, Frame frm, boolean bReadOnly )
    {

        super( new BorderLayout() );

        // Must come before init, since each action constructor and the radio labels read m_res;
        // getResource runs before the subclass's field initializers, so it must not depend on
        // subclass instance fields.
        m_res = getResource();

        init( frm, mod, tab, true, bReadOnly );

    } // end BasePolicyMgrPanel


    //////////////////////////////////////////////////////////////////////////////
    //
    // Method: init
    //
    // Description: This is the GUI portion of the panel, in which the GUI
    //      elements will be added.
    //
    //////////////////////////////////////////////////////////////////////////////
    protected void init( Frame frm, BasePolicyMgrTableModel mod, BasePolicyTable tab, boolean show,
                         boolean bReadOnly )
    {

        m_readOnly = bReadOnly;
        this.m_appWindow = frm;
        // Each action exists twice, one instance for the toolbar and one for the popup; every
        // enable or disable in this class sets both copies so the two never disagree.
        dButton = new DeleteButton();
        aButton = new AddButton();
        daButton = new DeleteAllButton();
        mButton = new ModifyButton();
        m_selectManagerButton = new SelectManagerButton();
        m_popUp = new JPopupMenu();
        m_aButtonPop = new AddButton();
        m_dButtonPop = new DeleteButton();
        m_daButtonPop = new DeleteAllButton();
        m_selectManagerPop = new SelectManagerButton();
        m_mButtonPop = new ModifyButton();
        // Holds the label and the two leave/clear radio buttons; it is added to the panel only for
        // the communities/USM, trap receiver and auth managers row classes, not for targets.
        m_settingTypePanel = new JPanel();

        m_leaveExistingLabel = new JLabel( m_res.getString( "previous_settings_text" ) );

        m_settingTypePanel.add( m_leaveExistingLabel );

        m_leaveExistingRadio =
            new JRadioButton( m_res.getString( "previous_setting_leave" ), true );
        // The radios are not in a ButtonGroup, so each listener selects its own button and
        // deselects the other to keep exactly one chosen.
        m_leaveExistingRadio.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_leaveExistingRadio.setSelected(true);
                m_clearExistingRadio.setSelected(false);
            }
        });
        m_settingTypePanel.add( m_leaveExistingRadio );

        m_clearExistingRadio =
            new JRadioButton( m_res.getString( "previous_setting_clear" ), false );
        m_clearExistingRadio.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_leaveExistingRadio.setSelected(false);
                m_clearExistingRadio.setSelected(true);
            }
        });
        m_settingTypePanel.add( m_clearExistingRadio );

        // A null model defaults to one built for TargetsTableRow, which in turn selects the
        // targets set of buttons below.
        if ( mod == null )
            tableModel = new BasePolicyMgrTableModel( BasePolicyMgrTableModel.TargetsTableRow.class );
        else
            tableModel = mod;

        // A supplied table is used as given; removal uses its selected indexes while delete-all
        // and button states read tableModel, so the table should be backed by the same model.
        if ( tab == null )
            m_table = new BasePolicyTable( tableModel );
        else
            m_table = tab;

        m_table.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // The popup trigger is checked on both press and release because which event
                // carries it differs by platform; read-only panels never show the popup.
                if ( e.isPopupTrigger() && !m_readOnly )
                {
                    m_popUp.show( (Component) e.getSource(), e.getX(), e.getY() );
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if ( e.isPopupTrigger() && !m_readOnly )
                {
                    m_popUp.show( (Component) e.getSource(), e.getX(), e.getY() );
                }
            }

            public void mouseClicked(MouseEvent e)
            {

                // A double-click calls modifyObject directly, without checking m_readOnly or the
                // modify action's enabled state, so subclasses see it for every row class and
                // mode.
                if ( e.getClickCount() == 2 )
                    modifyObject();

            }
        });

        // Registering the panel here is what ties selection changes to valueChanged and so to
        // enableDefaultButtons.
        ListSelectionModel lsm = m_table.getSelectionModel();
        lsm.addListSelectionListener( this );

        trScrollPane = new JScrollPane(m_table);
        trScrollPane.setBorder(BorderFactory.createEmptyBorder());

        add( trScrollPane, BorderLayout.CENTER );

        // build toolbar
        m_toolbar = new JToolBar();

        m_toolbar.setBorderPainted(false);
        m_toolbar.setFloatable(false);

        // handle providing buttons
        if ( ( this.getTableModel().getRowClass() ==
               BasePolicyMgrTableModel.CommNameTableRow.class ) ||
             ( this.getTableModel().getRowClass() ==
               BasePolicyMgrTableModel.USMUserTableRow.class
             )
           )
        {

            // add buttons
            m_toolbar.add( new NmToolBarButton( aButton ) );
            // Communities and USM users get the full set: add, delete, modify, delete-all and
            // select manager.
            m_toolbar.add( new NmToolBarButton( dButton ) );
            m_toolbar.add( new NmToolBarButton( mButton ) );

            m_toolbar.addSeparator();
            m_toolbar.add( new NmToolBarButton( daButton ) );
            m_toolbar.addSeparator();
            m_toolbar.add( new NmToolBarButton( m_selectManagerButton ) );

            // same for pop-up menus
            m_popUp.add( m_aButtonPop );
            // Delete-all is placed only on the toolbar in every branch; m_daButtonPop has its
            // state maintained but is not added to the popup here.
            m_popUp.add( m_dButtonPop );
            m_popUp.add( m_mButtonPop );
            m_popUp.add( m_selectManagerPop );

            // Placed SOUTH so it sits below the table, while the toolbar goes NORTH.
            this.add( m_settingTypePanel, BorderLayout.SOUTH );
        }

        // Each branch compares exact Class objects, so a row class that matches none of the four,
        // including a subclass of one of them, gets an empty toolbar and popup.
        if ( this.getTableModel().getRowClass() ==
             BasePolicyMgrTableModel.TargetsTableRow.class )
        {

            // Targets offer only add and delete (plus delete-all on the toolbar), with no modify
            // or settings panel.
            m_toolbar.add( new NmToolBarButton( aButton ) );
            m_popUp.add( m_aButtonPop );

            m_toolbar.add( new NmToolBarButton( dButton ) );
            m_popUp.add( m_dButtonPop );

            m_toolbar.addSeparator();
            m_toolbar.add( new NmToolBarButton( daButton ) );
        }

        if ( this.getTableModel().getRowClass() ==
             BasePolicyMgrTableModel.TrapReceiverTableRow.class )
        {
            // Trap receivers get add, delete, modify and delete-all, and show the settings panel,
            // but no select-manager action.
            m_toolbar.add( new NmToolBarButton( aButton ) );
            m_popUp.add( m_aButtonPop );

            m_toolbar.add( new NmToolBarButton( dButton ) );
            m_popUp.add( m_dButtonPop );

            m_toolbar.add( new NmToolBarButton( mButton ) );
            m_popUp.add( m_mButtonPop );

            m_toolbar.addSeparator();
            m_toolbar.add( new NmToolBarButton( daButton ) );

            this.add( m_settingTypePanel, BorderLayout.SOUTH );
        }
        if ( this.getTableModel().getRowClass() ==
             BasePolicyMgrTableModel.AuthMgrsTableRow.class )
        {
            // Auth managers are laid out the same way as trap receivers.
            m_toolbar.add( new NmToolBarButton( aButton ) );
            m_popUp.add( m_aButtonPop );

            m_toolbar.add( new NmToolBarButton( dButton ) );
            m_popUp.add( m_dButtonPop );

            m_toolbar.add( new NmToolBarButton( mButton ) );
            m_popUp.add( m_mButtonPop );

            m_toolbar.addSeparator();
            m_toolbar.add( new NmToolBarButton( daButton ) );

            this.add( m_settingTypePanel, BorderLayout.SOUTH );
        }

        // Read-only hides the toolbar rather than disabling it; the popup is blocked by the mouse
        // listener, and the settings radios stay visible but disabled.
        if (!bReadOnly)
        {
            this.add( m_toolbar, BorderLayout.NORTH );
        }
        else
        {
            // If the panel is read only, then disable
            // the buttons in the settings panel.

            m_clearExistingRadio.setEnabled( false );
            m_leaveExistingRadio.setEnabled( false );
            m_leaveExistingLabel.setEnabled( false );
        }

        // The event server is looked up by string key and cast; the registered listener instance
        // is kept in m_newUserListener so destroy or removeListeners can remove the same object.
        LocalEventServer evSvr =
            (LocalEventServer)
            DM_ClientComp.getCompMgr().getInterface( "CLIENT_EVENT_SERVER" );
        m_newUserListener = new NewUserListener();
        evSvr.addListener( "UserMgr", m_newUserListener );

        // All actions start disabled, so this sets the initial state from the current selection:
        // with nothing selected, add is enabled and delete-all only if the model already has rows.
        enableDefaultButtons();

    }


    /**
     * Hands both settings radio buttons, clear first then leave, to conPanel so it can listen to
     * them.
     */
    public void addListener(ContributionConfigurationPanel conPanel)
    {
      conPanel.addConfigurationChangeListener( m_clearExistingRadio );
      conPanel.addConfigurationChangeListener( m_leaveExistingRadio );
    }


    /**
     * Undoes both registrations made in init, the UserMgr event listener and this panel's
     * selection listener; removeListeners undoes only the first.
     */
    public void destroy()
    {
        LocalEventServer evSvr = (LocalEventServer)
            DM_ClientComp.getCompMgr().getInterface( "CLIENT_EVENT_SERVER" );
        evSvr.removeListener( "UserMgr", m_newUserListener );
        m_table.getSelectionModel().removeListSelectionListener( this );
    }

    /**
     * Called from the constructor, so the result must be ready before subclass fields are
     * initialized and must not be null.
     */
    abstract public Resource getResource();


    public boolean leaveDeviceSettings()
    {

        // Because the radio listeners and setLeaveDeviceSettings keep the pair exclusive, false
        // here means "clear existing" is chosen.
        return m_leaveExistingRadio.isSelected();
    }

    public void setLeaveDeviceSettings(boolean b)
    {

        // Both radios are set explicitly because setSelected does not fire ActionEvents, so the
        // exclusion listeners from init do not run here.
        m_leaveExistingRadio.setSelected(b);
        m_clearExistingRadio.setSelected(!b);
    }

    void LeaveExistingRadio_actionPerformed(ActionEvent e)
    {

        // Forces leave on and clear off, the same effect as the leave radio's listener set up in
        // init.
        m_leaveExistingRadio.setSelected(true);
        m_clearExistingRadio.setSelected(false);
    }


    public void enableLeaveDeviceSettingsButtons(boolean b)
    {

        // Touches only the two radios; the label is left as is, unlike the read-only path in init,
        // which also disables it.
        m_leaveExistingRadio.setEnabled(b);
        m_clearExistingRadio.setEnabled(b);
    }


    //////////////////////////////////////////////////////////////////////////////
    //
    // Method: enableDefaultButtons
    //
    // Description: This method enables and disables the buttons based on
    //      how many rows are selected in the table.
    //
    //////////////////////////////////////////////////////////////////////////////
    public void enableDefaultButtons()
    {

        // Counts selected rows in the table view; the three branches below cover 0, 1 and more
        // than 1.
        int count = m_table.getSelectedRowCount();
        boolean permission;
        boolean viewPermission=true;

        permission=true;

        // For communities and USM rows the table is re-enabled and the settings panel made visible
        // on every call; viewPermission is always true here.
        if ( ( this.getTableModel().getRowClass() ==
               BasePolicyMgrTableModel.CommNameTableRow.class ) ||
             ( this.getTableModel().getRowClass() ==
               BasePolicyMgrTableModel.USMUserTableRow.class
             )
           )
        {
            m_table.setEnabled(viewPermission);
            m_settingTypePanel.setVisible(viewPermission);
        }

        if ( count == 0 )
        {
            // no entries selected, disable all buttons except add.
            m_aButtonPop.setEnabled(permission && ebAddBtn && ebBtns);
            // Add never depends on selection, only on ebAddBtn and ebBtns (permission is always
            // true in this method).
            aButton.setEnabled(permission && ebAddBtn && ebBtns);
            m_mButtonPop.setEnabled(false);
            m_dButtonPop.setEnabled(false);
            mButton.setEnabled(false);
            dButton.setEnabled(false);
            m_selectManagerButton.setEnabled(false);
            m_selectManagerPop.setEnabled(false);

            // Delete-all needs at least one row in the model, even when nothing is selected.
            if ( getTableModel().getRowCount() > 0 )
            {
                daButton.setEnabled(permission && ebDelBtn && ebBtns);
                m_daButtonPop.setEnabled(permission && ebDelBtn && ebBtns);
            }
            else
            {
                daButton.setEnabled(false);
                m_daButtonPop.setEnabled(false);
            }

        }
        else
            if ( count == 1 )
            {
                // one row selected, enable all.
                m_aButtonPop.setEnabled(permission && ebAddBtn && ebBtns);
                aButton.setEnabled(permission && ebAddBtn && ebBtns);
                // Modify and select manager are gated only by ebBtns, so disableAddbuttons and
                // disableDelbuttons do not affect them.
                m_mButtonPop.setEnabled(permission && ebBtns);
                m_dButtonPop.setEnabled(permission && ebDelBtn && ebBtns);
                mButton.setEnabled(permission && ebBtns);
                dButton.setEnabled(permission && ebDelBtn && ebBtns);
                m_selectManagerButton.setEnabled(permission && ebBtns);
                m_selectManagerPop.setEnabled(permission && ebBtns);

                if ( getTableModel().getRowCount() > 0 )
                {
                    daButton.setEnabled(permission && ebDelBtn && ebBtns);
                    m_daButtonPop.setEnabled(permission && ebDelBtn && ebBtns);
                }
                else
                {
                    daButton.setEnabled(false);
                    m_daButtonPop.setEnabled(false);
                }

            }
            else
                if ( count > 1 )
                {

                    // multiple rows selected, no modify or "manager" button.
                    m_aButtonPop.setEnabled(permission && ebAddBtn && ebBtns);
                    // Example: three rows selected with ebAddBtn false and the other flags true
                    // gives add off, modify and select manager off, delete on, and delete-all on
                    // because the model has rows.
                    aButton.setEnabled(permission && ebAddBtn && ebBtns);
                    m_mButtonPop.setEnabled(false);
                    m_dButtonPop.setEnabled(permission && ebDelBtn && ebBtns);
                    mButton.setEnabled(false);
                    dButton.setEnabled(permission && ebDelBtn && ebBtns);
                    m_selectManagerButton.setEnabled(false);
                    m_selectManagerPop.setEnabled(false);

                    if ( getTableModel().getRowCount() > 0 )
                    {
                        daButton.setEnabled(permission && ebDelBtn && ebBtns);
                        m_daButtonPop.setEnabled(permission && ebDelBtn && ebBtns);
                    }
                    else
                    {
                        daButton.setEnabled(false);
                        m_daButtonPop.setEnabled(false);
                    }

                }
    }

    public void buildData(Vector data)
    {
        // Replaces the model's contents with data; this method does not call enableDefaultButtons
        // itself.
        tableModel.clearAndSet(data);
    }

    public void removeListeners()
    {

        // Removes only the UserMgr event listener; the table selection listener stays registered,
        // unlike in destroy.
        LocalEventServer evSvr = (LocalEventServer)
            DM_ClientComp.getCompMgr().getInterface( "CLIENT_EVENT_SERVER" );
        evSvr.removeListener( "UserMgr", m_newUserListener );
    }


    public BasePolicyMgrTableModel getTableModel()
    {
        return tableModel;
    }

    public BasePolicyTable getTable()
    {
        return m_table;
    }

    public Vector getObjects()
    {
        // Returns whatever the model holds, with no filtering by selection.
        return tableModel.getObjects();
    }

    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    /**
     * Invoked by both add action instances.
     */
    abstract protected void addObject();

    /**
     * Invoked by both modify action instances and by a double-click on the table.
     */
    abstract protected void modifyObject();


    /**
     * Does nothing by default; the select-manager action is shown only for communities and USM row
     * classes.
     */
    protected void selectAsManager()
    {

    }


    //////////////////////////////////////////////////////////////////////////////
    //
    // Method: removeObject
    //
    // Description: This will remove the selected object if the user answers yes.
    //
    //////////////////////////////////////////////////////////////////////////////
    protected void removeObject()
    {

        Vector deletedTargets = new Vector();
        Vector rowsVect = new Vector();
        int count = m_table.getSelectedRowCount();

        // With no selection the method returns before showing any dialog.
        if ( count < 1 )
        {
            return ;
        }

        // The dialog title is a fixed literal, not a resource string; m_appWindow is the parent
        // frame passed to init.
        int retVal =
            JOptionPane.showConfirmDialog( m_appWindow, m_res.getString( "confirm_delete_message" ),
                                           "Select an Option", JOptionPane.YES_NO_OPTION );

        // Only YES removes rows; NO or closing the dialog skips removal, but the selection is
        // cleared either way.
        switch ( retVal )
        {
            case JOptionPane.YES_OPTION:

                // Selected indexes are read after the dialog closes, so they reflect the selection
                // at confirmation time.
                int selectedRows[] = m_table.getSelectedRows();
                doRemove( selectedRows );
                break;

        }

        // Clearing a non-empty selection fires valueChanged, which refreshes the buttons after
        // removal.
        m_table.clearSelection();

    } // end removeObject

    // methods for removing table rows.

    protected void doRemove( int[] selectedRows )
    {

        // Overridable removal hook; it refreshes buttons itself so subclass callers get consistent
        // states without a selection event.
        tableModel.removeRows( selectedRows );
        enableDefaultButtons();
    }


    protected void removeAllObjects()
    {

        // Returns quietly when the model holds no objects, so no confirmation is shown for an
        // empty list.
        if ( tableModel.getObjects().size() <= 0 )
            return ;

        int retVal =
            JOptionPane.showConfirmDialog( m_appWindow,
                                           m_res.getString( "confirm_deleteall_message" ),
                                           "Select an Option", JOptionPane.YES_NO_OPTION );

        switch ( retVal ) // which button did the user choose?
        {
            case JOptionPane.YES_OPTION:

                // Checks the table's row count too, so the model is cleared only when the view
                // also shows rows.
                if ( m_table.getRowCount() > 0 )
                {
                    doRemoveAll();
                }

                break;
            default:
        }

        // enableDefaultButtons is called explicitly because, with no prior selection,
        // clearSelection fires no event while the row count may have changed.
        m_table.clearSelection();
        enableDefaultButtons();

    } // end removeAllObjects


    protected void doRemoveAll()
    {

        // clearing with an empty vector removes every row
        tableModel.clearAndSet( new Vector() );
        enableDefaultButtons();
    }


    /**
     * Runs on every selection event, including intermediate ones while a drag is adjusting, since
     * getValueIsAdjusting is not checked.
     */
    public void valueChanged( ListSelectionEvent e )
    {

        enableDefaultButtons();
    }


    //////////////////////////////////////////////////////////////////////////////
    //
    // START INNER CLASSES
    //
    //////////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////////
    //
    // Inner Class: AddButton
    //
    //////////////////////////////////////////////////////////////////////////////
    protected class AddButton extends AbstractAction implements ActionListener
    {

        /**
         * Text, icon and tooltip come from m_res, so the action can only be built after m_res is
         * set; it starts disabled until enableDefaultButtons runs.
         */
        public AddButton()
        {

            super( m_res.getString( "add_button_text" ),
                   m_res.getImage( "add_target_icon" ) );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "add_button_tip" ) );
            setEnabled( false );
        }


        /**
         * Same as the default constructor but with a caller-supplied icon instead of one from
         * m_res.
         */
        public AddButton( ImageIcon icon )
        {

            super( m_res.getString( "add_button_text" ), icon );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "add_button_tip" ) );
            setEnabled( false );
        }


        /**
         * Delegates to the subclass's addObject.
         */
        public void actionPerformed( ActionEvent e )
        {

            addObject();
        }

    } // end inner class AddButton


    //////////////////////////////////////////////////////////////////////////////
    //
    // Inner Class: SelectManagerButton
    //
    //////////////////////////////////////////////////////////////////////////////
    protected class SelectManagerButton extends AbstractAction implements ActionListener
    {

        /**
         * Built like the other actions from m_res entries and disabled at start.
         */
        public SelectManagerButton()
        {

            super( m_res.getString( "select_manager_text" ),
                   m_res.getImage( "select_manager_icon" ) );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "select_manager_tooltip" ) );
            setEnabled( false );
        }


        public SelectManagerButton( ImageIcon icon )
        {

            super( m_res.getString( "select_manager_text" ), icon );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "select_manager_tooltip" ) );
            setEnabled( false );
        }


        /**
         * Calls selectAsManager, a no-op unless a subclass overrides it.
         */
        public void actionPerformed( ActionEvent e )
        {

            selectAsManager();
        }

    } // end inner class SelectManagerButton


    //////////////////////////////////////////////////////////////////////////////
    //
    // Inner Class: DeleteButton
    //
    //////////////////////////////////////////////////////////////////////////////
    protected class DeleteButton extends AbstractAction implements ActionListener
    {

        /**
         * Built from m_res entries and disabled at start.
         */
        public DeleteButton()
        {

            super( m_res.getString( "delete_button_text" ),
                   m_res.getImage( "delete_target_icon" ) );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "delete_button_tip" ) );
            setEnabled( false );
        }


        public DeleteButton( ImageIcon icon )
        {

            super( m_res.getString( "delete_button_text" ), icon );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "delete_button_tip" ) );
            setEnabled( false );
        }


        public void actionPerformed( ActionEvent e )
        {

            // Goes through removeObject, which confirms before deleting the selected rows.
            removeObject();
        }

    } // end inner class DeleteButton


    //////////////////////////////////////////////////////////////////////////////
    //
    // Inner Class: DeleteAllButton
    //
    //////////////////////////////////////////////////////////////////////////////
    protected class DeleteAllButton extends AbstractAction implements ActionListener
    {

        /**
         * Built from m_res entries and disabled at start.
         */
        public DeleteAllButton()
        {

            super( m_res.getString( "delete_all_button_text" ),
                   m_res.getImage( "delete_all_targets_icon" ) );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "delete_all_button_tip" ) );
            setEnabled( false );
        }


        public DeleteAllButton( ImageIcon icon )
        {

            super( m_res.getString( "delete_all_button_text" ), icon );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "delete_all_button_tip" ) );
            setEnabled( false );
        }


        public void actionPerformed( ActionEvent e )
        {

            // Goes through removeAllObjects, which confirms before clearing the model.
            removeAllObjects();
        }

    } // end inner class DeleteAllButton


    //////////////////////////////////////////////////////////////////////////////
    //
    // Inner Class: ModifyButton
    //
    //////////////////////////////////////////////////////////////////////////////
    protected class ModifyButton extends AbstractAction implements ActionListener
    {

        /**
         * Built from m_res entries and disabled at start.
         */
        public ModifyButton()
        {

            super( m_res.getString( "modify_button_text" ),
                   m_res.getImage( "modify_target_icon" ) );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "modify_button_tip" ) );
            setEnabled( false );
        }


        public ModifyButton( ImageIcon icon )
        {

            super( m_res.getString( "modify_button_text" ), icon );
            this.putValue( SHORT_DESCRIPTION, m_res.getString( "modify_button_tip" ) );
            setEnabled( false );
        }


        public void actionPerformed( ActionEvent e )
        {

            // Delegates to the subclass's modifyObject.
            modifyObject();
        }

    } // end inner class ModifyButton


    /**
     * Listens for user manager events and, on each one, clears the table
     * selection and resets the button states.
     */
    private class NewUserListener extends LocalEventListener
    {

        /**
         * The event's contents are not read; enableDefaultButtons is called explicitly because
         * clearSelection fires no event when nothing was selected.
         */
        public void processEvent( SEvent evt )
        {

            int[] selectedRows = m_table.getSelectedRows();
            m_table.clearSelection();
            enableDefaultButtons();

            boolean permission = true;

        }

    } // end inner class NewUserListener
    //////////////////////////////////////////////////////////////////////////////
    //
    // END INNER CLASSES
    //
    //////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////
    //
    // DATA MEMBERS
    //
    ////////////////////////////////////////////////////////////////////////////

    // buttons on the toolbar
    protected AddButton aButton = null;
    /**
     * Toolbar instances; each has a matching popup instance below that must be kept in step.
     */
    protected DeleteButton dButton = null;
    protected DeleteAllButton daButton = null;
    protected ModifyButton mButton = null;
    protected SelectManagerButton m_selectManagerButton = null;

    /**
     * Popup menu instances, separate from the toolbar ones so each component gets its own action
     * object.
     */
    protected AddButton m_aButtonPop = null;
    protected DeleteButton m_dButtonPop = null;
    protected DeleteAllButton m_daButtonPop = null;
    protected ModifyButton m_mButtonPop = null;
    protected SelectManagerButton m_selectManagerPop = null;

    /**
     * Kept mutually exclusive by their listeners and by setLeaveDeviceSettings, not by a
     * ButtonGroup.
     */
    protected JRadioButton m_leaveExistingRadio = null;
    protected JRadioButton m_clearExistingRadio = null;
    protected JLabel m_leaveExistingLabel = null;
    protected JPanel m_settingTypePanel = null;

    protected JPanel buttonPanel = null;
    protected JToolBar m_toolbar = null;

    // the table
    protected BasePolicyTable m_table = null;
    protected JScrollPane trScrollPane = null;

    protected BasePolicyMgrTableModel tableModel = null;
    protected Frame m_appWindow = null;

    // popup menu
    protected JPopupMenu m_popUp = null;

    /**
     * Set once in init; it hides the toolbar, blocks the popup and disables the settings radios.
     */
    protected boolean m_readOnly = false;

    protected Resource m_res = null;

    protected NewUserListener m_newUserListener = null;

    // Enable buttons flag
    private boolean ebAddBtn = true;
    /**
     * ebDelBtn gates delete and delete-all, and ebBtns gates every action; ebAddBtn and ebDelBtn
     * have no way back to true, so once cleared they stay false for the panel's life.
     */
    private boolean ebDelBtn = true;
    private boolean ebBtns = true;

    public void disableAddbuttons()
    {
        // Clearing the flag keeps later enableDefaultButtons calls from turning add back on; the
        // setEnabled calls apply the change at once.
        ebAddBtn = false;
        aButton.setEnabled(false);
        m_aButtonPop.setEnabled(false);
    }


    public void disableDelbuttons()
    {
        // Disables delete and delete-all on both toolbar and popup; modify and select manager are
        // not affected.
        ebDelBtn = false;
        dButton.setEnabled(false);
        daButton.setEnabled(false);
        m_dButtonPop.setEnabled(false);
        m_daButtonPop.setEnabled(false);
    }


    public void disableAllbuttons()
    {
        // Clearing ebBtns makes every enableDefaultButtons branch leave all actions off; the
        // settings radios are disabled too.
        ebBtns = false;
        aButton.setEnabled(false);
        dButton.setEnabled(false);
        daButton.setEnabled(false);
        mButton.setEnabled(false);
        m_selectManagerButton.setEnabled(false);

        m_aButtonPop.setEnabled(false);
        m_dButtonPop.setEnabled(false);
        m_daButtonPop.setEnabled(false);
        m_mButtonPop.setEnabled(false);
        m_selectManagerPop.setEnabled(false);

        enableLeaveDeviceSettingsButtons(false);
    }


    public void enablebuttons()
    {
        // Restores only ebBtns, so add or delete stay off if they were disabled individually; the
        // radios are re-enabled even when the panel is read-only.
        ebBtns = true;
        enableDefaultButtons();
        boolean permission = true;
        enableLeaveDeviceSettingsButtons(permission);
    }


    //////////////////////////////////////////////////////////////////////////////
    //
    // END DATA MEMBERS
    //
    //////////////////////////////////////////////////////////////////////////////


}
