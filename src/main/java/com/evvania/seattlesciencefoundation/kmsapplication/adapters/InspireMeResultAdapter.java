/*
 * List adapter for Inspire me result cards, where a null entry in the list stands for a closing
 * card. Result cards show the entry's thumbnail, details and duration and offer watch-now and
 * save-for-later buttons. The closing card's message depends on whether the user skipped items,
 * and setHasSkippedItems updates that message live through the last closing-card text view built.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSConfig;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.KMSActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.ImageUtils;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;
import com.evvania.seattlesciencefoundation.kmsapplication.views.MediaIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Inspire me result adapter
 * 
 */
public class InspireMeResultAdapter extends BaseAdapter
{
    private KMSActivity mActivity;
    /**
     * The constructor's list is stored as-is, so add and removeAll change the caller's list too.
     */
    private List<KMSEntry> mEntryList;
    /**
     * Text view of the most recently built closing card; null until one is built.
     */
    private TextView mLastCardMessage;
    private boolean mHasSkippedItems = false;

    public InspireMeResultAdapter(List<KMSEntry> entryList, KMSActivity activity)
    {
        mEntryList = entryList;
        mActivity = activity;
    }

    @Override
    public int getCount()
    {
        return mEntryList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mEntryList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        KMSEntry entry = mEntryList.get(position);

        // A null entry stands for the last card
        if (entry == null)
        {
            // The closing card is always newly inflated rather than reusing the recycled view.
            view = mActivity.getLayoutInflater().inflate(R.layout.inspire_me_last_item, parent, false);
            // Lets the card's own drawing run, since the view may otherwise skip onDraw.
            view.setWillNotDraw(false);
            mLastCardMessage = view.findViewById(R.id.last_card_message);

            if (mHasSkippedItems)
            { // User has skipped items within the Inspire me session
                mLastCardMessage.setText(view.getContext().getString(R.string.swipe_to_view_your_skipped_media));
            }
            else
            {
                mLastCardMessage.setText(view.getContext().getString(R.string.you_are_all_caught_up));
            }
        }
        else
        {
            // A recycled last card has no result views, so it is not reused.
            if (view == null || view.findViewById(R.id.title_text_view) == null)
            {
                view = mActivity.getLayoutInflater().inflate(R.layout.inspire_me_result_item, parent, false);
            }

            ImageView thumbnail = view.findViewById(R.id.entry_thumbnail);

            ImageUtils.postShowThumbnail(mActivity, thumbnail, entry.getThumbnailUrl());

            TextView titleTextView = view.findViewById(R.id.title_text_view);
            TextView authorTextView = view.findViewById(R.id.author_text_view);
            KMSConfig kmsConfig = KMS.getInstance(mActivity).getConfig();
            // INVISIBLE keeps the author's space in the layout; it is also hidden when there is no
            // config.
            if (kmsConfig == null || kmsConfig.isHidePublisherName())
            {
                authorTextView.setVisibility(View.INVISIBLE);
            }
            TextView createdAtTextView = view.findViewById(R.id.created_at_text_view);
            TextView viewsTextView = view.findViewById(R.id.views_text_view);
            View viewsIcon = view.findViewById(R.id.views_icon);

            // Set entry to the title TextView
            titleTextView.setText(entry.getName());
            authorTextView.setText(entry.getDisplayName());
            createdAtTextView.setText(Utils.getFormatterTimePassedFromDate(entry.getCreatedAt(), mActivity));

            // The view count and its icon are shown only when a config exists and enables views;
            // otherwise both are removed from the layout.
            if (kmsConfig != null && kmsConfig.showViews())
            {
                viewsTextView.setText(String.format(mActivity.getString(R.string.inspire_me_views), entry.getPlays()));
            }
            else
            {
                viewsTextView.setVisibility(View.GONE);
                viewsIcon.setVisibility(View.GONE);
            }

            TextView duration = view.findViewById(R.id.duration);
            duration.setText(Utils.secondsToFormattedTime(entry.getDuration()));

            TextView watchItNowButton = view.findViewById(R.id.watch_it_now_button);
            watchItNowButton.setText(view.getContext().getString(R.string.watch_it_now));
            watchItNowButton.setTextColor(Utils.getAppColor(mActivity));
            watchItNowButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without a connection only the snackbar is shown.
                    if (!mActivity.hasConnection())
                    {
                        mActivity.showNoConnectionSnackbar();
                        return;
                    }

                    // Set playlist to the selected item (playing only position)
                    KMSApplication kmsApplication = KMSApplication.get();
                    // A new one-item list holds just this card's entry, so playback starts at
                    // index 0 with nothing queued after it.
                    ArrayList<KMSEntry> entries = new ArrayList<>();
                    entries.add((KMSEntry)getItem(position));
                    kmsApplication.setPlaylistData(entries, null, 0, "", "Inspire me", false);

                    // Play the playlist
                    mActivity.playPlaylist();
                }
            });

            View saveForLaterButton = view.findViewById(R.id.save_for_later_button);
            // There is no connection check here and no image is passed; on success the tapped
            // button is disabled so the entry cannot be saved twice, while a failure leaves it
            // enabled.
            saveForLaterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Utils.onAddToWatchLaterClick(mActivity, (KMSEntry)getItem(position), null, null,
                            new KMSEntriesController.OnAddToWatchLaterListener()
                            {
                                @Override
                                public void onAddToWatchLaterCompleted(int entryUserId)
                                {
                                    v.setEnabled(false);
                                }

                                @Override
                                public void onAddToWatchLaterFailed()
                                {
                                }
                            });
                }
            });

            MediaIndicatorView mediaIndicatorView = view.findViewById(R.id.media_indicator_view);
            mediaIndicatorView.setEntry(entry);

            // Skip and dismiss are only labelled here; this adapter sets no click listeners on
            // them.
            TextView skipButton = view.findViewById(R.id.inspire_result_skip);
            TextView dismissButton = view.findViewById(R.id.inspire_me_dismiss);
            skipButton.setText(view.getContext().getString(R.string.skip));
            dismissButton.setText(view.getContext().getString(R.string.dismiss));
        }

        view.invalidate();

        return view;
    }

    /**
     * Appending null adds the closing card.
     */
    public void add(KMSEntry entry)
    {
        mEntryList.add(entry);
        notifyDataSetChanged();
    }

    public void removeAll()
    {
        mEntryList.clear();
        notifyDataSetChanged();
    }

    /**
     * Acts only when the flag changes; if no closing card is built yet, getView reads the flag
     * when it builds one.
     */
    public void setHasSkippedItems(boolean hasSkippedItems)
    {
        if (mHasSkippedItems != hasSkippedItems)
        {
            mHasSkippedItems = hasSkippedItems;
            if (mLastCardMessage != null)
            {
                if (mHasSkippedItems)
                { // User has skipped items within the Inspire me session
                    mLastCardMessage.setText(mActivity.getString(R.string.swipe_to_view_your_skipped_media));
                }
                else
                {
                    mLastCardMessage.setText(mActivity.getString(R.string.you_are_all_caught_up));
                }
            }
        }
    }
}
