/*
 * Abstract base for device-manager list panels. Each panel shows a table in a scroll pane, a
 * toolbar of Add, Delete, Modify, Delete All and Retrieve actions, a help button on the right, and
 * a popup menu that holds separate instances of the same actions. Subclasses supply the icons, the
 * help, add, remove, modify and retrieve behaviour, and the selection handling. This class wires
 * the Delete key, double-click to modify, and popup triggers to those methods. Policy-manager
 * mode, set only by the model/table/window constructor, leaves out the Retrieve actions and the
 * user-change listener. Every action except Help starts disabled, and enableDefaultButtons is
 * empty here.
 */
package com.hp.nis.devmgr.client;

import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.gui.NmToolBarButton;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.Resource;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class BaseDevMgrPanel extends JPanel
    implements ListSelectionListener, TableModelListener
{
    public static int START_ADDING_INDEX = 3; 

    /**
     * Toolbar actions and popup actions are distinct objects, so enabling one does not enable its
     * twin. Both sets have to be switched, as disableDefaultButtons does.
     */
    protected AddButton aButton;
    protected HelpButton m_hButton;
    protected DeleteButton dButton;
    protected DeleteAllButton daButton;
    protected RetrieveButton rButton;
    protected ModifyButton mButton;
    protected AddButton m_aButtonPop;
    protected DeleteButton m_dButtonPop;
    protected DeleteAllButton m_daButtonPop;
    protected RetrieveButton m_rButtonPop;
    protected ModifyButton m_mButtonPop;

    protected JPanel buttonPanel;
    protected JToolBar m_toolbar;

    protected BaseTable m_table;
    protected JScrollPane trScrollPane;

    protected DevMgrTableModel tableModel;
    protected DM_Interface m_devMgr;
    protected InterconnectDevice m_device;
    protected JFrame m_appWindow;

    protected JPopupMenu m_popUp;

    /**
     * This is true only when the panel was built through the policy-manager constructor. In that
     * case rButton, m_rButtonPop, m_newUserListener, m_devMgr and m_device all stay null.
     */
    protected boolean m_isPolicyMgrTab;

    protected final static Resource appRes =
        new Resource("com.hp.nis.devmgr.client.resource.devicemanager");
    /**
     * The permission is looked up once, when the class loads, from the resource key.
     */
    protected static long s_DevManagerPermision = 
        UserLookupClass.getPermission(appRes.getString("PERMISSION_TO_DEVICE_MANAGER"));

    /**
     * This key ties the Delete keystroke in the table's input map to dButton in its action map.
     */
    private static String BASEPANEL_ACTION_MAP_STRING =  "baseDevMgrDeleteAction";
    protected NewUserListener m_newUserListener;

    public BaseDevMgrPanel(DM_Interface devMgr, InterconnectDevice dev, JFrame appWin)
    {
        super(new BorderLayout());
        init(devMgr, dev, appWin, null, null, false);
    }

    public BaseDevMgrPanel(DM_Interface devMgr, InterconnectDevice dev, JFrame appWin, LayoutManager lm)
    {
        super(lm);
        init(devMgr, dev, appWin, null, null, false);
    }

    public BaseDevMgrPanel(DM_Interface devMgr, InterconnectDevice dev, JFrame appWin,
                           DevMgrTableModel model)
    {
        super(new BorderLayout());
        init(devMgr, dev, appWin, model, null, false);
    }

    public BaseDevMgrPanel(DM_Interface devMgr, InterconnectDevice dev, JFrame appWin,
                           DevMgrTableModel model, BaseTable table)
    {
        super(new BorderLayout());
        init(devMgr, dev, appWin, model, table, false);
    }

    /**
     * This constructor selects policy-manager mode and passes no device manager or device, so a
     * model should be supplied; otherwise the default model is built with a null device.
     */
    public BaseDevMgrPanel(DevMgrTableModel model, BaseTable table, JFrame appWin)
    {
        super(new BorderLayout());
        init(null, null, appWin, model, table, true);
    }

    /**
     * Every constructor calls this from within BaseDevMgrPanel's constructor. Any subclass fields
     * set by initialisers or subclass constructors are therefore still unset while this method,
     * and the abstract createButtonIcons it calls, are running.
     */
    protected void init(DM_Interface devMgr, InterconnectDevice dev, JFrame appWin, 
                        DevMgrTableModel model, BaseTable table, boolean policyMgrTab) 
    {
        m_device = dev;
        m_appWindow = appWin;
        m_devMgr = devMgr;
        m_isPolicyMgrTab = policyMgrTab;

        // create the button objects
        dButton = new DeleteButton();
        aButton = new AddButton();
        daButton = new DeleteAllButton();
        mButton = new ModifyButton();
        m_hButton = new HelpButton(DM_ClientComp.res.getImage("help_icon"));
        if (!policyMgrTab)
            rButton = new RetrieveButton();

        // This runs after the toolbar actions exist but before the popup actions are created.
        createButtonIcons();

        m_aButtonPop = new AddButton();
        m_dButtonPop = new DeleteButton(); // this is for ways the user can remove an object, remove and delete
        m_daButtonPop = new DeleteAllButton();
        if (!policyMgrTab)
            m_rButtonPop = new RetrieveButton();
        m_mButtonPop = new ModifyButton();
            
        if (model == null)
            tableModel = new DevMgrTableModel(m_device);
        else
            tableModel = model;

        if (table == null)
            m_table = new BaseTable(tableModel);
        else
            m_table = table;

        // Install Delete Keyboard action handler
        m_table.getInputMap(JComponent.WHEN_FOCUSED).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),BASEPANEL_ACTION_MAP_STRING);
        // Swing skips a key binding whose action is disabled, so the Delete key does nothing until
        // a subclass enables dButton.
        m_table.getActionMap().put(BASEPANEL_ACTION_MAP_STRING, dButton);

        // Model changes arrive at tableChanged, which is empty here unless a subclass overrides
        // it.
        tableModel.addTableModelListener(this);

        m_table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The popup trigger is checked on both press and release because platforms differ
                // on which mouse event carries it.
                if (e.isPopupTrigger()) {
                    m_popUp.show((Component)e.getSource(), e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    m_popUp.show((Component)e.getSource(), e.getX(), e.getY());
                }
            }

            public void mouseClicked(MouseEvent e)
                {
                    // A double-click calls modifyObject directly, whether or not the Modify action
                    // is currently enabled.
                    if (e.getClickCount() == 2)
                        {
                            modifyObject();
                        }
                }
        });

        ListSelectionModel lsm = m_table.getSelectionModel();
        lsm.addListSelectionListener(this);

        trScrollPane = new JScrollPane(m_table);
        trScrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(trScrollPane, BorderLayout.CENTER);

        // flo holds only the help button, aligned to the right.
        JToolBar flo = new JToolBar();
        flo.setLayout(new FlowLayout(FlowLayout.RIGHT));
        flo.setFloatable(false);

        flo.add(new NmToolBarButton(m_hButton));     
        m_toolbar = new JToolBar();
        m_toolbar.setBorderPainted(false);
        m_toolbar.setFloatable(false);
  
        m_toolbar.add(new NmToolBarButton(aButton));
        m_toolbar.add(new NmToolBarButton(dButton));
        m_toolbar.add(new NmToolBarButton(mButton));
        m_toolbar.addSeparator();
        m_toolbar.add(new NmToolBarButton(daButton));
        if (!policyMgrTab)
            m_toolbar.add(new NmToolBarButton(rButton));



        // The action toolbar goes in the first column and the help toolbar in the third, leaving
        // the growing middle column as empty space between them.
        JPanel toolbarPanel = new JPanel(new FormLayout("left:pref:grow, pref:grow, right:pref:grow", "fill:pref"));
        CellConstraints c = new CellConstraints();

        toolbarPanel.add(m_toolbar,c.xy(1,1));
        toolbarPanel.add(flo,c.xy(3,1));
        add(toolbarPanel, BorderLayout.NORTH); 

        m_popUp = new JPopupMenu();

        // Add the buttons to the pop up menu
        m_popUp.add(m_aButtonPop); 
        m_popUp.add(m_dButtonPop);
        m_popUp.add(m_mButtonPop);
        m_popUp.addSeparator();
        m_popUp.add(m_daButtonPop);
        if (!policyMgrTab)
            m_popUp.add(m_rButtonPop);

        // A close button is added only when the window is a DevFrame, and it reuses that frame's
        // close action.
        if (m_appWindow instanceof DevFrame) {
            JPanel bp = new JPanel (new FlowLayout(FlowLayout.RIGHT));
            // use the DevFrame's close action
            bp.add(new JButton(((DevFrame) m_appWindow).getCloseAction()));

            add(bp, BorderLayout.SOUTH);
        }

        if (!policyMgrTab)
        {
            // register a listener for user changes
            // note: this listener is removed again in removeListeners()
            LocalEventServer evSvr = (LocalEventServer) DM_ClientComp.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
            m_newUserListener = new NewUserListener();
            // The event server keeps a reference to this panel until removeListeners unregisters
            // it.
            evSvr.addListener("UserMgr", m_newUserListener);
        }
    }

    protected abstract void createButtonIcons();

    /**
     * Detaching the selection listener keeps selection changes made while the panel is busy from
     * reaching valueChanged. Each call should be paired with one enablePanel, since every
     * enablePanel adds the listener again.
     */
    public void disablePanel()
    {
        disableDefaultButtons();
        // This needs m_appWindow, which removeListeners sets to null, so it fails if called after
        // that.
        m_appWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ListSelectionModel lsm = m_table.getSelectionModel();
        lsm.removeListSelectionListener(this);
    }

    public void enablePanel()
    {
        enableDefaultButtons();
        m_appWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        ListSelectionModel lsm = m_table.getSelectionModel();
        lsm.addListSelectionListener(this);
    }

    /**
     * The help action is left as it is; every other toolbar and popup action is turned off.
     */
    public void disableDefaultButtons()
    {
        aButton.setEnabled(false);
        m_aButtonPop.setEnabled(false);
        dButton.setEnabled(false);
        m_dButtonPop.setEnabled(false);
        mButton.setEnabled(false);
        m_mButtonPop.setEnabled(false);
        daButton.setEnabled(false);
        m_daButtonPop.setEnabled(false);
        // rButton is null in a policy manager tab, so it is skipped there.
        if (!m_isPolicyMgrTab)
        {
            rButton.setEnabled(false);
            m_rButtonPop.setEnabled(false);
        }
    }

    /**
     * Defaults to allowing multiple entries. Subclasses override it, and nothing in this class
     * reads it.
     */
    protected boolean areMultipleEntriesAllowed() { return true; }

    /**
     * Empty here, so the actions stay disabled unless a subclass overrides this.
     */
    public void enableDefaultButtons() 
    {
    }

    public void buildData(Vector data) 
    {
        // The table's current contents are replaced with the given vector rather than added to.
        tableModel.clearAndSet(data);
    }
    
    /**
     * After this call m_toolbar and m_appWindow are null. A second call, or a later disablePanel
     * or enablePanel, then throws NullPointerException.
     */
    public void removeListeners()
    {
        if (!m_isPolicyMgrTab)
        {
            LocalEventServer evSvr = (LocalEventServer) DM_ClientComp.getCompMgr().getInterface("CLIENT_EVENT_SERVER");
            evSvr.removeListener("UserMgr", m_newUserListener);
            m_newUserListener = null;
        }

        m_toolbar.removeAll();
        m_toolbar = null;
        m_appWindow = null;
    }

    public DevMgrTableModel getTableModel() 
        { return tableModel; }

    public BaseTable getTable()
        { return m_table; }

    public Vector getObjects()
        { return tableModel.getObjects(); }

    protected abstract void showHelpContext();

    protected abstract void addObject();

    protected abstract void removeAllObjects();

    public abstract void retrieveObjects(boolean b) throws IOException;

    protected abstract void removeObject();

    protected abstract void modifyObject();

    public abstract void valueChanged(ListSelectionEvent e);

    public void tableChanged(TableModelEvent e) {}

    /**
     * Each action class forwards to one abstract method. The ImageIcon constructors also set a
     * tooltip, and every class except HelpButton starts disabled.
     */
    protected class AddButton extends AbstractAction implements ActionListener
        {
            public AddButton() 
                { 
                    super(DM_ClientComp.res.getString("addBtn_text")); 
                    setEnabled(false);
                }

            public AddButton( ImageIcon image ) 
                {
                    super( DM_ClientComp.res.getString("addBtn_text"), image ); 
                    this.putValue( SHORT_DESCRIPTION, DM_ClientComp.res.getString("addBtn_tooltip"));
                    setEnabled(false);
                }

            public void actionPerformed(ActionEvent e) 
                {
                    addObject();
                }
        }

    protected class DeleteButton extends AbstractAction implements ActionListener
        {
            public DeleteButton() 
                { 
                    super(DM_ClientComp.res.getString("deleteBtn_text_Devmgr")); 
                    setEnabled(false);
                }
            
            /**
             * Unlike the other constructors, this one lets the caller choose the initial enabled
             * state.
             */
            public DeleteButton(boolean value) 
                {
                    super(DM_ClientComp.res.getString("deleteBtn_text_Devmgr"));
                    setEnabled(value);
                }

            public DeleteButton( ImageIcon image ) 
                {
                    super( DM_ClientComp.res.getString("deleteBtn_text_Devmgr"), image ); 
                    this.putValue( SHORT_DESCRIPTION, DM_ClientComp.res.getString("deleteBtn_tooltip_Devmgr"));
                    setEnabled(false);
                }

            public void actionPerformed(ActionEvent e) 
                {
                    removeObject();
                }
        }

    protected class RetrieveButton extends AbstractAction implements ActionListener
        {
            public RetrieveButton() 
                { 
                    super(DM_ClientComp.res.getString("retrieveBtn_text")); 
                    setEnabled(false);
                }
   
            public RetrieveButton( ImageIcon image ) 
                {
                    super( DM_ClientComp.res.getString("retrieveBtn_text"), image ); 
                    this.putValue( SHORT_DESCRIPTION, DM_ClientComp.res.getString("retrieveBtn_tooltip"));
                    setEnabled(false);
                }
                
            public void actionPerformed(ActionEvent e) 
                {
                    // The true argument is passed through to the subclass. An IOException is
                    // caught here and nothing further is done with it.
                    try
                    {
                        retrieveObjects(true);
                    }
                    catch (IOException ioe)
                    {
                    }
                }
        }

    protected class DeleteAllButton extends AbstractAction implements ActionListener
        {
            public DeleteAllButton() 
                {
                    super(DM_ClientComp.res.getString("deleteallBtn_text"));
                    setEnabled(false);
                }

            public DeleteAllButton( ImageIcon image ) 
                {
                    super( DM_ClientComp.res.getString("deleteallBtn_text"), image );
                    this.putValue( SHORT_DESCRIPTION, DM_ClientComp.res.getString("deleteallBtn_tooltip"));
                    setEnabled(false);
                }

            public void actionPerformed(ActionEvent e) 
                {
                    removeAllObjects();
                }
        }

    protected class HelpButton extends AbstractAction implements ActionListener
        {
            public HelpButton() 
                { 
                    super(DM_ClientComp.res.getString("helpBtn_text")); 
                    setEnabled(true);
                }

            public HelpButton( ImageIcon image ) 
                {
                    super( DM_ClientComp.res.getString("helpBtn_text"), image ); 
                    this.putValue( SHORT_DESCRIPTION, DM_ClientComp.res.getString("helpBtn_tooltip"));
                    setEnabled(true);
                }

            public void actionPerformed(ActionEvent e) 
                {
                    showHelpContext();
                }
        }

    protected class ModifyButton extends AbstractAction implements ActionListener
        {
            public ModifyButton() 
                { 
                    super(DM_ClientComp.res.getString("modifyBtn_text")); 
                    setEnabled(false);
                }

            public ModifyButton( ImageIcon image ) 
                {
                    super( DM_ClientComp.res.getString("modifyBtn_text"), image ); 
                    this.putValue( SHORT_DESCRIPTION, DM_ClientComp.res.getString("modifyBtn_tooltip"));
                    setEnabled(false);
                }

            public void actionPerformed(ActionEvent e) 
                {
                    modifyObject();
                }
        }

    /**
     * Runs on every "UserMgr" event from the client event server, and is registered only outside
     * policy-manager mode.
     */
    private class NewUserListener extends LocalEventListener
    {
        public void processEvent(SEvent evt)
        {
            // The selection is cleared and then enableDefaultButtons is called, giving subclasses
            // a chance to reset action state after a user change.
            m_table.clearSelection();
            enableDefaultButtons();
        }
    }
}
