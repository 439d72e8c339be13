/*
 * Explore page. One free-text filter with page size 500 drives two searches: channels, only when
 * the SDK config enables them, and entries, always. Each search fills a string adapter with names
 * and keeps the matching models in mChannels or mEntries, where clicks look them up. A channel
 * click stores that channel and the whole list in KMSApplication and opens ChannelPageActivity for
 * a result with request code 998. An entry click stores the entries as playlist data starting at
 * the clicked row and asks the host KMSActivity to play them. Searches run on creation, on each
 * editor action and whenever the page becomes visible.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evvania.kaltura.kmssdk.Controllers.KMSChannelsController;
import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSChannelsList;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.ChannelPageActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.KMSActivity;

import java.util.ArrayList;

/**
 * Explore page: the channels and entries that match the search text.
 */
public class SearchFragment extends Fragment {
    private EditText mSearchText;
    /**
     * These adapters hold only names. Row i matches object i in mChannels or mEntries because both
     * are filled in the same loop.
     */
    private ArrayAdapter<String> mChannelsAdapter;
    private ArrayAdapter<String> mEntriesAdapter;
    private KMSChannelsList mChannels;
    private ArrayList<KMSEntry> mEntries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        mSearchText = view.findViewById(R.id.search_text);
        mChannelsAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        mEntriesAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);

        ListView channelsList = view.findViewById(R.id.channels_list);
        channelsList.setAdapter(mChannelsAdapter);
        channelsList.setOnItemClickListener((parent, row, position, id) -> {
            // position indexes the stored channel list directly, which relies on the adapter
            // having been filled in that same order.
            KMSApplication.get().setCurrentChannel((KMSChannel) mChannels.getObjects().get(position));
            KMSApplication.get().setCurrentChannelList(mChannels);
            getActivity().startActivityForResult(new Intent(getActivity(), ChannelPageActivity.class), 998);
        });
        ListView entriesList = view.findViewById(R.id.entries_list);
        entriesList.setAdapter(mEntriesAdapter);
        entriesList.setOnItemClickListener((parent, row, position, id) -> {
            // The playlist data gets the whole result list starting at the clicked row, with no
            // playlist, an empty id, the explore title and a non-local flag.
            KMSApplication.get().setPlaylistData(mEntries, null, position, "", getString(R.string.explore), false);
            ((KMSActivity) getActivity()).playPlaylist();
        });

        mSearchText.setOnEditorActionListener((textView, actionId, event) -> {
            fetchData();
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
        // The first load runs with whatever text the field starts with.
        fetchData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The login may have changed the channels the user sees.
        if (isVisibleToUser && getView() != null) {
            // getView() is null before onCreateView has run, and the check above skips that case.
            fetchData();
        }
    }

    public void fetchData() {
        KMS kms = KMS.getInstance(getContext());
        KMSFilter filter = new KMSFilter();
        filter.setPageSize(500);
        // An empty field searches with an empty free text.
        filter.setFreeText(mSearchText.getText().toString());
        // With no config, or with channels disabled, mChannels keeps its earlier value, which is
        // null before any channel load.
        if (kms.getConfig() != null && kms.getConfig().isChannelsEnabled()) {
            kms.getChannelsController().getChannels(filter, new KMSChannelsController.OnGetChannelsListListener() {
                @Override
                public void onGetChannelsListCompleted(KMSChannelsList channelsList) {
                    mChannels = channelsList;
                    mChannelsAdapter.clear();
                    for (KMSBaseModel channel : channelsList.getObjects()) {
                        mChannelsAdapter.add(((KMSChannel) channel).getName());
                    }
                    ((HomeActivity) getActivity()).onChannelsDataChanged();
                }

                @Override
                public void onGetChannelsListFailed() {
                }
            });
        }
        kms.getEntriesController().searchEntries(filter, new KMSEntriesController.OnGetEntriesListener() {
            @Override
            public void onGetEntriesCompleted(KMSEntriesList entriesList) {
                // Each result builds a new list, so a list handed to setPlaylistData earlier is
                // not changed by this refill. The channel and entry answers may arrive in either
                // order.
                mEntries = new ArrayList<>();
                mEntriesAdapter.clear();
                for (KMSBaseModel entry : entriesList.getObjects()) {
                    mEntries.add((KMSEntry) entry);
                    mEntriesAdapter.add(((KMSEntry) entry).getName());
                }
            }

            @Override
            public void onGetEntriesFailed() {
            }
        });
    }

    /**
     * Shows the channels part only when there are some (they load only when enabled).
     */
    public void handleChannelsVisibility() {
        // mChannels is null until the first channel load succeeds, and an empty list also hides
        // the channels part.
        boolean show = mChannels != null && mChannels.size() > 0;
        getView().findViewById(R.id.channels_container).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
