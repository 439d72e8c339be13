/*
 * Stand-in for the push messaging service (a push server that can't be had here): it only records
 * the topics the app subscribes to.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private final Set<String> mTopics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }
}
