/*
 * Lets the user choose SNMPv2 or SNMPv3 for devices through two inherited check boxes, m_Box1 for
 * v2 and m_Box2 for v3, relabelled by setTextStrings. The list constructor enables or disables the
 * boxes from device type, SNMPv3 support and license state. validateStep then checks the choice
 * before the step can proceed.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.model.InterconnectDevice;

class SNMPSettingPanel extends DevSettingPanel{

    private InterconnectDevice icDev;

	public SNMPSettingPanel(){

	}

    /**
     * Needs a non-empty array, because element 0 is read first. Only a one-device list changes the
     * boxes. A non-isOmageDev device without SNMPv3 support, or any such device when the license
     * is invalid, gets v3 disabled and v2 preselected. An isOmageDev device gets both boxes
     * disabled.
     */
    public SNMPSettingPanel(InterconnectDevice[] m_deviceList){
        icDev = m_deviceList[0];
        boolean supported = false;
        boolean bValidLicense = DM_ClientComp.getComplianceState();

		int count=0;

		if(m_deviceList.length == 1){
		    for(int i=0; i< m_deviceList.length; i++){
			InterconnectDevice ic = m_deviceList[i];
			if(DevMgrUtils.isOmageDev(ic))
			    count++;
		    }

		    if (count != m_deviceList.length){

			for(int i=0; i < m_deviceList.length && bValidLicense; i++){
			    InterconnectDevice ic = m_deviceList[i];
			    if(DevMgrUtils.devSupportsSNMPV3(ic)){
				supported = true;
				break;
			    }
			}
			if(!supported){
			    m_Box2.setEnabled(false);
			    m_Box1.setSelected(true);
			}
			return;
		    }else{
			m_Box1.setEnabled(false);
			m_Box2.setEnabled(false);
		    }
		}
	    }

    public void setTextStrings(){
    	lab.setText(DM_ClientComp.res.getString( "dev_snmp_version_label" ));
    	m_Box1.setText(DM_ClientComp.res.getString( "snmpv2_label" ));
    	m_Box2.setText(DM_ClientComp.res.getString( "snmpv3_label" ));
    }

    public boolean isSNMPV2Selected() {
	return m_Box1.isSelected();
    }

    public boolean isSNMPV3Selected() {
	return m_Box2.isSelected();
    }

    public void setSNMPV2Selected(boolean eb) {
	m_Box1.setSelected(eb);
    }
    public void setSNMPV3Selected(boolean eb) {
	m_Box2.setSelected(eb);
    }

    /**
     * Returns null when the step is valid, otherwise a message. For Echelon devices the selection
     * must match the management SNMP version already configured: version 3 rejects a v2 selection,
     * and version 2 rejects a v3 selection.
     */
    public String validateStep(){
    	if( !m_Box1.isSelected() && !m_Box2.isSelected() )
    		return DM_ClientComp.res.getString("select_snmp_setting_warning");

	if(DevMgrUtils.isEchelon(icDev))
	    if((icDev.getDeviceSecurityInfo().getManagementSnmpVersion() == 3)&& m_Box1.isSelected())
		return "Can not configure SNMPV1/V2 when SNMPV3 is configured";

	if(DevMgrUtils.isEchelon(icDev))
	    if((icDev.getDeviceSecurityInfo().getManagementSnmpVersion() == 2)&& m_Box2.isSelected())
		return "Can not configure SNMPV3 when SNMPV1/V2 is configured";

    	return null;
    }
}
