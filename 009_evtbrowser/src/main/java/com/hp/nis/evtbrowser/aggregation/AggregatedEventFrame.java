package com.hp.nis.evtbrowser.aggregation;

import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.lnf.icon.IconFactory;
import com.hp.nis.gui.views.GalsaTixHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class AggregatedEventFrame extends JFrame {

	/**
	 * Page size used when the caller does not give one.
	 */
	private static final int DEFAULT_PAGE_SIZE = 500;
	
	private AggregatedEventDialog aggDialog;

	public AggregatedEventFrame(String name, String hiddenFilter, Date currentDateTime) {
		this(name, hiddenFilter, DEFAULT_PAGE_SIZE, currentDateTime, null);
	}
	
	public AggregatedEventFrame(String name, String hiddenFilter, int pageSize, Date currentDateTime, NetMgmtNavObject navObj) {
		super(name);
		addWindowListener(new WindowCloser());
		init(name, hiddenFilter, pageSize, currentDateTime, navObj);
	}
	
	/**
	 * The panel is set up and filled only when shown, and pack() then sizes the frame around the
	 * loaded table.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(visible){
			aggDialog.initPanel();
			aggDialog.panelShown();
			pack();
		}
	}

	private class WindowCloser extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			// Calls this class's dispose, which destroys the dialog and then calls
			// super.dispose().
			dispose();
		}
	}
	
	private void init(String name, String filterString, int pageSize, Date currentDateTime, NetMgmtNavObject navObj) {
		aggDialog = new AggregatedEventDialog(filterString, pageSize, currentDateTime, name);

		JPanel pn = new JPanel(new BorderLayout());
		//temp panels so we can position the galsatix header panel
		//and the tool bar the way need them to be shown. Otherwise
		//they're smooshed together.
		JPanel headerToolBarPnl = new JPanel(new BorderLayout());
		JPanel galsatixHeaderPnl = new JPanel(new BorderLayout());
		JPanel toolBarPnl = new JPanel(new BorderLayout());
		// The header shows navObj when given; otherwise a plain header built from the name.
		GalsaTixHeaderPanel panel;
		if (navObj != null) {
			panel = new GalsaTixHeaderPanel(navObj, name, false);
		} else {
			panel = new GalsaTixHeaderPanel(name, "", null, false);
		}
		galsatixHeaderPnl.add(panel, BorderLayout.NORTH);
		toolBarPnl.add(aggDialog.getAggregationToolBar(), BorderLayout.EAST);
		
		headerToolBarPnl.add(panel, BorderLayout.NORTH);
		headerToolBarPnl.add(toolBarPnl, BorderLayout.CENTER);
		pn.add(headerToolBarPnl, BorderLayout.NORTH);

		pn.add(aggDialog, BorderLayout.CENTER);
		add(pn);

		// x starts at -1, so the window is always centered for the 550 by 500 size.
		int x = -1;
		int y = -1;
		int w = 550;
		int h = 500;
		if (x < 0) {
			//center the window on screen
			Point p = GuiUtils.windowCenter(w, h);
			x = (int) p.getX();
			y = (int) p.getY();
		}
		setLocation(x, y);

		setIconImage(IconFactory.getAppIconImage());
	}

	/**
	 * Destroys the dialog and calls super.dispose() to release the frame's native resources.
	 */
	public void dispose() {
		aggDialog.destroy();
		super.dispose();
	}
	
}
