/*
 * Loads events into a collection manager in batches. On initialization, initCollection clears the
 * managed list, then drains each iterator from getIterators. It collects the non-null relevant
 * items and passes them to addObjectsToList in groups of getInitializationAdditionThreshold.
 * isRelevant accepts everything, so only nulls are dropped.
 */
package com.hp.nis.evtbrowser;

import com.hp.nis.gui.collectionmanager.AbstractCollectionManager;
import com.hp.nis.model.events.IdmEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class IdmEventCollectionManager<E> extends AbstractCollectionManager<E>
{

   
    public static final int DEFAULT_INITIALIZATION_THRESHOLD = 400;


    /*
     * (non-Javadoc)
     * 
     *
     * @see com.hp.nis.gui.collectionmanager.AbstractCollectionManager#isRelevant(java.lang.Object)
     */
    @Override
    public boolean isRelevant(E obj)
    {
        return true;
    }

    @Override
    protected void initCollection(Collection<E> list)
    {				
				Iterator[] iter = null;

				iter = getIterators();

				removeAllObjectFromList();

				for (Iterator<E> i : iter)
				{
				    addObjectsToSource(i);
				}

       iter = null;
    }

    /**
     * This makes sure that the events tab only loads up to 500.
     * @return
     */
    protected Iterator[] getIterators()
    {
        // Supplies a single iterator from IdmEvent.getEvents(0, 500); a subclass can override this
        // to return more.
        return new Iterator[]
                            {
                IdmEvent.getEvents(0, 500)
                            };
    }

    @Override
    protected long getMinWaitPeriod()
    {
        return 3 * 1000;
    }

    @Override
    protected long getMaxWaitPeriod()
    {
        return 5 * 1000;
    }
    @Override
    protected int getInitializationAdditionThreshold()
    {
        
        return DEFAULT_INITIALIZATION_THRESHOLD;
    }
    
    private void addObjectsToSource(Iterator<E> iter)
    {
        Collection<E> temp = new LinkedList<E>();
        boolean go = true;
        int count = 0;
        while (go)
        {
            E so = null;
            try
            {
                // The loop has no hasNext check: it ends when next() throws, for example once the
                // iterator is exhausted, and any exception is treated as the end.
                so = iter.next();
            }
            catch (Exception e)
            {
                go = false;
            }
            if (go)
            {
                if ((so != null) && isRelevant(so))
                {
                    temp.add(so);
                    count++;
                    // With 950 kept items, this flushes two batches of 400, and the remaining 150
                    // are flushed after the loop.
                    if (count == getInitializationAdditionThreshold())
                    {
                        addObjectsToList(temp);
                        count = 0;
                        temp.clear();
                    }
                }
            }
        }
        if (temp.size() > 0)
        {
            addObjectsToList(temp);
            temp.clear();
        }
        temp = null;          
    }
}
