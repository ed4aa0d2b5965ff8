/*
 * Builds print-ready copies of event tables: each method makes a new StandardTable backed by a
 * plain DefaultTableModel. It copies the raw table's print factory and its column names in view
 * order. It then fills rows whose coded values are turned into readable text. Converter objects
 * from the ReportDataFixer family each hold one model column index and turn a raw TableRow into
 * the value to print, with the base class passing the raw value through. The plain-table method
 * picks a converter for each column by display name, while the aggregation method converts only
 * model column 0 and copies the other columns unchanged.
 */
package com.hp.nis.evtbrowser.common;

import com.hp.nis.evtbrowser.aggregation.AggregatedEventTableModel;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.model.Agent;
import com.hp.nis.util.MacFormatter;
import com.hp.nis.util.SortableTableModel.TableRow;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.EventSubEntity1Enum;
import com.hp.nis.util.common.eventmgr.EventSubEntity2Enum;
import com.hp.nis.util.common.eventmgr.EventTypeEnum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.hp.nis.util.glossary.GlossaryMarkupTagStripper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

public class EventDataReportHelper {

    private static final String ACKED_YES = "Yes"; //$NON-NLS-1$
    private static final String ACKED_NO = "No"; //$NON-NLS-1$
    /**
     * Markers for HtmlTextDataFixer: the description body is taken from just after the first ";'>"
     * up to the "</" that precedes the first "p>".
     */
    private static final String  HTML_WRAP_START = ";'>"; //$NON-NLS-1$
    private static final String  HTML_WRAP_END = "p>"; //$NON-NLS-1$
    /**
     * Link markers: everything from "<a href" to the next ">" is removed along with the closing
     * "</a>", leaving only the link text.
     */
    private static final String  HREF_WEB_START = "<a href"; //$NON-NLS-1$
    private static final String  HREF_LINK_END = ">"; //$NON-NLS-1$
    private static final String  HREF_WEB_END = "</a>"; //$NON-NLS-1$
    /**
     * Printed for agent addresses that Agent.getAgentByAddress cannot resolve.
     */
    private static final String UNKNOWN_AGENT = "NA"; //$NON-NLS-1$

    /**
     * Copies rawDataTable into a detached table with its coded columns converted to text, keeping
     * the raw table's visible column order and row order.
     */
    public static StandardTable getReportReadyDataTable(StandardTable rawDataTable){
        
        StandardTable reportDataTable = new StandardTable();
        DefaultTableModel reportDataModel = new DefaultTableModel();
        reportDataTable.setModel(reportDataModel);
        reportDataTable.setPrintFactory(rawDataTable.getPrintFactory());
        // The raw model must be an ObjectTableModel; its rows are fetched whole through getRowAt
        // and read by model index.
        ObjectTableModel rawDataModel = (ObjectTableModel)rawDataTable.getModel();
        
        int numDataColumns = rawDataTable.getColumnCount();
        int numDataRows = rawDataTable.getRowCount();
        
        // Holds one converter per view column; since add(cols, …) runs with cols equal to the list
        // size, this is a plain append and list index equals view column.
        ArrayList<ReportDataFixer> dataFixers = new ArrayList<ReportDataFixer>(numDataColumns);
        
        for(int cols=0; cols < numDataColumns; ++cols){
            String colName = rawDataTable.getColumnName(cols);
            reportDataModel.addColumn(colName);
            
            // The view may have reordered columns, so each converter stores the model index that
            // TableRow.get expects, not the view index.
            int colModelIdx = rawDataTable.convertColumnIndexToModel(cols); 

            // Converters are chosen by display name; a column whose name matches none of these
            // gets the pass-through base converter.
            if(colName.equals(EventColumn.SEVERITY.getDisplayCol())){
                dataFixers.add(cols, new SeverityDataFixer(colModelIdx));
            }else if(colName.equals(EventColumn.ACKNOWLEDGE.getDisplayCol())){
                dataFixers.add(cols, new AcknowledgeDataFixer(colModelIdx));
            }else if(colName.equals(EventColumn.CATEGORY.getDisplayCol())){
                dataFixers.add(cols, new CategoryDataFixer(colModelIdx));
            }else if(colName.equals(EventColumn.ORIGIN.getDisplayCol())){
                dataFixers.add(cols, new OriginDataFixer(colModelIdx));
            }else if(colName.equals(EventColumn.AGENT.getDisplayCol())){
                dataFixers.add(cols, new AgentDataFixer(colModelIdx));
            }else if(colName.equals(EventColumn.DESCRIPTION.getDisplayCol())){
                dataFixers.add(cols, new HtmlTextDataFixer(colModelIdx));
            }else if(colName.equals(EventColumn.VENDOR.getDisplayCol())){
                dataFixers.add(cols, new VendorDataFixer(colModelIdx));
            }else if(colName.equals(EventColumn.ORIGIN_TYPE.getDisplayCol())){
                dataFixers.add(cols, new OriginTypeDataFixer(colModelIdx));
            }else{
                dataFixers.add(cols, new ReportDataFixer(colModelIdx));
            }
            
        }
        
        // Row i of the report is built from row i of the raw model; each cell goes through the
        // converter of its view column.
        for(int row = 0; row < numDataRows; ++row){
            TableRow onerow = rawDataModel.getRowAt(row);
            Object[] reportRowData = new Object[numDataColumns];
            for(int col = 0; col < numDataColumns; ++col){
                reportRowData[col] = dataFixers.get(col).getFixedDataObject(onerow); 
            }
            //add row data to report's model
            reportDataModel.insertRow(row, reportRowData);
        }
        
        return reportDataTable;
    }

