// Stand-in for the host platform's class.
package com.hp.nis.gui.paging;

/** A page could not be fetched. */
public class PageControlException extends Exception {
    public PageControlException(String msg) {
        super(msg);
    }
}
