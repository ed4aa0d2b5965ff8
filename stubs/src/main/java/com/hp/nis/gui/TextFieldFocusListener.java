// Stand-in for the host platform's class.
package com.hp.nis.gui;
public class TextFieldFocusListener extends java.awt.event.FocusAdapter {
}
