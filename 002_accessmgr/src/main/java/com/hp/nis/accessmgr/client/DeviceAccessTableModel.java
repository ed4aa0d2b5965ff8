/*
 * Builds the rows of a device access table from the device rows of a source table and keeps them
 * in step with it. Each row shows a device's console, telnet and SSH authentication and lock
 * state, its share of authenticated and secured ports, its authentication server addresses and its
 * VT status. At construction a daemon thread copies the source rows into this model in batches on
 * the Swing event thread and updates an optional progress bar. Once that copy is done, a listener
 * is registered on the source so that later additions, deletions and updates reach this model. A
 * custom comparison orders the display name column with IP-address names first.
 */
package com.hp.nis.accessmgr.client;

import com.hp.clay.Dbid;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.model.DeviceAccessAuthInfo;
import com.hp.nis.model.DeviceSecurityInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;
import com.hp.phluid.widget.table.NavObjectTableCell;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * DeviceAccessTableModel -
 * Model for device AM view
 */

public class DeviceAccessTableModel extends ObjectTableModel
{

    /**
     * Length of each row's cols array; it must match the twelve headers and the column indexes 0
     * to 11 below.
     */
    private static final int MAX_COLS = 12;
    private static TreeComponent s_tree = TreeComponent.getTreeComponent();
    /**
     * Shared by every instance and set once, by the first init call, from the tree's primary
     * context; each row's display name cell is built with it.
     */
    private static String s_context = null;   // will be the primary one

    protected Tracer m_tracer = AccessMgrClientComponent.getInstance().getTracer();
    protected static final Resource m_res =
        new Resource("com.hp.nis.accessmgr.client.resource.DeviceAccessTableModel");
    protected static final Resource m_vtres =
            new Resource("com.hp.nis.accessmgr.client.resource.VTConfigDialog");

    // the following are column headers
    private static String[] COL_HEADERS = { "Display Name", "Console Access", "Console Auth", "Telnet Access", "Telnet Auth",
                                            "SSH Access", "SSH Auth", "Port Access", "Port Security", "Authentication Server",
                                            "VT Status", "VT Sensitivity" };
    /**
     * Indexes into each row's cols array, in the same order as COL_HEADERS, so a header and its
     * column index must be changed together.
     */
    public static final int DEVICE_COL = 0;
    public static final int CONSOLE_LOCK = 1;
    public static final int CONSOLE_PASSWORD_COL = 2;
    public static final int TELNET_LOCK = 3;
    public static final int TELNET_PASSWORD_COL = 4;
    public static final int SSH_LOCK = 5;
    public static final int SSH_PASSWORD_COL = 6;
    public static final int PORT_ACCESS_COL = 7;
    public static final int PORT_SECURITY_COL = 8;
    public static final int RADIUS_SERVERS_COL = 9;
    public static final int VT_STATUS_COL = 10;
    public static final int VT_SENSITIVITY_COL = 11;

    // source table whose rows are shown here
    protected ObjectTableNavObject m_no;

    // the base model listener object
    private BaseModelListener m_baseListener = null;

    /**
     * Both stay null when the one-argument constructor is used; the builder thread checks each for
     * null before use.
     */
    private DeviceAccessTabView m_tabView;
    private JProgressBar m_pb;

    public DeviceAccessTableModel(ObjectTableNavObject no)
    {
        init(no);
    }

    /**
     * The tab view and progress bar are stored before init runs, because init starts the builder
     * thread at once and that thread reads them.
     */
    public DeviceAccessTableModel(DeviceAccessTabView tabView, ObjectTableNavObject no, JProgressBar pb)
    {
        m_tabView = tabView;
        m_pb = pb;
        init(no);
    }

    /**
     * The model starts with no rows and the builder thread fills it in later. m_no must be set
     * before the thread is created, since the thread's run method reads it.
     */
    protected void init(ObjectTableNavObject no)
    {
        if (s_context == null)
            s_context = TreeComponent.getPrimaryContext();
        UserTableRow[] rows = new UserTableRow[0];
        setData(rows, COL_HEADERS);
        m_no = no;
        new DataBuilderThread(m_pb, no);
        sort(0, true);
    }

