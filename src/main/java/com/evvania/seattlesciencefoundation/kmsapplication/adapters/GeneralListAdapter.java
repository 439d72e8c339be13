/*
 * Adapter base for lists of media entries: each row offers a like heart or a five-star rating, a
 * watch-later toggle and two swipe-out menus. Like and rating clicks check the connection and
 * login, and start a login flow when needed; its listener then finishes the like or refetches the
 * entry. The adapter-wide mCurrentPosition is written by those clicks and read later by
 * asynchronous callbacks and onActivityResult, so they act on the last clicked row. Row values are
 * reconciled with the shared KMSGlobalEntriesList. The overridden adapter methods here return zero
 * or null and bind nothing; rows are filled through the protected onBindViewHolder(entry, holder).
 */
package com.evvania.seattlesciencefoundation.kmsapplication.adapters;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.Controllers.KMSUserAccessController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSConfig;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.KMSGlobalEntriesList;
import com.evvania.kaltura.kmssdk.Models.KMSRatedEntry;
import com.evvania.kaltura.kmssdk.Models.KMSUserAccess;
import com.evvania.kaltura.kmssdk.Models.WatchLaterMode;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.KMSActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.dialogs.RatingDialog;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.SwipeLayout;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.SwipeListenerAdapter;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;
import com.evvania.seattlesciencefoundation.kmsapplication.views.preview.PreviewProvider;
import com.evvania.seattlesciencefoundation.kmsapplication.views.preview.Viewable;

import java.util.ArrayList;

public class GeneralListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PreviewProvider
{
    protected final SparseArray<Viewable> mViews = new SparseArray<>();
    /**
     * Rows by adapter position; entries are replaced in place by fresher copies, for example after
     * rating, login or an activity result.
     */
    protected ArrayList<KMSEntry> mEntryList;
    /**
     * Index of the row whose like or rating was last clicked; the dialog, login and fetch
     * callbacks use whatever index is stored when they run.
     */
    protected int mCurrentPosition;
    /**
     * Must be set before any holder is built, because the holder constructor reads it to reach the
     * KMS instance.
     */
    protected KMSActivity mActivity;


    /**
     * Inner class, so its listeners read and write the adapter's list, position and activity
     * directly.
     */
    public class GeneralViewHolder extends RecyclerView.ViewHolder
    {
        Guideline centerLine;
        ImageView likeImage;
        ViewGroup ratingContainer;
        ImageView ratingImage;
        TextView ratingText;
        KMSUserAccess userAccess;
        SwipeLayout swipeLayout;
        View bottomWrapper1;
        ConstraintLayout bottomWrapper2;
        ImageView watchLaterImage;

        /**
         * Config and user access are read once here, so the watch-later visibility below reflects
         * the login state at creation time.
         */
        public GeneralViewHolder(View itemView)
        {
            super(itemView);


            KMSConfig kmsConfig = KMS.getInstance(mActivity).getConfig();
            userAccess = KMS.getInstance(mActivity).getUserAccess();
            centerLine = itemView.findViewById(R.id.center_line);
            ratingContainer = itemView.findViewById(R.id.rating_container);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            likeImage = itemView.findViewById(R.id.like_image);
            ratingImage = itemView.findViewById(R.id.rating_image);
            ratingText = itemView.findViewById(R.id.rating);
            bottomWrapper1 = itemView.findViewById(R.id.bottom_wrapper_1);
            bottomWrapper2 = itemView.findViewById(R.id.bottom_wrapper_2);

          // Without a connection the snackbar is shown and nothing else happens; a null user
          // access is treated like a logged-in user and likes at once.
          likeImage.setOnClickListener(v -> {
                if (!mActivity.hasConnection())
                {
                    mActivity.showNoConnectionSnackbar();
                    return;
                }
                mCurrentPosition = getCurrentAdapterPosition();

                // Read again on each click because a login through another row may have replaced
                // it since construction.
                userAccess = KMS.getInstance(mActivity).getUserAccess();
                if (userAccess == null || userAccess.isUserLoggedIn())
                {
                    Utils.likeImage(likeImage, getCurrentAdapterPosition(), mEntryList, mActivity);
                }
                else
                {
                    KMS.getInstance(mActivity).getUserAccessController().login(mActivity,
                            userLoginListener);
                }
            });

            // Opens the rating dialog for the clicked row, or starts the login flow; after login
            // the entry is refetched rather than the dialog opened.
            ratingContainer.setOnClickListener(v -> {

                if (!mActivity.hasConnection())
                {
                    mActivity.showNoConnectionSnackbar();
                    return;
                }
                mCurrentPosition = getCurrentAdapterPosition();

                userAccess = KMS.getInstance(mActivity).getUserAccess();
                if (userAccess == null || userAccess.isUserLoggedIn())
                {
                    KMSEntry entry = mEntryList.get(getCurrentAdapterPosition());
                    // The dialog gets the global list's copy, so it shows the latest rating even
                    // if this row's entry is stale.
                    KMSEntry updatedEntry = KMSGlobalEntriesList.getInstance().getUpdatedEntry(entry);
                    RatingDialog ratingDialog = new RatingDialog(mActivity, updatedEntry,
                            mRateEntryListener);
                    // Refreshing on dismiss as well as in the rate listener keeps the row in step
                    // however the dialog closes.
                    ratingDialog.setOnDismissListener(dialog -> updateRating());
                    ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ratingDialog.show();
                }
                else
                {
                    KMS.getInstance(mActivity).getUserAccessController().login(mActivity,
                            userLoginListener);
                }
            });

          watchLaterImage = itemView.findViewById(R.id.watch_later_image);
          // Shown only when config enables watch later and a non-null user access is logged in;
          // hidden otherwise, including when config is null.
          watchLaterImage.setVisibility(kmsConfig != null && kmsConfig.isWatchLaterEnabled() &&
                  userAccess != null && userAccess.isUserLoggedIn() ? View.VISIBLE : View.GONE);
          watchLaterImage.setOnClickListener(v -> onWatchLaterClick());

        }

