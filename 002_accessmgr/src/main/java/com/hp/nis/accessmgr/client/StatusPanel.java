/*
 * Shows the progress of a batch of operations, one table row per item, with an overall progress
 * bar, an abort button and a summary button. The constructor builds a StatusTableModel from the
 * item list and sets the bar's maximum to the item count. Each OperationStatus update passed to
 * processOperationStatus replaces the matching row's status; the first time a row reaches a done
 * state, the bar advances. When the done count reaches the item count, abort is disabled and the
 * summary button enabled. Abort posts a HALT event, and the summary button opens a StatusLogDialog
 * over the same model.
 */
package com.hp.nis.accessmgr.client;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.accessmgr.common.EventMap;
import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.accessmgr.common.NameStorableObjectPair;
import com.hp.nis.accessmgr.common.OperationStatus;
import com.hp.nis.gui.SortableTable;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * The GUI for the operation status. Includes a table, an overall progress bar, and a termination button.
 */
public class StatusPanel
    extends JPanel
    implements ActionListener
{
	private static final long serialVersionUID = 0L;
	/**
	 * Shared by every StatusPanel and indexed by OperationStatus state. Only the PENDING,
	 * COMPLETED, FAILED and ABORTED slots are filled, from the Resource given to the first panel
	 * built, and later panels reuse them without reloading.
	 */
	private static Icon[] stateIcon = new Icon[OperationStatus.NUM_STATES];
	private static String[] stateText = new String[OperationStatus.NUM_STATES];

	private Frame parent;
	private StatusTableModel statusTableModel;
	private SortableTable statusTable;
	/**
	 * Count of items that have moved into a done state; areAllOperationsDone compares it with
	 * numOps.
	 */
	private int numOpsDone;
	private int numOps;

    /**
     * Creates new form StatusPanel
     */
    public StatusPanel(Frame parent,Resource res, String dialogDesc, ActionListener buttonListener,
                       ArrayList<NameStorableObjectPair> list)
    {
        initComponents();

        this.parent = parent;

        // icons and texts are indexed by operation state
        if (null == stateIcon[OperationStatus.PENDING]) {
            stateIcon[OperationStatus.PENDING] = res.getImage("pending_icon");
            stateIcon[OperationStatus.COMPLETED] = res.getImage("completed_icon");
            stateIcon[OperationStatus.FAILED] = res.getImage("failed_icon");
            stateIcon[OperationStatus.ABORTED] = res.getImage("abort_icon");

            stateText[OperationStatus.PENDING] = res.getString("pending_msg");
            stateText[OperationStatus.COMPLETED] = res.getString("completed_msg");
            stateText[OperationStatus.FAILED] = res.getString("failed_msg");
            stateText[OperationStatus.ABORTED] = res.getString("abort_msg");
        }
        // Each list entry becomes one row whose index id is its position in the list, which
        // processOperationStatus later uses to find the row.
        statusTableModel = new StatusTableModel();
        statusTableModel.addRows(list);

        statusTable = new SortableTable(statusTableModel);
        statusTable.setModel(statusTableModel);
        statusTable.setFocusable(false);

        statusTable.setCellRenderer(new StatusDataCellRenderer(), StatusTableModel.COL_OP_STATUS);

        itemTableScrollPane.setViewportView(statusTable);

        dialogDescriptionLabel.setText(dialogDesc);

        numOpsDone = 0;
        // Example: a list of 3 items sets the bar's maximum to 3, so each finished item moves it a
        // third of the way. With an empty list areAllOperationsDone is true at once, but the
        // buttons are only switched inside processOperationStatus.
        numOps = list.size();
        overallProgressBar.setMaximum(numOps);

        abortButton.setText(res.getString("abort_button"));
        abortButton.addActionListener(this);
        // Both buttons notify this panel and the caller's listener, so the caller also sees abort
        // and summary clicks.
        abortButton.addActionListener(buttonListener);

        viewSummary.setText(res.getString("view_log_button"));
        viewSummary.addActionListener(this);
        viewSummary.addActionListener(buttonListener);
        viewSummary.setEnabled(false);
    }

    /**
     * Draws the status column: a progress bar while the operation is working, otherwise a label
     * with the state's text and icon. One bar and one label are reused for every cell, so each
     * call must set them fully.
     */
    class StatusDataCellRenderer extends SortableTable.SortableTableCellRenderer {
		private static final long serialVersionUID = 0L;

        protected JProgressBar progressRenderer = new JProgressBar(0, 100);
        protected JLabel labelRenderer;

        public StatusDataCellRenderer()  {
            super();

            progressRenderer.setBorder(Borders.createEmptyBorder("2dlu, 2dlu, 2dlu, 2dlu"));
            progressRenderer.setStringPainted(false);

            labelRenderer = new JLabel();
            labelRenderer.setBorder(Borders.createEmptyBorder("2dlu, 2dlu, 2dlu, 2dlu"));
            labelRenderer.setOpaque(true);
            labelRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        }

        /**
         * The value is cast to OperationStatus, so any other type in this column throws
         * ClassCastException. The state is used directly as an index into stateText and stateIcon
         * and must be one of the four states loaded in the constructor.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) 
        {
            JComponent result = null;
            OperationStatus opStatus = (OperationStatus) value;

            if (opStatus.isWorking()) {
                progressRenderer.setValue(opStatus.getPercent());
                result = progressRenderer;
            } else {
                // setText
                StringBuffer sb = new StringBuffer(stateText[opStatus.getState()]);
                labelRenderer.setText(sb.toString());
                labelRenderer.setIcon(stateIcon[opStatus.getState()]);
                result = labelRenderer;
                // Only the label gets the table's row and selection colors; the progress bar keeps
                // its own look.
                setCellColor(result, row, isSelected, table);
            }

            return result;
        }
    }

    public void processOperationStatus(OperationStatus newOpStatus)
    {
        // Looks the row up by index id, the list position assigned in addRows; an update for an id
        // with no row is ignored.
        int row = statusTableModel.findRow(newOpStatus.getIndexId());
        if (-1 != row) {
            OperationStatus currOpStatus = statusTableModel.getRow(row);
            // A row counts as done only when it moves from a state that is not done into a done
            // state, so repeated done reports for the same row are counted once.
            if (newOpStatus.isDone() && !currOpStatus.isDone()) {
                numOpsDone++;
                overallProgressBar.setValue(numOpsDone);

                // Example with numOps 3: the third distinct item to finish makes numOpsDone 3,
                // which disables abort and enables the summary.
                if (areAllOperationsDone()) {
                    abortButton.setEnabled(false);
                    viewSummary.setEnabled(true);
                    Log.dbg("VT::StatusPanel::Enabled summary button..");
                }
            }
            // The new status replaces the old one on every update, done or not, and the model
            // fires a cell update so that status cell repaints.
            statusTableModel.setRow(row, newOpStatus);
        }
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == viewSummary) {
            StatusLogDialog dialog = new StatusLogDialog(parent,statusTableModel);
            dialog.setVisible(true);
        } else if (ae.getSource() == abortButton) {
            Log.dbg("VT::StatusPanel:HALT pressed..");
            // Disabled before posting, so further clicks cannot post the halt event again while it
            // stays disabled.
            abortButton.setEnabled(false);
            sendHaltSignal();
        }
    }

    public void sendHaltSignal() {
       LocalEventServer eveServer = AccessMgrClientComponent.getInstance().getEventServer();

       Log.dbg("VT::StatusPanel:: posting halt event to server..");
       // Posts a HALT event in the EventMap category with no payload through the client
       // component's local event server. Rows are not changed here; they change only as status
       // updates arrive.
       eveServer.postServerEvent(new SEvent(EventMap.CAT,
                                              EventMap.HALT,
                                              null));
    }

    public boolean areAllOperationsDone() {
        return (numOpsDone == numOps);
    }

    public JButton getAbortButton() {
        return abortButton;
    }

    /**
     * Seven columns and eight rows, where column 3 and row 3 take any spare width and height. The
     * label, table and overall bar span all seven columns in rows 1, 3 and 5. The buttons sit in
     * columns 5 and 7 of row 7, pushed right by the growing column. The "text" captions are
     * replaced in the constructor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        itemTableScrollPane = new JScrollPane();
        dialogDescriptionLabel = new JLabel();
        overallProgressBar = new JProgressBar();
        abortButton = new JButton();
        viewSummary = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setLayout(new FormLayout(
            new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.BUTTON_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.BUTTON_COLSPEC
            },
            new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.UNRELATED_GAP_ROWSPEC,
                new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                new RowSpec(Sizes.DLUY4)
            }));

        //---- itemTableScrollPane ----
        add(itemTableScrollPane, cc.xywh(1, 3, 7, 1));

        //---- dialogDescriptionLabel ----
        dialogDescriptionLabel.setText("text");
        add(dialogDescriptionLabel, cc.xywh(1, 1, 7, 1));

        //---- overallProgressBar ----
        overallProgressBar.setStringPainted(false);
        add(overallProgressBar, cc.xywh(1, 5, 7, 1));

        //---- abortButton ----
        abortButton.setText("text");
        add(abortButton, cc.xy(5, 7));

        //---- viewSummary ----
        viewSummary.setText("text");
        add(viewSummary, cc.xy(7, 7));
    }//GEN-END:initComponents

    private JScrollPane itemTableScrollPane;
    private JLabel dialogDescriptionLabel;
    private JProgressBar overallProgressBar;
    private JButton abortButton;
    private JButton viewSummary;

}
