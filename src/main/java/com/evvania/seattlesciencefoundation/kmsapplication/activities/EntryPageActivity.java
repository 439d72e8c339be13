/*
 * Loads one entry by the id in the "entryId" extra and shows its name and a heart for its liked
 * state. The entry arrives asynchronously in onGetEntryCompleted, which fills mEntry. The heart's
 * click handler works from that field. When the server confirms a like change, the handler flips
 * the local flag, redraws the heart and sets the activity result to the new state.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

/**
 * The page of the entry in extra "entryId"; a like returns RESULT_OK with extra "like".
 */
public class EntryPageActivity extends KMSActivity {
    /**
     * Null until the entry request completes.
     */
    private KMSEntry mEntry;
    private ImageView mLikeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_page_layout);
        mLikeImage = findViewById(R.id.like_image);
        KMS kms = KMS.getInstance(this);
        kms.getEntriesController().getEntry(getIntent().getStringExtra("entryId"), new KMSFilter(), new KMSEntriesController.OnGetEntryListener() {
            @Override
            public void onGetEntryCompleted(KMSEntry entry) {
                mEntry = entry;
                ((TextView) findViewById(R.id.entry_name)).setText(entry.getName());
                // The heart is shown only to a logged-in user and stays gone otherwise.
                mLikeImage.setVisibility(kms.getUserAccess().isUserLoggedIn() ? View.VISIBLE : View.GONE);
                showLikes();
            }

            @Override
            public void onGetEntryFailed(boolean cancel) {
                Utils.generateAlert(EntryPageActivity.this);
            }
        });
        // Asks for the opposite of the entry's current liked flag.
        mLikeImage.setOnClickListener(v -> kms.getEntriesController().likeEntry(mEntry.getId(), !mEntry.isLiked(), new KMSEntriesController.OnLikeEntryListener() {
            @Override
            public void onLikeEntryCompleted(int likes) {
                // The local flag flips only after the server reports success, so a failed request
                // leaves the heart unchanged.
                mEntry.setLiked(!mEntry.isLiked());
                showLikes();
                // The result carries the state after the flip. For example, an unliked entry that
                // is tapped once returns "like" = true. Each later toggle overwrites the result,
                // so the caller gets the final state.
                setResult(RESULT_OK, new Intent().putExtra("like", mEntry.isLiked()));
            }

            @Override
            public void onLikeEntryFailed() {
            }
        }));
    }

    private void showLikes() {
        // Full heart when liked, hollow heart otherwise.
        mLikeImage.setImageResource(mEntry.isLiked() ? R.drawable.heart_full_icon : R.drawable.heart_hollow_icon);
    }
}