        /**
         * Swaps in the global list's version of the entry at mCurrentPosition and redraws every
         * row; a null result leaves the list untouched.
         */
        private void updateRating()
        {
            KMSEntry updatedEntry = KMSGlobalEntriesList.getInstance().getUpdatedEntry(mEntryList.get
                    (mCurrentPosition));
            if (updatedEntry != null)
            {
                mEntryList.set(mCurrentPosition, updatedEntry);
                notifyDataSetChanged();
            }
        }

        /**
         * Success and failure both refresh, so the row ends up matching the global list either
         * way.
         */
        private KMSEntriesController.OnRateEntryListener mRateEntryListener = new KMSEntriesController.OnRateEntryListener()
        {
            @Override
            public void onRateEntryCompleted(KMSRatedEntry ratedEntry)
            {
                updateRating();
            }

            @Override
            public void onRateEntryFailed(String errorMessage)
            {
                updateRating();
            }
        };


        /**
         * Wraps getAdapterPosition, which is RecyclerView.NO_POSITION (-1) while the holder has no
         * position.
         */
        protected int getCurrentAdapterPosition()
        {
            return getAdapterPosition();
        }

        /**
         * Empty here, so after a watch-later removal the row stays in the list unless an override
         * removes it.
         */
        protected void removeEntryFromList(int position)
        {
        }

        /**
         * Fetches the entry with an empty KMSFilter, records it in the global list and puts it at
         * mCurrentPosition; a failed fetch changes nothing.
         */
        private void updateEntry(String id)
        {
            KMS.getInstance(mActivity).getEntriesController().getEntry(id, new KMSFilter(), new KMSEntriesController.OnGetEntryListener()
            {
                @Override
                public void onGetEntryCompleted(KMSEntry entry)
                {
                    KMSGlobalEntriesList.getInstance().addEntryToGlobalEntriesList(entry);
                    mEntryList.set(mCurrentPosition, entry);
                    notifyDataSetChanged();
                }

                @Override
                public void onGetEntryFailed(boolean cancel)
                {
                }
            });
        }

