package com.jalterel.support.bus;

/**
 * A channel event, reported under its event id.
 */
public class ChannelEvent {
    private final String eventId;

    public ChannelEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
