/*
 * Checks the counter page. From the bill and the amount received, it shows either a suggested
 * extra sum with a Received button, or the change broken into denominations with its total. Each
 * check reads the tables right after setText, so the page recalculates on every edit. Settings are
 * written before start() so the fragment sees them.
 */
package com.galrovex.cashdenomination;

import static com.galrovex.cashdenomination.MainActivityTest.cell;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    MainActivity activity;
    EditText bill;
    EditText received;
    TableLayout ask;
    TableLayout change;
    TextView changeTotal;

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bill = activity.findViewById(R.id.billAmtText);
        received = activity.findViewById(R.id.amtReceivedText);
        ask = activity.findViewById(R.id.askForCustomerTableLayout);
        change = activity.findViewById(R.id.remainingAmtTableLayout);
        changeTotal = activity.findViewById(R.id.remainingAmt);
    }

    /** The change rows as "denomination x count = amount", after the header row. */
    String changeRows() {
        StringBuilder rows = new StringBuilder();
        // Starts at 1 to skip the header row; columns 0, 1 and 2 are denomination, count and
        // amount.
        for (int i = 1; i < change.getChildCount(); i++) {
            rows.append(cell(change, i, 0)).append(" x ").append(cell(change, i, 1)).append(" = ").append(cell(change, i, 2)).append("; ");
        }
        return rows.toString();
    }

    @Test
    public void suggestsTheExtraSumAndReceivedAddsIt() {
        start();
        bill.setText("57");
        received.setText("100");
        // With 100 received against a bill of 57, the page asks for 2 more.
        assertEquals("2", cell(ask, 0, 0));
        TextView receivedButton = (TextView) ((TableRow) ask.getChildAt(0)).getChildAt(1);
        assertEquals("Received", receivedButton.getText().toString());

        // The click adds the suggested sum to the received field: 100 + 2 = 102.
        receivedButton.performClick();

        assertEquals("102", received.getText().toString().trim());
        assertEquals(0, ask.getChildCount());
        // The change is 102 − 57 = 45, listed from the smallest denomination up as 5 × 1 and 20 ×
        // 2, and the ask table is emptied.
        assertEquals("5 x 1 = 5; 20 x 2 = 40; ", changeRows());
        assertEquals("45", changeTotal.getText().toString().trim());
    }

    @Test
    public void tooLittleReceivedShowsTheShortfallAndNoStaleChange() {
        start();
        bill.setText("100");
        received.setText("150");
        assertEquals("50", changeTotal.getText().toString().trim());

        // Dropping below the bill replaces the change with a shortfall of 100 − 80 = 20. It clears
        // the change table, header included, and the change total.
        received.setText("80");

        assertEquals("20", cell(ask, 0, 0));
        assertEquals(0, change.getChildCount());
        assertEquals("", changeTotal.getText().toString().trim());
    }

    @Test
    public void breaksTheChangeDownWithTheCurrencySymbol() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("CURRENCY_SYMBOL", "₹").commit();
        start();
        bill.setText("4657");
        received.setText("5000");

        // The symbol is written into the typed fields themselves, yet the change still works out:
        // 5000 − 4657 = 343 = 1 + 2 + 2 × 20 + 100 + 200.
        assertEquals("₹ 4657", bill.getText().toString());
        assertEquals("₹ 5000", received.getText().toString());
        assertEquals("Currency", cell(change, 0, 0));
        assertEquals("₹ 1 x 1 = ₹ 1; ₹ 2 x 1 = ₹ 2; ₹ 20 x 2 = ₹ 40; ₹ 100 x 1 = ₹ 100; ₹ 200 x 1 = ₹ 200; ", changeRows());
        assertEquals("₹ 343", changeTotal.getText().toString());
    }

    @Test
    public void changeThatTheDenominationsCannotMakeUpStillEnds() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("SHOW_WARNING_POPUP", false).commit();
        start();
        TableLayout cashBox = activity.findViewById(R.id.cashboxTableLayout);
        // Row 10 of the cash box is denomination 1; with the popup off, its delete button removes
        // it at once.
        assertEquals("1", cell(cashBox, 10, 0));
        ((TableRow) cashBox.getChildAt(10)).getChildAt(5).performClick();

        bill.setText("7");
        received.setText("10");

        // 10 − 7 = 3 with no 1 left: the breakdown ends after one 2, and the total still reads 3.
        assertEquals("2 x 1 = 2; ", changeRows());
        assertEquals("3", changeTotal.getText().toString().trim());
    }

    @Test
    public void anEmptiedBillMakesAllReceivedChange() {
        start();
        bill.setText("57");
        received.setText("100");
        bill.setText("");

        // An empty bill counts as 0, so nothing is asked for, the row has no Received button, and
        // all 100 received is change.
        assertEquals("0", cell(ask, 0, 0));
        assertEquals(1, ((TableRow) ask.getChildAt(0)).getChildCount());
        assertEquals("100 x 1 = 100; ", changeRows());
    }
}
