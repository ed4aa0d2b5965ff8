/*
 * Builds a three-level check-box tree (an "All Model" root, one node per device model, one leaf
 * per firmware) from the model and firmware lists the remote server returns, pre-checks it from
 * the selection stored in the configuration's property DB, and writes the checked set back. The
 * constructor sets the model object, reads any stored selection, then initComponent fetches the
 * server data, fills the firmware-to-package map and builds the tree. Mouse presses toggle nodes
 * through CheckNode methods that keep the model and root check marks in step with the leaves.
 * getSelectedFirmwareAndModel walks the tree into a new PropertyDB that both validateStep and
 * writeToModelObject use, and cancelChanges re-applies the stored selection through setValues.
 * rootNode, tree, m_FirmwarePackage and m_FirmwareStoredDB are shared by the panel and its inner
 * classes.
 */
package com.hp.nis.fwu.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * GUI panel to allow the user to select the firmware versions, per device model,
 * that will be downloaded.
 */
public class FirmwareSelectionPanel extends ContributionConfigurationPanel
{
    /**
     * Set only through setModelObject, which rejects anything that is not an ActionConfiguration,
     * so it is non-null once construction succeeds.
     */
    private ActionConfiguration m_modelObject = null;
    private final static String s_tabName = "Software Version(s)";
    /**
     * Subkey of the configuration's property DB that holds the saved selection, and the name of
     * the DB that getSelectedFirmwareAndModel builds.
     */
    private final static String s_DBKEY = "Firmware_Selection";
    private String strPolicyID;
    /**
     * Node type of the root, and also the boolean key in the stored selection that records whether
     * the root was checked.
     */
    private static final String ALL_STR = "ALL";
    private static final String MODEL_STR = "MODEL";
    private static final String FIRM_STR = "FIRM";
    private static final String DESC_STR = "DownLoad Firmware For ";
	/**
	 * Keys inside each model subkey; their values are comma-separated lists, with the i-th package
	 * belonging to the i-th firmware.
	 */
	private static final String FIRMWARELIST = "Firmwares";
	private static final String PACKAGELIST = "PackageList";

    /**
     * One renderer serves every cell and is also used by Mouse to test whether a press hit a check
     * box.
     */
    CheckTreeRenderer render = new CheckTreeRenderer();
    /**
     * Read by CheckNode's propagation methods so that any node can update the root's check mark.
     */
    private CheckNode rootNode = null;
    /**
     * Holds the same node as rootNode; setValues walks the models from here.
     */
    private CheckNode m_startNode = null;
    private JTree tree = null;
    private boolean m_bUseClose;
    private boolean m_bEnableFinish;
    private String m_hid;
    private List expandableNodes;
    private PropertyDB  m_FirmwareSelectionDB = null;
    /**
     * Null when the configuration has no saved selection; writeToModelObject replaces it with the
     * selection just written.
     */
    private PropertyDB  m_FirmwareStoredDB = null;
	/**
	 * Static, so the server handle fetched by the last panel built is the one every instance sees.
	 */
	public static fwuServerInt serverInterface = null;
    /**
     * Maps a firmware name to its package name, so a saved selection can carry the package of each
     * checked firmware.
     */
    private HashMap m_FirmwarePackage;

   /**
    * Constructor
    */
    public FirmwareSelectionPanel(AutoBaseConfiguration so, boolean isReadOnly, AuCfgStateIF auChangeIf)
    throws InvalidModelObjectException
    {
        // setModelObject must run before the stored DB lookup below reads m_modelObject, and it
        // throws for a null or wrong-type object, so construction fails then.
        super(so, isReadOnly, auChangeIf);
        setReadOnly(isReadOnly);
        setModelObject(so);
        // Created before initComponent because CreateFirmwarePackageHashMap adds into this map and
        // returns it; if the server call fails it stays empty.
        m_FirmwarePackage = new HashMap();

		// The stored selection is read before initComponent because the tree's initial check marks
		// are taken from it.
		if(m_modelObject.getPropertyDB().existsKey(s_DBKEY)){
            m_FirmwareStoredDB = m_modelObject.getPropertyDB().getSubkeyDB(s_DBKEY);
        }
        initComponent();
    }

    /**
    *  Returns the help context ID for this panel.
    *
    *  @return  String (ContextID)
    */
    public String getHelpContext()
    {
        return "FWU_DOWNLOAD_FIRMWARE";
    }

