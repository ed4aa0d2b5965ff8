package com.hp.nis.cfgmgr;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.Template;
import com.hp.phluid.NavObject;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
    The ConfigTemplatesTableModel defines the data model that contains the summary
    information about the Template records of one group
*/
public  class ConfigTemplatesTableModel extends ObjectTableModel {
    /** Column index for name */
    public static final int IDX_NAME    = 0;
    /** Column index for description */
    public static final int IDX_DESCR   = 1;
    /** Column index for policy count */
    public static final int IDX_POLICY  = 2;

    /**
     * Only templates whose group name equals this value are shown, both when the table is built
     * and when repository events arrive.
     */
    private String m_group;

    private Tracer m_trc = ConfigManagerComponent.getTracer();

    /** Constructor */
    public ConfigTemplatesTableModel(Vector vList, String group) {
        m_group = group;

        // Rows are built before the listener is registered, so the initial list and later events
        // each add a template once.
        buildData(vList, group);
        m_templateListener = new TemplateModelListener();
        // The dispatcher keeps this listener until cleanupListeners is called, so every instance
        // must be cleaned up when its view closes.
        ModelEventDispatcher.addListener( true, m_templateListener,
                Template.class );
    }

    /** Build the row data using the given Vector of Template objects */
    private void buildData( Vector vList, String group ) {
        if ( vList == null ) {
            m_trc.trace( 8,
                    "CfgTempTblModel:  template list is null!" );
        }

        if ( group == null ) {
            m_trc.trace( 8,
                    "CfgTempTblModel:  group name is null!" );
        }
        // The vector starts with room for 20 rows and grows by 20 at a time.
        Vector vttr = new Vector(20, 20);
        for (Iterator it = vList.iterator(); it.hasNext(); ) {
            Template dct = (Template) it.next();

            if ( dct == null ) {
                m_trc.trace( 8,
                        "CfgTempTblModel:  template is null!" );
            } else {
                m_trc.trace( 8,
                        "CfgTempTblModel:  template name = " + dct.getName() );
            }

            // A template with a null group name is traced and skipped, so it never gets a row.
            String tgrp = dct.getGroupName();
            if ( tgrp == null ) {
                m_trc.trace( 8,
                        "CfgTempTblModel:  group name in template is null!" );
                continue;
            } else {
                if ( !dct.getGroupName().equals( group ) ) {
                    continue;
                }
            }

            // Only templates of this table's group reach this point.
            vttr.add( new TemplateTableRow(dct) );
        }

        TemplateTableRow[] rows = new TemplateTableRow[vttr.size()];
        for (int i=0; i<vttr.size(); i++) {
            rows[i] = (TemplateTableRow) vttr.elementAt(i);
        }

        // setData takes an array, so the collected rows are copied into one sized exactly to the
        // match count; zero matches gives an empty table.
        setData( rows, s_colNames );
    }

    /**
     * Removes the listener registered in the constructor so the dispatcher stops delivering
     * template events to this model.
     */
    public void cleanupListeners() {
        ModelEventDispatcher.removeListener( m_templateListener,
                Template.class );
    }

    /** Add the given object to this table.  This method handles the part
        of adding the given object to this table that pertains only to the
        subclass that implements the table data.
        @param o The object to add
        @param no The navigable placeholder for this object within the
            navigation tree
    */
    public void addObject(Object o, NavObject no) {
        TemplateTableRow row = new TemplateTableRow( (Template) o );
        addRow(row, false);
    }

    /**
     * Delete the selected Templates.  Templates that are used by one or more
     * Policy can not be deleted.
     * @param parent The parent to use for a modal dialog
     * @param nRows The index of Templates to delete
     */
    public void deleteTemplates( JFrame parent, int[] nRows ) {
        // Deletable templates are collected first, so every in-use template is reported before any
        // deletion changes the row order that nRows refers to.
        Vector templates = new Vector();

        for ( int i=0; i<nRows.length; i++ ) {
            Template tmplt = (Template) getObjectForRow( nRows[i] );
            // A template still referenced by at least one policy is refused with an error dialog
            // and left in the table.
            if ( tmplt.getNumPolicies() > 0 ) {
                JOptionPane.showMessageDialog( parent,
                        "The template " + tmplt.getName() +
                        " is used by one or more policies!  " +
                        "You can not delete it.",
                         "Template in Use Error",
                         JOptionPane.ERROR_MESSAGE );
            } else {
                templates.add( tmplt );
            }
        }

        for ( int i=0; i<templates.size(); i++ ) {
            Template tmplt = (Template) templates.elementAt( i );
            m_trc.trace( 8, "deleteTemplates:  deleted tmplt = "
                    + tmplt.getName() );
            // The repository delete comes before removing the row, and the delete event that
            // follows finds no matching row and does nothing.
            tmplt.delete();
            removeObject( tmplt );
        }
    }

