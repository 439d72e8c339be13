/*
 * Edits a list of tags in a chip view that offers suggestions from TagsSuggestionsAdapter. The
 * chip view is prefilled with any given tags. OK refuses to close while the last tag is shorter
 * than three characters and shows a toast instead. Otherwise OK passes the chip view's tags to the
 * listener, closes the keyboard and dismisses. Cancel reports a cancel and closes the same way.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.adapters.TagsSuggestionsAdapter;
import com.evvania.seattlesciencefoundation.kmsapplication.chip.ChipLayout;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

import java.util.List;

public class EditTagsDialog extends Dialog {

    private ChipLayout mChipsView;
    private final OnDialogListener mListener;
    private final List<String> mTags;
    private final String mHint;

    public EditTagsDialog(Context context, List<String> tags, String hint, OnDialogListener listener) {
        super(context);
        mListener = listener;
        mTags = tags;
        mHint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_tags_dialog);

        int color = Utils.getAppColor(getContext());

        mChipsView = findViewById(R.id.chipText);
        mChipsView.setAdapter(new TagsSuggestionsAdapter(getContext()));

        // A null or empty list leaves the chip view unfilled, and only the hint shows.
        if (mTags != null && mTags.size() > 0) mChipsView.setText(mTags);

        mChipsView.setHint(mHint);

        TextView okButton = findViewById(R.id.ok_btn);
        okButton.setTextColor(color);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last tag's length is checked. For example, [art, ab] is blocked, while
                // [ab, art] goes through. A null or empty list also passes.
                List<String> tags = mChipsView.getText();
                if (tags != null && !tags.isEmpty() && tags.get(tags.size() - 1).length() < 3
                        ) {
                    // In the blocked case the dialog stays open, and the listener is not called.
                    Toast.makeText(getContext(), getContext().getString(R.string.tag_3_char_validation), Toast.LENGTH_LONG).show();
                } else {
                    mListener.onDialogOkCallback(mChipsView.getText());
                    Utils.closeKeyboardFrom(getContext(), getWindow().getCurrentFocus());
                    dismiss();
                }
            }
        });

        TextView cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setTextColor(color);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDialogCancelCallback();
                Utils.closeKeyboardFrom(getContext(), getWindow().getCurrentFocus());
                dismiss();
            }
        });

        // The keyboard is opened on the chip view as soon as the dialog is created.
        Utils.openKeyboard(mChipsView, getContext());
    }

    public interface OnDialogListener {
        void onDialogCancelCallback();

        void onDialogOkCallback(List<String> tags);
    }
}
