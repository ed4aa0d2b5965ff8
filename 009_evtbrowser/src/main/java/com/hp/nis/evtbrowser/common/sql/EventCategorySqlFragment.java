package com.hp.nis.evtbrowser.common.sql;

import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.filtering.model.EnumFilter;
import com.hp.nis.gui.filtering.model.sql.EnumFilterSqlFragment;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class EventCategorySqlFragment extends EnumFilterSqlFragment
{
    private static final String BITMASK_AND = " & ";

    public EventCategorySqlFragment(EnumFilter categoryFilter)
    {
        super(categoryFilter);
    }


    protected String getTableColumnName()
    {
        return EventColumn.CATEGORY.getDatabaseCol();
    }


    /**
     * Returns exactly one value, the category bit mask, which fills the single "?" in
     * getWhereFragment.
     */
    public List<Object> getParamList()
    {
        if(!useParameters())
            return Collections.emptyList();

        ArrayList<Object> bitList = new ArrayList<Object>(1);
        bitList.add(resolveBitMask());
        return bitList;
    }

    public boolean useParameters()
    {
        return true;
    }

    /**
     * Produces "category & ?" for example; the fragment is true when any selected category bit is
     * set in the column.
     */
    public String getWhereFragment()
    {
        boolean parms = useParameters();
        //col & bitMask (no parameters)
        //col & ? (parameters)
        StringBuilder frag = new StringBuilder();

        frag.append(getTableColumnName()).append(BITMASK_AND);

        frag.append((parms) ? "?" : resolveBitMask());
        return frag.toString();
    }

    /**
     * Not used; the value is resolved as a bit mask of the selected categories.
     *
     * @param choice -the filter choice
     * @return always null.
     */
    protected Object getDataValue(Enum choice)
    {
        return null;
    }


    /**
     * Determines the database bit mask value desired by the filter.
     * @return the calculated bit mask value.
     */
    private int resolveBitMask()
    {
        Set<Enum> selected = ((EnumFilter)getFilter()).getSelectedItems();
        // EnumSet.copyOf throws IllegalArgumentException when the selected set is empty and is not
        // an EnumSet.
        EnumSet cats = EnumSet.copyOf(selected);
        return EventCategoriesEnum.getBitMask(cats);
    }

}
