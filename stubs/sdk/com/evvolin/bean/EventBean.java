package com.evvolin.bean;

import com.evvolin.data.daq.Event;

import java.io.Serializable;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: an event as it is kept in the prefs until it is sent (its protobuf bytes). */
public class EventBean implements Serializable {
    private byte[] data;

    public static EventBean getEventBean(Event event) {
        EventBean bean = new EventBean();
        bean.data = event.toByteArray();
        return bean;
    }

    public static Event getEvent(EventBean bean) {
        try {
            return Event.parseFrom(bean.data);
        } catch (Exception e) {
            return Event.newBuilder().build();
        }
    }
}