    /**
    * creates GUI components
    */
    private void initComponent()
    {
        // Stacks children vertically; only the split pane is added.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        m_bUseClose = true;
        m_bEnableFinish = false;
		serverInterface = FirmwareUpdateComponent.getFwuRemoteServer();

        try 
        {
            // The returned DB has one subkey per model, each holding a Firmwares list and a
            // PackageList.
            m_FirmwareSelectionDB = serverInterface.getModelsFirmware();
            m_FirmwarePackage = CreateFirmwarePackageHashMap();
        }
        catch (RemoteException re)
        {
            // After a RemoteException, m_FirmwareSelectionDB may still be null, and the tree
            // below is then built with no models.
            FirmwareUpdateComponent.trace(1,"Can't get the firmware propertydb from the server") ;
        }



        // Uses the two-argument constructor, so the root has no node name or description.
        rootNode = new CheckNode(
                      "All Model",
                   ALL_STR
            );



        if (m_FirmwareStoredDB != null )
        {
            // Restores only the root's own flag; models and firmware are checked one by one in the
            // loop below.
            boolean sel= m_FirmwareStoredDB.getBoolean(null,ALL_STR,false);
             rootNode.setSelectedOnlyMe(sel);
             FirmwareUpdateComponent.trace(4,"selected entires:"+ m_FirmwareStoredDB.toString());
        }

        m_startNode = rootNode;
        List expandableNodes = new Vector();

		// With no server data an empty iterator is used, so the loop is skipped and the root has
		// no children.
		Iterator Models = (m_FirmwareSelectionDB == null) ? new Vector().iterator() : m_FirmwareSelectionDB.getSubkeys(null).iterator();
		while (Models.hasNext())
        {
			String strModelName =(String) Models.next();
			PropertyDB modelDB = m_FirmwareSelectionDB.getSubkeyDB(strModelName);

			FirmwareUpdateComponent.trace(4,"The cateName:"+strModelName+":");

			// The model name is both the label text, through the user object, and the key used to
			// find this model in the stored selection.
			CheckNode modelNode = new CheckNode(
				strModelName, FirmwareSelectionPanel.DESC_STR + strModelName,
				strModelName, FirmwareSelectionPanel.MODEL_STR
				);

			rootNode.add(modelNode);

			// The model's firmware leaves are not yet added, so setSelected only sets the model
			// flag and re-checks the root here.
			if (rootNode.isSelected())
			{
					modelNode.setSelected(true);
			}
			else
			{
				if (m_FirmwareStoredDB != null)
				{
					// A model subkey present in the stored selection is enough to check the model
					// node.
					if(m_FirmwareStoredDB.existsKey(strModelName))
						modelNode.setSelectedOnlyMe(true);
				}
			}

			// A list such as "F1,F2" gives one leaf for F1 and one for F2.
			String[] strAvailableFirmwares = getFirmwares(modelDB);
			String strSelectedFirmwares = null;
			for (int nCounter = 0; nCounter < strAvailableFirmwares.length; nCounter++)
			{
					String strFirmwareName = strAvailableFirmwares[nCounter];

					FirmwareUpdateComponent.trace(4,"The FirmwareName:"+strFirmwareName+":");

					CheckNode FirmwareNode = new CheckNode(
							strFirmwareName, strFirmwareName, strFirmwareName, FirmwareSelectionPanel.FIRM_STR
						);

					modelNode.add(FirmwareNode);
					// getFirmwareString returns null when given no subkey, so a model absent from
					// the stored selection leaves strSelectedFirmwares null.
					if (m_FirmwareStoredDB != null)
						strSelectedFirmwares=getFirmwareString(m_FirmwareStoredDB.getSubkeyDB(modelNode.getNodeName()));

					// Checked leaves have their paths collected so the tree opens to show them,
					// e.g. stored "F1,F3" against available F1, F2, F3 checks F1 and F3 only.
					if(rootNode.isSelected())
					{
							FirmwareNode.setSelectedOnlyMe(true);
							expandableNodes.add(new TreePath(FirmwareNode.getPath()));
					}

					else
					{
							if ((strSelectedFirmwares != null) &&
									(isFirmwareSelected(strSelectedFirmwares,strAvailableFirmwares[nCounter])))
							{
									FirmwareNode.setSelectedOnlyMe(true);
									expandableNodes.add(new TreePath(FirmwareNode.getPath()));
							}
					}
			}

        }
        tree = new JTree(rootNode);
        tree.setCellRenderer(render);
        // Expanding or collapsing by clicking needs ten clicks, so repeated presses on a check box
        // do not also fold or unfold its node.
        tree.setToggleClickCount(10);
    	// Only one row can be highlighted; the highlight is separate from the check marks held by
    	// CheckNode.
    	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.putClientProperty("JTree.lineStyle", "Angled");


		JTextPane descTextPane = new JTextPane();
		descTextPane.setEditable(false);
		JScrollPane textPanel = new JScrollPane(descTextPane);
		textPanel.setBorder(BorderFactory.createCompoundBorder(
											BorderFactory.createEmptyBorder(1,1,1,1),
											BorderFactory.createTitledBorder("Description")));

		// Mouse fills this pane with the pressed node's description.
		tree.addMouseListener(new Mouse(descTextPane));

        JScrollPane sp = new JScrollPane(tree);
		JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT,sp,textPanel);
		// Places the divider 300 pixels from the top, giving the tree most of the height.
		jsp.setDividerLocation(300);
		add(jsp);

