package app.core.impl;

import app.core.api.EntryFactory;
import app.core.api.EventBuilder;
import app.core.base.ServiceLocator;

/**
 * The app's event front: builds an event through the EntryFactory the start registered
 * (the statistics pipeline).
 */
public final class EventFactory {
    private EventFactory() {
    }

    public static EventBuilder create(String event) {
        EntryFactory factory = ServiceLocator.get(EntryFactory.class);
        if (factory == null) {
            throw new IllegalStateException("no EntryFactory registered");
        }
        return factory.createEntry(event);
    }
}
