package com.hp.nis.evtbrowser;

import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.nis.eventmgr.server.SMTPProfile;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.NetMgmtWidgets;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that encapsulates a profile table, it's related
 * table model and the add , modify and delete actions.
 *
 */
public class SMTPProfilePanel extends JPanel implements ListSelectionListener {

  public static String CATEGORY = "SMTPPROFILEPANE_CAT";

  // Constant to say there was a add event on this config page class
  public static long CONTENT_ADDED_EVENT = 1;
  // Constant to say there was a delete event on this config page class
  public static long CONTENT_DELETED_EVENT = 2;
  // Constant to say there was a modify event on this config page class
  public static long CONTENT_MODIFIED_EVENT = 4;

  protected boolean m_showButtons;  
  protected SMTPProfileTableModel tableModel;
  protected SMTPProfileTable table;

  protected ModifyAction modAction;
  protected DeleteAction deleteAction;
  protected JDialog m_parentDialog;
  protected JFrame m_parentFrame;
  protected LocalEventServer m_svr; // Optional event server to pass events to
  protected boolean singleSelection;

  /**
   * Constructor.
   *
   * @param showButtons true if you want the Modify, Add, Delete buttons to be
   *  shown on this panel
   * @param svr event server
   */
  public SMTPProfilePanel(boolean showButtons, LocalEventServer svr) {
    m_svr = svr;
    m_showButtons = showButtons;
    singleSelection = false;
    init();
  }

  /**
   * Constructor.
   * @param showButtons true if you want the Modify, Add, Delete buttons to be
   *   shown on this panel
   * @param singleSelection True if you want single selection mode at all times
   * @param svr event server
   */
  public SMTPProfilePanel(boolean showButtons, boolean singleSelection, LocalEventServer svr) {
    m_svr = svr;
    m_showButtons = showButtons;
    this.singleSelection = singleSelection;
    init();
  }

  /**
   * Constructor.
   * @param showButtons true if you want the Modify, Add, Delete buttons to be
   *  shown on this panel
   * @param d The dialog parent for this panel (necessary to get the right
   *   scnreen location for summoned dialogs)
   * @param svr event server
   */
  public SMTPProfilePanel(boolean showButtons, JDialog d, LocalEventServer svr) {
    m_parentDialog = d;
    m_showButtons = showButtons;
    m_svr = svr;
    singleSelection = false;
    init();
  }

  /**
   * Constructor.
   * @param showButtons true if you want the Modify, Add, Delete buttons to be
   *  shown on this panel
   * @param f The frame parent for this panel (necessary to get the right
   *   scnreen location for summoned dialogs)
   * @param svr event server
   */
  public SMTPProfilePanel(boolean showButtons, JFrame f, LocalEventServer svr) {
    m_parentFrame = f;
    m_showButtons = showButtons;
    m_svr = svr;
    singleSelection = false;
    init();
  }