    /**
     * Like getReportReadyDataTable, but for a grouped table whose model column 0 holds the
     * grouping value; that value needs the converter for the active group column, while counts and
     * other columns are copied raw.
     */
    public static StandardTable getReportReadyAggregationDataTable(StandardTable rawDataTable){
        StandardTable reportDataTable = new StandardTable();
        DefaultTableModel reportDataModel = new DefaultTableModel();
        reportDataTable.setModel(reportDataModel);
        reportDataTable.setPrintFactory(rawDataTable.getPrintFactory());
        // The raw model must be an AggregatedEventTableModel, which knows which event column is
        // the active grouping.
        AggregatedEventTableModel rawDataModel = (AggregatedEventTableModel)rawDataTable.getModel();
        
        int numDataColumns = rawDataTable.getColumnCount();
        int numDataRows = rawDataTable.getRowCount();
        
        for(int cols=0; cols < numDataColumns; ++cols){
            String colName = rawDataTable.getColumnName(cols);
            reportDataModel.addColumn(colName);
        }
        
        EventColumn activeAggColumn = rawDataModel.getActiveGroupColumn();
        ReportDataFixer dataFixer;
        // Every converter here is built with index 0 because the grouping value sits in model
        // column 0. Source and destination IP share one converter type, as do the two MAC columns;
        // any other column passes through unconverted.
        switch (activeAggColumn){
            case ORIGIN: dataFixer = new OriginDataFixer(0); break;
            case AGENT: dataFixer = new AgentDataFixer(0); break;
            case CATEGORY: dataFixer = new CategoryDataFixer(0); break;
            case VENDOR: dataFixer = new VendorDataFixer(0); break;
            case SEVERITY: dataFixer = new SeverityDataFixer(0); break;
            case ORIGIN_TYPE: dataFixer = new OriginTypeDataFixer(0); break;
            case ACKNOWLEDGE: dataFixer = new AcknowledgeDataFixer(0); break;
            case EVENT_TYPE: dataFixer = new EventTypeDataFixer(0); break;
            case OFFENDER_SOURCE_IP: dataFixer = new SecurityIpDataFixer(0); break;
            case OFFENDER_SOURCE_MAC: dataFixer = new SecurityMacDataFixer(0); break;
            case VICTIM_DEST_IP : dataFixer = new SecurityIpDataFixer(0); break;
            case VICTIM_DEST_MAC : dataFixer = new SecurityMacDataFixer(0); break;
            case DESCRIPTION : dataFixer = new HtmlTextDataFixer(0); break;
            default: dataFixer = new ReportDataFixer(0);
        }

        for(int row = 0; row < numDataRows; ++row){
            TableRow onerow = rawDataModel.getRowAt(row);
            Object[] reportRowData = new Object[numDataColumns];
            for(int col = 0; col < numDataColumns; ++col){
                // Only the view column that maps to model column 0 is converted, wherever it has
                // been moved in the view.
                int colModelIdx = rawDataTable.convertColumnIndexToModel(col);
                if(colModelIdx == 0){
                    reportRowData[col] = dataFixer.getFixedDataObject(onerow); 
                }else{
                    reportRowData[col] = onerow.get(colModelIdx);
                }
            }
            //add row data to report's model
            reportDataModel.insertRow(row, reportRowData);
        }
        
        return reportDataTable;
    }
    
