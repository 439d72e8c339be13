/*
 * Home page. It inflates a layout with a user button and a galleries list, then asks the shared
 * GalleriesDataFetcher for galleries with itself as the listener. Each delivery rebuilds the list
 * as text rows: one title row per gallery, followed by one body row per entry. The user button
 * depends on the login state: a logged-in user gets MyPageActivity, opened for a result with
 * request code 1000; otherwise the SDK login starts, with the HomeActivity as both context and
 * callback.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import com.evvania.kaltura.kmssdk.KMS;
import com.evvania.kaltura.kmssdk.Models.KMSBaseModel;
import com.evvania.kaltura.kmssdk.Models.KMSEntry;
import com.evvania.kaltura.kmssdk.Models.KMSGallery;
import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.HomeActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.activities.MyPageActivity;
import com.evvania.seattlesciencefoundation.kmsapplication.services.GalleriesDataFetcher;

import java.util.List;

public class HomeFragment extends Fragment implements GalleriesDataFetcher.GalleriesNotifyDataInterface {
    private TextView mUserIcon;
    private LinearLayout mGalleriesLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mGalleriesLayout = view.findViewById(R.id.galleries_layout);
        mUserIcon = view.findViewById(R.id.user_icon);
        mUserIcon.setOnClickListener(v -> {
            // The cast expects the fragment to be hosted by a HomeActivity.
            HomeActivity activity = (HomeActivity) getActivity();
            KMS kms = KMS.getInstance(activity);
            if (kms.getUserAccess().isUserLoggedIn()) {
                activity.startActivityForResult(new Intent(activity, MyPageActivity.class), 1000);
            } else {
                kms.getUserAccessController().login(activity, activity);
            }
        });
        // When galleries are already cached, dataLoadCompleted runs before this call returns.
        // mGalleriesLayout must therefore be set before this line.
        GalleriesDataFetcher.getInstance().fetchData(getContext(), this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is refreshed each time the page resumes, since a login or logout may have
        // happened in another screen.
        setUserIcon();
    }

    /**
     * Shows whether a user is logged in.
     */
    public void setUserIcon() {
        mUserIcon.setText(KMS.getInstance(getContext()).getUserAccess().isUserLoggedIn() ? R.string.my_page : R.string.log_in);
    }

    @Override
    public void dataLoadCompleted(List<KMSGallery> galleries) {
        // Clearing first keeps a repeated delivery from adding the same rows twice.
        mGalleriesLayout.removeAllViews();
        for (KMSGallery gallery : galleries) {
            addRow(gallery.getName(), R.style.TextAppearance_AppCompat_Title);
            for (KMSBaseModel entry : gallery.getEntries().getObjects()) {
                // The cast expects each gallery entry to be a KMSEntry.
                addRow(((KMSEntry) entry).getName(), R.style.TextAppearance_AppCompat_Body1);
            }
        }
    }

    private void addRow(String text, int style) {
        TextView row = new TextView(mGalleriesLayout.getContext());
        TextViewCompat.setTextAppearance(row, style);
        row.setText(text);
        mGalleriesLayout.addView(row);
    }
}
