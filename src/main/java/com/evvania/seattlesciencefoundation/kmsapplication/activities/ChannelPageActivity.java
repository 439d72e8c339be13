/*
 * Shows one channel: a header with thumbnail, blurred background, description, member, subscriber
 * and entry counts and a subscribe toggle, above a paged list of entries. onCreate takes the
 * current channel from the application and inflates a loading layout. It then either fetches the
 * channel by the id in the intent (deep link) or calls loadEntries for page 1. For page 1,
 * loadTransitionScene swaps the content of scene_root for a loaded or empty layout, and its enter
 * action calls setupLayout(false) to bind to the new views before populateList fills the adapter.
 * Later pages come from the endless scroll listener calling loadEntries with higher page numbers,
 * and those entries are appended. The entriesLoadStarted flag is shared by the subscribe buttons
 * and by onPause, onResume and onStop, and a flag keeps the podcast receiver registered at most
 * once.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.flurry.android.FlurryAgent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evvania.kaltura.kmssdk.Controllers.KMSChannelsController;
import com.evvania.kaltura.kmssdk.Controllers.KMSUserAccessController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.KMSUserAccess;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSChannelsList;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSPlaylistList;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.adapters.ChannelEntryListAdapter;
import com.evvania.seattlesciencefoundation.kmsapplication.listeners.EndlessRecyclerOnScrollListener;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.ImageUtils;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelPageActivity extends KMSActivity {
    /**
     * Descriptions longer than this many lines are clamped to it and get a more/less toggle.
     */
    private static final int DESCRIPTION_COLLAPSED_NUM_OF_LINES = 3;
    TextView mSubscribersText;
    KMSFilter mKmsFilter;
    /**
     * Set by registerPodcastReceiver and cleared by unregisterPodcastReceiver, so the receiver is
     * registered at most once and unregistered only after it was registered.
     */
    boolean mPodcastReceiverRegistered = false;
    private Toolbar mToolbar;
    private AppBarLayout mAppbar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private View mUnSubscribeButton;
    private View mSubscribeButton;
    private RecyclerView mEntriesRecyclerView;
    /**
     * Tracks the description toggle; the app bar offset listener also treats an expanded
     * description as a fully visible header.
     */
    private boolean mIsExpanded = false;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.OnScrollListener mPreviewScrollListener;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    /**
     * Kept as a field so setPlayerOrientation can restore the title visibility that the layout or
     * scroll listener last chose.
     */
    private boolean mIsToolbarTitleShown;
    private ImageView mChannelBackground;
    private TextView mMembersText;
    private AppCompatTextView mLoadingText;
    private TextView mMembersSubscribersSeperator;
    private TextView mEntryCountText;
    /**
     * Holds only the most recent page returned by the server, not the accumulated list;
     * populateList reads its total count to decide whether more pages remain.
     */
    private KMSEntriesList mEntryList;
    /**
     * Replaced by each successful fetch and mirrored into the application's current channel.
     */
    private KMSChannel mCurrentChannel;
    private KMSApplication mApp;
    private ViewGroup mSceneRoot;
    private Animation mBounceAnimation;
    private Animation mBlinkAnimation;
    private ChannelEntryListAdapter mAdapter;
    /**
     * Only set on the deep-link path, from the "channelId" intent extra.
     */
    private String mChannelId;
    private BroadcastReceiver podcastReceiver;
    private TextView mDescriptionTextView;
    private TextView mShowLessMoreTextView;
    private MenuItem mShareItem;
    private RelativeLayout mDescriptionContainer;
    private RelativeLayout mShowLessMoreContainerLayout;
    /**
     * Besides gating the subscribe taps, onPause reads this flag to decide whether a cancelled
     * load must be restarted, and onStop reads it to log leaving before the channel loaded.
     */
    private boolean entriesLoadStarted = false;
    /**
     * Set in onPause when a load was in flight while requests were cancelled; onResume restarts
     * the load from the page stored in mKmsFilter.
     */
    private boolean mEntriesLoadCancelled;
    private boolean mIsDeepLink = false;
    private boolean mIsHideChannelDetailsOnLoading = false;
    private TextView mChannelNameTextView;
    private ImageView mChannelThumbnail;

    /**
     * Window feature requests have to come before setContentView, which is why they precede it.
     * FLAG_LAYOUT_NO_LIMITS lets the header draw behind the system bars.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The root layout holds scene_root, whose children are later replaced by the loaded or
        // empty scene.
        setContentView(R.layout.channel_page_layout_root);
        mSceneRoot = findViewById(R.id.scene_root);

        // Load animations
        mBounceAnimation = AnimationUtils.loadAnimation(this, R.anim.thumbnail_bounce);
        mBlinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);

        mApp = (KMSApplication) getApplicationContext();
        // This channel is already known from the screen that opened this one, so the header can be
        // drawn before its entries arrive.
        mCurrentChannel = mApp.getCurrentChannel();
        mKmsFilter = new KMSFilter();

        mIsDeepLink = getIntent().getBooleanExtra("isDeepLink", false);
        mIsHideChannelDetailsOnLoading = getIntent().getBooleanExtra("isHideChannelDetailsOnLoading", false);

        setupLayout(true);
        // Records when this screen last had fresh data; onActivityResult refetches when the
        // application's last update time is newer.
        setLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * Runs twice: with true from onCreate on the loading layout, and with false from the scene
     * enter action after a new layout has been inflated into scene_root. Each call therefore binds
     * every view and listener again, because the earlier views are gone. Only the true path starts
     * a fetch; the false path just shows the header for the channel that was fetched.
     */
    private void setupLayout(boolean isOnCreate) {
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);
        mChannelBackground = findViewById(R.id.channel_background);
        mChannelThumbnail = findViewById(R.id.channel_thumbnail);
        mMembersText = findViewById(R.id.members_text);
        mLoadingText = findViewById(R.id.loading_text);
        mSubscribersText = findViewById(R.id.subscribers_text);
        mMembersSubscribersSeperator = findViewById(R.id.members_subscribers_seperator);
        mEntryCountText = findViewById(R.id.entry_count);
        mChannelNameTextView = findViewById(R.id.channel_name);

        mDescriptionTextView = findViewById(R.id.description_text_view);
        mDescriptionContainer = findViewById(R.id.description_text_container);
        mShowLessMoreTextView = findViewById(R.id.show_less_more_textview);
        mShowLessMoreContainerLayout = findViewById(R.id.show_less_more_button_container);

        mUnSubscribeButton = findViewById(R.id.subscribed_button_wrapper);
        ImageView unSubscribedButton = findViewById(R.id.subscribed_button);
        int appColor = Utils.getAppColor(ChannelPageActivity.this);
        unSubscribedButton.setColorFilter(appColor);
        mSubscribeButton = findViewById(R.id.subscribe_button);
        // Unsubscribing asks for confirmation first; subscribing does not.
        mUnSubscribeButton.setOnClickListener(view -> {

            // Taps are ignored while entriesLoadStarted is set. loadEntries sets it, and it is
            // cleared once the scene is rebuilt, a later page is appended or the load fails.
            if (entriesLoadStarted) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.unsubscribe_are_you_sure))
                    .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                        // Moving the application's last update time forward is what other screens
                        // compare with their own time, as onActivityResult does here, to decide on
                        // a refetch.
                        KMSApplication.get().setLastUpdateTime(System.currentTimeMillis());
                        KMS.getInstance(ChannelPageActivity.this).getChannelsController().unsubscribeAction(mCurrentChannel.getId(), new KMSChannelsController.OnUnsubscribeListener() {
                            @Override
                            public void onUnsubscribeCompleted(int subscribersCount) {
                                // The count returned by the server replaces the text; counts shown
                                // by setChannelDetails come from the channel object instead.
                                mSubscribersText.setText(subscribersCount + " " + getString(R.string.subscribers));
                            }

                            @Override
                            public void onUnsubscribedFailed() {
                                // @TODO Handle error
                            }
                        });

                        // The buttons swap right away, before the server answers, and the failure
                        // callback does nothing, so the UI stays in the new state either way.
                        mSubscribeButton.setVisibility(View.VISIBLE);
                        mUnSubscribeButton.setVisibility(View.GONE);

                        mCurrentChannel.setCurrentUserSubscribed(false);
                        // Keeps the application's cached channel list in step, so other screens
                        // that use that list see the new subscription state.
                        markCurrentChannelSubscription(mCurrentChannel);

                        KMSUserAccess userAccess = KMS.getInstance(ChannelPageActivity.this).getUserAccess();
                        // Also updates the per-user subscription record kept by Utils, keyed by
                        // channel id and user id.
                        Utils.removeChannelSubscriptionForUser(ChannelPageActivity.this, mCurrentChannel.getId(), userAccess.getUserId());


                    });

            builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {
                dialogInterface.dismiss();
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        });

        // Mirrors the unsubscribe path without a dialog: request sent, buttons swapped at once,
        // cached list and per-user record updated.
        mSubscribeButton.setOnClickListener(view -> {

            if (entriesLoadStarted) {
                return;
            }

            KMSApplication.get().setLastUpdateTime(System.currentTimeMillis());
            KMS.getInstance(ChannelPageActivity.this).getChannelsController().subscribeAction(mCurrentChannel.getId(), new KMSChannelsController.OnSubscribeListener() {
                @Override
                public void onSubscribeCompleted(int subscribersCount) {
                    mSubscribersText.setText(subscribersCount + " " + getString(R.string.subscribers));
                }

                @Override
                public void onSubscribedFailed() {
                    // @TODO Handle error
                }
            });

            mUnSubscribeButton.setVisibility(View.VISIBLE);
            mSubscribeButton.setVisibility(View.GONE);

            mCurrentChannel.setCurrentUserSubscribed(true);
            markCurrentChannelSubscription(mCurrentChannel);

            KMSUserAccess userAccess = KMS.getInstance(ChannelPageActivity.this).getUserAccess();
            Utils.addChannelSubscriptionForUser(ChannelPageActivity.this, mCurrentChannel.getId(), userAccess.getUserId());
        });

        TextView subscribeText = findViewById(R.id.subscribe_text);
        subscribeText.setText(getString(R.string.subscribe).toUpperCase());
        TextView subscribedText = findViewById(R.id.subscribed_text);
        subscribedText.setText(getString(R.string.subscribed).toUpperCase());

        // The blink runs only on the initial loading layout; when the scene is rebuilt the loading
        // text is not animated, and it may not exist at all.
        if (isOnCreate && mLoadingText != null) {
            mLoadingText.setText(getString(R.string.loading));
            mLoadingText.startAnimation(mBlinkAnimation);
        }

        if (mCurrentChannel != null && mCurrentChannel.getDescription() != null) {
            if (mDescriptionTextView != null) {

                mDescriptionTextView.setText(mCurrentChannel.getDescription());
            }
        }

        if (mShowLessMoreTextView != null) {
            mShowLessMoreTextView.setTextColor(Utils.getAppColor(ChannelPageActivity.this));
        }

        if (mDescriptionTextView != null) {
            // Posted so getLineCount runs after layout; before the text is laid out it reports 0
            // and no clamp would happen. For example, a 5-line description is cut to 3 lines with
            // "more", and a tap lifts the limit to Integer.MAX_VALUE and shows "less".
            mDescriptionTextView.post(() -> {

                if (mDescriptionTextView.getLineCount() > DESCRIPTION_COLLAPSED_NUM_OF_LINES) {

                    mDescriptionTextView.setMaxLines(DESCRIPTION_COLLAPSED_NUM_OF_LINES);
                    mShowLessMoreTextView.setText(getString(R.string.recent_more));

                    if (mShowLessMoreContainerLayout != null) {
                        mShowLessMoreContainerLayout.setOnClickListener(view -> {

                            if (!mIsExpanded) {

                                mDescriptionTextView.setMaxLines(Integer.MAX_VALUE);
                                mShowLessMoreTextView.setText(getString(R.string.recent_less));

                                mIsExpanded = true;

                            } else {

                                mDescriptionTextView.setMaxLines(DESCRIPTION_COLLAPSED_NUM_OF_LINES);
                                mShowLessMoreTextView.setText(getString(R.string.recent_more));

                                mIsExpanded = false;
                            }

                        });
                    }

                } else {
                    // Descriptions of three lines or fewer never get the toggle text.
                    mShowLessMoreTextView.setVisibility(View.GONE);
                }

            });
        }

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mToolbar.setTitleTextColor(Color.WHITE);
        // Back navigation goes through onBackPressed so the running animations are cleared first.
        mToolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back_icon, null));
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Set up the RecyclerView that contains the entries.
        mEntriesRecyclerView = findViewById(R.id.channels_recycler_view);
        if (mEntriesRecyclerView != null) {

            mLayoutManager = new LinearLayoutManager(this);
            mEntriesRecyclerView.setLayoutManager(mLayoutManager);
        }

        mAppbar = findViewById(R.id.appbar);
        final View titleContainer = findViewById(R.id.parallax_content);
        if (mAppbar != null && mCollapsingToolbar != null) {
            // totalHeight is the distance the header can collapse and position runs from 1
            // (expanded) to 0 (collapsed). For example, a 600 px collapsing toolbar with a 150 px
            // toolbar gives 450; an offset of -225 gives position 0.5 and alpha 0.5. Above 0.8 (an
            // offset smaller than 90 px) the title block stays fully opaque. Dividing the int
            // offset by the float height gives a float result.
            mAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {

                float totalHeight = mCollapsingToolbar.getHeight() - mToolbar.getHeight();
                float position = Math.abs(verticalOffset / totalHeight);
                position = 1 - position;

                boolean isFullyLoaded = mIsExpanded || position > 0.8;

                titleContainer.setAlpha(isFullyLoaded ? 1 : position);

            });

        }

        // For a deep link the channel is not known yet, so the app bar stays hidden until
        // openChannelAfterDeepLinking has fetched the channel.
        if (mIsDeepLink && isOnCreate) {

            if (mAppbar != null) {
                mAppbar.setVisibility(View.INVISIBLE);
            }

            mIsToolbarTitleShown = false;
            getSupportActionBar().setDisplayShowTitleEnabled(mIsToolbarTitleShown);

            mChannelId = getIntent().getStringExtra("channelId");

            openChannelAfterDeepLinking(mAppbar);

        } else {

            if (isOnCreate) {

                // The fetch starts first; meanwhile populateToolbar(true) draws the header from
                // the channel already held, with both subscribe buttons hidden.
                loadEntries(1);
                populateToolbar(true);
                mIsToolbarTitleShown = false;
                getSupportActionBar().setDisplayShowTitleEnabled(mIsToolbarTitleShown);

            } else {

                // Rebuilt scene: the channel is already fetched, so only the header is filled in
                // again, this time with the subscription button.
                populateToolbar(false);

            }

        }

    }

    /**
     * Fetches the channel with a fresh filter, not the shared paging filter. On success it shows
     * the app bar, stores the channel, builds the scene and registers the podcast receiver. On
     * failure a user who is not logged in is sent to log in, and after login the method calls
     * itself again. A logged-in user gets a permission alert that finishes the activity. A failed
     * or cancelled login only shows an alert and leaves the screen open.
     */
    void openChannelAfterDeepLinking(final AppBarLayout appbar) {

        KMS.getInstance(this).getChannelsController().getChannel(mChannelId, new KMSFilter(), new KMSChannelsController.OnGetChannelsListener() {
            @Override
            public void onGetChannelCompleted(KMSChannel channel) {

                if (appbar != null) {
                    appbar.setVisibility(View.VISIBLE);
                }

                mCurrentChannel = channel;

                String thumbnailUri = mCurrentChannel.getThumbnail();
                mCurrentChannel.setThumbnail(thumbnailUri);
                mApp.setCurrentChannel(mCurrentChannel);

                loadTransitionScene();

                registerPodcastReceiver();
            }

            @Override
            public void onGetChannelFailed() {

                if (!KMS.getInstance(ChannelPageActivity.this).getUserAccess().isUserLoggedIn()) {
                    KMSUserAccessController kmsUserAccessController = KMS.getInstance(ChannelPageActivity.this).getUserAccessController();

                    kmsUserAccessController.login(ChannelPageActivity.this, new KMSUserAccessController.OnUserLoginListener() {
                        @Override
                        public void onUserLoginCompleted(KMSUserAccess kmsUserAccess) {
                            setLastUpdateTime(System.currentTimeMillis());
                            // Cached data is cleared and the new user stored before the retry, so
                            // the second fetch runs as the logged-in user.
                            Utils.clearCachedDataAndFetch();
                            KMS.getInstance(ChannelPageActivity.this).setUserAccess(kmsUserAccess);
                            Utils.setLastUserId(ChannelPageActivity.this , kmsUserAccess);
                            openChannelAfterDeepLinking(appbar);
                        }

                        @Override
                        public void onUserLoginFailed() {

                            Utils.generateAlert(ChannelPageActivity.this, R.string.failed_login_try_again);
                        }

                        @Override
                        public void onUserLoginCanceled() {

                            Utils.generateAlert(ChannelPageActivity.this, R.string.failed_login_try_again);
                        }
                    });

                } else {

                    Utils.generateAlert(ChannelPageActivity.this, R.string.you_dont_have_permissions_to_view_channel,
                            (dialog, which) -> ChannelPageActivity.this.finish());
                }
            }
        });
    }

    /**
     * Copies the subscription flag onto each entry of the application's cached list whose id
     * matches, ignoring case. Without a cached list it does nothing, and null entries are skipped.
     * Each object in the list is cast to KMSChannel.
     */
    private void markCurrentChannelSubscription(KMSChannel currentChannel) {

        KMSChannelsList kmsChannelsList = mApp.getCurrentChannelList();
        if (kmsChannelsList == null) {
            return;
        }

        for (KMSBaseModel kmsBaseModel : kmsChannelsList.getObjects()) {

            if (kmsBaseModel != null) {

                KMSChannel channelInList = (KMSChannel) kmsBaseModel;
                if (channelInList.getId().equalsIgnoreCase(currentChannel.getId())) {
                    channelInList.setCurrentUserSubscribed(currentChannel.isCurrentUserSubscribed());
                }
            }
        }

    }

    /**
     * With isOnCreate true both subscribe buttons stay hidden, because the subscription state is
     * only trusted after the fetch. With false, the button matching the fetched state is shown.
     */
    private void populateToolbar(boolean isOnCreate) {
        if (!isOnCreate) {
            if (mCurrentChannel.isCurrentUserSubscribed()) {
                mUnSubscribeButton.setVisibility(View.VISIBLE);
            } else {
                mSubscribeButton.setVisibility(View.VISIBLE);
            }
        } else {
            mUnSubscribeButton.setVisibility(View.GONE);
            mSubscribeButton.setVisibility(View.GONE);
        }

        // An empty or null description hides both the description container and the more/less
        // toggle.
        if (!TextUtils.isEmpty(mCurrentChannel.getDescription())) {

            if (mDescriptionTextView != null) {

                mDescriptionTextView.setText(mCurrentChannel.getDescription());
                if (!isOnCreate) {
                    mDescriptionTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                }
            }

        } else {

            if (mDescriptionContainer != null) {
                mDescriptionContainer.setVisibility(View.GONE);
            }

            if (mShowLessMoreContainerLayout != null) {
                mShowLessMoreContainerLayout.setVisibility(View.GONE);
            }
        }

        mIsToolbarTitleShown = true;
        getSupportActionBar().setDisplayShowTitleEnabled(mIsToolbarTitleShown);

        // In the empty-entries layout the action bar title is shown only once the scroll has
        // passed the bottom of the channel name view, so the name never appears twice on screen.
        if (mCurrentChannel.getEntries() == null || mCurrentChannel.getEntries().size() == 0) {

            final NestedScrollView allContentScroll = findViewById(R.id.empty_channel_scroll);
            if (allContentScroll != null) {
                getSupportActionBar().setTitle(mCurrentChannel.getName());

                allContentScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (getSupportActionBar() != null) {
                        mIsToolbarTitleShown = scrollY >= mChannelNameTextView.getBottom();

                        getSupportActionBar().setDisplayShowTitleEnabled(mIsToolbarTitleShown);
                    }
                });
            }

        }

        // The same URL is loaded into the small thumbnail and the background. The background
        // callback turns its bitmap into the toolbar scrim colour and a darkened blur.
        if (!TextUtils.isEmpty(mCurrentChannel.getThumbnail())) {

            String thumbnailUrl = ImageUtils.getThumbnailUrl(mCurrentChannel.getThumbnail(), true, 3, 0.5f);
            Picasso.with(this).load(thumbnailUrl).into(mChannelThumbnail);
            Picasso.with(this).load(thumbnailUrl)
                    .into(mChannelBackground, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Assumes Picasso has put a BitmapDrawable into the view, which holds
                            // once onSuccess is called for this target.
                            Bitmap bitmap = ((BitmapDrawable) mChannelBackground.getDrawable()).getBitmap();
                            Palette palette = Palette.from(bitmap).generate();
                            // Transparent when the palette has no vibrant swatch.
                            int extractedVibrantColor = palette.getVibrantColor(Color.TRANSPARENT);
                            if (mCollapsingToolbar != null) {
                                mCollapsingToolbar.setContentScrimColor(extractedVibrantColor);
                            }

                            int radius = 25; // set 25 to the radius - can be set between 1 - 25

                            Bitmap result = ImageUtils.blurRenderScript(ChannelPageActivity.this, bitmap, radius);

                            mChannelBackground.setImageBitmap(result);
                            // The translucent black filter darkens the blurred image so the white
                            // header text stays readable.
                            mChannelBackground.setColorFilter(ContextCompat.getColor(ChannelPageActivity.this, R.color.black_translucent), PorterDuff.Mode.SRC_ATOP);
                        }

                        @Override
                        public void onError() {
                            Utils.generateAlert(ChannelPageActivity.this);
                        }
                    });

            // The bounce only plays on the first header; when the scene is rebuilt it is
            // cancelled.
            if (isOnCreate) {
                mChannelThumbnail.startAnimation(mBounceAnimation);

            } else {
                mBounceAnimation.cancel();
            }

        } else {
            // Without a thumbnail the view is INVISIBLE when entries exist, so it keeps its layout
            // space, and GONE for an empty channel.
            mChannelThumbnail.setVisibility((mCurrentChannel.getEntries() != null && mCurrentChannel.getEntries().size() != 0) ? View.INVISIBLE : View.GONE);
        }

        // The counts can be held back while loading via the intent flag; the scene enter action
        // calls setChannelDetails unconditionally once data arrives.
        if (!mIsHideChannelDetailsOnLoading) {
            setChannelDetails();
        }

        if (mCollapsingToolbar != null) {
            mCollapsingToolbar.setTitle(mCurrentChannel.getName());
        }

        mChannelNameTextView.setText(mCurrentChannel.getName());

        setShareIconStatus();

    }

    /**
     * The first menu item is taken as the share item. setShareIconStatus runs again here because
     * calls made before the menu existed found mShareItem null and did nothing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share_menu, menu);
        mShareItem = menu.getItem(0);
        setShareIconStatus();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            Utils.onShareClick(ChannelPageActivity.this, mCurrentChannel);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sharing is disabled and its icon tinted when the channel URL is null or empty; otherwise the
     * tint is removed.
     */
    private void setShareIconStatus() {
        if (mCurrentChannel != null && mShareItem != null) {
            if (mCurrentChannel.getUrl() == null || mCurrentChannel.getUrl().equals("")) {
                mShareItem.setEnabled(false);
                mShareItem.getIcon().setColorFilter(getResources().getColor(R.color.black_translucent), PorterDuff.Mode.SRC_ATOP);
            } else {
                mShareItem.setEnabled(true);
                mShareItem.getIcon().clearColorFilter();
            }
        }
    }

    /**
     * Chooses the empty or loaded layout by whether the channel has entries and fades it in with a
     * bounds change over 500 ms. The enter action runs after the new layout has replaced
     * scene_root's children. That is why it calls setupLayout(false) to bind the new views before
     * filling the list and clearing entriesLoadStarted.
     */
    private void loadTransitionScene() {

        boolean isEmptyEntries = mCurrentChannel.getEntries() == null || mCurrentChannel.getEntries().size() == 0;

        final Scene scene = isEmptyEntries ? Scene.getSceneForLayout(mSceneRoot, R.layout.channel_page_layout_empty, this) :
                Scene.getSceneForLayout(mSceneRoot, R.layout.channel_page_layout_loaded, this);

        TransitionSet set = new TransitionSet();
        set.addTransition(new Fade());
        set.addTransition(new ChangeBounds());
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());

        scene.setEnterAction(() -> {

            setupLayout(false);

            if (!isEmptyEntries) {

                populateList(mCurrentChannel.getEntries(), 1);

            } else {

                mIsToolbarTitleShown = false;
                getSupportActionBar().setDisplayShowTitleEnabled(mIsToolbarTitleShown);
            }

            entriesLoadStarted = false;

            setChannelDetails();

        });

        TransitionManager.go(scene, set);

    }

    /**
     * Fetches one page of the current channel. The page number is kept in the shared filter so
     * onResume can repeat a cancelled request. On success the new channel object replaces the old
     * one but keeps the old thumbnail. The podcast receiver is registered only when the channel
     * has a non-empty playlist list. Page 1 rebuilds the scene; a later page, for example 3, is
     * passed to populateList(entries, 3) and appended.
     */
    private void loadEntries(int pageNum) {

        entriesLoadStarted = true;
        mEntriesLoadCancelled = false;

        mKmsFilter.setPage(pageNum);

        KMS.getInstance(this).getChannelsController().getChannel(mCurrentChannel.getId(), mKmsFilter, new KMSChannelsController.OnGetChannelsListener() {
            @Override
            public void onGetChannelCompleted(KMSChannel channel) {

                String thumbnail = mCurrentChannel.getThumbnail();
                mCurrentChannel = channel;

                mCurrentChannel.setThumbnail(thumbnail);
                setShareIconStatus();

                mApp.setCurrentChannel(mCurrentChannel);

                KMSPlaylistList kmsPlaylistList = mCurrentChannel.getChannelPlaylists();
                if (kmsPlaylistList != null && kmsPlaylistList.getObjects() != null
                        && kmsPlaylistList.getObjects().size() != 0) {

                    registerPodcastReceiver();
                }

                if (1 == pageNum) {

                    loadTransitionScene();

                } else {

                    populateList(mCurrentChannel.getEntries(), pageNum);

                    entriesLoadStarted = false;

                    setChannelDetails();
                }
            }

            @Override
            public void onGetChannelFailed() {

                // On failure the blinking loading text is stopped and hidden and the flag is
                // cleared, so subscribe taps work again.
                if (mLoadingText != null) {
                    mLoadingText.clearAnimation();

                    mLoadingText.setVisibility(View.GONE);
                }
                entriesLoadStarted = false;

                //@TODO handle this .. i.e. resend request
                Utils.generateAlert(ChannelPageActivity.this, R.string.failed_to_load_channel);
            }
        });
    }

    /**
     * Fills the counts from the channel object, for example "12 members", "40 subscribers" and "45
     * media".
     */
    void setChannelDetails() {
        mMembersText.setText(mCurrentChannel.getMembersCount() + " " + getString(R.string.members));

        mSubscribersText.setText(mCurrentChannel.getSubscribersCount() + " " + getString(R.string.subscribers));
        mMembersSubscribersSeperator.setVisibility(View.VISIBLE);
        mEntryCountText.setText(mCurrentChannel.getDirectEntriesCount() + " " + getString(R.string.media));
    }

    /**
     * Page 1 builds a new adapter and scroll wiring; later pages are appended to the existing
     * adapter. invalidateOptionsMenu makes the menu rebuild, which reapplies the share icon state
     * for the new channel.
     */
    private void populateList(KMSEntriesList entryList, int pageNumber) {

        mEntryList = entryList;
        invalidateOptionsMenu();

        if (1 == pageNumber) {

            if (mEntriesRecyclerView != null) {
                mEntriesRecyclerView.setVisibility(View.VISIBLE);
            }

            if (mEntryList != null) {

                // More pages remain when this page holds fewer items than the total, e.g. 20 of 45
                // gives true.
                boolean isMoreToDisplay = mEntryList.size() < mEntryList.getTotalCount();
                // A channel without a playlist list gets an empty one.
                mAdapter = new ChannelEntryListAdapter(ChannelPageActivity.this, (ArrayList) mEntryList.getObjects(),
                        mCurrentChannel, isMoreToDisplay, mCurrentChannel.getId(), mCurrentChannel.getChannelPlaylists() == null
                        ? new ArrayList() : (List) mCurrentChannel.getChannelPlaylists().getObjects());

                if (mEntriesRecyclerView != null) {

                    mEntriesRecyclerView.setAdapter(mAdapter);

                    // detach scroll listener
                    if (mPreviewScrollListener != null) {
                        // The preview scroll listener is removed before a new one is attached, so
                        // a rebuilt list never has two.
                        mPreviewHelper.detachScrollParent(mEntriesRecyclerView, mPreviewScrollListener);
                    }

                    // reattach scroll listener
                    mPreviewScrollListener = mPreviewHelper.attachScrollParent(mEntriesRecyclerView, mAdapter);

                    // force check on layout
                    mEntriesRecyclerView.post(() -> mPreviewHelper.requestPreview(mEntriesRecyclerView, new Rect(), mAdapter));

                    // The endless listener is replaced rather than added again; its onLoadMore
                    // calls loadEntries with the next page number.
                    if (isMoreToDisplay) {
                        mEntriesRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener);
                        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
                            @Override
                            public void onLoadMore(int currentPage) {

                                loadEntries(currentPage);
                            }
                        };

                        mEntriesRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
                    }

                }

            }

        } else {

            // Counts shown entries as the adapter item count less one plus this page. For example,
            // 21 items, a page of 20 and a total of 45 give 20 + 20 = 40 < 45, so more remain.
            // Once this reaches the total, the endless listener is removed.
            boolean isMoreToDisplay = ((mAdapter.getItemCount() - 1) + mEntryList.getObjects().size()) < mEntryList.getTotalCount();
            mAdapter.addEntries(((ArrayList) mEntryList.getObjects()), isMoreToDisplay);

            if (!isMoreToDisplay) {
                mEntriesRecyclerView.removeOnScrollListener(mEndlessRecyclerOnScrollListener);
            }
        }

    }

    /**
     * Request code 4 with RESULT_OK passes the "like" extra to the adapter. Separately, any change
     * recorded in the application after this screen's last update refetches page 1, which also
     * rebuilds the scene.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                boolean committedToWatchLaterPlaylist = intent.getBooleanExtra("like", false);
                mAdapter.onActivityResult(committedToWatchLaterPlaylist);

            }
        }

        // Refetch if user made any change on the current state of the current channel
        if (mApp.getLastUpdateTime() > getLastUpdateTime()) {
            loadEntries(1);
        }

    }

    /**
     * The receivers are registered again only once the list adapter exists, matching what onPause
     * unregistered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.registerDownloadReceiver();
            registerPodcastReceiver();
        }
        // A load that onPause cancelled is started again.
        if (mEntriesLoadCancelled) {
            loadEntries(mKmsFilter.getPage());
        }
    }

    /**
     * Cancelling every channel-controller request also stops a page load in flight; whether one
     * was running is saved so onResume can start it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.unregisterDownloadReceiver();
        }
        unregisterPodcastReceiver();

        KMS.getInstance(this).getChannelsController().cancelAllRequests();
        mEntriesLoadCancelled = entriesLoadStarted;

    }

    /**
     * An analytics event records that the user left while the channel was still loading.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (entriesLoadStarted) {
            FlurryAgent.logEvent("CHANNEL_LEAVING_BEFORE_LOADED");
        }
    }

    /**
     * Listens for the three playback actions; each one stores the action name as the playlist
     * playing status and tells the adapter to refresh its play state.
     */
    public void registerPodcastReceiver() {

        if (!mPodcastReceiverRegistered) {
            IntentFilter filterPlayStatus = new IntentFilter();
            filterPlayStatus.addAction("MediaPlay");
            filterPlayStatus.addAction("MediaPause");
            filterPlayStatus.addAction("MediaDoFinish");
            podcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mApp.getPlaylistData().setPlaylistPlayingStatus(intent.getAction());
                    if (mAdapter != null) {
                        mAdapter.updatePlayStatus(true);
                    }
                }
            };
            registerReceiver(podcastReceiver, filterPlayStatus);
            mPodcastReceiverRegistered = true;
        }
    }

    /**
     * Unregisters only if registered, so calling it repeatedly from onPause does not throw.
     */
    public void unregisterPodcastReceiver() {
        if (mPodcastReceiverRegistered) {
            unregisterReceiver(podcastReceiver);
            mPodcastReceiverRegistered = false;
        }
    }

    /**
     * After the base class changes orientation, the channel name and the title visibility last
     * chosen for this screen are applied again.
     */
    @Override
    public void setPlayerOrientation(boolean showMenuMediaControls, boolean isInFullscreen) {
        super.setPlayerOrientation(showMenuMediaControls, isInFullscreen);

        if (getSupportActionBar() != null && mCurrentChannel != null) {
            getSupportActionBar().setTitle(mCurrentChannel.getName());
            getSupportActionBar().setDisplayShowTitleEnabled(mIsToolbarTitleShown);
        }

    }

    /**
     * The thumbnail bounce and loading blink are cleared and cancelled before the activity leaves.
     */
    @Override
    public void onBackPressed() {

        if (mChannelThumbnail != null) {
            mChannelThumbnail.clearAnimation();
        }

        if (mLoadingText != null) {
            mLoadingText.clearAnimation();
        }

        if (mBounceAnimation != null) {
            mBounceAnimation.cancel();
        }

        if (mBlinkAnimation != null) {
            mBlinkAnimation.cancel();
        }

        super.onBackPressed();
    }

}
