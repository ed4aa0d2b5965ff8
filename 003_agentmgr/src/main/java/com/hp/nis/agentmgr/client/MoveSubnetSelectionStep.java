/*
 * Runs one wizard step where the user picks a source agent, selects some of its subnets, picks a
 * destination agent and moves the subnets, repeating as often as needed. The moves are only
 * recorded in memory, in per-agent AgentData lists of SubnetData items; nothing is written back to
 * the stored agents here. start builds the panel once, and the agents and their subnets are then
 * loaded by a SwingWorker that fills and enables the two agent combo boxes when it is done. A
 * shared action listener dispatches on each component's action command. validateStep and
 * getNextStep let the wizard advance only after at least one subnet has moved. getSubnetsMoved and
 * getRegionTreeNodes hand the result to whatever consumes this step.
 */
package com.hp.nis.agentmgr.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.nis.model.Agent;
import com.hp.nis.model.Subnet;
import com.hp.nis.util.IpUtils;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard panel to select the source and destination agents and subnets to be moved.
 *
 */
@SuppressWarnings({"unchecked"})
// Warning -- some unchecked conversions, but unfortunately there is no real way to avoid
// these with a raw Storable list.
public class MoveSubnetSelectionStep extends StepBase {

    /**
     * Placeholder item shown first in the agent combo boxes.
     */
    private static final String SELECT_AGENT_LIST = MoveSubnetsWizard.res.getString("AGENT_SELECTION");

    // Label appended to the display text of subnets whose managed flag is false.
    private static final String UNMANAGED = MoveSubnetsWizard.res.getString("unManaged");

    // Text placed between a moved subnet's address and the name of the agent it came from, in the
    // confirmation tree.
    private static final String MOVED_FROM_AGENT = MoveSubnetsWizard.res.getString("movedFromAgent");

    // Header line of the information dialog shown after each move.
    private static final String MOVE_SUBNET = MoveSubnetsWizard.res.getString("subnetMoveMsg");

    private static final String MOVE_SUB_TITLE = MoveSubnetsWizard.res.getString("subnetMoveMsgTitle");

    /**
     * Used to format the subnet move message.
     */
    private static final String TWO_BLANKS = "  ";

    // Together with the action commands below, these constants let one SelectionStepActionListener
    // tell the two combo boxes and the move button apart.
    private static final String NEW_LINE="\n";

    private static final String SRC_ACTION_COMMAND = "SRC";

    private static final String DEST_ACTION_COMMAND = "DEST";

    private static final String MOVE_ACTION_COMMAND = "MOVE";

    // Guards start so the components are built and the background load is started only on the
    // first visit to this step.
    private boolean initComplete;

    // Result of the last validateStep call, which getNextStep reads to decide whether the wizard
    // may advance.
    private boolean passedValidation;

    private JComboBox sourceAgentComboBox;

    private JList subnetDisplayList;

    private JComboBox destinationAgentComboBox;

    private JButton moveButton;

    // Replaced as a whole by the background worker. Until that worker finishes, the list is empty,
    // so validation fails and both result getters return empty collections.
    private ArrayList<AgentData> agentDataList = new ArrayList<AgentData>();

    /**
     * Creates a new instance of MoveSubnetSelectionStep
     */
    public MoveSubnetSelectionStep() {
        // Passes the title, the description, the step number used by getNextStep, and a fourth
        // string taken as it stands.
        super(MoveSubnetsWizard.res.getString("subnet_title"),
                MoveSubnetsWizard.res.getString("subnet_description"), MoveSubnetsWizard.STEP_SUBNETS,
                "MoveSubnetsAgents");
    }

