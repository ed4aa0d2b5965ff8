/*
 * Builds a tabbed editor for one automation policy, with panels for times, alerts, actions, source
 * groups and target groups, each loaded from the Automation model when it is built. Times, alerts
 * and actions share one two-list pattern: model objects move between an "available" list filled by
 * StorableObject.loadAll and a "selected" list filled from the policy, and repository listeners
 * keep both lists current as objects are added or deleted elsewhere. Every user edit is reported
 * as a ChangeEvent to the shared AuCfgStateIF, but nothing reaches the policy until a panel's
 * writeToModelObject runs, and cancelChanges reloads a panel from the policy. The targets panel
 * reads the sources panel's state when it warns about an empty source selection.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableIterator;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Automation;
import com.hp.nis.model.IdmTime;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.model.TriggerInstance;
import com.hp.nis.tree.groupmgr.CoreGroupManager;
import com.hp.nis.tree.groupmgr.GroupSelectionPane;
import com.hp.nis.tree.groupmgr.ObGroup;
import com.hp.phluid.Resource;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.galsatix.netmgmt.automation.client.contrib.ActionClientCapability;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Outer tab container that owns the policy, resources, tracer and change sink shared by all five
 * inner panels; the inner classes are non-static so they read these fields directly. It listens
 * for item events from a few controls itself and turns each into a change notification.
 */