  /**
   * Initialize the panel.
   */
  protected void init() {
    setLayout(new FormLayout(
      new ColumnSpec[] {
        new ColumnSpec(ColumnSpec.FILL,Sizes.DEFAULT,1.),
        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
        FormFactory.BUTTON_COLSPEC},
      new RowSpec[] {
        FormFactory.DEFAULT_ROWSPEC,
        FormFactory.LINE_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC,
        FormFactory.LINE_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC,
        FormFactory.LINE_GAP_ROWSPEC,
        new RowSpec(RowSpec.FILL,Sizes.DEFAULT,1.)}
    ));

    CellConstraints cc = new CellConstraints();

    table = new SMTPProfileTable();
    // Without singleSelection several rows may be selected, and the panel's getters and Delete
    // then act on all of them.
    table.getSelectionModel().setSelectionMode(singleSelection
      ? ListSelectionModel.SINGLE_SELECTION
    : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    tableModel = (SMTPProfileTableModel) table.getModel();
    // The table spans all seven rows so the buttons line up beside it and the last, growing row
    // lets the table take the spare height.
    this.add(
      NetMgmtWidgets.scrollPane(table),
      cc.xywh(1, 1, 1, 7));

    // modAction and deleteAction stay null without buttons, which is why valueChanged is
    // registered only in this branch.
    if (m_showButtons) {
      add(new JButton(new AddAction()), cc.xy(3, 1));
      modAction = new ModifyAction();
      add(new JButton(modAction), cc.xy(3, 3));
      deleteAction = new DeleteAction();
      add(new JButton(deleteAction), cc.xy(3, 5));    

      table.getSelectionModel().addListSelectionListener(this);
    }

  }

  /**
   * Sets the data to be shown on this panel.
   *
   * @param c The collection of profile objects that will populate the table
   */
  public void setData(Collection c) {
    // Rows are added to whatever is already shown, not substituted for it, so calling this twice
    // lists the profiles twice.
    tableModel.addObjects(c);
  }

  /**
   * Obtain the selected profile in the table assuming the table
   * selectionModel is in single-selet mode.
   *
   * @return the selected profile or null if nothing is selected.
   */
  public SMTPProfile getSelectedProfile() {
    // Returns the lead selected row only; with several rows selected the others are ignored, so
    // this is meant for single selection mode.
    return table.getSelectedRow() >= 0
      ? (SMTPProfile) tableModel.getObjectForRow(table.getSelectedRow()) : null;
  }

  /**
   * Obtain a list of selected SMTPProfiles.
   *
   * @return Collection (Vector) of selected profiles
   */
  public Collection getSelectedProfiles() {
    int rowCount = table.getSelectedRowCount();
    int[] rows = table.getSelectedRows();
    Vector v = new Vector(rowCount);
    // Only the first getSelectedRowCount() entries of the selected-row array are read, so the
    // result has one profile per selected row, in table order; with nothing selected it is an
    // empty Vector.
    for(int i=0; i<rowCount; i++) {
      v.add(tableModel.getObjectForRow(rows[i]));
    } // end for
    return v;
  }

  /**
   * Set the selected profiles by name.
   *
   * @param c The Collection of profile names to be selected.
   */
  public void setSelectedProfilesByName(Collection c) {
    for (Iterator it = c.iterator(); it.hasNext(); ) {
      Object o = it.next();
      if (o != null) {
        String s = o.toString();
        // The profile list is fetched again for each name, so the cost grows with names times
        // rows; a name that matches several profiles selects all of them, and one that matches
        // none is skipped.
        for (Iterator li = getAllProfiles().iterator(); li.hasNext(); ) {
          SMTPProfile sp = (SMTPProfile) li.next();
          if (s.equals(sp.getName())) {
            // The row index is looked up per match because the model keeps rows sorted by name, so
            // a profile's position is not its place in the collection.
            table.getSelectionModel().addSelectionInterval(
              tableModel.findRowIndex(sp), tableModel.findRowIndex(sp));
          } // end if
        } // end for
      } // end if
    } // end for
  }

  /**
   * Set the selected profiles.
   *
   * @param c The Collection of SMTPProfile objects to be selected.
   */
  public void setSelectedProfileByProfile(Collection c) {
    for (Iterator it = c.iterator(); it.hasNext(); ) {
      Object o = it.next();
      // Elements that are not SMTPProfile, null among them, are skipped; matching uses equals, not
      // identity, so an equal copy still selects the table row.
      if (o instanceof SMTPProfile) {
        SMTPProfile p = (SMTPProfile) o;
        for (Iterator li = getAllProfiles().iterator(); li.hasNext(); ) {
          SMTPProfile sp = (SMTPProfile) li.next();
          if (p.equals(sp)) {
            table.getSelectionModel().addSelectionInterval(
              tableModel.findRowIndex(sp), tableModel.findRowIndex(sp));
          } // end if
        } // end for
      } // end if
    } // end for
  }

  /**
   * To obtain all the profiles currently in the SMTP profile table.
   * @return All profiles in the table
   */
  public Collection getAllProfiles() {
    return tableModel.getObjects();
  }

  /**
   * A pass thru to underlying SMTP profile table to obtain the count
   * of what's been selected.
   *
   * @return An integer that shows how many items have been selected.
   */
  public int getSelectedRowCount() {
    return table.getSelectedRowCount();
  }

  /**
   * List selectioin listener pass-thru methods.
   *
   * @param le ListSelectionListener to be added
   */
  public void addSelectionListener(ListSelectionListener le) {
    table.getSelectionModel().addListSelectionListener(le);
  }

  /**
   * List selectioin listener pass-thru methods.
   *
   * @param le ListSelectionListener to be removed
   */
  public void removeSelectionListener(ListSelectionListener le) {
    table.getSelectionModel().removeListSelectionListener(le);
  }

  /**
   * A handler method for when the tableModel's selection has been changed
   * by a user action.
   *
   * @param evt The ListSelectionEvent
   */
  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // Modify works on exactly one row and Delete on one or more; both start disabled and only this
    // listener enables them, which is registered only when the buttons are shown.
    modAction.setEnabled(table.getSelectedRowCount() == 1);
    deleteAction.setEnabled(table.getSelectedRowCount() > 0);
  }

