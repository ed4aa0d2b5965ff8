// Stand-in for the host platform's class.
package com.hp.nis.util.common.eventmgr;

import java.util.EnumSet;

/** Event categories; the categories column keeps a bit mask, one bit per category. */
public enum EventCategoriesEnum {
    FAULT("Fault"),
    CONFIGURATION("Configuration"),
    SECURITY("Security"),
    PERFORMANCE("Performance"),
    ACCOUNTING("Accounting"),
    STATUS("Status");

    private final String m_name;

    EventCategoriesEnum(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public int getBit() {
        return 1 << ordinal();
    }

    /** The categories whose bits are set in the mask. */
    public static EnumSet<EventCategoriesEnum> getEnumSet(int mask) {
        EnumSet<EventCategoriesEnum> set = EnumSet.noneOf(EventCategoriesEnum.class);
        for (EventCategoriesEnum c : values()) {
            if ((mask & c.getBit()) != 0) {
                set.add(c);
            }
        }
        return set;
    }

    /** The mask with the bits of the given categories set. */
    public static int getBitMask(EnumSet<EventCategoriesEnum> set) {
        int mask = 0;
        for (EventCategoriesEnum c : set) {
            mask |= c.getBit();
        }
        return mask;
    }

    @Override
    public String toString() {
        return m_name;
    }
}
