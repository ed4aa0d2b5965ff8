// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering;

import com.hp.nis.gui.filtering.model.AbstractFilterEventHandler;
import com.hp.nis.gui.filtering.model.EnumFilter;
import com.hp.nis.gui.filtering.model.TimeSpanFilter;
import com.hp.nis.gui.filtering.model.sql.EnumFilterSqlFragment;
import com.hp.nis.gui.filtering.model.sql.FilterSqlFragment;
import com.hp.nis.util.common.eventmgr.SeverityEnum;

import java.util.ArrayList;
import java.util.List;

/** The common filters (time span, event severity) and their SQL conditions. */
public class FilterUtils {
    public static final String TIME_KEY = "time";
    public static final String SEVERITY_KEY = "sev";

    /** A time span filter ("Date"); the flags say whether spans and "All" are offered (both here). */
    public static TimeSpanFilter createTimeSpanFilter(AbstractFilterEventHandler h, boolean spans, boolean all) {
        return new TimeSpanFilter(h, TIME_KEY, "Date");
    }

    public static EnumFilter createEventSeverityFilter(AbstractFilterEventHandler h) {
        return new EnumFilter(h, SEVERITY_KEY, "Severity", SeverityEnum.class);
    }

    /** "col &gt;= start and col &lt;= end" in milliseconds for the filter's span. */
    public abstract static class TimeSpanFragment extends FilterSqlFragment {
        public TimeSpanFragment(TimeSpanFilter filter) {
            super(filter);
        }

        private TimeSpanFilter span() {
            return (TimeSpanFilter) getFilter();
        }

        public String getWhereFragment() {
            String col = getTableColumnName();
            if (useParameters()) {
                return col + " >= ? and " + col + " <= ?";
            }
            return col + " >= " + span().getTimeSpanStart().getTime() + " and " + col + " <= "
                    + span().getTimeSpanEnd().getTime();
        }

        @Override
        public List<Object> getParamList() {
            List<Object> p = new ArrayList<Object>();
            if (useParameters()) {
                p.add(Long.valueOf(span().getTimeSpanStart().getTime()));
                p.add(Long.valueOf(span().getTimeSpanEnd().getTime()));
            }
            return p;
        }
    }

    /** "col in (...)" with the indexes of the severities chosen. */
    public abstract static class SeverityEnumFragment extends EnumFilterSqlFragment {
        public SeverityEnumFragment(EnumFilter filter) {
            super(filter);
        }

        protected Object getDataValue(Enum value) {
            return Integer.valueOf(((SeverityEnum) value).getIndex());
        }
    }
}