        /**
         * Stores the new access, clears cached data and records the user id, then completes the
         * action that needed a login on the row at mCurrentPosition.
         */
        KMSUserAccessController.OnUserLoginListener userLoginListener = new KMSUserAccessController.OnUserLoginListener()
        {
            @Override
            public void onUserLoginCompleted(KMSUserAccess userAccess)
            {
                KMS.getInstance(mActivity).setUserAccess(userAccess);

                Utils.clearCachedDataAndFetch();
                Utils.setLastUserId(mActivity, userAccess);

                KMSConfig config = KMS.getInstance(mActivity).getConfig();

                if (config != null)
                {
                    // Like-only config: the like is applied now. Five-star config: the entry is
                    // refetched so the row shows this user's rating; no dialog opens. Null config
                    // does neither.
                    if (!config.isFiveStarRatingEnabled() && config.isLikeEnabled())
                    {
                        if (likeImage != null)
                        {
                            Utils.likeImage(likeImage, mCurrentPosition, mEntryList, mActivity);
                        }

                    }
                    else if (config.isFiveStarRatingEnabled())
                    {
                        updateEntry(mEntryList.get(mCurrentPosition).getId());
                    }
                }

            }

            @Override
            public void onUserLoginFailed()
            {
            }

            @Override
            public void onUserLoginCanceled()
            {
            }
        };

         /**
          * Toggles watch later for this row; the image is disabled until a callback answers, so a
          * second tap in the meantime is ignored.
          */
         void onWatchLaterClick()
         {
             int position = getCurrentAdapterPosition();
             // A row with no position (-1) or an image already waiting on a callback does nothing.
             if (position >= 0 && watchLaterImage.isEnabled())
             {
                 watchLaterImage.setEnabled(false);
                 // The entry's current flag picks the request: not in watch later means add,
                 // already in means remove.
                 WatchLaterMode mode = mEntryList.get(position).isWatchLater() ?
                         WatchLaterMode.WATCH_LATER_ACTIVE : WatchLaterMode.WATCH_LATER_DEFAULT;

                 if (mode == WatchLaterMode.WATCH_LATER_DEFAULT)
                 {
                     Utils.onAddToWatchLaterClick(mActivity, mEntryList.get(position), watchLaterImage,
                             null, new KMSEntriesController.OnAddToWatchLaterListener()
                             {
                                 @Override
                                 public void onAddToWatchLaterCompleted(int entryUserId)
                                 {
                                     mEntryList.get(position).setIsWatchLater(true);
                                     // The returned user-entry id is kept on the entry because the
                                     // remove request below needs it.
                                     mEntryList.get(position).setUserEntryId(entryUserId);
                                     watchLaterImage.setEnabled(true);
                                 }

                                 @Override
                                 public void onAddToWatchLaterFailed()
                                 {
                                     watchLaterImage.setEnabled(true);
                                 }
                             });
                 }
                 else if (mode == WatchLaterMode.WATCH_LATER_ACTIVE)
                 {
                     // Passes the user-entry id saved when the entry was added.
                     Utils.onRemoveFromWatchLaterClick(mActivity,
                             mEntryList.get(position).getUserEntryId(),
                             mEntryList.get(position), watchLaterImage, null,
                             new KMSEntriesController.OnRemoveFromWatchLaterListener()
                             {
                                 @Override
                                 public void onRemoveFromWatchLaterCompleted()
                                 {
                                     mEntryList.get(position).setIsWatchLater(false);
                                     watchLaterImage.setEnabled(true);

                                     // Uses the holder's position at callback time, not the
                                     // position captured at the click.
                                     removeEntryFromList(getCurrentAdapterPosition());
                                 }

                                 @Override
                                 public void onRemoveFromWatchLaterFailed()
                                 {
                                     watchLaterImage.setEnabled(true);
                                 }
                             });
                 }
             }
         }



    }

    /**
     * Applies a like result to the global copy of the entry at mCurrentPosition. Example: liked is
     * true, the entry is not liked and has 4 likes, so it becomes liked with 5 likes; if liked
     * already matches, nothing changes or redraws.
     */
    public void onActivityResult(boolean liked)
    {
        KMSEntry entry = KMSGlobalEntriesList.getInstance().getUpdatedEntry(mEntryList.get(mCurrentPosition));
        boolean entryChanged = liked != entry.isLiked();
        if (entryChanged)
        {
            entry.setLiked(liked);
            if (liked)
            {
                entry.setLikes(entry.getLikes() + 1);
            }
            else
            {
                entry.setLikes(entry.getLikes() - 1);
            }

            mEntryList.set(mCurrentPosition, entry);
            notifyDataSetChanged();
        }
    }

