package com.hp.nis.evtbrowser.common;

import com.hp.clay.StorableList;
import com.hp.jcore.util.DBParseException;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cfgui.ConfigNavObject;
import com.hp.nis.cpr.LocalPropertiesIF;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.model.PreferencesDB;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * A collection of the common components that the Event Archive/Preference
 * pages share. This class is responsible for defining the look of these
 * components, as well as storing the users event archival preferences.
 * 
 *  This class uses the forms api provided by JGoodies
 */
public abstract class AbstractEventPreferenceGui implements ActionListener,
        ChangeListener, DocumentListener {
    private static final String PERCENT_SIGN = "%";
    private static final String EVT_PERF_DB_TYPE = "userPageConfig";
    /**
     * This is read once, when the class loads, so every instance in the process uses the same user
     * id.
     */
    private static final long userID = UserLookupClass.getUserDbid();
    private static final int MAX_SEVERITY_PERCENT = 100;
    private static final int DEFAULT_INFO_PERCENT = 60;
    private static final int DEFAULT_WARN_PERCENT = 15;
    private static final int DEFAULT_MINOR_PERCENT = 10;
    private static final int DEFAULT_MAJOR_PERCENT = 10;
    private static final int DEFAULT_CRITICAL_PERCENT = 5;
    private static final int MIN_SEVERITY_PERCENT = 0;
    private static final int SEVERITY_SPINNER_STEP = 1;

    protected PropertyDB eventDB;
    protected LocalPropertiesIF commonRepository;
    private PropertyDB clientDB2;
    private int totalPercent;
    private ConfigNavObject navObject;
    private PreferencesDB ourProp;
    private int minPageRefreshTime;

    private JScrollPane mainScrollPane;

    // Severity percent for retension setup GUI components
    private JSpinner infoPercent;
    private JSpinner warnPercent;
    private JSpinner minorPercent;
    private JSpinner majorPercent;
    private JSpinner criticalPercent;
    private JLabel totalPercentLabel;

    // Archival policy GUI components
    private JSpinner eventsOlderThan;
    private JSpinner limitArchiveStorage;

    // Event browser refresh setup GUI components
    private JSpinner refreshPageInterval;
    private JSpinner pageSize;

    /**
     * Constructor
     * 
     * @param eventDB : The property database wrapper around the current events
     *            database table props
     * 
     * @param commonRepository : This pages repository representation
     * 
     * @param navObject : The page configuration navigation object
     */
    public AbstractEventPreferenceGui(PropertyDB eventDB,
            LocalPropertiesIF commonRepository, ConfigNavObject navObject) {
        // Fields are assigned before initComponents runs because the abstract hooks called during
        // construction may read eventDB, commonRepository or navObject.
        this.eventDB = eventDB;
        this.commonRepository = commonRepository;
        this.navObject = navObject;

        // The widgets are built first and given their models in postInit. This order matters
        // because initComponents calls the abstract generateEventTypePanel, and postInit calls
        // initEventTypeCheckBox and getEventDatabaseTableName. These hooks run before any subclass
        // constructor body, so subclass fields are still at their defaults when they are called.
        initComponents();
        postInit();
    }

    /**
     * @return The name of the database table responsible for the current
     *         archive/preference page
     */
    public abstract String getEventDatabaseTableName();

    /*
     * Add all of our event the current event categories and provide a check
     * box to reference it.
     */
    public abstract void initEventTypeCheckBox();

    /*
     * Generate the panel containing the event types that apply for this
     * individual GUI. This is abstract because the events types are different
     * among the different archive/preference pages.
     */
    public abstract JPanel generateEventTypePanel();

    /*
     * If one of the information types has swapped states, record this too.
     */
    public abstract void recordEventTypeChange();

    /**
     * @return the DB Key used to store this components DB in the common
     *         repository
     */
    public abstract String getEventDBKey();

    /*
     * implementation of the ActionListener interface. Detect if any component
     * in this panel has had its content changed. If it does, notify the
     * Navigation Manager that this components page has unsaved content.
     */
    public void actionPerformed(ActionEvent arg0) {
        // Any action event counts as unsaved content.
        navObject.fireContentChangeEvent();
    }

    /*
     * implementation of the ChangeListener interface. If any of the spiniers
     * change, recompute the displayed sum of the severity percentages and
     * notify the Navigation Manager that this components page has unsaved
     * content.
     */
    public void stateChanged(ChangeEvent arg0) {
        // The total is recomputed from all five spinners on any change. Archive and refresh
        // spinners share this listener, so their changes also refresh the label.
        totalPercent = ((Integer) infoPercent.getValue()).intValue()
                + ((Integer) warnPercent.getValue()).intValue()
                + ((Integer) minorPercent.getValue()).intValue()
                + ((Integer) majorPercent.getValue()).intValue()
                + ((Integer) criticalPercent.getValue()).intValue();
        // The label shows the raw sum, which may be above or below 100 until validation runs.
        totalPercentLabel.setText(Integer.toString(totalPercent)
                + PERCENT_SIGN);

        navObject.fireContentChangeEvent();
    }

    /*
     * implementation of the DocumentListener interface. If any component has
     * had its document type modifed, notify the Navigation Manager that this
     * components page has unsaved content.
     */
    public void changedUpdate(DocumentEvent arg0) {
        // All three document callbacks mark the page as changed, whatever kind of edit it was.
        navObject.fireContentChangeEvent();
    }

    public void insertUpdate(DocumentEvent arg0) {
        navObject.fireContentChangeEvent();
    }

    public void removeUpdate(DocumentEvent arg0) {
        navObject.fireContentChangeEvent();
    }

    /*
     * For the ConfigNavObject, accessor method for the child class to get the
     * 'top-most' side-bar widget
     */
    public JScrollPane getMainScrollPane() {
        return mainScrollPane;
    }

    /*
     * Ensure that the changes made in this JPanel are valid ( i.e. The sum of
     * the severity components must equal 100% )
     * 
     * If they are valid, return null, otherwise return a string explaining
     * what went wrong
     */
    public String validateChanges() {
        // The sum must be exactly 100. For example, a total of 95 produces the table name, the
        // error text, then "95%", a newline and the second error line.
        int total = ((Integer) infoPercent.getValue()).intValue()
                + ((Integer) warnPercent.getValue()).intValue()
                + ((Integer) minorPercent.getValue()).intValue()
                + ((Integer) majorPercent.getValue()).intValue()
                + ((Integer) criticalPercent.getValue()).intValue();

        StringBuilder errMsgBuilder = new StringBuilder();
        if (total != MAX_SEVERITY_PERCENT) {
            errMsgBuilder.append(getEventDatabaseTableName());
            errMsgBuilder.append(" ");
            errMsgBuilder.append(EventBrowserComponent.res
                    .getString("retainMsgError"));
            errMsgBuilder.append(total);
            errMsgBuilder.append(PERCENT_SIGN);
            errMsgBuilder.append("\n");
            errMsgBuilder.append(EventBrowserComponent.res
                    .getString("100percentError"));
        }

        // A null result means valid, and any non-null string is the error to display.
        return errMsgBuilder.length() > 0 ? errMsgBuilder.toString() : null;
    }

    /**
     * This method is called when the user has chosen to apply the state of the
     * current GUI. It is this GUIs responsibility to store its persistent
     * properties (if changed) in the database
     */

    public void recordStateChanged() {
        // The key spellings, including "PECENT", must match the ones postInit reads, or saved
        // values fall back to the defaults.
        eventDB.setInteger(null, "INFO_PECENT",
                (Integer) infoPercent.getModel().getValue());
        eventDB.setInteger(null, "WARN_PECENT",
                (Integer) warnPercent.getModel().getValue());
        eventDB.setInteger(null, "MINOR_PECENT",
                (Integer) minorPercent.getModel().getValue());
        eventDB.setInteger(null, "MAJOR_PECENT",
                (Integer) majorPercent.getModel().getValue());
        eventDB.setInteger(null, "CRITICAL_PECENT",
                (Integer) criticalPercent.getModel().getValue());

        eventDB.setInteger(null, "ARCHIVE_EVENTS_AGE",
                (Integer) eventsOlderThan.getModel().getValue());
        eventDB.setInteger(null, "LIMITS_STORAGE",
                (Integer) limitArchiveStorage.getModel().getValue());

        // Subclass event-type changes go into eventDB before the subtree is stored, so they are
        // saved together with the percentages.
        recordEventTypeChange();

        commonRepository.storeSubTree(getEventDBKey(), eventDB);

        // Performs Event Browser preferences stuff
        // In milliseconds
        clientDB2.setInteger(null, "REFRESH_PAGE_INTERVAL",
                ((Integer) refreshPageInterval.getModel().getValue())
                        .intValue() * 1000);
        clientDB2.setInteger(null, "PAGE_SIZE", ((Integer) pageSize.getModel()
                .getValue()).intValue());

        // The preference row's payload is the text form of clientDB2. postInit parses this text
        // back through a StringReader.
        ourProp.setPayload(clientDB2.toString());

        ourProp.store();
    }

    /*
     * For each of the left-side components in this UI, generate associated
     * information sub-panel and compose each panel together to make the
     * single, complete GUI.
     */
    private void initComponents() {
        initCommonGUIWidgets();

        CellConstraints cc = new CellConstraints();

        JPanel mainPanel = new JPanel();

        mainPanel.setBorder(Borders.DIALOG_BORDER);
        // Odd rows hold content and even rows are gaps. Row 5 is a fixed 130 dlu row for the
        // retention block, and row 17 is a 37 dlu row.
        mainPanel.setLayout(new FormLayout(
                new ColumnSpec[] { new ColumnSpec(
                        "303dlu:grow") }, new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(Sizes.DLUY11), FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(Sizes.dluY(130)), FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(Sizes.DLUY11), FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                new RowSpec(Sizes.dluY(37)) }));

        mainPanel.add(generateIntroPanel(), cc.xy(1, 1));
        mainPanel.add(generateRetensionHeaderPanel(), cc.xy(1, 3));
        // The retention block spans rows 4 to 5, so it fills the gap row and the 130 dlu row under
        // the header.
        mainPanel.add(generateRetenConfigPanel(), cc.xywh(1, 4, 1, 2));
        mainPanel.add(generateArchiveHeaderPanel(), cc.xy(1, 7));
        mainPanel.add(generateEventTypePanel(), cc.xy(1, 9));
        mainPanel.add(generateArchivePolicyHeader(), cc.xy(1, 11));
        mainPanel.add(generateArchivePolicyPanel(), cc.xy(1, 13));
        mainPanel.add(generateEvtBrowserHeaderPanel(), cc.xy(1, 15));
        mainPanel.add(generateEvtBrowserPanel(), cc.xy(1, 17));

        mainScrollPane.setViewportView(mainPanel);
    }

    private void initCommonGUIWidgets() {
        mainScrollPane = new JScrollPane();

        // Severity percent for retension setup GUI components
        infoPercent = new JSpinner();
        warnPercent = new JSpinner();
        minorPercent = new JSpinner();
        majorPercent = new JSpinner();
        criticalPercent = new JSpinner();
        totalPercentLabel = new JLabel();

        // Archival policy GUI components
        eventsOlderThan = new JSpinner();
        limitArchiveStorage = new JSpinner();

        // Event browser refresh setup GUI components
        refreshPageInterval = new JSpinner();
        pageSize = new JSpinner();
    }

    /*
     * Create the introduction panel for all of the GUIs.
     */
    private JPanel generateIntroPanel() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel introPanel = new JPanel();
        introPanel.setBorder(new EmptyBorder(0, 7, 0, 0));
        introPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, }));

        // When MAX_EVENTS is absent, the intro text shows a limit of 500000 events.
        int maxEvents = getIntegerFromPropDB("MAX_EVENTS", 500000);
        JLabel intro = new JLabel();
        intro
                .setText("<html><body>PCM has a storage limit of "
                        + maxEvents
                        + " events.&nbsp;&nbsp;Events over this amount are automatically<br/> "
                        + "archived.&nbsp;&nbsp;Use the following settings to choose which events "
                        + "to retain once the limit is<br/>reached and set the number "
                        + "of events displayed</body></html>");
        intro.setHorizontalAlignment(JLabel.LEFT);
        introPanel.add(intro, cellCstrts.xy(1, 1));
        return introPanel;
    }

    /*
     * Create the header panel for the Retension severity percent panel
     */
    private JPanel generateRetensionHeaderPanel() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel retenHeader = new JPanel();
        retenHeader.setBorder(new EmptyBorder(0, 7, 0, 0));
        retenHeader.setLayout(new FormLayout(new ColumnSpec[] {
                new ColumnSpec(Sizes.dluX(57)),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(217), 1) },
                new RowSpec[] { FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC, }));

        JLabel retenMessage = new JLabel();
        retenMessage.setText("<html><b>Retain Messages</b></html>");
        retenMessage.setHorizontalAlignment(JLabel.LEFT);
        retenHeader.add(retenMessage, cellCstrts.xy(1, 1));
        retenHeader.add(new JSeparator(), cellCstrts.xy(3, 1));
        retenHeader.add(new JSeparator(), cellCstrts.xy(3, 3));
        return retenHeader;
    }

    /*
     * Create the Retension severity percent panel
     */
    private JPanel generateRetenConfigPanel() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel retenConfigPanel = new JPanel();
        retenConfigPanel.setBorder(new EmptyBorder(0, 7, 0, 0));
        retenConfigPanel.setLayout(new FormLayout(new ColumnSpec[] {
                new ColumnSpec(Sizes.dluX(15)),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(Sizes.dluX(45)),
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1) },
                new RowSpec[] { FormFactory.DEFAULT_ROWSPEC,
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
                        new RowSpec(Sizes.DLUY2),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC, }));

        JLabel retenPercNote = new JLabel(
                "<html>Note, the sum of the severity percentages must be equal to 100%</html>");
        // The note spans all nine columns of this layout.
        retenConfigPanel.add(retenPercNote, cellCstrts.xywh(1, 1, 9, 1));

        JLabel informationalLabel = new JLabel(
                SeverityEnum.INFORMATIONAL.getName());
        informationalLabel.setHorizontalAlignment(JLabel.LEFT);
        retenConfigPanel.add(informationalLabel, cellCstrts.xy(3, 3));
        retenConfigPanel.add(infoPercent, cellCstrts.xy(5, 3));
        retenConfigPanel.add(new JLabel(PERCENT_SIGN), cellCstrts.xy(7, 3));

        JLabel warnLabel = new JLabel(SeverityEnum.WARNING.getName());
        warnLabel.setHorizontalAlignment(JLabel.LEFT);
        retenConfigPanel.add(warnLabel, cellCstrts.xy(3, 5));
        retenConfigPanel.add(warnPercent, cellCstrts.xy(5, 5));
        retenConfigPanel.add(new JLabel(PERCENT_SIGN), cellCstrts.xy(7, 5));

        JLabel minorLabel = new JLabel(SeverityEnum.MINOR.getName());
        minorLabel.setHorizontalAlignment(JLabel.LEFT);
        retenConfigPanel.add(minorLabel, cellCstrts.xy(3, 7));
        retenConfigPanel.add(minorPercent, cellCstrts.xy(5, 7));
        retenConfigPanel.add(new JLabel(PERCENT_SIGN), cellCstrts.xy(7, 7));

        JLabel majorLabel = new JLabel(SeverityEnum.MAJOR.getName());
        majorLabel.setHorizontalAlignment(JLabel.LEFT);
        retenConfigPanel.add(majorLabel, cellCstrts.xy(3, 9));
        retenConfigPanel.add(majorPercent, cellCstrts.xy(5, 9));
        retenConfigPanel.add(new JLabel(PERCENT_SIGN), cellCstrts.xy(7, 9));

        JLabel criticalLabel = new JLabel(SeverityEnum.CRITICAL.getName());
        criticalLabel.setHorizontalAlignment(JLabel.LEFT);
        retenConfigPanel.add(criticalLabel, cellCstrts.xy(3, 11));
        retenConfigPanel.add(criticalPercent, cellCstrts.xy(5, 11));
        retenConfigPanel.add(new JLabel(PERCENT_SIGN), cellCstrts.xy(7, 11));

        JLabel retenTotalLabel = new JLabel("Total");
        retenTotalLabel.setHorizontalAlignment(JLabel.LEFT);
        // Row 13 is an empty 2 dlu spacer, which puts the total in row 15.
        retenConfigPanel.add(retenTotalLabel, cellCstrts.xy(3, 15));

        // "100%" is correct at startup only because postInit normalizes the five values to sum to
        // 100.
        totalPercentLabel.setText("100%");
        totalPercentLabel.setHorizontalAlignment(JLabel.RIGHT);
        retenConfigPanel.add(totalPercentLabel, cellCstrts.xy(5, 15));
        return retenConfigPanel;
    }

    /*
     * Create the to-level archive header panel for this panel
     */
    private JPanel generateArchiveHeaderPanel() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel archiveHeaderPanel = new JPanel();
        archiveHeaderPanel.setBorder(new EmptyBorder(0, 14, 0, 0));
        archiveHeaderPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(217), 1) },
                new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, }));

        JLabel archiveMessage = new JLabel("<html><b>Archive Events</b></html>");
        archiveMessage.setHorizontalAlignment(JLabel.LEFT);
        archiveHeaderPanel.add(archiveMessage, cellCstrts.xy(1, 1));
        archiveHeaderPanel.add(new JSeparator(), cellCstrts.xy(3, 1));
        return archiveHeaderPanel;
    }

    /*
     * Create the header for this panels archival policy func.
     */
    private JPanel generateArchivePolicyHeader() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel archivePolicyHeaderPanel = new JPanel();
        archivePolicyHeaderPanel.setBorder(new EmptyBorder(0, 14, 0, 0));
        archivePolicyHeaderPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1) },
                new RowSpec[] { new RowSpec(Sizes.DLUY5),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC, }));

        JLabel archivePolicyMessage = new JLabel(
                "<html><b>Archival Parameters</b></html>");
        archivePolicyMessage.setHorizontalAlignment(JLabel.LEFT);
        archivePolicyHeaderPanel.add(archivePolicyMessage, cellCstrts.xy(1, 3));
        archivePolicyHeaderPanel.add(new JSeparator(), cellCstrts.xy(3, 3));
        return archivePolicyHeaderPanel;
    }

    /*
     * Create the archival policy panel for this GUI.
     */
    private JPanel generateArchivePolicyPanel() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel archivePolicyPanel = new JPanel();
        archivePolicyPanel.setBorder(new EmptyBorder(0, 14, 0, 0));
        archivePolicyPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, }));

        JLabel olderThanLabel = new JLabel(
                "<html>Archive events older than</html>");
        olderThanLabel.setHorizontalAlignment(JLabel.LEFT);
        archivePolicyPanel.add(olderThanLabel, cellCstrts.xy(1, 1));
        archivePolicyPanel.add(eventsOlderThan, cellCstrts.xy(3, 1));
        JLabel olderThanConstraint = new JLabel("Days  -  ( 7 to 365 Days )");
        olderThanConstraint.setHorizontalAlignment(JLabel.LEFT);
        archivePolicyPanel.add(olderThanConstraint, cellCstrts.xy(5, 1));

        JLabel archiveSizeLabel = new JLabel(
                "<html>Limit archive storage to</html>");
        archiveSizeLabel.setHorizontalAlignment(JLabel.LEFT);
        archivePolicyPanel.add(archiveSizeLabel, cellCstrts.xy(1, 3));
        archivePolicyPanel.add(limitArchiveStorage, cellCstrts.xy(3, 3));
        JLabel archiveSizeConstraint = new JLabel("GB  -  ( 1 to 100 GB )");
        archiveSizeConstraint.setHorizontalAlignment(JLabel.LEFT);
        archivePolicyPanel.add(archiveSizeConstraint, cellCstrts.xy(5, 3));
        return archivePolicyPanel;
    }

    /*
     * Create the event browser header for this panels event browser refresh
     * rate. In addition, embed current logged in user information here.
     */
    private JPanel generateEvtBrowserHeaderPanel() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel evtBrowserHeader = new JPanel();
        evtBrowserHeader.setBorder(new EmptyBorder(0, 14, 0, 0));
        evtBrowserHeader.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1) },
                new RowSpec[] { new RowSpec(Sizes.DLUY9),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(Sizes.DLUY3), }));

        // The user name is read once, when the panel is built.
        String currentUser = UserLookupClass.getCurrentUser();
        JLabel userHeader = new JLabel(
                "<html><b>Event Browser Configuration For User:</b></html>");
        userHeader.setHorizontalAlignment(JLabel.LEFT);
        evtBrowserHeader.add(userHeader, cellCstrts.xy(1, 3));
        JLabel userLabel = new JLabel();
        userLabel.setText(currentUser);
        userLabel.setHorizontalAlignment(JLabel.LEFT);
        evtBrowserHeader.add(userLabel, cellCstrts.xy(3, 3));
        evtBrowserHeader.add(new JSeparator(), cellCstrts.xy(5, 3));
        return evtBrowserHeader;
    }

    /*
     * Create the event browsing offset for this panel. This will allow the
     * user to configuration the 'how many events to show per page' for the
     * Event Browser, in addition to deciding how often they wish to refresh
     * the content in the Event Browser.
     */
    private JPanel generateEvtBrowserPanel() {
        CellConstraints cellCstrts = new CellConstraints();
        JPanel evtBrwsPanel = new JPanel();
        evtBrwsPanel.setBorder(new EmptyBorder(0, 14, 0, 0));
        evtBrwsPanel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] {
                FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC, }));

        // This must be read before the refresh label is built and before postInit uses it as the
        // spinner minimum. It is set here because this panel is generated inside initComponents.
        minPageRefreshTime = getIntegerFromPropDB("MIN_PAGE_REFRESH_TIME", 10);
        JLabel refreshLabel = new JLabel("<html>Refresh events every</html>");
        refreshLabel.setHorizontalAlignment(JLabel.LEFT);
        evtBrwsPanel.add(refreshLabel, cellCstrts.xy(1, 1));
        evtBrwsPanel.add(refreshPageInterval, cellCstrts.xy(3, 1));
        // The lower bound in the label comes from the stored minimum, so the label always agrees
        // with the spinner model.
        JLabel refreshCstLabel = new JLabel("Seconds  -  ( " + minPageRefreshTime + " to 60 seconds )");
        refreshCstLabel.setHorizontalAlignment(JLabel.LEFT);
        evtBrwsPanel.add(refreshCstLabel, cellCstrts.xy(5, 1));

        JLabel evtPerPageLabel = new JLabel("<html>Events per page</html>");
        evtPerPageLabel.setHorizontalAlignment(JLabel.LEFT);
        evtBrwsPanel.add(evtPerPageLabel, cellCstrts.xy(1, 3));
        evtBrwsPanel.add(pageSize, cellCstrts.xy(3, 3));
        JLabel evtPerPageCstLabel = new JLabel(
                "Events  -  ( 10 to 1000 events )");
        evtPerPageCstLabel.setHorizontalAlignment(JLabel.LEFT);
        evtBrwsPanel.add(evtPerPageCstLabel, cellCstrts.xy(5, 3));
        return evtBrwsPanel;
    }

    /*
     * Do the post calculation for the GUI components, i.e. make sure the sum
     * of the severity percentages equals 100%
     */
    private void postInit() {

        // Init the total percent
        totalPercent = MAX_SEVERITY_PERCENT;
        int infoPercFromPropDB = getIntegerFromPropDB("INFO_PECENT",
                DEFAULT_INFO_PERCENT);
        int warnPercFromPropDB = getIntegerFromPropDB("WARN_PECENT",
                DEFAULT_WARN_PERCENT);
        int minorPercFromPropDB = getIntegerFromPropDB("MINOR_PECENT",
                DEFAULT_MINOR_PERCENT);
        int majorPercFromPropDB = getIntegerFromPropDB("MAJOR_PECENT",
                DEFAULT_MAJOR_PERCENT);
        int critPercFromPropDB = getIntegerFromPropDB("CRITICAL_PECENT",
                DEFAULT_CRITICAL_PERCENT);

        int propDbTotal = infoPercFromPropDB + warnPercFromPropDB
                + minorPercFromPropDB + majorPercFromPropDB
                + critPercFromPropDB;

        // Stored percentages that do not add up to 100 are scaled to the same proportions. For
        // example, 30, 20, 10, 10 and 10 give a total of 80. Scaling gives info 38 (37.5 rounded),
        // warn 25, minor 13 and major 13.
        if (propDbTotal != MAX_SEVERITY_PERCENT) {
            infoPercFromPropDB = recalcMix(infoPercFromPropDB, propDbTotal,
                    "INFO_PECENT");
            warnPercFromPropDB = recalcMix(warnPercFromPropDB, propDbTotal,
                    "WARN_PECENT");
            minorPercFromPropDB = recalcMix(minorPercFromPropDB, propDbTotal,
                    "MINOR_PECENT");
            majorPercFromPropDB = recalcMix(majorPercFromPropDB, propDbTotal,
                    "MAJOR_PECENT");
            // Critical is taken as the remainder instead of being scaled, so that the rounding in
            // recalcMix cannot push the total off 100. In the example above, 100 - (38 + 25 + 13 +
            // 13) = 11.
            critPercFromPropDB = MAX_SEVERITY_PERCENT
                    - (infoPercFromPropDB + warnPercFromPropDB
                            + minorPercFromPropDB + majorPercFromPropDB);
            if (critPercFromPropDB < 0) {
                // Rounding up took the four values above 100, so the excess comes off the largest.
                int largest = Math.max(Math.max(infoPercFromPropDB, warnPercFromPropDB),
                        Math.max(minorPercFromPropDB, majorPercFromPropDB));
                if (infoPercFromPropDB == largest) {
                    infoPercFromPropDB += critPercFromPropDB;
                    eventDB.setInteger(null, "INFO_PECENT", infoPercFromPropDB);
                } else if (warnPercFromPropDB == largest) {
                    warnPercFromPropDB += critPercFromPropDB;
                    eventDB.setInteger(null, "WARN_PECENT", warnPercFromPropDB);
                } else if (minorPercFromPropDB == largest) {
                    minorPercFromPropDB += critPercFromPropDB;
                    eventDB.setInteger(null, "MINOR_PECENT", minorPercFromPropDB);
                } else {
                    majorPercFromPropDB += critPercFromPropDB;
                    eventDB.setInteger(null, "MAJOR_PECENT", majorPercFromPropDB);
                }
                critPercFromPropDB = 0;
            }
            eventDB.setInteger(null, "CRITICAL_PECENT", critPercFromPropDB);
            // The scaled values and the critical remainder are now in eventDB, so this stores
            // them back into the common repository.
            commonRepository.storeSubTree(getEventDBKey(), eventDB); // Save
            // changes

            EventBrowserComponent
                    .trace(
                            3,
                            "EventPreferenceGui detected invalid event severity percentage, reset to default");
        }

        // Each spinner's model is set before its listener is attached, so loading stored values
        // does not fire stateChanged or mark the page as changed.
        postInitSpinner(infoPercent, infoPercFromPropDB);
        postInitSpinner(warnPercent, warnPercFromPropDB);
        postInitSpinner(minorPercent, minorPercFromPropDB);
        postInitSpinner(majorPercent, majorPercFromPropDB);
        postInitSpinner(criticalPercent, critPercFromPropDB);

        initEventTypeCheckBox();

        // The stored age must lie between 7 and 365 days, matching the range shown in the label.
        // Otherwise SpinnerNumberModel throws.
        eventsOlderThan.setModel(new SpinnerNumberModel(
                getIntegerFromPropDB("ARCHIVE_EVENTS_AGE", 30), 7, 365, 1));
        eventsOlderThan.addChangeListener(this);
        // The stored storage limit must lie between 1 and 100, matching the label's GB range.
        limitArchiveStorage.setModel(new SpinnerNumberModel(
                getIntegerFromPropDB("LIMITS_STORAGE", 1), 1, 100, 1));
        limitArchiveStorage.addChangeListener(this);

        // The preference row is keyed by type, by user id in key1 and by this page's table name in
        // key2. Each user therefore has one preference row per page.
        StringBuilder userEvtBrowsPerfWhere = new StringBuilder();
        userEvtBrowsPerfWhere.append("where type = '");
        userEvtBrowsPerfWhere.append(EVT_PERF_DB_TYPE);
        userEvtBrowsPerfWhere.append("' and key1 = '");
        userEvtBrowsPerfWhere.append(String.valueOf(userID));
        userEvtBrowsPerfWhere.append("' and key2 = '");
        userEvtBrowsPerfWhere.append(getEventDatabaseTableName());
        userEvtBrowsPerfWhere.append("'");

        StorableList propDbList = PreferencesDB.getPreferencesDBs(
                userEvtBrowsPerfWhere.toString(), "order by key1");

        // Only the first matching row is used.
        if (propDbList.size() > 0) {
            //We already have this property, load it
            ourProp = (PreferencesDB) propDbList.get(0);

            StringReader sr = new StringReader(ourProp.getPayload());
            try {
                clientDB2 = new PropertyDB(sr);
            } catch (DBParseException e) {

                e.printStackTrace();
                clientDB2 = new PropertyDB(getEventDatabaseTableName());
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else {
            //No stored preferences for this user yet, create them with defaults
            ourProp = new PreferencesDB();
            ourProp.setType(EVT_PERF_DB_TYPE);
            ourProp.setLabel(EVT_PERF_DB_TYPE);
            ourProp.setKey1(String.valueOf(userID));
            ourProp.setKey2(getEventDatabaseTableName());

            // Defaults are 30000 ms (30 s) for refresh and 500 events per page.
            clientDB2 = new PropertyDB(getEventDatabaseTableName());
            clientDB2.setInteger(null, "REFRESH_PAGE_INTERVAL", 30000);
            clientDB2.setInteger(null, "PAGE_SIZE", 500);
        }

        // The interval is stored in milliseconds and shown in seconds, so 30000 becomes 30.
        // SpinnerNumberModel throws IllegalArgumentException when the initial value lies outside
        // min..max. The stored value must therefore fall between minPageRefreshTime and 60
        // seconds.
        refreshPageInterval.setModel(new SpinnerNumberModel(clientDB2
                .getInteger(null, "REFRESH_PAGE_INTERVAL", 30000) / 1000,
                minPageRefreshTime, 60, SEVERITY_SPINNER_STEP));
        refreshPageInterval.addChangeListener(this);

        // The stored page size must lie between 10 and 1000, or the model constructor throws.
        pageSize
                .setModel(new SpinnerNumberModel(clientDB2.getInteger(null,
                        "PAGE_SIZE", 500),
                        10, 1000, 1));
        pageSize.addChangeListener(this);
    }

    private void postInitSpinner(JSpinner spinner, int currentValue) {
        // Every severity spinner is limited to 0..100 in steps of 1. The loaded value must already
        // be in that range, which is why postInit normalizes the values first.
        spinner.setModel(new SpinnerNumberModel(currentValue,
                MIN_SEVERITY_PERCENT, MAX_SEVERITY_PERCENT,
                SEVERITY_SPINNER_STEP));
        spinner.addChangeListener(this);
    }

    /**
     * All reads use the null section of eventDB, and the default applies when the key is missing.
     */
    private int getIntegerFromPropDB(String propertyKey, int defaultValue) {
        return eventDB.getInteger(null, propertyKey, defaultValue);
    }

    /*
     * Return a more normalized value. So if 30% for a pDB entry is
     * represented with a corresponding total of 80, we will rather represent
     * this int as 38%
     */
    private int recalcMix(int currVal, int propTotal, String propDbKey) {
        // The float division keeps the fraction. Integer division would give 0 for any value
        // smaller than propTotal.
        float modifer = ((float) currVal) / propTotal;
        // Math.round rounds halves up, so 12.5 becomes 13.
        int modifiedValue = Math.round(100 * modifer);
        eventDB.setInteger(null, propDbKey, modifiedValue);
        return modifiedValue;
    }
}
