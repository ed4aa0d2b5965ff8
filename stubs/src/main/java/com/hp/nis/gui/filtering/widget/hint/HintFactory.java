// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.widget.hint;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/** Makes the grid places of filter widgets in a filter strip. */
public class HintFactory {
    public static GridBagConstraints createLayoutHint(int col, int row) {
        return createLayoutHint(col, row, 1, 1);
    }

    public static GridBagConstraints createLayoutHint(int col, int row, int width, int height) {
        return new GridBagConstraints(col, row, width, height, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0);
    }
}
