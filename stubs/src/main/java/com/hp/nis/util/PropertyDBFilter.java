// Stand-in for the host platform's class.
package com.hp.nis.util;

/** A named test with a criteria value and an operator, kept in settings as text. */
public abstract class PropertyDBFilter {
    protected String m_name;
    protected Object m_criteria;
    protected int m_op;

    public PropertyDBFilter() {
    }

    public PropertyDBFilter(String name, Object criteria, int op) {
        m_name = name;
        m_criteria = criteria;
        m_op = op;
    }

    public String getName() {
        return m_name;
    }

    public Object getCriteria() {
        return m_criteria;
    }

    public int getOp() {
        return m_op;
    }

    public abstract Object createCriteriaFromString(String value);

    public abstract boolean evaluate(Object target);
}
