package com.zalvidor.adc.cmb.message;

import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage;
import com.zalvidor.adc.cmb.message.messages.interfaces.ICmbMessage.Categories;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * Keeps two views: category to listeners for fan-out, and listener to the categories it asked for.
 * The maps are unsynchronized, so every call must run on the scheduler thread.
 */
public class SubscriptionTracker {
    private EnumMap<ICmbMessage.Categories, Set<UUID>> subscriptions = new EnumMap<>(ICmbMessage.Categories.class);
    private HashMap<UUID, Set<ICmbMessage.Categories>> individualSubscriptions = new HashMap<>();
    private final IPriorityScheduler scheduler;

    public SubscriptionTracker(IPriorityScheduler scheduler) {
        this.scheduler = scheduler;
    }
    
    /**
     * Gets the UUIDs of the endpoints a message should be sent to: the subscribers
     * of its category other than the sender (an echo goes back to its sender as well), plus an
     * explicit target address.
     */
    public Stream<UUID> GetEndpointsToSendMessage(ICmbMessage msg) {
        assert (scheduler.CurrentlyInScheduler());
        Stream<UUID> output;
        Categories cat = msg.GetCategory();
        // Add in category subscribers
        if (subscriptions.containsKey(cat)) {
            UUID sender = msg.GetSourceAddressUUID();
            Set<UUID> items = subscriptions.get(cat);
            // The stream reads the live set lazily. It must be consumed before subscriptions
            // change. The sender receives its own message through a category only as an echo.
            output = items.stream().filter(listener -> msg.GetIsEcho() || !listener.equals(sender));
        } else {
            output = Stream.empty();
        }

        // See if there's an explicitly target address 
        UUID targetAddress = msg.GetTargetAddressUUID();
        if (targetAddress != null) {
            // A target is appended only if its recorded categories lack cat. This avoids listing
            // it twice when it is already a category subscriber.
            if (!individualSubscriptions.containsKey(targetAddress) || !individualSubscriptions.get(targetAddress).contains(cat)) {
                // Target address was set and doesn't contain the category.
                output = Stream.concat(output, Stream.of(targetAddress));
            }
        }
        return output;

    }

    /**
     * Listeners with no recorded categories are never interested.
     */
    public boolean IsInterestedInMessage(UUID cmbAddress, ICmbMessage msg) {
        assert (scheduler.CurrentlyInScheduler());
        if (individualSubscriptions.containsKey(cmbAddress)) {
            return individualSubscriptions.get(cmbAddress).contains(msg.GetCategory());
        }
        return false;
    }

    private void AddSubscription(UUID listener, Categories cat) {
        assert (scheduler.CurrentlyInScheduler());
        Set<UUID> setListeners = subscriptions.get(cat);
        if (setListeners == null) {
            setListeners = new HashSet<>();
            subscriptions.put(cat, setListeners);
        }
        setListeners.add(listener);
    }

    public void AddSubscriptions(UUID listener, Collection<Categories> cats, boolean subscriptionsHandledClientSide) {
        assert (scheduler.CurrentlyInScheduler());
        // EnumSet.copyOf throws on an empty non-EnumSet collection. An empty list therefore
        // records nothing and keeps any earlier entry.
        if (cats.size() > 0) {
            // Replaces this listener's earlier category set.
            individualSubscriptions.put(listener, EnumSet.copyOf(cats));
            // Add if not handled client-side
            if (!subscriptionsHandledClientSide) {

                for (Categories cat : cats) {
                    AddSubscription(listener, cat);
                }
            }
        }
    }

    public void RemoveSubscriptions(UUID listener) {
        assert (scheduler.CurrentlyInScheduler());
        Collection<Categories> cats = individualSubscriptions.remove(listener);
        // An unknown listener is a no-op. Emptied category sets stay in the map.
        if (cats != null) {
            for (Categories cat : cats) {
                Set<UUID> setListeners = subscriptions.get(cat);
                if (setListeners != null) {
                    setListeners.remove(listener);
                }
            }
        }
    }

}
