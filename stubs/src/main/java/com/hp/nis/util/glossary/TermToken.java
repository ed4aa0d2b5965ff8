// Stand-in for the host platform's class.
package com.hp.nis.util.glossary;

/** A glossary term in marked-up text. */
public class TermToken extends Token {
    private final GlossaryEntry m_entry;

    public TermToken(String displayText, GlossaryEntry entry) {
        super(displayText);
        m_entry = entry;
    }

    @Override
    public boolean isTerm() {
        return true;
    }

    public String getDisplayText() {
        return toString();
    }

    public GlossaryEntry getGlossaryEntry() {
        return m_entry;
    }
}
