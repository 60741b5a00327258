/*
 * Keeps one Otto Bus for the whole process, so every caller of getInstance posts to and subscribes
 * on that same instance.
 */
package pl.cytanix.buzzbee.utils;

import com.squareup.otto.Bus;

/**
 * The app's one event bus; events are posted and delivered on the main thread.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
