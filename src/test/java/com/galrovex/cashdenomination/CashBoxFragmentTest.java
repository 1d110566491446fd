/*
 * Drives MainActivity under Robolectric and checks the cash box table: typed counts become per-row
 * amounts and a Total row, counts persist as one JSON object in the default preferences, and
 * settings move the total above the table or add it in words. Each test edits preferences before
 * calling start(), so the new activity sees them. In a row, column 2 is the count field, column 4
 * the amount, and column 5 that row's delete button, or the clear-all button in the header row.
 */
package com.galrovex.cashdenomination;

import static com.galrovex.cashdenomination.MainActivityTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashBoxFragmentTest {

    /**
     * Robolectric gives each test a fresh application, so preference edits made in one test do not
     * reach the next.
     */
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    MainActivity activity;
    TableLayout table;

    void start() {
        // setup() runs the activity through to resumed. The cash box is the pager's second page,
        // and a ViewPager keeps the page beside the current one built, so its table can be found
        // while the counter is shown.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        table = activity.findViewById(R.id.cashboxTableLayout);
    }

    View cellView(int row, int column) {
        return ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    /** Rows 1 to 10 hold 2000, 500, 200, 100, 50, 20, 10, 5, 2, 1. */
    void typeCount(int row, String count) {
        ((EditText) cellView(row, 2)).setText(count);
    }

    String lastRow(int column) {
        return cell(table, table.getChildCount() - 1, column);
    }

    JSONObject saved() throws Exception {
        return new JSONObject(preferences.getString("CASHDENOMINATION_OBJ", ""));
    }

    @Test
    public void countsGiveAmountsAndTotalAndAreSaved() throws Exception {
        start();
        typeCount(2, "3");
        typeCount(6, "7");

        // 3 × 500 = 1,500 and 7 × 20 = 140, shown with grouping commas; the total 1,640 is their
        // sum.
        assertEquals("1,500", cell(table, 2, 4));
        assertEquals("140", cell(table, 6, 4));
        assertEquals("Total", lastRow(0));
        assertEquals("1,640", lastRow(1));
        assertEquals(3, saved().getInt("500"));
        assertEquals(7, saved().getInt("20"));
        // All ten denominations are saved, whether counted or not.
        assertEquals(10, saved().length());

        // A second activity reads the saved object back, restoring both the count and the total.
        start();
        assertEquals("3", cell(table, 2, 2));
        assertEquals("1,640", lastRow(1));
    }

    @Test
    public void totalInWordsUsesLakhsAndCrores() {
        preferences.edit().putBoolean("SHOW_AMOUNT_WORDS", true).commit();
        start();
        typeCount(1, "6175");

        // With words on, the numeric total moves up one row and the last row holds the words: 6175
        // × 2000 = 12,350,000, which is 1 crore, 23 lakhs and 50 thousand.
        assertEquals("12,350,000", cell(table, table.getChildCount() - 2, 1));
        assertEquals("One Crore Twenty Three Lakhs Fifty Thousand", lastRow(0));
    }

    @Test
    public void totalOnTopShowsAboveTheTable() {
        preferences.edit().putBoolean("SHOW_AMOUNT_TOP", true).commit();
        start();
        typeCount(2, "3");

        TextView label = activity.findViewById(R.id.totalCashTextLbl);
        TextView total = activity.findViewById(R.id.totalCashText);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals("Total", label.getText().toString().trim());
        assertEquals("1,500", total.getText().toString().trim());
        assertEquals(View.GONE, activity.findViewById(R.id.totalAmountWordsText).getVisibility());
        // Header plus ten denominations: the Total row leaves the table when the total is shown on
        // top.
        assertEquals(11, table.getChildCount());
    }

    @Test
    public void anAmountPastFifteenDigitsIsAnError() throws Exception {
        start();
        typeCount(2, "3");
        // 1,000,000,000,000 × 2000 = 2,000,000,000,000,000, sixteen digits.
        typeCount(1, "1000000000000");

        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.errortextborder, shadowOf(cellView(1, 2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.textborder, shadowOf(cellView(2, 2).getBackground()).getCreatedFromResId());
        // The total reads 0 even though row 2 still holds 1,500, and 0 is saved for 2000.
        assertEquals("0", lastRow(1));
        assertEquals(0, saved().getInt("2000"));
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheRow() throws Exception {
        start();
        // Row 10 is denomination 1; its column 5 opens a confirmation dialog instead of deleting
        // at once.
        cellView(10, 5).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete currency 1 ?", ((TextView) popup.findViewById(R.id.masPwdLabel)).getText().toString());
        // Cancel closes the dialog and leaves the saved key in place.
        popup.findViewById(R.id.labelbtncancel).performClick();
        assertFalse(popup.isShowing());
        assertTrue(saved().has("1"));

        cellView(10, 5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.labelbtnok).performClick();

        assertFalse(saved().has("1"));
        assertEquals(9, saved().length());
        // The row is gone from both the preferences and the table, so the last denomination row
        // now holds 2.
        assertEquals(11, table.getChildCount());
        assertEquals("2", cell(table, 9, 0));
    }

    @Test
    public void clearAllWithoutThePopupSetsEveryCountToZero() throws Exception {
        // With the warning popup off, the header's button clears at once.
        preferences.edit().putBoolean("SHOW_WARNING_POPUP", false).commit();
        start();
        typeCount(2, "3");
        typeCount(6, "7");

        cellView(0, 5).performClick();

        // A cleared count shows as an empty field while 0 is saved.
        assertEquals("", cell(table, 2, 2));
        assertEquals("0", lastRow(1));
        assertEquals(0, saved().getInt("500"));
        assertEquals(0, saved().getInt("20"));
    }
}
