/*
 * Shows a cash-count table with one editable row per denomination, a product per row, a grand
 * total and, optionally, that total in words using thousand, lakh and crore groups. The counts are
 * kept as a JSON object in the default SharedPreferences under CASHDENOMINATION_OBJ, keyed by
 * denomination. updateTableContent rebuilds every row from that JSON. Each count field's
 * TextWatcher recomputes its row, recounts the table through countAmount, redraws the total
 * through updateTotal and writes the new count back. Rows are told apart by child count and
 * position: header and denomination rows have six cells (count at index 2, amount at 4), the total
 * row three and the words row two. onCreateView sets myPreferences and must run before the other
 * methods.
 */
package com.galrovex.cashdenomination;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no separate model of the rows: the table views carry the counts and amounts, and methods
 * read them back by child index.
 */
public class CashBoxFragment extends Fragment{
    /**
     * Default SharedPreferences of the inflated view's context, assigned in onCreateView; every
     * settings read and every CASHDENOMINATION_OBJ read or write goes through it, so nothing works
     * before onCreateView.
     */
    SharedPreferences myPreferences;

    /**
     * Refreshed from CURRENCY_SYMBOL on create, on each rebuild and on each count edit; the text
     * shown in cells comes from getAmountWithSym and getFormatedAmountString, which read the
     * preference themselves.
     */
    String CURRENCY_SYMBOL_G = "";
    /**
     * Most digits, as counted by getDigitCount, that a row amount or the table total may have
     * before a count edit is treated as an error; 15 digits stay well below the 19 a long can
     * hold.
     */
    int MAX_DIGIT_LIMIT = 15;

    /**
     * convert and convertCrores pick index 1 for a thousands group, 2 or 3 for a lakh group below
     * or at least ten, and 4 or 5 for crores likewise; each entry starts with a space so words can
     * be joined directly.
     */
    private static final String[] specialNames = {" Hundred"," Thousand"," Lakh"," Lakhs"," Crore"," Crores"};
    /**
     * Indexed by the tens digit; convertLessThanOneThousand only reaches it for values of 20 to 99
     * in the last two digits, since lower values come straight from numNames.
     */
    private static final String[] tensNames = {"", " Ten", " Twenty", " Thirty", " Forty", " Fifty", " Sixty", " Seventy", " Eighty", " Ninety" };
    /**
     * Covers 0 to 19 directly; index 0 is empty so a zero digit adds no word.
     */
    private static final String[] numNames = {"", " One", " Two", " Three", " Four", " Five", " Six", " Seven", " Eight", " Nine", " Ten", " Eleven", " Twelve", " Thirteen", " Fourteen", " Fifteen", " Sixteen", " Seventeen", " Eighteen", " Nineteen" };


