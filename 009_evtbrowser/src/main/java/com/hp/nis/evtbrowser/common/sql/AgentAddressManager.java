package com.hp.nis.evtbrowser.common.sql;

import com.hp.nis.tree.RegionNavObject;
import com.hp.nis.usermgr.UserLookupClass;

/**
 * This class abstracts out the agentId list from RegionNavObject and provides convenience methods.
 */
public class AgentAddressManager
{
    /**
     * Agent id strings shorter than this are treated as no selection, so the sentinel "noQuery" is
     * used instead of a SQL list.
     */
    private static final int MIN_AGENT_ID_STRING_LENGTH = 3;
    private static final String CURLY_BRACE_LEFT = "{";
    private static final String CURLY_BRACE_RIGHT = "}";
    private static final String PAREN_LEFT = "(";
    private static final String PAREN_RIGHT = ")";
    private static final String AGENT_WHERE = "agentaddress in ";
    private static final String SQL_OR = " OR ";
    private static final String SQL_AND = " and ";
    private static final String USER_PROFILE_START = "source in (select IpAddress from interconnectdevicetable where profilemask & ";
    private static final String UNASSOC_EVENT_SQL = "source not in (select IpAddress from interconnectdevicetable)";

    private RegionNavObject regionNavObj;
    private boolean whereClauseChanged = false;
    private String currentAgentList;
    private boolean canViewUnassocEvents = false;

    public AgentAddressManager(RegionNavObject no, boolean viewUnassociatedEvt)
    {
        this.regionNavObj = no;
        canViewUnassocEvents = viewUnassociatedEvt;
    }

    public void destroy()
    {
    }

    public void setSqlChanged(boolean state)
    {
        this.whereClauseChanged = state;
    }

    /**
     * Returns true only when the flag actually flips, so callers can rebuild the where clause just
     * when the permission differs.
     */
    public boolean viewPermissionsChanged(boolean viewPermission)
    {
        boolean changed = false;
        if(this.canViewUnassocEvents != viewPermission)
        {
            this.canViewUnassocEvents = viewPermission;
            changed = true;
        }
        return changed;
    }

    /**
     * Determines if the region or node selection differs from the agent list last used to build the sql.
     *
     * @return true-if the selection has changed, otherwise false.
     */
    public boolean getSqlChangedState()
    {
        // A short string is mapped to "noQuery" here just as getAgentIdString does, so an empty
        // selection compares equal to the "noQuery" stored by buildAgentAddressWherePart.
        String currentAgentString = regionNavObj.getAgentIdString();
        if(currentAgentString.length() < MIN_AGENT_ID_STRING_LENGTH)
        {
            currentAgentString = EventSqlHelper.HIDDEN_QUERY_NOTHING;
        }

        if(!currentAgentString.equals(this.currentAgentList))
        {
            // The flag is only ever set here, never cleared; callers reset it through
            // setSqlChanged(false).
            whereClauseChanged = true;
        }
        return whereClauseChanged;
    }

    /**
     * Gets the agentId list.
     *
     * @return String agentId string, "noQuery" if the agentId string length is < then MIN_AGENT_ID_STRING_LENGTH.
     */
    public String getAgentIdSQLString()
    {
        String agentIds = regionNavObj.getAgentIdString();
        // The raw string is remembered, not the converted one, because getSqlChangedState compares
        // against the raw value.
        this.currentAgentList = agentIds;
        return getAgentIdString(agentIds);
    }

    /**
     * Builds "agentaddress in (...)" plus an optional permission filter, or returns "noQuery" when
     * nothing is selected; callers test for that sentinel before querying.
     */
    public String buildAgentAddressWherePart()
    {
        String agentIds = regionNavObj.getAgentIdString();
        this.currentAgentList = agentIds;

        String agentSqlString = getAgentIdString(agentIds);

        // if no agents selected, nothing to do
        if(agentSqlString.equals(EventSqlHelper.HIDDEN_QUERY_NOTHING))
        {
            // Store the sentinel rather than the short raw string so a later getSqlChangedState
            // sees no change for a still-empty selection.
            currentAgentList = agentSqlString;
            return currentAgentList;
        }

        StringBuilder agentIdBuilder = new StringBuilder();
        agentIdBuilder.append(AGENT_WHERE);
        agentIdBuilder.append(agentSqlString);

        long userPermBit = UserLookupClass.getUserProfileBit();
        // The following sql filters the event sources based on the user's permission bit. If the user may
        // view unassociated events, sources not in the device table are allowed as well.
        //
        // Note of clarification: A User view permission can be one or more of the following:
        //  1)  registeredItem - bit 0x1  long value: 1
        //  2)  unregisteredItem - bit 0x2 long value: 2
        //  3)  anyCustomerGroup - bit 0xFFFFFFFFFFFFFFFE.  long value: -2
        // Therefore, if the bit permission is < = 1, the following sql fragment will not be appended.
        // Otherwise, the following will be added to the sql:
        // "and source in (select IpAddress from interconnectdevicetable where profilemask & >bit bit number<"
        StringBuilder userPermissionSqlBuilder = new StringBuilder();
        // Without unassociated viewing, sources must match the profile bit; with it, sources
        // absent from the device table are also allowed, and the OR is wrapped in parentheses so
        // it binds before the preceding "and".
        if(!canViewUnassocEvents)
        {
            // A bit of 1 or less, including -2, adds no filter at all, whatever
            // canViewUnassocEvents is.
            if(userPermBit > 1)
            {
                userPermissionSqlBuilder.append(USER_PROFILE_START);
                userPermissionSqlBuilder.append(userPermBit);
                // Closes the subquery parenthesis opened in USER_PROFILE_START.
                userPermissionSqlBuilder.append(PAREN_RIGHT);
            }
        }
        else
        {
            if(userPermBit > 1)
            {
                userPermissionSqlBuilder.append(PAREN_LEFT);
                userPermissionSqlBuilder.append(USER_PROFILE_START);
                userPermissionSqlBuilder.append(userPermBit);
                userPermissionSqlBuilder.append(PAREN_RIGHT);

                userPermissionSqlBuilder.append(SQL_OR);
                userPermissionSqlBuilder.append(UNASSOC_EVENT_SQL);
                // Closes the PAREN_LEFT that groups the two OR branches.
                userPermissionSqlBuilder.append(PAREN_RIGHT);
            }
        }

        // If the user permission sql was built, add it to the AgentAddress statement.
        if(userPermissionSqlBuilder.length() > 0)
        {
            agentIdBuilder.append(SQL_AND);
            agentIdBuilder.append(userPermissionSqlBuilder);
        }
        return agentIdBuilder.toString();
    }

    /**
     * Private method to return the current AgentAddress string the Region Navigator has.  This method will change
     * all curly braces surrounding the string to regular braces. I.E. {} to ().
     * @param rawAgentData String -the agentAddress string
     * @return String -the agentAddress string with updated brackets.
     */
    private String getAgentIdString(String rawAgentData)
    {
        //check if a region has been selected.
        if(rawAgentData.length() < MIN_AGENT_ID_STRING_LENGTH)
        {
            rawAgentData = EventSqlHelper.HIDDEN_QUERY_NOTHING;
        }
        else
        {
            // change enclosing curly braces to regular braces.
            rawAgentData = rawAgentData.replace(CURLY_BRACE_LEFT, PAREN_LEFT);
            // Every brace is replaced, not only the enclosing pair, so braces inside the ids
            // change too.
            rawAgentData = rawAgentData.replace(CURLY_BRACE_RIGHT, PAREN_RIGHT);
        }

        return rawAgentData;
    }
}
