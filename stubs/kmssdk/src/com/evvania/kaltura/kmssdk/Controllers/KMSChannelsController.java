/*
 * Stand-in for the media server SDK (see KMS): requests answered from the content in memory.
 */
package com.evvania.kaltura.kmssdk.Controllers;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.KMSServer;
import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSChannelsList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class KMSChannelsController extends KMSBaseController {

    public KMSChannelsController(KMS kms) {
        super(kms);
    }

    /**
     * The channels this user may see whose name or description matches the filter's text.
     */
    public void getChannels(KMSFilter filter, OnGetChannelsListListener listener) {
        channels(listener, channel -> KMSServer.matches(channel, filter.getFreeText()));
    }

    public void getSubscribedChannels(OnGetChannelsListListener listener) {
        channels(listener, channel -> userId() != null && KMSServer.contains(channel.optJSONArray("subscribers"), userId()));
    }

    private void channels(OnGetChannelsListListener listener, Predicate<JSONObject> wanted) {
        KMSServer server = server();
        String userId = userId();
        post(() -> {
            if (server == null) {
                listener.onGetChannelsListFailed();
                return;
            }
            List<KMSBaseModel> channels = new ArrayList<>();
            for (JSONObject channel : server.list("channels")) {
                if (server.isVisible(channel, userId) && wanted.test(channel)) {
                    channels.add(server.toChannel(channel, new KMSFilter(), userId));
                }
            }
            listener.onGetChannelsListCompleted(new KMSChannelsList(channels, channels.size()));
        });
    }

    /**
     * The channel with the filter's page of its entries; fails when it is missing or private to
     * others.
     */
    public void getChannel(String id, KMSFilter filter, OnGetChannelsListener listener) {
        KMSServer server = server();
        String userId = userId();
        post(() -> {
            JSONObject channel = server == null ? null : server.findChannel(id);
            if (channel == null || !server.isVisible(channel, userId)) {
                listener.onGetChannelFailed();
            } else {
                listener.onGetChannelCompleted(server.toChannel(channel, filter, userId));
            }
        });
    }

    public void subscribeAction(String id, OnSubscribeListener listener) {
        post(() -> {
            JSONArray subscribers = subscribers(id);
            if (subscribers == null) {
                listener.onSubscribedFailed();
                return;
            }
            if (!KMSServer.contains(subscribers, userId())) {
                subscribers.put(userId());
            }
            listener.onSubscribeCompleted(subscribers.length());
        });
    }

    public void unsubscribeAction(String id, OnUnsubscribeListener listener) {
        post(() -> {
            JSONArray subscribers = subscribers(id);
            if (subscribers == null) {
                listener.onUnsubscribedFailed();
                return;
            }
            int index = KMSServer.indexOf(subscribers, userId());
            if (index >= 0) {
                subscribers.remove(index);
            }
            listener.onUnsubscribeCompleted(subscribers.length());
        });
    }

    /**
     * The subscribers of a channel, or null when nobody is logged in or there is no such channel.
     */
    private JSONArray subscribers(String id) {
        KMSServer server = server();
        JSONObject channel = server == null || userId() == null ? null : server.findChannel(id);
        return channel == null ? null : KMSServer.array(channel, "subscribers");
    }

    public interface OnGetChannelsListListener {
        void onGetChannelsListCompleted(KMSChannelsList channelsList);

        void onGetChannelsListFailed();
    }

    public interface OnGetChannelsListener {
        void onGetChannelCompleted(KMSChannel channel);

        void onGetChannelFailed();
    }

    public interface OnSubscribeListener {
        void onSubscribeCompleted(int subscribersCount);

        void onSubscribedFailed();
    }

    public interface OnUnsubscribeListener {
        void onUnsubscribeCompleted(int subscribersCount);

        void onUnsubscribedFailed();
    }
}
