package app.events;

/**
 * Being a listener too, a channel can subscribe to another channel.
 */
public interface EventChannel extends EventListener, Subscribable{
}