    /**
     * Each element of v must be an IcDeviceNavObject, or the cast throws ClassCastException. The
     * rows are built first and handed to addRows in one call, sorted only when asked for and a
     * sort column is set (index 0 or more).
     */
    public void addObjects(Vector v, boolean bSort)
    {
        Vector vRows = new Vector(v.size());

        Iterator i = v.iterator();
        while (i.hasNext())
        {
            IcDeviceNavObject devNO = (IcDeviceNavObject)i.next();
            InterconnectDevice dev = devNO.getModel();
            UserTableRow row = new UserTableRow(dev, devNO);
            vRows.add(row);
        }
        int sc = getSortColumn();
        addRows(vRows, bSort && sc >= 0);
    }

    /**
     * Used by the listener for single additions; the row is sorted in only when a sort column is
     * set.
     */
    public void addObject(Object o,NavObject no)
    {
        int sc = getSortColumn();
        UserTableRow row = new UserTableRow((InterconnectDevice)o, (IcDeviceNavObject)no);
        addRow(row,sc >= 0);
    }

    /**
     * Drops the references to the source, tracer and tab view and resets the model to an empty row
     * set with the same headers.
     */
    public void clearAll()
    {
        m_no = null;
        m_tracer = null;
        m_tabView = null;
        UserTableRow[] rows = new UserTableRow[0];
        setData(rows, COL_HEADERS);
    }


    /**
     * Called only at the end of the builder thread, so the listener's add, delete and update
     * events come after the initial rows are in place.
     */
    private void registerBaseModelListener()
    {
        m_baseListener = new BaseModelListener();
        m_no.addOTNOListener(m_baseListener);
    }

    /**
     * Safe to call twice: the field is cleared after removal, so a second call does nothing.
     */
    public void removeBaseModelListener()
    {
        if (m_baseListener != null)
        {
            m_no.removeOTNOListener(m_baseListener);
            m_baseListener = null;
        }
    }

    /**
     * One table row per device. Its values are computed up front into cols by fillRow and computed
     * again on each update.
     */
    protected class UserTableRow extends ObjectTableModel.ObjectTableRow
    {
        public UserTableRow(InterconnectDevice dev, IcDeviceNavObject devNO)
        {
            super(DeviceAccessTableModel.this, dev, devNO);
            // The array is allocated before fillRow, which writes into it by column index.
            cols = new Object[MAX_COLS];
            fillRow(dev);
        }

        /**
         * Rebuilds every column from the updated device. A column whose access record is missing
         * keeps the value it already had.
         */
        public void updateObject(Object obj)
        {
            InterconnectDevice dev = (InterconnectDevice)obj;
            fillRow(dev);
        }

        /**
         * Only the display name column (index 0) gets the custom order; any other sort column uses
         * the parent comparison.
         */
        public int compareTo(Object obj) {
        	int key = getSortColumn();
            if(key != 0) {
                    return super.compareTo(obj);
            }
        	
           	UserTableRow row2 = (UserTableRow) obj;
            
        	int comp = 0;
        	
        	try {
        		// The cell text is split at its first "(" into a name part and an address part.
        		// Text with no "(" leaves fields with a single element, so the next line throws
        		// and the catch falls back to the parent comparison.
        		String fields[]=row2.cols[key].toString().split ("[(]", 2);//无论是ip地址还是设备名称"1.1.1.1(1.1.1.1)",都始终取()内的IP地址
        		fields [1] = fields [1].replace(")", ""); //去除最后的"）"
	        	String devName = fields[0].trim();
	        	String ip = fields [1].trim();


	        	fields=cols[key].toString().split ("[(]", 2);//无论是ip地址还是设备名称"1.1.1.1(1.1.1.1)",都始终取()内的IP地址
	        	fields [1] = fields [1].replace(")", ""); //去除最后的"）"
	        	String compDevName = fields[0].trim();
	        	String compIp = fields [1].trim();
	        	if(IsIpAddressFormat(devName)&&IsIpAddressFormat(compDevName)) //如果都是IP地址的格式，则按照IP地址排序
	        	{
	        		comp = TreeComponent.compareTokenStrings(devName, compDevName, ".");
	        	}
	        	else if(IsIpAddressFormat(devName)&&!IsIpAddressFormat(compDevName))
	        	{
	        		comp = -1;
	        	}
	        	else if(!IsIpAddressFormat(devName)&&IsIpAddressFormat(compDevName))
	        	{
	        		comp = 1;
	        	}
	        	else if(!IsIpAddressFormat(devName)&&!IsIpAddressFormat(compDevName))//如果都是其他的，按名称排序，如果名称都相等，则按条目的ip地址排序
	        	{
	        		// Two non-IP names are compared as dot-separated tokens; equal names are then
	        		// ordered by the address in parentheses.
	        		comp = TreeComponent.compareTokenStrings(devName, compDevName, ".");
	        		if(comp == 0)
	        		{
	        			comp = TreeComponent.compareTokenStrings(ip, compIp, ".");
	        		}
	        	}
        	} catch(Exception e) {
        		e.printStackTrace();
        		// Any failure while parsing either cell, such as a missing "(" or a null cell,
        		// makes the rows compare with the parent's ordering.
        		return super.compareTo(obj);
        	}

        	// The sign is flipped for a descending sort, so the parent's reverse flag applies to
        	// the custom order as well.
        	return isReverse() ? -comp : comp;            	

        }
        private boolean IsIpAddressFormat(String iPaddress) {
        	//模式
        	Pattern IP_PATTERN = Pattern.compile("^([1-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])"+ 
                    "(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){3}$");
        	//判断是否符合
        	return IP_PATTERN.matcher(iPaddress).matches();
        }

