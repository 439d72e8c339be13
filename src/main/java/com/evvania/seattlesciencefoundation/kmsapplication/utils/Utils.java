/*
 * Settings and subscription sets all live in one private SharedPreferences file reached through
 * prefs(), and are written with apply(). Subscriptions are stored per user as a string set under a
 * key built from the user id, and are copied before each change. The like, watch-later and rate
 * actions call the KMS entries controller. Only on success do they change the entry, store it with
 * KMSGlobalEntriesList.addEntryToGlobalEntriesList and update the view or caller; a failure leaves
 * the entry as it was. The remaining helpers format numbers and times, show alerts, and open the
 * keyboard, the share sheet or the browser.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSChannel;
import com.evvania.kaltura.kmssdk.Models.KMSConfig;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSGlobalEntriesList;
import com.evvania.kaltura.kmssdk.Models.KMSRatedEntry;
import com.evvania.kaltura.kmssdk.Models.KMSUserAccess;
import com.evvania.seattlesciencefoundation.kmsapplication.KMSApplication;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.KMSActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.services.GalleriesDataFetcher;
import com.evvania.seattlesciencefoundation.kmsapplication.services.MyMediaDataFetcher;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's settings, alerts, formatting and the entry actions that update the global entries list.
 */
public class Utils {
    /**
     * Every value here lives in this one file, so renaming it leaves the stored settings and
     * subscriptions behind in the old file.
     */
    private static final String PREFS = "kms_app";

    /**
     * getSharedPreferences returns the same cached instance for a given name, so looking it up on
     * each call is cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The status bar takes a darker shade of the app color
    public static void setStatusBarColor(Activity activity) {
        float[] hsv = new float[3];
        Color.colorToHSV(getAppColor(activity), hsv);
        // Only the value channel is scaled, keeping hue and saturation: a value of 1.0 becomes
        // 0.8.
        hsv[2] *= 0.8f;
        activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
    }

    /**
     * Uses the resource color when there is no config or it has no color. A color string that
     * Color.parseColor cannot read throws IllegalArgumentException.
     */
    public static int getAppColor(Context context) {
        KMSConfig config = KMS.getInstance(context).getConfig();
        if (config == null || config.getAppColor() == null) {
            return ContextCompat.getColor(context, R.color.app_color);
        }
        return Color.parseColor(config.getAppColor());
    }

    public static void registerToFirebase(Context context, int partnerId) {
        // The topic name comes from the partner id: 123 gives partner_123.
        FirebaseMessaging.getInstance().subscribeToTopic("partner_" + partnerId);
    }

    public static void savePartnerId(Context context, int partnerId) {
        prefs(context).edit().putInt("partnerId", partnerId).apply();
    }

    public static void setLastUserId(Context context, KMSUserAccess userAccess) {
        prefs(context).edit().putString("lastUserId", userAccess.getUserId()).apply();
    }

    public static void setPushNotificationEnabled(Context context, boolean enabled) {
        // Only records the flag; no topic is subscribed or dropped here.
        prefs(context).edit().putBoolean("pushNotifications", enabled).apply();
    }

