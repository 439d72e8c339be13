/*
 * Edits one string in a text field prefilled with the given text and hint. OK passes the field's
 * current content to the listener, and Cancel reports a cancel. Both close the keyboard from the
 * focused view and then dismiss the dialog.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

public class EditTextDialog extends Dialog {

    private final OnDialogListener mListener;
    private final String mText;
    private final String mHint;
    /**
     * This is assigned in onCreate, so the click handlers read the field's live content when they
     * run.
     */
    private EditText mEditText;

    public EditTextDialog(Context context, String text, String hint, OnDialogListener listener) {
        super(context);
        mListener = listener;
        mText = text;
        mHint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_text_dialog);

        int color = Utils.getAppColor(getContext());

        mEditText = findViewById(R.id.edit_text);
        mEditText.setText(mText);
        mEditText.setHint(mHint);

        TextView okButton = findViewById(R.id.ok_btn);
        okButton.setTextColor(color);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is passed exactly as typed, with no trimming, so an empty field
                // gives an empty string.
                mListener.onDialogOkCallback(mEditText.getText().toString());
                Utils.closeKeyboardFrom(getContext(), getWindow().getCurrentFocus());
                dismiss();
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
        // Focus and a caret at the end come before opening the keyboard. Text "hello" puts the
        // selection at 5, so typing continues after the existing text.
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().length());
        Utils.openKeyboard(mEditText, getContext());
    }

    public interface OnDialogListener {
        void onDialogCancelCallback();

        void onDialogOkCallback(String newText);
    }
}
