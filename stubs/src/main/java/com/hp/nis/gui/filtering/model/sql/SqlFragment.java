// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.model.sql;

import java.util.Collections;
import java.util.List;

/** One condition of a where clause, with the values of its "?" parameters. */
public abstract class SqlFragment {
    public abstract String getWhereFragment();

    public List<Object> getParamList() {
        return Collections.emptyList();
    }

    public boolean useParameters() {
        return false;
    }

    /** True when the fragment adds no condition. */
    public boolean isPassThrough() {
        return false;
    }
}
