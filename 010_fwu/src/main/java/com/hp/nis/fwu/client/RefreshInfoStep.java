/*
 * Runs the wizard step that asks the remote firmware-update server for information on the devices
 * chosen in the duplicates step, and shows a result line for each device. startStep collects the
 * devices' dbids, registers a ProgressListener on the local event server under "FwuEvents" and
 * sends one request tagged with a per-request id. ProgressListener passes each matching event to
 * update, which builds a message that UpdateBar appends on the Swing event thread while advancing
 * the progress bar. When the response count reaches the device count, the step is marked complete,
 * the controller is notified and finished removes the listener. The Halt button can instead close
 * the wizard and remove the listener early.
 */
package com.hp.nis.fwu.client;

import com.hp.clay.Dbid;
import com.hp.jcore.eventserver.LocalEventListener;
import com.hp.jcore.eventserver.LocalEventServer;
import com.hp.jcore.eventserver.SEvent;
import com.hp.jcore.logger.Tracer;
import com.hp.jcore.util.PropertyDB;
import com.hp.nis.fwu.server.fwuServerInt;
import com.hp.nis.gui.wizard.Wizard;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.IcDeviceNavObject;
import com.hp.phluid.Resource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class RefreshInfoStep extends StepBase
{
    /**
     * Set by ProgressListener when an event for the current request carries scan status 0; it
     * stays true until reset, and startStep does not clear it, so it decides which button set
     * getEnabledButtons reports.
     */
    boolean isOK = false;
    public static final Resource res = new Resource(
        "com.hp.nis.fwu.client.resource.FirmwareUpdate");
    /**
     * Trace Enable variable.
     */
    boolean isTrace = false;

    /**
     * Constructor
     *
     * @param uwc The parent UpdateWizardController object
     */
    public RefreshInfoStep(UpdateWizardController uwc)
    {
        // Builds a scrolling text log in the center and a bottom strip with the progress bar and
        // the Halt button; Halt stays disabled until startStep runs.
        super(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(10, 10, 10, 10),
            BorderFactory.createTitledBorder("Device activity status")));

        m_uwc = uwc;
        m_bScanComplete = false;
        m_txtArea = new JTextArea();

        JScrollPane scrollpane = new JScrollPane(m_txtArea);
        add(scrollpane, BorderLayout.CENTER);

        JPanel pnl = new JPanel(new BorderLayout());
        m_pBar = new JProgressBar(0, 100);
        m_pBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        pnl.add(m_pBar, BorderLayout.CENTER);

        m_btnHalt = new JButton(HALT_TEXT);
        m_btnHalt.addActionListener(new HaltListener());
        m_btnHalt.setEnabled(false);
        pnl.add(m_btnHalt, BorderLayout.EAST);

        add(pnl, BorderLayout.SOUTH);

        // The duplicates step is looked up only once, here, but startStep reads its device list
        // again on every run.
        m_dupStep = (DuplicatesStep)uwc.getStepObject(UpdateWizardController.STEP_DUPS);

        // Retrieve the event server from the client so we can register
        // for device progress events.
        m_evSvr = FirmwareUpdateComponent.getEventServer();
        m_clientID = FirmwareUpdateComponent.getClientID();
        m_tracer = FirmwareUpdateComponent.getTracer();
    }


    /* (non-Javadoc)
     * @see com.hp.nis.fwu.client.StepBase#startStep()
     */
    public void startStep()
    {
        // Clears completion, the scanned results and the response count from any earlier run, so
        // only responses to this request are counted and collected.
        m_bScanComplete = false;
        m_scannedList = new LinkedList();

        // Initialize GUI components
        m_txtArea.setText("");
        m_devList = m_dupStep.getDevicesToScan();
        int n = m_devList.size();

        // The bar counts whole responses rather than percent: with 5 devices it runs from 0 to 5,
        // and after three events it shows 3 of 5.
        m_pBar.setMaximum(n);
        m_pBar.setValue(0);
        m_pBar.setStringPainted(true);
        m_val = 0;
        m_txtArea.setText(res.getString("refreshInfoStep_wizard_msg"));

        m_btnHalt.setEnabled(true);
        m_btnHalt.setText(HALT_TEXT);

        m_responseCount=0;
        Dbid [] devArray = new Dbid[n];
        int idx=0;
        // Collect the device dbids for the server call

        for (Iterator i=m_devList.iterator();i.hasNext();)
        {
            if (idx<n)
            {
                // Each element of the device list must be an IcDeviceNavObject, or this cast
                // throws.
                IcDeviceNavObject no = (IcDeviceNavObject)i.next() ;
                InterconnectDevice dev = no.getModel();
                devArray[idx++]=dev.getDbid();
            }
        }

        //Call fwuServer
        fwuServerInt svr = FirmwareUpdateComponent.getFwuRemoteServer();
        // With no remote server, nothing is requested and no listener is registered, so no
        // responses arrive and Halt stays enabled.
        if (svr!=null)
        {
            try {
                // A unique id per request lets stale events from earlier requests be ignored
                long m_currentTime = System.currentTimeMillis();
                // The id joins the client id and the current time as text; client id 7 at time
                // 123456 gives "7123456".
                String uniqueID = "" + m_clientID + m_currentTime;
                FirmwareUpdateComponent.trace(7,
                                              "RefreshInfoStep::startStep uniqueID: " + uniqueID);
                m_devListener = new ProgressListener(uniqueID);
                // The listener is registered before the request is sent, so events the server
                // sends in reply can be received from the start.
                m_evSvr.addServerListener("FwuEvents", m_devListener);
                svr.requestDeviceInfo(devArray, m_clientID, uniqueID);

            } catch (RemoteException re) {
                // On a remote failure the listener is removed again, the error is appended to the
                // log and the step is left incomplete.
                m_evSvr.removeServerListener("FwuEvents", m_devListener);
                m_devListener = null;
                m_txtArea.append("Remote exception calling server\n" +
                                 re.toString());
                return;
            }
        }
    }

    /**
     * Called from ProgressListener.processEvent once for each accepted event; it only builds the
     * message text and passes all GUI changes to UpdateBar on the Swing event thread.
     */
    public void update(PropertyDB db, int status)
    {

        // Counted before the outcome is known, so every response advances the bar, whether it
        // succeeded or failed.
        m_responseCount++;

        int m_status = status;
        // A missing "Result" reads as 4. For example, an event with scan status 0 and no Result,
        // from a known device, falls through to the last branch and reports "Error=4".
        int rc = db.getInteger(null, "Result", 4);

        if(isTrace)
            FirmwareUpdateComponent.trace(0,
                                      "FirmwareUpdateComponent::update db: " + db) ;

        /**
         * Parsing newly created DeviceInfo object to all the return messages
         * corresponding to the RefreshInfoStep.
         */
        UpdateWizardController.DeviceInfo devInfo = new UpdateWizardController.DeviceInfo(
            db);
        InterconnectDevice dev = devInfo.getIcDevice();

        if(isTrace)
        FirmwareUpdateComponent.trace(0, "m_status: " + m_status);

        String msg;
        // The unknown-device check comes first for statuses 5, 3, 1, 6 and 2, so none of the later
        // status branches calls a method on a null device.
        if (dev == null && (m_status == 5 || m_status == 3 || m_status == 1
                            || m_status == 6 || m_status == 2))
        {
            msg = res.getString("refreshinfoStep_wizard_error_deviceUnknown") + "\n";
        }
        else if (m_status == 5)
        {
            // For status 5, the message for a device whose product name starts with "MSM" also
            // tells the user how to import firmware images.
            if(isTrace)
                FirmwareUpdateComponent.trace(0,"Information: There are no firmware images for this device" +
                                              "m_status: " + m_status);
            /**
             * Check if device type is switch or MSM and display appropriate message
             */
            if(dev.getProductName().startsWith("MSM"))
            {
                //Message corresponding to MSM
                msg = res.getString("refreshinfoStep_wizard_error_nofirmware")
                                                        + dev.getIpAddress() + ">\n" +
                                                        "Use the Software Image Import tool under Preferences"
                                                        +"->" +"Configuration Management to import the firmware images. \n"
                                                        +"For further assistance contact GalsaTix Support.\n";

            }
            else
            {
               //Message corresponding to Switch
                msg = res.getString("refreshinfoStep_wizard_error_nofirmware")
                + dev.getIpAddress() + ">\n";
            }

            }
            else if(m_status == 3)
            {
               if(isTrace)
                   FirmwareUpdateComponent.trace(0,"Failure: Device not currently supported " +
                                           "m_status: " + m_status);
               msg = res.getString("refreshinfoStep_wizard_error_deviceNotSupported")
                + dev.getIpAddress() + " >\n";
            }
            else if (m_status == 1)
            {

                if(isTrace)
                    FirmwareUpdateComponent.trace(0,"FirmwareUpdateComponent::update m_status: " +  m_status);
                msg = res.getString("refreshinfoStep_wizard_error_deviceFailure")
                    + dev.getIpAddress() +res.getString("refreshinfoStep_wizard_error_deviceTimeOut")+"\n";
            }
            else if(m_status == 6)
            {
                 if(isTrace)
                  FirmwareUpdateComponent.trace(0,"FirmwareUpdateComponent::update m_status: " + m_status);

                  msg =res.getString("refreshinfoStep_wizard_error_versionpropertydb_readfailure")
                      +" < "+dev.getIpAddress() + " >\n";
            }
            else if(m_status == 2)
            {

                     if(isTrace)
                        FirmwareUpdateComponent.trace(0,"FirmwareUpdateComponent::update m_status: " +m_status);
                     msg = res.getString("refreshinfoStep_wizard_error_login")
                     + " < "+dev.getIpAddress() + " >\n";

            }

            //Check for other errors not mapped to any of the defined error codes
            else if(m_status == 2)
            {
                if(isTrace)
                    FirmwareUpdateComponent.trace(0,"FirmwareUpdateComponent::update m_status: " +m_status);
               msg = res.getString("RESCODE_OTHERERROR")
                     + " < "+dev.getIpAddress() + " >\n";
            }

            else if (rc == 0)
            {
                // Only a response with result 0 and a known device is added to the scanned list
                // that getScannedList returns.
                if (dev!=null)
                {
                    msg = "Success: " + dev.getIpAddress()+"\n";
                    m_scannedList.add(devInfo);
                }
                else
                {
                   msg = res.getString("refreshinfoStep_wizard_error_deviceUnknown")
                       +"\n";
                }
            }
            else
            {
                // Any other result is reported with the dbid string from the event, or "No dbid"
                // when the event has none.
                String sdbid = db.getString(null, "Device", "No dbid");
                msg = "Failure:  Error!  Dbid=" + sdbid + "  Error=" + rc + "\n";
            }
            // The message is applied later on the Swing event thread, and that is where the
            // completion check runs.
            SwingUtilities.invokeLater(new UpdateBar(msg));
        }

    /**
     * Called by UpdateBar once the response count reaches the device count; it disables Halt,
     * writes the closing line and removes the event listener.
     */
    public void finished()
    {
        m_btnHalt.setText(HALT_TEXT);
        m_btnHalt.setEnabled(false);
        // m_bHalted is set only by the Halt button, so the log shows "halted" rather than
        // "complete" only when the user stopped the scan.
        if (m_bHalted)
        {
                                                m_txtArea.append(res.getString("refreshinfoStep_wizard_error_refreshHalt"));

        } else
        {
            m_txtArea.append(res.getString("refreshinfoStep_wizard_error_refreshComplete")
            + "\n");
        }
        //Remove the server listener
        if (m_devListener!=null)
        {
            m_evSvr.removeServerListener("FwuEvents", m_devListener);
            m_devListener = null;
        }
    }

    /**
     * Returns the list object held by this step, not a copy; it is null until startStep first runs
     * and grows as successful responses arrive.
     */
    public List getScannedList()
    {
        return m_scannedList;
    }

    /**
     * Reports 0 while the scan is running, and after completion one of two fixed values, depending
     * on whether any event carried scan status 0.
     */
    public int getEnabledButtons(int defBtnIDs)
    {
        if (m_bScanComplete)
        {

            if(isOK== true)
            {
                return 23;
            }
            else
            {
                return 19;
            }

        }
        else
        {
            return 0;
        }
    }

    /**
     * Clears the completion, halt and image-found flags; the counters and lists are reset
     * separately at the next startStep.
     */
    public void reset() {
        m_bScanComplete = false;
        m_bHalted = false;
        /**
         * Variable for tracking firmware image is reset
         */
        isOK = false;
    }

    /**
     * Carries one response message to the Swing event thread, where it advances the bar, appends
     * the message and checks for completion.
     */
    private class UpdateBar implements Runnable
    {

        private String m_msg;

        public UpdateBar(String msg)
        {
            m_msg = msg;
        }

        public void run()
        {
            m_pBar.setValue(m_responseCount);
            m_txtArea.append(m_msg);
            // Compared with >= against the current device count; reaching it marks the step
            // complete, tells the controller to refresh its buttons, and calls finished.
            if (m_responseCount >= m_devList.size()){
                m_bScanComplete = true;
                m_uwc.fireChangedEvent();
                finished();
            }
        }
    }

    /**
     * Asks for confirmation; on yes, it marks the step halted, closes and disposes the wizard, and
     * stops listening for further device events.
     */
    private class HaltListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Wizard m_wizard = m_uwc.getWizard();
            int m_status = JOptionPane.showConfirmDialog(null,
                                                res.getString("wizard_halt_dialog_msg"),
                                                res.getString("wizard_halt_dialog_title"),
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.WARNING_MESSAGE);
            if (m_status == JOptionPane.YES_OPTION)
            {
                m_bHalted = true;
                m_btnHalt.setText(HALTING_TEXT);
                m_btnHalt.setEnabled(false);
                m_wizard.setVisible(false);
                m_wizard.dispose();
                //Remove the server listener
                if (m_devListener!=null)
                {
                   m_evSvr.removeServerListener("FwuEvents", m_devListener);

                }
                m_devListener = null;
            }
        }
    }

    private class ProgressComplete implements Runnable
    {
        public void run()
        {
        }
    }

    /**
     * Filters "FwuEvents" events so that only those for this step's current request and client
     * reach update.
     */
    class ProgressListener extends LocalEventListener
    {
        private String m_uniqueID;

        public ProgressListener(String uniqueID)
        {
            m_uniqueID = uniqueID;
        }

        public void processEvent(SEvent e)
        {
            if(isTrace)
            FirmwareUpdateComponent.trace(0,
                                          "RefreshInfoStep::ProgressListener processEvent");
            // Only events with id 1 are handled, and their payload must be a PropertyDB.
            if( e.getID() == 1L)
            {
                PropertyDB db = (PropertyDB) e.getPayload();
                long cid = db.getLong(null, "ClientID", -1);

                String uid = db.getString(null, "UniqueID");
                int status = db.getInteger(null, "ScanStatus", 0);
                // The unique-id check runs before the client-id check, so responses to an earlier
                // request are traced and dropped even when they come from the same client.
                if (uid.compareTo(m_uniqueID) != 0)
                {

                    FirmwareUpdateComponent.trace(
                        0,
                        "RefreshInfoStep:: stale event: Received : " + uid + " Actual : " +
                        m_uniqueID);
                    return;
                }

                if(isTrace)
                    FirmwareUpdateComponent.trace(0,
                                              "RefreshInfoStep::ProgressListener status: " +status);
                // Events for other clients are ignored without tracing; the status-0 flag is set
                // before update runs, so it is already in place when the last response completes
                // the step.
                if  (cid == m_clientID)
                {
                    // A zero scan status enables the Next button once the scan completes
                    if(status == 0)
                    {
                     isOK = true;
                    }

                    if(isTrace)
                        FirmwareUpdateComponent.trace(0,
                                                      "RefreshInfoStep::ProgressListener processEvent update");
                    update(db, status);
                }
            }
        }
    }

    protected static final String HALT_TEXT = "Halt!";
    protected static final String HALTING_TEXT = "Halting...";
    /**
     * Set only by HaltListener and cleared by reset; finished reads it to choose the closing
     * message.
     */
    private boolean m_bHalted = false;
    private boolean m_bScanComplete;
    private JTextArea m_txtArea;
    private JProgressBar m_pBar;
    private int m_val;
    private JButton m_btnHalt;
    /**
     * The devices requested in the current run; its size is the number of responses UpdateBar
     * waits for.
     */
    private LinkedList m_devList;
    private Tracer m_tracer;
    private DuplicatesStep m_dupStep;
    private LocalEventServer m_evSvr;
    /**
     * Identifies this client in the request, in the unique id and in the events that
     * ProgressListener accepts.
     */
    private long m_clientID;
    /**
     * Holds the listener that is registered while a request is outstanding; it is null when no
     * listener is registered.
     */
    private ProgressListener m_devListener = null;
    /**
     * Incremented in update for each accepted event and read by UpdateBar, both to set the bar and
     * to detect completion.
     */
    private int m_responseCount;
    private UpdateWizardController m_uwc;
    /**
     * Holds the DeviceInfo objects of the devices that answered with result 0; startStep creates a
     * new list on every run.
     */
    private LinkedList m_scannedList;
}
