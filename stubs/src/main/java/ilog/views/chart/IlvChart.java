// Stand-in for the host platform's class.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvDataLabelAnnotation;
import ilog.views.chart.interactor.IlvChartInteractor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A chart of the data sets of its data source: a pie of the first data set (type PIE), or bars
 * of every data set. Its interactors hear mouse actions on the drawn points.
 */
public class IlvChart extends JPanel {
    public static final int CARTESIAN = 1;
    public static final int POLAR = 2;
    public static final int PIE = 3;

    private static final Color[] PALETTE = {
        new Color(0x4e79a7), new Color(0xf28e2b), new Color(0xe15759), new Color(0x76b7b2),
        new Color(0x59a14f), new Color(0xedc948), new Color(0xb07aa1), new Color(0xff9da7), new Color(0x9c755f)
    };

    private int m_type;
    private int m_renderingType;
    private IlvDefaultDataSource m_dataSource = new IlvDefaultDataSource();
    private IlvChartRenderer m_renderer = new IlvChartRenderer();
    private final IlvLegend m_legend = new IlvLegend();
    private final JLabel m_footer = new JLabel(" ");
    private final List<IlvChartInteractor> m_interactors = new ArrayList<IlvChartInteractor>();
    private Color[] m_colors;
    private boolean m_legendVisible;
    private String m_legendPosition = BorderLayout.EAST;
    private final Plot m_plot = new Plot();

    public IlvChart() {
        this(CARTESIAN);
    }

    public IlvChart(int type) {
        super(new BorderLayout());
        m_type = type;
        m_renderer.setChart(this);
        add(m_plot, BorderLayout.CENTER);
        add(m_footer, BorderLayout.SOUTH);
        MouseAdapter ma = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                dispatch(e);
            }

            public void mouseExited(MouseEvent e) {
                dispatch(e);
            }

