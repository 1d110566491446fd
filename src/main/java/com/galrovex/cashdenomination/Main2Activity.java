/*
 * Shows a saved cash count as a table with its total, and can also show the total in words using
 * Indian grouping. onCreate binds the views and calls updateTableContent. That method reads a JSON
 * map of denomination to count from the default shared preferences and rebuilds the table: a
 * header row plus one row for each nonzero count. It then sums the amount column through
 * countAmount and passes the sum to updateTotal, which either fills the top labels or appends a
 * Total row, and can add a words row built by convert. The formatting helpers put the
 * CURRENCY_SYMBOL preference in front of amounts, and getAmountString strips it off again so the
 * amounts shown can be summed; myPreferences and context must be set in onCreate before any of
 * these run.
 */
package com.galrovex.cashdenomination;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity {

    /**
     * Suffixes for the higher groups, picked by index in convert: 0 for thousands, 1 and 2 for a
     * single or plural lakh group, 3 and 4 for a single or plural crore group.
     */
    private static final String[] specialNames = {" Thousand", " Lakh", " Lakhs", " Crore", " Crores"};
    /**
     * Indexed by the tens digit; entry 0 is empty so a zero tens digit adds nothing.
     */
    private static final String[] tensNames = {"", " Ten", " Twenty", " Thirty", " Forty", " Fifty", " Sixty",
            " Seventy", " Eighty", " Ninety"};
    /**
     * Indexed directly by values 0 to 19; entry 0 is empty so a zero remainder adds no word. Every
     * entry starts with a space, and convert trims the leading one at the end.
     */
    private static final String[] numNames = {"", " One", " Two", " Three", " Four", " Five", " Six", " Seven",
            " Eight", " Nine", " Ten", " Eleven", " Twelve", " Thirteen", " Fourteen", " Fifteen", " Sixteen",
            " Seventeen", " Eighteen", " Nineteen"};

    TableLayout cashboxTableLayout1;
    Context context;
    TextView dateTextView;

    SharedPreferences myPreferences;

    TextView totalCashText1;
    TextView totalCashTextLbl;
    EditText cashDenominationNotes;
    TableLayout cashDenominationNotesTbl;

    /**
     * Symbol cached by updateTableContent; getFormatedAmountString falls back to it when
     * formatting fails.
     */
    String CURRENCY_SYMBOL_G="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        try {
            context = Main2Activity.this;
            // Must be set before updateTableContent runs, because that method and every formatting
            // helper read from myPreferences.
            myPreferences = PreferenceManager.getDefaultSharedPreferences(Main2Activity.this);
            totalCashText1 = (TextView) findViewById(R.id.totalCashText1);
            cashboxTableLayout1 = (TableLayout) findViewById(R.id.cashboxTableLayout1);
            totalCashTextLbl = (TextView) findViewById(R.id.totalCashTextLbl);
            dateTextView = (TextView) findViewById(R.id.dateTextView);

            cashDenominationNotes = (EditText) findViewById(R.id.cashDenominationNotes);
            cashDenominationNotesTbl = (TableLayout) findViewById(R.id.cashDenominationNotesTbl);

            // Builds the table and total right away, so the screen opens with the saved counts
            // shown.
            updateTableContent(context);
            boolean showTopDate= PreferenceManager.getDefaultSharedPreferences(Main2Activity.this).getBoolean("SHOW_DATE",true);
            boolean showNotes= PreferenceManager.getDefaultSharedPreferences(Main2Activity.this).getBoolean("SHOW_NOTES",true);

            if(showTopDate)
            {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                String strDate = df.format(c.getTime());
                dateTextView.setText(strDate);
            }

            // Hidden first so that the notes section shows only when SHOW_NOTES is true; INVISIBLE
            // still keeps its space in the layout.
            cashDenominationNotesTbl.setVisibility(View.INVISIBLE);

            if(showNotes)
            {
                cashDenominationNotesTbl.setVisibility(View.VISIBLE);
            }
            // Keeps the keyboard closed on open even though the screen has an editable notes
            // field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch(Exception e){

        }
    }




    /**
     * Clears and rebuilds the whole cash table, then recomputes and shows the total. Any parsing
     * or view error stops the rebuild silently and leaves whatever was already built.
     */
    public void  updateTableContent(Context context)
    {
        try {
            TableLayout cashboxTableLayout1 = (TableLayout) findViewById(R.id.cashboxTableLayout1);


            // With nothing saved, every count is 0, so no data rows are built and the total is 0.
            String cashDenominationStr = myPreferences.getString("CASHDENOMINATION_OBJ","{\"2000\":0,\"500\":0,\"200\":0,\"100\":0,\"50\":0,\"20\":0,\"10\":0,\"5\":0,\"2\":0,\"1\":0}");
            CURRENCY_SYMBOL_G =myPreferences.getString("CURRENCY_SYMBOL","");
            JSONObject cashDenominationObj = new JSONObject(cashDenominationStr);


            boolean showBgColor = PreferenceManager.getDefaultSharedPreferences(Main2Activity.this).getBoolean("SHOW_BG_COLOR",true);
            boolean showAmountInWords = PreferenceManager.getDefaultSharedPreferences(Main2Activity.this).getBoolean("SHOW_AMOUNT_WORDS",false);
            boolean showAmountOnTop = PreferenceManager.getDefaultSharedPreferences(Main2Activity.this).getBoolean("SHOW_AMOUNT_TOP",false);

            // Clearing first means repeated calls never duplicate rows; it also removes any Total
            // or words row from an earlier updateTotal.
            cashboxTableLayout1.removeAllViews();

            TableRow tr=new TableRow(context);
            TextView tv1=new    TextView(context);
            TextView tv2=new TextView(context);
            TextView tv3=new TextView(context);
            TextView tv4=new TextView(context);
            TextView tv5=new TextView(context);

            // The header has five cells, matching the five columns of each data row: currency, an
            // empty cell over the "X" column, Count, an empty cell over the "=" column, and
            // Amount.
            TableRow.LayoutParams p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            tv1.setLayoutParams(p);
            if (showBgColor) { tv1.setBackgroundResource(R.drawable.textborder); }
            tv1.setPadding(15, 5, 5, 5);
            tv1.setTextColor(Color.parseColor("#000000"));
            tv1.setTextSize(17);
            tv1.setText("Currency");
            tv1.setTypeface(null, Typeface.BOLD);


            p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            tv2.setLayoutParams(p);

            tv2.setPadding(15, 5, 5, 5);
            tv2.setTextColor(Color.parseColor("#000000"));
            tv2.setTextSize(17);
            tv2.setText("");
            tv2.setTypeface(null, Typeface.BOLD);

            p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            tv3.setLayoutParams(p);

            if (showBgColor) { tv3.setBackgroundResource(R.drawable.textborder); }
            tv3.setPadding(15, 5, 5, 5);
            tv3.setTextColor(Color.parseColor("#000000"));
            tv3.setTextSize(17);
            tv3.setText("Count");
            tv3.setTypeface(null, Typeface.BOLD);


            p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            tv4.setLayoutParams(p);

            tv4.setPadding(15, 5, 5, 5);
            tv4.setTextColor(Color.parseColor("#000000"));
            tv4.setTextSize(17);
            tv4.setText("");
            tv4.setTypeface(null, Typeface.BOLD);


            p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            tv5.setLayoutParams(p);

            if (showBgColor) { tv5.setBackgroundResource(R.drawable.textborder); }
            tv5.setPadding(15, 5, 5, 5);
            tv5.setTextColor(Color.parseColor("#000000"));
            tv5.setTextSize(17);
            tv5.setText("Amount");
            tv5.setTypeface(null, Typeface.BOLD);

            tr.addView(tv1);
            tr.addView(tv2);
            tr.addView(tv3);
            tr.addView(tv4);
            tr.addView(tv5);

            cashboxTableLayout1.addView(tr);




            // Rows follow the order in which keys() returns the JSON keys; keys whose count is 0
            // or less get no row.
            Iterator<String> keys = cashDenominationObj.keys();
            while(keys.hasNext()) {
                String currencyName = keys.next();
                // getInt throws on a value that isn't numeric, and Integer.parseInt throws on a
                // key that isn't an integer; either one ends the whole rebuild through the outer
                // catch.
                int count = cashDenominationObj.getInt(currencyName);
                if(count>0) {
                    int currencyNumber = Integer.parseInt(currencyName);
                    tr=new TableRow(context);

                    tv1=new    TextView(context);
                    tv2=new TextView(context);

                    tv3=new TextView(context);
                    tv4=new TextView(context);
                    tv5=new TextView(context);

                    p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                    p.setMargins(10, 10, 10, 10);
                    tv3.setLayoutParams(p);
                    tv3.setGravity(Gravity.RIGHT);

                    if (showBgColor) { tv3.setBackgroundResource(R.drawable.textborder); }
                    tv3.setPadding(15, 5, 5, 5);
                    tv3.setTextColor(Color.parseColor("#000000"));
                    tv3.setTextSize(17);

                    p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                    p.setMargins(10, 10, 10, 10);
                    tv2.setLayoutParams(p);

                    tv2.setPadding(15, 5, 5, 5);
                    tv2.setTextColor(Color.parseColor("#000000"));
                    tv2.setTextSize(17);
                    tv2.setText("X");

                    p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                    p.setMargins(10, 10, 10, 10);
                    tv4.setLayoutParams(p);
                    if (showBgColor) { tv4.setBackgroundResource(R.drawable.textborder); }
                    tv4.setPadding(15, 5, 5, 5);
                    tv4.setTextColor(Color.parseColor("#000000"));
                    tv4.setTextSize(17);

                    p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                    p.setMargins(10, 10, 10, 10);
                    tv1.setLayoutParams(p);

                    tv1.setPadding(15, 5, 5, 5);
                    tv1.setTextColor(Color.parseColor("#000000"));
                    tv1.setTextSize(17);
                    tv1.setText("=");

                    p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                    p.setMargins(10, 10, 10, 10);
                    tv5.setLayoutParams(p);
                    if (showBgColor) { tv5.setBackgroundResource(R.drawable.textborder); }
                    tv5.setPadding(15, 5, 5, 5);
                    tv5.setTextColor(Color.parseColor("#000000"));
                    tv5.setTextSize(17);

                    tv4.setText(getAmountWithSym(currencyName));
                    tv5.setText(String.valueOf(count));
                    // The amount cell is denomination times count; for example key "500" with
                    // count 3 gives 1500, shown as the symbol, a space and "1,500".
                    tv3.setText(getFormatedAmountString(String.valueOf(currencyNumber*count)));

                    // The order in which cells are added sets the columns, not the variable names:
                    // tv3, the amount, lands at index 4, which is where countAmount reads it.
                    tr.addView(tv4);
                    tr.addView(tv2);

                    tr.addView(tv5);
                    tr.addView(tv1);
                    tr.addView(tv3);

                    cashboxTableLayout1.addView(tr);
                }

            }
            // The total is read back from the amount cells just shown rather than from the JSON,
            // so it always matches the table.
            int totalAmount = countAmount(cashboxTableLayout1);

            updateTotal(totalAmount);
        }
    catch(Exception e)
    {

    }
    }



    /**
     * Shows totalAmount either in the top labels or as a table row, and optionally in words. It
     * uses the context field, so it must run after onCreate has set that field.
     */
    public void updateTotal(int totalAmount)
    {

        TableLayout cashboxTableLayout1 = findViewById(R.id.cashboxTableLayout1);
        TextView totalCashTextView = findViewById(R.id.totalCashText1);
        TextView totalCashLbl = findViewById(R.id.totalCashTextLbl);
        TextView totalCashInWords = findViewById(R.id.totalCashWordText);


        boolean showAmountOnTop = myPreferences.getBoolean("SHOW_AMOUNT_TOP",false);
        boolean showAmountInWords = myPreferences.getBoolean("SHOW_AMOUNT_WORDS",false);


        try {

            // Removes an earlier Total row, found by its first cell text, so that a repeated call
            // doesn't stack a second one; it stops after the first match, so index shifts after
            // removal don't matter.
            int childCount = cashboxTableLayout1.getChildCount();
            for(int i=0;i<childCount;i++) {
                try {
                    TextView check = (TextView)   ( (TableRow) cashboxTableLayout1.getChildAt(i) ).getChildAt(0);
                    String totalCheck = check.getText().toString();
                    if(totalCheck.equals("Total"))
                    {
                        cashboxTableLayout1.removeViewAt(i);
                        break;
                    }

                }catch(Exception e)
                {

                }
            }

            // Removes an earlier words row, found because it is the only kind of row with exactly
            // two cells; this again stops at the first match.
            childCount = cashboxTableLayout1.getChildCount();
            for(int i=0;i<childCount;i++) {
                try {
                    TableRow check = (TableRow) cashboxTableLayout1.getChildAt(i);
                    int cCount = check.getChildCount();
                    if(cCount==2)
                    {
                        cashboxTableLayout1.removeViewAt(i);
                        break;
                    }

                }catch(Exception e)
                {

                }
            }

        }catch(Exception e)
        {

        }

        boolean showBgColor = PreferenceManager.getDefaultSharedPreferences(Main2Activity.this).getBoolean("SHOW_BG_COLOR",true);

        // With top placement, the total goes into the labels above the table and no Total row is
        // added.
        if(showAmountOnTop) {
            totalCashLbl.setText("Total ");
            totalCashTextView.setText(getFormatedAmountString(String.valueOf(totalAmount)));

        }
        else {

            TextView tv1=new TextView(context);
            TextView tv2=new TextView(context);
            TextView tv3=new TextView(context);
            TableRow.LayoutParams p;
            TableRow tr=new TableRow(context);
            p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            // The label spans the first four columns, so the total amount lines up under the
            // Amount column. The row has only three cells, and countAmount only counts rows with
            // five or more, so the total is never added into itself.
            p.span=4;
            tv1.setLayoutParams(p);
            if (showBgColor) { tv1.setBackgroundResource(R.drawable.textborder); }
            tv1.setPadding(15, 5, 5, 5);
            tv1.setTextColor(Color.parseColor("#000000"));
            tv1.setTextSize(17);
            tv1.setTypeface(null, Typeface.BOLD);
            tv1.setText("Total");

            p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            tv2.setLayoutParams(p);
            // Without the border style, the total cell gets the line background instead, so the
            // total still stands out.
            if (showBgColor) { tv2.setBackgroundResource(R.drawable.textborder); }
            else
            {
                tv2.setBackgroundResource(R.drawable.textlines);
            }

            tv2.setPadding(15, 5, 5, 5);
            tv2.setTextColor(Color.parseColor("#000000"));
            tv2.setTextSize(17);
            tv2.setGravity(Gravity.RIGHT);
            tv2.setTypeface(null, Typeface.BOLD);
            tv2.setText(getFormatedAmountString(String.valueOf(totalAmount)));

            p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
            p.setMargins(10, 10, 10, 10);
            tv3.setLayoutParams(p);
            tv3.setPadding(15, 5, 5, 5);
            tv3.setTextColor(Color.parseColor("#000000"));
            tv3.setTextSize(17);
            tv3.setText("");

            tr.addView(tv1);
            tr.addView(tv2);
            tr.addView(tv3);


            cashboxTableLayout1.addView(tr);
            totalCashLbl.setText("");
            totalCashTextView.setText("");



        }

        // The top total shows with top placement. The words view is hidden here and shown again
        // only when words are on too.
        totalCashInWords.setText("");
        totalCashInWords.setVisibility(View.GONE);
        totalCashLbl.setVisibility(showAmountOnTop ? View.VISIBLE : View.GONE);
        totalCashTextView.setVisibility(showAmountOnTop ? View.VISIBLE : View.GONE);


        // convert returns "NA" outside 0 to 999,999,999, and that text is shown as is.
        if(showAmountInWords)
        {
            String amountWords = convert(totalAmount);


            if(showAmountOnTop)
            {
                        totalCashInWords.setText(amountWords);
                        totalCashInWords.setVisibility(View.VISIBLE);
                        totalCashLbl.setVisibility(View.VISIBLE);
                        totalCashTextView.setVisibility(View.VISIBLE);

            }
            else
            {
                TextView tv1;
                TextView tv2;

                TableRow.LayoutParams p;
                tv1=new TextView(context);
                tv2=new TextView(context);

                TableRow tr=new TableRow(context);
                p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                p.setMargins(10, 10, 10, 10);
                // One cell spanning all five columns holds the words. The empty second cell makes
                // this row exactly two cells wide, which is what the removal loop above looks for.
                p.span=5;
                tv1.setLayoutParams(p);
                if (showBgColor) { tv1.setBackgroundResource(R.drawable.textborder); }
                tv1.setPadding(15, 5, 5, 5);
                tv1.setTextColor(Color.parseColor("#000000"));
                tv1.setTextSize(17);
                tv1.setText(amountWords);


                p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
                p.setMargins(10, 10, 10, 10);
                tv2.setLayoutParams(p);
                tv2.setPadding(15, 5, 5, 5);
                tv2.setTextColor(Color.parseColor("#000000"));
                tv2.setTextSize(15);
                tv2.setTypeface(null, Typeface.BOLD);
                tv2.setText("");



                tr.addView(tv1);
                tr.addView(tv2);

                cashboxTableLayout1.addView(tr);
            }




        }

    }


    /**
     * Sums the Amount column by parsing cell text back to integers, skipping the header at index 0
     * and any row with fewer than five cells. If a cell can't be parsed, for example because its
     * symbol isn't one getAmountString strips, the catch returns the sum built up before that row.
     */
    public int countAmount(TableLayout tableLayout)
    {
        int totalAmount=0;
        try {
            int rowCount = tableLayout.getChildCount();

            for (int i = 1; i < rowCount; i++) {
                TableRow row = (TableRow) tableLayout.getChildAt(i);
                if(row.getChildCount()>=5) {


                    TextView amountText = (TextView) row.getChildAt(4);
                    String amountString = getAmountString(amountText.getText());
                    int itemAmount = (amountString.equals("")) ? 0 : Integer.parseInt(amountString);


                    totalAmount += itemAmount;
                }
            }
        }catch(Exception e)
        {

        }
        return totalAmount;

    }


    /**
     * Turns displayed amount text back into digits by removing commas, spaces and the known
     * symbols; for example "₹ 1,500" becomes "₹1500" and then "1500". Empty text gives "0", so the
     * caller never parses an empty string.
     */
    public String getAmountString(CharSequence  amountCS)
    {
        String amountValue = amountCS.toString();
        amountValue =amountValue.replace(",","").replace(" ","").trim();
        try {
            List<String> currencies = new ArrayList<String>();
            currencies.add("₹");
            currencies.add("$");
            currencies.add("£");
            currencies.add("€");
            currencies.add("¥");
            currencies.add("₱");

            currencies.add("Rs");
            currencies.add("");
            for (int i = 0; i < currencies.size(); i++) {
                amountValue = amountValue.replace(currencies.get(i), "");

            }
        }catch(Exception e)
        {

        }
        return (amountValue.equals("")) ? "0" :  amountValue;
    }


    /**
     * The three overloads all give the CURRENCY_SYMBOL preference, a space, then the value as
     * text; with no symbol saved, the result starts with a space.
     */
    public String getAmountWithSym(int val)
    {
        String sym = myPreferences.getString("CURRENCY_SYMBOL","");
        return sym+" "+String.valueOf(val);
    }

    public String getAmountWithSym(String val)
    {
        String sym = myPreferences.getString("CURRENCY_SYMBOL","");
        return sym+" "+val;
    }

    public String getAmountWithSym(Editable val)
    {
        String sym = myPreferences.getString("CURRENCY_SYMBOL","");
        return sym+" "+val;
    }

    /**
     * Adds thousands separators and the symbol. Although the pattern is written with two-digit
     * groups, setGroupingSize(3) makes every group three digits, so 150000 is shown as "150,000".
     * The pattern has no fraction digits, so the parsed double prints as a whole number.
     */
    public String getFormatedAmountString(String val)
    {
        try {
            String sym = myPreferences.getString("CURRENCY_SYMBOL", "");
            DecimalFormat formatter = new DecimalFormat("##,##,##,##,##,##,##,##,##,##,###");
            formatter.setGroupingUsed(true);
            formatter.setGroupingSize(3);
            return sym + " " + formatter.format(Double.parseDouble(val));
        }
        catch(Exception e)
        {

        }
        // Reached only when val doesn't parse as a number; the raw text is then shown with the
        // cached symbol.
        return CURRENCY_SYMBOL_G+" "+val;
    }


    //Converting A number to words

    private String convertLessThanOneThousand(int number) {
        // Handles 1 to 999. The last two digits are taken as one word if under 20, otherwise as
        // tens word plus units word, and what is left after dividing is the hundreds digit. For
        // example, 345 gives " Five", then " Forty Five", then " Three hundred Forty Five".
        String soFar;

        if (number % 100 < 20){
            soFar = numNames[number % 100];
            number /= 100;
        }
        else {
            soFar = numNames[number % 10];
            number /= 10;

            soFar = tensNames[number % 10] + soFar;
            number /= 10;
        }
        if (number == 0) return soFar;
        return numNames[number] + " hundred" + soFar;
    }





    /**
     * Spells out a number with Indian grouping, so 1234567 becomes "Twelve Lakhs Thirty Four
     * Thousand Five hundred Sixty Seven".
     */
    public String convert(int number) {
        // 0 to 999 999 999, Indian grouping (thousand, lakh, crore)
        if (number < 0 || number > 999999999) { return "NA"; }
        // Zero is handled here because the group loop leaves out zero groups and would otherwise
        // return an empty string.
        if (number == 0) { return "zero"; }

        String soFar = "";
        String prefix = "";

        if(number < 0){
            number = -number;
            prefix = "negative";
        }

        int place = 0;

        // Each pass takes the lowest group and puts its words in front of soFar, then drops that
        // group. Zero groups add nothing, so 100000 yields only "One Lakh". The largest input,
        // 999,999,999, reaches place 3 at most.
        do {
            // the lowest group has three digits, every higher group two
            int divisor = (place == 0) ? 1000 : 100;
            int n = number % divisor;
            String s="";

            if (n != 0){
                s = convertLessThanOneThousand(n);

                int m =0;
                // m picks the suffix in specialNames: place 1 keeps 0 for Thousand, place 2 picks
                // Lakh or Lakhs depending on whether the group is below 10, and place 3 picks
                // Crore or Crores the same way.
                if(place == 2 && n < 10){
                    m = 1;
                }
                else if( place == 2 && n >= 10){
                    m = 2;
                }
                else if(place == 3 && n < 10){
                    m = 3;
                }
                else if(place>=3 && n >= 10){
                    m = 4;
                }

                if (place == 0 ) {soFar = s  + soFar;}
                else  {soFar = s + specialNames[m] + soFar;}


            }
            place++;
            number /= divisor;

        } while (number > 0);


        // The trim removes the leading space that every word in the tables begins with.
        return (prefix + soFar).trim();

    }


    //Convert A Number to Words - end

}