       /**
        * Writes every column of this row from the device and its security info. The device's
        * security info must be non-null, since it is read without a check.
        */
       public void fillRow(InterconnectDevice device)
       {
           NavObject no = getNavObject();
           NavObjectTableCell notc = null;
           if (no != null)
               notc = new NavObjectTableCell(no, s_context);
           // The display name column holds a table cell wrapping the row's nav object, or null
           // when there is none.
           cols[DEVICE_COL] = notc;

           AccessMgrClientComponent.getInstance().getTracer().trace(4,
                   "DeviceAccessTableModel:: filling row for  Device = " + device.getIpAddress());
           String auth = new String();

           // CONSOLE ACCESS
           // -----------------
           DeviceAccessAuthInfo devAI = device.getDeviceSecurityInfo().getDeviceAccessAuthInfoByAccessType(1);

           // The console columns come from access type 1, telnet from 2 and SSH from 5. When the
           // record for a type is missing, that type's two columns are left untouched.
           if (devAI != null)
           {
        	   int authType =devAI.getPrimaryEnableAuthType();
               auth = getAuthTypeByAccess(authType);
               AccessMgrClientComponent.getInstance().getTracer().trace(4, " \t CONSOLE [primary] = "+auth+"("+authType+")");
               int secAuthType = devAI.getSecondaryEnableAuthType();
               String secAuth = new String();
               secAuth = getAuthTypeByAccess(secAuthType);
               AccessMgrClientComponent.getInstance().getTracer().trace(4, " \t CONSOLE [secondary] = "+secAuth+"("+secAuthType+")");

               // lock status follows the primary login authentication
               String loginPrimAuth = getAuthTypeByAccess(devAI.getPrimaryLoginAuthType());
               // The lock column is derived from the login authentication types. The password
               // column below shows the enable types.
               String loginSecAuth = getAuthTypeByAccess(devAI.getSecondaryLoginAuthType());
               String lock = checkLockedStatus(loginPrimAuth,loginSecAuth,device.getDeviceSecurityInfo());
               cols[DeviceAccessTableModel.CONSOLE_LOCK] = lock;

               // The cell text is the primary enable type followed by the secondary one in
               // parentheses, for example "Local (RADIUS) ".
               cols[DeviceAccessTableModel.CONSOLE_PASSWORD_COL] = auth+" ("+secAuth+") ";
               auth=null;secAuth=null;
           }

           // TELNET ACCESS
           // -----------------
           devAI = device.getDeviceSecurityInfo().getDeviceAccessAuthInfoByAccessType(2);
           // Same steps as the console block, for the telnet columns.
           if (devAI != null)
           {
               int authType = devAI.getPrimaryEnableAuthType();
               auth = getAuthTypeByAccess(authType);
               AccessMgrClientComponent.getInstance().getTracer().trace(4, "\t TELNET [primary] ="+auth+"("+authType+")");
               int secAuthType = devAI.getSecondaryEnableAuthType();
               String secAuth = new String();
               secAuth = getAuthTypeByAccess(secAuthType);
               AccessMgrClientComponent.getInstance().getTracer().trace(4, "\t TELNET [primary] ="+secAuth+"("+secAuthType+")");
               String loginPrimAuth = getAuthTypeByAccess(devAI.getPrimaryLoginAuthType());
               String loginSecAuth = getAuthTypeByAccess(devAI.getSecondaryLoginAuthType());
               String lock = checkLockedStatus(loginPrimAuth,loginSecAuth,device.getDeviceSecurityInfo());
               cols[DeviceAccessTableModel.TELNET_LOCK] = lock;
               cols[DeviceAccessTableModel.TELNET_PASSWORD_COL] = auth+" ("+secAuth+") ";
           }

           // SSH ACCESS
           // -----------------
           devAI = device.getDeviceSecurityInfo().getDeviceAccessAuthInfoByAccessType(5);
           // Same steps as the console block, for the SSH columns.
           if (devAI != null)
           {
               int authType =devAI.getPrimaryEnableAuthType();
               auth =  getAuthTypeByAccess(authType);
               AccessMgrClientComponent.getInstance().getTracer().trace(4, "\t SSH [primary] = "+auth+"("+authType+")");
               int secAuthType = devAI.getSecondaryEnableAuthType();
               String secAuth = new String();
               secAuth = getAuthTypeByAccess(secAuthType);
               AccessMgrClientComponent.getInstance().getTracer().trace(4, "\t SSH [secondary] = "+secAuth+"("+secAuthType+")");
               String loginPrimAuth = getAuthTypeByAccess(devAI.getPrimaryLoginAuthType());
               String loginSecAuth = getAuthTypeByAccess(devAI.getSecondaryLoginAuthType());
               String lock = checkLockedStatus(loginPrimAuth,loginSecAuth,device.getDeviceSecurityInfo());
               cols[DeviceAccessTableModel.SSH_LOCK] = lock;

               cols[DeviceAccessTableModel.SSH_PASSWORD_COL] = auth+" ("+secAuth+") ";
           }

           // Ports
           // -----------------------------------------
           int physicalPortCount = device.getPhysicalPortCount();
           // Both percentages stay 0 when the device reports no physical ports, so the division
           // below never divides by zero.
           double authPortPercentage = 0;
           double securePortPercentage = 0;
           // Need to prevent divide by zero error
           if (physicalPortCount != 0)  {
                   double authPortCount = device.getAuthPortCount();
                   double securePortCount = device.getSecurePortCount();

                   // Counts are held as double so the division keeps fractions; for example, 12
                   // authenticated ports out of 48 physical gives 25.0.
                   if (authPortCount > 0)
                           authPortPercentage = authPortCount*100/physicalPortCount;
                   if (securePortCount > 0)
                           securePortPercentage = securePortCount*100/physicalPortCount;
           }

           // The cast truncates toward zero, so 7 of 48 ports (14.58) is shown as 14.
           cols[DeviceAccessTableModel.PORT_ACCESS_COL] = (int) authPortPercentage;
           cols[DeviceAccessTableModel.PORT_SECURITY_COL] = (int) securePortPercentage;
           AccessMgrClientComponent.getInstance().getTracer().trace(4, "\t PhysicalPorts ="+physicalPortCount+", AuthPort  % ="+authPortPercentage+", SecurePort %="+securePortPercentage);


           // Radius Servers
           String authSvr1 = null;
           authSvr1 = device.getDeviceSecurityInfo().getRadiusServerIp1();
           String authSvr2 = null;
           authSvr2 = device.getDeviceSecurityInfo().getRadiusServerIp2();
           String authSvr3 = null;
           authSvr3 = device.getDeviceSecurityInfo().getRadiusServerIp3();

           if (authSvr1 != null)
                   cols[DeviceAccessTableModel.RADIUS_SERVERS_COL] = device.getDeviceSecurityInfo().getRadiusServerIp1();
           else
                   cols[DeviceAccessTableModel.RADIUS_SERVERS_COL] = "";

           if (authSvr2 != null)
                   cols[DeviceAccessTableModel.RADIUS_SERVERS_COL] += "  " + authSvr2;

           if (authSvr3 != null)
                   cols[DeviceAccessTableModel.RADIUS_SERVERS_COL] += "  " + authSvr3;

           // Virtual Termination
           // -------------------
           if (device.getVtStatus() == VTConstant.VT_DISABLED) {
                   // Disabled devices show a not-applicable sensitivity; enabled devices show
                   // their sensitivity as text from VTUtil.
                   cols[DeviceAccessTableModel.VT_STATUS_COL] = new String (
                                     m_vtres.getString("vtStatusDisableMsg"));
                   cols[DeviceAccessTableModel.VT_SENSITIVITY_COL] = new String (
                                     m_vtres.getString("vtNotApplicableMsg"));
           }

           else if( device.getVtStatus() == VTConstant.VT_ENABLED) {
                   cols[DeviceAccessTableModel.VT_STATUS_COL] = new String (
                                     m_vtres.getString("vtStatusEnableMsg"));
                   cols[DeviceAccessTableModel.VT_SENSITIVITY_COL] = new String(
                                     VTUtil.getStringForVTSensitivity(device.getVtSensitivity()));
           }
           // Check for  VT Status not supported
           // -----------------------------------
           else if(device.getVtStatus() == 1) {
                   // A status equal to the literal 1 shows the not-supported text in both VT
                   // columns. Any other status not matched above shows the default text in both.
                   cols[DeviceAccessTableModel.VT_STATUS_COL] = new String (
                                     m_vtres.getString("vtNotSupportedMsg"));
                   cols[DeviceAccessTableModel.VT_SENSITIVITY_COL] = new String (
                                     m_vtres.getString("vtNotSupportedMsg"));
           }
           // VT Status not available
           // ------------------------
           else {
                   cols[DeviceAccessTableModel.VT_STATUS_COL] = new String (
                                     m_vtres.getString("vtStatusDefaultMsg"));
                   cols[DeviceAccessTableModel.VT_SENSITIVITY_COL] =  new String (
                                     m_vtres.getString("vtStatusDefaultMsg"));
           }
       }

