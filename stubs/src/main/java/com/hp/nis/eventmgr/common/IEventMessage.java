// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.common;

/** A message an event driver turns into an event. */
public interface IEventMessage {
}