		// makeVisible expands every ancestor of each checked leaf; this needs the tree to exist,
		// so it runs after it is built.
		for(int j =0;j<expandableNodes.size();j++)
            tree.makeVisible((TreePath)expandableNodes.get(j));

        // Check-box toggling is blocked separately, in Mouse and in the renderer, through
        // getIsReadOnly.
        if(getIsReadOnly())
            tree.setEditable(false);
	}

    /**
     * Pairs the i-th firmware of each model with the i-th package, e.g. Firmwares "F1,F2" and
     * PackageList "p1,p2" give F1 to p1 and F2 to p2. Each PackageList must have at least as many
     * entries as its Firmwares list, and a firmware name found under several models keeps the
     * package of the model visited last.
     */
    private HashMap CreateFirmwarePackageHashMap()
    {
        if (m_FirmwareSelectionDB == null)
        {
            return m_FirmwarePackage;
        }

        Iterator Models = m_FirmwareSelectionDB.getSubkeys(null).iterator();

        while (Models.hasNext()) {
            String strModelName = (String) Models.next();
            PropertyDB modelDB = m_FirmwareSelectionDB.getSubkeyDB(strModelName);

            String[] strFirmwareList = getFirmwares(modelDB);
            String[] strPackageList = getFirmwarePackage(modelDB);

            for (int i = 0; i < strFirmwareList.length; i++)
            {
                m_FirmwarePackage.put(strFirmwareList[i],strPackageList[i]);
            }

        }
        return m_FirmwarePackage;
    }

   /**
    * determines if GUI components values are all valid
    *
    */
    public Collection<String> isConfigurationValid()
    {
        String result = validateStep();
        if (result == null)
            return null;

        Vector<String> v = new Vector<String>();
        v.add(result);
        return v;
    }

    /**
     * Accepts only an ActionConfiguration; null or any other type is logged and rejected with
     * InvalidModelObjectException.
     */
    public void setModelObject(AutoBaseConfiguration so)
        throws InvalidModelObjectException
    {
        if(so != null && (so instanceof ActionConfiguration)){
            Log.outMinor(getClass().getName() + "::setModelObject() - setting panel to use ActionConfiguration with id = " + so.getDbid());
            m_modelObject = (ActionConfiguration)so;
        } else {
            Log.outMajor(getClass().getName() + "::setModelObject() - invalid model class provided, class = " + ((so == null) ? "null" : so.getClass().getName()));
            throw new InvalidModelObjectException(getClass().getName() + " can not accept model objects of class = " + ((so == null) ? "null" : so.getClass().getName()));
        }
    }

