// Stand-in for the host platform's class.
package com.hp.nis.util.glossary;

/** A glossary term and its definition (null when the glossary has none). */
public class GlossaryEntry {
    private final String m_term;
    private final String m_definition;

    public GlossaryEntry(String term, String definition) {
        m_term = term;
        m_definition = definition;
    }

    public String getTerm() {
        return m_term;
    }

    public String getDefinition() {
        return m_definition;
    }
}