    /**
     * Base converter: stores a model column index and returns that cell of the raw row unchanged;
     * subclasses override getFixedDataObject to decode the cell.
     */
    private static class ReportDataFixer{
        protected int columnIndx;
        public ReportDataFixer(int colModelIdx){
            columnIndx = colModelIdx;
        }
        public Object getFixedDataObject(TableRow rawData){
            return rawData.get(columnIndx);
        }
    }
    
    private static class SeverityDataFixer extends ReportDataFixer{
        public SeverityDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        /**
         * Expects an Integer severity code and returns the name of its SeverityEnum constant.
         */
        public Object getFixedDataObject(TableRow rawData){
            Integer sevIntVal = (Integer) rawData.get(columnIndx);
            return SeverityEnum.get(sevIntVal).getName();
        }
    }

    private static class CategoryDataFixer extends ReportDataFixer{
        public CategoryDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        public Object getFixedDataObject(TableRow rawData){
            Object cateValue = rawData.get(columnIndx);
            Integer catInteger;
            // The stored category code may arrive as a Long or an Integer; a Long is narrowed with
            // intValue, so only its low 32 bits reach getEnumSet.
            if(cateValue instanceof Long) {
                catInteger = ((Long) cateValue).intValue();
            }else{
                catInteger = (Integer) cateValue;
            }
            EnumSet categorySet = EventCategoriesEnum.getEnumSet(catInteger);
            String friendlyCatString = categorySet.toString(); //e.g. [TEST, TEST2, TEST3]
            // An empty set prints as "[]", which leaves an empty string here.
            return friendlyCatString.substring(1, friendlyCatString.length() - 1); //e.g. TEST, TEST2, TEST3
        }
    }

    private static class OriginDataFixer extends ReportDataFixer{
        public OriginDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        /**
         * Expects an Integer code and returns the name of the matching EventEntityEnum constant.
         */
        public Object getFixedDataObject(TableRow rawData){
            Integer originInt = (Integer)rawData.get(columnIndx);
            return EventEntityEnum.get(originInt).getName();
        }
    }
 
    /**
     * Resolves agent node addresses to agent names, caching each answer in this instance, so one
     * report build looks up each address at most once.
     */
    private static class AgentDataFixer extends ReportDataFixer{
        //cache agent per agent node address
        private HashMap<Long,String> agentAddrMap = new HashMap<Long,String>();
        public AgentDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        public Object getFixedDataObject(TableRow rawData){
            Long agentId = (Long) rawData.get(columnIndx);
            String agentName = agentAddrMap.get(agentId);
            if(agentName == null){
                Agent agent = Agent.getAgentByAddress(agentId);
                if(agent != null){
                    agentName = agent.getName();
                }else{
                    agentName = UNKNOWN_AGENT;
                }
                // Unresolved addresses are cached as "NA" too, so a missing agent is not looked up
                // again for later rows.
                agentAddrMap.put(agentId, agentName);
            }
            return agentName;
        }
    }
    