  /**
   *  The Add action for Add button
   */
  private class AddAction extends AbstractAction {

    public AddAction() {
      super(EventBrowserComponent.res.getString("profile_add_action"));
    }

    /**
     * Action performed.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
      // The current profiles go to the dialog, which can use them to check the new entry against
      // existing ones.
      Collection<SMTPProfile> c = tableModel.getObjects();
      SMTPProfileDialog d = null;
      if (m_parentFrame != null) {
        d = new SMTPProfileDialog(m_parentFrame, c, null);
      } else {
        d = new SMTPProfileDialog(m_parentDialog, c, null);
      }

      // The dialog is centred on the dialog parent when there is one, otherwise on the frame; both
      // may be null with the simpler constructors.
      d.setLocation(GuiUtils.windowCenter(m_parentDialog == null ? m_parentFrame : m_parentDialog, d.getWidth(), d.getHeight()));
      d.setVisible(true); // blocks

      // A null profile means the dialog was dismissed, so nothing is added and no event is posted.
      SMTPProfile p = d.getSMTPProfile();
      if (p != null) {
        tableModel.addObject(p);

        if (m_svr != null) {
          m_svr.postEvent(
            new SEvent(
              CATEGORY,
              CONTENT_ADDED_EVENT,
              null));
        } // end if
      } // end if

    }
  }

  /**
   * The Modify action for Modify button.
   */
  private class ModifyAction extends AbstractAction {

    public ModifyAction() {
      super(EventBrowserComponent.res.getString("profile_modify_action"));
      setEnabled(false);
    }

    /**
     * Take some action.
     * @param evt The action event
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
      SMTPProfile oldProf = (SMTPProfile) tableModel.getObjectForRow(
        table.getSelectedRow());
      // getObjects builds a new Vector, so removing the edited profile here only keeps it out of
      // the list the dialog compares against and leaves the table as it is.
      Collection<SMTPProfile> c = tableModel.getObjects();
      c.remove(oldProf);
      SMTPProfileDialog d = null;
      if (m_parentFrame != null) {
        d = new SMTPProfileDialog(m_parentFrame, c, oldProf);
      } else {
        d = new SMTPProfileDialog(m_parentDialog, c, oldProf);
      }

      d.setLocation(GuiUtils.windowCenter(m_parentDialog == null ? m_parentFrame : m_parentDialog, d.getWidth(), d.getHeight()));
      d.setVisible(true); // blocks

      SMTPProfile p = d.getSMTPProfile();
      if (p != null) {
        // An edit is posted as a delete followed by an add, so listeners see two events and no
        // CONTENT_MODIFIED_EVENT.
        tableModel.removeObject(oldProf);
        if (m_svr != null) {
          m_svr.postEvent(
            new SEvent(
              CATEGORY,
              CONTENT_DELETED_EVENT,
              null));
        } // end if

        tableModel.addObject(p);
        if (m_svr != null) {
          m_svr.postEvent(
            new SEvent(
              CATEGORY,
              CONTENT_ADDED_EVENT,
              null));
        } // end if

      } // end if

    }
  }

  /**
   * The Delete action for Delete button.
   */
  private class DeleteAction extends AbstractAction {

    public DeleteAction() {
      super(EventBrowserComponent.res.getString("profile_delete_action"));
      setEnabled(false);
    }

    /**
     * Take some action.
     * @param evt The action event
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
      int val = JOptionPane.showConfirmDialog(
        m_parentDialog == null ? m_parentFrame : m_parentDialog, 
          EventBrowserComponent.res.getString("del_smtp_confirm"));
      // Only OK removes rows; Cancel, No or closing the confirmation leaves the table unchanged.
      if (val == JOptionPane.OK_OPTION) {
        // Every selected row is removed, but only one delete event is posted, however many rows
        // go.
        tableModel.removeRows(table.getSelectedRows());
        if (m_svr != null) {
          m_svr.postEvent(
            new SEvent(
              CATEGORY,
              CONTENT_DELETED_EVENT,
              null));
        } // end if
      } // end if
    }
  }
}