/**
	 *
     * @param modelFdb PropertyDB
     * @return String[]
     */
    public String[] getFirmwares(PropertyDB modelFdb)
    {
	    FirmwareUpdateComponent.trace(4,"======= Getting Firmwares =============");


        String strFirmList = modelFdb.getString(null,FirmwareSelectionPanel.FIRMWARELIST);


        String[] strFirmwares = strFirmList.split(",");

	    FirmwareUpdateComponent.trace(4,"======= Getting Firmwares ============="+strFirmwares);

        return(strFirmwares);




    }

    /**
	 *
     * @return String[]
     */
    private String[] getFirmwarePackage(PropertyDB modelFdb)
    {

		FirmwareUpdateComponent.trace(4,"======= Getting Firmwares Package=============");

        String strPackageList = modelFdb.getString(null,FirmwareSelectionPanel.PACKAGELIST);


        String[] strPackages = strPackageList.split(",");




		FirmwareUpdateComponent.trace(4,"======= Getting Firmwares Package =============" + strPackages);

        return(strPackages);




    }

    /**
	 *
     * @param modelFdb PropertyDB
     * @return String
     */
    public String getFirmwareString(PropertyDB modelFdb)
    {
        if(modelFdb == null)
        {
            return null;
        }


        return(modelFdb.getString(null,FirmwareSelectionPanel.FIRMWARELIST));


    }

    /**
     * Matches whole entries ignoring case, e.g. "F1,f2" contains "F2" but not "F", since no
     * substring test is made.
     */
    public boolean isFirmwareSelected(String Firmwares, String Firmware)
    {
        String[] strFirmwareList = Firmwares.split(",");
        for(int nCounter = 0;nCounter < strFirmwareList.length ; nCounter++)
        {
            if (strFirmwareList[nCounter].equalsIgnoreCase(Firmware))
                return true;
        }
        return false;
    }



   /**
    * Update GUI based on the stored firmware selection
    *
    */
    private void setValues()
    {
		boolean bAll = false;
		String selRules  = null;

		
        if (m_FirmwareStoredDB != null )
        {
             // With no stored selection, bAll stays false and every node is unchecked.
             bAll   = m_FirmwareStoredDB.getBoolean(null,ALL_STR,false);
             m_startNode.setSelectedOnlyMe(bAll);
            FirmwareUpdateComponent.trace(4,"selected entires:"+ m_FirmwareStoredDB.toString());
        }
            // Nodes are changed with setSelectedOnlyMe or setParentSelected, so flags are set
            // directly rather than through setSelected's cascade.
            Enumeration chilEnum = m_startNode.children();

            if (chilEnum != null)
            {
                while(chilEnum.hasMoreElements())
                {
                    CheckNode node = (CheckNode)chilEnum.nextElement();

                    if(node.isSelected())
                    {
                        if(!bAll)
                        {
                            // With no stored selection, m_FirmwareStoredDB is null here and
                            // selRules stays null.
                            selRules = (m_FirmwareStoredDB == null) ? null : getFirmwareString(m_FirmwareStoredDB.getSubkeyDB(node.getNodeName()));

                            if (selRules == null)
                            {
                                Enumeration sibling1 = node.children();
                                CheckNode node3 = null;
                                while(sibling1.hasMoreElements())
                                {
                                    node3 = (CheckNode)sibling1.nextElement();
                                    node3.setSelectedOnlyMe(false);
                                }
                                // Each model has at least one leaf, since splitting its Firmwares
                                // list yields at least one entry. Unchecking the last leaf through
                                // setParentSelected finds no checked sibling, so the model and the
                                // root are unchecked too.
                                node3.setParentSelected(false);
                            }
                            else
                            {
                                Enumeration sibling = node.children();
                                while(sibling.hasMoreElements())
                                {
                                    CheckNode node1 = (CheckNode)sibling.nextElement();
                                    if ( isFirmwareSelected(selRules,node1.getNodeName()) || (bAll))
                                        node1.setSelectedOnlyMe(true);
                                    else
                                        node1.setSelectedOnlyMe(false);
                                }
                            }
                        }
                        else
                        {
                                Enumeration sibling2 = node.children();
                                CheckNode node4 = null;
                                while(sibling2.hasMoreElements())
                                {
                                    node4 = (CheckNode)sibling2.nextElement();
                                    node4.setSelectedOnlyMe(true);
                                }
                                // Checking the last leaf through setParentSelected checks the
                                // model and, when every leaf of every model is checked, the root.
                                node4.setParentSelected(true);
                        }
                    }
                    else
                    {
                        if(!bAll)
                        {
                            selRules = (m_FirmwareStoredDB == null) ? null : getFirmwareString(m_FirmwareStoredDB.getSubkeyDB(node.getNodeName()));

                            if (selRules == null)
                            {
                                Enumeration sibling1 = node.children();
                                CheckNode node3 = null;
                                while(sibling1.hasMoreElements())
                                {
                                    node3 = (CheckNode)sibling1.nextElement();
                                    node3.setSelectedOnlyMe(false);
                                }
                                node3.setParentSelected(false);
                            }
                            else
                            {
                                Enumeration sibling = node.children();
                                CheckNode node1 = null;
                                while(sibling.hasMoreElements())
                                {
                                     node1 = (CheckNode)sibling.nextElement();
                                     if ( isFirmwareSelected(selRules,node1.getNodeName()))
                                        node1.setSelectedOnlyMe(true);
                                    else
                                        node1.setSelectedOnlyMe(false);
                                }
                                // A model that was unchecked but has a stored list is checked
                                // again, matching the constructor, where a stored subkey alone
                                // checks the model.
                                node.setSelectedOnlyMe(true);
                            }

                        }
                        else
                        {
                                Enumeration sibling2 = node.children();
                                CheckNode node4 = null;
                                while(sibling2.hasMoreElements())
                                {
                                    node4 = (CheckNode)sibling2.nextElement();
                                    node4.setSelectedOnlyMe(true);
                                }
                                 node4.setParentSelected(true);


                        }
                    }

                }


            }

         // Flags were changed outside the tree model's events, so the tree is repainted to show
         // them.
         tree.revalidate();
         tree.repaint();

    }

   /**
    * revert to the stored firmware selection
    *
    */
    public void cancelChanges()
    {
	   // Reverts to m_FirmwareStoredDB, which after writeToModelObject holds the selection last
	   // written, not the one loaded at construction.
	   Log.outMinor("Firmware Selection::cancelChanges()");
	   setValues();
	}

    public String getTabTitle()
    {
        return s_tabName;
    }

