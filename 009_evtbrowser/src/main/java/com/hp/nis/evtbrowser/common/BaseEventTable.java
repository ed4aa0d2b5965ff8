package com.hp.nis.evtbrowser.common;

import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.evtbrowser.AppEventNavObject;
import com.hp.nis.evtbrowser.EventBrowserComponent;
import com.hp.nis.evtbrowser.NotDiscoveredDeviceNavObject;
import com.hp.nis.gui.NavObjectTable;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.gui.paging.PagableSortableTable;
import com.hp.nis.model.Agent;
import com.hp.nis.util.MacFormatter;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.EventSubEntity1Enum;
import com.hp.nis.util.common.eventmgr.EventSubEntity2Enum;
import com.hp.nis.util.common.eventmgr.EventTypeEnum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.hp.nis.util.glossary.GlossaryMarkupTagStripper;
import com.hp.phluid.NavObject;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class BaseEventTable extends PagableSortableTable {

    private final static int DOUBLE_CLICK_COUNT = 2;
    
    private static final EnumMap<EventColumn, Integer> colPrefSizeMap = new EnumMap<EventColumn, Integer>(EventColumn.class);
    private static final Integer DEFAULT_COLUMN_SIZE = 115;

    //hiding the subentity1 subentity2 and subentity3 columns
    private static final int NUM_HIDDEN_COL = 3;
    private static final int ORIGIN_TYPE_COL = 0;
    private static final int VEDOR_COL = 1;
    private static final int ACTIVITY_COL = 2;

    private static final Tracer exceptionTracer = EventBrowserComponent.getTracer();
    
    private static final String RENDER_NULL_EXCEPTION = "Null Pointer Processed during Cell Content Rendering, data is intact";
    
    //We use NONBREAKABLE space in the tool tip hence a distinct tag
    private static final String BLANK_SPACE = " ";
    private static final String HTML_SPACE = "&nbsp;";
    private static final String HTML_LINE_BREAK = "<br>";

    static {
        // Widths are in pixels and are used only when no width is stored in config.
        colPrefSizeMap.put(EventColumn.SOURCE, 125);
        colPrefSizeMap.put(EventColumn.ORIGIN, 60);
        colPrefSizeMap.put(EventColumn.ACKNOWLEDGE, 50);
    }

    private boolean okToSaveColInfo = false;
    
    /**
     * Creates the table and installs the cell renderers for the model's columns.
     *
     * @param tm assumed to be an instance of AbstractEventTableModel.
     * @throws ClassCastException if tm is not an instance of AbstractEventTableModel.
     */
    public BaseEventTable(TableModel tm, PropertyDB config) {
        super(tm, config, EventBrowserComponent.getBaseUI().getNavSelector());
        doCellRenderers();
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Adds the hidden column to the array of default hidden columns
     *
     * @return The default hidden columns table for Event Browser.
     */
    protected String[] getDefaultHiddenColumns() {
        // The three indexes below fill the array exactly; adding a hidden column means raising
        // NUM_HIDDEN_COL as well.
        String[] subEntHeaderArray = new String[NUM_HIDDEN_COL];

        subEntHeaderArray[ORIGIN_TYPE_COL] = EventColumn.ORIGIN_TYPE.getDisplayCol();
        subEntHeaderArray[VEDOR_COL] = EventColumn.VENDOR.getDisplayCol();
        subEntHeaderArray[ACTIVITY_COL] = EventColumn.ACTIVITY_TYPE.getDisplayCol();
        return subEntHeaderArray;
    }

    /**
     * Does nothing; the renderers are installed by doCellRenderers.
     */
    protected void setCellRenderers() {

    }//eof setCellRenderers

    protected void saveColumnSizeInfo(){
    	// Stays false until setColumnWidths has run, so layout passes during construction cannot
    	// overwrite stored widths with defaults.
    	if(okToSaveColInfo){
    		super.saveColumnSizeInfo();
    	}
    }
    
    /**
     * Double clicking will not perform a nav.
     *
     * @param event
     */
    public void processMouseEvent(MouseEvent event) {

        Point pnt = event.getPoint();
        int row = rowAtPoint(pnt);
        int col = columnAtPoint(pnt);
        int id = event.getID();
        int clickCount = event.getClickCount();

        if ((row != -1) && (col != -1) && (clickCount == DOUBLE_CLICK_COUNT)) {

            //Turn a double click on these objects into a single click
            NavObjectTableCell objCell = getPrimaryNavObjectCell(row);
            NavObject no = objCell.getNavObject();
            if (no instanceof AppEventNavObject || no instanceof NotDiscoveredDeviceNavObject) {
                // A double click on an application event or an undiscovered device is re-issued as
                // a single left-button click at the same point, so the base table selects the row
                // instead of navigating; every other double click reaches the base table
                // unchanged.
                event = new MouseEvent((Component)event.getSource(), id, event.getWhen(), event.getModifiers(), pnt.x, pnt.y, DOUBLE_CLICK_COUNT - 1, false, MouseEvent.BUTTON1);
            }
        }
        super.processMouseEvent(event);
    }

    /**
     * Set column widts based on persistence (if they already exist)
     * Otherwise find the appropriate default size. Should only be called
     * when the visibility info has already been set and placed into config
     */
    protected void setColumnWidths() {
        // From here on column width changes may be persisted; until this method has run,
        // saveColumnSizeInfo does nothing, so widths set while the table is being built are not
        // written back over the saved config.
        okToSaveColInfo = true;
        int prefColWidth;
        AbstractEventTableModel tableModel = (AbstractEventTableModel) getModel();
        EnumMap<EventColumn, Integer> columns = tableModel.getColumnLocation();
        for (EventColumn column : columns.keySet()) {
            prefColWidth = getPreferredColWidth(column);
            setColumnWidth(columns.get(column), prefColWidth);
        }
    }//eof setColumnWidths

    /**
     * Used to add/remove columns. All columns must refer to the visibility
     * of the same type. This is also a group operation.
     *
     * @param columnsToShow The given columns to show or remove
     * @param show show or remove the columns
     */
    @SuppressWarnings("unchecked")
    protected void manipulateColumnVisibility(List<String> columnsToShow, boolean show) {
        boolean clearTable = false;
        String colTitle;
        AbstractEventTableModel tm;

        for (String column : columnsToShow) {
            colTitle = super.createDBTitle(column);
            // A change is made only when at least one requested column differs from its stored
            // visibility, which defaults to hidden; if all already match, the call is a no-op and
            // the rows are kept.
            if (config.getBoolean("COLUMNS." + colTitle, "VISIBLE", false) != show) {
                clearTable = true;
                break;
            }
        }
        if (clearTable) {
            tm = (AbstractEventTableModel) getModel();
            // The rows are cleared before the columns change, so the model never holds rows shaped
            // for the old column set; the caller is expected to reload the data afterwards.
            tm.replaceAll(new ArrayList());
            super.manipulateColumnVisibility(columnsToShow, show);
        }
    }

    /**
     *Add the cell renderer to a specific column. This table will assume the column number
     * is the column number in the model thus, making  the see through header work.
     */
    protected void doCellRenderers() {
        AbstractEventTableModel tableModel = (AbstractEventTableModel) getModel();
        EnumMap<EventColumn, Integer> columnsInTab = tableModel.getColumnLocation();

        // Renderers are keyed by model column index, so each stays with its data when columns are
        // hidden or moved in the view.
        for (EventColumn column : columnsInTab.keySet()) {
            switch (column) {
                case ACKNOWLEDGE:
                    setCellRenderer(new AckRenderer(), columnsInTab.get(column));
                    break;
                case AGENT:
                    setCellRenderer(new AgentNameRenderer(), columnsInTab.get(column));
                    break;
                case CATEGORY:
                    setCellRenderer(new CategoriesRenderer(), columnsInTab.get(column));
                    break;
                case DATE:
                    setCellRenderer(new DateRenderer(), columnsInTab.get(column));
                    break;
                case DESCRIPTION:
                    setCellRenderer(new DescriptionRenderer(), columnsInTab.get(column));
                    break;
                case ORIGIN:
                    setCellRenderer(new ProductRenderer(), columnsInTab.get(column));
                    break;
                case SEVERITY:
                    setCellRenderer(new SeverityRenderer(), columnsInTab.get(column));
                    break;
                case SOURCE:
                    setCellRenderer(new PagableNavObjectRenderer(), columnsInTab.get(column));
                    break;

                case EVENT_TYPE:
                    setCellRenderer(new EventTypeRenderer(), columnsInTab.get(column));
                    break;
                case ORIGIN_TYPE:
                    setCellRenderer(new OriginTypeRenderer(), columnsInTab.get(column));
                    break;
                case VENDOR:
                    setCellRenderer(new VendorRenderer(), columnsInTab.get(column));
                    break;

                // Columns with no entry above, such as the activity type and the security address
                // columns, are shown as plain text.
                default:
                    setCellRenderer(new SortableTable.SortableTableCellRenderer(), columnsInTab.get(column));
            }//eof switch
        }//eof for

    }

    /**
     * Gets the preferred width of the column.
     *
     * @param column
     * @return the preferred width of the column.
     */
    private int getPreferredColWidth(EventColumn column) {
        Integer prefSize = colPrefSizeMap.get(column);

        if (prefSize == null) {
            if (column == EventColumn.DESCRIPTION) {
                // The description column gets the viewport's preferred width plus 150; with a 450
                // pixel viewport it starts at 600 pixels, so it takes most of the width and spills
                // past it when resizing is off.
                prefSize = getPreferredScrollableViewportSize().width + 150;
            } else {
                // Columns with no entry in colPrefSizeMap and other than the description get 115
                // pixels.
                prefSize = DEFAULT_COLUMN_SIZE;
            }
        }
        return prefSize;
    }

    /**
     * Gets the column width from the props file if it exists and sets the widths
     * of the columns narrower columns. otherwise it sets a default column width size.
     *
     * @param columnIndex model index of the column.
     * @param preferedSize
     */
    private void setColumnWidth(int columnIndex, int preferedSize) {
        String name;
        int cIdx;
        TableColumn tc;

        cIdx = convertColumnIndexToView(columnIndex);
        // A model column that is hidden has no view index and is skipped, so its stored width is
        // left as it was.
        if (cIdx != -1) {
            // The stored key uses the one-based model index, so model column 0 is read from
            // "column_width_1"; it does not follow the column's current position in the view.
            name = "column_width_" + (columnIndex + 1);
            tc = getColumnModel().getColumn(cIdx);

            if (config.existsName(name)) {
                // The default passed here is used only if the stored value cannot be read as an
                // integer.
                tc.setPreferredWidth(config.getInteger(null, name, preferedSize));
            } else {
                tc.setPreferredWidth(preferedSize);
            }
        }
    }

    /**
     * Utility method to send trace messages to the correct tracer.
     *
     * @param level The trace level.
     * @param msg The message.
     */
    private static void trace(int level, String msg) {
        // The tracer may be null when the component supplies none; the message is then dropped.
        if (exceptionTracer != null) {
            exceptionTracer.trace(level, msg);
        }
    }

    /**
     * Shows the name of the entity that generated the event.
     */
    public static class ProductRenderer extends SortableTable.SortableTableCellRenderer {

        public ProductRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        /**
         * This method is called each time a cell in a column
         * using this renderer needs to be rendered.
         *
         * @param table the <code>EventTable</code> that is asking the
         *        renderer to draw; can be <code>null</code>
         * @param value the value of the cell to be rendered.  It is
         *        up to the specific renderer to interpret
         *        and draw the value.  For example, if
         *        <code>value</code>
         *        is the string "true", it could be rendered as a
         *        string or it could be rendered as a check
         *        box that is checked.  <code>null</code> is a
         *        valid value
         * @param isSelected true is the cell is to be rendered with the
         *        selection highlighted; and otherwise false
         * @param hasFocus if true, render cell appropriately.  For
         *        example, put a special border on the cell, if
         *        the cell can be edited, render in the color used
         *        to indicate editing
         * @param row the row index of the cell being drawn.  When
         *        drawing the header, the value of
         *        <code>row</code> is -1
         * @param col the column index of the cell being drawn
         * @return the <code>Component</code> used for drawing the cell
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            String product;
            Component prodComp = null;

            try {
                // A value with no matching entity, or a null cell, throws a NullPointerException,
                // which is traced and leaves the cell unrendered (null) rather than failing the
                // paint.
                product = EventEntityEnum.get((Integer) value).getName();
                prodComp = super.getTableCellRendererComponent(table, product, isSelected, hasFocus, row, col);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return prodComp;
        }//eof getTableCellRendererComponent
    }//eof class ProductRenderer

    /**
     * Shows the name of the origin type of the event.
     */
    public static class OriginTypeRenderer extends SortableTable.SortableTableCellRenderer {

        public OriginTypeRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        /** This method is called each time a cell in a column
        * using this renderer needs to be rendered.
        * @param table the <code>EventTable</code> that is asking the
        *        renderer to draw; can be <code>null</code>
        * @param value the value of the cell to be rendered.  It is
        *        up to the specific renderer to interpret
        *        and draw the value.  For example, if
        *        <code>value</code>
        *        is the string "true", it could be rendered as a
        *        string or it could be rendered as a check
        *        box that is checked.  <code>null</code> is a
        *        valid value
        * @param isSelected true is the cell is to be rendered with the
        *        selection highlighted; and otherwise false
        * @param hasFocus if true, render cell appropriately.  For
        *        example, put a special border on the cell, if
        *        the cell can be edited, render in the color used
        *        to indicate editing
        * @param row the row index of the cell being drawn.  When
        *        drawing the header, the value of
        *        <code>row</code> is -1
        * @return the <code>Component</code> used for drawing the cell */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            String origType;
            Component orgTypeComp = null;

            try {
                origType = EventSubEntity1Enum.get((Integer) value).getName();
                orgTypeComp = super.getTableCellRendererComponent(table, origType, isSelected, hasFocus, row, col);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return orgTypeComp;
        }//eof getTableCellRendererComponent
    }//eof class OriginTypeRenderer

    /**
     * Shows the vendor name of the event.
     */
    public static class VendorRenderer extends SortableTable.SortableTableCellRenderer {

        public VendorRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        /** This method is called each time a cell in a column
        * using this renderer needs to be rendered.
        * @param table the <code>EventTable</code> that is asking the
        *        renderer to draw; can be <code>null</code>
        * @param value the value of the cell to be rendered.  It is
        *        up to the specific renderer to interpret
        *        and draw the value.  For example, if
        *        <code>value</code>
        *        is the string "true", it could be rendered as a
        *        string or it could be rendered as a check
        *        box that is checked.  <code>null</code> is a
        *        valid value
        * @param isSelected true is the cell is to be rendered with the
        *        selection highlighted; and otherwise false
        * @param hasFocus if true, render cell appropriately.  For
        *        example, put a special border on the cell, if
        *        the cell can be edited, render in the color used
        *        to indicate editing
        * @param row the row index of the cell being drawn.  When
        *        drawing the header, the value of
        *        <code>row</code> is -1
        * @return the <code>Component</code> used for drawing the cell */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            String vendor;
            Component vendorComp = null;

            try {
                vendor = EventSubEntity2Enum.get((Integer) value).getName();
                vendorComp = super.getTableCellRendererComponent(table, vendor, isSelected, hasFocus, row, col);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return vendorComp;
        }//eof getTableCellRendererComponent
    }//eof class VendorRenderer

    /**
     * Shows the display name of the event type.
     */
    public static class EventTypeRenderer extends SortableTable.SortableTableCellRenderer {

        public EventTypeRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        /** This method is called each time a cell in a column
        * using this renderer needs to be rendered.
        * @param table the <code>EventTable</code> that is asking the
        *        renderer to draw; can be <code>null</code>
        * @param value the value of the cell to be rendered.  It is
        *        up to the specific renderer to interpret
        *        and draw the value.  For example, if
        *        <code>value</code>
        *        is the string "true", it could be rendered as a
        *        string or it could be rendered as a check
        *        box that is checked.  <code>null</code> is a
        *        valid value
        * @param isSelected true is the cell is to be rendered with the
        *        selection highlighted; and otherwise false
        * @param hasFocus if true, render cell appropriately.  For
        *        example, put a special border on the cell, if
        *        the cell can be edited, render in the color used
        *        to indicate editing
        * @param row the row index of the cell being drawn.  When
        *        drawing the header, the value of
        *        <code>row</code> is -1
        * @return the <code>Component</code> used for drawing the cell */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            EventTypeEnum type;
            Component eventTypeComp = null;

            try {
                type = EventTypeEnum.getEventTypeEnumByCode((Integer) value);
                eventTypeComp = super.getTableCellRendererComponent(table, type.getTypeDisplayName(), isSelected, hasFocus, row, col);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return eventTypeComp;
        }//eof getTableCellRendererComponent
    }//eof class EventTypeRenderer

    /**
     * Converts the category code into human-readable text
     * and sets it as the cell's value.
     */
    public static class CategoriesRenderer extends SortableTable.SortableTableCellRenderer {

        public CategoriesRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            Component catComp = null;
            Integer catColValue;
            EnumSet categorySet;
            String cats;

            try {
                if (value instanceof Long) {
                    // Category bit sets can come in as Long; only the low 32 bits are kept, so
                    // flags above bit 31 are lost.
                    catColValue = (int)((Long)value).longValue();
                } else {
                    catColValue = (Integer)value;
                }
                
                categorySet = EventCategoriesEnum.getEnumSet(catColValue);
                cats = categorySet.toString();
                // Removes the brackets from the set's text, so a set of two categories shows as
                // "A, B"; an empty set shows as an empty string.
                cats = cats.substring(1, cats.length() - 1);
                catComp = super.getTableCellRendererComponent(table, cats, isSelected, hasFocus, row, col);
                ((JLabel) catComp).setToolTipText(cats);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return catComp;
        }//eof getTableCellRendererComponent
    }//eof class CategoriesRenderer

    /**
     * Displays the name of the agent at the event's agent address,
     * caching the names by address.
     */
    public static class AgentNameRenderer extends SortableTable.SortableTableCellRenderer {

        private static ConcurrentHashMap<Long, String> agentAddressToNameMap = new ConcurrentHashMap<Long, String>();

        public AgentNameRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            Component agentNameComp = null;
            Long agentAddressId;
            String agentName;
            Agent agt;

            try {
                agentAddressId = (Long)value;
                // Names are cached by address across all tables and never evicted, so a renamed
                // agent keeps showing its old name until the application restarts.
                agentName = agentAddressToNameMap.get(agentAddressId);
                if (agentName == null) {
                    agt = Agent.getAgentByAddress((Long) value);
                    // An unknown address is not cached, so it is looked up again on every repaint
                    // and shown as an empty cell.
                    if (agt != null) {
                        agentName = agt.getName();
                        agentAddressToNameMap.putIfAbsent((Long) value, agentName);
                    }//eof if
                }//eof if
                agentNameComp = super.getTableCellRendererComponent(table, agentName, isSelected, hasFocus, row, col);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return agentNameComp;
        }//eof getTableCellRendererComponent
    }//eof class AgentNameRenderer

    /**
     * Show the text attached to an event, and adds
     * a tool tip so if the text is long some can still
     * see it.
     *
     */
    public static class DescriptionRenderer extends SortableTable.SortableTableCellRenderer {

        private static final ImageIcon ttIconImage = EventBrowserComponent.res.getImage("toolTip_icon");
        /**
         * Only the icon's area at the left edge of the label, from its top-left corner, brings up
         * the full-text tool tip.
         */
        private static final Rectangle ttArea = new Rectangle(0, 0, ttIconImage.getIconWidth(), ttIconImage.getIconHeight());

        /** This method is called each time a cell in a column
        * using this renderer needs to be rendered.
        * @param table the <code>EventTable</code> that is asking the
        *        renderer to draw; can be <code>null</code>
        * @param value the value of the cell to be rendered.  It is
        *        up to the specific renderer to interpret
        *        and draw the value.  For example, if
        *        <code>value</code>
        *        is the string "true", it could be rendered as a
        *        string or it could be rendered as a check
        *        box that is checked.  <code>null</code> is a
        *        valid value
        * @param isSelected true is the cell is to be rendered with the
        *        selection highlighted; and otherwise false
        * @param hasFocus if true, render cell appropriately.  For
        *        example, put a special border on the cell, if
        *        the cell can be edited, render in the color used
        *        to indicate editing
        * @param row the row index of the cell being drawn.  When
        *        drawing the header, the value of
        *        <code>row</code> is -1
        * @return the <code>Component</code> used for drawing the cell */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            JComponent descComp = null;
            String descriptionText;

            try {
                // A new label is built for every cell painted so that each one answers its own
                // tool tip request.
                descriptionText = GlossaryMarkupTagStripper.stripTags((String) value);
                descComp = new EventToolTipComponent(descriptionText);
                setCellColor(descComp, row, isSelected, table);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return descComp;
        }//eof getTableCellRendererComponent

        private class EventToolTipComponent extends JLabel {

            EventToolTipComponent(String description) {

                setBorder(defaultBorder);
                setOpaque(true);
                setHorizontalAlignment(JLabel.LEFT);

                setText(description == null ? "" : description);
                setIcon(ttIconImage);
            }//eof EventToolTipComponent.constructor()

            /** Returns the full text as HTML while the mouse is over the
            * tool tip icon.
            * @param e the mouse event asking for the tool tip
            * @return String The content to be displayed in the tool tip. */
            public String getToolTipText(MouseEvent e) {

                if (ttArea.contains(e.getPoint())) {
                    StringBuilder toolTipBuilder = new StringBuilder();
                    String evtText;
                    toolTipBuilder.append("<html>");

                    evtText = getText();
                    // the text is shown literally, not as markup
                    evtText = evtText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                    // Spaces become non-breaking so the tool tip keeps the text's own line layout;
                    // the escaping before it has to come first or the inserted entities would
                    // themselves be escaped.
                    evtText = evtText.replaceAll(BLANK_SPACE, HTML_SPACE);
                    // Line breaks in the event text are kept as HTML breaks.
                    evtText = evtText.replaceAll("\n", HTML_LINE_BREAK);

                    toolTipBuilder.append(evtText);
                    toolTipBuilder.append("</html>");
                    return toolTipBuilder.toString();

                } else {
                    return super.getToolTipText();
                }
            }//eof getToolTipText
        }//eof inner class EventToolTipComponent
    }//eof DescriptionRenderer

    public static class DateRenderer extends SortableTable.SortableTableCellRenderer {

        private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

        public DateRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            JLabel dateComp = null;
            Date val;

            try {
                val = (Date) value;
                // A missing date is shown as the current time rather than left blank.
                dateComp = (JLabel) super.getTableCellRendererComponent(table, dateFormat.format(val == null ? new Date() : val), isSelected, hasFocus, row, col);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return dateComp;
        }//eof getTableCellRendererComponent
    }//eof class DateRenderer

    public static class SeverityRenderer extends SortableTable.SortableTableCellRenderer {

        public SeverityRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            JLabel sevLabel = null;
            Integer val;

            try {
                val = (Integer) value;
                sevLabel = (JLabel) super.getTableCellRendererComponent(table, SeverityEnum.get(val).getName(), isSelected, hasFocus, row, col);

                // An unknown severity code makes the lookup return null and is handled as a
                // NullPointerException, leaving the cell unrendered.
                sevLabel.setIcon(IconFactory.getIconFor(SeverityEnum.get(val)));
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return sevLabel;
        }//eof getTableCellRendererComponent
    }//eof class SeverityRenderer

    /**
     * Shows a severity given as text, together with its icon.
     */
    public static class TextSeverityRenderer extends SortableTable.SortableTableCellRenderer {

        public TextSeverityRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            JLabel sevLabel = null;
            String sevStr;

            try {
                sevStr = (String) value;

                sevLabel = (JLabel) super.getTableCellRendererComponent(table, sevStr, isSelected, hasFocus, row, col);
                // The text is converted to its severity index to pick the icon; the label itself
                // keeps the text as given.
                sevLabel.setIcon(IconFactory.getIconFor(SeverityEnum.get(SeverityEnum.getIndex(sevStr))));
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return sevLabel;
        }//eof getTableCellRendererComponent
    }//eof class TextSeverityRenderer

    /** Show whether an event is ack'ed or not. */
    public static class AckRenderer extends SortableTable.SortableTableCellRenderer {

        public AckRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.CENTER);
        }//eof constructor

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            Boolean acked;

            try {
                acked = (Boolean) value;

                // The header row (-1) is left with its current icon.
                if (row != -1) {
                    // A null value throws on unboxing; the shared label is still returned, with
                    // the icon of the previous cell.
                    if (acked) {
                        ((JLabel) m_renderer).setIcon(EventIcons.ackedImage);
                    } else {
                        ((JLabel) m_renderer).setIcon(EventIcons.notAcked);
                    }
                    setCellColor(m_renderer, row, isSelected, table);

                }
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            // One label is shared by every cell of the column and is changed on each call.
            return m_renderer;
        }//eof getTableCellRendererComponent
    }//eof class AckRenderer

    public static class PagableNavObjectRenderer extends NavObjectTable.NavObjectTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            Component c = null;

            try {
                // Wraps the navigation object renderer so a null during painting is traced and not
                // thrown.
                c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return c;
        }//eof getTableCellRendererComponent
    }//eof class PagableNavObjectRenderer

    /**
     * displays a mac address in hex, or "Unknown" when it is not positive
     */
    public static class MacAddressRenderer extends SortableTable.SortableTableCellRenderer {

        public MacAddressRenderer() {
            ((JLabel) m_renderer).setHorizontalAlignment(JLabel.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

            Component macAddressComp = null;
            String macAsString;

            try {
                // Zero and negative values mean no known address and show as "Unknown".
                macAsString = (((Long) value).longValue() > 0) ? MacFormatter.convert2hex(((Long) value).longValue(), 2) : "Unknown";
                macAddressComp = super.getTableCellRendererComponent(table, macAsString, isSelected, hasFocus, row, col);
            } catch (NullPointerException npe) {
                trace(7, RENDER_NULL_EXCEPTION);
            }

            return macAddressComp;
        }//eof getTableCellRendererComponent
    }//eof class MacAddressRenderer
}//eof class BaseEventTable
