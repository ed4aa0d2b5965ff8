/*
 * Modal, resizable dialog titled "Firmware Update", owned by the application window and set to 600
 * by 400. The constructor casts each given navigation object to IcDeviceNavObject, keeps them in
 * m_noDevs, and frees the dialog when it is closed.
 */
package com.hp.nis.fwu.client;

import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.ScaledLayout;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.BaseUI;

import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class UpdateDevicesDialog extends JDialog {

    private BaseUI                  m_base;
    private IcDeviceNavObject[]             m_noDevs;

    private static final int    WIDTH   = 600;
    private static final int    HEIGHT  = 400;

    public UpdateDevicesDialog(Object[] navDevs,BaseUI base)
    {
        super(base.getAppWin(),"Firmware Update",true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        m_base = base;

        // Each element must be an IcDeviceNavObject, or the cast throws ClassCastException.
        int n = navDevs.length;
        m_noDevs = new IcDeviceNavObject[n];
        for (int i=0;i<n;i++)
        {
            m_noDevs[i] = (IcDeviceNavObject)navDevs[i];
        }


        // Centre the dialog
        setSize(WIDTH, HEIGHT);
        setLocation(GuiUtils.windowCenter(WIDTH, HEIGHT));
        setResizable(true);

        JPanel panel = new JPanel(new ScaledLayout());

        JPanel pnlBtns = new JPanel(new FlowLayout(FlowLayout.CENTER));

    }
}
