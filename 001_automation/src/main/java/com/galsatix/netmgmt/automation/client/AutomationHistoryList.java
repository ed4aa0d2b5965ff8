/*
 * Merges two event lists, trigger events and action execution descriptors, into one sorted list of
 * AutomationHistory rows. A trigger gets a single row while it has no descriptor, and one row per
 * descriptor once it has any. initList fills the list at construction. After that, a listener on
 * each source list and a model listener for deleted trigger events keep it current, each taking
 * this list's write lock before any source read lock. Changes to the inner sorted list are
 * forwarded to this list's own listeners, and dispose must be called to detach everything the
 * constructor attached.
 */
package com.galsatix.netmgmt.automation.client;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TransformedList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.nis.model.ActionExecutionDescriptor;
import com.hp.nis.model.AutomationTriggerEvent;
import com.galsatix.netmgmt.automation.util.AutomationHistory;

import java.util.Comparator;
import java.util.HashMap;

public class AutomationHistoryList extends
		TransformedList<AutomationHistory, AutomationHistory> {
	
    /**
     * Kept for initList's first fill and for dispose, which removes the listeners from these same
     * lists.
     */
    private final EventList<AutomationTriggerEvent> ateSource;
    private final EventList<ActionExecutionDescriptor> aedSource;
    private ateListener ateListener;
    private AEDListener aedListener;
    private ATEModelListener ateModelListener;

	/**
	 * Returning true lets the add, set and remove calls in this class pass through to the sorted
	 * source list.
	 */
	protected boolean isWritable() {
		return true;
	}

	/**
	 * Forwards every change of the sorted source unchanged, so each insert, update or removal made
	 * here reaches this list's listeners.
	 */
	public void listChanged(ListEvent<AutomationHistory> listChanges) {
		updates.forwardEvent(listChanges);
	}
	

	private final class AEDListener implements ListEventListener<ActionExecutionDescriptor> {

        /**
         * Each change in the batch is handled on its own; type 0 is ignored, type 1 refreshes an
         * existing row and type 2 inserts a descriptor.
         */
        public void listChanged(ListEvent<ActionExecutionDescriptor> e) {
            while (e.next()) {
                EventList<ActionExecutionDescriptor> sourceList = e.getSourceList();
                switch (e.getType()) {
                case 0:
                     break;
                case 1:
                    try {
                        readWriteLock.writeLock().lock();
                        sourceList.getReadWriteLock().readLock().lock();
                        ActionExecutionDescriptor aed = sourceList.get(e.getIndex());
                        AutomationTriggerEvent ate = aed.getAutomationTriggerEvent();
                        if (ate == null) {
                            // Descriptors without a trigger have no row; breaking here leaves the
                            // switch, and the finally block still releases both locks.
                            break;
                        }
                        // Rows for one trigger sit together because the comparator looks only at
                        // trigger Dbids, so the scan starts at the first row for the trigger and
                        // stops at the first row of another.
                        for (int i = indexOf(new AutomationHistory(ate)); i >= 0 && i < size(); i++) {
                            AutomationHistory history = get(i);
                            if (history.getTriggerEvent().getDbid().longValue() != ate.getDbid().longValue()) {
                                // not our item
                                break;
                            }
                            // Setting the row to itself fires an update for that row only, so
                            // views redraw the changed descriptor.
                            if (history.getDescriptor() != null && history.getDescriptor().getDbid().longValue() == aed.getDbid().longValue()) {
                                set(i, history);
                                break;
                            }
                        }
                    } finally {
                        sourceList.getReadWriteLock().readLock().unlock();
                        readWriteLock.writeLock().unlock();
                    }
                    break;
                case 2:
                    try {
                        readWriteLock.writeLock().lock();
                        sourceList.getReadWriteLock().readLock().lock();
                        ActionExecutionDescriptor aed = sourceList.get(e.getIndex());
                        if (aed.getAutomationTriggerEvent() == null) {
                            break;
                        }
                        AutomationTriggerEvent ate = aed.getAutomationTriggerEvent();
                        AutomationHistory history = new AutomationHistory(ate);
                        history.setDescriptor(aed);
                        // A trigger row with no descriptor yet is replaced by the new row; if it
                        // already has one, the descriptor gets an extra row, e.g. trigger T with
                        // D1 then D2 ends with rows (T, D1) and (T, D2).
                        int index = indexOf(history);
                        if (index >= 0) {
                            AutomationHistory existingHistory = get(index);
                            if (existingHistory.getDescriptor() == null) {
                                set(index, history);
                            } else {
                                add(history);
                            }
                        } else {
                            history.setDescriptor(aed);
                            add(history);
                        }
                    } finally {
                        sourceList.getReadWriteLock().readLock().unlock();
                        readWriteLock.writeLock().unlock();
                    }
                    break;
                default:
                    System.err.println("huh?");
                }
            }
        }

    }
    
    private final class ateListener implements ListEventListener<AutomationTriggerEvent> {

        public void listChanged(ListEvent<AutomationTriggerEvent> e) {
            while (e.next()) {
                EventList<AutomationTriggerEvent> sourceList = e.getSourceList();
                switch (e.getType()) {
                case 0:
                     break;
                case 1:
                    try {
                        readWriteLock.writeLock().lock();
                        sourceList.getReadWriteLock().readLock().lock();
                        AutomationTriggerEvent ate = sourceList.get(e.getIndex());
                        // Every existing entry for the updated trigger is refreshed; none is added.
                        for (int i = indexOf(new AutomationHistory(ate)); i < size(); i++) {
                            AutomationHistory history = get(i);
                            if (history.getTriggerEvent().getDbid().longValue() != ate.getDbid().longValue()) {
                                // not our item
                                break;
                            }
                            set(i, history);
                        }
                    } finally {
                        sourceList.getReadWriteLock().readLock().unlock();
                        readWriteLock.writeLock().unlock();
                    }
                    break;
                case 2:
                    try {
                        readWriteLock.writeLock().lock();
                        sourceList.getReadWriteLock().readLock().lock();
                        // A newly inserted trigger gets one row without a descriptor, which a
                        // later descriptor insert can fill.
                        AutomationTriggerEvent ate = sourceList.get(e.getIndex());
                        AutomationHistory history = new AutomationHistory(ate);
                        add(history);
                    } finally {
                        sourceList.getReadWriteLock().readLock().unlock();
                        readWriteLock.writeLock().unlock();
                    }
                    break;
                default:
                    System.err.println("huh?");
                }
            }
        }

    }


	public AutomationHistoryList(final EventList<AutomationTriggerEvent> ateSource, final EventList<ActionExecutionDescriptor> aedSource) {
		// The comparator puts rows without a trigger event last and sorts the rest by descending
		// trigger Dbid, e.g. Dbids 5 and 9 give 9 - 5 = 4, so the row for 9 comes first; equal
		// Dbids give 0, which keeps a trigger's rows side by side.
		super(new SortedList<AutomationHistory>(
		                                        new BasicEventList<AutomationHistory>(),
		                                        new Comparator<AutomationHistory>() {

                    @Override
                    public int compare(AutomationHistory o1,
                            AutomationHistory o2) {
                        if (o1.getTriggerEvent() == null && o2.getTriggerEvent() == null) {
                            return 0;
                        } else
                        if (o1.getTriggerEvent() == null) {
                            return 1;
                        } else
                        if (o2.getTriggerEvent() == null) {
                            return -1;
                        } else {
                            return (int)(o2.getTriggerEvent().getDbid().longValue() - o1.getTriggerEvent().getDbid().longValue());
                        }
                    }
		                                            
	                                            }));
		// Attached before initList so the first fill is forwarded to this list's listeners like
		// any later change.
		this.source.addListEventListener(this);
		this.ateSource = ateSource;
        this.aedSource = aedSource;
		initList();
		// The source listeners are attached only after the first fill, once initList has released
		// its locks.
		ateListener = new ateListener();
		ateSource.addListEventListener(ateListener);
        aedListener = new AEDListener();
        aedSource.addListEventListener(aedListener);
        ateModelListener = new ATEModelListener();
        ModelEventDispatcher.addListener(true, ateModelListener, AutomationTriggerEvent.class);
	}

	private void initList() {
		// Maps each trigger's key row to the latest row made for it, so a descriptor can tell
		// whether that trigger's row already holds a descriptor.
		HashMap<AutomationHistory, AutomationHistory> hm = new HashMap<AutomationHistory, AutomationHistory>();
		try {
            readWriteLock.writeLock().lock();
            aedSource.getReadWriteLock().readLock().lock();
            ateSource.getReadWriteLock().readLock().lock();
              
            // First pass: one row per trigger event, all without descriptors.
            for (AutomationTriggerEvent ate : ateSource) {
                AutomationHistory history = new AutomationHistory(ate);
                    hm.put(history, history);
                    add(history);
            }
            
            // Second pass: the first descriptor of a trigger fills the empty row, later ones add
            // rows, and a trigger missing from the trigger list gets a new row; descriptors
            // without a trigger are skipped.
            for (ActionExecutionDescriptor aed : aedSource) {
                AutomationTriggerEvent ate = aed.getAutomationTriggerEvent();
                if (ate == null) {
                    continue;
                }
                AutomationHistory history = new AutomationHistory(ate);
                boolean contains = hm.containsKey(history);
                if (contains) {
                    AutomationHistory existingHistory = hm.get(history);
                    if (existingHistory.getDescriptor() == null) {
                        history = existingHistory;
                    } else {
                        // Replacing the map value with the new row means a third descriptor sees a
                        // row that already has one and again adds a row.
                        hm.put(history, history);
                        add(history);
                    }
                 } else {
                     hm.put(history, history);
                     add(history);
                 }
                // Set after the row is inserted, which leaves the sort order unchanged since the
                // comparator reads only the trigger event.
                history.setDescriptor(aed);
            }
		} finally {
            ateSource.getReadWriteLock().readLock().unlock();
            aedSource.getReadWriteLock().readLock().unlock();
            readWriteLock.writeLock().unlock();
        }
	}

    private void removeByATEDbId(long dbId) {
        // The index moves on only when nothing was removed, because a removal shifts the next row
        // into position i, e.g. Dbids [7, 7, 3] with dbId 7 remove twice at index 0 and then step
        // past 3.
        for (int i = 0; i < size(); ) {
            if (get(i).getTriggerEvent().getDbid().longValue() == dbId) {
                remove(get(i));
            } else {
                i++;
            }
        }
    }

    private class ATEModelListener extends ModelEventAdapter {
        /**
         * Removes every row of the deleted trigger; exceptions are printed and the write lock is
         * released in all cases.
         */
        public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
            try {
                readWriteLock.writeLock().lock();
                AutomationTriggerEvent ate = null;
                if (object != null) {
                    ate = (AutomationTriggerEvent) object;
                    AutomationHistory history = new AutomationHistory(ate);
                    // indexOf is repeated after each removal, since removal shifts the indexes,
                    // until no matching row is left.
                    for (int index = indexOf(history); index >= 0; index = indexOf(history)) {
                        remove(index);
                    }
                } else {
                    // With no object supplied, the trigger's Dbid is taken from the event
                    // descriptor and its rows are removed by comparing Dbids.
                    long dbId = event.getDescriptor().getDbid().longValue();
                    removeByATEDbId(dbId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                readWriteLock.writeLock().unlock();
            }
        }
    }
    
    /**
     * Removes the two source-list listeners and the model listener added in the constructor.
     */
    public void dispose() {
        ateSource.removeListEventListener(ateListener);
        aedSource.removeListEventListener(aedListener);
        ModelEventDispatcher.removeListener(ateModelListener, AutomationTriggerEvent.class);
        // The superclass dispose detaches this list from the sorted source, so this list gets no
        // more change events after the call.
        super.dispose();
    }
}
