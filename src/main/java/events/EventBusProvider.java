package events;

import org.greenrobot.eventbus.EventBus;

// The one bus that the screen, the service and the player share.
public class EventBusProvider {

    /**
     * Delegates to EventBus.getDefault(), the same instance the tests clear directly.
     */
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
