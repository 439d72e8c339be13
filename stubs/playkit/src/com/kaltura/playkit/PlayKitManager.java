/*
 * Stand-in for the video player library.
 */
package com.kaltura.playkit;

import android.content.Context;

import com.kaltura.playkit.player.PlayerController;

import java.util.HashMap;
import java.util.Map;

public class PlayKitManager {
    private static final Map<String, PKPlugin.Factory> sFactories = new HashMap<>();

    public static void registerPlugin(Context context, PKPlugin.Factory factory) {
        factory.warmUp(context);
        sFactories.put(factory.getName(), factory);
    }

    /**
     * A new player with a plug-in loaded for each name in pluginConfigs, given its config.
     */
    public static Player loadPlayer(Context context, Map<String, Object> pluginConfigs) {
        PlayerController player = new PlayerController(context);
        for (Map.Entry<String, Object> config : pluginConfigs.entrySet()) {
            PKPlugin plugin = sFactories.get(config.getKey()).newInstance();
            player.addPlugin(plugin);
            plugin.onLoad(player, config.getValue(), player.getMessageBus(), context);
        }
        return player;
    }
}