            public void mouseClicked(MouseEvent e) {
                dispatch(e);
            }
        };
        m_plot.addMouseListener(ma);
        m_plot.addMouseMotionListener(ma);
    }

    private void dispatch(MouseEvent e) {
        IlvDisplayPoint p = pointAt(e.getX(), e.getY());
        for (IlvChartInteractor i : new ArrayList<IlvChartInteractor>(m_interactors)) {
            i.processMouseEvent(e, p);
        }
    }

    public int getType() { return m_type; }
    public void setType(int type) { m_type = type; repaint(); }
    public int getRenderingType() { return m_renderingType; }
    public void setRenderingType(int t) { m_renderingType = t; }
    /**
     * Anti-aliasing is not changed in this stub; the call is ignored, unlike JViews, where it
     * turns anti-aliased drawing of the chart on or off. The plot always draws with anti-aliasing
     * on.
     */
    public void setAntiAliasing(boolean b) { }
    /**
     * Ignored in this stub, unlike JViews, where it turns anti-aliasing of the chart's text on or
     * off.
     */
    public void setAntiAliasingText(boolean b) { }
    /**
     * Ignored in this stub, unlike JViews, where it makes the chart's fonts scale as the chart is
     * resized.
     */
    public void setScalingFont(boolean b) { }

    public void setLegendVisible(boolean visible) {
        m_legendVisible = visible;
        layoutLegend();
    }

    /** Puts the legend on a side of the chart ("North", "South", "East", "West", optionally "_Top" and the like). */
    public void setLegendPosition(String position) {
        m_legendPosition = position.contains("_") ? position.substring(0, position.indexOf('_')) : position;
        layoutLegend();
    }

    private void layoutLegend() {
        remove(m_legend);
        if (m_legendVisible) {
            add(m_legend, m_legendPosition);
        }
        revalidate();
    }

    public IlvLegend getLegend() { return m_legend; }

    public void setFooterText(String text) { m_footer.setText(text); }

    public String getFooterText() { return m_footer.getText(); }

    public void setDataSource(IlvDefaultDataSource ds) {
        m_dataSource = ds;
        rebuildLegend();
        repaint();
    }

    public IlvDefaultDataSource getDataSource() { return m_dataSource; }

    /**
     * The index is ignored in this stub, which keeps one renderer, unlike JViews, where each index
     * gives the renderer added at that position.
     */
    public IlvChartRenderer getRenderer(int index) { return m_renderer; }

    public void addInteractor(IlvChartInteractor interactor) {
        interactor.setChart(this);
        m_interactors.add(interactor);
    }

    /** Colors of the points (pie slices) in order; the default palette when null. */
    public void setDataColors(Color[] colors) {
        m_colors = colors;
        rebuildLegend();
        repaint();
    }

    public Color getDataColor(int index) {
        Color[] c = m_colors != null && m_colors.length > 0 ? m_colors : PALETTE;
        return c[index % c.length];
    }

    private IlvDataSet first() {
        List<IlvDataSet> l = m_dataSource.getDataSets();
        return l.isEmpty() ? null : l.get(0);
    }

    private void rebuildLegend() {
        m_legend.removeAll();
        m_legend.setLayout(new javax.swing.BoxLayout(m_legend, javax.swing.BoxLayout.Y_AXIS));
        IlvDataSet ds = first();
        for (int i = 0; ds != null && i < ds.getDataCount(); i++) {
            JLabel l = new JLabel(label(ds, i));
            l.setForeground(getDataColor(i));
            m_legend.add(l);
        }
        m_legend.revalidate();
    }

    private static String label(IlvDataSet ds, int i) {
        String s = ds.getDataLabel(i);
        return s != null ? s : String.valueOf(ds.getXData(i));
    }

    /** The point drawn at the position, or null. */
    public IlvDisplayPoint pointAt(int x, int y) {
        IlvDataSet ds = first();
        if (ds == null || ds.getDataCount() == 0) {
            return null;
        }
        int w = m_plot.getWidth();
        int h = m_plot.getHeight();
        if (m_type == PIE) {
            int size = Math.min(w, h) - 20;
            double cx = w / 2.0;
            double cy = h / 2.0;
            double dx = x - cx;
            double dy = cy - y;
            if (size <= 0 || dx * dx + dy * dy > (size / 2.0) * (size / 2.0)) {
                return null;
            }
            double angle = Math.toDegrees(Math.atan2(dy, dx));
            if (angle < 0) {
                angle += 360;
            }
            double total = total(ds);
            double start = 0;
            for (int i = 0; i < ds.getDataCount(); i++) {
                double extent = total <= 0 ? 0 : 360.0 * ds.getYData(i) / total;
                if (angle >= start && angle < start + extent) {
                    return new IlvDisplayPoint(m_renderer, ds, i);
                }
                start += extent;
            }
            return null;
        }
        int n = ds.getDataCount();
        int barWidth = Math.max(1, (w - 20) / n);
        int i = (x - 10) / barWidth;
        return i >= 0 && i < n ? new IlvDisplayPoint(m_renderer, ds, i) : null;
    }

    private static double total(IlvDataSet ds) {
        double t = 0;
        for (int i = 0; i < ds.getDataCount(); i++) {
            t += Math.max(0, ds.getYData(i));
        }
        return t;
    }

    private final class Plot extends JComponent {
        Plot() {
            setPreferredSize(new Dimension(200, 150));
        }

        protected void paintComponent(Graphics g0) {
            Graphics2D g = (Graphics2D) g0;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            IlvDataSet ds = first();
            if (ds == null || ds.getDataCount() == 0) {
                return;
            }
            int w = getWidth();
            int h = getHeight();
            if (m_type == PIE) {
                int size = Math.min(w, h) - 20;
                int x0 = (w - size) / 2;
                int y0 = (h - size) / 2;
                double total = total(ds);
                double start = 0;
                for (int i = 0; i < ds.getDataCount(); i++) {
                    double extent = total <= 0 ? 0 : 360.0 * ds.getYData(i) / total;
                    g.setColor(getDataColor(i));
                    g.fillArc(x0, y0, size, size, (int) Math.round(start), (int) Math.ceil(extent));
                    IlvDataLabelAnnotation a = m_renderer.getAnnotation(ds, i);
                    if (a != null && a.getText() != null) {
                        g.setColor(Color.BLACK);
                        int ty = y0 + 12;
                        for (String line : a.getText().split("\n")) {
                            g.drawString(line, x0, ty);
                            ty += 12;
                        }
                    }
                    start += extent;
                }
            } else {
                double max = 0;
                for (int i = 0; i < ds.getDataCount(); i++) {
                    max = Math.max(max, ds.getYData(i));
                }
                int n = ds.getDataCount();
                int barWidth = Math.max(1, (w - 20) / n);
                for (int i = 0; i < n; i++) {
                    int bh = max <= 0 ? 0 : (int) ((h - 20) * ds.getYData(i) / max);
                    ilog.views.chart.graphic.IlvDefaultDataRenderingHint hint = m_renderer.getRenderingHint(ds, i);
                    if (hint != null && hint.getStyle() != null) {
                        g.setPaint(hint.getStyle().getFillPaint());
                    } else {
                        g.setColor(getDataColor(i));
                    }
                    g.fillRect(10 + i * barWidth, h - 10 - bh, Math.max(1, barWidth - 4), bh);
                    g.setColor(Color.DARK_GRAY);
                    if (ds.getDataLabel(i) != null) {
                        g.drawString(ds.getDataLabel(i), 12 + i * barWidth, h - 1);
                    }
                    IlvDataLabelAnnotation a = m_renderer.getAnnotation(ds, i);
                    if (a != null) {
                        String text = a.getText(new IlvDisplayPoint(m_renderer, ds, i));
                        g.drawString(text == null ? "" : text, 12 + i * barWidth, Math.max(12, h - 14 - bh));
                    }
                }
            }
        }
    }

    private IlvScale m_xScale = new IlvScale();
    private final IlvScale m_yScale = new IlvScale();
    private final IlvAxis m_yAxis = new IlvAxis();
    private boolean m_xGridVisible = true;

    public void setXGridVisible(boolean visible) { m_xGridVisible = visible; }
    public boolean isXGridVisible() { return m_xGridVisible; }
    public void setXScale(IlvScale scale) { m_xScale = scale; }
    public IlvScale getXScale() { return m_xScale; }
    /**
     * The index is ignored in this stub, so every y-axis index gives the same scale, unlike
     * JViews, where each index has its own y scale.
     */
    public IlvScale getYScale(int index) { return m_yScale; }
    /**
     * The index is ignored here as well: one y axis is shared by every index, unlike JViews, which
     * keeps one axis per index.
     */
    public IlvAxis getYAxis(int index) { return m_yAxis; }

    /** The area the data is drawn in. */
    public JComponent getChartArea() {
        return m_plot;
    }

    /** Shows the component above the chart. */
    public void setHeader(JComponent header) {
        add(header, BorderLayout.NORTH);
        revalidate();
    }

    /** Draws the chart with the renderer (its data source, hints and annotations). */
    public void addRenderer(IlvChartRenderer r) {
        // The stub replaces its one renderer instead of adding another, unlike JViews, where
        // addRenderer adds a renderer beside those already on the chart.
        m_renderer = r;
        r.setChart(this);
        if (r.getDataSource() != null) {
            setDataSource(r.getDataSource());
        }
    }

    private final Ilv3DView m_3dView = new Ilv3DView();
    private final IlvGrid m_xGrid = new IlvGrid(new IlvAxis());
    private final IlvGrid m_yGrid = new IlvGrid(m_yAxis);
    private final JLabel m_header = new JLabel(" ", javax.swing.SwingConstants.CENTER);

    /** The 3-D view settings of the chart. */
    public Ilv3DView get3DView() { return m_3dView; }
    public IlvGrid getXGrid() { return m_xGrid; }
    /**
     * The index is ignored in this stub; every index gives the single y grid, unlike JViews, which
     * keeps one grid per y axis.
     */
    public IlvGrid getYGrid(int index) { return m_yGrid; }

    /** Shows the text as the chart's title. */
    public void setHeaderText(String text) {
        m_header.setText(text);
        setHeader(m_header);
    }

    public String getHeaderText() { return m_header.getText(); }

    public void setPlotAreaBackground(Color c) {
        m_plot.setOpaque(c != null);
        m_plot.setBackground(c);
        repaint();
    }
}
