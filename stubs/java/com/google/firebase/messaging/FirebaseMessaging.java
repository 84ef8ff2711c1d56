// Stand-in for the push messaging client: not the real library; topics subscribed are only remembered in a static set.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    /** Topics currently subscribed; tests read (and may clear) this set. */
    public static final Set<String> subscribedTopics = new LinkedHashSet<>();
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Records the topic at once and returns nothing, unlike Firebase's asynchronous Task-returning
     * call.
     */
    public void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        subscribedTopics.remove(topic);
    }
}
