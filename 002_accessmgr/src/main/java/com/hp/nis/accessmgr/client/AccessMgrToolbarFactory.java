/*
 * Holds the three access manager toolbar tools (scan security, configure security, configure VT)
 * in the ToolCache base class. For each tool and navigation object it decides whether the tool
 * starts enabled and which action backs it. Only the VT slot has its own enabled rule and action
 * handler. The other slots take the base default state and get a null action.
 */
package com.hp.nis.accessmgr.client;

import com.hp.nis.gui.NetMgmtNavObject;
import com.hp.nis.gui.ToolCache;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.BaseUI;
import com.hp.phluid.Resource;

import javax.swing.AbstractAction;

public class AccessMgrToolbarFactory extends ToolCache
{

    private static final Resource m_vtres =
            new Resource("com.hp.nis.accessmgr.client.resource.VTConfigDialog");
    public static final String GROUP_NAME =
            "ACCESSMGR_TOOLBAR_BUTTONS";
    /**
     * Passed to ToolCache as the slot count, so each index constant below must stay under it.
     */
    private static final int MAX_TOOLS = 3;
    public static final int SCAN_SECURITY_IDX = 0;
    public static final int CONFIGURE_SECURITY_IDX = 1;
    public static final int CONFIGURE_VT_IDX = 2;
    
    private BaseUI m_base;

    public AccessMgrToolbarFactory(BaseUI base, boolean defState)
    {
        super(MAX_TOOLS, defState);
        m_base = base;
    }

    @Override
    protected boolean getDefaultEnabledState(int idx, NetMgmtNavObject no, int cloneID)
    {

        // Every other index falls through to the base default, which comes from the constructor's
        // defState.
        if (idx==CONFIGURE_VT_IDX)
        {
            return getVTEnableState(no);
        }
        return super.getDefaultEnabledState(idx, no, cloneID);
    }

    /**
     * Returns null for any index except CONFIGURE_VT_IDX. The VT handler gets its icon from the
     * VTConfigDialog bundle, along with the navigation object and clone ID it acts on.
     */
    protected AbstractAction createActionHandler(int idx,
            NetMgmtNavObject no, int cloneID)
    {
        AbstractAction aa = null;
        switch (idx)
        {
            case CONFIGURE_VT_IDX:
                aa = new VTConfigActionHandler(m_vtres.getImage("vt_toolbar_icon"),
                        no, cloneID);
                break;
        }
        return aa;
    }

    private boolean getVTEnableState(NetMgmtNavObject no)
    {
        boolean enableState = false;
        // Any other navigation object type, including null, fails this test and leaves the tool
        // disabled. For a device navigation object, the model must be an InterconnectDevice for
        // the cast to succeed.
        if (no instanceof IcDeviceNavObject)
        {
            InterconnectDevice dev = (InterconnectDevice) no.getModel();
            boolean bEnable = AccessMgrClientComponent.canConfigureVT();
            boolean isSupported = VTUtil.isVTSupported(dev);
            enableState = bEnable && isSupported;
        }
        return enableState;
    }
}
