/*
 * Marks a type as both an EventListener and something listeners can subscribe to.
 */
package app.events;

import java.util.EventListener;

public interface EventChannel extends EventListener, Subscribable{
}