   /**
    * Maps an authentication type code to the display name used in the table and in
    * checkLockedStatus. Codes 6 and 8 both give "PublicKey", 7 gives "None", and any code not
    * listed gives "Unknown".
    */
   public String getAuthTypeByAccess(int accType) {
           if (accType == 1) {
                   return "Local";
               } else if (accType == 2) {
                   return "TACACS";
               } else if (accType == 3) {
                   return "RADIUS";
               } else if (accType == 4) {
                   return "RADIUS-EAP";
               } else if (accType == 5) {
                   return "CHAP RADIUS";
               } else if (accType == 6) {
                   return "PublicKey";
               } else if (accType == 8) {
                   return "PublicKey";
               } else if (accType == 7) {
                   return "None";              // Auth not enabled
               } else {
                   return "Unknown";
               }

   }
   /**
    * The prim argument is matched against the names produced by getAuthTypeByAccess. Anything not
    * matched below, including "None" and "Unknown", gives "Unlocked".
    */
   public String checkLockedStatus(String prim, String sec, DeviceSecurityInfo devSec) {


           // "Local" counts as locked only when the operator or enable password is set. Public key
           // types count as locked with no further check, and the match ignores case.
           if(!prim.equals("None")) {
                   if(prim.equals("Local")&& (devSec.getOperatorPasswordSet()||devSec.getEnablePasswordSet())) {  // Local and password set
                           return "Locked";
                   }
                   else if(prim.equalsIgnoreCase("publickey")||prim.equalsIgnoreCase("sshpubkey") || prim.equalsIgnoreCase("sshrsa")) {
                           return "Locked";
                   }
                   else if(prim.equals("RADIUS") || prim.equals("RADIUS-EAP") || prim.equals("CHAP RADIUS") || prim.equals("TACACS")) {
                           // For RADIUS, RADIUS-EAP, CHAP RADIUS and TACACS, the result is
                           // "Locked" when any of the three server addresses on the security info
                           // is non-null.
                           if(devSec.getRadiusServerIp1() != null ||
                              devSec.getRadiusServerIp2() != null ||
                              devSec.getRadiusServerIp3() != null) {
                                   return "Locked";
                           }
                   }
           }
           return "Unlocked";

   }
    }

