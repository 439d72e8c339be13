/*
 * Runs the app's main screen: a bottom navigation bar whose items are added at runtime from the
 * server config, and a ViewPager whose pages are built in matching order alongside a list of
 * string tags. Tapping a bottom item maps its id to a tag, finds that tag's index in the list and
 * switches to that page. Upload and Subscriptions instead start flows that check the connection
 * and may ask the user to log in. When there is no internet, onCreate opens NoInternetActivity; on
 * its return, onActivityResult builds any pages that are still missing, forwards the result to
 * fragments and restores the remembered selection. The shared state is the tag list, the
 * remembered menu item and the creation timestamp.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evvania.kaltura.kmssdk.Controllers.KMSUserAccessController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSConfig;
import com.evvania.kaltura.kmssdk.Models.KMSUserAccess;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.adapters.HomeFragmentPagerAdapter;
import com.evvania.seattlesciencefoundation.kmsapplication.data.DownloadListHolder;
import com.evvania.seattlesciencefoundation.kmsapplication.dialogs.UploadDialog;
import com.evvania.seattlesciencefoundation.kmsapplication.fragments.HomeFragment;
import com.evvania.seattlesciencefoundation.kmsapplication.fragments.InspireMeFragment;
import com.evvania.seattlesciencefoundation.kmsapplication.fragments.SearchFragment;
import com.evvania.seattlesciencefoundation.kmsapplication.services.GalleriesDataFetcher;
import com.evvania.seattlesciencefoundation.kmsapplication.services.MyMediaDataFetcher;
import com.evvania.seattlesciencefoundation.kmsapplication.services.SubscriptionsIntentService;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.FileUtils;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.MediaPicker;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.PreviewHelper;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.UploadHelper;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the login listener so onSubscriptionButtonClick can pass this activity to login; a
 * completed login stores the access and refreshes the user icon, but it does not change the page.
 */
