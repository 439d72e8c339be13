/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit;

import android.content.Context;

public abstract class PKPlugin {
    public interface Factory {
        String getName();

        String getVersion();

        void warmUp(Context context);

        PKPlugin newInstance();
    }

    public abstract void onLoad(Player player, Object config, MessageBus messageBus, Context context);

    public abstract void onUpdateMedia(PKMediaConfig mediaConfig);

    public abstract void onUpdateConfig(Object config);

    public abstract void onApplicationPaused();

    public abstract void onApplicationResumed();

    public abstract void onDestroy();
}
