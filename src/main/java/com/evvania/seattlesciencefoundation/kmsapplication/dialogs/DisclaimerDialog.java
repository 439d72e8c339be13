/*
 * Shows a title-less dialog with a disclaimer and an agree button, tinted with the app color, and
 * reports the user's choice through a listener. Tapping the back icon reports a cancel, and
 * tapping the agree text reports agreement. Each tap calls the listener first and then dismisses,
 * so the callback runs while the dialog is still showing. The disclaimer text and agree label come
 * from the constructor, and a second heading comes from a string resource.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

public class DisclaimerDialog extends AppCompatDialog {
    private final Activity mActivity;
    private final String mDisclaimerText;
    private final String mAgreeText;
    /**
     * This field is not final and is package-visible. Both tap handlers call it, so it must be
     * non-null by the time the user taps.
     */
    DisclaimerDialogListener mListener;

    public DisclaimerDialog(Activity activity, String disclaimerText, String agreeText, DisclaimerDialogListener listener) {
        super(activity);
        mActivity = activity;
        mListener = listener;
        mDisclaimerText = disclaimerText;
        mAgreeText = agreeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.disclaimer_dialog_layout);

        // One color is reused for the top bar, the agree label and the agree button's border.
        int color = Utils.getAppColor(mActivity);

        findViewById(R.id.top_bar).setBackgroundColor(color);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDisclaimerDialogCanceled();
                dismiss();
            }
        });

        TextView agreeText = findViewById(R.id.agree_text);
        agreeText.setTextColor(color);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // applyDimension converts dp to pixels using the screen density. At density 2.0 this gives
        // a 4px stroke and a 48px corner radius, and the int cast drops any fraction.
        drawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mActivity.getResources().getDisplayMetrics()), color);
        drawable.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, mActivity.getResources().getDisplayMetrics()));

        agreeText.setText(mAgreeText);
        // setBackground exists only from Jelly Bean; older devices need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            agreeText.setBackgroundDrawable(drawable);
        } else {
            agreeText.setBackground(drawable);
        }

        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDisclaimerDialogAgreed();
                dismiss();
            }
        });

        // The disclaimer_text view shows the text passed to the constructor, while the disclaimer
        // view always shows the fixed resource string.
        TextView disclaimerTextView = findViewById(R.id.disclaimer_text);
        TextView mainDisclaimer = findViewById(R.id.disclaimer);
        disclaimerTextView.setText(mDisclaimerText);
        mainDisclaimer.setText(getContext().getString(R.string.disclaimer));
    }

    public interface DisclaimerDialogListener {
        void onDisclaimerDialogAgreed();

        void onDisclaimerDialogCanceled();
    }

}
