/*
 * Declares one registration method that accepts any java.util.EventListener, which is only a
 * marker interface.
 */
package app.events;

import java.util.EventListener;

public interface Subscribable {
    void subscribe(EventListener eventListener);
}
