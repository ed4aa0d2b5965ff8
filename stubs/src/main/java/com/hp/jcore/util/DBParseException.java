// Stand-in for the host platform's class.
package com.hp.jcore.util;

/** Settings text that cannot be read as a PropertyDB. */
public class DBParseException extends Exception {
    public DBParseException(String msg) {
        super(msg);
    }
}