    /**
     * Fills a row from an entry: rating or like widgets by config, the watch-later icon, swipe
     * edges, swipe analytics and a touch refresh. The holder must be a GeneralViewHolder or the
     * cast fails.
     */
    protected void onBindViewHolder(final KMSEntry entry, RecyclerView.ViewHolder holder)
    {
        final GeneralViewHolder vh = (GeneralViewHolder) holder;

        KMSConfig config = KMS.getInstance(mActivity).getConfig();

        // With a null config the like and rating widgets keep whatever state the recycled row had.
        if (config != null)
        {
            if (config.isFiveStarRatingEnabled())
            {
                vh.likeImage.setVisibility(View.GONE);
                vh.centerLine.setGuidelinePercent(0.5f);
                vh.ratingContainer.setVisibility(View.VISIBLE);
                vh.ratingText.setText(Utils.formatRateValue(entry.getAverageRank()));
                // mutate() gives this row its own drawable state, so changes to it do not reach
                // other users of the same resource.
                Drawable ratingImageDrawable = entry.getCurrentUserRating() > 0 ?
                        ContextCompat.getDrawable(mActivity, R.drawable.ic_rating_filled).mutate() :
                        ContextCompat.getDrawable(mActivity, R.drawable.ic_rating_hollow).mutate();
                vh.ratingImage.setImageDrawable(ratingImageDrawable);
            }
            else if (config.isLikeEnabled())
            {
                vh.ratingContainer.setVisibility(View.GONE);
                vh.centerLine.setGuidelinePercent(0.5f);
                vh.likeImage.setVisibility(View.VISIBLE);
                // Drops any color filter left on the recycled heart before the icon is set.
                vh.likeImage.getDrawable().clearColorFilter();
                vh.likeImage.setImageResource(entry.isLiked() ? R.drawable.heart_full_icon : R
                        .drawable.heart_hollow_icon);
            }
            else
            {
                // Neither rating nor likes: the guideline moves to the far edge (1f) and the heart
                // is hidden.
                vh.centerLine.setGuidelinePercent(1f);
                vh.likeImage.setVisibility(View.GONE);
            }
        }

        vh.watchLaterImage.setImageResource(entry.isWatchLater() ?
                R.drawable.watch_later_active : R.drawable.watch_later_default);

        vh.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        vh.swipeLayout.setLeftSwipeEnabled(true);
        // Dragging from the right edge reveals bottomWrapper1 and from the left edge
        // bottomWrapper2.
        vh.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, vh.bottomWrapper1);
        vh.swipeLayout.setRightSwipeEnabled(true);
        vh.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, vh.bottomWrapper2);

      // Logs which side menu opened; top and bottom edges log nothing.
      vh.swipeLayout.addSwipeListener(new SwipeListenerAdapter()
      {
        @Override
        public void onOpen(SwipeLayout layout)
        {
          super.onOpen(layout);
          switch (layout.getDragEdge())
          {
            case Left:
              FlurryAgent.logEvent("SWIPE_ENTRY_TO_OPEN_LEFT_MENU");
              break;
            case Right:
              FlurryAgent.logEvent("SWIPE_ENTRY_TO_OPEN_RIGHT_MENU");
              break;
            case Top:
              break;
            case Bottom:
              break;
          }
        }
      });
     
      // On each touch the icons and rating are redrawn from the global list, so changes made
      // elsewhere show before the row is rebound.
      vh.swipeLayout.setOnTouchListener((v, event) -> {

        //override values from the global, if they're different than my values
        KMSEntry updatedEntry = KMSGlobalEntriesList.getInstance().getUpdatedEntry(entry);

        vh.watchLaterImage.setImageResource(updatedEntry.isWatchLater() ?
            R.drawable.watch_later_active : R.drawable.watch_later_default);
        vh.likeImage.setImageResource(updatedEntry.isLiked() ? R.drawable.heart_full_icon : R
            .drawable.heart_hollow_icon);
        vh.ratingText.setText(Utils.formatRateValue(updatedEntry.getAverageRank()));
        Drawable ratingImageDrawable = updatedEntry.getCurrentUserRating() > 0 ?
            ContextCompat.getDrawable(mActivity, R.drawable.ic_rating_filled).mutate() :
            ContextCompat.getDrawable(mActivity, R.drawable.ic_rating_hollow).mutate();
        vh.ratingImage.setImageDrawable(ratingImageDrawable);

        // Returns false so the touch is not consumed and the swipe layout still handles it.
        return false;
      });
    }


    @Override
    public int getItemCount()
    {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

    }

    @Override
    public Viewable getPreviewChild(int itemPosition)
    {
        return null;
    }


}
