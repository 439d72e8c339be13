/*
 * The wheel adapter is filled from MINUTES. The button searches for entries that fit the chosen
 * minutes, loads them through the result adapter and appends a null end card. The wheel is then
 * hidden and the cards are shown. mEntries is given to the result adapter, and this class reads
 * and reorders mEntries directly while the adapter draws position 0. Only the head of the list is
 * shown. Flings and the skip and dismiss buttons call nextCard, which moves that head to the back
 * or drops it, until only the end card is left and the wheel returns.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.fragments;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvania.kaltura.kmssdk.Controllers.KMSEntriesController;
import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSFilter;
import com.evvania.kaltura.kmssdk.Models.ListResponse.KMSEntriesList;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.KMSActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.adapters.InspireMeCircleLayoutAdapter;
import com.evvania.seattlesciencefoundation.kmsapplication.adapters.InspireMeResultAdapter;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;
import com.evvania.seattlesciencefoundation.kmsapplication.views.CircleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Inspire Me page: a wheel of minutes, then the entries that fit in them as cards, one at a time.
 */
public class InspireMeFragment extends Fragment
{
    /**
     * The values on the wheel, in order; index 1 holds the 10 used as the starting choice.
     */
    private static final int[] MINUTES = {5, 10, 15, 20, 30, 45, 60, 90};

    private InspireMeCircleLayoutAdapter mCircleAdapter;
    private InspireMeResultAdapter mResultAdapter;
    private final List<KMSEntry> mEntries = new ArrayList<>();
    private View mWheel;
    private ViewGroup mCards;
    private GestureDetector mGestureDetector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_inspire_me, container, false);
        mWheel = view.findViewById(R.id.inspire_me_wheel);
        mCards = view.findViewById(R.id.inspire_me_cards);

        mCircleAdapter = new InspireMeCircleLayoutAdapter(getContext());
        for (int minutes : MINUTES)
        {
            mCircleAdapter.add(minutes);
        }
        // The wheel starts at 10 minutes
        mCircleAdapter.setStartingIndex(1);
        ((CircleLayout) view.findViewById(R.id.circle_layout)).setAdapter(mCircleAdapter);
        view.findViewById(R.id.inspire_me_button).setOnClickListener(v -> fetchEntries());

        // The cast expects the host activity to be a KMSActivity.
        mResultAdapter = new InspireMeResultAdapter(mEntries, (KMSActivity) getActivity());
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // Left skips, right dismisses
                nextCard(velocityX < 0);
                // Returning true consumes the fling.
                return true;
            }
        });
        return view;
    }

    private void fetchEntries()
    {
        // Every fitting entry, not only a first page
        KMSFilter filter = new KMSFilter(Integer.MAX_VALUE);
        // Converts the chosen minutes to seconds, for example 15 minutes to 900.
        filter.setMaxDuration(mCircleAdapter.getCurrentMinutes() * 60);
        KMS.getInstance(getContext()).getEntriesController().searchEntries(filter, new KMSEntriesController.OnGetEntriesListener()
        {
            @Override
            public void onGetEntriesCompleted(KMSEntriesList entriesList)
            {
                // Clearing first drops the cards of any earlier search.
                mResultAdapter.removeAll();
                for (KMSBaseModel entry : entriesList.getObjects())
                {
                    mResultAdapter.add((KMSEntry) entry);
                }
                // The trailing null is the end card. It marks the end of one pass through the
                // entries and gets no skip or dismiss buttons. With no results, it is the only
                // card.
                mResultAdapter.add(null);
                mWheel.setVisibility(View.GONE);
                mCards.setVisibility(View.VISIBLE);
                showTopCard();
            }

            @Override
            public void onGetEntriesFailed()
            {
                Utils.generateAlert(getActivity());
            }
        });
    }

    private void showTopCard()
    {
        // A fresh view is built for position 0 every time and replaces whatever card was shown.
        View card = mResultAdapter.getView(0, null, mCards);
        card.setOnTouchListener((v, event) -> {
            // Keeps the page pager from taking the swipe
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Returning true keeps all touch events on the card; the detector turns a fling into a
            // call to nextCard.
            mGestureDetector.onTouchEvent(event);
            return true;
        });
        mCards.removeAllViews();
        mCards.addView(card);
        // A null head is the end card, so no buttons are wired for it.
        if (mEntries.get(0) != null)
        {
            card.findViewById(R.id.inspire_result_skip).setOnClickListener(v -> nextCard(true));
            card.findViewById(R.id.inspire_me_dismiss).setOnClickListener(v -> nextCard(false));
        }
    }

    /**
     * Skipped cards go behind the last card. Past the last card they come back or, when there are
     * none, the wheel.
     */
    private void nextCard(boolean skip)
    {
        // Trace: [A, B, null]. Skipping A gives [B, null, A]. Dismissing B gives [null, A].
        // Passing the end card while A remains moves it to the back, giving [A, null]. Dismissing
        // A gives [null]. Passing that last null empties the list and shows the wheel.
        KMSEntry entry = mEntries.remove(0);
        if (entry == null && mEntries.isEmpty())
        {
            mCards.setVisibility(View.GONE);
            mWheel.setVisibility(View.VISIBLE);
            return;
        }
        if (entry == null || skip)
        {
            mEntries.add(entry);
            // Passes true when a real entry goes to the back, and false when the end card is
            // recycled for a new pass.
            mResultAdapter.setHasSkippedItems(entry != null);
        }
        showTopCard();
    }
}
