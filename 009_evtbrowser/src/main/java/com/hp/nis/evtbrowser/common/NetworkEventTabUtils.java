/*
 * Builds the filters, SQL fragments and layout hints that event browser tabs use to narrow the
 * events they show. createFiltersForMe picks a builder from the tab's runtime class, and that
 * builder appends date, severity, acknowledge and other filters to the three lists the caller
 * passes in. It then creates the tab's text-pattern filters, stores them on the tab's fields, and
 * adds them to the filter and hint lists only. Each fragment is bound to a database column through
 * EventColumn and turns the chosen labels or enum constants into stored values. The nested enum
 * supplies origin labels and integer indexes for agent-groups tabs.
 */
package com.hp.nis.evtbrowser.common;

import com.hp.nis.evtbrowser.common.sql.EventAdvanceFilterSqlFragment;
import com.hp.nis.evtbrowser.common.sql.EventCategorySqlFragment;
import com.hp.nis.evtbrowser.common.sql.EventTypeSqlFragment;
import com.hp.nis.evtbrowser.network.NetworkEventAgentGroupsTab;
import com.hp.nis.evtbrowser.network.NetworkEventDeviceTab;
import com.hp.nis.evtbrowser.network.NetworkEventGroupTab;
import com.hp.nis.evtbrowser.syslogevent.SyslogEventDeviceTab;
import com.hp.nis.gui.filtering.FilterUtils;
import com.hp.nis.gui.filtering.model.AbstractFilterEventHandler;
import com.hp.nis.gui.filtering.model.EnumFilter;
import com.hp.nis.gui.filtering.model.Filter;
import com.hp.nis.gui.filtering.model.FilterFactory;
import com.hp.nis.gui.filtering.model.ListFilter;
import com.hp.nis.gui.filtering.model.TimeSpanFilter;
import com.hp.nis.gui.filtering.model.sql.ListFilterSqlFragment;
import com.hp.nis.gui.filtering.model.sql.OpenEnumFilterSqlFragment;
import com.hp.nis.gui.filtering.model.sql.SqlFragment;
import com.hp.nis.gui.filtering.widget.hint.FilterHints;
import com.hp.nis.gui.filtering.widget.hint.HintFactory;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.EventTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkEventTabUtils {

  private static final String EVENT_TYPE_KEY = "type";
  private static final String EVENT_TYPE_DISP_NAME = "Event Type";

  private static final String ORIGIN_KEY = "origin";
  private static final String ORIGIN_DISPLAY_NAME = "Origin";

  private static final String ACK_KEY = "ack";
  private static final String ACKNOWLEDGED_EVENT = "Acknowledged";
  private static final String UN_ACKED_EVENT = "UnAcknowledged";
  /**
   * Maps each acknowledge label to the integer used for the acknowledge column: "UnAcknowledged"
   * to 0 and "Acknowledged" to 1. The static block below fills it, and the acknowledge fragments
   * read it.
   */
  private static final HashMap<String, Integer> ACK_LOOKUP = new HashMap<String, Integer>(2);
  /**
   * Choices offered by the acknowledge filter, in the order the static block adds them:
   * "UnAcknowledged" first, then "Acknowledged".
   */
  private static final List<String> ACK_CHOICES = new ArrayList<String>(2);

  private static final String CATEGORY_KEY = "cat";
  private static final String CATEGORY_DISPLAY = "Category";

  private static final String ADV_KEY = "adv";
  private static final String ADV_DISPLAY_NAME = "Advanced Filter";

  // key for filters.
  private static final String SRC_KEY = "src";
  private static final String SRC_DISPLAY_NAME = "Source IP";
  private static final String SRC_AGENTS_GROUP_DISPLAY_NAME = "Source";
  private static final String DESC_KEY = "desc";
  private static final String DESC_DISPLAY_NAME = "Description";

  static {

    ACK_LOOKUP.put(UN_ACKED_EVENT, 0);
    ACK_LOOKUP.put(ACKNOWLEDGED_EVENT, 1);

    ACK_CHOICES.add(UN_ACKED_EVENT);
    ACK_CHOICES.add(ACKNOWLEDGED_EVENT);

  }

  // creates the filters used for our event Tabs.
  static void createFiltersForMe(
      AbstractEventTab subTab,
      List<Filter> filters,
      List<SqlFragment> filterSqlFragments,
      List<FilterHints> fHintList,
      AbstractFilterEventHandler fEventHandler) {

    // Uses isInstance, so subclasses of these tab classes also match, and the first branch that
    // matches wins. A tab of any other class, or a null tab, matches no branch, and the three
    // lists are left unchanged.
    if (NetworkEventDeviceTab.class.isInstance(subTab)) {
      // if we are device tab, we have additional filters.
      NetworkEventTabUtils.createNEDeviceFilters(filters, filterSqlFragments, fHintList,
          fEventHandler);

      // The tab keeps its own reference to the description filter. This filter is added to the
      // filter and hint lists but gets no SQL fragment here.
      subTab.descripFilter =
          FilterFactory.createTextPatternFilter(fEventHandler, DESC_KEY, DESC_DISPLAY_NAME);
      filters.add(subTab.descripFilter);
      FilterHints descHint = new FilterHints(subTab.descripFilter, HintFactory.createLayoutHint(2,
          0));
      fHintList.add(descHint);

    } else if (NetworkEventGroupTab.class.isInstance(subTab)
        || NetworkEventAgentGroupsTab.class.isInstance(subTab)) {
      // if we are a group tab, we need the group filters first, then the
      // text pattern filters
      NetworkEventTabUtils.createNEGroupFilters(filters, filterSqlFragments, fHintList,
          fEventHandler, subTab);

      // Agent-groups and plain group tabs share the "src" key and differ only in the label, which
      // is "Source" here and "Source IP" otherwise.
      if (NetworkEventAgentGroupsTab.class.isInstance(subTab)) {
        
        subTab.srcFilter =
                FilterFactory.createTextPatternFilter(fEventHandler, SRC_KEY, SRC_AGENTS_GROUP_DISPLAY_NAME);
      } else {
      subTab.srcFilter =
          FilterFactory.createTextPatternFilter(fEventHandler, SRC_KEY, SRC_DISPLAY_NAME);
      }

      subTab.descripFilter =
          FilterFactory.createTextPatternFilter(fEventHandler, DESC_KEY, DESC_DISPLAY_NAME);

      // Source goes before description, so both filters sit after everything that
      // createNEGroupFilters appended.
      filters.add(subTab.srcFilter);
      filters.add(subTab.descripFilter);

      FilterHints srcHint = new FilterHints(subTab.srcFilter, HintFactory.createLayoutHint(2,
          0));
      FilterHints descHint = new FilterHints(subTab.descripFilter, HintFactory.createLayoutHint(2,
          1));
      fHintList.add(srcHint);
      fHintList.add(descHint);

    } else if (SyslogEventDeviceTab.class.isInstance(subTab)) {

      // Syslog device tabs get date, severity and acknowledge filters, plus advanced filters from
      // the SYSLOG list, but no type, origin or category filters.
      NetworkEventTabUtils.createSEDeviceFilters(filters, filterSqlFragments, fHintList,
          fEventHandler);
      subTab.descripFilter =
          FilterFactory.createTextPatternFilter(fEventHandler, DESC_KEY, DESC_DISPLAY_NAME);
      filters.add(subTab.descripFilter);
      FilterHints descHint = new FilterHints(subTab.descripFilter, HintFactory.createLayoutHint(2,
          0));
      fHintList.add(descHint);

    }

  }

  /**
   * Appends, in order, the date, severity, acknowledge, type, origin and category filters, and
   * then the advanced filter if one exists. Each step adds the filter, its fragment and its hint
   * together, so within this method the n-th filter and the n-th fragment belong to each other.
   * The caller's later additions break that pairing for the lists as a whole.
   */
  private static void createNEDeviceFilters(
      List<Filter> filters,
      List<SqlFragment> sqlFragments,
      List<FilterHints> fHintList,
      AbstractFilterEventHandler handler) {

    TimeSpanFilter dateFilter = NetworkEventTabUtils.createDateFilter(handler);
    // The anonymous subclass supplies the column name for the DATE column of EventColumn. As with
    // every fragment overridden in this class, it returns true from useParameters.
    FilterUtils.TimeSpanFragment dateFragment = new FilterUtils.TimeSpanFragment(dateFilter) {

      @Override
      protected String getTableColumnName() {
        return EventColumn.DATE.getDatabaseCol();
      }

      @Override
      public boolean useParameters() {
        return true;
      }
    };

    filters.add(dateFilter);
    sqlFragments.add(dateFragment);

    FilterHints timeHints = new FilterHints(dateFilter, HintFactory.createLayoutHint(0, 0, 1, 3));
    fHintList.add(timeHints);

    // Second filter is the event severity filter.
    EnumFilter sevFilter = FilterUtils.createEventSeverityFilter(handler);
    // The severity fragment comes from FilterUtils and is pointed at the SEVERITY column.
    FilterUtils.SeverityEnumFragment severityFragment = new FilterUtils.SeverityEnumFragment(sevFilter) {

      @Override
      protected String getTableColumnName() {
        return EventColumn.SEVERITY.getDatabaseCol();
      }

      @Override
      public boolean useParameters() {
        return true;
      }
    };

    filters.add(sevFilter);
    sqlFragments.add(severityFragment);
    FilterHints sevHint = new FilterHints(sevFilter, HintFactory.createLayoutHint(1, 0, 1, 3));
    fHintList.add(sevHint);

    ListFilter ackFilter = createAcknowledgeFilter(handler);
    // getDataValue turns the selected label into the column value through ACK_LOOKUP. For example,
    // "Acknowledged" becomes 1. A label that is not in the map becomes null.
    ListFilterSqlFragment ackFragment = new ListFilterSqlFragment(ackFilter) {

      public boolean useParameters() {
        return true;
      }

      @Override
      protected String getTableColumnName() {
        return EventColumn.ACKNOWLEDGE.getDatabaseCol();

      }

      @Override
      protected Object getDataValue(String label) {
        return ACK_LOOKUP.get(label);
      }
    };

    filters.add(ackFilter);
    sqlFragments.add(ackFragment);
    FilterHints ackHint = new FilterHints(ackFilter, HintFactory.createLayoutHint(2, 1));
    fHintList.add(ackHint);

    EnumFilter typeFilter = createTypeFilter(handler);
    // The type and category fragments are used as they are, with no overrides in this class.
    EventTypeSqlFragment typeFragment = new EventTypeSqlFragment(typeFilter);
    filters.add(typeFilter);
    sqlFragments.add(typeFragment);
    FilterHints typeHint = new FilterHints(typeFilter, HintFactory.createLayoutHint(2, 2));
    fHintList.add(typeHint);

    EnumFilter originFilter = createOriginFilter(handler);
    // EventEntityEnum.UNKNOWN is passed to the open-enum fragment together with the filter.
    // getDataValue casts each selected constant to EventEntityEnum and stores its index, and this
    // cast holds because createOriginFilter builds the filter over that same enum class.
    OpenEnumFilterSqlFragment originFragment =
        new OpenEnumFilterSqlFragment(originFilter, EventEntityEnum.UNKNOWN) {

          @Override
          protected String getTableColumnName() {
            return EventColumn.ORIGIN.getDatabaseCol();
          }

          @Override
          protected Object getDataValue(Enum e) {
            return ((EventEntityEnum) e).getIndex();
          }

        };

    filters.add(originFilter);
    sqlFragments.add(originFragment);
    FilterHints orgHint = new FilterHints(originFilter, HintFactory.createLayoutHint(4, 0, 1, 3));
    fHintList.add(orgHint);

    EnumFilter catFilter = createCategoryFilter(handler);
    EventCategorySqlFragment categoryFragment = new EventCategorySqlFragment(catFilter);
    filters.add(catFilter);
    sqlFragments.add(categoryFragment);
    FilterHints catHint = new FilterHints(catFilter, HintFactory.createLayoutHint(3, 0, 1, 4));
    fHintList.add(catHint);

    // Asks the manager for the advanced filter entries of the NETWORK type. The advanced filter
    // and its fragment are added only when at least one entry exists, so with zero entries the
    // lists end after the category filter.
    List<AdvanceEventFilterEntry> advFilterList =
        AdvanceEventFilterManager.getInstance().getAdvanceEventFilterList(AdvanceEventFilterEntry.TypeData.NETWORK);
    if (advFilterList.size() > 0) {

      ListFilter advFilter = createAdvListFilter(advFilterList, handler);
      // The fragment gets the same entry list that the filter's labels were built from.
      EventAdvanceFilterSqlFragment advSqlFragment = new EventAdvanceFilterSqlFragment(advFilter,
          advFilterList);

      filters.add(advFilter);
      sqlFragments.add(advSqlFragment);

      FilterHints advHint =
          new FilterHints(advFilter, HintFactory.createLayoutHint(0, 3, 2, 1));
      fHintList.add(advHint);
    }
  }

  /**
   * Same steps and order as createNEDeviceFilters, except for two things. The origin filter
   * depends on the tab class, and the acknowledge and type hints get different arguments. Here
   * those are (2,2) and (2,3), while the device builder uses (2,1) and (2,2).
   */
  private static void createNEGroupFilters(
      List<Filter> filters,
      List<SqlFragment> sqlFragments,
      List<FilterHints> fHintList,
      AbstractFilterEventHandler handler,
      AbstractEventTab subTab) {

    TimeSpanFilter dateFilter = NetworkEventTabUtils.createDateFilter(handler);
    FilterUtils.TimeSpanFragment dateFragment = new FilterUtils.TimeSpanFragment(dateFilter) {

      @Override
      protected String getTableColumnName() {
        return EventColumn.DATE.getDatabaseCol();
      }

      @Override
      public boolean useParameters() {
        return true;
      }
    };

    filters.add(dateFilter);
    sqlFragments.add(dateFragment);

    FilterHints timeHints = new FilterHints(dateFilter, HintFactory.createLayoutHint(0, 0, 1, 3));
    fHintList.add(timeHints);

    EnumFilter sevFilter = FilterUtils.createEventSeverityFilter(handler);
    FilterUtils.SeverityEnumFragment severityFragment = new FilterUtils.SeverityEnumFragment(sevFilter) {

      @Override
      protected String getTableColumnName() {
        return EventColumn.SEVERITY.getDatabaseCol();
      }

      @Override
      public boolean useParameters() {
        return true;
      }
    };

    filters.add(sevFilter);
    sqlFragments.add(severityFragment);
    FilterHints sevHint = new FilterHints(sevFilter, HintFactory.createLayoutHint(1, 0, 1, 3));
    fHintList.add(sevHint);

    ListFilter ackFilter = createAcknowledgeFilter(handler);
    ListFilterSqlFragment ackFragment = new ListFilterSqlFragment(ackFilter) {

      public boolean useParameters() {
        return true;
      }

      @Override
      protected String getTableColumnName() {
        return EventColumn.ACKNOWLEDGE.getDatabaseCol();

      }

      @Override
      protected Object getDataValue(String label) {
        return ACK_LOOKUP.get(label);
      }
    };
    filters.add(ackFilter);
    sqlFragments.add(ackFragment);
    FilterHints ackHint = new FilterHints(ackFilter, HintFactory.createLayoutHint(2, 2));
    fHintList.add(ackHint);

    EnumFilter typeFilter = createTypeFilter(handler);
    EventTypeSqlFragment typeFragment = new EventTypeSqlFragment(typeFilter);
    filters.add(typeFilter);
    sqlFragments.add(typeFragment);
    FilterHints typeHint = new FilterHints(typeFilter, HintFactory.createLayoutHint(2, 3));
    fHintList.add(typeHint);

    // if this is an AgentsGroups, we will need to use AgentGroupsEventEntitiyEnums as Origins.
    EnumFilter originFilter = null;
    OpenEnumFilterSqlFragment originFragment = null;
    // For agent-groups tabs, the origin filter and fragment both use AgentGroupsEventEntityEnum,
    // including its own UNKNOWN constant. The cast in getDataValue must name the same enum class
    // given to createEnumFilter, or it throws a ClassCastException.
    if (NetworkEventAgentGroupsTab.class.isInstance(subTab)) {
      originFilter =
          FilterFactory.createEnumFilter(handler, ORIGIN_KEY, ORIGIN_DISPLAY_NAME,
              AgentGroupsEventEntityEnum.class);
      originFragment = new OpenEnumFilterSqlFragment(originFilter,
          AgentGroupsEventEntityEnum.UNKNOWN) {

        @Override
        protected String getTableColumnName() {
          return EventColumn.ORIGIN.getDatabaseCol();
        }

        @Override
        protected Object getDataValue(Enum e) {

          return ((AgentGroupsEventEntityEnum) e).getIndex();
        }

      };
    } else {
      // For plain group tabs, this builds the same origin filter and fragment that
      // createOriginFilter and the device builder produce.
      originFilter =
          FilterFactory.createEnumFilter(handler, ORIGIN_KEY, ORIGIN_DISPLAY_NAME,
              EventEntityEnum.class);
      originFragment = new OpenEnumFilterSqlFragment(originFilter, EventEntityEnum.UNKNOWN) {

        @Override
        protected String getTableColumnName() {
          return EventColumn.ORIGIN.getDatabaseCol();
        }

        @Override
        protected Object getDataValue(Enum e) {

          return ((EventEntityEnum) e).getIndex();
        }

      };
    }
    filters.add(originFilter);
    sqlFragments.add(originFragment);
    FilterHints orgHint = new FilterHints(originFilter, HintFactory.createLayoutHint(4, 0, 1, 3));
    fHintList.add(orgHint);

    EnumFilter catFilter = createCategoryFilter(handler);
    EventCategorySqlFragment categoryFragment = new EventCategorySqlFragment(catFilter);
    filters.add(catFilter);
    sqlFragments.add(categoryFragment);
    FilterHints catHint = new FilterHints(catFilter, HintFactory.createLayoutHint(3, 0, 1, 4));
    fHintList.add(catHint);

    List<AdvanceEventFilterEntry> advFilterList =
        AdvanceEventFilterManager.getInstance().getAdvanceEventFilterList(AdvanceEventFilterEntry.TypeData.NETWORK);
    // As in the device builder, the advanced filter appears only when the NETWORK list is not
    // empty.
    if (advFilterList.size() > 0) {

      ListFilter advFilter = createAdvListFilter(advFilterList, handler);
      EventAdvanceFilterSqlFragment advSqlFragment = new EventAdvanceFilterSqlFragment(advFilter,
          advFilterList);
      filters.add(advFilter);
      sqlFragments.add(advSqlFragment);
      FilterHints advHint =
          new FilterHints(advFilter, HintFactory.createLayoutHint(0, 3, 2, 1));
      fHintList.add(advHint);
    }

  }

  /**
   * Builds the date, severity and acknowledge filters in the same form as the other builders. The
   * advanced filter is drawn from the SYSLOG entry list instead of the NETWORK one.
   */
  private static void createSEDeviceFilters(
      List<Filter> filters,
      List<SqlFragment> sqlFragments,
      List<FilterHints> fHintList,
      AbstractFilterEventHandler handler) {

    TimeSpanFilter dateFilter = NetworkEventTabUtils.createDateFilter(handler);
    FilterUtils.TimeSpanFragment dateFragment = new FilterUtils.TimeSpanFragment(dateFilter) {

      @Override
      protected String getTableColumnName() {
        return EventColumn.DATE.getDatabaseCol();
      }

      @Override
      public boolean useParameters() {
        return true;
      }
    };

    filters.add(dateFilter);
    sqlFragments.add(dateFragment);

    FilterHints timeHints = new FilterHints(dateFilter, HintFactory.createLayoutHint(0, 0, 1, 3));

    fHintList.add(timeHints);

    // Second filter is the event severity filter.
    EnumFilter sevFilter = FilterUtils.createEventSeverityFilter(handler);
    FilterUtils.SeverityEnumFragment severityFragment = new FilterUtils.SeverityEnumFragment(sevFilter) {

      @Override
      protected String getTableColumnName() {
        return EventColumn.SEVERITY.getDatabaseCol();
      }

      @Override
      public boolean useParameters() {
        return true;
      }
    };

    filters.add(sevFilter);
    sqlFragments.add(severityFragment);
    FilterHints sevHint = new FilterHints(sevFilter, HintFactory.createLayoutHint(1, 0, 1, 3));

    fHintList.add(sevHint);

    ListFilter ackFilter = createAcknowledgeFilter(handler);
    ListFilterSqlFragment ackFragment = new ListFilterSqlFragment(ackFilter) {

      public boolean useParameters() {
        return true;
      }

      @Override
      protected String getTableColumnName() {
        return EventColumn.ACKNOWLEDGE.getDatabaseCol();

      }

      @Override
      protected Object getDataValue(String label) {
        return ACK_LOOKUP.get(label);
      }
    };

    filters.add(ackFilter);
    sqlFragments.add(ackFragment);
    FilterHints ackHint = new FilterHints(ackFilter, HintFactory.createLayoutHint(2, 1));
    fHintList.add(ackHint);

    List<AdvanceEventFilterEntry> advFilterList =
        AdvanceEventFilterManager.getInstance().getAdvanceEventFilterList(AdvanceEventFilterEntry.TypeData.SYSLOG);
    // The advanced filter is skipped when no SYSLOG entries exist.
    if (advFilterList.size() > 0) {

      ListFilter advFilter = createAdvListFilter(advFilterList, handler);
      EventAdvanceFilterSqlFragment advSqlFragment = new EventAdvanceFilterSqlFragment(advFilter,
          advFilterList);
      filters.add(advFilter);
      sqlFragments.add(advSqlFragment);
      FilterHints advHint =
          new FilterHints(advFilter, HintFactory.createLayoutHint(0, 3, 2, 1));
      fHintList.add(advHint);
    }
  }

  /**
   * Every builder creates its date filter here, so all tabs pass the same two flags to
   * FilterUtils.
   */
  private static TimeSpanFilter createDateFilter(AbstractFilterEventHandler handler) {

    return FilterUtils.createTimeSpanFilter(handler, true, true);

  }

  private static ListFilter createAcknowledgeFilter(AbstractFilterEventHandler handler) {

    // Uses the "ack" key with "Acknowledged" as the display argument, and offers the two labels in
    // ACK_CHOICES.
    return FilterFactory.createListFilter(handler, ACK_KEY, ACKNOWLEDGED_EVENT, ACK_CHOICES, true);

  }

  private static EnumFilter createCategoryFilter(AbstractFilterEventHandler handler) {
    return FilterFactory.createEnumFilter(handler, CATEGORY_KEY, CATEGORY_DISPLAY,
        EventCategoriesEnum.class);
  }

  private static EnumFilter createTypeFilter(AbstractFilterEventHandler handler) {
    return FilterFactory.createEnumFilter(handler, EVENT_TYPE_KEY, EVENT_TYPE_DISP_NAME,
        EventTypeEnum.class);

  }

  /**
   * Used by the device builder. The group builder creates its own origin filter so that it can
   * switch enum classes.
   */
  private static EnumFilter createOriginFilter(AbstractFilterEventHandler handler) {
    return FilterFactory.createEnumFilter(handler, ORIGIN_KEY, ORIGIN_DISPLAY_NAME,
        EventEntityEnum.class);

  }

  /**
   * Builds one choice label per entry from its display name, keeping the order of the entry list.
   * The list filter uses the "adv" key and the UPDATE restore policy.
   */
  private static ListFilter createAdvListFilter(
      List<AdvanceEventFilterEntry> entries,
      AbstractFilterEventHandler handler) {

    List<String> filterDispStrings = new ArrayList<String>();
    for (AdvanceEventFilterEntry entry : entries) {
      filterDispStrings.add(entry.getAdvanceEventFilterDisplayName());
    }

    return FilterFactory.createListFilter(handler, NetworkEventTabUtils.ADV_KEY,
        NetworkEventTabUtils.ADV_DISPLAY_NAME, filterDispStrings, true,
        Filter.RestorePolicy.UPDATE);

  }

  /**
   * Origin values for agent-groups tabs. Each constant pairs a display label with a distinct index
   * from 0 to 3, and toString returns the label, so UNKNOWN prints as "Unknown Origin".
   */
  public enum AgentGroupsEventEntityEnum {

    UNKNOWN("Unknown Origin", 0),
    PCM("PCM", 1),
    NIM("NIM", 2),
    MM("MM", 3);

    private final int m_index;
    private final String name;
    /**
     * Reverse lookup from index to constant, which the static block builds once all constants
     * exist. For example, get(2) returns NIM, while get(7) returns null because no constant has
     * index 7.
     */
    private static final Map<Integer, AgentGroupsEventEntityEnum> m_indexMap;

    static {

      m_indexMap = new HashMap<Integer, AgentGroupsEventEntityEnum>();

      for (AgentGroupsEventEntityEnum key : AgentGroupsEventEntityEnum.values()) {
        // Keys on the boxed index. Indexes are distinct across the four constants, so no entry is
        // overwritten.
        m_indexMap.put(new Integer(key.m_index), key);
      }
    }

    private AgentGroupsEventEntityEnum(String friendlyName, int index) {
      this.m_index = index;
      this.name = friendlyName;
    }

    public static AgentGroupsEventEntityEnum get(int index) {
      return AgentGroupsEventEntityEnum.m_indexMap.get(index);
    }

    public String getName() {
      return this.name;
    }

    public String toString() {
      return this.name;
    }

    public int getIndex() {
      return this.m_index;

    }

    /**
     * Return the index integer for given AgentGroupsEventEntityEnum String.
     * 
     * @param entity
     *          the Enum string.
     * @return the integer index.
     */
    public static int getIndex(String entity) {
      // Defaults to PCM's index, 1, and returns it for a null or blank string. Any other input is
      // matched against the constant names exactly, without trimming and with case mattering:
      // "NIM" gives 2, while "nim", " PCM" or "Unknown Origin" throw inside valueOf and end up as
      // UNKNOWN's index, 0.
      int index = PCM.m_index;

      if (entity != null) {
        if (entity.trim().length() > 0) {
          try {
            index = AgentGroupsEventEntityEnum.valueOf(entity).m_index;
          } catch (Exception ex) {
            System.out.println("Invalid AgentGroupsEventEntityEnum <" + entity + ">. Use PCM");
            index = AgentGroupsEventEntityEnum.UNKNOWN.m_index;
          }
        }
      }
      return index;
    }
  }
}