public class AuPolicyCfgContentPane
        extends JTabbedPane
        implements ItemListener, AuCapabilityCfgHandlerIF {

    /**
     * Stores the shared state first, because every inner panel's constructor reads m_policy,
     * m_changeIf, m_res and m_trc, then builds the panels and adds them as tabs. The model
     * argument must be an Automation, since it is cast without a check.
     */
    public AuPolicyCfgContentPane(
            AutoBaseConfiguration model,
            AuCfgStateIF changeIf,
            Tracer trc,
            boolean readOnly,
            AuFolderNavObject folderNO
            ) {

        trc.trace(8, "++++++++++ AuPolicyCfgContentPane constructor");

        m_trc = trc;
        // Kept so anonymous listeners inside the inner panels can name the outer pane as the
        // ChangeEvent source; inside those listeners "this" is the listener object itself.
        m_this = this;

        m_policy = (Automation)model;
        m_changeIf = changeIf;
        m_readOnly = readOnly;

        m_folderNO = folderNO;
        // Group manager used by SourcesTab to turn the stored location IDs into group objects.
        m_grpmgr = CoreGroupManager.getInstance();

        // add each tab to the top-level tab container/pane

		try {
            // Each panel is built inside its own try, so a panel whose constructor throws is only
            // logged and the others are still created; the failed panel's field stays null.
            m_timesTab = new TimesTab(model, readOnly, changeIf);
		} catch (Exception ex) {
            m_trc.stackTrace(8, "Exception creating TimesTab!", ex);
		}

		try {
            m_alertsTab= new AlertsTab(model, readOnly, changeIf);
		} catch (Exception ex) {
            m_trc.stackTrace(8, "Exception creating AlertsTab!", ex);
		}

		try {
            m_actionsTab= new ActionsTab(model, readOnly, changeIf);
		} catch (Exception ex) {
            m_trc.stackTrace(8, "Exception creating ActionsTab!", ex);
		}

		try {
            // SourcesTab is created before TargetsTab because a TargetsTab listener calls
            // m_sourcesTab.isTargetListEmpty() when the user picks the monitored-locations option.
            m_sourcesTab = new SourcesTab(model, readOnly, changeIf);
		} catch (Exception ex) {
            m_trc.stackTrace(8, "Exception creating SourcesTab!", ex);
		}

		try {
            m_targetsTab = new TargetsTab(model, readOnly, changeIf);
		} catch (Exception ex) {
            m_trc.stackTrace(8, "Exception creating TargetsTab!", ex);
		}


        // The tab order shown to the user (times, alerts, actions, sources, targets) differs from
        // the order getTabPanels returns.
        add(m_res.getString("times"), m_timesTab);
        add(m_res.getString("alerts"), m_alertsTab);
        add(m_res.getString("actions"), m_actionsTab);
        add(m_res.getString("sources"), m_sourcesTab);
        add(m_res.getString("targets"), m_targetsTab);

    }

    /**
     * Lets the user choose which IdmTime objects belong to the policy by moving them between an
     * available list and a selected list. The selected list swaps to a one-row placeholder model
     * when empty, and a repository listener removes deleted times from both lists.
     */
    private class TimesTab extends ContributionConfigurationPanel {

        private TimesTab(
                AutoBaseConfiguration model,
                boolean readOnly,
                AuCfgStateIF chgl)
                throws InvalidModelObjectException {

            // The superclass receives the model, read-only flag and change sink; this panel itself
            // reads m_policy from the outer pane rather than the model argument.
            super(model, readOnly, chgl);

            setBorder(Borders.TABBED_DIALOG_BORDER);
            setLayout(new BorderLayout());

            JPanel contentPanel = new JPanel();
            // Five columns: the available list, a gap, the button column, a gap and the selected
            // list; the odd rows hold content and the even rows are line gaps.
            contentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),  // default panel 1
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),  // default panel 2
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    }));

           ((FormLayout)contentPanel.getLayout()).setColumnGroups(new int[][]{{1, 5}});

            // The separator sits in row 3 under the header panel in row 1, and spans all five
            // columns.
            JComponent separator = compFactory.createSeparator(m_res.getString("timesSep"));
            contentPanel.add(separator, cc.xywh(1, 3, 5, 1));

            GalsaTixHeaderPanel descrPane = new GalsaTixHeaderPanel(
                                                    null,
                                                    m_res.getString("timesDescrText"),
                                                    null,
                                                    null);
            contentPanel.add(descrPane, cc.xywh(1, 1, 5, 1));

            JLabel availTimesLabel = new JLabel();
            availTimesLabel.setText(m_res.getString("availTimes"));
            contentPanel.add(availTimesLabel, cc.xywh(1, 5, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

            JLabel selectTimesLabel = new JLabel();
            selectTimesLabel.setText(m_res.getString("selectTimes"));
            contentPanel.add(selectTimesLabel, cc.xywh(5, 5, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

            JScrollPane availTimesScroll = new JScrollPane();
            m_availTimesList = new JList();
            availTimesScroll.setViewportView(m_availTimesList);
            // Both lists span rows 7 to 15, so the add, remove and new buttons in rows 9, 11 and
            // 13 of the middle column sit between them.
            contentPanel.add(availTimesScroll, cc.xywh(1, 7, 1, 9));

            JScrollPane selectedTimesScroll = new JScrollPane();
            m_selectedTimesList = new JList();
            selectedTimesScroll.setViewportView(m_selectedTimesList);

            contentPanel.add(selectedTimesScroll, cc.xywh(5, 7, 1, 9));

            m_addTimeBtn = new JButton();
            m_addTimeBtn.setText(m_res.getString("addArrows"));
            // The add button moves the available list's selected entries to the selected list; its
            // enabled state is kept by the available list's selection listener.
            contentPanel.add(m_addTimeBtn, cc.xy(3, 9));
            m_addTimeBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doSelectTimes();
                    }
                }
            );

            m_deleteTimeBtn = new JButton();
            m_deleteTimeBtn.setText(m_res.getString("delArrows"));
            contentPanel.add(m_deleteTimeBtn, cc.xy(3, 11));
            m_deleteTimeBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doDeselectTimes();
                    }
                }
            );

            // The button is built from an Action supplied by AutomationCfgMgr, so clicking it runs
            // that Action; the text is set afterwards and replaces the Action's name.
            m_newTimeBtn = new JButton(AutomationCfgMgr.getInstance().getTimesCfgAction());
            m_newTimeBtn.setText(m_res.getString("new"));
            contentPanel.add(m_newTimeBtn, cc.xy(3, 13));

            add(contentPanel, BorderLayout.CENTER);

            // The JList's own renderer is captured before the custom one is installed, because the
            // placeholder row is a String and TimeCellRenderer casts every value to IdmTime, which
            // would throw ClassCastException.
            m_defCellRenderer = m_selectedTimesList.getCellRenderer();

            m_selectedTimesModel = new DefaultListModel();
            m_selectedTimesList.setModel(m_selectedTimesModel);
            m_selectedTimesList.setCellRenderer(new TimeCellRenderer());

            m_availTimesModel = new DefaultListModel();
            m_availTimesList.setModel(m_availTimesModel);
            m_availTimesList.setCellRenderer(new TimeCellRenderer());

            // One-row model holding the "no time selected" text, shown in the selected list in
            // place of an empty list.
            m_emptyTimesModel = new AbstractListModel() {
                String values[] = { m_res.getString("noTimeSel") };
                public int getSize() { return values.length; }
                public Object getElementAt(int i) { return values[i]; }
            };

            // create the available & selected lists
            initializeTimesList();

            // Fills both lists from the policy and repository first, then enables the add button
            // only while the available list has a selection; events with getValueIsAdjusting true
            // are skipped so a drag updates once, on release.
            m_availTimesList.addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent lse) {
                        if (lse.getValueIsAdjusting())
                            return;
                        if (m_availTimesList.getSelectedIndex() == -1)
                            m_addTimeBtn.setEnabled(false);
                        else
                            m_addTimeBtn.setEnabled(true);
                    }
                }
            );

            // Enables the remove button only when a real time is selected; the placeholder row can
            // be selected too, so m_selectListIsEmpty is checked before the index.
            m_selectedTimesList.addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent lse) {
                        m_trc.trace(8,
                            "valueChanged::SelectedList - valueIsAdjusting = "
                            + lse.getValueIsAdjusting() + ", index = "
                            + m_selectedTimesList.getSelectedIndex());
                        if (lse.getValueIsAdjusting())
                            return;
                        if (m_selectListIsEmpty) {
                            m_deleteTimeBtn.setEnabled(false);
                            return;
                        }
                        if (m_selectedTimesList.getSelectedIndex() == -1)
                            m_deleteTimeBtn.setEnabled(false);
                        else
                            m_deleteTimeBtn.setEnabled(true);
                    }
                }
            );

            // Registers for IdmTime repository events so times created or deleted elsewhere show
            // up in, or leave, the lists while this tab is open.
            m_timeListener = new TimeModelAdapter();
            ModelEventDispatcher.addListener(true, m_timeListener, IdmTime.class);

            // Applied last so the read-only state overrides the enablement set while the lists
            // were loaded.
            setReadOnly(readOnly);
        }

        // (re)associates the m_selectedTimesList (display) with the policy's times
        private void initializeTimesList() {
            // Rebuilds both lists from the stored policy, discarding unsaved moves; it runs on
            // construction and again on cancelChanges. Both move buttons start disabled because
            // the selections are cleared below.
            m_addTimeBtn.setEnabled(false);
            m_deleteTimeBtn.setEnabled(false);

            m_selectedTimesModel.clear();

            // The renderer is swapped before the model in each branch, so the placeholder String
            // is never handed to TimeCellRenderer and an IdmTime is never shown through the
            // default renderer's toString.
            StorableIterator stimesIt = m_policy.getTimesIterator();
            if (stimesIt.size() == 0) {
                m_selectListIsEmpty = true;
                m_selectedTimesList.setCellRenderer(m_defCellRenderer);
                m_selectedTimesList.setModel(m_emptyTimesModel);
            } else {
                m_selectListIsEmpty = false;
                m_selectedTimesList.setCellRenderer(new TimeCellRenderer());
                m_selectedTimesList.setModel(m_selectedTimesModel);

                while (stimesIt.hasNext())
                    m_selectedTimesModel.addElement(stimesIt.next());
            }
            // The iterator is closed after use; the selected list is then cleared of any selection
            // left from before the reload.
            stimesIt.close();
            m_selectedTimesList.clearSelection();

            // (re)create the set of unselected (available) times
            m_availTimesModel.clear();

            // Every stored IdmTime is loaded, and those already in the selected model are skipped,
            // so each time appears in exactly one of the two lists; for example with times A, B, C
            // where the policy holds B, the lists become [A, C] and [B].
            Vector atimes = StorableObject.loadAll(com.hp.nis.model.IdmTime.class);
            m_trc.trace(8, "TimesTab:: IdmTime size = " + atimes.size());

            if (atimes.size() != 0) {
                Enumeration<IdmTime> enumIt = atimes.elements();
                while (enumIt.hasMoreElements()) {
                    IdmTime atime = enumIt.nextElement();
                    // DefaultListModel.contains compares with equals, so the skip relies on
                    // IdmTime equality matching between the policy's objects and the loaded ones.
                    if (m_selectedTimesModel.contains(atime)) {
                        continue; // skip model entities which are currently selected
                    }
                    m_availTimesModel.addElement(atime);
                }
            }
            m_availTimesList.clearSelection();
        }

        /**
         * Draws each IdmTime as an HTML label with the name in bold and the description on a
         * second line; one instance is reused for every row, so colours, font and enabled state
         * are reset on every call.
         */
        private class TimeCellRenderer extends JLabel implements ListCellRenderer {
            TimeCellRenderer() {
            }

            @Override
            public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus
                    ) {

                IdmTime atime = (IdmTime)value;
                // A value that is not an IdmTime, such as the placeholder String, fails this cast,
                // which is why the placeholder model uses the default renderer.
                String txt = "<html><b>" + atime.getName() + "</b><br>" + atime.getDescription();
                setText(txt);

                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                setEnabled(list.isEnabled());
                setFont(list.getFont());
                // Opaque is required, otherwise a JLabel does not paint the selection background
                // set above.
                setOpaque(true);

                return this;
            }
        }

        /**
         * Keeps both lists in step with the repository: a new time appears as available, and a
         * deleted time leaves whichever list holds it.
         */
        private class TimeModelAdapter extends ModelEventAdapter {
            /**
             * Every added IdmTime goes to the available list; none is placed directly into the
             * selected list.
             */
            public void modelObjectAdded(RepositoryEvent revt, StorableObject obj) {
                IdmTime atime = (IdmTime)obj;
                m_availTimesModel.addElement(atime);
            }

            /**
             * The event may carry no object, only a descriptor with the Dbid; that case matches by
             * Dbid, the other by equals.
             */
            public void modelObjectDeleted(RepositoryEvent revt, StorableObject obj){
                IdmTime atime = (IdmTime)obj;
                m_trc.trace(8, "TimesTab:: IdmTime object deleted.");

                // the deleted model object may be null with only its Dbid available
                if (obj == null) {
                    // Each list is scanned for the first entry with the same Dbid, and removal
                    // stops at that entry through the break.
                    Dbid dbid = revt.getDescriptor().getDbid();

                    m_trc.trace(8, "!!! TimesTab::IdmTime deleted with Dbid !!!");

                    for (int i = 0; i < m_availTimesModel.getSize(); i++) {
                        atime = (IdmTime)m_availTimesModel.elementAt(i);
                        Dbid atDbid = atime.getDbid();

                        if (atDbid.equals(dbid)) {
                            m_availTimesModel.removeElement(atime);
                            m_availTimesList.clearSelection();
                            break;
                        }
                    }
                    for (int i = 0; i < m_selectedTimesModel.getSize(); i++) {
                        atime = (IdmTime)m_selectedTimesModel.elementAt(i);
                        Dbid atDbid = atime.getDbid();

                        if (atDbid.equals(dbid)) {
                            m_selectedTimesModel.removeElement(atime);
                            m_selectedTimesList.clearSelection();
                            // Losing a selected time changes what the policy would be saved with,
                            // so the change sink is told; removing an available time does not
                            // change the policy and sends no notice.
                            m_changeIf.stateChanged(new ChangeEvent(m_this));
                            break;
                        }
                    }
                    return;
                }

                // From here obj is non-null, so the entry is removed by equality from whichever
                // list contains it.
                m_trc.trace(8, "TimesTab:: Removing IdmTime object '" + atime.getName() + "'");

                if (m_availTimesModel.contains(atime)) {
                    m_availTimesModel.removeElement(atime);
                    m_availTimesList.clearSelection();
                }
                if (m_selectedTimesModel.contains(atime)) {
                    m_selectedTimesModel.removeElement(atime);
                    m_selectedTimesList.clearSelection();
                    m_changeIf.stateChanged(new ChangeEvent(m_this));
                }
            }
        }

        /**
         * Moves every selected available time into the selected list; if the placeholder was
         * showing, the real model and renderer are put back first so the new entries are shown as
         * times.
         */
        private void doSelectTimes() {
            m_trc.trace(8, "TimesTab:: doSelectTimes() entered");
            if (m_selectListIsEmpty) {
                m_selectListIsEmpty = false;
                m_selectedTimesList.setModel(m_selectedTimesModel);
                m_selectedTimesList.setCellRenderer(new TimeCellRenderer());
            }

            // getSelectedValues returns the selection at the start of the loop, so removing
            // entries from the available model while looping does not change the array being
            // walked.
            Object times[] = m_availTimesList.getSelectedValues();
            for (int i = 0; i < times.length; i++) {
                m_selectedTimesModel.addElement((IdmTime)times[i]);
                m_availTimesModel.removeElement((IdmTime)times[i]);
            }
            // This notice is the only record of the move; the policy itself changes only in
            // writeToModelObject.
            m_changeIf.stateChanged(new ChangeEvent(this));
        }

        /**
         * Reverse of doSelectTimes: each selected time goes back to the available list, and the
         * placeholder returns when the selected list becomes empty.
         */
        private void doDeselectTimes() {
            m_trc.trace(8, "TimesTab:: doDeselectTimes() entered");

            Object times[] = m_selectedTimesList.getSelectedValues();
            for (int i = 0; i < times.length; i++) {
                m_availTimesModel.addElement((IdmTime)times[i]);
                m_selectedTimesModel.removeElement((IdmTime)times[i]);
            }

            m_trc.trace(8, "TimesTab:: m_selectedTimesModel.size() after deselect = " + m_selectedTimesModel.size());

            // Restores the placeholder in the same renderer-then-model order used in
            // initializeTimesList; for example removing the last of one selected time leaves size
            // 0 and sets the flag.
            if (m_selectedTimesModel.isEmpty()) {
                m_selectListIsEmpty = true;
                m_selectedTimesList.setCellRenderer(m_defCellRenderer);
                m_selectedTimesList.setModel(m_emptyTimesModel);
            }
            m_changeIf.stateChanged(new ChangeEvent(this));
        }

        // @see ContributionConfigurationPanel

        public String getTabTitle() { return m_res.getString("times"); }

        /**
         * Nothing on this tab is checked, so it always returns null, which the other tabs also
         * return when they have no error.
         */
        public Collection<String> isConfigurationValid() {
            m_trc.trace(8, "TimesTab:: isConfigurationValid entered");
            return null;
        }

        /**
         * Makes the policy's time set equal the selected list in two passes: first removing stored
         * times that are no longer selected, then adding selected times not yet stored. Both sides
         * of each link are updated and the IdmTime is stored each time.
         */
        public void writeToModelObject() {
            m_trc.trace(8, "TimesTab:: writeToModelObject entered");

            // delete existing instances of a time
            StorableList slist = m_policy.getTimes();
            // Pass one walks the policy's current times; a time still in the selected model is
            // kept untouched.
            Iterator<IdmTime> it = slist.iterator();

            while (it.hasNext()) {
                IdmTime atime = it.next();
                if (m_selectedTimesModel.contains(atime))
                    continue;

                // The link is removed on both the policy and the time, and only the time is stored
                // here.
                m_policy.removeIdmTime(atime);
                atime.removeAutomation(m_policy);
                atime.store();
                m_trc.trace(8, "TimesTab:: writeToModelObject removed IdmTime '" + atime.getName() + "'");
            }

            // add times selected but not yet in times list
            Enumeration<IdmTime> timeEnum = m_selectedTimesModel.elements();
            // Pass two adds each selected time the policy does not already contain, so a time that
            // stayed selected is neither removed nor added again.
            while (timeEnum.hasMoreElements()) {
                IdmTime atime = timeEnum.nextElement();

                if (slist.contains(atime))
                    continue;

                m_policy.addIdmTime(atime);
                atime.addAutomation(m_policy);
                atime.store();
                m_trc.trace(8, "TimesTab:: writeToModelObject added time '" + atime.getName() + "'");
            }
        }

        /**
         * Reverting reloads both lists from the stored policy, so any unsaved moves are lost.
         */
        public void cancelChanges() {
            m_trc.trace(8, "TimesTab:: cancelChanges entered");
            initializeTimesList();
        }

        public void setCurrentUser(String user) {}

        public void setModelObject(AutoBaseConfiguration model) {
        }

        public String getHelpContext() { return "PolicyTimesHelp"; }

        /**
         * Turns off the New button and both lists when read-only; the add and remove buttons are
         * forced off then, and otherwise are left to the selection listeners.
         */
        public void setReadOnly(boolean isReadOnly) {
            m_trc.trace(8, "TimesTab:: setReadOnly value = " + isReadOnly);
            m_newTimeBtn.setEnabled(!isReadOnly);
            m_selectedTimesList.setEnabled(!isReadOnly);
            m_availTimesList.setEnabled(!isReadOnly);
            if (isReadOnly) {
                m_addTimeBtn.setEnabled(false);
                m_deleteTimeBtn.setEnabled(false);
            }
        }

        /**
         * Left list holds unassigned IdmTime objects, right list those assigned to the policy.
         */
        private JList m_availTimesList, m_selectedTimesList;
        /**
         * True while the selected list shows the placeholder model rather than
         * m_selectedTimesModel.
         */
        private boolean m_selectListIsEmpty;
        private JPanel m_actionsPanel, m_alertsPanel;
        private JButton m_addTimeBtn, m_deleteTimeBtn, m_newTimeBtn;
        private TimeModelAdapter m_timeListener;
        private DefaultListModel m_availTimesModel, m_selectedTimesModel;
        /**
         * The JList's original renderer, used only to draw the placeholder String.
         */
        private ListCellRenderer m_defCellRenderer;
        /**
         * Fixed one-row model with the "no time selected" message.
         */
        private AbstractListModel m_emptyTimesModel;

    } // end TimesTab

    /**
     * Same two-list pattern as the times tab, for TriggerConfiguration alerts; the policy stores
     * TriggerInstance objects, so a name-keyed map links each selected alert to its instance for
     * later save. Hidden alerts are filtered from both lists.
     */
    private class AlertsTab extends ContributionConfigurationPanel {

        private AlertsTab(
                AutoBaseConfiguration model,
                boolean readOnly,
                AuCfgStateIF chgl)
                throws InvalidModelObjectException {

            // As in the other tabs, the model argument goes to the superclass and this panel works
            // on the outer m_policy.
            super(model, readOnly, chgl);

            setBorder(Borders.TABBED_DIALOG_BORDER);
            setLayout(new BorderLayout());

            JPanel contentPanel = new JPanel();
            contentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),  // default panel 1
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),  // default panel 2
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    }));

           ((FormLayout)contentPanel.getLayout()).setColumnGroups(new int[][]{{1, 5}});

            // Layout matches the times tab: header in row 1, separator in row 3, list titles in
            // row 5, lists in rows 7 to 15 and buttons in the middle column.
            JComponent separator = compFactory.createSeparator(m_res.getString("alertsSep"));
            contentPanel.add(separator, cc.xywh(1, 3, 5, 1));

            GalsaTixHeaderPanel descrPane = new GalsaTixHeaderPanel(
                                                    null,
                                                    m_res.getString("alertDescrText"),
                                                    null,
                                                    null);
            contentPanel.add(descrPane, cc.xywh(1, 1, 5, 1));

            JLabel availAlertsLabel = new JLabel();
            availAlertsLabel.setText(m_res.getString("availAlerts"));
            contentPanel.add(availAlertsLabel, cc.xywh(1, 5, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

            JLabel selectAlertsLabel = new JLabel();
            selectAlertsLabel.setText(m_res.getString("selectAlerts"));
            contentPanel.add(selectAlertsLabel, cc.xywh(5, 5, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

            JScrollPane availAlertsScroll = new JScrollPane();
            m_availAlertsList = new JList();
            availAlertsScroll.setViewportView(m_availAlertsList);
            contentPanel.add(availAlertsScroll, cc.xywh(1, 7, 1, 9));

            JScrollPane selectedAlertsScroll = new JScrollPane();
            m_selectedAlertsList = new JList();
            selectedAlertsScroll.setViewportView(m_selectedAlertsList);

            contentPanel.add(selectedAlertsScroll, cc.xywh(5, 7, 1, 9));

            m_addAlertBtn = new JButton();
            m_addAlertBtn.setText(m_res.getString("addArrows"));
            contentPanel.add(m_addAlertBtn, cc.xy(3, 9));
            m_addAlertBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doSelectAlerts();
                    }
                }
            );

            m_deleteAlertBtn = new JButton();
            m_deleteAlertBtn.setText(m_res.getString("delArrows"));
            contentPanel.add(m_deleteAlertBtn, cc.xy(3, 11));
            m_deleteAlertBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doDeselectAlerts();
                    }
                }
            );

            // Unlike the times tab, New is wired to doCreateNewAlert, which asks the alerts folder
            // to create an instance.
            m_newAlertBtn = new JButton();
            m_newAlertBtn.setText(m_res.getString("new"));
            contentPanel.add(m_newAlertBtn, cc.xy(3, 13));

            add(contentPanel, BorderLayout.CENTER);

            m_newAlertBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doCreateNewAlert();
                    }
                }
            );


            // Captured before the alert renderer is installed, for drawing the placeholder String,
            // which AlertCellRenderer cannot cast.
            m_defCellRenderer = m_selectedAlertsList.getCellRenderer();

            m_selectedAlertsModel = new DefaultListModel();
            m_selectedAlertsList.setModel(m_selectedAlertsModel);
            m_selectedAlertsList.setCellRenderer(new AlertCellRenderer());

            m_availAlertsModel = new DefaultListModel();
            m_availAlertsList.setModel(m_availAlertsModel);
            m_availAlertsList.setCellRenderer(new AlertCellRenderer());

            // Placeholder model showing the "no alert selected" text when the selected list is
            // empty.
            m_emptyAlertsModel = new AbstractListModel() {
                String values[] = { m_res.getString("noAlertSel") };
                public int getSize() { return values.length; }
                public Object getElementAt(int i) { return values[i]; }
            };

            // create the available & selected lists
            initializeAlertsList();

            // Loads the lists first, then keeps the add button enabled only while something in the
            // available list is selected, ignoring adjusting events.
            m_availAlertsList.addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent lse) {
                        if (lse.getValueIsAdjusting())
                            return;
                        if (m_availAlertsList.getSelectedIndex() == -1)
                            m_addAlertBtn.setEnabled(false);
                        else
                            m_addAlertBtn.setEnabled(true);
                    }
                }
            );

            // The flag test keeps the remove button disabled when the user selects the placeholder
            // row.
            m_selectedAlertsList.addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent lse) {
                        m_trc.trace(8,
                            "valueChanged::SelectedList - valueIsAdjusting = "
                            + lse.getValueIsAdjusting() + ", index = "
                            + m_selectedAlertsList.getSelectedIndex() +
                            ", m_selectListIsEmpty = " + m_selectListIsEmpty);
                        if (lse.getValueIsAdjusting())
                            return;
                        if (m_selectListIsEmpty) {
                            m_deleteAlertBtn.setEnabled(false);
                            return;
                        }
                        if (m_selectedAlertsList.getSelectedIndex() == -1)
                            m_deleteAlertBtn.setEnabled(false);
                        else
                            m_deleteAlertBtn.setEnabled(true);
                    }
                }
            );

            // Registers for TriggerConfiguration repository events so alerts created or deleted
            // elsewhere are reflected in the lists.
            m_alertListener = new AlertModelAdapter();
            ModelEventDispatcher.addListener(true, m_alertListener, TriggerConfiguration.class);

            setReadOnly(readOnly);
        }

        // (re)associates the m_selectedAlertsList (display) with model alert/instances
        private void initializeAlertsList() {
            // Rebuilds both lists from the policy's trigger instances, discarding unsaved moves;
            // called on construction and on cancelChanges.
            m_addAlertBtn.setEnabled(false);
            m_deleteAlertBtn.setEnabled(false);

            // (re)create the set of selected alerts
            m_selectedAlertsModel.clear();

            // The policy holds TriggerInstance objects, but the list shows each instance's parent
            // TriggerConfiguration.
            StorableIterator salertsIt = m_policy.getTriggerInstancesIterator();
            if (salertsIt.size() == 0) {
                m_selectListIsEmpty = true;
                m_selectedAlertsList.setCellRenderer(m_defCellRenderer);
                m_selectedAlertsList.setModel(m_emptyAlertsModel);
            } else {
                m_selectListIsEmpty = false;
                m_selectedAlertsList.setCellRenderer(new AlertCellRenderer());
                m_selectedAlertsList.setModel(m_selectedAlertsModel);

                while (salertsIt.hasNext()) {
                    // Each instance is mapped to its parent configuration, which is what the user
                    // sees and moves.
                    TriggerInstance tinst = (TriggerInstance)salertsIt.next();
                    TriggerConfiguration alert = tinst.getParentTriggerConfiguration();

                    m_trc.trace(8, "AlertsTab::initActList(): alert '" + alert.getName() + "' isHidden = " + alert.getIsHidden());

                    // Instances whose parent alert is hidden are never added to the list or the
                    // map, so writeToModelObject, which only walks the map, never deletes them.
                    if (alert != null && alert.getIsHidden()) {
                        continue; // skip any hidden alerts
                    }

                    // map the TriggerInstance by the name as a key
                    m_instanceHtbl.put(tinst.getParentTriggerConfiguration().getName(), tinst);

                    // store the model alert itself in the associated list model
                    m_selectedAlertsModel.addElement(tinst.getParentTriggerConfiguration());
                }
                // The empty check is repeated because skipping hidden alerts can leave the model
                // empty even when the policy has instances; for example two instances whose alerts
                // are both hidden still end with the placeholder showing.
                if (m_selectedAlertsModel.isEmpty()) {
                    m_selectListIsEmpty = true;
                    m_selectedAlertsList.setCellRenderer(m_defCellRenderer);
                    m_selectedAlertsList.setModel(m_emptyAlertsModel);
                } else {
                    m_selectListIsEmpty = false;
                    m_selectedAlertsList.setCellRenderer(new AlertCellRenderer());
                    m_selectedAlertsList.setModel(m_selectedAlertsModel);
                }
            }
            salertsIt.close();
            m_selectedAlertsList.clearSelection();

            // (re)create the set of unselected (available) alerts
            m_availAlertsModel.clear();

            // Available alerts are all stored configurations except hidden ones and those already
            // selected.
            Vector alerts = StorableObject.loadAll(TriggerConfiguration.class);
            m_trc.trace(8, "AlertsTab:: alerts size = " + alerts.size());

            if (alerts.size() != 0) {
                Enumeration<TriggerConfiguration> enumIt = alerts.elements();
                while (enumIt.hasMoreElements()) {
                    TriggerConfiguration alert = enumIt.nextElement();
                    if (alert.getIsHidden() || m_selectedAlertsModel.contains(alert)) {
                        continue; // skip any hidden alerts or available and selected
                    }
                    m_availAlertsModel.addElement(alert);
                }
            }
            m_availAlertsList.clearSelection();
        }

        // renders an alert's name and description
        private class AlertCellRenderer extends JLabel implements ListCellRenderer {
            AlertCellRenderer() {
            }

            @Override
            public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus
                    ) {

                TriggerConfiguration alert = (TriggerConfiguration)value;
                String txt = "<html><b>" + alert.getName() + "</b><br>" + alert.getDescription();
                setText(txt);

                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                setEnabled(list.isEnabled());
                setFont(list.getFont());
                setOpaque(true);

                return this;
            }
        }

        /**
         * Hidden alerts are ignored on add; deletions remove the alert from whichever list holds
         * it and report a change only when the selected list lost it.
         */
        private class AlertModelAdapter extends ModelEventAdapter {
            public void modelObjectAdded(RepositoryEvent revt, StorableObject obj) {
                TriggerConfiguration alert = (TriggerConfiguration)obj;
                // A hidden alert is never shown, matching the filter in initializeAlertsList.
                if (alert.getIsHidden()) {
                    return;
                }
                m_availAlertsModel.addElement(alert);
            }

            /**
             * A null object means only the Dbid is known, so both lists are searched by Dbid;
             * otherwise removal is by equality.
             */
            public void modelObjectDeleted(RepositoryEvent revt, StorableObject obj){
                TriggerConfiguration alert = (TriggerConfiguration)obj;

                // the deleted model object may be null with only its Dbid available
                if (obj == null) {
                    Dbid dbid = revt.getDescriptor().getDbid();

                    m_trc.trace(8, "!!! AlertsTab:: TriggerConfiguration deleted & only have Dbid !!!");

                    for (int i = 0; i < m_availAlertsModel.getSize(); i++) {
                        alert = (TriggerConfiguration)m_availAlertsModel.elementAt(i);
                        Dbid alDbid = alert.getDbid();

                        if (alDbid.equals(dbid)) {
                            m_availAlertsModel.removeElement(alert);
                            m_availAlertsList.clearSelection();
                            break;
                        }
                    }
                    for (int i = 0; i < m_selectedAlertsModel.getSize(); i++) {
                        alert = (TriggerConfiguration)m_selectedAlertsModel.elementAt(i);
                        Dbid alDbid = alert.getDbid();

                        if (alDbid.equals(dbid)) {
                            m_selectedAlertsModel.removeElement(alert);
                            m_selectedAlertsList.clearSelection();
                            // Removing a selected alert alters what would be saved, so the change
                            // sink is notified.
                            m_changeIf.stateChanged(new ChangeEvent(m_this));
                            break;
                        }
                    }
                    return;
                }

                if (m_availAlertsModel.contains(alert)) {
                    m_availAlertsModel.removeElement(alert);
                    m_availAlertsList.clearSelection();
                }
                if (m_selectedAlertsModel.contains(alert)) {
                    m_selectedAlertsModel.removeElement(alert);
                    m_selectedAlertsList.clearSelection();
                    m_changeIf.stateChanged(new ChangeEvent(m_this));
                }
            }
        }

        /**
         * Moves the chosen available alerts into the selected list, first restoring the real model
         * and renderer if the placeholder was showing.
         */
        private void doSelectAlerts() {
            m_trc.trace(8, "AlertsTab:: doSelectAlerts() entered");
            if (m_selectListIsEmpty) {
                m_selectListIsEmpty = false;
                m_selectedAlertsList.setModel(m_selectedAlertsModel);
                m_selectedAlertsList.setCellRenderer(new AlertCellRenderer());
            }

            // The selection array is taken once before the loop, so removing from the available
            // model while looping is fine.
            Object alerts[] = m_availAlertsList.getSelectedValues();
            for (int i = 0; i < alerts.length; i++) {
                m_selectedAlertsModel.addElement((TriggerConfiguration)alerts[i]);
                m_availAlertsModel.removeElement((TriggerConfiguration)alerts[i]);
            }
            m_changeIf.stateChanged(new ChangeEvent(this));
        }

        /**
         * Moves chosen alerts back to the available list; when none remain, the placeholder model
         * and default renderer are restored.
         */
        private void doDeselectAlerts() {
            m_trc.trace(8, "AlertsTab:: doDeselectAlerts() entered");

            Object alerts[] = m_selectedAlertsList.getSelectedValues();
            for (int i = 0; i < alerts.length; i++) {
                m_availAlertsModel.addElement((TriggerConfiguration)alerts[i]);
                m_selectedAlertsModel.removeElement((TriggerConfiguration)alerts[i]);
            }

            m_trc.trace(8, "AlertsTab:: m_selectedAlertsModel.size() after deselect = " + m_selectedAlertsModel.size());

            if (m_selectedAlertsModel.isEmpty()) {
                m_selectListIsEmpty = true;
                m_selectedAlertsList.setCellRenderer(m_defCellRenderer);
                m_selectedAlertsList.setModel(m_emptyAlertsModel);
            }
            m_changeIf.stateChanged(new ChangeEvent(this));
        }

        /**
         * Looks up the navigation object for the "Home:Alerts" folder through the folder object
         * given to the outer pane and asks it to create a new alert; if the folder is not found,
         * only a trace is written. Any alert the repository then reports as added reaches the
         * available list through AlertModelAdapter.
         */
        public void doCreateNewAlert() {
            AuFolderNavObject alertNO = m_folderNO.getFolderNavObject("Home:Alerts");
            if (alertNO == null) {
                m_trc.trace(8, "AlertsTab:: nav obj for Home:Alerts is NULL!");
                return;
            }
            alertNO.createNewInstance();
        }

        // @see ContributionConfigurationPanel

        public String getTabTitle() { return m_res.getString("alerts"); }

        /**
         * No alert rule is checked; null is returned.
         */
        public Collection<String> isConfigurationValid() {
            m_trc.trace(8, "AlertsTab:: isConfigurationValid entered");
            return null;
        }

        /**
         * Syncs the policy's trigger instances with the selected alerts: instances whose alert was
         * deselected are detached, removed from the map and deleted, then a new instance is
         * created and stored for each selected alert with no entry under its name.
         */
        public void writeToModelObject() {
            m_trc.trace(8, "AlertsTab:: writeToModelObject entered");

            // delete existing instances of an alert
            m_policy.getTriggerInstances();
            // Only instances recorded in the map, that is those loaded or created by this tab, are
            // candidates for deletion.
            Collection<TriggerInstance> alertInstCol = m_instanceHtbl.values();
            Iterator<TriggerInstance> it = alertInstCol.iterator();

            while (it.hasNext()) {
                TriggerInstance alertInst = it.next();
                // An instance stays when its parent alert is still in the selected model, compared
                // with equals.
                if (m_selectedAlertsModel.contains(alertInst.getParentTriggerConfiguration()))
                    continue;

                // remove ties to parent, delete from DB and remove from hashtbl
                m_policy.removeTriggerInstance(alertInst);
                String aname = alertInst.getParentTriggerConfiguration().getName();
                // Removing through the values iterator also drops the map entry, so if the alert
                // is selected again before the next save the name check below treats it as new.
                it.remove();

                // The instance is deleted from the store after it is detached from the policy.
                alertInst.delete();

                m_trc.trace(8, "AlertsTab:: writeToModelObject removed alert instance " + aname);
            }
            // add alert instances selected but not yet in alerts list
            Enumeration<TriggerConfiguration> alertEnum = m_selectedAlertsModel.elements();
            while (alertEnum.hasMoreElements()) {
                TriggerConfiguration alert = alertEnum.nextElement();

                // The map is keyed by alert name, so an alert with an existing entry is skipped
                // and its instance kept.
                if (m_instanceHtbl.containsKey(alert.getName()))
                    continue;

                // A new instance takes the alert as parent, the policy as owner and the alert's
                // property database, and is stored before it is added to the policy.
                TriggerInstance alertInst = new TriggerInstance();

                alertInst.setParentTriggerConfiguration(alert);
                alertInst.setParentAutomation(m_policy);
                alertInst.setPropertyDB(alert.getPropertyDB());
                alertInst.store();

                m_policy.addTriggerInstance(alertInst);
                // Recorded under the alert name so a later save does not create it twice.
                m_instanceHtbl.put(alert.getName(), alertInst);
                m_trc.trace(8, "AlertsTab:: writeToModelObject added alert instance" + alert.getName());
            }
        }

        /**
         * Reload from the stored policy, discarding unsaved moves.
         */
        public void cancelChanges() {
            m_trc.trace(8, "AlertsTab:: cancelChanges entered");
            initializeAlertsList();
        }

        public void setCurrentUser(String user) {}

        public void setModelObject(AutoBaseConfiguration model) {
        }

        public String getHelpContext() { return "alertHelp"; }

        /**
         * Disables New and both lists when read-only; add and remove are forced off only in that
         * case and otherwise follow the selection listeners.
         */
        public void setReadOnly(boolean isReadOnly) {
            m_trc.trace(8, "AlertsTab:: setReadOnly value = " + isReadOnly);
            m_newAlertBtn.setEnabled(!isReadOnly);
            m_selectedAlertsList.setEnabled(!isReadOnly);
            m_availAlertsList.setEnabled(!isReadOnly);
            if (isReadOnly) {
                m_addAlertBtn.setEnabled(false);
                m_deleteAlertBtn.setEnabled(false);
            }
        }

        /**
         * Maps alert name to the TriggerInstance that ties it to this policy; 101 is only the
         * initial capacity. It is filled by initializeAlertsList and writeToModelObject.
         */
        private LinkedHashMap<String, TriggerInstance> m_instanceHtbl = new LinkedHashMap<String, TriggerInstance>(101);

        private JList m_availAlertsList, m_selectedAlertsList;
        private JPanel m_actionsPanel, m_alertsPanel;
        /**
         * True while the selected list shows the placeholder model.
         */
        private boolean m_selectListIsEmpty;
        private JButton m_addAlertBtn, m_deleteAlertBtn, m_newAlertBtn;
        private DefaultListModel m_availAlertsModel, m_selectedAlertsModel;
        private ListCellRenderer m_defCellRenderer;
        private AbstractListModel m_emptyAlertsModel;
        private AlertModelAdapter m_alertListener;

    } // end AlertsTab


    /**
     * Edits the policy's action list and execution settings: run all actions or stop on first,
     * edge-port-only, undo with a delay in minutes, and the order of selected actions, which move
     * buttons change. The policy stores ActionInstance objects; a name-keyed map links them to
     * their configurations, and a counter of selected actions that support rollback decides
     * whether the undo option can be used.
     */
    private class ActionsTab extends ContributionConfigurationPanel {

        private ActionsTab(
                AutoBaseConfiguration model,
                boolean readOnly,
                AuCfgStateIF chgl)
                throws InvalidModelObjectException {

            super(model, readOnly, chgl);

            setBorder(Borders.TABBED_DIALOG_BORDER);
            setLayout(new BorderLayout());

            JPanel contentPanel = new JPanel();
            contentPanel.setBorder(null);
            // Extra rows over the other list tabs make room for five middle-column buttons at rows
            // 9, 11, 13, 15 and 17.
            contentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),  // default panel 1
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),  // default panel 2
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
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
                        new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1),
                    }));

           ((FormLayout)contentPanel.getLayout()).setColumnGroups(new int[][]{{1, 5}});

            JPanel settingsPanel = new JPanel();
            // Settings panel grid: the radio buttons and check boxes span all nine columns, while
            // the undo row puts its label, spinner and unit label in columns 3, 5 and 7.
            settingsPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.UNRELATED_GAP_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec("max(default;30dlu)"),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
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
                    }));

            JComponent executionSeparator = compFactory.createSeparator(m_res.getString("executionSep"));
            // Row 1 holds the header text, row 3 the execution separator, and rows 5 to 13 the
            // settings controls.
            settingsPanel.add(executionSeparator, cc.xywh(1, 3, 9, 1));

            GalsaTixHeaderPanel descrPane = new GalsaTixHeaderPanel(
                                                    null,
                                                    m_res.getString("actionDescrText"),
                                                    null,
                                                    null);
            settingsPanel.add(descrPane, cc.xywh(1, 1, 9, 1));

            // The two radio buttons choose between the two execution modes; only the run-all
            // button's state is written to the policy.
            m_runAllActionsRadioBtn = new JRadioButton();
            m_runAllActionsRadioBtn.setText(m_res.getString("runAllActions"));
            settingsPanel.add(m_runAllActionsRadioBtn, cc.xywh(1, 5, 9, 1));

            m_stopOnFirstRadioBtn = new JRadioButton();
            m_stopOnFirstRadioBtn.setText(m_res.getString("stopOnFirst"));
            settingsPanel.add(m_stopOnFirstRadioBtn, cc.xywh(1, 7, 9, 1));

            // put a button group on the all & first JRadioButtons
            ButtonGroup buttonGroup1 = new ButtonGroup();
            // The group makes the two radio buttons exclusive, so selecting stop-on-first
            // deselects run-all and fires an item event on it.
            buttonGroup1.add(m_runAllActionsRadioBtn);
            buttonGroup1.add(m_stopOnFirstRadioBtn);

             m_edgePortOnlyCkBox = new JCheckBox();
             m_edgePortOnlyCkBox.setText(m_res.getString("edgePortOnly"));
             settingsPanel.add(m_edgePortOnlyCkBox, cc.xywh(1, 9, 9, 1));

            m_undoActionsCkBox = new JCheckBox();
            m_undoActionsCkBox.setText(m_res.getString("undoActions"));
            settingsPanel.add(m_undoActionsCkBox, cc.xywh(1, 11, 9, 1));

            // Undo delay in whole minutes, from 0 to 999999 in steps of 1, starting at 0.
            m_undoMinsModel
              = new SpinnerNumberModel(0, //initial value
                                       0, //min
                                       999999, //max
                                       1);
            m_undoMinutesSpinner = new JSpinner(m_undoMinsModel);
            JLabel undoMinutesLabel = new JLabel();
            undoMinutesLabel.setText(m_res.getString("undoMinutes"));
            settingsPanel.add(undoMinutesLabel, cc.xy(3, 13));
            settingsPanel.add(m_undoMinutesSpinner, cc.xy(5, 13));
            // Starts disabled; the undo check box listener and initializeActionsList enable it
            // when undo is selected.
            m_undoMinutesSpinner.setEnabled(false); // default is that undoActions is NOT selected
            JLabel minutesLabel = new JLabel();
            settingsPanel.add(minutesLabel, cc.xy(7, 13));

            // The settings panel fills the top row of the outer grid, above the actions separator
            // and lists.
            contentPanel.add(settingsPanel, cc.xywh(1, 1, 5, 1));

            JComponent actionsSeparator = compFactory.createSeparator(m_res.getString("actionsSep"));
            contentPanel.add(actionsSeparator, cc.xywh(1, 3, 5, 1));

            JLabel availActionsLabel = new JLabel();
            availActionsLabel.setText(m_res.getString("availActions"));
            contentPanel.add(availActionsLabel, cc.xywh(1, 5, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

            JLabel selectActionsLabel = new JLabel();
            selectActionsLabel.setText(m_res.getString("selectActions"));
            contentPanel.add(selectActionsLabel, cc.xywh(5, 5, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

            JScrollPane availActionsScroll = new JScrollPane();
            m_availActionsList = new JList();
            availActionsScroll.setViewportView(m_availActionsList);
            // The lists span rows 7 to 19 so all five buttons fit between them.
            contentPanel.add(availActionsScroll, cc.xywh(1, 7, 1, 13));

            JScrollPane selectedActionsScroll = new JScrollPane();

            // Text for the unit label placed after the spinner in row 13.
            minutesLabel.setText(m_res.getString("minutes"));

            m_selectedActionsList = new JList();
            selectedActionsScroll.setViewportView(m_selectedActionsList);

            contentPanel.add(selectedActionsScroll, cc.xywh(5, 7, 1, 13));

            m_addActionBtn = new JButton();
            m_addActionBtn.setText(m_res.getString("addArrows"));
            contentPanel.add(m_addActionBtn, cc.xy(3, 9));
            m_addActionBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doSelectActions();
                    }
                }
            );

            m_deleteActionBtn = new JButton();
            m_deleteActionBtn.setText(m_res.getString("delArrows"));
            contentPanel.add(m_deleteActionBtn, cc.xy(3, 11));
            m_deleteActionBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doDeselectActions();
                    }
                }
            );

            m_newActionBtn = new JButton();
            m_newActionBtn.setText(m_res.getString("new"));
            contentPanel.add(m_newActionBtn, cc.xy(3, 13));
            m_newActionBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doCreateNewAction();
                    }
                }
            );

            // Move up and move down reorder the selected list, and that order becomes each
            // action's execution order on save.
            m_moveUpBtn = new JButton();
            m_moveUpBtn.setText(m_res.getString("moveUp"));
            contentPanel.add(m_moveUpBtn, cc.xy(3, 15));
            m_moveUpBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doMoveUpAction();
                    }
                }
            );

            m_moveDownBtn = new JButton();
            m_moveDownBtn.setText(m_res.getString("moveDown"));
            contentPanel.add(m_moveDownBtn, cc.xy(3, 17));

            add(contentPanel, BorderLayout.CENTER);

            m_moveDownBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        doMoveDownAction();
                    }
                }
            );

            // The original renderer, kept for the placeholder String, which ActionCellRenderer
            // cannot cast.
            m_defCellRenderer = m_selectedActionsList.getCellRenderer();

            m_selectedActionsModel = new DefaultListModel();
            m_selectedActionsList.setModel(m_selectedActionsModel);
            m_selectedActionsList.setCellRenderer(new ActionCellRenderer());

            m_availActionsModel = new DefaultListModel();
            m_availActionsList.setModel(m_availActionsModel);
            m_availActionsList.setCellRenderer(new ActionCellRenderer());

            // Placeholder model with the "no action selected" text, shown when no action is
            // selected.
            m_emptyActionsModel = new AbstractListModel() {
                String values[] = { m_res.getString("noActionSel") };
                public int getSize() { return values.length; }
                public Object getElementAt(int i) { return values[i]; }
            };

            // create the available & selected lists
            initializeActionsList();

            // Spinner changes go straight to the change sink, which must be a ChangeListener for
            // this call to compile.
            m_undoMinutesSpinner.addChangeListener(m_changeIf);
            // Run-all item events go to the outer pane's itemStateChanged; because of the button
            // group, picking stop-on-first also fires one here.
            m_runAllActionsRadioBtn.addItemListener(m_this);
            // Listeners are attached after initializeActionsList, so loading the settings from the
            // policy does not trigger them.
            m_undoActionsCkBox.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent ie) {
                        // The spinner is usable only while undo is checked; every toggle is
                        // reported as a change.
                        if (m_undoActionsCkBox.isSelected()) {
                            m_undoMinutesSpinner.setEnabled(true);
                        } else {
                            m_undoMinutesSpinner.setEnabled(false);
                        }
                        m_changeIf.stateChanged(new ChangeEvent(m_this));
                    }
                }
            );
            // Every toggle of edge-port-only is reported to the change sink.
            m_edgePortOnlyCkBox.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        m_changeIf.stateChanged(new ChangeEvent(m_this));
                    }
                }
            );

            // enable/disable based on the items in the model and selected in the view
            m_availActionsList.addListSelectionListener(
                new ListSelectionListener() {
                    // Enables add only while the available list has a selection, ignoring
                    // adjusting events.
                    public void valueChanged(ListSelectionEvent lse) {
                        if (lse.getValueIsAdjusting())
                            return;
                        if (m_availActionsList.getSelectedIndex() == -1)
                            m_addActionBtn.setEnabled(false);
                        else
                            m_addActionBtn.setEnabled(true);
                    }
                }
            );

            // manage the move up/down and delete buttons
            m_selectedActionsList.addListSelectionListener(
                new ListSelectionListener() {
                    // Keeps remove, move up and move down in step with the selected list's
                    // selection.
                    public void valueChanged(ListSelectionEvent lse) {
                        m_trc.trace(8,
                            "valueChanged::SelectedList - valueIsAdjusting = "
                            + lse.getValueIsAdjusting() + ", index = "
                            + m_selectedActionsList.getSelectedIndex());
                        if (lse.getValueIsAdjusting())
                            return;
                        // With several rows selected getSelectedIndex gives the lowest, so the
                        // checks below look at the first selected row only; for example with 4
                        // actions and rows 1 and 3 selected, up stays enabled and down is enabled
                        // because 1 differs from the last index 3.
                        if (m_selectedActionsList.getSelectedIndex() == -1) {
                            m_deleteActionBtn.setEnabled(false);
                            m_moveUpBtn.setEnabled(false);
                            m_moveDownBtn.setEnabled(false);
                        } else if (m_selectListIsEmpty)
                            m_deleteActionBtn.setEnabled(false);
                        else
                            m_deleteActionBtn.setEnabled(true);

                        // allow for move up until the first item is selected
                        if (m_selectedActionsList.getSelectedIndex() == 0) {
                            m_moveUpBtn.setEnabled(false);
                        } else {
                            m_moveUpBtn.setEnabled(true);
                        }
                        // allow for move down until the last item is selected
                        int max = m_selectedActionsList.getModel().getSize() - 1;
                        if (m_selectedActionsList.getSelectedIndex() == max)
                            m_moveDownBtn.setEnabled(false);
                        else
                            m_moveDownBtn.setEnabled(true);
                    }
                }
            );

            // Registers for ActionConfiguration repository events so actions added or removed
            // elsewhere update the lists and the rollback counter.
            m_actionListener = new ActionModelAdapter();
            ModelEventDispatcher.addListener(true, m_actionListener, ActionConfiguration.class);

            setReadOnly(readOnly);
        }

        // (re)associate the m_selectedActionsList (display) with model action/instances
        private void initializeActionsList() {
            // Rebuilds the lists and settings from the stored policy; the rollback counter
            // restarts at 0 and is recounted from the policy's actions, so repeated cancels do not
            // inflate it.
            m_undoActions = 0;
            m_addActionBtn.setEnabled(false);
            m_deleteActionBtn.setEnabled(false);

            // (re)create the set of selected actions
            m_selectedActionsModel.clear();
            // The policy's action instances are read in iterator order, and the list shows each
            // instance's parent configuration in that order.
            StorableIterator sactionsIt = m_policy.getActionInstancesIterator();

            m_trc.trace(8, "initActionsList:: selected actions size " + sactionsIt.size());

            // With no instances the placeholder is shown, the renderer being swapped before the
            // model so the String never reaches ActionCellRenderer.
            if (sactionsIt.size() == 0) {
                m_selectListIsEmpty = true;
                m_selectedActionsList.setCellRenderer(m_defCellRenderer);
                m_selectedActionsList.setModel(m_emptyActionsModel);
            } else {
                while (sactionsIt.hasNext()) {
                    ActionInstance ainst = (ActionInstance)sactionsIt.next();
                    ActionConfiguration action = ainst.getParentActionConfiguration();

                    // The action's capability is looked up by type ID; only an
                    // ActionClientCapability can report rollback support, and other or missing
                    // capabilities count as not supporting it.
                    AuCapabilityIF capif = AutomationCfgMgr.getInstance().getCapability(action.getTypeId());
                    if (capif != null && capif instanceof ActionClientCapability) {
                        boolean bRollback = ((ActionClientCapability)capif).supportsRollback();
                        m_trc.trace(8, "ActionsTab::initActionsList() action " + action.getName() + " supportsRollback = " + bRollback);

                        if (bRollback) {
                            m_undoActions++;
                        }
                    }
                    // map the ActionInstance by the name as a key
                    m_instanceHtbl.put(action.getName(), ainst);

                    // store the model action itself in the DefaultListModel class
                    m_selectedActionsModel.addElement(action);
                    // The trace shows each instance's stored execution order, which
                    // writeToModelObject assigns as 0, 1, 2 in list order.
                    m_trc.trace(8, "ActionsTab::initActionsList() added action " + action.getName() + ", exe order = " + ainst.getExecutionOrder());
                }
                // Unlike the alerts tab, no action is filtered here, so a non-empty iterator
                // always leaves a non-empty selected model.
                m_selectListIsEmpty = false;
                m_selectedActionsList.setCellRenderer(new ActionCellRenderer());
                m_selectedActionsList.setModel(m_selectedActionsModel);
            }
            sactionsIt.close();
            m_selectedActionsList.clearSelection();

            // (re)create the set of unselected (available) actions
            m_availActionsModel.clear();

            // Available actions are all stored configurations except hidden ones and those already
            // selected.
            Vector actions = StorableObject.loadAll(ActionConfiguration.class);
            m_trc.trace(8, "ActionsTab:: avail actions size = " + actions.size());

            if (actions.size() != 0) {
                Enumeration<ActionConfiguration> enumIt = actions.elements();
                while (enumIt.hasMoreElements()) {
                    ActionConfiguration action = enumIt.nextElement();
                    if (action.getIsHidden() || m_selectedActionsModel.contains(action)) {
                        continue; // skip any hidden actions or available and selected
                    }
                    m_availActionsModel.addElement(action);
                }
            }
            m_availActionsList.clearSelection();

            // The radio buttons reflect the stored execute-all flag.
            if (m_policy.getExecuteAllActions()) {
                m_runAllActionsRadioBtn.setSelected(true);
            } else {
                m_stopOnFirstRadioBtn.setSelected(true);
            }

            m_trc.trace(8, "ActionsTab::initActionsList() undoAction = " + m_undoActions);

            // Undo settings come from the policy only when at least one selected action supports
            // rollback; otherwise the check box is cleared and disabled and the delay shown as 0.
            if (m_undoActions > 0) {
                // The stored delay is in milliseconds and shown in minutes; division truncates, so
                // 330000 ms shows as 5 minutes.
                m_undoMinutesSpinner.setValue(m_policy.getRollbackDelayInMillis()/(60*1000));
                m_undoActionsCkBox.setSelected(m_policy.getIsPolicyToRollback());
                if (m_policy.getIsPolicyToRollback()) {
                    m_undoMinutesSpinner.setEnabled(true);
                } else {
                    m_undoMinutesSpinner.setEnabled(false);
                }
            } else {
                m_undoMinutesSpinner.setValue(0);
                m_undoActionsCkBox.setSelected(false);
                m_undoActionsCkBox.setEnabled(false);
                m_undoMinutesSpinner.setEnabled(false);
            }

            // Edge-port-only only has a meaning with at least one selected action, so it is
            // disabled and cleared when there are none.
            if (m_selectedActionsModel.getSize() > 0) {
                m_edgePortOnlyCkBox.setEnabled(true);
                m_edgePortOnlyCkBox.setSelected(m_policy.getIsPolicyToEdgePortOnly());
            } else {
                m_edgePortOnlyCkBox.setEnabled(false);
                m_edgePortOnlyCkBox.setSelected(false);
            }

            m_runAllActionsRadioBtn.setSelected(m_policy.getExecuteAllActions());

            // No row is selected after the reload, so both move buttons start disabled.
            m_moveUpBtn.setEnabled(false);
            m_moveDownBtn.setEnabled(false);
        }

        /**
         * Draws an action with its name in bold and description below; the value is cast to the
         * base configuration type, and the reused label has its colours, font and enabled state
         * reset on each call.
         */
        private class ActionCellRenderer extends JLabel implements ListCellRenderer {
            ActionCellRenderer() {
            }

            @Override
            public Component getListCellRendererComponent(
                    JList list,
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus
                    ) {

                AutoBaseConfiguration action = (AutoBaseConfiguration)value;
                String txt = "<html><b>" + action.getName() + "</b><br>" + action.getDescription();
                setText(txt);

                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                setEnabled(list.isEnabled());
                setFont(list.getFont());
                setOpaque(true);

                return this;
            }
        }

        /**
         * Keeps the lists, the rollback counter and the dependent check boxes in step with
         * repository events for ActionConfiguration.
         */
        private class ActionModelAdapter extends ModelEventAdapter {
            public void modelObjectAdded(RepositoryEvent revt, StorableObject obj) {
                ActionConfiguration action = (ActionConfiguration)obj;
                m_trc.trace(8, "Action " + action.getName() + " modelObjAdded, isHidden = " + action.getIsHidden());

                // Hidden actions are never offered, matching initializeActionsList.
                if (action.getIsHidden()) {
                    return;
                }
                m_availActionsModel.addElement(action);
            }

            /**
             * A null object means only the Dbid is known; then the lists are searched by Dbid,
             * otherwise by equality.
             */
            public void modelObjectDeleted(RepositoryEvent revt, StorableObject obj){
                ActionConfiguration action = (ActionConfiguration)obj;

                // the deleted model object may be null with only its Dbid available
                if (obj == null) {
                    Dbid dbid = revt.getDescriptor().getDbid();

                    m_trc.trace(8, "!!! ActionsTab::ActionConfiguration deleted with Dbid !!!");

                    for (int i = 0; i < m_availActionsModel.getSize(); i++) {
                        action = (ActionConfiguration)m_availActionsModel.elementAt(i);
                        Dbid atDbid = action.getDbid();

                        if (atDbid.equals(dbid)) {
                            m_availActionsModel.removeElement(action);
                            m_availActionsList.clearSelection();
                            break;
                        }
                    }
                    for (int i = 0; i < m_selectedActionsModel.getSize(); i++) {
                        action = (ActionConfiguration)m_selectedActionsModel.elementAt(i);
                        Dbid atDbid = action.getDbid();

                        if (atDbid.equals(dbid)) {
                            // When a selected rollback-capable action is deleted the counter
                            // drops, and at 0 the undo check box is cleared and disabled.
                            AuCapabilityIF capif = AutomationCfgMgr.getInstance().getCapability(action.getTypeId());
                            if (capif != null && capif instanceof ActionClientCapability) {
                                boolean bRollback = ((ActionClientCapability)capif).supportsRollback();

                                if (bRollback) {
                                    m_undoActions--;
                                }
                            }
                            if (m_undoActions == 0) {
                                m_undoActionsCkBox.setEnabled(false);
                                m_undoActionsCkBox.setSelected(false);
                            }

                            m_selectedActionsModel.removeElement(action);
                            m_selectedActionsList.clearSelection();
                            m_changeIf.stateChanged(new ChangeEvent(m_this));

                            // With no selected action left, edge-port-only is cleared and disabled
                            // as in initializeActionsList.
                            if (m_selectedActionsModel.size() <= 0) {
                                m_edgePortOnlyCkBox.setEnabled(false);
                                m_edgePortOnlyCkBox.setSelected(false);
                            }
                            break;
                        }
                    }
                    return;
                }

                if (m_availActionsModel.contains(action)) {
                    m_availActionsModel.removeElement(action);
                    m_availActionsList.clearSelection();
                }

                // Same bookkeeping as the Dbid branch, for a deletion that carries the object.
                if (m_selectedActionsModel.contains(action)) {
                    AuCapabilityIF capif = AutomationCfgMgr.getInstance().getCapability(action.getTypeId());
                    if (capif != null && capif instanceof ActionClientCapability) {
                        boolean bRollback = ((ActionClientCapability)capif).supportsRollback();

                        if (bRollback) {
                            m_undoActions--;
                        }
                    }
                    if (m_undoActions == 0) {
                        m_undoActionsCkBox.setEnabled(false);
                        m_undoActionsCkBox.setSelected(false);
                    }

                    m_selectedActionsModel.removeElement(action);
                    m_selectedActionsList.clearSelection();
                    m_changeIf.stateChanged(new ChangeEvent(m_this));

                    if (m_selectedActionsModel.size() <= 0) {
                        m_edgePortOnlyCkBox.setEnabled(false);
                        m_edgePortOnlyCkBox.setSelected(false);
                    }
                }
            }
        }

        /**
         * Moves the chosen available actions into the selected list, appending them after the
         * current ones, counts those that support rollback, and updates the undo, edge-port and
         * move controls to match.
         */
        private void doSelectActions() {
            m_trc.trace(8, "ActionsTab:: doSelectActions() entered");

            // If the placeholder was showing, the real model and renderer are restored before any
            // action is added.
            if (m_selectListIsEmpty) {
                m_selectListIsEmpty = false;
                m_selectedActionsList.setModel(m_selectedActionsModel);
                m_selectedActionsList.setCellRenderer(new ActionCellRenderer());
            }

            Object actions[] = m_availActionsList.getSelectedValues();
            for (int i = 0; i < actions.length; i++) {
                ActionConfiguration action = (ActionConfiguration)actions[i];
                m_selectedActionsModel.addElement(action);
                m_availActionsModel.removeElement(action);

                // Capability lookups that fail or return another capability type are only traced,
                // and such actions do not raise the rollback counter.
                AuCapabilityIF capif = AutomationCfgMgr.getInstance().getCapability(action.getTypeId());
                if (capif == null) {
                    m_trc.trace(8, "ActionsTab::doSelectActions() action " + action.getName() + " cinfo for '" + action.getTypeName() + "' is NULL!");
                } else if (!(capif instanceof ActionClientCapability)) {
                    m_trc.trace(8, "ActionsTab::doSelectActions() capability type is not ActionClientCap!");
                    m_trc.trace(8, "ActionsTab::doSelectActions() capability type = " + capif);
                }

                if (capif != null && capif instanceof ActionClientCapability) {
                    boolean bRollback = ((ActionClientCapability)capif).supportsRollback();
                    m_trc.trace(8, "ActionsTab::doSelectActions() action " + action.getName() + " supportsRollback = " + bRollback);

                    if (bRollback) {
                        m_undoActions++;
                    }
                }
            }
            m_trc.trace(8, "ActionsTab::doSelectActions() undoAction = " + m_undoActions);

            // Enables undo once at least one selected action supports rollback; for example adding
            // two actions of which one supports rollback raises the counter from 0 to 1.
            if (m_undoActions > 0) {
                m_undoActionsCkBox.setEnabled(true);
            }
            // The stored edge-port flag is shown again once actions exist, replacing the cleared
            // value shown while none were selected.
            if (m_selectedActionsModel.getSize() > 0) {
                m_edgePortOnlyCkBox.setEnabled(true);
                m_edgePortOnlyCkBox.setSelected(m_policy.getIsPolicyToEdgePortOnly());
            }
            // The change is reported before the move buttons are refreshed below.
            m_changeIf.stateChanged(new ChangeEvent(this));

            // nothing selected in the list, leave the move buttons as they are
            if (m_selectedActionsList.getSelectedIndex() == -1)
                return;

            // allow for move up until the first item is selected
            if (m_selectedActionsList.getSelectedIndex() == 0) {
                m_moveUpBtn.setEnabled(false);
            } else {
                m_moveUpBtn.setEnabled(true);
            }

            // allow for move down until the last item is selected
            int max = m_selectedActionsList.getModel().getSize() - 1;
            // Down is disabled when the first selected row is the last row; for example with 3
            // actions and row 2 selected, max is 2.
            if (m_selectedActionsList.getSelectedIndex() == max) {
                m_moveDownBtn.setEnabled(false);
            } else {
                m_moveDownBtn.setEnabled(true);
            }
        }

        /**
         * Moves the chosen selected actions back to the available list, lowering the rollback
         * counter for each that supports rollback, and turns off undo or edge-port-only when
         * nothing needs them.
         */
        private void doDeselectActions() {
            m_trc.trace(8, "ActionsTab:: doDeselectActions() entered");

            Object actions[] = m_selectedActionsList.getSelectedValues();

            for (int i = 0; i < actions.length; i++) {
                ActionConfiguration action = (ActionConfiguration)actions[i];
                m_availActionsModel.addElement(action);
                m_selectedActionsModel.removeElement(action);

                AuCapabilityIF capif = AutomationCfgMgr.getInstance().getCapability(action.getTypeId());
                if (capif != null && capif instanceof ActionClientCapability) {
                    boolean bRollback = ((ActionClientCapability)capif).supportsRollback();

                    if (bRollback) {
                        m_undoActions--;
                    }
                }
            }
            m_trc.trace(8, "ActionsTab::doDeselectActions() undoAction = " + m_undoActions);

            // Uses <= 0 so the undo check box is cleared and disabled whenever no selected
            // rollback-capable action remains.
            if (m_undoActions <= 0) {
                m_undoActionsCkBox.setEnabled(false);
                m_undoActionsCkBox.setSelected(false);
            }
            if (m_selectedActionsModel.size() <= 0) {
                m_edgePortOnlyCkBox.setEnabled(false);
                m_edgePortOnlyCkBox.setSelected(false);
            }

            m_trc.trace(8, "ActionsTab:: m_selectedActionsModel.size() after deselect = " + m_selectedActionsModel.size());

            // When the selected list becomes empty, the placeholder model and default renderer are
            // restored.
            if (m_selectedActionsModel.isEmpty()) {
                m_selectListIsEmpty = true;
                m_selectedActionsList.setCellRenderer(m_defCellRenderer);
                m_selectedActionsList.setModel(m_emptyActionsModel);
            }
            m_changeIf.stateChanged(new ChangeEvent(this));

            // The removed rows leave no selection, so both move buttons are turned off.
            m_moveUpBtn.setEnabled(false);
            m_moveDownBtn.setEnabled(false);
        }

        /**
         * Asks the "Home:Actions" folder navigation object to create a new action; if that folder
         * is not found, only a trace is written.
         */
        private void doCreateNewAction() {
            AuFolderNavObject actionNO = m_folderNO.getFolderNavObject("Home:Actions");
            if (actionNO == null) {
                m_trc.trace(8, "ActionsTab:: nav obj for Home:Actions is NULL!");
                return;
            }
            actionNO.createNewInstance();
        }

        /**
         * Moves each selected row up one place by swapping it with the row above, then reselects
         * the moved rows; a row already at index 0 stays put.
         */
        private void doMoveUpAction() {
            if (m_selectedActionsList.isSelectionEmpty()) {
                return;
            }
            // Two copies of the indices are fetched: one is read while moving, the other collects
            // the new positions.
            int[] indices = m_selectedActionsList.getSelectedIndices();
            int[] newIndices = m_selectedActionsList.getSelectedIndices();
            // Rows are processed from the top down; for example in A B C D E with rows 2 and 4
            // selected, C swaps with B and E with D, giving A C B E D with rows 1 and 3 selected.
            for (int i = 0; i < indices.length; i++) {
                int idx = indices[i];
                if (idx == 0) {
                    newIndices[i] = idx;
                } else {
                    newIndices[i] = idx - 1;
                    Object item1 = m_selectedActionsModel.getElementAt(idx);
                    Object item2 = m_selectedActionsModel.getElementAt(idx - 1);
                    m_selectedActionsModel.set(idx, item2);
                    m_selectedActionsModel.set(idx - 1, item1);
                }
            }
            // The selection follows the moved rows, and the move is reported as a change.
            m_selectedActionsList.setSelectedIndices(newIndices);
            m_changeIf.stateChanged(new ChangeEvent(this));
        }

        /**
         * Moves each selected row down one place, working from the bottom up so a row never passes
         * a selected row below it that could not move.
         */
        private void doMoveDownAction() {
            if (m_selectedActionsList.isSelectionEmpty()) {
                return;
            }
            int[] indices = m_selectedActionsList.getSelectedIndices();
            int[] newIndices = m_selectedActionsList.getSelectedIndices();
            // The selection is cleared before the swaps and set again from newIndices afterwards.
            m_selectedActionsList.clearSelection();
            for (int i = indices.length-1; i >= 0; i--) {
                int idx = indices[i];
                // A row stays when it is last, or when the selected row below it ended at idx + 1;
                // for example in A B C D E with rows 3 and 4 selected neither moves, while with
                // rows 1 and 3 selected E and D swap, then C and B swap, giving A C B E D with
                // rows 2 and 4 selected.
                if (idx == (m_selectedActionsModel.size() - 1)
                        || (i < indices.length - 1 && newIndices[i + 1] == idx + 1)) {
                    newIndices[i] = idx;
                } else {
                    newIndices[i] = idx+1;
                    Object item1 = m_selectedActionsModel.getElementAt(idx);
                    Object item2 = m_selectedActionsModel.getElementAt(idx + 1);
                    m_selectedActionsModel.set(idx, item2);
                    m_selectedActionsModel.set(idx + 1, item1);
                }
            }
            m_selectedActionsList.setSelectedIndices(newIndices);
            m_changeIf.stateChanged(new ChangeEvent(this));
        }

        // @see ContributionConfigurationPanel

        public String getTabTitle() { return m_res.getString("actions"); }

        /**
         * No rule is checked for actions; null is returned.
         */
        public Collection<String> isConfigurationValid() {
            m_trc.trace(8, "ActionsTab:: isConfigurationValid entered");
            return null;
        }

        /**
         * Saves the execution settings, then rebuilds the policy's action instances so their
         * execution order follows the selected list: deselected instances are deleted, all
         * remaining ones are detached, and a fresh instance is created for each selected action in
         * list order.
         */
        public void writeToModelObject() {
            m_trc.trace(8, "ActionsTab:: writeToModelObject entered");

            // The spinner value is read as a long.
            long minutes = m_undoMinsModel.getNumber().longValue();

            // The product is computed in long arithmetic, so the maximum 999999 minutes gives
            // 59999940000 ms, which exceeds the int range.
            m_policy.setRollbackDelayInMillis(minutes * (60 * 1000));
            m_policy.setIsPolicyToRollback(m_undoActionsCkBox.isSelected());
            m_policy.setExecuteAllActions(m_runAllActionsRadioBtn.isSelected());
            m_policy.setIsPolicyToEdgePortOnly(m_edgePortOnlyCkBox.isSelected());
            boolean bValue;
            if (m_runAllActionsRadioBtn.isSelected())
                bValue = true;
            else
                bValue = false;
            m_policy.setExecuteAllActions(bValue);

            // delete existing instances of an action
            m_policy.getActionInstances();

            // First pass: each mapped instance whose configuration is no longer selected is
            // detached from the policy, dropped from the map through the iterator, stored and
            // deleted.
            Collection<ActionInstance> actionInstCol = m_instanceHtbl.values();
            Iterator<ActionInstance> it = actionInstCol.iterator();

            while (it.hasNext()) {
                ActionInstance actionInst = it.next();
                if (m_selectedActionsModel.contains(actionInst.getParentActionConfiguration()))
                    continue;

                // remove ties to parent, delete from DB and remove from hashtbl
                m_policy.removeActionInstance(actionInst);
                String aname = actionInst.getParentActionConfiguration().getName();
                // Removing through the values iterator also drops the map entry, so the action
                // counts as new if it is selected again.
                it.remove();

                actionInst.store();
                actionInst.delete();

                m_trc.trace(8, "ActionsTab:: writeToModelObject removed action instance " + aname);
            }

            // detach all remaining instances; they are re-created below in the selected order
            StorableList slist = m_policy.getActionInstances();
            // Second pass: every instance still on the policy is detached and stored, leaving the
            // policy with no action instances before the selected list is replayed in order.
            Iterator<ActionInstance> ait = slist.iterator();
            while (ait.hasNext()) {
                ActionInstance actionInst = ait.next();
                m_policy.removeActionInstance(actionInst);
                actionInst.store();
            }
            // The policy is stored with its now empty action list before the new instances are
            // added.
            m_policy.store();

            // Execution order is the position in the selected list, starting at 0; for example a
            // list [X, Y, Z] gives X order 0, Y order 1 and Z order 2.
            int order = 0;
            Enumeration<ActionConfiguration> actionEnum = m_selectedActionsModel.elements();
            while (actionEnum.hasMoreElements()) {
                ActionConfiguration action = actionEnum.nextElement();
                ActionInstance actionInst;

                // An action already mapped gets a new instance that copies the old one's last
                // execution time and success and failure counts, so reordering keeps those
                // statistics; the old instance is then deleted.
                if (m_instanceHtbl.containsKey(action.getName())) { // re-creating an ActionInstance
                    ActionInstance ainst = m_instanceHtbl.get(action.getName());
                    actionInst = new ActionInstance();
                    // transfer the relevant statistics from the old action instance
                    actionInst.setParentActionConfiguration(action);
                    actionInst.setParentAutomation(m_policy);
                    actionInst.setLastExecutionTime(ainst.getLastExecutionTime());
                    actionInst.setNumSuccessfulExecutions(ainst.getNumSuccessfulExecutions());
                    actionInst.setNumUnsuccessfulExecutions(ainst.getNumUnsuccessfulExecutions());
                    // The map entry is replaced by the new instance before the old one is deleted,
                    // so the map never points at a deleted instance.
                    m_instanceHtbl.put(action.getName(), actionInst);
                    ainst.delete();
                } else {
                    // An action selected for the first time gets a new instance with no copied
                    // statistics.
                    actionInst = new ActionInstance(); // creating an ActionInstance
                    actionInst.setParentActionConfiguration(action);
                    actionInst.setParentAutomation(m_policy);
                    m_instanceHtbl.put(action.getName(), actionInst);
                }
                actionInst.setExecutionOrder(order++);

                // Each instance is added to the policy and stored after its order is set.
                m_policy.addActionInstance(actionInst);
                actionInst.store();
                m_trc.trace(8, "ActionsTab:: writeToModelObject added action instance" + action.getName() + " of order " + actionInst.getExecutionOrder());
            }
        }

        /**
         * Reloads lists, counter and settings from the stored policy, discarding unsaved edits.
         */
        public void cancelChanges() {
            m_trc.trace(8, "ActionsTab:: cancelChanges entered");
            initializeActionsList();
        }

        public void setCurrentUser(String user) {}

        public void setModelObject(AutoBaseConfiguration model) {
        }

        public String getHelpContext() { return "ActionsHelp"; }

        /**
         * Disables every editing control when read-only; when editable, undo and edge-port-only
         * are re-enabled only if the counter and the selected list allow, and the spinner only if
         * undo is checked.
         */
        public void setReadOnly(boolean isReadOnly) {
            m_trc.trace(8, "ActionsTab:: setReadOnly value = " + isReadOnly);
            m_newActionBtn.setEnabled(!isReadOnly);
            m_selectedActionsList.setEnabled(!isReadOnly);
            m_availActionsList.setEnabled(!isReadOnly);
            if (m_undoActions > 0) {
                m_undoActionsCkBox.setEnabled(!isReadOnly);
                if (m_undoActionsCkBox.isSelected())
                    m_undoMinutesSpinner.setEnabled(!isReadOnly);
            }
            if (m_selectedActionsModel.getSize() > 0) {
                m_edgePortOnlyCkBox.setEnabled(!isReadOnly);
            }
            m_runAllActionsRadioBtn.setEnabled(!isReadOnly);
            m_stopOnFirstRadioBtn.setEnabled(!isReadOnly);
            // In read-only mode the move, add and remove buttons are forced off; otherwise they
            // are left to the selection listeners.
            if (isReadOnly) {
                m_moveDownBtn.setEnabled(false);
                m_moveUpBtn.setEnabled(false);
                m_addActionBtn.setEnabled(false);
                m_deleteActionBtn.setEnabled(false);
            }
        }

        /**
         * Maps action name to the ActionInstance tying that action to this policy; 101 is only the
         * initial capacity, and writeToModelObject replaces entries as it re-creates instances.
         */
        private LinkedHashMap<String, ActionInstance> m_instanceHtbl = new LinkedHashMap<String, ActionInstance>(101);


        /**
         * Number of selected actions whose capability supports rollback; undo can be used only
         * while it is above 0.
         */
        private int m_undoActions;
        /**
         * Undo delay spinner model, in minutes.
         */
        private SpinnerNumberModel m_undoMinsModel;
        private JList m_availActionsList, m_selectedActionsList;
        /**
         * True while the selected list shows the placeholder model.
         */
        private boolean m_selectListIsEmpty;
        private JButton m_addActionBtn, m_deleteActionBtn, m_newActionBtn, m_moveUpBtn, m_moveDownBtn;
        private JSpinner m_undoMinutesSpinner;
        private JCheckBox m_undoActionsCkBox, m_edgePortOnlyCkBox;
        private JRadioButton m_runAllActionsRadioBtn, m_stopOnFirstRadioBtn;
        private DefaultListModel m_availActionsModel, m_selectedActionsModel;
        private ListCellRenderer m_defCellRenderer;
        private AbstractListModel m_emptyActionsModel;
        private ActionModelAdapter m_actionListener;

    } // end ActionsTab


    /**
     * Chooses how the policy picks its targets: no targets, explicitly chosen groups, the
     * monitored locations or the alert sources, each with an optional "include new devices" check
     * box where it applies. The choice is stored as a target source value and a list of location
     * IDs.
     */
    private class TargetsTab extends ContributionConfigurationPanel {

        public TargetsTab(
                AutoBaseConfiguration model,
                boolean readOnly,
                AuCfgStateIF chgl)
                throws InvalidModelObjectException {

            super(model, readOnly, chgl);

            // Components are built and loaded first; setReadOnly then applies the read-only state
            // over that result.
            initComponents();
            setReadOnly(readOnly);
        }

        /**
         * Builds the form, loads the stored group selection into a group selection pane, sets the
         * radio buttons from the policy, and only then attaches the listeners.
         */
        private void initComponents() {

            DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
            targetsPanel = new JPanel();
            m_useSelectedTargetsRB = new JRadioButton();
            m_newDevsAdded2TargetsCkBox = new JCheckBox();
            m_useNoTargetsRB = new JRadioButton();
            m_useSelectedLocationsRB = new JRadioButton();
            m_newDevsAdded2LocsCkBox = new JCheckBox();
            m_useAlertSourcesRB = new JRadioButton();
            // A local CellConstraints is used here instead of the outer shared one.
            CellConstraints cc = new CellConstraints();

            this.setBorder(Borders.DIALOG_BORDER);
            this.setFocusTraversalPolicyProvider(true);
            // The panel stacks its content vertically with a BoxLayout.
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            targetsPanel.setBorder(null);
            // One column: header in row 1, separator in row 3, group pane in row 5 and the radio
            // buttons and check boxes in the odd rows below.
            targetsPanel.setLayout(new FormLayout(
                ColumnSpec.decodeSpecs("default"),
                new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 0),
                    FormFactory.UNRELATED_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.UNRELATED_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.UNRELATED_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.UNRELATED_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC
                }));

            JComponent locationSeparator = compFactory.createSeparator(m_res.getString("locationSep"));
            targetsPanel.add(locationSeparator,cc.xy(1,3));

            GalsaTixHeaderPanel descrPane = new GalsaTixHeaderPanel(
                                                    null,
                                                    m_res.getString("targetDescrText"),
                                                    null,
                                                    null);
            targetsPanel.add(descrPane,cc.xy(1,1));

            //--- Using Groups only -----------------

            // get any assigned target groups on open
            long sgroups[] = m_policy.getLocations();
            // Each stored location ID is resolved to a group, and IDs the group manager cannot
            // find are dropped from the initial selection.
            Vector<ObGroup> vSelGrps = new Vector<ObGroup>(sgroups.length + 10);

            for (int i = 0; i < sgroups.length; i++) {
                ObGroup agroup = CoreGroupManager.getInstance().getGroup(sgroups[i]);
                if (agroup != null) {
                    vSelGrps.add(agroup);
                }
            }
            // The group pane starts with the resolved groups and shows the "no target selected"
            // text while empty.
            m_grpSelectionPane = new GroupSelectionPane(3, vSelGrps, m_res.getString("noTargetSel"));

            targetsPanel.add(m_grpSelectionPane,cc.xy(1,5));

            m_useNoTargetsRB.setText(m_res.getString("noTargetsForPolicy"));
            targetsPanel.add(m_useNoTargetsRB,cc.xy(1,7));

            m_useSelectedTargetsRB.setText(m_res.getString("targetGroupsAbove"));
            targetsPanel.add(m_useSelectedTargetsRB,cc.xy(1,9));

            m_newDevsAdded2TargetsCkBox.setText(m_res.getString("targetNewDevs2Groups"));

            // The check box is indented 30 pixels to sit under the radio button it belongs to.
            targetsPanel.add(m_newDevsAdded2TargetsCkBox, new CellConstraints(1,11,1,1,
                             CellConstraints.DEFAULT, CellConstraints.DEFAULT, new java.awt.Insets(0,30,0,0)));

            m_useSelectedLocationsRB.setText(m_res.getString("targetMonitoredLocs"));
            targetsPanel.add(m_useSelectedLocationsRB,cc.xy(1,13));

            m_newDevsAdded2LocsCkBox.setText(m_res.getString("targetNewDevs2Locs"));
            targetsPanel.add(m_newDevsAdded2LocsCkBox, new CellConstraints(1,15,1,1,
                             CellConstraints.DEFAULT, CellConstraints.DEFAULT, new java.awt.Insets(0,30,0,0)));

            m_useAlertSourcesRB.setText(m_res.getString("targetAlertSrcs"));
            targetsPanel.add(m_useAlertSourcesRB,cc.xy(1,17));

            this.add(targetsPanel);

            // The four radio buttons are exclusive, so changing the choice fires one item event
            // for the button deselected and one for the button selected.
            ButtonGroup buttonGroup1 = new ButtonGroup();
            buttonGroup1.add(m_useNoTargetsRB);
            buttonGroup1.add(m_useSelectedTargetsRB);
            buttonGroup1.add(m_useSelectedLocationsRB);
            buttonGroup1.add(m_useAlertSourcesRB);

            // Runs before any listener is attached, so loading the stored choice neither sends
            // change notices nor shows the warning dialog.
            initialize();

            // force tab to track state, notify if anything changed
            m_useNoTargetsRB.addItemListener(
                new ItemListener() {
                    // Choosing no targets disables both new-device check boxes; deselecting it
                    // re-enables the group pane until the next button's listener sets it again.
                    public void itemStateChanged(ItemEvent ie) {
                        boolean bvalue = m_useNoTargetsRB.isSelected();
                        if (bvalue) {
                            m_newDevsAdded2TargetsCkBox.setEnabled(false);
                            m_newDevsAdded2LocsCkBox.setEnabled(false);
                        }
                        m_changeIf.stateChanged(new ChangeEvent(m_this));
                        enableDisableTargets(!bvalue);
                    }
                }
            );

            m_useSelectedTargetsRB.addItemListener(
                new ItemListener() {
                    // The targets check box is usable only while this choice is selected, and the
                    // group pane is editable only then.
                    public void itemStateChanged(ItemEvent ie) {
                        boolean bvalue = m_useSelectedTargetsRB.isSelected();
                        m_newDevsAdded2TargetsCkBox.setEnabled(bvalue);
                        m_changeIf.stateChanged(new ChangeEvent(m_this));

                        enableDisableTargets(bvalue);
                    }
                }
            );

            // Toggles of the check box reach the outer pane's itemStateChanged, which reports a
            // change.
            m_newDevsAdded2TargetsCkBox.addItemListener(m_this);

            m_useSelectedLocationsRB.addItemListener(
                new ItemListener() {
                    // Locations mode enables its own check box and makes the group pane read-only,
                    // which also clears it.
                    public void itemStateChanged(ItemEvent ie) {
                        boolean bvalue = m_useSelectedLocationsRB.isSelected();
                        m_newDevsAdded2LocsCkBox.setEnabled(bvalue);
                        m_changeIf.stateChanged(new ChangeEvent(m_this));

                        enableDisableTargets(!bvalue);

                        // targeting the monitored locations needs at least
                        // one source group, so warn if none is selected
                        if (m_useSelectedLocationsRB.isSelected() && m_sourcesTab.isTargetListEmpty()) {
                            // Monitored-location targeting with no source groups only triggers a
                            // warning dialog; the choice itself is kept.
                            JOptionPane.showMessageDialog(AutomationCfgMgr.getInstance().getParentWin(),
                                m_res.getString("MustSelectSrcGroupErr"),
                                m_res.getString("warning"),
                                JOptionPane.WARNING_MESSAGE);
                        }
                    }
                }
            );

            // Toggles of this check box are reported through the outer pane's itemStateChanged.
            m_newDevsAdded2LocsCkBox.addItemListener(m_this);

            m_useAlertSourcesRB.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent ie) {
                        // Choosing alert sources disables and clears the group pane; neither check
                        // box is touched here.
                        boolean bvalue = m_useAlertSourcesRB.isSelected();
                        m_changeIf.stateChanged(new ChangeEvent(m_this));

                        enableDisableTargets(!bvalue);
                    }
                }
            );
            // Group pane edits are forwarded to the change sink; the event source here is the
            // anonymous listener, not the pane.
            m_grpSelectionPane.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent ce) {
                        m_changeIf.stateChanged(new ChangeEvent(this));
                    }
                }
            );
        }

        /**
         * True when the monitored-locations option is selected.
         */
        public boolean isUseSelectedSources() {
            return m_useSelectedLocationsRB.isSelected();
        }

        /**
         * Disabling makes the group pane read-only and also clears its chosen groups, so leaving
         * the selected-groups option discards them on screen.
         */
        private void enableDisableTargets(boolean enable) {
            m_trc.trace(8, "TargetsTab:: enableDisableTargets = " + enable);

            m_grpSelectionPane.setReadOnly(!enable);
            if (!enable)
                m_grpSelectionPane.clearTargets();
        }

        /**
         * Sets the radio buttons and check boxes from the stored target source: 2 selects
         * monitored locations, 3 selects alert sources, and any other value selects the groups
         * option, or no targets when the group list is empty.
         */
        private void initialize() {

            // In locations mode the stored new-devices flag goes to the locations check box and
            // the groups check box is cleared and disabled.
            if (m_policy.getTargetSource() == 2) {
                m_useSelectedLocationsRB.setSelected(true);
                m_useSelectedTargetsRB.setSelected(false);

                m_newDevsAdded2LocsCkBox.setSelected(m_policy.getTargetNewDevicesAddedToLocations());
                m_newDevsAdded2TargetsCkBox.setEnabled(false);
                m_newDevsAdded2TargetsCkBox.setSelected(false);

            } else if (m_policy.getTargetSource() == 3) {
                // In alert-source mode both check boxes are disabled; their checked state is left
                // as it was.
                m_useAlertSourcesRB.setSelected(true);

                m_newDevsAdded2TargetsCkBox.setEnabled(false);
                m_newDevsAdded2LocsCkBox.setEnabled(false);

            } else {
                // Any other source value means chosen groups, and no groups loaded means the
                // no-targets option.
                if (m_grpSelectionPane.isTargetListEmpty()) {
                    m_useNoTargetsRB.setSelected(true);
                    m_useSelectedTargetsRB.setSelected(false);
                    m_newDevsAdded2TargetsCkBox.setEnabled(false);
                    m_newDevsAdded2TargetsCkBox.setSelected(false);
                } else {
                    m_useSelectedTargetsRB.setSelected(true);
                    m_newDevsAdded2TargetsCkBox.setSelected(m_policy.getTargetNewDevicesAddedToLocations());
                    m_newDevsAdded2TargetsCkBox.setEnabled(true);
                }

                m_newDevsAdded2LocsCkBox.setSelected(false);
                m_newDevsAdded2LocsCkBox.setEnabled(false);
            }
            // The group pane stays editable only in the selected-groups mode; every other mode
            // clears it.
            enableDisableTargets(m_useSelectedTargetsRB.isSelected());
        }

        // @see ContributionConfigurationPanel

        public String getTabTitle() { return m_res.getString("targets"); }

        /**
         * Returns one error message when the selected-groups option is chosen with no groups in
         * the pane, and null otherwise.
         */
        public Collection<String> isConfigurationValid() {
            m_trc.trace(8, "TargetsTab:: isConfigurationValid entered");

            Vector errstrgs = new Vector(1);
            if (m_grpSelectionPane.isTargetListEmpty() && m_useSelectedTargetsRB.isSelected()) {
                errstrgs.add(m_res.getString("MustSelectGroupErr"));
                return errstrgs;
            }
            return null;
        }

        /**
         * Writes the choice back: locations are cleared and refilled only in the selected-groups
         * mode, then the target source and the new-devices flag are set from whichever option is
         * selected.
         */
        public void writeToModelObject() {
            m_trc.trace(8, "TargetsTab:: writeToModelObject entered");

            // Stored locations are cleared on every save, so any mode other than selected groups
            // saves an empty location list.
            m_policy.clearLocations();
            if (m_useSelectedTargetsRB.isSelected()) {
                long[] sgrpIds = m_grpSelectionPane.getSelectedGroupIDs();
                for (int i = 0; i < sgrpIds.length; i++) {
                    m_policy.addLocation(sgrpIds[i]);
                }
            }

            // Selected groups and no targets both store source 1 and take the flag from the
            // targets check box, so they differ only in whether locations were added above.
            if (m_useSelectedTargetsRB.isSelected() || m_useNoTargetsRB.isSelected()) {
                m_policy.setTargetSource(1);
                m_policy.setTargetNewDevicesAddedToLocations(m_newDevsAdded2TargetsCkBox.isSelected());

            } else if (m_useSelectedLocationsRB.isSelected()) {

                // Monitored locations store source 2 with the locations check box as the flag.
                m_policy.setTargetSource(2);
                m_policy.setTargetNewDevicesAddedToLocations(m_newDevsAdded2LocsCkBox.isSelected());

            } else {
                // The remaining case, alert sources, stores source 3 and always clears the
                // new-devices flag.
                m_policy.setTargetSource(3);
                m_policy.setTargetNewDevicesAddedToLocations(false);
            }
        }

        /**
         * The group pane reverts its own edits first, so initialize then sees the stored group
         * list when it picks between groups and no targets.
         */
        public void cancelChanges() {
            m_trc.trace(8, "TargetsTab:: cancelChanges entered");
            m_grpSelectionPane.cancelChanges();
            initialize();
        }

        public void setCurrentUser(String user) {}

        public void setModelObject(AutoBaseConfiguration model) {
        }

        public String getHelpContext() { return "TargetsHelp"; }

        /**
         * The group pane is editable only in the selected-groups mode and when not read-only; the
         * radio buttons follow the read-only flag directly.
         */
        public void setReadOnly(boolean isReadOnly) {
            m_trc.trace(8, "TargetsTab:: setReadOnly value = " + isReadOnly);

            if (m_useSelectedLocationsRB.isSelected()) {
                m_newDevsAdded2LocsCkBox.setEnabled(!isReadOnly);
                m_grpSelectionPane.setReadOnly(true);
            } else if (m_useSelectedTargetsRB.isSelected()) {
                m_grpSelectionPane.setReadOnly(isReadOnly);
                m_newDevsAdded2TargetsCkBox.setEnabled(!isReadOnly);
            } else
                m_grpSelectionPane.setReadOnly(true);

            m_useNoTargetsRB.setEnabled(!isReadOnly);
            m_useSelectedLocationsRB.setEnabled(!isReadOnly);
            m_useAlertSourcesRB.setEnabled(!isReadOnly);
            m_useSelectedTargetsRB.setEnabled(!isReadOnly);

            // The flag is assigned to m_isReadOnly, which is not declared in this class or in the
            // outer pane.
            m_isReadOnly = isReadOnly;
        }

        private JPanel targetsPanel;
        private JRadioButton m_useNoTargetsRB;
        private JRadioButton m_useSelectedTargetsRB;
        private JCheckBox m_newDevsAdded2TargetsCkBox;
        private JRadioButton m_useSelectedLocationsRB;
        private JCheckBox m_newDevsAdded2LocsCkBox;
        private JRadioButton m_useAlertSourcesRB;
        /**
         * Pane holding the explicitly chosen target groups; its selection is saved only in the
         * selected-groups mode.
         */
        private GroupSelectionPane m_grpSelectionPane;

    } // end TargetsTab


    /**
     * Shows and edits the policy's monitored locations as a set of groups; saving replaces the
     * stored list with the pane's selection. TargetsTab asks it whether that selection is empty.
     */
    private class SourcesTab extends ContributionConfigurationPanel {

        private SourcesTab(
                AutoBaseConfiguration model,
                boolean readOnly,
                AuCfgStateIF chgl)
                throws InvalidModelObjectException {

            super(model, readOnly, chgl);

            setBorder(Borders.TABBED_DIALOG_BORDER);
            setLayout(new BorderLayout());

            JPanel contentPanel = new JPanel();
            // One growing column holding the header, the separator and the group pane in rows 1, 3
            // and 5.
            contentPanel.setLayout(new FormLayout(
                ColumnSpec.decodeSpecs("default:grow"),
                new RowSpec[] {
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC,
                    FormFactory.LINE_GAP_ROWSPEC,
                    FormFactory.DEFAULT_ROWSPEC
            }));

            JComponent monitorLocSeparator = compFactory.createSeparator(m_res.getString("monitorLocSep"));
            contentPanel.add(monitorLocSeparator, cc.xy(1, 3));

            GalsaTixHeaderPanel descrPane = new GalsaTixHeaderPanel(
                                                    null,
                                                    m_res.getString("locDescrText"),
                                                    null,
                                                    null);
            contentPanel.add(descrPane, cc.xy(1, 1));

            Vector<ObGroup> vSelGrps = new Vector<ObGroup>();
            // Stored monitored location IDs are resolved through the group manager, and IDs with
            // no matching group are left out.
            long sgroups[] = m_policy.getMonitoredLocations();
            for (int i = 0; i < sgroups.length; i++) {
                com.hp.nis.tree.groupmgr.ObGroup tgroup = m_grpmgr.getGroup(sgroups[i]);

                if (tgroup != null)
                    vSelGrps.add(tgroup);
            }
            // The pane starts with the resolved groups and shows the "no location selected" text
            // while empty.
            m_grpSelPane = new GroupSelectionPane (3, vSelGrps, m_res.getString("noLocationSel"));
            contentPanel.add(m_grpSelPane, cc.xy(1, 5));

            add(contentPanel, BorderLayout.CENTER);

            // forward a change of state to those listeners attached to the source tab
            m_grpSelPane.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent ce) {
                        m_changeIf.stateChanged(new ChangeEvent(this));
                    }
                }
            );

            // Applies the initial read-only state to the group pane.
            setReadOnly(readOnly);
        }

        /**
         * True when no source group is chosen in the pane, including unsaved edits.
         */
        public boolean isTargetListEmpty() {
            return m_grpSelPane.isTargetListEmpty();
        }

        // @see ContributionConfigurationPanel

        public String getTabTitle() { return m_res.getString("sources"); }

        /**
         * No rule is checked; null is returned.
         */
        public Collection<String> isConfigurationValid() {
            m_trc.trace(8, "SourcesTab:: isConfigurationValid entered");
            return null;
        }

        /**
         * Clears the stored monitored locations and adds each group ID currently chosen in the
         * pane, so an empty selection saves an empty list.
         */
        public void writeToModelObject() {
            m_trc.trace(8, "SourcesTab:: writeToModelObject entered");

            m_policy.clearMonitoredLocations();
            long[] sgrpIds = m_grpSelPane.getSelectedGroupIDs();
            for (int i = 0; i < sgrpIds.length; i++) {
                m_policy.addMonitoredLocation(sgrpIds[i]);
            }
        }

        /**
         * Only the group pane is reverted; nothing else on this tab holds edits.
         */
        public void cancelChanges() {
            m_trc.trace(8, "SourcesTab:: cancelChanges entered");
            m_grpSelPane.cancelChanges();
        }

        public void setCurrentUser(String user) {}

        public void setModelObject(AutoBaseConfiguration model) {
        }

        public String getHelpContext() { return "LocationHelp"; }

        /**
         * Read-only applies only to the group pane.
         */
        public void setReadOnly(boolean isReadOnly) {
            m_trc.trace(8, "SourcesTab:: setReadOnly value = " + isReadOnly);
            m_grpSelPane.setReadOnly(isReadOnly);
        }

        private GroupSelectionPane m_grpSelPane;

    } // end SourcesTab


    /**
     * Document listener that reports insertions and removals as a ChangeEvent with a fixed source
     * given at construction.
     */
    private class MyDocumentListener implements DocumentListener {
        private Object m_src;

        public MyDocumentListener(Object src) {
            m_src = src;
        }

        public void insertUpdate(DocumentEvent de) {
            m_changeIf.stateChanged(new ChangeEvent(m_src));
        }
        public void removeUpdate(DocumentEvent de) {
            m_changeIf.stateChanged(new ChangeEvent(m_src));
        }
        /**
         * Attribute changes to a document are not reported.
         */
        public void changedUpdate(DocumentEvent de) {
        }
    }

    /**
     * Shared item listener for the run-all radio button and both new-devices check boxes; each
     * event becomes a ChangeEvent with this pane as its source.
     */
    public void itemStateChanged(ItemEvent ie) {
        m_changeIf.stateChanged(new ChangeEvent(this));
    }

    /**
     * Returns the five panels in the order times, sources, targets, alerts, actions, unlike the
     * tab order; a panel that failed to build is added as null.
     */
    public Collection<ContributionConfigurationPanel> getTabPanels() {
        Vector<ContributionConfigurationPanel> pnls = new Vector<ContributionConfigurationPanel>(5);
        pnls.addElement(m_timesTab);
        pnls.addElement((ContributionConfigurationPanel)m_sourcesTab);
        pnls.addElement((ContributionConfigurationPanel)m_targetsTab);
        pnls.addElement(m_alertsTab);
        pnls.addElement(m_actionsTab);
        return pnls;
    }

    /**
     * The outer pane checks nothing itself; each panel has its own isConfigurationValid.
     */
    public String isConfigurationValid() {
        m_trc.trace(8, "PolicyCfgContentPane:: isConfigurationValid entered");
        return null;
    }

    /**
     * Only traces; the saving is done by each panel's writeToModelObject.
     */
    public void writeToModelObject() {
        m_trc.trace(8, "PolicyCfgContentPane:: writeToModelObject entered");
    }

    /**
     * Only traces; each panel's cancelChanges reloads its own state.
     */
    public void cancelChanges() {
        m_trc.trace(8, "PolicyCfgContentPane:: cancelChanges entered");
    }

    public void setCurrentUser(String user) {}

    public void setModelObject(AutoBaseConfiguration model) {
    }

    public String getHelpContext() { return "PolicyHelp"; }

    public void destroy() {}

    /**
     * Read-only handling lives in each panel's setReadOnly, set when the panel is built.
     */
    public void setReadOnly(boolean isReadOnly) {
    }

    /**
     * Change sink shared by all panels; every edit is reported through it.
     */
    private AuCfgStateIF m_changeIf = null;
    /**
     * Constraints object reused by every panel built in the outer constructor; each xy or xywh
     * call resets it before it is passed to add.
     */
    private CellConstraints cc = new CellConstraints();
    private CoreGroupManager m_grpmgr;
    private AuFolderNavObject m_folderNO;
    private AuPolicyCfgContentPane m_this;
    private ContributionConfigurationPanel m_propTab, m_timesTab, m_alertsTab, m_actionsTab;
    private TargetsTab m_targetsTab;
    private SourcesTab m_sourcesTab;

    /**
     * Factory that creates the titled separators on each panel.
     */
    private DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
    /**
     * Bundle supplying every label, message and tab title used here.
     */
    private Resource m_res
            = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
    private Tracer m_trc;
    private boolean m_readOnly;
    private JDialog m_parent;
    /**
     * The policy all panels read and write; it is the constructor's model argument cast to
     * Automation.
     */
    private Automation m_policy;
}
