// Stand-in for the host platform's class.
package com.hp.nis.util.glossary;

/** A piece of marked-up text: plain text, or a glossary term (see TermToken). */
public class Token {
    private final String m_text;

    public Token(String text) {
        m_text = text;
    }

    public boolean isTerm() {
        return false;
    }

    @Override
    public String toString() {
        return m_text;
    }
}
