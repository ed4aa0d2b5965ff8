// Stand-in for the host platform's class.
package com.hp.nis.gui.paging;

/** The page moves a paging control offers. */
public enum PageControl {
    SKIP_TO_BEGINNING("|<"),
    PREVIOUS("<"),
    NEXT(">"),
    SKIP_TO_END(">|");

    private final String m_symbol;

    PageControl(String symbol) {
        m_symbol = symbol;
    }

    public String getSymbol() {
        return m_symbol;
    }
}
