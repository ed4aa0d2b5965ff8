package com.hp.nis.evtbrowser.common.sql;

import com.hp.nis.evtbrowser.common.EventColumn;
import com.hp.nis.gui.filtering.model.EnumFilter;
import com.hp.nis.gui.filtering.model.sql.EnumFilterSqlFragment;
import com.hp.nis.util.common.eventmgr.EventTypeEnum;

/**
 * Filters on the event type column using type codes bound as parameters.
 */
public class EventTypeSqlFragment extends EnumFilterSqlFragment {

	public EventTypeSqlFragment(EnumFilter filter) {
		super(filter);
	}
	
    @Override
	protected String getTableColumnName() {
        return EventColumn.EVENT_TYPE.getDatabaseCol();
	}

    @Override
	protected Object getDataValue(Enum value) {
		// We want to query based on type code, not the enum ordinal value.  So
		// we first check for the right type of Enum and then we query by the appropriate
		// type code.
		if (value instanceof EventTypeEnum) {
			return ((EventTypeEnum)value).getTypeCode();
		} else {
			throw new IllegalArgumentException("value isn't a EventTypeEnum constant: " + value);
		}
	}

    @Override
	public boolean useParameters() {
		return true;
	}
}
