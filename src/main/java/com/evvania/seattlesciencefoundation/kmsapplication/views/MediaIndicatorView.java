/*
 * Sets its text from the entry's numeric media type when setEntry is called, and is built by
 * layouts through the two-argument constructor.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.seattlesciencefoundation.kmsapplication.R;

/**
 * Shows an entry's media type: video, image or audio.
 */
public class MediaIndicatorView extends AppCompatTextView
{
    public MediaIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setEntry(KMSEntry entry)
    {
        int mediaType = entry.getMediaType();
        // A type of 2 picks the image text and 5 picks the audio text. Every other value, unknown
        // ones included, falls back to the video text.
        setText(mediaType == 2 ? R.string.media_type_image
                : mediaType == 5 ? R.string.media_type_audio : R.string.media_type_video);
    }
}