    public static void setContinuousPlayEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("continuousPlay", enabled).apply();
    }

    public static boolean isContinuousPlayEnabled(Context context) {
        // Defaults to true when the setting was never stored.
        return prefs(context).getBoolean("continuousPlay", true);
    }

    // False only when uploads are set to Wi-Fi only and the connection is not Wi-Fi
    public static boolean isUploadWifiAllowed(Context context) {
        // The setting defaults to false, so uploads are allowed until Wi-Fi only is turned on.
        if (!prefs(context).getBoolean("uploadOnWifiOnly", false)) {
            return true;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network, info is null and the answer is false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void showOnWifiOnlyAlert(Activity activity, int messageId) {
        generateAlert(activity, messageId);
    }

    // Drops what was fetched for the previous user and fetches the galleries again
    public static void clearCachedDataAndFetch() {
        // The caches are emptied before the fetch starts, so they have nothing from the old user
        // to hand back.
        KMSGlobalEntriesList.getInstance().clear();
        MyMediaDataFetcher.getInstance().clearData();
        GalleriesDataFetcher.getInstance().clearData();
        GalleriesDataFetcher.getInstance().fetchData(KMSApplication.get(), null);
    }

    /**
     * The generateAlert overloads chain down to the four-argument form, each filling one default:
     * the generic message, then no OK action, then no Cancel button.
     */
    public static void generateAlert(Activity activity) {
        generateAlert(activity, R.string.something_went_wrong);
    }

    public static void generateAlert(Activity activity, int messageId) {
        generateAlert(activity, messageId, null);
    }

    public static void generateAlert(Activity activity, int messageId, DialogInterface.OnClickListener okListener) {
        generateAlert(activity, messageId, okListener, null);
    }

    public static void generateAlert(Activity activity, int messageId, DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener cancelListener) {
        // A null OK listener still shows the button, which then just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, okListener);
        // The Cancel button appears only when a listener is given, so the shorter overloads show
        // OK alone.
        if (cancelListener != null) {
            builder.setNegativeButton(R.string.cancel, cancelListener);
        }
        builder.show();
    }

    /**
     * Returns a fresh copy, because the set that getStringSet returns must not be changed, and
     * passing that same instance back to putStringSet may not be saved. For example, user id u1
     * uses the key subscriptions_u1.
     */
    private static Set<String> subscriptions(Context context, String userId) {
        return new HashSet<>(prefs(context).getStringSet("subscriptions_" + userId, new HashSet<>()));
    }

    /**
     * Adding an id already present leaves the set as it is. apply() writes to disk later, but
     * later reads in this process see the change at once.
     */
    public static void addChannelSubscriptionForUser(Context context, String channelId, String userId) {
        Set<String> subscriptions = subscriptions(context, userId);
        subscriptions.add(channelId);
        prefs(context).edit().putStringSet("subscriptions_" + userId, subscriptions).apply();
    }

    /**
     * Removing an id that is not there still rewrites the unchanged set.
     */
    public static void removeChannelSubscriptionForUser(Context context, String channelId, String userId) {
        Set<String> subscriptions = subscriptions(context, userId);
        subscriptions.remove(channelId);
        prefs(context).edit().putStringSet("subscriptions_" + userId, subscriptions).apply();
    }

    public static boolean isChannelSubscribedForUser(Context context, String channelId, String userId) {
        return subscriptions(context, userId).contains(channelId);
    }

    public static void onShareClick(Activity activity, KMSChannel channel) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, channel.getName())
                .putExtra(Intent.EXTRA_TEXT, channel.getUrl());
        // Wrapped in a chooser titled with R.string.share, so the user picks the app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    // On success the list and the global list hold the new like state and count
    public static void likeImage(ImageView likeImage, int position, ArrayList<KMSEntry> entryList, KMSActivity activity) {
        // The like state to flip is read from the entry that getUpdatedEntry returns, not straight
        // from the list.
        KMSEntry entry = KMSGlobalEntriesList.getInstance().getUpdatedEntry(entryList.get(position));
        boolean like = !entry.isLiked();
        // Disabled while the request runs, so a second tap cannot send the opposite request before
        // the first answers. Both callbacks enable it again.
        likeImage.setEnabled(false);
        KMS.getInstance(activity).getEntriesController().likeEntry(entry.getId(), like, new KMSEntriesController.OnLikeEntryListener() {
            @Override
            public void onLikeEntryCompleted(int likes) {
                entry.setLiked(like);
                // The like count is taken from the server's answer, not computed locally.
                entry.setLikes(likes);
                KMSGlobalEntriesList.getInstance().addEntryToGlobalEntriesList(entry);
                // The slot at position is replaced so the caller's list holds the updated entry.
                entryList.set(position, entry);
                likeImage.setImageResource(like ? R.drawable.heart_full_icon : R.drawable.heart_hollow_icon);
                likeImage.setEnabled(true);
            }

            @Override
            public void onLikeEntryFailed() {
                // On failure the entry and the icon stay unchanged.
                likeImage.setEnabled(true);
            }
        });
    }

    public static String formatRateValue(float rateValue) {
        // Locale.US keeps a dot as the separator whatever the device language. One decimal,
        // rounded: 3.96 gives 4.0.
        return String.format(Locale.US, "%.1f", rateValue);
    }

    public static void onAddToWatchLaterClick(KMSActivity activity, KMSEntry entry, ImageView image, View progress,
                                              KMSEntriesController.OnAddToWatchLaterListener listener) {
        // On success the entry is marked and keeps the returned user-entry id, which
        // onRemoveFromWatchLaterClick can later take. image may be null; listener may not, since
        // both callbacks call it.
        KMS.getInstance(activity).getEntriesController().addToWatchLater(entry.getId(), new KMSEntriesController.OnAddToWatchLaterListener() {
            @Override
            public void onAddToWatchLaterCompleted(int entryUserId) {
                entry.setIsWatchLater(true);
                entry.setUserEntryId(entryUserId);
                KMSGlobalEntriesList.getInstance().addEntryToGlobalEntriesList(entry);
                if (image != null) {
                    image.setImageResource(R.drawable.watch_later_active);
                }
                listener.onAddToWatchLaterCompleted(entryUserId);
            }

            @Override
            public void onAddToWatchLaterFailed() {
                listener.onAddToWatchLaterFailed();
            }
        });
    }

    public static void onRemoveFromWatchLaterClick(KMSActivity activity, int userEntryId, KMSEntry entry, ImageView image,
                                                   View progress, KMSEntriesController.OnRemoveFromWatchLaterListener listener) {
        // Removal goes by the user-entry id passed in, such as the one stored with setUserEntryId
        // when the entry was added.
        KMS.getInstance(activity).getEntriesController().removeFromWatchLater(userEntryId, new KMSEntriesController.OnRemoveFromWatchLaterListener() {
            @Override
            public void onRemoveFromWatchLaterCompleted() {
                entry.setIsWatchLater(false);
                KMSGlobalEntriesList.getInstance().addEntryToGlobalEntriesList(entry);
                if (image != null) {
                    image.setImageResource(R.drawable.watch_later_default);
                }
                listener.onRemoveFromWatchLaterCompleted();
            }

            @Override
            public void onRemoveFromWatchLaterFailed() {
                listener.onRemoveFromWatchLaterFailed();
            }
        });
    }


    // For example "3 days ago"
    public static String getFormatterTimePassedFromDate(long createdAt, Context context) {
        // createdAt is in seconds and is scaled to milliseconds. The text is measured against the
        // current time, with minutes as the finest unit.
        return DateUtils.getRelativeTimeSpanString(createdAt * 1000, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    // 75 gives "1:15", 3725 gives "1:02:05"
    public static String secondsToFormattedTime(int seconds) {
        int hours = seconds / 3600;
        if (hours > 0) {
            // For 3725: 3725 / 3600 gives 1 hour, 3725 / 60 is 62 and 62 % 60 gives 2 minutes, and
            // 3725 % 60 gives 5 seconds.
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Under an hour the minutes are not padded: 59 gives 0:59.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static void closeKeyboardFrom(Context context, View view) {
        // A null view is ignored. Only the window token is used, so any view in the window will
        // do.
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openKeyboard(View view, Context context) {
        // The view takes focus first, because showSoftInput acts on the focused view.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, so no context is needed: at density 2.75, 16 dp gives
        // 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // On success the entry and its global copy take the rating and the server's new average
    public static void rateEntry(KMSEntry entry, int rating, KMSActivity activity, KMSEntriesController.OnRateEntryListener listener) {
        KMS.getInstance(activity).getEntriesController().rateEntry(entry.getId(), rating, new KMSEntriesController.OnRateEntryListener() {
            @Override
            public void onRateEntryCompleted(KMSRatedEntry ratedEntry) {
                // Both the user's rating and the new average come from the server's answer.
                entry.setCurrentUserRating(ratedEntry.getRating());
                entry.setAverageRank(ratedEntry.getAverageRank());
                KMSGlobalEntriesList.getInstance().addEntryToGlobalEntriesList(entry);
                listener.onRateEntryCompleted(ratedEntry);
            }

            @Override
            public void onRateEntryFailed(String errorMessage) {
                // The server's message is passed through, and the entry is left unchanged.
                listener.onRateEntryFailed(errorMessage);
            }
        });
    }

    public static void openBrowser(Context context, String url) {
        // NEW_TASK allows starting from a context that is not an activity. With no app to open the
        // URL, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