public class HomeActivity extends KMSActivity implements KMSUserAccessController.OnUserLoginListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Page tags, stored in mViewPagerTabsArrayList in page order so that indexOf turns a tag into
     * a pager position.
     */
    private static final String HOME_TAB = "homeTab";
    private static final String SUBSCRIPTION_TAB = "subscriptionTab";
    private static final String INSPIRE_ME_TAB = "inspireMeTab";
    private static final String EXPLORE_TAB = "exploreTab";

    /**
     * Bottom menu item ids, passed to menu.add and compared in the item listener and in
     * onBackPressed; ACTION_UPLOAD is the only id with no page behind it.
     */
    private static final int ACTION_UPLOAD = 1;
    private static final int ACTION_INSPIRE = 2;
    private static final int ACTION_SUBSCRIPTIONS = 3;
    private static final int ACTION_EXPLORE = 4;
    private static final int ACTION_HOME = 0;

    private ViewPager mViewPager;
    BottomNavigationView mBottomNavigationView;

    private HomeFragment mHomeFragment;
    private SearchFragment mSearchFragment;
    private MySubscriptionsFragment mMySubscriptionFragment;
    private UploadHelper mUploadHelper;
    /**
     * Set at the end of onCreate; onActivityResult compares it with the application's last update
     * time to decide whether the subscriptions page must refresh.
     */
    private long mLastUpdateTime = 0;
    /**
     * Entry i holds the tag of pager page i; it stays null until setupViewPager runs while a
     * connection exists.
     */
    private ArrayList<String> mViewPagerTabsArrayList;
    /**
     * Id of the last item that showed a page, restored after the upload dialog closes and after
     * each activity result; its default of 0 equals ACTION_HOME.
     */
    private int mSelectedMenuItem;
    KMS kms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KMSApplication.get().applicationStarted();

        Utils.setStatusBarColor(this);

        kms = KMS.getInstance(this);

        // With a connection but no instance URL, LoadingActivity is started and this activity is
        // finished, but the rest of onCreate still runs in this call.
        if(hasConnection() && TextUtils.isEmpty(kms.getKmsInstanceUrl())) {
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
        }

        // Request code 123 lets onActivityResult recognise the return from this screen and build
        // the pages that setupViewPager skips below when there is no connection.
        if(!hasInternetConnection()) {
            startActivityForResult(new Intent(this, NoInternetActivity.class), 123);
        }

        mUploadHelper = new UploadHelper(this);

        // reset idle timer
        KMSApplication.get().resetIdleTimer();

        //load galleries data
        GalleriesDataFetcher.getInstance().fetchData(this, null);

        //fetch subscriptions data from server
        KMSUserAccess userAccess = kms.getUserAccess();
        // The subscriptions service is started only for a logged-in user; a null userAccess skips
        // it.
        if(userAccess != null && userAccess.isUserLoggedIn()) {
            startService(new Intent(this, SubscriptionsIntentService.class));
        }

        // Firebase registration and saving the partner id happen only when connected; the last
        // user id is saved only if access exists.
        if(hasConnection()) {
            //handle firebase logic.
            Utils.registerToFirebase(this, kms.getConfig().getPartnerId());
            Utils.savePartnerId(this, kms.getConfig().getPartnerId());
            //remember last user id
            if(userAccess != null) {
                Utils.setLastUserId(this, userAccess);
            }
        }


        setContentView(R.layout.activity_home);

        mViewPager = findViewById(R.id.viewpager);
        // Only page selection matters here: it logs analytics events and makes the Explore page
        // fetch its data each time it is shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are told by their tags, since which fragment sits at a position depends on
                // the optional tabs setupViewPager added.
                switch (mViewPagerTabsArrayList.get(position)) {
                    case HOME_TAB:
                        FlurryAgent.logEvent("RETURN_TO_HOME_PAGE");
                        break;
                    case EXPLORE_TAB:
                        if (mSearchFragment != null) {
                            mSearchFragment.fetchData();
                        }
                        break;
                    case INSPIRE_ME_TAB:
                        FlurryAgent.logEvent("OPEN_INSPIRE_ME");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        Menu menu = mBottomNavigationView.getMenu();

        KMSConfig config = kms.getConfig();

        // Items are added in a fixed order: Home, Upload, Inspire Me, Subscriptions, Explore. The
        // optional ones use the same config checks as setupViewPager, so every item except Upload
        // has a matching page whenever the pages were built.
        menu.add(Menu.NONE, ACTION_HOME, Menu.NONE, getString(R.string.home).toUpperCase())
                .setIcon(R.drawable.home_menu);

        if(isShowUploadItem()) {
            menu.add(Menu.NONE, ACTION_UPLOAD, Menu.NONE, getString(R.string.upload).toUpperCase())
                    .setIcon(R.drawable.upload_menu);
        }
        if(config != null && !config.isHideInspireMe()) {
            menu.add(Menu.NONE, ACTION_INSPIRE, Menu.NONE, getString(R.string.inspire_me).toUpperCase())
                    .setIcon(R.drawable.inspire_menu);
        }
        if(isShowSubscriptionItem()) {
            menu.add(Menu.NONE, ACTION_SUBSCRIPTIONS, Menu.NONE, getString(R.string.subscriptions).toUpperCase())
                    .setIcon(R.drawable.subscriptions_menu);
        }

        menu.add(Menu.NONE, ACTION_EXPLORE, Menu.NONE, getString(R.string.explore).toUpperCase())
                .setIcon(R.drawable.explore_menu);

        // Colours pair with states by index: grey for the unchecked state (the negative attribute
        // means not checked) and the app colour for the checked state.
        int[] colors = new int[]{
                Color.parseColor("#888888"),
                Utils.getAppColor(this)
        };

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        mBottomNavigationView.setItemTextColor(new ColorStateList(states, colors));
        mBottomNavigationView.setItemIconTintList(new ColorStateList(states, colors));

        // The listener must exist before any setSelectedItemId call, because openSubscriptionItem,
        // onBackPressed and onActivityResult rely on it to switch pages.
        setBottomNavigationViewOnNavigationItemSelectedListener();

        setupViewPager(mViewPager);
        DownloadListHolder.reset();

        // These config flags can only switch the user settings off; nothing here switches them
        // back on.
        if(config != null && !config.isAllowPushNotifications()) {
            Utils.setPushNotificationEnabled(this, false);
        }
        if(config != null && !config.isPlaylistContinuousPlay()) {
            Utils.setContinuousPlayEnabled(this, false);
        }

        mLastUpdateTime = System.currentTimeMillis();
    }

    private boolean isShowUploadItem() {
        KMSConfig config = kms.getConfig();
        return config != null && config.isUploadEnabled();
    }

    /**
     * All three channel flags must be true; for example, channels enabled but channel subscription
     * disabled hides both the item and its page.
     */
    private boolean isShowSubscriptionItem() {
        KMSConfig config = kms.getConfig();
        return config != null && config.isChannelsEnabled() &&
                config.isShowMySubscriptionSection() && config.isChannelSubscriptionEnabled();
    }

    private void setBottomNavigationViewOnNavigationItemSelectedListener() {
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                // With no pages built the tap changes nothing, yet it still returns true, so the
                // tapped item is highlighted anyway.
                if(mViewPagerTabsArrayList != null) {
                    switch (menuItem.getItemId()) {
                        case ACTION_HOME:
                            // HOME_TAB and EXPLORE_TAB are in every built tag list, and
                            // INSPIRE_ME_TAB is present whenever the Inspire item was added,
                            // because both use the same config check.
                            mViewPager.setCurrentItem(mViewPagerTabsArrayList.indexOf(HOME_TAB));
                            mSelectedMenuItem = ACTION_HOME;
                            break;
                        case ACTION_INSPIRE:
                            mViewPager.setCurrentItem(mViewPagerTabsArrayList.indexOf(INSPIRE_ME_TAB));
                            mSelectedMenuItem = ACTION_INSPIRE;
                            break;
                        case ACTION_EXPLORE:
                            mViewPager.setCurrentItem(mViewPagerTabsArrayList.indexOf(EXPLORE_TAB));
                            mSelectedMenuItem = ACTION_EXPLORE;
                            break;
                        // The item is disabled to block repeated taps, and the current selection
                        // is recorded so the dismiss callback can re-enable Upload and move the
                        // highlight back to the page the user was on.
                        case ACTION_UPLOAD:
                            menuItem.setEnabled(false);
                            mSelectedMenuItem = mBottomNavigationView.getSelectedItemId();
                            uploadMedia(new UploadDialog.OnUploadDialogDismissListener() {
                                @Override
                                public void onUploadDialogDismiss() {
                                    menuItem.setEnabled(true);
                                    mBottomNavigationView.setSelectedItemId(mSelectedMenuItem);
                                }
                            });
                            break;
                        // mSelectedMenuItem is not set here; onSubscriptionButtonClick sets it
                        // only when the subscriptions page is actually shown.
                        case ACTION_SUBSCRIPTIONS:
                            onSubscriptionButtonClick();
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Checks run in this order: connection, Wi-Fi upload setting, then login. The early returns
     * never call the dismiss listener, so the Upload item stays disabled until onActivityResult
     * enables it again.
     */
    private void uploadMedia(final UploadDialog.OnUploadDialogDismissListener onUploadDialogDismiss) {
        if(!hasConnection()) {
            showNoConnectionSnackbar();
            return;
        }

        if(!Utils.isUploadWifiAllowed(this)) {
            Utils.showOnWifiOnlyAlert(this, R.string.uploaded_on_wifi_only_message);
            return;
        }

        // When logged out, the dialog opens only after a completed login, which first clears
        // cached data and stores the new access; cancelling or failing does nothing.
        if(!KMS.getInstance(HomeActivity.this).getUserAccess().isUserLoggedIn()) {
            KMS.getInstance(HomeActivity.this).getUserAccessController().login(HomeActivity.this,
                    new KMSUserAccessController.OnUserLoginListener() {
                @Override
                public void onUserLoginCompleted(KMSUserAccess kmsUserAccess) {
                    Utils.clearCachedDataAndFetch();
                    KMS.getInstance(HomeActivity.this).setUserAccess(kmsUserAccess);
                    showUploadDialog(onUploadDialogDismiss);
                }

                @Override
                public void onUserLoginCanceled() {
                }

                @Override
                public void onUserLoginFailed() {
                }
            });
        } else {
            showUploadDialog(onUploadDialogDismiss);
        }
    }

    private void showUploadDialog(final UploadDialog.OnUploadDialogDismissListener onUploadDialogDismiss) {
        KMSUserAccess userAccess = KMS.getInstance(HomeActivity.this).getUserAccess();
        KMSConfig config = KMS.getInstance(HomeActivity.this).getConfig();
        // Upload is allowed if the config enables it or the user has upload rights. A "viewerRole"
        // user is refused anyway: with config upload enabled and role "viewerRole", the alert is
        // shown.
        boolean isAllowed = (config != null && config.isUploadEnabled()) || userAccess.isUploadAllowed();

        if(!isAllowed || userAccess.getUserRole().equalsIgnoreCase("viewerRole")) {
            // Both alert buttons call the dismiss listener, so the Upload item is re-enabled and
            // the previous selection is restored whichever button is pressed.
            Utils.generateAlert(HomeActivity.this, R.string.it_seems_you_do_not_have_privileges_to_add_media,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onUploadDialogDismiss != null) {
                                onUploadDialogDismiss.onUploadDialogDismiss();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onUploadDialogDismiss != null) {
                                onUploadDialogDismiss.onUploadDialogDismiss();
                            }
                        }
                    });
        } else {

            // Each media type logs its own analytics event and then starts the UploadHelper flow
            // for that type; nothing happens if mUploadHelper is null.
            UploadDialog uploadDialog = new UploadDialog(this, new UploadDialog.OnUploadClickListener() {
                @Override
                public void onUploadMediaClick(FileUtils.MediaType mediaType) {
                    if (mUploadHelper != null) {
                        switch (mediaType) {
                            case VIDEO:
                                FlurryAgent.logEvent("UPLOAD_VIDEO");
                                mUploadHelper.startUploadFlow(FileUtils.MediaType.VIDEO);
                                break;
                            case AUDIO:
                                FlurryAgent.logEvent("UPLOAD_AUDIO");
                                mUploadHelper.startUploadFlow(FileUtils.MediaType.AUDIO);
                                break;
                            case IMAGE:
                                FlurryAgent.logEvent("UPLOAD_IMAGE");
                                mUploadHelper.startUploadFlow(FileUtils.MediaType.IMAGE);
                                break;
                        }
                    }
                }
            });
            // Fires however the dialog closes, which makes it the single point where the caller
            // gets its item enabled again.
            uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (onUploadDialogDismiss != null) {
                        onUploadDialogDismiss.onUploadDialogDismiss();
                    }
                }
            });

            uploadDialog.show();
        }
    }

    /**
     * Selects the Subscriptions item; its listener opens it, including the login prompt when needed.
     */
    public void openSubscriptionItem() {
        mBottomNavigationView.setSelectedItemId(ACTION_SUBSCRIPTIONS);
    }

    private void onSubscriptionButtonClick() {
        if(!hasConnection()) {
            showNoConnectionSnackbar();
            return;
        }

        // Logged in: switch to the subscriptions page, remember it and log the event. Otherwise
        // start login with this activity as the listener, and the user taps again after logging
        // in.
        if (kms.getUserAccess().isUserLoggedIn()) {
            mViewPager.setCurrentItem(mViewPagerTabsArrayList.indexOf(SUBSCRIPTION_TAB));
            mSelectedMenuItem = ACTION_SUBSCRIPTIONS;
            FlurryAgent.logEvent("OPEN_SUBSCRIPTIONS");
        } else {
            KMS.getInstance(HomeActivity.this).getUserAccessController().login(this, HomeActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the preview helper this activity inherits from KMSActivity.
     */
    public PreviewHelper getPreviewHelper() {
        return mPreviewHelper;
    }

    /**
     * Lets the search page show or hide its channels once channel data changes; this is ignored
     * before the pages exist.
     */
    public void onChannelsDataChanged() {
        if (mSearchFragment != null) {
            mSearchFragment.handleChannelsVisibility();
        }
    }

    /**
     * Updates the user icon in the home fragment
     */
    public void setUserIcon () {
        if (mHomeFragment != null) {
            mHomeFragment.setUserIcon();
        }
    }


    /**
     * Adds a page only when a connection exists, and builds the tag list in the same order as the
     * pages. Otherwise the adapter is empty and the tag list stays null until onActivityResult
     * builds them once the connection is back.
     */
    private void setupViewPager(ViewPager viewPager) {
        // A fresh adapter replaces any earlier one, so calling this a second time rebuilds every
        // page and resets the fragment fields.
        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), 0);
        KMSConfig config = KMS.getInstance(this).getConfig();

        if (hasConnection()) {
            mHomeFragment = new HomeFragment();
            adapter.addFragment(mHomeFragment);
            mViewPagerTabsArrayList = new ArrayList<>();
            mViewPagerTabsArrayList.add(HOME_TAB);

            if(config != null && !config.isHideInspireMe()) {
                adapter.addFragment(new InspireMeFragment());
                mViewPagerTabsArrayList.add(INSPIRE_ME_TAB);
            }

            if (isShowSubscriptionItem()) {
                mMySubscriptionFragment = new MySubscriptionsFragment();
                adapter.addFragment(mMySubscriptionFragment);
                mViewPagerTabsArrayList.add(SUBSCRIPTION_TAB);
            }
            mSearchFragment = new SearchFragment();
            adapter.addFragment(mSearchFragment);
            mViewPagerTabsArrayList.add(EXPLORE_TAB);
        }

        viewPager.setAdapter(adapter);
        // The limit of 5 is above the maximum of four pages (Home, Inspire Me, Subscriptions,
        // Explore), so every page stays alive and the fragment fields keep pointing at live pages.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: leave fullscreen, then collapse an expanded bottom
        // sheet, then return to Home, and only from Home does it close every activity in this
        // task.
        if (isFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayerOrientation(false, true);
        } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if(mBottomNavigationView != null && mBottomNavigationView.getSelectedItemId() != ACTION_HOME) {
            mBottomNavigationView.setSelectedItemId(ACTION_HOME);
        } else {
            finishAffinity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment the manager holds gets the permission result, then UploadHelper gets the
        // request code so an upload waiting on a permission can continue.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        mUploadHelper.onRequestPermissionsResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1300 with RESULT_OK passes the picked media to MediaPicker. Code 1301 with
        // RESULT_OK reloads the user's media and opens its list once loading completes; a failed
        // load does nothing.
        if (1300 == requestCode
                && resultCode == RESULT_OK) {
            MediaPicker.getMediaUriFromResult(this, resultCode, data);
        } else if (1301 == requestCode
                && resultCode == RESULT_OK) {
            MyMediaDataFetcher.getInstance().fetchData(this, new MyMediaDataFetcher.MyMediaNotifyDataInterface() {

                @Override
                public void dataLoadCompleted(KMSEntriesList videoList) {
                    KMSApplication.get().setCurrentEntryList(videoList);
                    Intent intent = new Intent(HomeActivity.this, MyMediaEntryListActivity.class);
                    startActivity(intent);
                }

                @Override
                public void dataLoadFailed() {
                }
            });
        }


        // Every result is also forwarded to all fragments, whatever its request code.
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // The pages that onCreate could not build without a connection are built once it is back.
        if (requestCode == 123 && mViewPagerTabsArrayList == null) {
            setupViewPager(mViewPager);
        }

        // setSelectedItemId runs the item listener again, so restoring Subscriptions repeats its
        // connection and login checks. A result of SHOW_HOME_RESULT_CODE overrides the remembered
        // item.
        if (resultCode == MyPageActivity.SHOW_HOME_RESULT_CODE
                && mBottomNavigationView != null) {
            mBottomNavigationView.setSelectedItemId(ACTION_HOME);
        } else if(mBottomNavigationView != null) {
            mBottomNavigationView.setSelectedItemId(mSelectedMenuItem);
        }

        //refresh my subscriptions if data changed since this screen was created
        if (KMSApplication.get().getLastUpdateTime() > mLastUpdateTime) {
            if(mMySubscriptionFragment != null) {
                mMySubscriptionFragment.onRefresh();
            }
        }

        // Upload is re-enabled after any result, which covers the upload paths that return early
        // without calling the dismiss listener.
        MenuItem uploadItem = mBottomNavigationView.getMenu().findItem(ACTION_UPLOAD);
        if(uploadItem != null) {
            uploadItem.setEnabled(true);
        }

        // Request code 999 always refreshes the subscriptions page when it exists, separately from
        // the timestamp check above.
        if(requestCode == 999 && mMySubscriptionFragment != null){
            mMySubscriptionFragment.onRefresh();
        }
    }

    @Override
    public void onUserLoginCompleted(KMSUserAccess kmsUserAccess) {
        kms.setUserAccess(kmsUserAccess);
        Utils.clearCachedDataAndFetch();
        Utils.setLastUserId(this, kmsUserAccess);
        this.setUserIcon();
    }

    @Override
    public void onUserLoginCanceled() {

    }

    @Override
    public void onUserLoginFailed() {

    }
}
