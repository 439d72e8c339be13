/*
 * Edits a list of strings as a column of text fields, one field per string. If no strings are
 * given, it starts with a single empty field. New fields are added by the add icon or by pressing
 * Done on the last field, and Done on any other field moves focus to the next one. OK returns the
 * non-empty entries in field order, and Cancel returns nothing. mEditTextList mirrors the
 * container's children in the same order, and the focus logic depends on that.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvania.seattlesciencefoundation.kmsapplication.R;
import com.evvania.seattlesciencefoundation.kmsapplication.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EditMultiTextDialog extends Dialog implements TextView.OnEditorActionListener {

    private final OnDialogListener mListener;
    private final List<String> mTextList;
    private LinearLayout mEditTextContainer;
    private ImageView mAddIcon;
    private final String mHint;
    /**
     * Each field created by addEditText is appended here in display order, and indexOf in
     * onEditorAction relies on that order.
     */
    private List<EditText> mEditTextList = new ArrayList<>();

    public EditMultiTextDialog(Context context, List<String> textList, String hint, OnDialogListener listener) {
        super(context);
        mListener = listener;
        mTextList = textList;
        mHint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_multi_text_dialog);

        mAddIcon = findViewById(R.id.add_icon);
        mEditTextContainer = findViewById(R.id.edit_text_container);

        int color = Utils.getAppColor(getContext());
        mAddIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mAddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new field starts empty and takes focus so the user can type into it straight
                // away.
                EditText et = addEditText("");
                et.requestFocus();
            }
        });

        TextView okButton = findViewById(R.id.ok_btn);
        okButton.setTextColor(color);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank fields are dropped, so fields "a", "", "b" give the list [a, b]. If every
                // field is blank, the listener gets an empty list rather than null.
                List<String> newTextList = new ArrayList<>();
                for (EditText editText : mEditTextList) {
                    if (!TextUtils.isEmpty(editText.getText()))
                        newTextList.add(editText.getText().toString());
                }

                mListener.onDialogOkCallback(newTextList);
                // The keyboard is closed from the focused view before dismissing, in both the OK
                // and Cancel paths.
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

        // A null or empty input still creates one empty field, so get(0) below always finds an
        // element.
        if (mTextList == null || mTextList.size() == 0) {
            addEditText("");
        } else {
            for (String t : mTextList) {
                addEditText(t);
            }
        }
        Utils.openKeyboard(mEditTextList.get(0), getContext());
    }

    private EditText addEditText(String text) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The field is inflated with a null root, so it gets no layout params from a parent; the
        // params set just below take their place.
        EditText et = (EditText) inflater.inflate(R.layout.custom_edit_text, null);
        // Each field is full width and 48dp high, with an 8dp gap below it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(48));
        params.setMargins(0, 0, 0, Utils.dpToPx(8));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        et.setLayoutParams(params);
        et.setPadding(Utils.dpToPx(4), 0, Utils.dpToPx(4), 0);

        et.setText(text);
        et.setHint(mHint);
        // The dialog handles the editor action for every field it creates.
        et.setOnEditorActionListener(this);
        mEditTextList.add(et);

        mEditTextContainer.addView(et);
        return et;

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // With three fields, Done on index 2 appends and focuses a fourth field, while Done on
        // index 0 moves focus to index 1. Returning false leaves the event marked as unhandled.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            int index = mEditTextList.indexOf(textView);
            if (index == mEditTextList.size() - 1) {
                EditText et = addEditText("");
                et.requestFocus();
            } else {
                mEditTextList.get(index + 1).requestFocus();
            }
        }
        return false;
    }

    public interface OnDialogListener {
        void onDialogCancelCallback();

        void onDialogOkCallback(List<String> newTextList);
    }
}
