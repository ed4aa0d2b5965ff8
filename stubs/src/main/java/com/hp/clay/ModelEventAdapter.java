// Stand-in for the host platform's class.
package com.hp.clay;

/** A model event listener that ignores every event; subclasses take the ones they need. */
public class ModelEventAdapter implements ModelEventListener {
    public void modelObjectAdded(RepositoryEvent event, StorableObject object) {
    }

    public void modelObjectUpdated(RepositoryEvent event, StorableObject object) {
    }

    public void modelObjectDeleted(RepositoryEvent event, StorableObject object) {
    }

    public void modelAttributeAdded(RepositoryEvent event, StorableObject object) {
    }

    public void modelAttributeUpdated(RepositoryEvent event, StorableObject object) {
    }

    public void modelAttributeDeleted(RepositoryEvent event, StorableObject object) {
    }
}
