/*
 * Stacks a ChipGroup above an AutoCompleteTextView in a vertical layout. A text watcher on the
 * field moves the comma-separated parts into chips. setText replaces all chips, and getText reads
 * the chip labels in order and then the trimmed typed text. Each chip removes itself from the
 * group through its own close icon.
 */
package com.evvania.seattlesciencefoundation.kmsapplication.chip;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that turns typed text into removable chips at each comma. The text still being
 * typed counts as the last item of getText().
 */
public class ChipLayout extends LinearLayout {
    private final ChipGroup mChipGroup;
    private final AutoCompleteTextView mEditText;

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mChipGroup = new ChipGroup(context);
        addView(mChipGroup);

        mEditText = new AutoCompleteTextView(context);
        addView(mEditText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.contains(",")) {
                    // Clearing the field here calls this watcher again with empty text. That pass
                    // finds no comma and does nothing, so the loop below works on the copy saved
                    // in text.
                    mEditText.setText("");
                    // For example, "a, ,b," splits into "a", " " and "b", because Java's split
                    // drops trailing empty strings. The blank part is skipped, so the chips "a"
                    // and "b" are added.
                    for (String part : text.split(",")) {
                        if (!part.trim().isEmpty()) {
                            addChip(part.trim());
                        }
                    }
                }
            }
        });
    }

    /**
     * The bound requires an adapter that is both a ListAdapter and Filterable, which is what
     * AutoCompleteTextView.setAdapter accepts.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        mEditText.setAdapter(adapter);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * Only the chips are replaced; text still being typed in the field is left as it is.
     */
    public void setText(List<String> texts) {
        mChipGroup.removeAllViews();
        for (String text : texts) {
            addChip(text);
        }
    }

    public List<String> getText() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < mChipGroup.getChildCount(); i++) {
            texts.add(((Chip) mChipGroup.getChildAt(i)).getText().toString());
        }
        // A field that holds only spaces adds nothing to the result.
        String typed = mEditText.getText().toString().trim();
        if (!typed.isEmpty()) {
            texts.add(typed);
        }
        return texts;
    }

    private void addChip(String text) {
        Chip chip = new Chip(getContext());
        chip.setText(text);
        chip.setCloseIconVisible(true);
        // The lambda captures this chip, so the close icon removes exactly this view.
        chip.setOnCloseIconClickListener(v -> mChipGroup.removeView(chip));
        mChipGroup.addView(chip);
    }
}
