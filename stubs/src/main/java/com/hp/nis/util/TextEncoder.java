// Stand-in for the host platform's class.
package com.hp.nis.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Keeps secrets such as passwords out of plain sight in settings files (Base64). */
public class TextEncoder {
    public static String encryptString(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decryptString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