    private static class HtmlTextDataFixer extends ReportDataFixer{
        public HtmlTextDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        /**
         * Flattens an HTML description to plain text in three steps: take the body inside the
         * wrapper, unwrap anchor tags, then strip glossary markup.
         */
        public Object getFixedDataObject(TableRow rawData){
            String description = (String) rawData.get(columnIndx);
            int htmlWrapStartIdx = description.indexOf(HTML_WRAP_START);
            if (htmlWrapStartIdx  >= 0){
                int htmlWrapStopIdx = description.indexOf(HTML_WRAP_END);
                // The stop index must be at least 2 so that stepping back over "</" stays inside
                // the string. For example, in "<p style='a;'>Hi</p>", ";'>" is at 11 and "p>" at
                // 18, so substring(14, 16) yields "Hi".
                if (htmlWrapStopIdx  >= 2){
                    description = description.substring(htmlWrapStartIdx + 3, htmlWrapStopIdx-2);
                }
            }
            int webLinkStartIdx = description.indexOf(HREF_WEB_START);
            // Each pass removes one anchor but keeps its text. For example, "see <a href=x>doc</a>
            // now" becomes "see doc now".
            while (webLinkStartIdx  >= 0){
                int hrefStopIdx  = description.indexOf(HREF_LINK_END, webLinkStartIdx );
                int webLinkStopIdx = description.indexOf(HREF_WEB_END, hrefStopIdx);
                StringBuilder reportTextBuilder = new StringBuilder();
                reportTextBuilder.append(description.substring(0, webLinkStartIdx));
                reportTextBuilder.append(description.substring(hrefStopIdx+1, webLinkStopIdx));
                reportTextBuilder.append(description.substring(webLinkStopIdx+4, description.length()));
                description = reportTextBuilder.toString();
                // The search restarts from the beginning because removing the tags shifted every
                // later index.
                webLinkStartIdx = description.indexOf(HREF_WEB_START);
            }
            
            return GlossaryMarkupTagStripper.stripTags(description);
        }
    }

    private static class VendorDataFixer extends ReportDataFixer{
        public VendorDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        /**
         * Expects an Integer vendor code and returns the name of the matching EventSubEntity2Enum
         * constant.
         */
        public Object getFixedDataObject(TableRow rawData){
            Integer vendorId = (Integer)rawData.get(columnIndx);
            return EventSubEntity2Enum.get(vendorId).getName();
        }
    }

    private static class OriginTypeDataFixer extends ReportDataFixer{
        public OriginTypeDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        /**
         * Expects an Integer origin type code and returns the name of the matching
         * EventSubEntity1Enum constant.
         */
        public Object getFixedDataObject(TableRow rawData){
            Integer originTypeId = (Integer)rawData.get(columnIndx);
            return EventSubEntity1Enum.get(originTypeId).getName();
        }
    }
    
    private static class AcknowledgeDataFixer extends ReportDataFixer{
        public AcknowledgeDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        public Object getFixedDataObject(TableRow rawData){
            // The cell must hold a Boolean; unboxing it picks "Yes" or "No".
            return (Boolean)rawData.get(columnIndx) ? ACKED_YES:ACKED_NO;
        }
    }

    private static class EventTypeDataFixer extends ReportDataFixer{
        public EventTypeDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        /**
         * Looks the Integer code up by event type code and returns its display name rather than
         * its enum name.
         */
        public Object getFixedDataObject(TableRow rawData){
            Integer eventTypeIdx = (Integer)rawData.get(columnIndx);
            EventTypeEnum type = EventTypeEnum.getEventTypeEnumByCode(eventTypeIdx);
            return type.getTypeDisplayName();
        }
    }

    private static class SecurityIpDataFixer extends ReportDataFixer{
        public SecurityIpDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        public Object getFixedDataObject(TableRow rawData){
            String ipString = (String)rawData.get(columnIndx);
            // An empty address string is printed as "Unknown"; any other string is printed as
            // stored.
            return ipString.equals("") ? "Unknown" : ipString;
        }
    }

    private static class SecurityMacDataFixer extends ReportDataFixer{
        public SecurityMacDataFixer(int colModelIdx) {
            super(colModelIdx);
        }
        public Object getFixedDataObject(TableRow rawData){
            Long macLongValue = (Long)rawData.get(columnIndx);
            // The MAC is stored as a Long; a positive value is formatted by
            // MacFormatter.convert2hex, while zero or a negative value prints as "Unknown".
            return (macLongValue.longValue() > 0 ? 
                        MacFormatter.convert2hex(macLongValue.longValue(), 2):
                            "Unknown");
        }
    }

}
