// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Selects stored model objects with the repository's query text: "[WHERE] field op value [AND|&&
 * ...]" (op one of = <> != >= <= > <, value quoted or a number) and "ORDER BY field [ASC|DESC]".
 * A field is read through the object's getter (getX, getIsX or isX); "xId" reads the dbid of the
 * object getX returns.
 */
final class ModelQuery {
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(<>|!=|>=|<=|=|>|<)\\s*('([^']*)'|\"([^\"]*)\"|[-\\w.]+)\\s*");

    private ModelQuery() {
    }

    static StorableList select(Class<?> cls, String where, String order) {
        List<Object> rows = new ArrayList<Object>();
        for (Object o : StorableObject.loadAll(cls.getName())) {
            if (matches(o, where)) {
                rows.add(o);
            }
        }
        Matcher m = Pattern.compile("(?i)order\\s+by\\s+(\\w+)(\\s+(asc|desc))?").matcher(order == null ? "" : order);
        if (m.find()) {
            String field = m.group(1);
            Comparator<Object> c = (a, b) -> compare(value(a, field), String.valueOf(value(b, field)));
            rows.sort("desc".equalsIgnoreCase(m.group(3)) ? c.reversed() : c);
        }
        return new StorableList(rows);
    }

    static int count(Class<?> cls, String where) {
        return select(cls, where, null).size();
    }

    static boolean matches(Object o, String where) {
        String w = where == null ? "" : where.trim().replaceFirst("(?i)^where\\s+", "");
        if (w.isEmpty()) {
            return true;
        }
        for (String term : w.split("(?i)\\s+and\\s+|&&")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) {
                throw new IllegalArgumentException("Query term not understood: " + term);
            }
            String lit = m.group(4) != null ? m.group(4) : m.group(5) != null ? m.group(5) : m.group(3);
            int c = compare(value(o, m.group(1)), lit);
            String op = m.group(2);
            boolean ok = op.equals("=") ? c == 0 : op.equals("<>") || op.equals("!=") ? c != 0
                : op.equals(">=") ? c >= 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c < 0;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Compares a field value with a literal: as numbers when both are, else as text ignoring case. */
    private static int compare(Object v, String lit) {
        if (v instanceof Boolean) {
            v = ((Boolean) v).booleanValue() ? 1 : 0;
        }
        if (v == null) {
            return lit == null || lit.equalsIgnoreCase("null") ? 0 : -1;
        }
        try {
            return Double.compare(Double.parseDouble(v.toString()), Double.parseDouble(lit));
        } catch (NumberFormatException e) {
            return v.toString().compareToIgnoreCase(lit);
        }
    }

    private static Object value(Object o, String field) {
        String f = Character.toUpperCase(field.charAt(0)) + field.substring(1);
        for (String name : new String[] { "get" + f, "getIs" + f, "is" + f }) {
            Method m = getter(o.getClass(), name);
            if (m != null) {
                return invoke(m, o);
            }
        }
        if (f.endsWith("Id")) {
            Method m = getter(o.getClass(), "get" + f.substring(0, f.length() - 2));
            Object ref = m == null ? null : invoke(m, o);
            return ref instanceof StorableObject ? Long.valueOf(((StorableObject) ref).getDbid().longValue()) : null;
        }
        throw new IllegalArgumentException(o.getClass().getSimpleName() + " has no field " + field);
    }

    private static Method getter(Class<?> c, String name) {
        for (Method m : c.getMethods()) {
            if (m.getName().equalsIgnoreCase(name) && m.getParameterCount() == 0) {
                return m;
            }
        }
        return null;
    }

    private static Object invoke(Method m, Object o) {
        try {
            return m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
