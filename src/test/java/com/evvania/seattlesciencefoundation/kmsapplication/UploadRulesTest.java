/*
 * Checks the input rules of the upload details screen's tag and category dialogs. Each dialog is
 * opened by tapping its field and is closed with OK or Cancel; the outcome is read back from the
 * field's text.
 */
package com.evvania.seattlesciencefoundation.kmsapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.seattlesciencefoundation.kmsapplication.activities.UploadDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {
    /**
     * Built in a field initializer, and JUnit creates a new instance for every test method, so
     * each test starts with a fresh activity and empty fields.
     */
    private final UploadDetailsActivity mActivity = Robolectric.buildActivity(UploadDetailsActivity.class).setup().get();

    private Dialog open(int fieldId) {
        mActivity.findViewById(fieldId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private String field(int fieldId) {
        return ((TextView) mActivity.findViewById(fieldId)).getText().toString();
    }

    @Test
    public void onlyTheLastTagMustHaveThreeCharactersAndCancelKeepsTags() {
        Dialog dialog = open(R.id.tags_text);
        // The tag input is the second child of the chip container. Typing "science," turns the
        // text before the comma into a tag, and setting "ai" afterwards leaves "ai" as the pending
        // text.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.chipText)).getChildAt(1);
        input.setText("science,");
        input.setText("ai");
        // The pending "ai" has two characters, so OK shows the three-character toast, the dialog
        // stays open and the field stays empty.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(mActivity.getString(R.string.tag_3_char_validation), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", field(R.id.tags_text));

        // With "ai,talk", "ai" becomes a tag despite being two characters, and only the pending
        // "talk" is checked. The field then joins science, ai and talk with ", ".
        input.setText("ai,talk");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("science, ai, talk", field(R.id.tags_text));

        dialog = open(R.id.tags_text);
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.chipText)).getChildAt(1)).setText("space,");
        // Cancel drops the "space," typed in this dialog, so reopening and pressing OK with no
        // input leaves the three earlier tags.
        dialog.findViewById(R.id.cancel_btn).performClick();
        open(R.id.tags_text).findViewById(R.id.ok_btn).performClick();
        assertEquals("science, ai, talk", field(R.id.tags_text));
    }

    @Test
    public void emptyCategoryFieldsAreDropped() {
        Dialog dialog = open(R.id.categories_text);
        ViewGroup fields = dialog.findViewById(R.id.edit_text_container);
        ((EditText) fields.getChildAt(0)).setText("Featured");
        dialog.findViewById(R.id.add_icon).performClick();
        // Two taps add two more fields, giving children 0 to 2. The middle one is left empty and
        // is missing from the joined "Featured, News".
        dialog.findViewById(R.id.add_icon).performClick();
        ((EditText) fields.getChildAt(2)).setText("News");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("Featured, News", field(R.id.categories_text));
    }
}
