// Stand-in for the host platform's class.
package com.hp.nis.util.glazedlists;

/** Two objects taken together; equal when both are equal. */
public class Pair<A, B> {
    private final A m_obj1;
    private final B m_obj2;

    public Pair(A obj1, B obj2) {
        m_obj1 = obj1;
        m_obj2 = obj2;
    }

    public A getObj1() { return m_obj1; }
    public B getObj2() { return m_obj2; }

    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (m_obj1 == null ? p.m_obj1 == null : m_obj1.equals(p.m_obj1))
            && (m_obj2 == null ? p.m_obj2 == null : m_obj2.equals(p.m_obj2));
    }

    public int hashCode() {
        return (m_obj1 == null ? 0 : m_obj1.hashCode()) * 31 + (m_obj2 == null ? 0 : m_obj2.hashCode());
    }

    public String toString() {
        return "(" + m_obj1 + ", " + m_obj2 + ")";
    }
}