    /**
     *  Methods for TableModel
     */
    public int getColumnCount() {
        return s_colNames.length;
    }

    public String getColumnName(int idx) {
        return s_colNames[idx];
    }

    /**
     * Column widths here use the positions 0, 1 and 2, which match IDX_NAME, IDX_DESCR and
     * IDX_POLICY.
     */
    protected void setTable( SortableTable table ) {
        m_table = table;
        TableColumnModel cmodel = m_table.getColumnModel();

        TableColumn tcolumn = cmodel.getColumn( IDX_NAME );
        tcolumn.setPreferredWidth( 150 );
        tcolumn.setMinWidth( 30 );
        tcolumn = cmodel.getColumn( IDX_DESCR );
        tcolumn.setPreferredWidth( 400 );
        tcolumn = cmodel.getColumn( IDX_POLICY );
        tcolumn.setMinWidth( 10 );
        tcolumn.setPreferredWidth( 56 );

    }

    private SortableTable m_table = null;
    /** The string names of the columns in the template table */
    private static String[] s_colNames = {
        "Template Name",    // IDX_NAME
        "Description",      // IDX_DESCR
        "Policies"          // IDX_POLICY
    };

    private TemplateModelListener m_templateListener;

    /** Incapsulates the data for a row in the table model */
    private class TemplateTableRow extends ObjectTableModel.ObjectTableRow {

        public TemplateTableRow( Template dct )  {
            super( ConfigTemplatesTableModel.this, dct );
            // One cell per column name, so the row width always equals getColumnCount().
            cols = new Object[ s_colNames.length ];
            fillRow( dct );
        }

        /** Update the content of this object with the given object data */
        public void updateObject( Object obj ) {
            // The stored object is replaced before the cells are refilled so the row and its cells
            // describe the same template.
            m_obj = obj;
            Template dct = (Template) obj ;
            fillRow( dct );
        }

        public void fillRow( Template dct ) {
            Integer i = new Integer( dct.getNumPolicies() );
            cols[IDX_NAME] = dct.getName();
            cols[IDX_DESCR] = dct.getDescription();
            // The policy count is stored as text, so this column sorts as strings: "10" comes
            // before "9".
            cols[IDX_POLICY] = i.toString();
        }
    }

    private class TemplateModelListener extends ModelEventAdapter {

        public void modelObjectAdded( RepositoryEvent evt, StorableObject obj ){
            if ( !(obj instanceof Template) ) return;

            Template tmplt = (Template) obj;
            // Templates of other groups are ignored, and a null group name here throws a
            // NullPointerException inside the listener.
            if ( !tmplt.getGroupName().equals( m_group ) ) return;
            addObject( tmplt, null );
        }

        public void modelObjectUpdated( RepositoryEvent evt, StorableObject obj ){
            if ( !(obj instanceof Template) ) return;
            Template tmplt = (Template) obj;
            if ( !tmplt.getGroupName().equals( m_group ) ) return;
            updateObject( tmplt );
        }

        public void modelObjectDeleted( RepositoryEvent evt, StorableObject obj ){

            Template tmp;
            // Deletion is matched by database id from the event descriptor, since the deleted
            // object may no longer be the instance held by a row.
            long dbid = evt.getDescriptor().getDbid().longValue();

            for ( int i=0; i<getRowCount(); i++ ) {
                tmp = (Template) getObjectForRow( i );
                if ( dbid  == tmp.getDbid().longValue() ) {
                    m_trc.trace( 8, "CfgTemplatesTbl: objectDeleted " +
                            "template = " + tmp.getName() );
                    // A matching row of another group ends the search without removing anything.
                    if ( !tmp.getGroupName().equals( m_group ) ) return;
                    removeObject( tmp );
                    return;
                }
            }
        }
    }
}
