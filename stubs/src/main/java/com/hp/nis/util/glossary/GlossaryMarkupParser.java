// Stand-in for the host platform's class.
package com.hp.nis.util.glossary;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits text with glossary terms marked as &lt;term&gt;word&lt;/term&gt; into tokens. The
 * definitions come from glossary.properties on the class path (term=definition).
 */
public class GlossaryMarkupParser {
    static final Pattern TERM = Pattern.compile("<term>(.*?)</term>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static Properties s_glossary;

    private static synchronized Properties glossary() {
        if (s_glossary == null) {
            s_glossary = new Properties();
            try (InputStream in = GlossaryMarkupParser.class.getClassLoader().getResourceAsStream("glossary.properties")) {
                if (in != null) {
                    s_glossary.load(in);
                }
            } catch (IOException e) {
                System.err.println("glossary.properties: " + e);
            }
        }
        return s_glossary;
    }

    public static TextMarkup parse(String text) {
        TextMarkup markup = new TextMarkup();
        if (text == null) {
            return markup;
        }
        Matcher m = TERM.matcher(text);
        int last = 0;
        while (m.find()) {
            if (m.start() > last) {
                markup.add(new Token(text.substring(last, m.start())));
            }
            String term = m.group(1);
            markup.add(new TermToken(term, new GlossaryEntry(term, glossary().getProperty(term.trim()))));
            last = m.end();
        }
        if (last < text.length()) {
            markup.add(new Token(text.substring(last)));
        }
        return markup;
    }
}
