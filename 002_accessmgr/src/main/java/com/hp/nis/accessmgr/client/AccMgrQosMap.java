package com.hp.nis.accessmgr.client;

/**
 * Map Access Manager QoS int's to/from Strings Access Manager supports the
 * following QoS values:
 * <UL>
 * <LI>Lowest
 * <LI>Low
 * <LI>Normal
 * <LI>Normal-Medium
 * <LI>Medium
 * <LI>Medium-High
 * <LI>High
 * <LI>Highest
 * <LI>No-override
 * <LI>Not Supported
 * <LI>Unknown
 * </UL>
 */
public final class AccMgrQosMap
{

    // ////////////////////////////////////
    //
    //       INNER CONSTANTS
    //
    // ////////////////////////////////////
    /**
     * Lowest QoS value is zero.
     */
    private static final int MIN = 0;

    /**
     * Highest QoS value is seven.
     */
    private static final int MAX = 7;

    /**
     * QoS value EXACTLY one
     */
    public static final int ONE = 1;

    /**
     * QoS value EXACTLY two
     */
    public static final int TWO = 2;

    /**
     * QoS value EXACTLY three
     */
    public static final int THREE = 3;

    /**
     * QoS value = zero
     */
    public static final int ZERO = 0;

    /**
     * QoS value four.
     */
    public static final int FOUR = 4;

    /**
     * QoS value five.
     */
    public static final int FIVE = 5;

    /**
     * QoS value six.
     */
    public static final int SIX = 6;

    /**
     * QoS value seven.
     */
    public static final int SEVEN = 7;

    /**
     * QoS value Unknown.
     */
    public static final int UNKNOWN = -1;

    /**
     * QoS value not supported.
     */
    public static final int NOTSUPPORT = -2;

    /**
     * QoS value no override.
     */
    public static final int NOOVERIDE = -3;

    // /////////////////////////////////
    //
    // PUBLIC METHODS
    //
    // /////////////////////////////////

    /**
     * Map the integer value for the QoS into a String.
     * 
     * @param i Number repersenting QoS.
     * @return QoS corresponding to value passed in
     */
    public static String mapQosIntToString(int i)
    {
        // Stays null for any value outside 0..7 that is not one of the three negative sentinels,
        // so callers can get null back.
        String QoSName = null;

        // The range test splits real levels 0..7 from the negative sentinels -1, -2 and -3, which
        // the second switch handles.
        if (i <= MAX && i >= MIN)
        {
            switch (i)
            {
                // Zero maps to "Normal", not "Lowest"; "Lowest" is one and "Low" is two, so the
                // names do not rise with the numbers from 0 to 2.
                case ZERO:
                    QoSName = ZERO_STR;
                    break;
                case ONE:
                    QoSName = ONE_STR;
                    break;
                case TWO:
                    QoSName = TWO_STR;
                    break;
                case THREE:
                    QoSName = THREE_STR;
                    break;
                case FOUR:
                    QoSName = FOUR_STR;
                    break;
                case FIVE:
                    QoSName = FIVE_STR;
                    break;
                case SIX:
                    QoSName = SIX_STR;
                    break;
                case SEVEN:
                    QoSName = SEVEN_STR;
                    break;
            }
        }
        else
        {
            switch (i)
            {
                case NOOVERIDE:
                    QoSName = NOOVERIDE_STR;
                    break;
                case NOTSUPPORT:
                    QoSName = NOTSUPPORT_STR;
                    break;
                case UNKNOWN:
                    QoSName = UNKNOWN_STR;
                    break;
            }
        }
        return QoSName;
    }

    /**
     * Map the String value for the QoS into an integer.
     * 
     * @param s of some kind of QoS value i.e. High, Low
     * @return int QoS corresponding to String
     */
    public static int mapQosStringToInt(String s)
    {
        // Any unmatched string, including an empty one, returns ZERO ("Normal"), so an unknown
        // name cannot be told apart from "Normal". A null string throws NullPointerException at
        // the first equals call.
        int returnInt = ZERO;
        // Never read.
        boolean done = false;
        
        // The level names 0..7 must match exactly, case included, while the three sentinel names
        // below are matched ignoring case.
        if (s.equals(ZERO_STR))
        {
            returnInt = ZERO;
        }
        else if (s.equals(ONE_STR))
        {
            returnInt = ONE;
        }
        else if (s.equals(TWO_STR))
        {
            returnInt = TWO;
        }
        else if (s.equals(THREE_STR))
        {
            returnInt = THREE;
        }
        else if (s.equals(FOUR_STR))
        {
            returnInt = FOUR;
        }
        else if (s.equals(FIVE_STR))
        {
            returnInt = FIVE;
        }
        else if (s.equals(SIX_STR))
        {
            returnInt = SIX;
        }
        else if (s.equals(SEVEN_STR))
        {
            returnInt = SEVEN;
        }
        else if (s.equalsIgnoreCase(NOOVERIDE_STR))
        {
            returnInt = NOOVERIDE;
        }
        else if (s.equalsIgnoreCase(NOTSUPPORT_STR))
        {
            returnInt = NOTSUPPORT;
        }
        else if (s.equalsIgnoreCase(UNKNOWN_STR))
        {
            returnInt = UNKNOWN;
        }
        
        return returnInt;
    }

    /**
     * The QoS strings.
     */
    public static final String ZERO_STR = "Normal";
    /**
     * TWO_STR is declared before ONE_STR; the order of the declarations has no effect, since each
     * name is bound by its constant name.
     */
    public static final String TWO_STR = "Low";
    public static final String ONE_STR = "Lowest";
    public static final String THREE_STR = "Normal-Medium";
    public static final String FOUR_STR = "Medium";
    public static final String FIVE_STR = "Medium-High";
    public static final String SIX_STR = "High";
    public static final String SEVEN_STR = "Highest";
    public static final String NOOVERIDE_STR = "No-override";
    public static final String NOTSUPPORT_STR = "Not Supported";
    public static final String UNKNOWN_STR = "Unknown";
    /**
     * Ordered from lowest to highest service ("Lowest", "Low", "Normal", ...), not by int value,
     * and followed by "No-override". "Not Supported" and "Unknown" are left out, so an index into
     * this array is not a QoS int.
     */
    public static final String[] QOS_STRINGS = {ONE_STR, TWO_STR, ZERO_STR,
            THREE_STR, FOUR_STR, FIVE_STR, SIX_STR, SEVEN_STR,
            NOOVERIDE_STR};
}
