// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model;

import java.util.List;

/** Makes the filters of filter strips. */
public class FilterFactory {
    public static TextPatternFilter createTextPatternFilter(AbstractFilterEventHandler h, String key, String name) {
        return new TextPatternFilter(h, key, name);
    }

    public static EnumFilter createEnumFilter(AbstractFilterEventHandler h, String key, String name,
            Class<? extends Enum> enumClass) {
        return new EnumFilter(h, key, name, enumClass);
    }

    /** A list filter; a single choice one when single is true. */
    public static ListFilter createListFilter(AbstractFilterEventHandler h, String key, String name, List<String> choices,
            boolean single) {
        return single ? new ListSingleFilter(h, key, name, choices) : new ListFilter(h, key, name, choices);
    }

    public static ListFilter createListFilter(AbstractFilterEventHandler h, String key, String name, List<String> choices,
            boolean single, Filter.RestorePolicy policy) {
        return createListFilter(h, key, name, choices, single);
    }

    /** A list filter starting with the given items chosen (without telling the handler). */
    public static ListFilter createListFilter(AbstractFilterEventHandler h, String key, String name, List<String> choices,
            boolean single, Filter.RestorePolicy policy, boolean required, List<String> initiallySelected) {
        ListFilter f = createListFilter(h, key, name, choices, single);
        for (String s : choices) {
            if (initiallySelected != null && initiallySelected.contains(s)
                    && (!single || f.m_selected.isEmpty())) {
                f.m_selected.add(s);
            }
        }
        return f;
    }
}
