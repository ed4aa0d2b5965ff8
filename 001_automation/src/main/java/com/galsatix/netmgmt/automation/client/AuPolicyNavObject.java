package com.galsatix.netmgmt.automation.client;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cpr.PropertiesClient;
import com.hp.nis.gui.CustomizedTable;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.Automation;
import com.hp.phluid.Config;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.hp.phluid.base.StandardNavSelector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.table.TableCellEditor;

/**
 * Represents Policy folder in Device | Aut. Configuration -> Policies
 */

public class AuPolicyNavObject extends AuFolderNavObject
{
    private AuPolicyNavObject   m_this = null;
    private JTabbedPane         m_tabp = null;
    protected AuPolicyViewPanel m_tablePnl = null;
    protected ModelEventAdapter m_modelListener = null;
    private AutomationHistoryList m_ahlist;
    protected AuPolicyHistoryViewPanel m_historyPnl = null;
    protected static boolean    m_firstTime = true;

    public AuPolicyNavObject(
        String name,
        String path, 
        AuPoliciesTableModel model,
        AuFolderNavObject parent, 
        NavContainer navCon,
        StandardNavSelector ns,
        Resource res, 
        Tracer trc)
    {
        super(name, path, model, parent, navCon, ns, res, trc);
    
        // Kept so the inner PolicyModelAdapter can pass this folder as the nav parent and ask it
        // for capability info.
        m_this = this; //this is used from the inner class PolicyModelAdapter
        m_firstTime = true;

        // Listener for model events that happens outside table model.
        m_modelListener = new PolicyModelAdapter();
        // Registers for repository events on every Automation object, so that additions, updates
        // and deletions made elsewhere reach this folder's table and navigation tree.
        ModelEventDispatcher.addListener(
            true,
            m_modelListener,
            Automation.class); //StorableObject class type.
    }

    /**
     * Get the title and type used by generic code in superclass.
     */
    public String getTitle() { return m_res.getString("policyTitle"); }
    public String getTypeName() { return m_res.getString("policy"); }

    public String getHelpContext()
    {
        // Tab 0 is the policy table added first in getBaseViewPanelTabs; any other index is the
        // history tab. m_tabp is null until the view has been built, so this must not be called
        // before then.
        if (m_tabp.getSelectedIndex() == 0)
            return      "policyHelp";
        else return     "PolicyHistoryTabHelp";
    }

    /**
     * Create child NO objects for the given folder.
     */
    public Collection addChildren(AuMainDialogWindow parent)
    {
        // Loads every persisted Automation, including hidden ones, which are filtered out below.
        Vector      vpolicys = 
            StorableObject.loadAll(Automation.class);
        ArrayList   navobjs = 
            new ArrayList(vpolicys.size());
        
        // Iterate through persisted objects asking each for its capability.
        for(Enumeration enumIt = vpolicys.elements(); enumIt.hasMoreElements();)
        {
            Automation          policy = (Automation) enumIt.nextElement();
            AuCapabilityInfo    cinf = null;
            
            // Hidden policies are not displayed.
            if(policy.getIsHidden()) continue;

            String name = policy.getName();

            // Policies with no type name or no known capability are traced and skipped, so they
            // appear in neither the table nor the navigation tree.
            if(policy.getTypeName() == null)
            {
                m_trc.trace(8 , "AuPolicyNavObj::addChildren cap name == null for "+
                    name);
            }
            else if ((cinf = getCapabilityInfo(policy.getTypeId())) == null)
            {
                m_trc.trace(8 , "AuPolicyNavObj::addChildren cinf == null for '"+
                    name+"', ID + "+policy.getTypeId());
            }
            else
            {
                AuLeafNavObject lno = 
                    new AuLeafNavObject(parent, name, policy, cinf, this, m_res, m_trc);
                // Each leaf is added to the navigation tree and to the table model together; the
                // delete handler relies on the table row to find the nav object it must remove.
                m_navCon.addToNav(AutomationCfgMgr.getContext(), this, lno, false);
                ((AuPoliciesTableModel) model).addObject(policy, lno);
                navobjs.add(lno);
            }
        }

        return navobjs;
    }

    public void setUserPermissions(boolean read, boolean write)
    {
        super.setUserPermissions(read,write);
        if(m_tablePnl != null) m_tablePnl.setUserPermissions(read,write); 
    }

    /**
     * Marks this folder as the policy folder.
     * */
    protected boolean isPolicyFolder() { return true; }

