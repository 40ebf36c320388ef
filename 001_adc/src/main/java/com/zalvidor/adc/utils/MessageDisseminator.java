/*
 * Routes each message to the handlers registered for its key. The function given to the
 * constructor turns a message into a key. AddHandler appends handlers under that key, and
 * Disseminate looks up the message's key and calls the handlers in the order they were added.
 */
package com.zalvidor.adc.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class MessageDisseminator <T, K> {
    private Function<K, T> map;
    private Map<T, List<Consumer<K>>> handlers = new HashMap<>();

    public MessageDisseminator(Function<K, T> messageToKeymap) {
        map = messageToKeymap;
    }

    /**
     * Handlers are not checked for duplicates, so adding the same handler twice makes it run twice
     * per message.
     */
    public void AddHandler(T key, Consumer<K> handler) {
        List<Consumer<K>> watchers;
        if(handlers.containsKey(key)){
            watchers = handlers.get(key);
        }else{
            watchers = new ArrayList<>();
            handlers.put(key, watchers);
        }
        watchers.add(handler);
        handlers.put(key, watchers);
    }

    /**
     * Returns the internal map itself, so changes made through it change what Disseminate calls.
     */
    public Map<T, List<Consumer<K>>> GetHandlers() {
        return handlers;
    }

    public List<Consumer<K>> GetHandlers(T key) {
        return handlers.get(key);
    }

    /**
     * A message whose key has no handlers is dropped without error.
     */
    public void Disseminate(K message) {
        List<Consumer<K>> messageHandlers = handlers.get(map.apply(message));
        if(messageHandlers != null) {
            for(Consumer<K> handler : messageHandlers) {
                handler.accept(message);
            }
        }
    }
}
