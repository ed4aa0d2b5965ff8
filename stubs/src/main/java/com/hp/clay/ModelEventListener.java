// Stand-in for the host platform's class.
package com.hp.clay;

/** Hears storable objects of the classes it is added for being added, updated or deleted. */
public interface ModelEventListener {
    void modelObjectAdded(RepositoryEvent event, StorableObject object);

    void modelObjectUpdated(RepositoryEvent event, StorableObject object);

    void modelObjectDeleted(RepositoryEvent event, StorableObject object);

    void modelAttributeAdded(RepositoryEvent event, StorableObject object);

    void modelAttributeUpdated(RepositoryEvent event, StorableObject object);

    void modelAttributeDeleted(RepositoryEvent event, StorableObject object);
}
