// Stand-in for the host platform's class.
package com.hp.nis.util.glossary;

/** Removes the glossary term marks from text, keeping the terms. */
public class GlossaryMarkupTagStripper {
    public static String stripTags(String text) {
        return text == null ? null : GlossaryMarkupParser.TERM.matcher(text).replaceAll("$1");
    }
}
