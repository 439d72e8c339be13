/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers each posted event on the main thread to the listeners of its type.
 */
public class MessageBus {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> mRegistrations = new ArrayList<>();

    private static class Registration {
        final Object owner;
        final Enum type;
        final PKEvent.Listener listener;

        Registration(Object owner, Enum type, PKEvent.Listener listener) {
            this.owner = owner;
            this.type = type;
            this.listener = listener;
        }
    }

    public void addListener(Object owner, Enum type, PKEvent.Listener listener) {
        mRegistrations.add(new Registration(owner, type, listener));
    }

    public void removeListeners(Object owner) {
        mRegistrations.removeIf(registration -> registration.owner == owner);
    }

    public void post(PKEvent event) {
        mHandler.post(() -> {
            for (Registration registration : new ArrayList<>(mRegistrations)) {
                if (registration.type == event.eventType() && mRegistrations.contains(registration)) {
                    registration.listener.onEvent(event);
                }
            }
        });
    }
}