    /**
     * Destroys the panels once they have been created, then shuts down the folder.
     */
    protected void shutdown() {
        // The panels exist only after getBaseViewPanelTabs has run once for this instance;
        // destroying them before then would dereference null fields.
        if(m_tablePnl != null){
            m_tablePnl.destroy();
            m_historyPnl.destroy();
            m_tabp.removeAll();
        }
        super.shutdown();
    }


    /**
     * Creates the view panel which is displayed in the content pane.
     * For automation, our content is a tabbed panel which is made up of
     * a model based table and a history panel.
     */
    protected Vector getBaseViewPanelTabs(NavSelector navSel, 
            ProgressIndicator progress, String title, Config config, Resource resource)
    {
        m_trc.trace(8, "++++++++++ AuPolicyNavObject::getBaseViewPanelTabs");

        if(m_firstTime || m_tablePnl == null){
           
            AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();
            PropertyDB cfgdb = PropertiesClient.findOrCreateLocalConfig("Tables", "Policies");
            m_table = new PolicyTable(parent, cfgdb, model);
            m_trc.trace(8 , "AuPolicyNavObject::getBaseViewPanelTabs created table model");
            m_tablePnl = new AuPolicyViewPanel(parent, m_table, m_navCon, m_navSel,
                                                 this, m_parentNO, m_res, m_trc);

            cfgdb = PropertiesClient.findOrCreateLocalConfig("Tables", "PoliciesHistory");

            ATECollectionManager tcm = AutomationClientComponent.getATECollectionManager();
            AEDCollectionManager dcm = AutomationClientComponent.getAEDCollectionManager();
            m_ahlist = new AutomationHistoryList(tcm.getSourceList(), dcm.getSourceList());
            // The history panel is read-only whenever the folder cannot be modified.
            m_historyPnl = new AuPolicyHistoryViewPanel(!getIsModifiable(), m_ahlist, cfgdb); 

            m_trc.trace(8 , "AuPolicyNavObject::getBaseViewPanelTabs created Policy view panel");
            // Clearing the flag routes later calls through the rebuild branch, which assumes
            // m_table, m_tablePnl, m_historyPnl and m_ahlist already exist. m_firstTime is static,
            // so it is shared by all instances and the constructor resets it to true; m_tablePnl
            // tells whether this instance has built them.
            m_firstTime = false;
        }
        else{
            // Recreate the table and history panels.
            m_tablePnl.destroy(); //remove existing panel(s)
            AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();
            m_tablePnl = new AuPolicyViewPanel(parent, m_table, m_navCon, m_navSel,
                    this, m_parentNO, m_res, m_trc);
            m_historyPnl.destroy(); //remove old one
            PropertyDB cfgdb = PropertiesClient.findOrCreateLocalConfig("Tables", "PoliciesHistory");
            m_historyPnl = new AuPolicyHistoryViewPanel(!getIsModifiable(), m_ahlist, cfgdb);
            // Clearing the old tabbed pane detaches the previous panels from it, because a fresh
            // JTabbedPane is created below.
            m_tabp.removeAll();
        }

        // Read permission is always granted here; write permission follows whether the folder can
        // be modified.
        m_tablePnl.setUserPermissions(true, getIsModifiable());
        // A new tabbed pane is built on every call, so m_tabp always refers to the pane most
        // recently returned.
        m_tabp = new JTabbedPane();
        m_tabp.addTab(getName(), m_tablePnl);

        m_tabp.addTab(m_res.getString("history"), m_historyPnl);

        JPanel dummy = new JPanel(new BorderLayout());
        dummy.add(m_tabp, BorderLayout.CENTER);

        ViewPanelTab tab = new ViewPanelTab(dummy, getName());
        Vector viewTabs = new Vector();
        viewTabs.add(tab);
        
        return viewTabs;

    }

    public void createNewInstance()
    {
    
    }

    protected void addNodeName(AuLeafNavObject leaf)
    {  
    }

    protected void removeNodeName(String name)
    {

    }

    public void commitChanges()
    {
    }