    /**
     * The listener interface to the base model object of this table
     */
    private class BaseModelListener implements ObjectTableNavObject.OTNOListenerIF
    {
        private ObjectTableNavObject m_no;

        /**
         * Created by registerBaseModelListener and passed to the source table's listener list.
         */
        public BaseModelListener()
        {
            AccessMgrClientComponent.getInstance().getTracer().trace
                                     (4, " **BaseModelListener:: constructor");
        }

        /**
         * Adds one row for a device added to the source table.
         */
        public void objectAdded(Object obj, NavObject navob)
        {
            IcDeviceNavObject icdn = (IcDeviceNavObject)navob;
            InterconnectDevice idevice = icdn.getModel();
            if (icdn != null || idevice != null)
                addObject(idevice,icdn);
        }

        /**
         * Removes the matching row. It matches by the object when one is given and falls back to
         * the database id when the object is null.
         */
        public void objectDeleted(Object obj, Dbid dbid)
        {
            if (obj != null)
                removeObject(obj);
            else
                removeObject(dbid);
        }

        /**
         * Passes the changed object to the parent model, which refreshes the matching row.
         */
        public void objectUpdated(Object obj)
        {
            updateObject(obj);
        }
    }

    /**
     * Copies the source table's rows into this model off the event thread, so that a long source
     * list does not block the UI while rows are built.
     */
    private class DataBuilderThread extends Thread
    {
        private JProgressBar m_pbr;