    /**
     * Root of the inflated layout, kept so setUserVisibleHint and the row listeners can rebuild
     * the table or redraw totals later; null until onCreateView runs.
     */
    View cashBoxFragmentView;
    /**
     * Holds the header, denomination, total and words rows in that order; updateTableContent and
     * updateTotal both look it up again by id from the root view.
     */
    TableLayout cashboxTableLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){


        // The local shadows the field of the same name, so it is copied into the field before
        // anything else uses it.
        View cashBoxFragmentView = inflater.inflate(R.layout.cash_box_fragment,container,false);

        this.cashBoxFragmentView = cashBoxFragmentView;
        // Preferences must be set before updateTableContent below, which reads
        // CASHDENOMINATION_OBJ and the display settings from them.
        myPreferences = PreferenceManager.getDefaultSharedPreferences(cashBoxFragmentView.getContext());
        CURRENCY_SYMBOL_G = myPreferences.getString("CURRENCY_SYMBOL","");

        final Context context = cashBoxFragmentView.getContext();

        cashboxTableLayout = (TableLayout) cashBoxFragmentView.findViewById(R.id.cashboxTableLayout);

        // Builds the rows before the view is returned, so the first display already shows the
        // saved counts.
        updateTableContent(cashBoxFragmentView);

        // Keeps the soft keyboard hidden when the screen opens even though count fields are
        // editable; if the context is not an Activity the cast throws and the exception is
        // ignored.
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch(Exception e){}


        return cashBoxFragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Rebuilds when the fragment becomes visible so changes to the stored JSON or display
        // settings made elsewhere appear. If this runs before onCreateView, the null root view
        // throws inside updateTableContent's own try and nothing changes.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateTableContent(cashBoxFragmentView);
        }
    }

    /**
     * Parses the digits as a long, groups them in threes and prefixes the current symbol and a
     * space; "1234567" with symbol "₹" gives "₹ 1,234,567". Empty, non-numeric or out-of-range
     * text gives "ERR", and so does a null preferences object.
     */
    public String getFormatedAmountString(String amount){
        try{
            String CC = myPreferences.getString("CURRENCY_SYMBOL","");
            DecimalFormat formatter = new DecimalFormat("##,##,##,##,##,##,##,##,##,##,###");

            formatter.setGroupingUsed(true);
            // The three-digit interval set here applies whatever the pattern says; the separator
            // characters come from the default locale's symbols.
            formatter.setGroupingSize(3);



            return  CC + " " + formatter.format(Long.parseLong(amount));
        }catch (Exception e){
            return "ERR";
        }
    }

    /**
     * Turns displayed amount text back into bare digits by dropping commas, spaces, the listed
     * currency signs and "Rs"; "₹ 1,500" gives "1500". A symbol not in the list stays in the text,
     * so a caller's parse of the result throws. A null argument throws before the try.
     */
    public String getAmountString(CharSequence amount){
        String amountString = amount.toString().replace(",","").replace(" ","").trim();
        try{
            List<String> targetReplaceString = new ArrayList<>();

            targetReplaceString.add("₹");
            targetReplaceString.add("$");
            targetReplaceString.add("£");
            targetReplaceString.add("€");
            targetReplaceString.add("¥");
            targetReplaceString.add("₱");
            targetReplaceString.add("Rs");
            targetReplaceString.add("");

            for(int i=0;i<targetReplaceString.size();i++){
                amountString = amountString.replace(targetReplaceString.get(i),"");
            }
        } catch (Exception e){
        }

        // Empty text maps to "0", so callers never receive an empty string; saveData then skips
        // such rows as zero.
        if(amountString.equals("")){
            amountString = "0";
        }

        return amountString;

    }

    /**
     * Builds a fresh object from the denomination rows and replaces CASHDENOMINATION_OBJ with it.
     * Total and words rows have fewer than five cells and are skipped. Rows whose denomination
     * reads as empty or 0 are left out. A failure before commit leaves the stored value unchanged.
     */
    public void saveData(){
        try {
            int totalRows = cashboxTableLayout.getChildCount();


            JSONObject jsonObject = new JSONObject();

            // Row 0 is the header, whose first cell reads "Currency" rather than an amount, so it
            // is skipped.
            for(int i=1;i<totalRows;i++) {
                TableRow tableRow = (TableRow) cashboxTableLayout.getChildAt(i);
                // Only denomination rows have five or more cells; the total row has three and the
                // words row two.
                if(tableRow.getChildCount()<5){
                    continue;
                }

                TextView denomination = (TextView) tableRow.getChildAt(0);
                // The count sits at index 2 because each row adds symbol text, "X", count, "=",
                // amount and button in that order.
                EditText count = (EditText) tableRow.getChildAt(2);

                String denomination_amount = denomination.getText().toString();
                String count_amount = count.getText().toString();

                String denominationAmountString = getAmountString(denomination_amount);

                if(!denominationAmountString.equals("") && !denominationAmountString.equals("0")){
                    // The key is the stripped denomination, so "₹ 500" is stored as "500". A count
                    // box left empty, for example after clear-all, makes parseInt throw here and
                    // the whole save is abandoned.
                    jsonObject.put(denominationAmountString, Integer.parseInt(count_amount));
                }

            }
            SharedPreferences.Editor editorCash = myPreferences.edit();
            editorCash.putString("CASHDENOMINATION_OBJ", jsonObject.toString());
            // commit writes synchronously, so the new object is readable as soon as this returns.
            editorCash.commit();

        }catch (Exception e){

        }
    }

    /**
     * Sums the amount column (index 4) of every denomination row: cells "₹ 1,000" and "₹ 500" give
     * 1500. Returns 0 when the table is null, and -1 after an "Error" toast when an amount cell
     * does not parse, such as "ERR"; a child that is not a TableRow stops the loop and the partial
     * sum is returned. The parameter shadows the field.
     */
    public long countAmount(TableLayout cashboxTableLayout,Context c){
        long totalAmount = 0;
        int totalRows;
        try {
            totalRows = cashboxTableLayout.getChildCount();
        }catch (Exception e){
            return 0;
        }
        // Starts after the header row, whose amount cell reads "Amount".
        for(int i=1 ;i<totalRows;i++) {
            try {
                TableRow tableRow = (TableRow) cashboxTableLayout.getChildAt(i);
                // Skips the total and words rows, so the previous total is never added into the
                // new one.
                if(tableRow.getChildCount()>=5){
                    TextView amount = (TextView) tableRow.getChildAt(4);
                    String amountString = getAmountString(amount.getText());
                    try {
                        // No overflow check here; callers reject a negative result or one longer
                        // than MAX_DIGIT_LIMIT.
                        totalAmount = totalAmount + (amountString.equals("") ? 0 : Long.parseLong(amountString));
                    }catch (Exception e){
                        Toast t = Toast.makeText(c, "Error", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                        t.show();
                        return -1;
                    }
                }
            }catch (Exception e){
                break;
            }
        }
        return totalAmount;
    }

    /**
     * Clears the table and rebuilds the header, one row per stored key, and the total and words
     * rows. Any exception abandons the rebuild, leaving the table as far as it got; an invalid
     * stored JSON string throws before the table is cleared.
     */
    public void updateTableContent(View cashBoxFragmentView){
        try {
            final Context context = cashBoxFragmentView.getContext();

            cashboxTableLayout = (TableLayout) cashBoxFragmentView.findViewById(R.id.cashboxTableLayout);
            final TextView totalCashText = (TextView) cashBoxFragmentView.findViewById(R.id.totalCashText);
            final TextView totalCashTextLabel = (TextView) cashBoxFragmentView.findViewById(R.id.totalCashTextLbl);
            final TextView totalAmountWordsText = (TextView) cashBoxFragmentView.findViewById(R.id.totalAmountWordsText);

            // With nothing saved, ten denominations with zero counts are shown; the watcher and
            // the delete handler fall back on the same literal, so all three start from the same
            // defaults.
            String savedObj = myPreferences.getString("CASHDENOMINATION_OBJ", "{\"2000\":0,\"500\":0,\"200\":0,\"100\":0,\"50\":0,\"20\":0,\"10\":0,\"5\":0,\"2\":0,\"1\":0}");

            CURRENCY_SYMBOL_G = myPreferences.getString("CURRENCY_SYMBOL","");

            JSONObject jsonObject = new JSONObject(savedObj);

            // SHOW_BG_COLOR defaults to true and decides whether cells get the bordered
            // background.
            boolean bgcolorpref = myPreferences.getBoolean("SHOW_BG_COLOR",true);


            // Drops the previous total and words rows along with everything else, so they are
            // added again only at the end.
            cashboxTableLayout.removeAllViews();


            //header
            {
                // Header cells mirror a denomination row, six in the same order, so the table's
                // columns line up; its first cell is not "Total", so updateTotal never removes it.
                final TableRow tableRowFH = new TableRow(context);

                TextView cur = new TextView(context);
                TextView v = new TextView(context);
                TextView count = new TextView(context);
                TextView eq = new TextView(context);
                TextView amt = new TextView(context);
                ImageView btnClearAll = new ImageView(context);

                TableRow.LayoutParams curParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                curParams.setMargins(10,10,10,10);

                cur.setLayoutParams(curParams);

                if(bgcolorpref) {
                    cur.setBackgroundResource(R.drawable.textborder);
                }

                cur.setPadding(15, 5, 5, 5);
                cur.setTextColor(Color.parseColor("#000000"));
                cur.setTextSize(17);
                cur.setText("Currency");

                cur.setTypeface(null, Typeface.BOLD);

                TableRow.LayoutParams vParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                vParams.setMargins(10,10,10,10);

                v.setLayoutParams(vParams);
                v.setPadding(15, 5, 5, 5);
                v.setTextColor(Color.parseColor("#000000"));
                v.setTextSize(17);
                v.setText("");

                v.setTypeface(null, Typeface.BOLD);

                TableRow.LayoutParams countParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                countParams.setMargins(10,10,10,10);

                count.setLayoutParams(countParams);

                if(bgcolorpref) {
                    count.setBackgroundResource(R.drawable.textborder);
                }

                count.setPadding(15, 5, 5, 5);
                count.setTextColor(Color.parseColor("#000000"));
                count.setTextSize(17);
                count.setText("Count");

                count.setTypeface(null, Typeface.BOLD);

                TableRow.LayoutParams eqParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                eqParams.setMargins(10,10,10,10);

                eq.setLayoutParams(eqParams);
                eq.setPadding(15, 5, 5, 5);
                eq.setTextColor(Color.parseColor("#000000"));
                eq.setTextSize(17);
                eq.setText("");

                eq.setTypeface(null, Typeface.BOLD);

                TableRow.LayoutParams amtParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                amtParams.setMargins(10,10,10,10);

                amt.setLayoutParams(amtParams);
                if(bgcolorpref) {
                    amt.setBackgroundResource(R.drawable.textborder);
                }
                amt.setPadding(15, 5, 5, 5);
                amt.setTextColor(Color.parseColor("#000000"));
                amt.setTextSize(17);
                amt.setText("Amount");

                amt.setTypeface(null, Typeface.BOLD);

                TableRow.LayoutParams btnClearAllParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                btnClearAllParams.setMargins(10,10,10,10);

                btnClearAll.setLayoutParams(btnClearAllParams);

                btnClearAll.setImageResource(R.drawable.ic_clear_all_black_24dp);

                // Empties every count, through a confirmation dialog unless SHOW_WARNING_POPUP is
                // off; that setting defaults to true.
                btnClearAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if(myPreferences.getBoolean("SHOW_WARNING_POPUP",true)) {
                                // Build an AlertDialog
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                // Inflate a custom view using layout inflater
                                View view = getLayoutInflater().inflate(R.layout.popup_close, null);

                                // Set the custom view
                                builder.setCancelable(false);
                                // Because the dialog is not cancelable, only the proceed, cancel
                                // and close-image controls dismiss it.
                                builder.setView(view);

                                final ImageView labelbtncancelimg = (ImageView) view.findViewById(R.id.labelbtncancelimg);
                                final Button btnCancel = (Button) view.findViewById(R.id.labelbtncancel);
                                final Button btnProceed = (Button) view.findViewById(R.id.labelbtnok);
                                final TextView textViewLabel = (TextView) view.findViewById(R.id.masPwdLabel);

                                textViewLabel.setText("Are you sure to clear all counts ?");

                                final AlertDialog dialog = builder.create();


                                btnProceed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            int totalRows = cashboxTableLayout.getChildCount();

                                            // Each emptied count fires that row's watcher, which
                                            // reads empty text as 0, redraws the total and stores
                                            // 0. The total row comes after all denomination rows
                                            // and its index-2 child is a plain TextView, so the
                                            // cast throws there and ends the loop only after every
                                            // count is cleared; the words row has no index-2 child
                                            // and throws on setText.
                                            for (int i = 1; i < totalRows; i++) {
                                                TableRow tableRowCurrency = (TableRow) cashboxTableLayout.getChildAt(i);
                                                EditText countPhy = (EditText) tableRowCurrency.getChildAt(2);
                                                countPhy.setText("");

                                            }

                                        } catch (Exception e) {
                                        }
                                        dialog.cancel();
                                    }
                                });

                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                labelbtncancelimg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                // Display the custom alert dialog on interface
                                dialog.show();
                            }else{


                                final int totalRows = cashboxTableLayout.getChildCount();

                                // Same clearing as the confirmed path, run at once; the same cast
                                // exception on the total row ends the loop and is caught below.
                                for (int i = 1; i < totalRows; i++) {
                                    TableRow tableRowCurrency = (TableRow) cashboxTableLayout.getChildAt(i);
                                    EditText countPhy = (EditText) tableRowCurrency.getChildAt(2);
                                    countPhy.setText("");

                                }
                            }

                        }catch (Exception e){
                        }
                    }
                });





                // The order of addView sets the column indices that countAmount, saveData and the
                // clear loops rely on.
                tableRowFH.addView(cur);
                tableRowFH.addView(v);
                tableRowFH.addView(count);
                tableRowFH.addView(eq);
                tableRowFH.addView(amt);
                tableRowFH.addView(btnClearAll);

                cashboxTableLayout.addView(tableRowFH);

            }


            // One row per stored key, in the order keys() yields them.
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext();) {
                String currentKey = keys.next();
                long denominationAmount = 0;
                long denominationCount = 0;
                try {
                    // Both values must be numeric; a bad key or value shows the "Error" toast and
                    // the row is still built, with its key as the label and zeros for count and
                    // amount.
                    denominationCount = jsonObject.getLong(currentKey);
                    denominationAmount = Long.parseLong(currentKey);
                }catch (Exception e){
                    Toast t = Toast.makeText(context, "Error", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    t.show();
                    denominationCount = 0;
                    denominationAmount = 0;
                }

                final TableRow tableRow = new TableRow(context);

                TextView cur = new TextView(context);
                TextView v = new TextView(context);
                EditText count = new EditText(context);
                TextView eq = new TextView(context);
                TextView amt = new TextView(context);
                ImageView btnDel = new ImageView(context);


                TableRow.LayoutParams amtParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                amtParams.setMargins(10,10,10,10);

                amt.setLayoutParams(amtParams);
                amt.setGravity(Gravity.RIGHT);
                if(bgcolorpref) {
                    amt.setBackgroundResource(R.drawable.textborder);
                }
                amt.setPadding(15, 5, 5, 5);
                amt.setTextColor(Color.parseColor("#000000"));
                amt.setTextSize(17);


                TableRow.LayoutParams vParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                vParams.setMargins(10,10,10,10);

                v.setLayoutParams(vParams);
                v.setPadding(15, 5, 5, 5);
                v.setTextColor(Color.parseColor("#000000"));
                v.setTextSize(17);
                v.setText("X");

                TableRow.LayoutParams curParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                curParams.setMargins(10,10,10,10);

                cur.setLayoutParams(curParams);

                if(bgcolorpref) {
                    cur.setBackgroundResource(R.drawable.textborder);
                }

                cur.setPadding(15, 5, 5, 5);
                cur.setTextColor(Color.parseColor("#000000"));
                cur.setTextSize(17);

                TableRow.LayoutParams eqParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                eqParams.setMargins(10,10,10,10);

                eq.setLayoutParams(eqParams);
                eq.setPadding(15, 5, 5, 5);
                eq.setTextColor(Color.parseColor("#000000"));
                eq.setTextSize(17);
                eq.setText("=");

                TableRow.LayoutParams countParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                countParams.setMargins(10,10,10,10);

                count.setLayoutParams(countParams);
                // Numeric input keeps the keyboard to digits; pasted text can still fail to parse
                // in the watcher.
                count.setInputType(InputType.TYPE_CLASS_NUMBER);
                if(bgcolorpref) {
                    count.setBackgroundResource(R.drawable.textborder);
                }
                count.setPadding(15, 5, 5, 5);

                // The backgrounds this row was built with, per SHOW_BG_COLOR.
                final Drawable curBackground = cur.getBackground(), countBackground = count.getBackground(), amtBackground = amt.getBackground();
                // Added before the row's texts are set, so the initial count.setText below already
                // runs this watcher.
                count.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try{
                            CURRENCY_SYMBOL_G = myPreferences.getString("CURRENCY_SYMBOL", "");
                            // Backgrounds go back to those the row was built with first and switch
                            // to the error border only if a later step fails.
                            cur.setBackground(curBackground);
                            count.setBackground(countBackground);
                            amt.setBackground(amtBackground);
                            // The stripped denomination is both the multiplier and the JSON key
                            // written back below.
                            String amtString = getAmountString(cur.getText());
                            String countString = count.getText().toString();
                            try {
                                long final_amt = 0;
                                long final_count = 0;

                                try {
                                    // Empty count text counts as zero; a parse failure is rethrown
                                    // so every error reaches the same handler.
                                    final_amt = amtString.equals("") ? 0 : Long.parseLong(amtString.trim());
                                    final_count = countString.equals("") ? 0 : Long.parseLong(countString.trim());
                                }catch (Exception e){
                                    throw new Exception();
                                }

                                // The product can wrap past Long.MAX_VALUE; a wrapped negative
                                // value is caught by the check below.
                                long final_eq = final_amt * final_count;

                                int eqDigitCount = getDigitCount(final_eq);

                                // A 2000 note with count 10 gives 20000, five digits, which
                                // passes; any result of 16 or more digits is rejected.
                                if(final_eq < 0 || eqDigitCount > MAX_DIGIT_LIMIT ){
                                    throw new Exception("LIMIT REACHED");
                                }

                                String eqFinal = getFormatedAmountString(String.valueOf(final_eq));

                                amt.setText(eqFinal);




                                // Runs after this row's amount cell was set, so the recount
                                // includes the new value; during the initial build the row is not
                                // yet in the table, so only earlier rows are summed.
                                long finalCountAmount = countAmount(cashboxTableLayout,context);

                                int countAmountDigitCount = getDigitCount(finalCountAmount);

                                // Also trips when countAmount returns -1 for an amount cell it
                                // could not parse.
                                if(finalCountAmount < 0 || countAmountDigitCount > MAX_DIGIT_LIMIT ){
                                    throw new Exception("LIMIT REACHED");
                                }


                                //Update the total amount
                                updateTotal(cashBoxFragmentView, finalCountAmount);

                                // Save data
                                String savedObj = myPreferences.getString("CASHDENOMINATION_OBJ", "{\"2000\":0,\"500\":0,\"200\":0,\"100\":0,\"50\":0,\"20\":0,\"10\":0,\"5\":0,\"2\":0,\"1\":0}");

                                // Starts from the stored object rather than the table, so only
                                // this denomination's count changes; the count is stored as a
                                // long.
                                JSONObject jsonObject = new JSONObject(savedObj);

                                // put replaces any existing value under the same key.
                                jsonObject.put(amtString,final_count);

                                SharedPreferences.Editor editor = myPreferences.edit();
                                editor.putString("CASHDENOMINATION_OBJ", jsonObject.toString());
                                editor.commit();


                            }catch (Exception e){

                                try {
                                    // The total shows 0 and the row's three cells get the error
                                    // border; nothing is saved because the save comes after every
                                    // check.
                                    updateTotal(cashBoxFragmentView, 0);
                                    Toast t = Toast.makeText(context, "Error", Toast.LENGTH_LONG);
                                    t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    t.show();
                                    cur.setBackgroundResource(R.drawable.errortextborder);
                                    count.setBackgroundResource(R.drawable.errortextborder);
                                    amt.setBackgroundResource(R.drawable.errortextborder);
                                }catch (Exception e1){

                                }
                            }

                        }catch (Exception e){

                        }
                    }

                });



                // Set before the count because count.setText fires the watcher, which reads this
                // cell for the denomination. The totals that call draws are redone by the
                // updateTotal call after the loop.
                cur.setText(getAmountWithSym(currentKey));

                count.setText(String.valueOf(denominationCount));

                // Same product the watcher just wrote, computed directly from the parsed key and
                // count.
                amt.setText(getFormatedAmountString(String.valueOf(denominationAmount*denominationCount)));

                TableRow.LayoutParams btnDelParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                btnDelParams.setMargins(10,10,10,10);

                btnDel.setLayoutParams(btnDelParams);

                btnDel.setImageResource(R.drawable.ic_delete_forever_black_24dp);

                // The tag carries the raw JSON key, so the delete handler removes exactly that key
                // although the cell shows the symbol too.
                btnDel.setTag(currentKey);
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this denomination from the stored object and rebuilds the table,
                        // after confirmation unless SHOW_WARNING_POPUP is off.
                        final String denominationKey = v.getTag().toString();
                        try {
                            if(myPreferences.getBoolean("SHOW_WARNING_POPUP",true)) {
                                // Build an AlertDialog
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                // Inflate a custom view using layout inflater
                                View view = getLayoutInflater().inflate(R.layout.popup_close, null);

                                // Set the custom view
                                builder.setCancelable(false);
                                builder.setView(view);

                                final ImageView labelbtncancelimg = (ImageView) view.findViewById(R.id.labelbtncancelimg);
                                final Button btnCancel = (Button) view.findViewById(R.id.labelbtncancel);
                                final Button btnProceed = (Button) view.findViewById(R.id.labelbtnok);
                                final TextView textViewLabel = (TextView) view.findViewById(R.id.masPwdLabel);

                                textViewLabel.setText("Are you sure to delete currency " + denominationKey + " ?");

                                final AlertDialog dialog = builder.create();


                                btnProceed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            String savedObj = myPreferences.getString("CASHDENOMINATION_OBJ", "{\"2000\":0,\"500\":0,\"200\":0,\"100\":0,\"50\":0,\"20\":0,\"10\":0,\"5\":0,\"2\":0,\"1\":0}");

                                            JSONObject jsonObject = new JSONObject(savedObj);
                                            JSONObject finalObj = new JSONObject();

                                            // Copies every key except the deleted one into a new
                                            // object, keeping the others' counts.
                                            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext();) {
                                                String currentKey = keys.next();
                                                if(!currentKey.equals(denominationKey)) {
                                                    finalObj.put(currentKey,jsonObject.getInt(currentKey));
                                                }
                                            }
                                            SharedPreferences.Editor editor = myPreferences.edit();
                                            editor.putString("CASHDENOMINATION_OBJ", finalObj.toString());
                                            editor.commit();

                                            // The rebuild drops the deleted row and recomputes the
                                            // total from the rows left.
                                            updateTableContent(cashBoxFragmentView);

                                        } catch (Exception e) {
                                        }
                                        dialog.cancel();
                                    }
                                });

                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                labelbtncancelimg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                // Display the custom alert dialog on interface
                                dialog.show();
                            }else{
                                // Same removal without a dialog; a failure anywhere leaves the
                                // stored value and the table unchanged.
                                String savedObj = myPreferences.getString("CASHDENOMINATION_OBJ", "{\"2000\":0,\"500\":0,\"200\":0,\"100\":0,\"50\":0,\"20\":0,\"10\":0,\"5\":0,\"2\":0,\"1\":0}");

                                JSONObject jsonObject = new JSONObject(savedObj);
                                JSONObject finalObj = new JSONObject();

                                for (Iterator<String> keys = jsonObject.keys(); keys.hasNext();) {
                                    String currentKey = keys.next();
                                    if(!currentKey.equals(denominationKey)) {
                                        finalObj.put(currentKey,jsonObject.getInt(currentKey));
                                    }
                                }
                                SharedPreferences.Editor editor = myPreferences.edit();
                                editor.putString("CASHDENOMINATION_OBJ", finalObj.toString());
                                editor.commit();

                                updateTableContent(cashBoxFragmentView);
                            }

                        }catch (Exception e){
                        }
                    }
                });


                tableRow.addView(cur);
                tableRow.addView(v);
                tableRow.addView(count);
                tableRow.addView(eq);
                tableRow.addView(amt);
                tableRow.addView(btnDel);


                cashboxTableLayout.addView(tableRow);

            }

            // Runs after all rows are added, so the total and words rows, moved around by the
            // watchers during the build, end up below every denomination row with the full sum.
            updateTotal(cashBoxFragmentView, countAmount(cashboxTableLayout,context));

        }catch (Exception e){
        }
    }

    /**
     * Joins the current symbol and the value with a space; with an empty symbol the result starts
     * with a space, which getAmountString strips again.
     */
    public String getAmountWithSym(int amt){
        String CC = myPreferences.getString("CURRENCY_SYMBOL","");
        return CC + " " + String.valueOf(amt);
    }

    public String getAmountWithSym(String amt){
        String CC = myPreferences.getString("CURRENCY_SYMBOL","");
        return CC + " " + amt;
    }

    public String getAmountWithSym(Editable amt){
        String CC = myPreferences.getString("CURRENCY_SYMBOL","");
        return CC + " " + amt;
    }

    /**
     * Removes the previous total row and words row, then shows the total either in the top label
     * views or in a new table row, and the words likewise. Each removal pass takes out at most one
     * row, which is enough because each call removes before it adds.
     */
    public void updateTotal(View cashBoxFragmentView,long totalAmount){

        final Context context = cashBoxFragmentView.getContext();

        cashboxTableLayout = (TableLayout) cashBoxFragmentView.findViewById(R.id.cashboxTableLayout);
        final TextView totalCashText = (TextView) cashBoxFragmentView.findViewById(R.id.totalCashText);
        final TextView totalCashTextLabel = (TextView) cashBoxFragmentView.findViewById(R.id.totalCashTextLbl);
        final TextView totalAmountWordsText = (TextView) cashBoxFragmentView.findViewById(R.id.totalAmountWordsText);
        // Both settings default to false: the total goes in a table row and no words are shown.
        boolean totalTop = myPreferences.getBoolean("SHOW_AMOUNT_TOP",false);
        boolean showwords = myPreferences.getBoolean("SHOW_AMOUNT_WORDS",false);

        try {

            int totalRows = cashboxTableLayout.getChildCount();
            for (int i = 0; i < totalRows; i++) {
                try {
                    TableRow tableRow = (TableRow) cashboxTableLayout.getChildAt(i);
                    TextView t = (TextView) tableRow.getChildAt(0);
                    // The total row is the only one whose first cell reads "Total"; denomination
                    // rows start with a symbol and value, and the header with "Currency".
                    if (t.getText().toString().trim().equals("Total")) {
                        cashboxTableLayout.removeViewAt(i);
                        // Stops after one removal since the child indices shift once a row is
                        // removed.
                        break;
                    }
                } catch (Exception e) {
                }

            }

            // The row count is read again because a row may have just been removed; the words row
            // is the only one with exactly two cells.
            totalRows = cashboxTableLayout.getChildCount();
            for (int i = 0; i < totalRows; i++) {
                try {
                    TableRow tableRow = (TableRow) cashboxTableLayout.getChildAt(i);
                    int noOfCols = tableRow.getChildCount();
                    if (noOfCols == 2 ) {
                        cashboxTableLayout.removeViewAt(i);
                        break;
                    }
                } catch (Exception e) {
                }

            }
        }catch (Exception e){
        }


        boolean bgcolorpref = myPreferences.getBoolean("SHOW_BG_COLOR",true);


        // With SHOW_AMOUNT_TOP the total goes in the fixed views above the table and no total row
        // is added.
        if(totalTop) {

            totalCashTextLabel.setText("Total ");
            totalCashText.setText(getFormatedAmountString(String.valueOf(totalAmount)));
        }else{
            final TableRow tableRow = new TableRow(context);

            TextView totalLabel = new TextView(context);
            TextView amt = new TextView(context);
            TextView v = new TextView(context);


            TableRow.LayoutParams totalLabelParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            totalLabelParams.setMargins(10,10,10,10);

            // Spanning four columns puts the amount in the fifth, directly under the Amount column
            // of the rows above.
            totalLabelParams.span = 4;

            totalLabel.setLayoutParams(totalLabelParams);
            if(bgcolorpref) {
                totalLabel.setBackgroundResource(R.drawable.textborder);
            }
            totalLabel.setPadding(15, 5, 5, 5);
            totalLabel.setTextColor(Color.parseColor("#000000"));
            totalLabel.setTextSize(17);

            totalLabel.setTypeface(null, Typeface.BOLD);

            totalLabel.setText("Total");

            TableRow.LayoutParams amtParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            amtParams.setMargins(10,10,10,10);

            amt.setLayoutParams(amtParams);
            if(bgcolorpref) {
                amt.setBackgroundResource(R.drawable.textborder);
            }else{
                // Without the colored background the amount cell still gets the line drawable, so
                // the total stays set apart.
                amt.setBackgroundResource(R.drawable.textlines);
            }
            amt.setPadding(15, 5, 5, 5);
            amt.setTextColor(Color.parseColor("#000000"));
            amt.setTextSize(17);
            amt.setGravity(Gravity.RIGHT);
            amt.setTypeface(null, Typeface.BOLD);


            amt.setText(getFormatedAmountString(String.valueOf(totalAmount)));

            TableRow.LayoutParams vParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            vParams.setMargins(10,10,10,10);

            v.setLayoutParams(vParams);
            v.setPadding(15, 5, 5, 5);
            v.setTextColor(Color.parseColor("#000000"));
            v.setTextSize(17);
            v.setText("");



            tableRow.addView(totalLabel);
            tableRow.addView(amt);
            tableRow.addView(v);

            cashboxTableLayout.addView(tableRow);

            // In row mode the top views are emptied so an older top total does not linger.
            totalCashTextLabel.setText("");
            totalCashText.setText("");



        }

        // The top total shows with SHOW_AMOUNT_TOP. The words view is hidden here and shown again
        // only when SHOW_AMOUNT_WORDS is set too.
        totalAmountWordsText.setText("");
        // Reset here for both modes; the block below only turns the views back on.
        totalAmountWordsText.setVisibility(View.GONE);
        totalCashTextLabel.setVisibility(totalTop ? View.VISIBLE : View.GONE);
        totalCashText.setVisibility(totalTop ? View.VISIBLE : View.GONE);

        if(showwords){
            // A total of 0 gives "zero"; the -1 that countAmount returns on a bad cell gives
            // "negative One".
            String amtWords = convert(totalAmount);
            if(totalTop) {
                totalAmountWordsText.setVisibility(View.VISIBLE);
                totalCashTextLabel.setVisibility(View.VISIBLE);
                totalCashText.setVisibility(View.VISIBLE);

                totalAmountWordsText.setText(amtWords);
            }else{
                final TableRow tableRow = new TableRow(context);

                TextView totalLabelInWords = new TextView(context);
                TextView rowSpanText = new TextView(context);


                TableRow.LayoutParams totalLabelParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                totalLabelParams.setMargins(10,10,10,10);

                // Spans the first five columns, leaving the button column for the empty cell
                // beside it.
                totalLabelParams.span = 5;

                totalLabelInWords.setLayoutParams(totalLabelParams);
                if(bgcolorpref) {
                    totalLabelInWords.setBackgroundResource(R.drawable.textborder);
                }
                totalLabelInWords.setPadding(15, 5, 5, 5);
                totalLabelInWords.setTextColor(Color.parseColor("#000000"));
                totalLabelInWords.setTextSize(17);

                totalLabelInWords.setText(amtWords);

                TableRow.LayoutParams rowSpanTextParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                rowSpanTextParams.setMargins(10,10,10,10);

                rowSpanText.setLayoutParams(rowSpanTextParams);
                rowSpanText.setPadding(15, 5, 5, 5);
                rowSpanText.setTextColor(Color.parseColor("#000000"));
                rowSpanText.setTextSize(15);
                rowSpanText.setTypeface(null, Typeface.BOLD);
                rowSpanText.setText("");



                tableRow.addView(totalLabelInWords);
                tableRow.addView(rowSpanText);


                cashboxTableLayout.addView(tableRow);
            }
        }

    }
    /**
     * Expects 0 to 999. If the last two digits are under 20 they come from numNames, else ones
     * then tens; a remaining hundreds digit adds " hundred". 345 gives " Three hundred Forty
     * Five", 112 gives " One hundred Twelve". The (int) cast binds before %, which gives the same
     * result for these small values.
     */
    private String convertLessThanOneThousand(long number)
    {
        String current;

        if (number % 100 < 20){
            current = numNames[(int)number % 100];
            number /= 100;
        }
        else {
            current = numNames[(int)number % 10];
            number /= 10;

            current = tensNames[(int)number % 10] + current;
            number /= 10;
        }
        if (number == 0) return current;
        return numNames[(int)number] + " hundred" + current;
    }

    // Converts an amount to words using thousand, lakh and crore groups
    public String convert(long number){
        // Groups from the right are three digits (units), two (thousand), two (lakh) and then all
        // remaining digits (crore). 250000 gives "Two Lakh Fifty Thousand": the last three digits
        // are zero and add nothing, then 50 gives " Fifty Thousand", then 2 gives " Two Lakh" in
        // front.
        if (number == 0) { return "zero"; }

        String snumber = "";
        boolean negative = false;
        if(number<0){
            negative = true;
            number = -number;
        }

        // count the digits
        int numberOfDigits= 0;
        // The digit count sets the divider for the crore group, so only the original number's
        // length matters.
        long tempNumber = number;
        while(tempNumber > 0){
            tempNumber = tempNumber/10;
            numberOfDigits++;
        }



        String current = "";
        int position = 0;

        do {
            int divider;
            // Seven digits are consumed before position 3, so a divider of 10 to the power of
            // (digits minus 7) is larger than what remains; the whole rest becomes n, n1 becomes
            // zero and the loop ends. Position 3 is reached only when at least eight digits exist,
            // so that exponent is at least 1.
            if(position == 0){
                divider = 1000;
            }else{
                if(position ==1 || position == 2){
                    divider = 100;
                }else if(position >= 3){
                    divider = 1;
                    int nop = numberOfDigits - 7;
                    for(int i =0;i< nop;i++){
                        divider = divider * 10;
                    }
                }else{
                    divider = 1;
                }

            }
            long n = number % divider;
            long n1 = number / divider;

            // Incremented before the suffix choice, so 1 means units, 2 thousands, 3 lakhs and 4
            // crores.
            position++;
            // An all-zero group adds no words, so 100000 reads "One Lakh" with no thousand or
            // units part.
            if(n != 0){
                String specialString = "";
                int specialStringIndex = 1;
                if(position<3 ){
                    specialString = convertLessThanOneThousand(n);
                    specialStringIndex = 1;
                }else if(position == 3 && n < 10 ){
                    specialString = convertLessThanOneThousand(n);
                    specialStringIndex = 2;
                }else if(position == 3 && n >= 10 ){
                    specialString = convertLessThanOneThousand(n);
                    specialStringIndex = 3;
                }else if(position == 4 && n < 10 ){
                    specialString = convertLessThanOneThousand(n);
                    specialStringIndex = 4;
                }else if(position == 4 && n >= 10 ){
                    // A crore part of ten or more is converted recursively in the same grouping:
                    // 1230000000 gives "One hundred Twenty Three Crores".
                    specialString = convert(n);
                    specialStringIndex = 5;
                }

                if(position == 1){
                    specialString = specialString + current;
                }else {

                    // Each higher group goes in front of the text built so far, so the result
                    // reads from largest to smallest group.
                    specialString = specialString + specialNames[specialStringIndex] + current;
                }
                current = specialString;
            }
            number = n1;

        } while (number > 0);
        snumber = current;

        if(negative){
            // Every word begins with a space, so -1 reads "negative One".
            snumber = "negative"  + snumber;
        }
        // Removes the leading space that the first word carries.
        snumber = snumber.trim();

        return snumber;

    }

    /**
     * Uses the same groups as convert up to lakhs, but every group after the first is two digits,
     * so the crore group is also at most two digits: 100000000 gives "Ten Crores". No digit count
     * is needed since the dividers are fixed.
     */
    public String convertCrores(long number){
        if (number == 0) { return "zero"; }

        String snumber = "";
        boolean negative = false;
        if(number<0){
            negative = true;
            number = -number;
        }

        String current = "";
        int position = 0;

        do {
            long divider;
            if(position == 0){
                divider = 1000;
            }else{

                divider = 100;

            }
            long n = number % divider;
            long n1 = number / divider;

            position++;
            if(n != 0){
                // Every group is below 1000 here, so each is converted by
                // convertLessThanOneThousand without recursion.
                String specialString = convertLessThanOneThousand(n);
                int specialStringIndex = 1;
                if(position<3 ){

                }else if(position == 3 && n < 10 ){

                    specialStringIndex = 2;
                }else if(position == 3 && n >= 10 ){

                    specialStringIndex = 3;
                }else if(position == 4 && n < 10 ){

                    specialStringIndex = 4;
                }else if(position == 4 && n >= 10 ){

                    specialStringIndex = 5;
                }

                if(position == 1){
                    specialString = specialString + current;
                }else {

                    specialString = specialString + specialNames[specialStringIndex] + current;
                }
                current = specialString;
            }
            number = n1;

        } while (number > 0);
        snumber = current;

        if(negative){
            snumber = "negative"  + snumber;
        }
        snumber = snumber.trim();

        return snumber;

    }

    /**
     * Counts the characters of the decimal text, a minus sign included, assuming split("") yields
     * one piece per character; on that basis 20000 gives 5 and -1 gives 2.
     */
    public int getDigitCount(long n){
        String nStr = String.valueOf(n);

        String nStrSplits[] = nStr.split("");

        return nStrSplits.length;
    }

}
