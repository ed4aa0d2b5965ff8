/*
 * Supplies the detail rows shown for a fired schedule-driven alert. The source rows are fixed. The
 * configuration rows come from the schedule spec stored on the event under the capability's
 * SCHEDULE_DB / SCHEDULE_SPEC property. That spec is parsed with SchedulerSpec and turned into
 * label-value pairs whose labels are looked up in the capability's shared resource bundle. Both
 * the bundle and the expected type id are reached through
 * ScheduledTriggerClientCapability.getInstance(), so the capability has to be constructed before
 * these methods run.
 */
package com.galsatix.netmgmt.automation.client.contrib.schedule;

import com.hp.clay.StorableObject;
import com.hp.nis.model.AutomationTriggerEvent;
import com.hp.nis.util.SchedulerSpec;
import com.hp.phluid.Resource;
import com.galsatix.netmgmt.automation.client.contrib.TriggerEventDetailsPanel;
import com.galsatix.netmgmt.automation.util.InvalidModelObjectException;
import com.galsatix.netmgmt.automation.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ScheduledTriggerEventDetailsPanel extends TriggerEventDetailsPanel
{

    // resource keys for the detail labels
    private static final String s_startDate_detail_label = "startdate_detail_label";
    private static final String s_enddate_detail_label = "enddate_detail_label";
    private static final String s_maxOccurences_detail_label = "maxOccurences_detail_label";
    private static final String s_nextOccurrance_detail_label = "nextOccurrance_detail_label";
    private static final String s_occurenceCount_detail_label = "type_occurenceCount_label";


    /**
     *
     * @param so
     * @param updateOnModelChange
     * @throws InvalidModelObjectException
     */
    public ScheduledTriggerEventDetailsPanel(StorableObject so, boolean updateOnModelChange) throws InvalidModelObjectException
    {

        super(so, updateOnModelChange);
        Log.outMinor("ScheduledTriggerEventDetailsPanel()");
    }


    @Override
		public HashMap<String, String> getSourcePropertiesForDisplay(AutomationTriggerEvent ate)
    {

        // A LinkedHashMap keeps insertion order, though this method only ever adds the single
        // Source row.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(); // ordered
                                                                                 // map
                                                                                 // for
                                                                                 // display
        map.put("Source", "Scheduled alert");

        return map;
    }


    @Override
		public HashMap<String, String> getConfigurationPropertiesForDisplay(AutomationTriggerEvent ate) throws InvalidModelObjectException
    {

        // specific to scheduled trigger events..
        if (ate.getTriggerTypeId() != ScheduledTriggerClientCapability.getInstance().getTypeId())
            throw new InvalidModelObjectException("Incorrect TypeId found in AutomationTriggerEvent");

        String schedSpec = ate.getProperty(ScheduledTriggerClientCapability.s_propertyKey,
            ScheduledTriggerClientCapability.s_scheduleSpecPropertyName);

        // If the spec string is missing or fails to parse, schedSpec is set to null so the check
        // below throws. spec stays null in that case, but the short-circuit on schedSpec keeps
        // spec.isValid() from being called.
        SchedulerSpec spec = null;
        try
        {
            spec = new SchedulerSpec(schedSpec);
        }
        catch (Exception e)
        {
            schedSpec = null;
        }

        // Only a non-blank spec string that parsed and reports isValid() passes; anything else
        // raises InvalidModelObjectException carrying the spec and the event's dbid.
        if ((schedSpec != null) && (!schedSpec.trim().equals("")) && (spec.isValid()))
        {

            // go ahead
        }
        else
            throw new InvalidModelObjectException("Invalid schedSpec found in AutomationTriggerEvent, spec = " + schedSpec
                + ", dbid = " + ate.getDbid());


        // fill in hash map for display here...
        Resource r = ScheduledTriggerClientCapability.getInstance().getResource();
        // This is a plain HashMap, so the rows come back in no defined order, unlike the
        // LinkedHashMap used for the source rows.
        HashMap<String, String> map = new HashMap<String, String>();

        // start date
        String startDateLabel = r.getString(s_startDate_detail_label);
        long startDate = spec.getStartDate();
        // One Date object is reused for the later rows via setTime. Each row's text is taken with
        // toString() before the next setTime, so earlier entries are unaffected.
        Date d = new Date(startDate);
        map.put(startDateLabel, d.toString());

        // end date
        String endDateLabel = r.getString(s_enddate_detail_label);
        long endDate = spec.getEndDate();
        d.setTime(endDate);
        // An end date of zero or below is shown as none; for example, 0 gives none rather than the
        // epoch date.
        map.put(endDateLabel, (endDate > 0) ? d.toString() : "none");

        // max occurences
        String maxOccurLabel = r.getString(s_maxOccurences_detail_label);
        int maxOccur = spec.getMaxOccurences();
        // A count of zero or below is shown as none, while 5 is shown as 5.
        map.put(maxOccurLabel, (maxOccur > 0) ? Integer.toString(maxOccur) : "none");

        // next occurrance
        String nextOccurLabel = r.getString(s_nextOccurrance_detail_label);
        long nextOccur = spec.getNextReoccurenceDate();
        d.setTime(nextOccur);
        map.put(nextOccurLabel, (nextOccur > 0) ? d.toString() : "none");

        // occurence count
        String occurLabel = r.getString(s_occurenceCount_detail_label);
        int occurCount = spec.getReoccuredCount();
        // The occurrence count is shown as is, so zero appears as 0 rather than none.
        map.put(occurLabel, Integer.toString(occurCount));

        return map;
    }


}