/**
 *
 * @throws InvalidModelObjectException
 */
    public void writeToModelObject()
        throws InvalidModelObjectException, InvalidConfigurationException {

        Log.outMajor("Firmware Selection ::fillModelObject() - setting enable state to TRUE for ActionConfiguration with id = " + m_modelObject.getDbid());

        if (m_modelObject != null)
        {
            //save the Firmwares and their packages to the DB
            m_FirmwareStoredDB=getSelectedFirmwareAndModel();

			PropertyDB temp = m_modelObject.getPropertyDB();

			// The new subkey is built under the same key name, s_DBKEY, as the stored one, so the
			// saved data sits where the constructor looks for it. The stored one goes first, so
			// that a model no longer selected does not stay in it.
			temp.removeSubkey(s_DBKEY);
			temp.addSubkey(m_FirmwareStoredDB);
            // The edited DB is handed back to the configuration so the selection is saved with it.
            m_modelObject.setPropertyDB(temp);
        }
    }

    /**
	 *
     * @param ce ChangeEvent
     */
    public void stateChanged(ChangeEvent ce)
    {
        // Passes the event on through m_changeIf; Mouse calls this after each press on a check
        // box.
        m_changeIf.stateChanged(ce);
    }

    public String validateStep()
    {
        // Builds the whole selection only to test it; a checked model counts even when none of its
        // firmware is checked.
        if(getSelectedFirmwareAndModel() == null)
        {
           return "Please select at least one Firmware";
	   	}

        return null;

    }

    private String getFirmwarePackageName(String Firmware)
    {
        // Returns null for a firmware name the map does not hold.
        return (String)(m_FirmwarePackage.get(Firmware));
    }
