/*
 * Shows a media entry's current rating on a star bar, with a caption that matches the star count,
 * and lets the user pick a new rating. The caption is looked up in ratingStrings by star count,
 * where index 0 is the unrated prompt. Submit starts disabled and is enabled by the touch listener
 * once the bar differs from the entry's rating. Submit sends the rating through Utils.rateEntry
 * only when it changed, and close just dismisses without calling the listener.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.KMSActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

public class RatingDialog extends AppCompatDialog {
    /**
     * The activity is used for resources and colors, and it is passed on to Utils.rateEntry.
     */
    private final KMSActivity mContext;

    private final KMSEntriesController.OnRateEntryListener mRateEntryListener;
    private KMSEntry mEntry;

    public RatingDialog(KMSActivity activity, KMSEntry entry, KMSEntriesController.OnRateEntryListener callBack) {
        super(activity);
        mContext = activity;

        mEntry = entry;
        mRateEntryListener = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.rating_dialog_layout);

        int color = Utils.getAppColor(mContext);

        TextView closeText = findViewById(R.id.close_text);
        closeText.setText(mContext.getString(R.string.cancel).toUpperCase());
        closeText.setTextColor(color);
        closeText.setOnClickListener(v -> dismiss());


        AppCompatTextView ratingText = findViewById(R.id.rating_text);
        // The index is the number of stars, so getCurrentUserRating must be between 0 and 5 for
        // the lookups below.
        int[] ratingStrings = {R.string.rate_media, R.string.rate_media_1, R.string.rate_media_2, R.string.rate_media_3, R.string.rate_media_4, R.string.rate_media_5};

        ratingText.setText(mContext.getResources().getString(ratingStrings[mEntry.getCurrentUserRating()]));

        AppCompatRatingBar ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setRating(mEntry.getCurrentUserRating());
        // mutate gives this bar its own drawable state, so the color filter stays off other views
        // sharing the same drawable.
        ratingBar.getProgressDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // The float rating is truncated to an index, so 3.5 stars would select the caption at
        // index 3.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> ratingText.setText(mContext.getResources().getString(ratingStrings[(int) rating])));

        TextView submitText = findViewById(R.id.submit_text);
        submitText.setText(mContext.getString(R.string.submit).toUpperCase());
        submitText.setTextColor(color);
        submitText.setEnabled(false);
        submitText.setOnClickListener(v -> {
            // A rating equal to the current one sends no request, and submit then only dismisses.
            if (mEntry.getCurrentUserRating() != ratingBar.getRating()) {
                Utils.rateEntry(mEntry, (int) ratingBar.getRating(), mContext, mRateEntryListener);
            }
            dismiss();
        });

        // The rating is read before the event is forwarded to onTouchEvent, so each update
        // reflects the value left by earlier touch events. Returning onTouchEvent's result keeps
        // the bar's own dragging behavior.
        ratingBar.setOnTouchListener((v, event) -> {
            ratingText.setText(mContext.getResources().getString(ratingStrings[(int) ratingBar.getRating()]));
            submitText.setEnabled(ratingBar.getRating() != mEntry.getCurrentUserRating());
            return ratingBar.onTouchEvent(event);
        });
    }
}
