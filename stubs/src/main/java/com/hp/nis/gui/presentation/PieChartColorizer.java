// Stand-in for the host platform's class.
package com.hp.nis.gui.presentation;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.event.DataSetListener;

import java.awt.Color;

/** Gives each slice of a pie chart the color of its x value; the "Other" slice (x -1) is gray. */
public class PieChartColorizer implements DataSetListener {
    private static final Color[] COLORS = {
        new Color(0x9e9e9e), new Color(0x4e79a7), new Color(0xedc948), new Color(0x76b7b2), new Color(0xf28e2b),
        new Color(0xff9da7), new Color(0xe15759), new Color(0x59a14f), new Color(0xb07aa1)
    };

    private final IlvChart m_chart;

    public PieChartColorizer(IlvChart chart) {
        m_chart = chart;
    }

    public void dataSetChanged(IlvDataSet ds) {
        Color[] colors = new Color[ds.getDataCount()];
        for (int i = 0; i < colors.length; i++) {
            int x = (int) ds.getXData(i);
            colors[i] = x < 0 ? Color.LIGHT_GRAY : COLORS[x % COLORS.length];
        }
        m_chart.setDataColors(colors);
    }
}
