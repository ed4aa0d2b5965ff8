/*
 * Hosts a PolicyTrapRecPanel whose table model holds TrapReceiver rows and whose
 * leave-device-settings flag is kept alongside them. Both are copied from an ActionConfiguration
 * through TrapReceiverAttrMgr on load, and back to it in writeToModelObject. init builds the inner
 * panel and loads it through initializaCntrls, then registers this object on the table model so
 * later row changes call stateChanged on the automation change interface. cancelChanges reruns the
 * same load to discard edits.
 */
package com.hp.nis.devmgr.client.capabilities;

import com.hp.nis.devmgr.client.BasePolicyMgrTableModel;
import com.hp.nis.devmgr.client.PolicyTrapRecPanel;
import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.nis.devmgr.common.TrapReceiverAttrMgr;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.galsatix.netmgmt.automation.client.AuCfgStateIF;
import com.galsatix.netmgmt.automation.client.AutomationCfgMgr;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.InvalidConfigurationException;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Collection;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 *  Implements the UI for TrapReceiver Action.
 */

public class TrapRecvrActionConfigPanel extends ContributionConfigurationPanel
	implements TableModelListener  {

    /**
     * Set only when setModelObject receives an ActionConfiguration; both the load and the write
     * use it.
     */
    private ActionConfiguration m_modelObject = null;
    private PolicyTrapRecPanel m_cp;
    protected AuCfgStateIF m_changeIf;

    // Help Id for this tab.
    private static final String HELP_ID_STRING_TRAPRECVR = "devmgr_trapRecvrCapability_traprecvr";

    public TrapRecvrActionConfigPanel(
	    AutoBaseConfiguration so,
	    boolean isReadOnly,
	    AuCfgStateIF auChangeIf) throws InvalidModelObjectException {
	super(so, isReadOnly, auChangeIf);
	// Must run before init, because initializaCntrls reads the trap receivers from this model.
	setModelObject(so);
	m_changeIf = auChangeIf;

	init(isReadOnly);
    }

    /**
     *  Helper method to build the UI elements.
     */
    private void init(boolean isReadOnly) {
        setLayout( new BorderLayout() );

        // The automation manager's parent window is passed to the inner panel.
        Window parent = AutomationCfgMgr.getInstance().getParentWin();

         m_cp = new PolicyTrapRecPanel(null, parent, isReadOnly );

         BasePolicyMgrTableModel model = m_cp.getTableModel();

      	 add(m_cp, BorderLayout.CENTER );

          // Loading happens before this class registers as a table model listener, so the initial
          // rows raise no change notification.
          initializaCntrls();

           model.addTableModelListener(this);

          //add the listener panel
          m_cp.addListener(this);

    }

  /**
     *  Helper method to initialize controls.
     */
    private void initializaCntrls() {
      BasePolicyMgrTableModel model = m_cp.getTableModel();
      // Clearing first lets cancelChanges reload without keeping rows from an earlier load or from
      // unsaved edits.
      model.clearAll();
          //load data
          TrapReceiver cs[] = TrapReceiverAttrMgr.getTrapReceiverAttributes(m_modelObject);
   	      // A null array adds no rows and leaves the default buttons untouched; an empty array
   	      // enables them over an empty table.
   	      if (cs != null) {
             for (int i = 0; i < cs.length; i++) 
                  model.addObject(cs[i]);
            //enable the buttons
            m_cp.enableDefaultButtons();
         }
        //set default state
        m_cp.setLeaveDeviceSettings( TrapReceiverAttrMgr.leaveDeviceSettings(m_modelObject) );
    }

    /**
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    @Override
    public void tableChanged(TableModelEvent event) {
        // Any table event, including a single row edit, is reported as a state change with a null
        // event.
        m_changeIf.stateChanged(null);
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ConfigurationPanel#getTabTitle()
     */
    public String getTabTitle() {
        return "Trap Receivers";
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#setModelObject(com.hp.nis.model.AutoBaseConfiguration)
     */
    public void setModelObject(AutoBaseConfiguration so)
	    throws InvalidModelObjectException {
        // Other types are ignored, and the previous model object is kept.
        if (so instanceof ActionConfiguration) {
            m_modelObject = (ActionConfiguration) so;
        }
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel#writeToModelObject()
     */
    public void writeToModelObject() throws InvalidModelObjectException,
	    InvalidConfigurationException {
        // the table model holds the trap receivers
        Vector v = m_cp.getTableModel().getObjects();
        // A null or empty table removes the receiver attributes from the model instead of writing
        // an empty list.
        if (v!= null && v.size() > 0) {
          TrapReceiverAttrMgr.setTrapReceiverAttributes(m_modelObject,v);
        }
        else {
            TrapReceiverAttrMgr.removeTrapReceiverObjectAttributes(m_modelObject);
        }
        //write the reset value
        TrapReceiverAttrMgr.setLeaveDeviceSettings(m_modelObject,m_cp.leaveDeviceSettings());
    }

    /**
     * @see com.galsatix.netmgmt.automation.client.contrib.ConfigurationPanel#isConfigurationValid()
     */
    public Collection<String> isConfigurationValid() {
       // always valid.
        return null;
    }

    public String getHelpContext() {
	return HELP_ID_STRING_TRAPRECVR;
    }

    public void cancelChanges() {
	// Reloads from the model, discarding unsaved table edits and the unsaved leave-device-settings
	// choice.
	initializaCntrls();
    }

}