/**
	 *
     * @return PropertyDB
     */
    public PropertyDB getSelectedFirmwareAndModel() {


		FirmwareUpdateComponent.trace(4,"================DISPLAY================");
        PropertyDB selectedModelFirmDB = new PropertyDB(s_DBKEY);
		boolean bFlag = false, bSelection = false;

	    if (rootNode.isSelected())
	    {
	        FirmwareUpdateComponent.trace(4,"ALL model has been selected ");
	        bSelection = true;
	    }

	    // Written whatever the root's state, so a loaded selection can tell an unchecked root from
	    // a missing flag.
	    selectedModelFirmDB.setBoolean(null,FirmwareSelectionPanel.ALL_STR,bSelection) ;
        int childCnt = rootNode.getChildCount();
        FirmwareUpdateComponent.trace(1,"the number of categories are:" + childCnt + ":") ;
		for (int i = 0; i < childCnt; i++)
        {
			CheckNode modelNode = (CheckNode) rootNode.getChildAt(i);
			FirmwareUpdateComponent.trace(4,"category:" + modelNode + ": selection:" + modelNode.isSelected() + ":" );

            if (modelNode.isSelected())
			{
			    bFlag = true;
			    PropertyDB modelDB = new PropertyDB(modelNode.getNodeName());
			    int firmCnt = modelNode.getChildCount();
			    String strFirmwareList = "";
                String strPackageList = "";

			    for (int j = 0; j < firmCnt; j++)
                {
			        CheckNode FirmwareNode = (CheckNode) modelNode.getChildAt(j);
                    if (FirmwareNode.isSelected())
                    {

                        // A comma goes before every entry but the first, keeping both lists the
                        // same length.
                        if (!strFirmwareList.equals(""))
                        {
                            strFirmwareList += ",";
                            strPackageList += ",";
                        }
                        strFirmwareList += FirmwareNode.getNodeName();
                        strPackageList += getFirmwarePackageName(FirmwareNode.getNodeName());

                    }

					FirmwareUpdateComponent.trace(4,"Firmware:" + FirmwareNode + ": selection:" + FirmwareNode.isSelected() + ":" );
					// After the last leaf these hold the full comma-joined lists for the model.
					modelDB.setString(null,FirmwareSelectionPanel.FIRMWARELIST,strFirmwareList);
					modelDB.setString(null,FirmwareSelectionPanel.PACKAGELIST,strPackageList);
			        selectedModelFirmDB.addSubkey(modelDB);
                 }
              }

        }

   		if(bFlag)
       		return selectedModelFirmDB;
   		else
       		return null;
    }

    /**
    * Tree handler class to support user interaction with the tree
     */

    public class Mouse implements MouseListener
	{
		JTextPane descArea;

		public Mouse(JTextPane descTextArea)
		{
			descArea = descTextArea;
		}

		public void mouseClicked(MouseEvent mouseEvent)
		{
		}

		public void mousePressed(MouseEvent mouseEvent)
		{

            CheckNode node = null;

			int x = mouseEvent.getX();
			int y = mouseEvent.getY();

			// A press outside every row gives -1, for which getPathForRow returns null, so the
			// block below is skipped.
			int row = tree.getRowForLocation(x, y);


			TreePath path = tree.getPathForRow(row);

			if(path != null)
			{

                node = (CheckNode)path.getLastPathComponent();
         		Rectangle rect = tree.getPathBounds(path);


        		// Pointer coordinates are made relative to the row's bounds before the renderer
        		// tests them against its check box.
        		if(((CheckTreeRenderer)tree.getCellRenderer()).isCheckBox(mouseEvent.getX() - (int)rect.getX(),
			   		mouseEvent.getY() - (int)rect.getY()))
                {
					FirmwareUpdateComponent.trace(4,"THIS IS A CHECK BOX CLICK");

                	// The new state is the opposite of the node's current check mark.
                	boolean isSelected = !(node.isSelected());

				if(!getIsReadOnly())
				{
					// The root changes its whole subtree; a model changes itself, its leaves and
					// the root; a firmware leaf changes itself, its model when needed, and the
					// root. In read-only mode nothing changes, though the change event below is
					// still sent.
					if(node.getNodeType().equals(ALL_STR))
					{
						node.setBranchSelected(isSelected);
					}
					else if(node.getNodeType().equals(MODEL_STR))
					{
						node.setSelected(isSelected);
					}
					else
					{
						node.setParentSelected(isSelected);
                    }
                }

		        FirmwareUpdateComponent.trace(4,"The node type :"+ node.getNodeType()+":");
	        	// getFirstLeaf returns the node itself when it is a leaf.
	        	CheckNode flleaf = (CheckNode)node.getFirstLeaf();

		        FirmwareUpdateComponent.trace(4,"The first leaf:"+flleaf.getNodeName()+":");

		        stateChanged(new ChangeEvent(this));
            }


		FirmwareUpdateComponent.trace(2,"Node desc is :"+node.getNodeDescription());

		descArea.setText(node.getNodeDescription());

			((DefaultTreeModel)tree.getModel()).nodeChanged(node);
        	// nodeChanged covers only the pressed node; revalidating and repainting redraws the
        	// parent, root and children whose flags were changed directly.
        	tree.revalidate();
			tree.repaint();
		}
	}

		public void mouseEntered(MouseEvent mouseEvent)
		{
		}

		public void mouseExited(MouseEvent mouseEvent)
		{
		}

		public void mouseReleased(MouseEvent mouseEvent)
		{
		}

    } // end of mouse class


    /**
     * A tree node that contains a check box.
     */

    public class CheckNode extends DefaultMutableTreeNode
    {
        private int m_selectionMode;
        /**
         * Check state shown by the renderer's check box.
         */
        private boolean m_isSelected;
        private String m_nodeDescription;
        private String m_nodeName;
        /**
         * One of ALL_STR, MODEL_STR or FIRM_STR; Mouse picks the propagation method by comparing
         * against these.
         */
        private String m_nodeType;

    	private Rectangle m_chkBnd;

        /**
         * Leaves the user object and the node type null.
         */
        public CheckNode()
        {
            this(null,null);
        }

        /**
        * @param userObject
        * @param nodeType
        */
        public CheckNode(Object userObject, String nodeType)
        {
            this(userObject,true,false,nodeType);
        }

        /**
         * Starts unchecked; the description is shown in the pane and the name is the key into
         * stored and server data.
         */
        public CheckNode(Object userObject, String nodeDesc, String nodeName, String nodeType)
        {
            this(userObject,true,false,nodeType);
        	m_nodeDescription = nodeDesc;
        	m_nodeName = nodeName;
			m_nodeType = nodeType;
        }

		public String getNodeDescription()
		{
			return m_nodeDescription;
		}

        /**
        * @param userObject
        * @param allowsChildren
        * @param isSelected
        * @param nodeType
        */
        public CheckNode(Object userObject, boolean allowsChildren, boolean isSelected, String nodeType)
        {
            super(userObject,allowsChildren);
            m_isSelected = isSelected;
        	 m_nodeType = nodeType;
        }

        /**
        * @param mode
        */
        public void setSelectionMode(int mode)
        {
            m_selectionMode = mode;
        }

        public int getSelectionMode()
        {
            return m_selectionMode;
        }


        /**
        * @param isSelected
        */
        public void setSelected(boolean isSelected)
        {
        	 m_isSelected = isSelected;
			 FirmwareUpdateComponent.trace(2,"The children at the tree is :"+ children+":" );

			if(children != null)
			{
				Enumeration chilEnum = children.elements();

	            if (chilEnum != null)
    	        {
        	        while(chilEnum.hasMoreElements())
            	    {
                    	CheckNode node = (CheckNode)chilEnum.nextElement();
	                    node.setSelectedOnlyMe(isSelected);
    	            }
        	    }
           }

            if(isSelected)
            {
            	if(isAllFirmwareSelected())
            	{
            		rootNode.setSelectedOnlyMe(true);
            	}
		 	}
            else
            {
            	rootNode.setSelectedOnlyMe(false);
            }
        }

 	// Selects or deselects this node and all of its descendants
	 public void setBranchSelected(boolean isSelected)
    {

	 m_isSelected = isSelected;
     FirmwareUpdateComponent.trace(2,"The children at the tree is :"+ children+":" );

	if(children != null)
	{
		Enumeration chilEnum = children.elements();

            if (chilEnum != null)
            {
                while(chilEnum.hasMoreElements())
                {
                    CheckNode node = (CheckNode)chilEnum.nextElement();
                    node.setBranchSelected(isSelected);
                 }
            }

    }
   }
    // End Select Branch

    // Selects or deselects this node and updates its parent and the root accordingly
    public void setParentSelected(boolean isSelected)
    {
		m_isSelected = isSelected;
		FirmwareUpdateComponent.trace(4,"THE PARENT :"+ parent +":");
		if(parent != null)
		{
		    CheckNode parentNode = (CheckNode)parent;

		    if(isSelected)
			{

				FirmwareUpdateComponent.trace(4,"The parentNode is:"+parentNode.getNodeType()+":");
				FirmwareUpdateComponent.trace(4,"THE NODE TYPE IS RULE");

		 		parentNode.setSelectedOnlyMe(true);
				FirmwareUpdateComponent.trace(4," I AM CHECKING THE PARENT ");
				if(isAllFirmwareSelected())
				{
					rootNode.setSelectedOnlyMe(true);
				}
			}
            else
            {
            	// This node's own flag was cleared above, so only its siblings can keep the parent
            	// checked.
            	Enumeration childEnum = parent.children();
            	boolean isOneSelected = false;

            if(childEnum != null)
            {
                while(childEnum.hasMoreElements())
                {
                    CheckNode node = (CheckNode)childEnum.nextElement();

                if(node.isSelected())
                {
                	isOneSelected = true;
                }
            }
        }

        if (isOneSelected == false)
        {
        	parentNode.setSelectedOnlyMe(false);
        }
        rootNode.setSelectedOnlyMe(false);
		}
	}
    }

    /**
     * Looks at the outer rootNode rather than this node, so any node gets the same answer. Returns
     * false at the first unchecked model or firmware, and true when there are no models.
     */
    public boolean isAllFirmwareSelected()
        {

            boolean retBool = true;

            int childCnt = rootNode.getChildCount();
            for (int i = 0; i < childCnt; i++)
            {
                CheckNode modelNode = (CheckNode) rootNode.getChildAt(i);

		    	if(!modelNode.isSelected())
			    {
                    return false;
                }

                int ruleCnt = modelNode.getChildCount();
                for (int j = 0; j < ruleCnt; j++)
                {
                    CheckNode firmwareNode = (CheckNode) modelNode.getChildAt(j);

				    if(!firmwareNode.isSelected())
				    {
                        retBool = false;
                        return retBool;
                    }
               }
            }
            return retBool;
        }

	    /**
     	* @param isSelected
	     */
    	public void setSelectedOnlyMe(boolean isSelected)
	    {
			m_isSelected = isSelected;
		}

	    public boolean isSelected()
    	{
			return m_isSelected;
		}

    	public String getNodeName()
	    {
			return m_nodeName;
		}

    	public String getNodeType()
	    {
			return m_nodeType;
		}

	public void setNodeType(String type)
	{
		m_nodeType = type;
	}

     }
 // CheckNode ends

    public class CheckTreeRenderer extends JPanel implements TreeCellRenderer
    {
        private JCheckBox box;
        private TreeLabel label;
        Icon icon;
        Icon cicon;

        public CheckTreeRenderer()
        {


            setLayout(new BorderLayout(0,0));
            box = new JCheckBox();

            icon = box.getIcon();
            label = new TreeLabel();
            super.setBorder(null);
            add(box,BorderLayout.WEST);
            add(label,BorderLayout.CENTER);
            label.setBackground(Color.white);
            // The check box takes the tree's text background so it blends with the row.
            box.setBackground(UIManager.getColor("Tree.textBackground"));
        }

        /**
         * Component.contains tests in the child's own coordinates; the check box sits at the
         * panel's left edge, so panel and box coordinates coincide for it. Only a point inside the
         * JCheckBox returns true.
         */
        public boolean isCheckBox(int x, int y)
        {
            Component [] comp = getComponents();
            for (int i =0;i<comp.length;i++)
            {
                if (comp[i].contains(x,y) && (comp[i] instanceof JCheckBox))
                {
                    return true;
                }
            }
            return false;
        }

       /**
            * @param tree
            * @param value
            * @param isSelected
            * @param expanded
            * @param leaf
            * @param row
            * @param hasFocus
            * @return Component
            */
        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean isSelected,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus)
        {
            String stringValue = tree.convertValueToText(value,
                                                         isSelected, expanded, leaf, row, hasFocus);
            setEnabled(tree.isEnabled());
            CheckNode treenode = (CheckNode)value;
            box.setSelected(treenode.isSelected());

			// In read-only mode the check box, its model and the panel are disabled so the boxes
			// appear greyed.
			if(getIsReadOnly())
			{
				box.setEnabled(false);
				box.getModel().setEnabled(false);
				setEnabled(false);
                FirmwareUpdateComponent.trace(4,"The checknode is disabled");
			}


            label.setFont(tree.getFont());
            label.setText(stringValue);
            label.setSelected(isSelected);

			// Highlighted rows get white text over the selection background that TreeLabel paints.
			if(isSelected)
			{
	            label.setForeground(Color.white);
			}
			else
			{
	            label.setForeground(UIManager.getColor("Tree.textForeground"));
			}

            label.setFocus(hasFocus);
            return this;
        }
    }
 // CheckBOX Render class ends

    public class TreeLabel extends JLabel
    {
        boolean isSelected;
        boolean hasFocus;


        /**
         * Look-and-feel defaults arrive as ColorUIResource and are turned into null, so only a
         * colour set explicitly, such as the white set by the renderer, is kept.
         */
        public void setBackground(Color color)
        {
            if(color instanceof ColorUIResource)
                color = null;
            super.setBackground(color);
        }

        /**
        * @param g
        */
        public void paintComponent(Graphics g)
        {
            // The background is filled before super.paintComponent so the text is drawn on top; an
            // empty or null text gets no fill.
            String str;
            if ((str = getText()) != null)
            {
                if (0 < str.length())
                {
                    if (isSelected)
                    {
                        g.setColor(UIManager.getColor("Tree.selectionBackground"));
                    }
                    else
                    {
                        g.setColor(UIManager.getColor("Tree.textBackground"));
                    }
                    Dimension d = getPreferredSize();

					int imageOffset = 0;
					Icon currentI = getIcon();
					if(currentI != null)
					{
						imageOffset = currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1);
					}

					// The fill uses the widened preferred size from getPreferredSize below.
					g.fillRect(0, 0, d.width + 1,d.height+10);

                    if (hasFocus)
                    {
                         g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
                         g.drawRect(0, 0, d.width - 1, d.height+2 );
                    }
                }
            }
            super.paintComponent(g);
        }

        /**
         * Widens the label's preferred size by 3 pixels, e.g. 40 becomes 43, leaving the height
         * unchanged.
         */
        public Dimension getPreferredSize()
        {
            Dimension retDimension = super.getPreferredSize();
            if(retDimension != null)
                retDimension = new Dimension(retDimension.width + 3, retDimension.height);
            return retDimension;
        }

        /**
        * @param isSelected
        */
        public void setSelected(boolean isSelected)
        {
            this.isSelected = isSelected;
        }

        /**
        * @param hasFocus
        */
        public void setFocus(boolean hasFocus)
        {
            this.hasFocus = hasFocus;
        }
    }
 // TreeLabel Class ends
}
