/*
 * Marks PropertyDBFilter subclasses used by the event browser; it adds no members.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.util.PropertyDBFilter;

public abstract class FilterObject extends PropertyDBFilter
{

 
}
