/*
 * Fragment that works out change at a counter. Each of the two amount fields, bill and received,
 * has a text watcher. On every edit the watcher reads both fields as whole numbers, puts the saved
 * currency symbol in front of the edited field, and redraws two tables. showAskAmount suggests a
 * small extra sum to ask the customer for, or shows the shortfall when too little was paid.
 * showRemainingAmount splits any change greedily into the denominations saved in preferences and
 * shows the total. The getAmountString overloads strip symbols and separators before parsing, and
 * the getAmountWithSym and getFormatedAmountString helpers add the symbol back for display.
 */
package com.galrovex.cashdenomination;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DashboardFragment extends Fragment {

    /**
     * Set in onCreateView, and read by showRemainingAmount and getFormatedAmountString, so those
     * depend on the view having been created first.
     */
    SharedPreferences myPreferences = null ;
    /**
     * Currency symbol captured once in onCreateView. The getAmountWithSym overloads and the
     * watchers' prefix check use this copy, so a symbol changed in preferences takes effect there
     * only when the view is recreated. getFormatedAmountString rereads it on every call.
     */
    String CURRENCY_SYMBOL_G = "" ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.dashboard_fragment, container, false);

        myPreferences
                = PreferenceManager.getDefaultSharedPreferences(view.getContext());

        CURRENCY_SYMBOL_G = myPreferences.getString("CURRENCY_SYMBOL", "") ;

        final Context context = view.getContext();

        final EditText billAmtText = (EditText) view.findViewById(R.id.billAmtText) ;
        final EditText amtReceivedText = (EditText) view.findViewById(R.id.amtReceivedText) ;
        final TableLayout askForCustomerTableLayout = (TableLayout) view.findViewById(R.id.askForCustomerTableLayout);

        // Both fields are reparsed on every edit, not just the edited one, because both tables
        // depend on the difference between them.
        billAmtText.addTextChangedListener(new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                String amountStr = getAmountString(billAmtText.getText());
                // Amounts are whole numbers: "₹ 1,250" becomes "1250" and then 1250. A cleared
                // field reaches here as "0".
                int billAmt = amountStr.equals("") ? 0 : Integer.parseInt(amountStr);

                amountStr = getAmountString(amtReceivedText.getText());
                int receivedAmt = amountStr.equals("") ? 0 : Integer.parseInt(amountStr);

                // With a non-empty symbol, text typed without it (say "50") is rewritten as symbol
                // + " 50". setText re-enters this watcher synchronously, but the new text starts
                // with the symbol, so the rewrite happens only once. The nested call also redraws
                // both tables.
                if (!s.toString().startsWith(CURRENCY_SYMBOL_G)){
                    amountStr = getAmountString(billAmtText.getText());

                    billAmtText.setText(getAmountWithSym(amountStr));
                    // Moves the cursor to the end of the rewritten text so that further digits are
                    // appended.
                    Selection.setSelection(billAmtText.getText(), billAmtText.getText().length());

                }

                // The amounts were read before the rewrite, which only adds the symbol, so they
                // still match the field.
                showAskAmount(context, askForCustomerTableLayout, billAmt, receivedAmt);
                showRemainingAmount(context, billAmt, receivedAmt) ;

            }
        });

        amtReceivedText.addTextChangedListener(new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String amountStr = getAmountString(billAmtText.getText()) ;
                int billAmt = amountStr.equals("") ? 0 : Integer.parseInt(amountStr);

                amountStr = getAmountString(amtReceivedText.getText());
                int receivedAmt = amountStr.equals("") ? 0 : Integer.parseInt(amountStr);

                // Same prefix handling as in the bill watcher, applied to the received field.
                if (!s.toString().startsWith(CURRENCY_SYMBOL_G)){
                    amountStr = getAmountString(amtReceivedText.getText()) ;

                    amtReceivedText.setText(getAmountWithSym(amountStr));
                    Selection.setSelection(amtReceivedText.getText(), amtReceivedText.getText().length());

                }

                showAskAmount(context, askForCustomerTableLayout, billAmt, receivedAmt);
                showRemainingAmount(context, billAmt, receivedAmt) ;
            }
        });



        return view ;
    }


    // To show what customer is asking
    public void showAskAmount(final Context context, final TableLayout askForCustomerTableLayout, int billAmt, int receivedAmt){

        TableRow askForCustomerTableRow = new TableRow(context);
        final TextView askForCustomerTextView = new TextView(context);
        // A positive askAmt means the customer paid more than the bill.
        int askAmt = receivedAmt - billAmt ;
        // Every branch below overwrites this starting value.
        int askForCustomer = 3 ;

        // Cleared first so that each edit shows exactly one row instead of adding another.
        askForCustomerTableLayout.removeAllViews();

        // When received is not above the bill, the figure is the shortfall: bill 120 and received
        // 100 give 20. Equal amounts give 0, and then no Received button is shown.
        if (askAmt <= 0)
            askForCustomer = askAmt * -1 ;
        else {

            // Only an overpaid bill above 10 that does not end in 0 can get a non-zero suggestion,
            // chosen by the bill's last digit.
            if (billAmt > 10){
                int rem = billAmt % 10 ;
                if (rem > 0){

                    if (billAmt > 50){
                        // Above 50, endings 1 and 6 ask for 1, 2 and 7 for 2, 3 and 8 for 3, 5 for
                        // 5, and 4 and 9 for nothing. Example: bill 57 and received 100 ask for 2,
                        // so 102 is received and the change is 45 instead of 43.
                        switch (rem){
                            case 1 :
                            case 6 : askForCustomer = 1 ;  break ;
                            case 2 :
                            case 7 : askForCustomer = 2 ;  break ;
                            case 5 : askForCustomer = 5 ;  break ;
                            case 8 :
                            case 3 : askForCustomer = 3 ;  break ;
                            default : askForCustomer = 0 ;
                        }
                    }
                    else {
                        // From 11 to 50, only endings 1 and 2 get a suggestion. Bill 42 and
                        // received 50 ask for 2, giving change of 10 instead of 8.
                        switch (rem){
                            case 1 : askForCustomer = 1 ;  break ;
                            case 2 : askForCustomer = 2 ;  break ;
                            default : askForCustomer = 0 ;
                        }
                    }
                }
                else
                    askForCustomer = 0 ;
            }
            else{
                askForCustomer = 0 ;
            }
        }


        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);

        askForCustomerTextView.setLayoutParams(params);
        askForCustomerTextView.setBackgroundResource(R.drawable.textborder);
        askForCustomerTextView.setPadding(15, 5, 5, 5);
        askForCustomerTextView.setTextColor(Color.parseColor("#000000"));
        askForCustomerTextView.setTextSize(17);
        askForCustomerTextView.setText(getAmountWithSym(askForCustomer)) ;

        askForCustomerTableRow.addView(askForCustomerTextView);


        // The Received button is added only for a non-zero figure.
        if (askForCustomer != 0) {
            TextView askForCustomerTextView1 = new TextView(context) ;
            TableRow.LayoutParams params1 = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            params1.setMargins(10, 10, 10, 10);

            askForCustomerTextView1.setLayoutParams(params1);
            askForCustomerTextView1.setBackgroundResource(R.drawable.textborder);
            askForCustomerTextView1.setPadding(15, 5, 5, 5);
            askForCustomerTextView1.setTextColor(Color.parseColor("#27AE60"));
            askForCustomerTextView1.setTextSize(17);
            askForCustomerTextView1.setText("Received");

            // A click adds the shown figure to the received field, as if the customer had handed
            // it over.
            askForCustomerTextView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Found through the Activity, so context must be an Activity; otherwise the
                    // cast throws when the button is clicked.
                    EditText amtReceivedText = (EditText)((Activity)context).findViewById(R.id.amtReceivedText);
                    String receivedAmt = getAmountString(amtReceivedText.getText());
                    // Reads the figure back from the label, which holds symbol + space + number.
                    // getAmountString has to strip that symbol for parseInt to succeed. Example:
                    // received "₹ 100" and label "₹ 2" give a total of 102.
                    String askAmt = getAmountString(askForCustomerTextView.getText()) ;
                    int total = Integer.parseInt(receivedAmt) + Integer.parseInt(askAmt) ;

                    // setText fires the received watcher synchronously, which redraws both tables
                    // for the new total, including a fresh ask row.
                    amtReceivedText.setText(getAmountWithSym(total));

                    // Runs after that redraw, so it removes the fresh ask row too, and the table
                    // stays empty until the next edit.
                    askForCustomerTableLayout.removeAllViews();
                }
            });

            askForCustomerTableRow.addView(askForCustomerTextView1);
        }

        askForCustomerTableLayout.addView(askForCustomerTableRow);
    }

    //To show remaining cash denomination
    public void showRemainingAmount(Context context, int billAmt, int receivedAmt){

        // When no change is due, the table and the total are cleared, so no earlier change stays
        // on screen.
        int remainingAmt = receivedAmt - billAmt ;

        if (remainingAmt > 0) {

            // Any exception in this block (bad JSON, a key that is not an integer, a view that is
            // not found) ends the method silently and leaves whatever rows were already added.
            try {

                // Looked up through the Activity rather than this fragment's view, so context must
                // be an Activity and the views must be attached to its window.
                final TableLayout remainingAmtTableLayout = (TableLayout) ((Activity) context).findViewById(R.id.remainingAmtTableLayout);
                final TextView remainingAmtTextView = (TextView) ((Activity) context).findViewById(R.id.remainingAmt);

                // Cleared before the header row is added, so each redraw starts from an empty
                // table.
                remainingAmtTableLayout.removeAllViews();



                TableRow remainingAmtTableRow = new TableRow(context);

                final TextView remainingAmtTextView1 = new TextView(context);
                final TextView remainingAmtTextView2 = new TextView(context);
                final TextView remainingAmtTextView3 = new TextView(context);

                TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 10, 10, 10);

                remainingAmtTextView1.setLayoutParams(params);
                remainingAmtTextView1.setBackgroundResource(R.drawable.textborder);
                remainingAmtTextView1.setPadding(15, 5, 5, 5);
                remainingAmtTextView1.setTextColor(Color.parseColor("#000000"));
                remainingAmtTextView1.setTextSize(17);
                remainingAmtTextView1.setText("Currency") ;
                remainingAmtTextView1.setTypeface(null, Typeface.BOLD);

                TableRow.LayoutParams params1 = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                params1.setMargins(10, 10, 10, 10);

                remainingAmtTextView2.setLayoutParams(params1);
                remainingAmtTextView2.setBackgroundResource(R.drawable.textborder);
                remainingAmtTextView2.setPadding(15, 5, 5, 5);
                remainingAmtTextView2.setTextColor(Color.parseColor("#000000"));
                remainingAmtTextView2.setTextSize(17);
                remainingAmtTextView2.setText("Count") ;
                remainingAmtTextView2.setTypeface(null, Typeface.BOLD);

                TableRow.LayoutParams params2 = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                params2.setMargins(10, 10, 10, 10);

                remainingAmtTextView3.setLayoutParams(params2);
                remainingAmtTextView3.setBackgroundResource(R.drawable.textborder);
                remainingAmtTextView3.setPadding(15, 5, 5, 5);
                remainingAmtTextView3.setTextColor(Color.parseColor("#000000"));
                remainingAmtTextView3.setTextSize(17);
                remainingAmtTextView3.setText("Amount") ;

                remainingAmtTextView3.setTypeface(null, Typeface.BOLD);


                remainingAmtTableRow.addView(remainingAmtTextView1);
                remainingAmtTableRow.addView(remainingAmtTextView2);
                remainingAmtTableRow.addView(remainingAmtTextView3);

                remainingAmtTableLayout.addView(remainingAmtTableRow);



                // Saved denominations as a JSON object. Only its keys are used, each parsed as an
                // integer face value. The default "{}" has no keys, so the else branch shows only
                // the total.
                String cashDenominationObj = myPreferences.getString("CASHDENOMINATION_OBJ", "{}") ;

                JSONObject cashObj = new JSONObject(cashDenominationObj) ;

                if (cashObj.length() > 0) {

                    Iterator<String> keys = cashObj.keys() ;

                    ArrayList<Integer> currencyList = new ArrayList<Integer>() ;

                    while (keys.hasNext()) {
                        String key = keys.next() ;
                        currencyList.add(Integer.parseInt(key)) ;
                    }

                    Integer[] currencyArray = currencyList.toArray(new Integer[currencyList.size()]);

                    // Sorted ascending. The greedy loop walks from the end, taking the largest
                    // value first, and the row loop walks from the start.
                    Arrays.sort(currencyArray)  ;

                    // Maps each face value, as a string, to how many units of it are given.
                    JSONObject remCurrencyObj = new JSONObject() ;

                    // Greedy: each pass takes one unit of the largest denomination that still
                    // fits. The loop ends when remainingAmt reaches 0, or when no saved
                    // denomination fits what is left. Example: 43 with {1,2,5,10,20} gives 20×2,
                    // 2×1, 1×1.
                    while (remainingAmt > 0) {
                        // Snapshot used to detect a pass in which nothing fit.
                        int leftBefore = remainingAmt ;

                        for (int i = currencyArray.length - 1;  i >= 0; i--) {

                            int currentVal = currencyArray[i];

                            if (remainingAmt >= currentVal) {

                                int currentCount = 0 ;

                                // A value used for the first time has no entry yet, so its count
                                // starts from 0.
                                if (remCurrencyObj.has(String.valueOf(currentVal)))
                                    currentCount = remCurrencyObj.getInt(String.valueOf(currentVal));

                                currentCount = currentCount + 1 ;

                                remCurrencyObj.put(String.valueOf(currentVal), currentCount);

                                remainingAmt = remainingAmt - currentVal ;
                                break ;
                            }
                        }
                        // Without this check, a remainder smaller than every denomination (3 left
                        // with {5,10}) would loop forever, because remainingAmt would never
                        // change.
                        if (remainingAmt == leftBefore)
                            break ;
                    }

                    // Rows are added only for denominations that were used, smallest first. 43
                    // with {1,2,5,10,20} gives rows 1×1, 2×1 and 20×2, in that order.
                    for (int m = 0; m < currencyArray.length; m++) {
                        int currentVal = currencyArray[m];
                        if (remCurrencyObj.has(String.valueOf(currentVal))) {
                            int currentCount = remCurrencyObj.getInt(String.valueOf(currentVal));

                            TableRow remCurrencyTableRow = new TableRow(context);
                            TextView remCurrencyTextView1 = new TextView(context) ;

                            TableRow.LayoutParams remParams = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT);
                            remParams.setMargins(10, 10, 10, 10);

                            remCurrencyTextView1.setLayoutParams(remParams);
                            remCurrencyTextView1.setBackgroundResource(R.drawable.textborder);
                            remCurrencyTextView1.setPadding(15, 5, 5, 5);
                            remCurrencyTextView1.setTextColor(Color.parseColor("#000000"));
                            remCurrencyTextView1.setTextSize(17);
                            remCurrencyTextView1.setText(getAmountWithSym(currentVal));

                            remCurrencyTableRow.addView(remCurrencyTextView1);

                            TextView remCurrencyTextView2 = new TextView(context) ;

                            TableRow.LayoutParams remParams1 = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT);
                            remParams1.setMargins(10, 10, 10, 10);

                            remCurrencyTextView2.setLayoutParams(remParams1);
                            remCurrencyTextView2.setBackgroundResource(R.drawable.textborder);
                            remCurrencyTextView2.setPadding(15, 5, 5, 5);
                            remCurrencyTextView2.setTextColor(Color.parseColor("#000000"));
                            remCurrencyTextView2.setTextSize(17);
                            remCurrencyTextView2.setText(String.valueOf(currentCount));

                            remCurrencyTableRow.addView(remCurrencyTextView2);

                            TextView remCurrencyTextView3 = new TextView(context) ;
                            TableRow.LayoutParams remParams2 = new TableRow.LayoutParams(
                                    TableRow.LayoutParams.WRAP_CONTENT,
                                    TableRow.LayoutParams.WRAP_CONTENT);
                            remParams2.setMargins(10, 10, 10, 10);
                            remCurrencyTextView3.setLayoutParams(remParams2);
                            remCurrencyTextView3.setBackgroundResource(R.drawable.textborder);
                            remCurrencyTextView3.setPadding(15, 5, 5, 5);
                            remCurrencyTextView3.setTextColor(Color.parseColor("#000000"));
                            remCurrencyTextView3.setTextSize(17);

                            int rowAmt = currentVal * currentCount;

                            // remainingAmt is what the greedy loop could not make up (usually 0).
                            // Adding the rows back makes it the full change again when the total
                            // is shown (40+2+1 = 43).
                            remainingAmt = remainingAmt + rowAmt ;

                            // The Amount column is grouped by getFormatedAmountString, which reads
                            // the symbol from preferences again. The Currency column uses the
                            // cached symbol.
                            remCurrencyTextView3.setText(getFormatedAmountString(String.valueOf(rowAmt))) ;

                            remCurrencyTableRow.addView(remCurrencyTextView3);


                            remainingAmtTableLayout.addView(remCurrencyTableRow);


                        }
                    }

                    // Shows the full change, rebuilt by the additions above.
                    remainingAmtTextView.setText(getFormatedAmountString(String.valueOf(remainingAmt))) ;
                }
                else{
                    // With no saved denominations, only the header row and the whole change are
                    // shown.
                    remainingAmtTextView.setText(getFormatedAmountString(String.valueOf(remainingAmt))) ;
                }
            }
            catch (Exception e) {

            }

        }
        else {
            ((TableLayout) ((Activity) context).findViewById(R.id.remainingAmtTableLayout)).removeAllViews();
            ((TextView) ((Activity) context).findViewById(R.id.remainingAmt)).setText("");
        }
    }

    /**
     * Turns display text into a digit string for parseInt. Commas and spaces are removed, then
     * each listed symbol is removed wherever it occurs. "Rs 40" gives "40", "$1,000" gives "1000",
     * and text that ends up empty becomes "0". Other characters, such as a decimal point or a
     * symbol not in the list, are left in place.
     */
    public String getAmountString (String amountStr) {
        amountStr = amountStr.replace(",", "");
        amountStr = amountStr.replace(" ", "");

        // trim still removes tabs or line breaks at the ends, which the space replacement misses.
        amountStr = amountStr.trim() ;

        try {

            List<String> currencySymList = new ArrayList<String>();
            currencySymList.add("₹");
            currencySymList.add("$");
            currencySymList.add("£");
            currencySymList.add("€");
            currencySymList.add("¥");
            currencySymList.add("₱");
            currencySymList.add("Rs");
            currencySymList.add("");

            for (int i = 0; i < currencySymList.size(); i++) {
                amountStr = amountStr.replace(currencySymList.get(i), "") ;
            }

        } catch (Exception e) { }

        if (amountStr.equals("")) amountStr = "0" ;

        return amountStr;
    }

    /**
     * Formats a numeric string with grouping separators and puts in front of it the symbol just
     * read from preferences, followed by a space.
     */
    public String getFormatedAmountString (String amountStr) {

        try {

            String currencySymStr = myPreferences.getString("CURRENCY_SYMBOL", "") ;

            String pattern = "##,##,##,##,##,##,##,##,##,##,###";
            DecimalFormat moneyFormat = new DecimalFormat(pattern);
            moneyFormat.setGroupingUsed(true);
            // Group size is set explicitly to 3. The separator characters come from the default
            // locale, and since the pattern has no fraction digits, a fractional input is shown
            // without decimals.
            moneyFormat.setGroupingSize(3);


            return currencySymStr + " " + moneyFormat.format(Double.parseDouble(amountStr));
        }
        catch (Exception e) { }

        // Fallback for when parsing or formatting throws: no grouping, and the cached symbol
        // instead of a fresh read. "12a" gives the symbol + " 12a".
        return CURRENCY_SYMBOL_G + " " + amountStr ;
    }

    /**
     * CharSequence overload, used for TextView labels such as the ask figure.
     */
    public String getAmountString (CharSequence charSequence) {
        return getAmountString (charSequence.toString());
    }

    /**
     * Editable overload, chosen for EditText.getText().
     */
    public String getAmountString (Editable editable) {
        return getAmountString (editable.toString());
    }

    /**
     * Display form used in the fields and labels: symbol, a space, then the number without
     * grouping. 45 with symbol $ gives "$ 45".
     */
    public String getAmountWithSym (int amount) {
        return CURRENCY_SYMBOL_G + " " + String.valueOf(amount) ;
    }

    public String getAmountWithSym (String amount) {
        return CURRENCY_SYMBOL_G + " " + amount ;
    }

    /**
     * String concatenation calls the Editable's toString, so the result matches the String
     * overload.
     */
    public String getAmountWithSym (Editable amount) {
        return CURRENCY_SYMBOL_G + " " + amount ;
    }


}
