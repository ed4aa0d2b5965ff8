// Stand-in for the host platform's class.
package com.hp.nis.gui.filtering.widget;

import com.hp.nis.gui.filtering.model.Filter;
import com.hp.nis.gui.filtering.widget.hint.FilterHints;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** The widgets of filters laid out by their hints (filters without one go on the first row). */
public class FilterStrip extends JPanel {
    public FilterStrip(List<Filter> filters, List<FilterHints> hints) {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder("Filters"));
        int next = 0;
        for (Filter f : filters) {
            GridBagConstraints c = null;
            if (hints != null) {
                for (FilterHints h : hints) {
                    if (h.getFilter() == f) {
                        c = h.getLayoutHint();
                    }
                }
            }
            if (c == null) {
                c = new GridBagConstraints();
                c.gridx = next++;
                c.gridy = 0;
                c.anchor = GridBagConstraints.NORTHWEST;
            }
            add(f.getWidget(), c);
        }
    }
}
