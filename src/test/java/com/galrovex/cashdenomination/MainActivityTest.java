/*
 * Checks the launch screen and holds the cell helper that the other tests share for reading a
 * table cell's trimmed text by row and column.
 */
package com.galrovex.cashdenomination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Assumes each cell read is a TextView, an EditText included, inside a TableRow.
     */
    static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString().trim();
    }

    @Test
    public void startsOnTheCounterWithTheCashBoxBeside() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager opens on page 0, the counter, whose bill and received fields are on screen.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Counter", pager.getAdapter().getPageTitle(0));
        assertEquals("Cash Box", pager.getAdapter().getPageTitle(1));
        assertTrue(activity.findViewById(R.id.billAmtText).isShown());
        assertTrue(activity.findViewById(R.id.amtReceivedText).isShown());

        TableLayout table = activity.findViewById(R.id.cashboxTableLayout);
        // Twelve rows: the header, ten denominations from 2000 down to 1, and the Total row, at 0
        // before any count is typed.
        assertEquals(12, table.getChildCount());
        assertEquals("Currency", cell(table, 0, 0));
        assertEquals("2000", cell(table, 1, 0));
        assertEquals("1", cell(table, 10, 0));
        assertEquals("Total", cell(table, 11, 0));
        assertEquals("0", cell(table, 11, 1));
    }
}