        private int m_pbVal;
        private Vector m_v;

        /**
         * The thread starts from inside the constructor, so all fields it reads must be set before
         * this object is created. As a daemon thread it does not keep the JVM alive.
         */
        public DataBuilderThread(JProgressBar pb, ObjectTableNavObject no)
        {
            m_pbr = pb;
            setDaemon(true);
            start();
        }

        public void run()
        {
            // Reads the outer class's m_no, which init set before creating this thread.
            ObjectTableModel otm = (ObjectTableModel)m_no.getModel();
            int n = otm.getRowCount(); // number of rows
            m_v = new Vector();
            m_pbVal = 0;

            int count = 0;
            for (int i = 0; i < n; i++)
            {
                NavObject devNO = otm.getNavObjectForRow(i);
                m_v.add(devNO);
                count++;
                // A batch is sent at index 0 and then every ten rows, and also at the last index.
                // For n = 25, batches go at i = 0, 10, 20 and 24, holding 1, 10, 10 and 4 rows,
                // with progress values 0, 40, 80 and 96.
                if (i % 10 == 0 || i == n-1)
                {
                    m_pbVal = (int)(((double)i/n)*100.0);
                    try
                    {
                        // invokeAndWait blocks until the event thread has added the batch. m_v can
                        // then be cleared safely afterwards, because both threads share that
                        // vector.
                        SwingUtilities.invokeAndWait( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (m_tabView != null)
                                    m_tabView.enableProgressBar();
                                addObjects(m_v, true);
                                if (m_pbr != null)
                                    m_pbr.setValue(m_pbVal);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // An exception in the batch is only printed, and its rows are cleared anyway,
                    // so they are not added.
                    m_v.clear();
                }
            }
            // Runs on the worker thread, outside the invokeAndWait calls.
            if (m_tabView != null)
                m_tabView.showProgressBar(false);
            try
            {
                // The final step adds any rows still left, sets the bar to 100 and hides it.
                // Because the last index always sends a batch, m_v is usually empty here.
                SwingUtilities.invokeAndWait( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // This check covers n = 0, where the loop never runs and m_v is empty.
                        if (m_v.size() > 0)
                                addObjects(m_v, true);
                        if (m_pbr != null)
                        {
                            m_pbr.setValue(100);
                            m_pbr.setVisible(false);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // reactivate base model listener
            registerBaseModelListener();

            // Releases the progress bar and vector once loading and listener registration are
            // done.
            m_pbr = null;
            m_v.clear();
            m_v = null;
        }
    }


}