    /**
     * Private inner class providing a placeholder panel for the History tab.
     */
    private class HistoryPanel extends JPanel
    {
        public HistoryPanel(AuPolicyViewPanel pvPnl)
        {
            super(new BorderLayout());

            // The center object is a place holder for the history table.

            JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
            pnl.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(20,10,5,10),
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createEtchedBorder(),
                            BorderFactory.createEmptyBorder(10,10,5,10))));

            pnl.add(new JLabel("This is a place holder!"));
            add(pnl, BorderLayout.CENTER);

            JToolBar tb = new JToolBar();
            ImageIcon icon = m_res.getImage("create_policy_icon");
            JButton btn = new JButton(icon);
            m_trc.trace(8, "create icon = '"+m_res.getString("create_policy_icon")+"'");

            tb.add(btn);
            add(tb, BorderLayout.NORTH);
        }
    }

    private class PolicyModelAdapter extends ModelEventAdapter
    {
        public void modelObjectUpdated(RepositoryEvent event, StorableObject object) 
        {
            AuPoliciesTableModel m_model = (AuPoliciesTableModel) model;
            m_trc.trace(1 ,"AuPolicyNavObj::modelObjectUpdated");
            m_model.updateObject((Automation) object);
            m_trc.trace(4 ,"AuPolicyNavObj::modelObjectUpdated done - "+
                ((Automation) object).getName());
        }
    
    
        public void modelObjectAdded(RepositoryEvent event, StorableObject object) 
        {
            m_trc.trace(8 ,"AuPolicyNavObj:: new Automation object added");
    
            AuPoliciesTableModel m_model = (AuPoliciesTableModel) model;
    
            // An object that is already in the table gives a row other than -1, so a repeated add
            // event does not create a duplicate leaf.
            int row = m_model.findRowIndex(object);
            m_trc.trace(8 ,"AuPolicyNavObj:: modelObjectAdded row index = "+row);
            if(row == -1) {
                //row == -1 means the object is not yet in the table, so lets add it.
            
                Automation      policy = (Automation) object;

                // Ignore it if hidden.
                if(policy.getIsHidden()) return;
                // New objects always use the "Policy" capability, unlike addChildren, which looks
                // it up by each policy's type id.
                AuCapabilityInfo                cinf = m_this.getCapabilityInfo("Policy");
                if (cinf == null) {
                    m_trc.trace(8, "AuPolicyNavObj::modelObjectAdded() cinf is null!");
                    return;
                }
                AuMainDialogWindow parent = AutomationCfgMgr.getInstance().getParentWin();
                AuLeafNavObject automationNO = new AuLeafNavObject(parent, policy.getName(),
                                    policy, cinf, m_this, m_res, m_trc);
    
                m_navCon.addToNav(AutomationCfgMgr.getContext(), m_this, automationNO, false);
                
                m_model.addObject(object, automationNO);
            } else {
                m_trc.trace(8, "AuPolicyNavObj::modelObjectAdded() row = " + row);
            }
        }
    
    
        public void modelObjectDeleted(RepositoryEvent event, StorableObject object) 
        {
            AuPoliciesTableModel m_model = (AuPoliciesTableModel) model;
    
            int row = m_model.findRowIndex(object);
            m_trc.trace(8 ,
                "AuPolicyNavObj:: Automation object deleted at row "+row);
            // A delete for an object that is not in the table, such as a hidden or skipped policy,
            // is ignored.
            if(row != -1) {
                ObjectTableModel.ObjectTableRow      otr = (ObjectTableModel.ObjectTableRow) m_model.getRowAt(row);
                // The nav object is read from the row before the row is removed, so it stays
                // available for the tree removal that follows.
                m_model.removeObject(otr.getObject()); //remove table row
                m_navCon.removeFromNav(AutomationCfgMgr.getContext(),
                                        otr.getNavObject(), "Model object deleted");
            } //row != -1
        } //modelObjectDeleted


    }
    
    private class PolicyTable extends CustomizedTable
    {
        public PolicyTable(Window parent, PropertyDB config, Object model)
        {
            super((AuPoliciesTableModel)model, config);
            init(parent);
        }
        
        
        public void processMouseEvent(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                int row = rowAtPoint(e.getPoint());
                columnAtPoint(e.getPoint());
                
                // Only change selection if there are multiple selected or
                // the selected row is not selected. Below the last row, rowAtPoint gives -1.
                if ((row != -1) && ((getSelectedRowCount() <= 1) || (!isRowSelected(row))))
                    setRowSelectionInterval(row,row);
                
                // Any edit in progress is cancelled so that the popup does not act on a
                // half-edited cell.
                TableCellEditor ed = getCellEditor();
                if (ed != null)
                    ed.cancelCellEditing();
                
            }
            
            // The event is always passed on, so normal click handling and popup display still take
            // place.
            super.processMouseEvent(e);    
        }
        
        protected void init(Window parent)
        {
            setColumnWidths();
            setCellRenderers();
        }
        
        

    }

}
