package org.fenvavia.ngn.services;

import org.fenvavia.ngn.model.NgnHistoryEvent;

import java.util.List;

/**
 * The call history.
 */
public interface INgnHistoryService {
    void addEvent(NgnHistoryEvent event);

    void deleteEvent(NgnHistoryEvent event);

    List<NgnHistoryEvent> getEvents();
}
