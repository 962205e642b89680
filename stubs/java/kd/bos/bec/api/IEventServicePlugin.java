// Stand-in of the platform: a subscriber to business events, called by the event centre.
package kd.bos.bec.api;

import kd.bos.bec.model.KDBizEvent;

public interface IEventServicePlugin {

    /** Handles the event; the default does nothing and returns null. */
    default Object handleEvent(KDBizEvent evt) {
        return null;
    }
}
