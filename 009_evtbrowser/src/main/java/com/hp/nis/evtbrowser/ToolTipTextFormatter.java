package com.hp.nis.evtbrowser;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolTipTextFormatter {
    private static String pattern = ".{0,LENGTH}(?:\\S(?:-| |$)|$)";

    private ToolTipTextFormatter() {

    }

    /**
     * Method takes in a String and returns a String composed basing on passed length for each line.
     * 
     * @param str
     *            The String that you intend to directly display on Tooltip
     * @param length
     *            The length that you wish for each line to compose
     * @return An html-ized string which is basically a string composed of each line with a html
     *         break separating each line.
     */
    public static String wordWrap(String str, int length) {
        String wrappedText = "";
        String regex;

        if (length > 0) {
            // LENGTH sets the longest line. With 10, "ab cd ef gh ij" becomes the lines "ab cd ef
            // " and "gh ij". A length of 0 or less falls back to 50.
            regex = pattern.replace("LENGTH", new Integer(length).toString());
        } else {
            regex = pattern.replace("LENGTH", new Integer(50).toString());
        }

        // text without spaces is not wrapped
        if (str.indexOf(" ") == -1) {
            return "<html><p>" + str + "</p>";
        }
        Pattern wrapRE = Pattern.compile(regex);
        List list = new LinkedList();
        Matcher m = wrapRE.matcher(str);
        while (m.find()) {
            list.add(m.group());
        }
        String[] tempList = (String[]) list.toArray(new String[list.size()]);

        for (int i = 0; i < tempList.length; i++) {
            // The regex also matches the empty string at the end of the text, so empty matches are
            // skipped to avoid a trailing blank break.
            if (!tempList[i].equals("")) {
                wrappedText += tempList[i] + "<br>";
            }
        }

        return "<html><p>" + wrappedText + "</p>";

    }
}
