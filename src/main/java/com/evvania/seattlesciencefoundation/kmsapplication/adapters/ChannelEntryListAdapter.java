/*
 * Adapter for a channel page. Position 0 is a header for the channel's first playlist, and
 * positions 1 through n show mEntryList at index position - 1. Tapping the header stores a new
 * PlaylistData that starts at index 0 and asks the activity to play it. Tapping an entry opens
 * EntryPageActivity with request code 4. Bound entry holders are stored in mViews by adapter
 * position, which lets the preview system start and stop muted video previews. The owner registers
 * and unregisters a download-complete receiver, and each such broadcast rebinds every row.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSPlaylist;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.EntryPageActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.KMSActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.data.PlaylistData;
import com.evvania.seattlesciencefoundation.kmsapplication.views.preview.Viewable;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's rows: its playlist row (empty when it has none), then its loaded entries.
 */
public class ChannelEntryListAdapter extends GeneralListAdapter {
    private final KMSChannel mChannel;
    private final String mChannelId;
    private final List<KMSPlaylist> mPlaylists;
    private BroadcastReceiver mDownloadReceiver;

    public ChannelEntryListAdapter(KMSActivity activity, ArrayList<KMSEntry> entries, KMSChannel channel,
                                   boolean isMoreToDisplay, String channelId, List<KMSPlaylist> playlists) {
        mActivity = activity;
        // The list is kept by reference, so addEntries appends to the caller's list.
        mEntryList = entries;
        mChannel = channel;
        mChannelId = channelId;
        mPlaylists = playlists;
    }

    public void addEntries(ArrayList<KMSEntry> entries, boolean isMoreToDisplay) {
        mEntryList.addAll(entries);
        // A full refresh also rebinds the header row.
        notifyDataSetChanged();
    }

    public void registerDownloadReceiver() {
        // Each download-complete broadcast rebinds every row.
        mDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyDataSetChanged();
            }
        };
        mActivity.registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterDownloadReceiver() {
        // The null check lets this run when nothing was registered and makes a second call
        // harmless.
        if (mDownloadReceiver != null) {
            mActivity.unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    public void updatePlayStatus(boolean refresh) {
        if (refresh) {
            // Only the header depends on play status, so only position 0 is rebound.
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty channel still has a count of 1.
        return mEntryList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the playlist header; type 1 is an entry row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == 0 ? new PlaylistViewHolder(inflater.inflate(R.layout.channel_playlist_row, parent, false))
                : new EntryViewHolder(inflater.inflate(R.layout.channel_entry_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((PlaylistViewHolder) holder).bind();
            return;
        }
        // Skips the header; for example, position 3 shows entry index 2.
        KMSEntry entry = mEntryList.get(position - 1);
        EntryViewHolder vh = (EntryViewHolder) holder;
        onBindViewHolder(entry, vh);
        vh.name.setText(entry.getName());
        // Stored under the adapter position, which is the key getPreviewChild looks up.
        mViews.put(position, vh);
    }

    @Override
    public Viewable getPreviewChild(int itemPosition) {
        // Returns null for the header and for any position that has never been bound.
        return mViews.get(itemPosition);
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        final View container;
        final ImageView playImage;
        final TextView name;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.playlist_container);
            playImage = itemView.findViewById(R.id.playlist_play_image);
            name = itemView.findViewById(R.id.playlist_name);
            container.setOnClickListener(v -> {
                // Only the first playlist is used. The container is gone when there are no
                // playlists, so it cannot be tapped then.
                KMSPlaylist playlist = mPlaylists.get(0);
                // Copies the playlist's entries into a new list and starts at index 0, with
                // isLocal false.
                KMSApplication.get().setPlaylistData(new ArrayList(playlist.getEntries().getObjects()), playlist, 0,
                        mChannelId, mChannel.getName(), false);
                mActivity.playPlaylist();
            });
        }

        void bind() {
            container.setVisibility(mPlaylists.isEmpty() ? View.GONE : View.VISIBLE);
            if (!mPlaylists.isEmpty()) {
                PlaylistData data = KMSApplication.get().getPlaylistData();
                // The pause icon shows only when the stored playlist has this channel's id and its
                // status is "MediaPlay". A playlist playing from another channel leaves the play
                // icon here.
                boolean playing = data != null && mChannelId.equals(data.getId()) && "MediaPlay".equals(data.getPlaylistPlayingStatus());
                playImage.setImageResource(playing ? R.drawable.pause_icon : R.drawable.play_icon);
                name.setText(mPlaylists.get(0).getName());
            }
        }
    }

    class EntryViewHolder extends GeneralViewHolder implements Viewable {
        final TextView name;
        final VideoView preview;

        EntryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.entry_name);
            preview = itemView.findViewById(R.id.entry_preview);
            // Mutes every preview as soon as it is prepared by setting both volumes to 0.
            preview.setOnPreparedListener(player -> player.setVolume(0, 0));
            itemView.findViewById(R.id.entry_surface).setOnClickListener(v -> {
                // Stores the entry index rather than the adapter position, so it indexes
                // mEntryList directly.
                mCurrentPosition = getCurrentAdapterPosition();
                mActivity.startActivityForResult(new Intent(mActivity, EntryPageActivity.class)
                        .putExtra("entryId", mEntryList.get(mCurrentPosition).getId()), 4);
            });
        }

        @Override
        protected int getCurrentAdapterPosition() {
            // Subtracts 1 for the header row.
            return getAdapterPosition() - 1;
        }

        @Override
        public void startPreview() {
            KMSEntry entry = mEntryList.get(getCurrentAdapterPosition());
            // Only entries whose media type equals 1 get a preview; the others stay hidden.
            if (entry.getMediaType() == 1) {
                preview.setVisibility(View.VISIBLE);
                // The entry's data URL is the preview source.
                preview.setVideoURI(Uri.parse(entry.getDataUrl()));
                preview.start();
            }
        }

        @Override
        public void stopPreview() {
            preview.stopPlayback();
            // Hides the view after stopping, so the row falls back to its normal look.
            preview.setVisibility(View.GONE);
        }
    }
}
