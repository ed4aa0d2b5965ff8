// Stand-in for the host platform's class.
package com.hp.nis.util.glossary;

import java.util.ArrayList;
import java.util.List;

/** Text split into plain and glossary term tokens. */
public class TextMarkup {
    private final List<Token> m_tokens = new ArrayList<Token>();

    public void add(Token t) {
        m_tokens.add(t);
    }

    public List<Token> getTokens() {
        return m_tokens;
    }
}
