/*
 * Lists the names of the channels the user subscribed to. Tapping a row stores that channel in the
 * application and opens the channel page. onRefresh fills the rows and mChannels from the same
 * response, which keeps the row positions aligned with the channel objects. The list reloads when
 * the view is created and each time the page becomes visible again.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evvania.kaltura.kmssdk.Controllers.KMSChannelsController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSChannelsList;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;

import java.util.List;

/**
 * Subscriptions page: the channels the logged-in user subscribed to.
 */
public class MySubscriptionsFragment extends Fragment {
    private ArrayAdapter<String> mAdapter;
    /**
     * Null until the first load completes. Row n of the adapter is channel n.
     */
    private List<KMSBaseModel> mChannels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_my_subscriptions, container, false);
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            KMSApplication.get().setCurrentChannel((KMSChannel) mChannels.get(position));
            // The host activity starts the page with request code 999, so the result goes to the
            // activity rather than this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), ChannelPageActivity.class), 999);
        });
        onRefresh();
        return list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView. Checking getView avoids a refresh
        // before mAdapter exists.
        if (isVisibleToUser && getView() != null) {
            onRefresh();
        }
    }

    /**
     * Reloads the subscribed channels (none when nobody is logged in).
     */
    public void onRefresh() {
        // The application is passed as the context, so the request does not depend on the
        // fragment's activity.
        KMS.getInstance(KMSApplication.get()).getChannelsController().getSubscribedChannels(new KMSChannelsController.OnGetChannelsListListener() {
            @Override
            public void onGetChannelsListCompleted(KMSChannelsList channelsList) {
                mChannels = channelsList.getObjects();
                // Clearing first replaces the rows instead of appending a second copy. For
                // example, a second load of 3 channels still shows 3 rows.
                mAdapter.clear();
                for (KMSBaseModel channel : mChannels) {
                    mAdapter.add(((KMSChannel) channel).getName());
                }
            }

            @Override
            public void onGetChannelsListFailed() {
            }
        });
    }
}
