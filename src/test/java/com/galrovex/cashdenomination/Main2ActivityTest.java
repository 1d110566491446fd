/*
 * Checks the menu routes. The summary screen lists only the denominations with a count, their
 * amounts, a total and today's date. The settings screen changes what both the summary and the
 * cash box show. Every test first types counts into the cash box, then opens the other screens
 * from MainActivity's menu.
 */
package com.galrovex.cashdenomination;

import static com.galrovex.cashdenomination.MainActivityTest.cell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    MainActivity main;

    void startWithCounts() {
        // Counts of 3 for 500 (row 2) and 7 for 20 (row 6) give a total of 1,640.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TableLayout cashBox = main.findViewById(R.id.cashboxTableLayout);
        ((EditText) ((TableRow) cashBox.getChildAt(2)).getChildAt(2)).setText("3");
        ((EditText) ((TableRow) cashBox.getChildAt(6)).getChildAt(2)).setText("7");
    }

    <T extends Activity> T openFromMenu(int item, Class<T> screen) {
        // The shadow only records the started intent, so the test checks its target and builds
        // that activity from it.
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void summaryListsTheCountedDenominationsWithTotalAndDate() {
        startWithCounts();
        Main2Activity summary = openFromMenu(R.id.summary, Main2Activity.class);

        TableLayout table = summary.findViewById(R.id.cashboxTableLayout1);
        // Header, the two rows with a count, and the total; the eight denominations with no count
        // are left out.
        assertEquals(4, table.getChildCount());
        assertEquals("Amount", cell(table, 0, 4));
        assertEquals("500 X 3 = 1,500", cell(table, 1, 0) + " X " + cell(table, 1, 2) + " = " + cell(table, 1, 4));
        assertEquals("20 X 7 = 140", cell(table, 2, 0) + " X " + cell(table, 2, 2) + " = " + cell(table, 2, 4));
        assertEquals("Total 1,640", cell(table, 3, 0) + " " + cell(table, 3, 1));
        // The date is day, short month name and year, compared against the test's own clock.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), ((TextView) summary.findViewById(R.id.dateTextView)).getText().toString());
        assertEquals(View.VISIBLE, summary.findViewById(R.id.cashDenominationNotesTbl).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.totalCashText1).getVisibility());
    }

    @Test
    public void settingsChangeWhatTheSummaryAndTheCashBoxShow() {
        startWithCounts();
        SettingsActivity settings = openFromMenu(R.id.settings, SettingsActivity.class);
        ((ListPreference) settings.findPreference("CURRENCY_SYMBOL")).setValue("$");
        ((CheckBoxPreference) settings.findPreference("SHOW_AMOUNT_TOP")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("SHOW_DATE")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("SHOW_NOTES")).setChecked(false);

        // The preference setters above persist their values, so a summary opened after them shows
        // the new settings.
        Main2Activity summary = openFromMenu(R.id.summary, Main2Activity.class);
        TableLayout table = summary.findViewById(R.id.cashboxTableLayout1);
        // Three rows: with the total on top, the Total row leaves the table.
        assertEquals(3, table.getChildCount());
        assertEquals("$ 500", cell(table, 1, 0));
        assertEquals("$ 1,500", cell(table, 1, 4));
        TextView total = summary.findViewById(R.id.totalCashText1);
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals("$ 1,640", total.getText().toString());
        assertEquals(View.GONE, summary.findViewById(R.id.totalCashWordText).getVisibility());
        assertEquals("", ((TextView) summary.findViewById(R.id.dateTextView)).getText().toString());
        // Notes off hides the notes table but keeps its space (INVISIBLE, not GONE); date off
        // leaves the date text empty.
        assertEquals(View.INVISIBLE, summary.findViewById(R.id.cashDenominationNotesTbl).getVisibility());

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
        // These checks come after paging to the cash box, the point at which it is shown again
        // under the changed settings.
        TableLayout cashBox = main.findViewById(R.id.cashboxTableLayout);
        assertEquals("$ 500", cell(cashBox, 2, 0));
        assertEquals("$ 1,640", ((TextView) main.findViewById(R.id.totalCashText)).getText().toString());
    }

    @Test
    public void summaryShowsTheTotalInWords() {
        startWithCounts();
        ((CheckBoxPreference) openFromMenu(R.id.settings, SettingsActivity.class).findPreference("SHOW_AMOUNT_WORDS")).setChecked(true);

        TableLayout table = openFromMenu(R.id.summary, Main2Activity.class).findViewById(R.id.cashboxTableLayout1);
        // Words add a fifth row below the total, with 1,640 spelled out.
        assertEquals("Total 1,640", cell(table, 3, 0) + " " + cell(table, 3, 1));
        assertEquals("One Thousand Six hundred Forty", cell(table, 4, 0));
    }
}