    /**
     * {@inheritDoc}
     */
    public void start() {
        // Returning to this step keeps the existing components and the in-memory moves instead of
        // reloading from storage.
        if (!initComplete) {
            initComponents();
            initComplete = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    public String validateStep() {
        // Reset first, so a cancelled warning or a failed check leaves the wizard on this step.
        passedValidation = false;
        // A subnet that is still selected but was never moved with the button would be lost, so
        // the user is warned before moving on.
        if (subnetDisplayList.getSelectedIndices().length > 0) {
            String optPaneTitle = MoveSubnetsWizard.res.getString("pendSubnetMoveWarnTitle");
            String optPaneText = MoveSubnetsWizard.res.getString("pendSubnetMoveWarn");
            // Warns that selected but not yet moved subnets will be ignored. Choosing cancel keeps
            // the wizard on this step, as does closing the warning.
            int moveOpts = JOptionPane.showConfirmDialog(this, optPaneText, optPaneTitle,
                    JOptionPane.CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Cancelling or closing the dialog skips the moved-subnet check entirely, which keeps
            // the step from advancing.
            if (moveOpts == JOptionPane.CANCEL_OPTION || moveOpts == JOptionPane.CLOSED_OPTION) {
                passedValidation = false;
            } else {
                checkForMovedSubnets();
            }
        } else {
            checkForMovedSubnets();
        }
        // Always returns null. Whether the wizard advances is decided only through
        // passedValidation in getNextStep.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int getNextStep() {
        // Stays on the current step number until validation succeeds, otherwise moves to the step
        // numbered one higher.
        return (passedValidation ? getStepNumber() + 1 : getStepNumber());
    }

    // Maps each destination agent's Dbid to the Dbids of the subnets it received from other
    // agents. Agents that received nothing are left out, so an empty table means no moves were
    // made.
    public Hashtable getSubnetsMoved() {
        Hashtable<Dbid, Vector> table = new Hashtable<Dbid, Vector>();
        for (AgentData agtData : agentDataList) {
            Vector<Dbid> subnetVec = agtData.getMovedSubnets();
            if (subnetVec.size() > 0) {
                table.put(agtData.getAgentId(), subnetVec);
            }
        }
        return table;
    }

    // return the modified agent listing as a region-parent tree node ArrayList
    public ArrayList<MoveSubnetConfirmTreeNode> getRegionTreeNodes() {
        ArrayList<MoveSubnetConfirmTreeNode> regionTreeNodes =
                new ArrayList<MoveSubnetConfirmTreeNode>();

        // Region nodes are only started when the region name changes. This depends on
        // agentDataList being sorted by region first, so that all agents of one region are next to
        // each other. For example, agents in regions East, East, West produce two region nodes,
        // holding two agents and one agent.
        String currentRegion = "unknown";
        MoveSubnetConfirmTreeNode regionNode = null;
        for (AgentData agtData : agentDataList) {
            String agtRegion = agtData.getRegionName();
            // A region name equal to the starting value would match here, so no node is created
            // for it at that point.
            if (! agtRegion.equals(currentRegion)) {
                // create the new region node and add it to the region list
                regionNode = new MoveSubnetConfirmTreeNode(agtRegion);
                regionTreeNodes.add(regionNode);
                currentRegion = agtRegion;
            }
            // create the new agent node
            MoveSubnetConfirmTreeNode agtNode = agtData.asMoveSubnetConfirmTreeNode();
            // add the agent node to the region node
            if (regionNode != null) {
                regionNode.add(agtNode);
                // mark the region node if any of the agent's subnets has moved
                if (agtNode.hasSubnetMoved()) {
                    // The flag only rises and is never cleared, so one moved subnet anywhere in
                    // the region marks the whole region.
                    regionNode.setSubnetHasMoved(true);
                }
            }
        }
        return regionTreeNodes;
    }

    // Succeeds once any agent holds a subnet received from another agent. The loop stops at the
    // first such agent; otherwise passedValidation keeps the value of the last agent checked.
    private void checkForMovedSubnets() {
        for (AgentData agtData : agentDataList) {
            passedValidation = agtData.hasNewSubnets();
            if (passedValidation) {
                break;
            }
        }
        // With no agents loaded the loop never runs, and the false value set by validateStep still
        // stands, so the error is shown.
        if (! passedValidation) {
            // display error message
            showErrorMessage(MoveSubnetsWizard.res.getString("move_atleast_one_subnet"));
        }
    }

    // Called only once, from start. It lays out a source panel with the agent combo box and subnet
    // list above a destination panel with the agent combo box and move button.
    private void initComponents() {
        SelectionStepActionListener actionListener = new SelectionStepActionListener();

        CellConstraints cc = new CellConstraints();
        setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC,
                new ColumnSpec(Sizes.dluX(82)),
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(121), 1.0d),
                FormFactory.RELATED_GAP_COLSPEC
            },
            new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(RowSpec.FILL, Sizes.dluY(31), 1.0d),
                FormFactory.RELATED_GAP_ROWSPEC,
                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0.0d),
                FormFactory.RELATED_GAP_ROWSPEC
            }
        ));

        //======== sourceAgentPanel ========
        JPanel sourceAgentPanel = new JPanel();
        sourceAgentPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
        sourceAgentPanel.setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.PREF_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(141), 1.0d)
            },
            new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0d)
            }
        ));


        //---- sourceAgentLabel ----
        JLabel sourceAgentLabel = new JLabel(MoveSubnetsWizard.res.getString("srcAgent"));
        sourceAgentPanel.add(sourceAgentLabel, cc.xy(1, 1));

        //---- sourceAgentComboBox ----
        sourceAgentComboBox = new JComboBox();
        // The placeholder takes index 0. Every later check treats a selected index above zero as a
        // real AgentData.
        sourceAgentComboBox.addItem(SELECT_AGENT_LIST);
        // The listener is attached after the placeholder is added, so adding the placeholder
        // itself raises no event through it.
        sourceAgentComboBox.addActionListener(actionListener);
        sourceAgentComboBox.setActionCommand(SRC_ACTION_COMMAND);
        // Kept disabled until the background load has filled it.
        sourceAgentComboBox.setEnabled(false);

        sourceAgentPanel.add(sourceAgentComboBox, cc.xy(3, 1));

        //---- subnetListLabel ----
        JLabel subnetListLabel = new JLabel(MoveSubnetsWizard.res.getString("agentSubnetList"));
        sourceAgentPanel.add(subnetListLabel, cc.xy(1, 3));

        //---- subnetDisplayList ----
        subnetDisplayList = new JList(new DefaultListModel());
        // The subnet list allows multi-selection through the default JList model. Each finished
        // change in the selection re-evaluates the move button.
        subnetDisplayList.addListSelectionListener(new SubnetSelectionListListener());
        JScrollPane subnetListScrollPane = new JScrollPane();
        subnetListScrollPane.setViewportView(subnetDisplayList);
        sourceAgentPanel.add(subnetListScrollPane, cc.xy(3, 3));

        add(sourceAgentPanel, cc.xywh(2, 3, 4, 1));

        //======== destinationAgentPanel ========
        JPanel destinationAgentPanel = new JPanel();
        destinationAgentPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
        destinationAgentPanel.setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.PREF_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0d),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
            },
            new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0d),
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC
            }
        ));

        //---- destinationAgentLabel ----
        JLabel destinationAgentLabel = new JLabel(MoveSubnetsWizard.res.getString("dstAgent"));
        destinationAgentPanel.add(destinationAgentLabel, cc.xy(1, 3));

        //---- destinationAgentComboBox ----
        destinationAgentComboBox = new JComboBox();
        destinationAgentComboBox.addItem(SELECT_AGENT_LIST);
        destinationAgentComboBox.addActionListener(actionListener);
        destinationAgentComboBox.setActionCommand(DEST_ACTION_COMMAND);
        destinationAgentComboBox.setEnabled(false);
        destinationAgentPanel.add(destinationAgentComboBox, cc.xy(3, 3));

        //---- moveButton ----
        moveButton = new JButton(MoveSubnetsWizard.res.getString("moveButtonName"));
        moveButton.addActionListener(actionListener);
        moveButton.setActionCommand(MOVE_ACTION_COMMAND);
        // Enabled later by enableMoveButton only when both agents and at least one subnet are
        // chosen.
        moveButton.setEnabled(false);
        destinationAgentPanel.add(moveButton, cc.xy(5, 3));

        add(destinationAgentPanel, cc.xywh(2, 5, 4, 1));

        // fetch agent/subnet data on a background thread
        fetchRegionAgentSubnetData();
    }

    // The storage loads run in doInBackground, off the event thread. done runs on the event
    // thread, so the combo boxes are only touched there. The same AgentData objects go into both
    // boxes, so a move made through one box is seen through the other.
    private void fetchRegionAgentSubnetData() {
        SwingWorker<Void, Void> fetchRegionDataWorker = new SwingWorker<Void, Void>() {
            public Void doInBackground() {
                // load the agents in region then agent name order
                agentDataList = getOrderedAgentListing();
                return null;
            }

            public void done() {
                for (AgentData agtData : agentDataList) {
                    // The placeholder stays selected while agents are appended, so the user has to
                    // make an explicit choice.
                    sourceAgentComboBox.addItem(agtData);
                    destinationAgentComboBox.addItem(agtData);
                }
                sourceAgentComboBox.setEnabled(true);
                destinationAgentComboBox.setEnabled(true);
            }
        };
        fetchRegionDataWorker.execute();
    }

    // Builds one AgentData per stored agent, each holding the subnets loaded for that agent. The
    // list is then sorted by region name and agent name, which both the combo box order and
    // getRegionTreeNodes rely on.
    private ArrayList<AgentData> getOrderedAgentListing() {
        ArrayList<AgentData> orderedAgentList = new ArrayList<AgentData>();
        Vector<Agent> agents = StorableObject.loadAll(Agent.class);
        for (Agent agt : agents) {
            String regionName = agt.getRegion().getName();
            ArrayList<SubnetData> subsForAgent = populateSubnetsForAgent(agt);
            AgentData agtData = new AgentData(agt.getName(), regionName, agt.getDbid(), subsForAgent);
            orderedAgentList.add(agtData);
        }
        Collections.sort(orderedAgentList);
        return orderedAgentList;
    }

    private ArrayList<SubnetData> populateSubnetsForAgent(Agent agent) {
        ArrayList<SubnetData> agentsSubnets = new ArrayList<SubnetData>();
        // Entries that are not Subnet instances are skipped. The owning agent's Dbid and name are
        // stored with each subnet so it can later be recognised as moved.
        StorableList agentSubnetList = agent.loadSubnets();
        for (Object agtSub : agentSubnetList) {
            if (agtSub instanceof com.hp.nis.model.Subnet) {
                com.hp.nis.model.Subnet sub = (com.hp.nis.model.Subnet)agtSub;
                SubnetData subData = new SubnetData(sub.getSubnetIPAddress(), sub.getDbid(), agent.getDbid(), sub.getManaged(), agent.getName());
                agentsSubnets.add(subData);
            }
        }
        return agentsSubnets;
    }

    // TODO: make this a background thread ??
    // fill the subnet list based on source agent selection
    private void fillSubnetList() {
        // Checked against null because the source combo box can fire action events that reach this
        // method.
        if (null != subnetDisplayList) {
            DefaultListModel subListModel = (DefaultListModel)subnetDisplayList.getModel();
            // Cleared first, so choosing the placeholder leaves the list empty.
            subListModel.clear();
            int selectedIdx = sourceAgentComboBox.getSelectedIndex();
            if (selectedIdx > 0) {
                AgentData selectedAgent = (AgentData)sourceAgentComboBox.getSelectedItem();
                // getSubnetDataList returns a new sorted list that combines the agent's original
                // subnets and its received subnets, so the list shows the agent's current contents
                // after earlier moves.
                ArrayList<SubnetData> selSubData = selectedAgent.getSubnetDataList();
                for (SubnetData subData : selSubData) {
                    subListModel.addElement(subData);
                }
            }
        }
    }

    private void showErrorMessage(String errMessage) {
        String errMsgDialogTitle = MoveSubnetsWizard.res.getString("errMsgDialogTitle");
        JOptionPane.showMessageDialog(this, errMessage, errMsgDialogTitle, JOptionPane.ERROR_MESSAGE);
    }

    // Builds a header, a blank line, and then "source  -->  destination", using two spaces around
    // the arrow.
    private void showMoveSubnetMessage(String srcAgntName, String destAgntName) {
        StringBuilder moveSubMsgBlder = new StringBuilder();
        moveSubMsgBlder.append(MOVE_SUBNET);
        moveSubMsgBlder.append(NEW_LINE);
        moveSubMsgBlder.append(NEW_LINE);
        moveSubMsgBlder.append(srcAgntName);
        moveSubMsgBlder.append(TWO_BLANKS);
        moveSubMsgBlder.append("-->");
        moveSubMsgBlder.append(TWO_BLANKS);
        moveSubMsgBlder.append(destAgntName);
        JOptionPane.showMessageDialog(this, moveSubMsgBlder.toString(), MOVE_SUB_TITLE, JOptionPane.INFORMATION_MESSAGE);
    }

    // Called after every change of source, destination or subnet selection, so the button state
    // always matches the three conditions.
    private void enableMoveButton() {
        // enable only when both agents and at least one subnet are selected
        moveButton.setEnabled((sourceAgentComboBox.getSelectedIndex() > 0) &&
               (destinationAgentComboBox.getSelectedIndex() > 0) &&
                (subnetDisplayList.getSelectedIndices().length > 0));
    }

    // Resetting the boxes to the placeholder goes through their action events. The SRC handler
    // then empties the subnet list, and enableMoveButton turns the button off, ready for the next
    // move.
    private void clearSelections() {
        destinationAgentComboBox.setSelectedIndex(0);
        sourceAgentComboBox.setSelectedIndex(0);
    }

    private class SubnetSelectionListListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Events that are still adjusting, as during a drag selection, are ignored. Only the
            // final selection is evaluated.
            if (!e.getValueIsAdjusting()) {
                enableMoveButton();
            }
        }
    }

    private class SelectionStepActionListener implements ActionListener {

       /**
        * Compares the action command with the three constants. Any other command is ignored.
        */
       public void actionPerformed(ActionEvent e) {
            String actionCommand = e.getActionCommand();
            if (actionCommand.equals(SRC_ACTION_COMMAND)) {
               handleSrcAction();
            } else if (actionCommand.equals(DEST_ACTION_COMMAND)) {
                handleDestAction();
            } else if (actionCommand.equals(MOVE_ACTION_COMMAND)) {
                handleMoveAction();
            }
        }

        /**
         * A new source agent invalidates the old subnet selection. The list is refilled before the
         * button state is checked.
         */
        private void handleSrcAction() {
            fillSubnetList();
            enableMoveButton();
        }

        private void handleDestAction() {
            enableMoveButton();
        }

        /**
         * Reached only while the button is enabled, which requires both boxes to be past the
         * placeholder, so both selected items are AgentData.
         */
        private void handleMoveAction() {
            // retrieve the selected source and dest agent data from the combo boxes
            AgentData sourceAgent = (AgentData)sourceAgentComboBox.getSelectedItem();
            AgentData destinationAgent = (AgentData)destinationAgentComboBox.getSelectedItem();
            // Agents are equal when their Dbids are equal, so this catches the same agent chosen
            // in both boxes.
            if (sourceAgent.equals(destinationAgent)) {
                // show an error message
                showErrorMessage(MoveSubnetsWizard.res.getString("srcAgentDestAgentSameWarning"));
                // reset the destination agent selection
                destinationAgentComboBox.setSelectedIndex(0);
                // disable the move button
                enableMoveButton();
            } else {
                // Captured before the lists are changed. The same array is added to the
                // destination and then removed from the source.
                Object[] subnetSelection = subnetDisplayList.getSelectedValues();
                // transfer the subnet data to the destination agent
                destinationAgent.addSubnetsToList(subnetSelection);
                // remove the subnets from the source agent list
                sourceAgent.removeSubnetsFromList(subnetSelection);
                // update the screen and show the subnet move message
                clearSelections();
                showMoveSubnetMessage(sourceAgent.getAgentName(), destinationAgent.getAgentName());
            }
        }
    }

    // In-memory state of one agent during the wizard. originalSubnetList holds the subnets it
    // owns, counting subnets returned to it; addedSubnetList holds the subnets received from other
    // agents. Its toString gives the "name  [region]" text shown in the combo boxes.
    private class AgentData implements Comparable<AgentData> {
        private String agentName;
        private String regionName;
        private String extendedAgentName;
        private Dbid agentId;
        private ArrayList<SubnetData> originalSubnetList;
        private ArrayList<SubnetData> addedSubnetList;

        /**
         * The passed list is kept as it is and later changed by moves and removals, so it must not
         * be shared with another agent.
         */
        protected AgentData(String name, String region, Dbid agtDbid,
                            ArrayList<SubnetData> originalSubnets) {
            agentName = name;
            regionName = region;
            agentId = agtDbid;
            originalSubnetList = originalSubnets;
            addedSubnetList = new ArrayList<SubnetData>();

            StringBuilder extNameBlder = new StringBuilder();
            extNameBlder.append(agentName);
            extNameBlder.append(TWO_BLANKS)
                .append("[")
                .append(regionName)
                .append("]");
            extendedAgentName = extNameBlder.toString();
        }

        public String toString() {
            return extendedAgentName;
        }

        protected Dbid getAgentId() {
            return agentId;
        }

        protected String getAgentName() {
            return agentName;
        }

        protected String getRegionName() {
            return regionName;
        }

        /**
         * Always returns a fresh copy, so callers can clear or change it without touching the
         * agent's lists. The copy is ordered by SubnetData.compareTo on the address strings.
         */
        protected ArrayList<SubnetData> getSubnetDataList() {
            // get only the original subnet list unless at least one subnet has been added
            // via an external agent selection
            ArrayList<SubnetData> tempList = new ArrayList<SubnetData>();
            // add the original agent subnet data to the temp list
            tempList.addAll(originalSubnetList);
            // add the subnets added from external agents to the temp list
            tempList.addAll(addedSubnetList);
            // sort the list
            Collections.sort(tempList);
            return tempList;
        }

        protected boolean hasNewSubnets() {
            return addedSubnetList.size() > 0;
        }

        /**
         * Returns the Dbids of the received subnets in the order they were added. Subnets that
         * came back to their original agent are not counted.
         */
        protected Vector<Dbid> getMovedSubnets() {
            Vector<Dbid> movedSubs = new Vector<Dbid>();
            for (SubnetData subData : addedSubnetList) {
                movedSubs.add(subData.getSubnetId());
            }
            return movedSubs;
        }

        /**
         * Sorts each incoming subnet by its original owner. For example, a subnet of agent A moved
         * to B goes into B's added list. If it is moved back from B to A, it goes into A's
         * original list and is removed from B's added list, so getMovedSubnets reports no move for
         * it.
         */
        private void addSubnetsToList(Object[] subsToAdd) {
            for (Object sub : subsToAdd) {
                if (sub instanceof SubnetData) {
                    SubnetData subData = (SubnetData)sub;
                    // if the subnet belongs to the same agent, don't add it to new list
                    // otherwise add it to added subnets list
                    if (subData.getOriginalAgentId().equals(agentId)) {
                        originalSubnetList.add(subData);
                    } else {
                        addedSubnetList.add(subData);
                    }
                }
            }
        }

        /**
         * Removes the subnet from both lists, because the source may have owned it originally or
         * received it earlier. The match is made by subnet Dbid through SubnetData.equals.
         */
        protected void removeSubnetsFromList(Object[] subsToRemove) {
            for (Object sub : subsToRemove) {
                if (sub instanceof SubnetData) {
                    SubnetData subData = (SubnetData)sub;
                    originalSubnetList.remove(subData);
                    addedSubnetList.remove(subData);
                }
            }
        }

        /**
         * Builds the agent's branch of the confirmation tree from its current subnets, in sorted
         * order.
         */
        protected MoveSubnetConfirmTreeNode asMoveSubnetConfirmTreeNode() {
            MoveSubnetConfirmTreeNode agentNode = new MoveSubnetConfirmTreeNode(agentName);
            for (SubnetData subData : getSubnetDataList()) {
                MoveSubnetConfirmTreeNode subNode = subData.asMoveSubnetConfirmTreeNode();
                // mark the subnet node to indicate the subnet has moved if the
                // subnet was not in the original subnet list for the agent
                if (! subData.getOriginalAgentId().equals(agentId)) {
                    subNode.setSubnetHasMoved(true);
                    // reset the user object to include text describing the originating agent
                    StringBuilder mvdSubNameBlder = new StringBuilder();
                    mvdSubNameBlder.append(subData.toString());
                    mvdSubNameBlder.append(TWO_BLANKS);
                    mvdSubNameBlder.append(MOVED_FROM_AGENT);
                    mvdSubNameBlder.append(TWO_BLANKS);
                    mvdSubNameBlder.append(subData.getOriginalAgentName());

                    // Replaces the node's text with "address  <moved-from label>  original agent
                    // name".
                    subNode.setUserObject(mvdSubNameBlder.toString());
                    // mark the agent node to indicate the subnet has moved
                    agentNode.setSubnetHasMoved(true);
                }
                agentNode.add(subNode);
            }
            return agentNode;
        }

        /**
         * {@inheritDoc}
         */
        public boolean equals(Object o) {
            // Identity is the agent Dbid only. Name and region do not matter for equality.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AgentData agentData = (AgentData)o;

            if (!agentId.equals(agentData.agentId)) return false;

            return true;
        }

        /**
         * {@inheritDoc}
         */
        public int hashCode() {
            int result;
            result = agentName.hashCode();
            result = 31 * result + agentId.hashCode();
            return result;
        }

        public int compareTo(AgentData agent2) {
            // compare on region name, then agent name
            int agtCompare = regionName.compareTo(agent2.regionName);
            if (agtCompare == 0) {
                agtCompare = agentName.compareTo(agent2.agentName);
            }
            return agtCompare;
        }
    }

    // One subnet as shown in the list. It keeps its Dbid and the Dbid and name of the agent that
    // first owned it, so its origin stays known however often it is moved.
    private class SubnetData implements Comparable<SubnetData> {
        private String subnetIpAddress;
        private Dbid subnetId;
        private Dbid originalAgentId;
        private String originalAgentName;
        private String extendedName;

        protected SubnetData(String ip, Dbid subId, Dbid origAgent, boolean isManaged, String origAgtName) {
            subnetIpAddress = ip;
            subnetId = subId;
            originalAgentId = origAgent;
            originalAgentName = origAgtName;

            // Managed subnets show only their address. Unmanaged ones show the address with the
            // unmanaged label appended.
            if (isManaged) {
                extendedName = ip;
            } else {
                StringBuilder extNameBld = new StringBuilder();
                extNameBld.append(ip);
                extNameBld.append(TWO_BLANKS);
                extNameBld.append(UNMANAGED);
                extendedName = extNameBld.toString();
            }
        }

        public String toString() {
            return extendedName;
        }

        protected Dbid getOriginalAgentId() {
            return originalAgentId;
        }

        protected String getOriginalAgentName() {
            return originalAgentName;
        }

        protected Dbid getSubnetId() {
            return subnetId;
        }

        protected MoveSubnetConfirmTreeNode asMoveSubnetConfirmTreeNode() {
            // The text shown is the display name. asMoveSubnetConfirmTreeNode in AgentData
            // replaces it for moved subnets.
            return new MoveSubnetConfirmTreeNode(extendedName, true);
        }

        /**
         * {@inheritDoc}
         */
        public boolean equals(Object o) {
            // Two SubnetData are equal when their subnet Dbids are equal. ArrayList.remove relies
            // on this.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SubnetData that = (SubnetData)o;

            if (!subnetId.equals(that.subnetId)) return false;

            return true;
        }

        /**
         * {@inheritDoc}
         */
        public int hashCode() {
            int result;
            result = subnetId.hashCode();
            result = 31 * result + originalAgentId.hashCode();
            return result;
        }

        public int compareTo(SubnetData subnet2) {
            // Ordering is left to IpUtils.compareTokenStrings on the two address strings, with "."
            // as the separator. This gives the order of every subnet list shown and of the
            // confirmation tree.
            return IpUtils.compareTokenStrings(this.subnetIpAddress,
                subnet2.subnetIpAddress, ".", true);
        }
    }
}
