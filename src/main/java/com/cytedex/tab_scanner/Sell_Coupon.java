/*
 * Redeems the coupons collected in CouponSingleton against one product: the operator picks a class
 * and a product, enters the amount to consume, the client's PIN, a plate number and a driver name,
 * then the sale is posted to the server, an invoice is saved and a receipt can be printed.
 * onCreate sums the coupon values into totalAmount and wires the spinners and watchers. The submit
 * click validates the input, splits the leftover balance onto the coupons and calls SellCoupons.
 * On an OK status its listener calls saveInvoice and showDialog, whose print button runs printText
 * and, on a RemoteException, falls back to the system print path in doPrint. The network and print
 * code read fields set earlier (product, selectedItem, quantity, balance, plateNum,
 * invoiceNumber), so those must be filled before they run.
 */
package com.cytedex.tab_scanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tab_scanner.R;
import com.cytedex.tab_scanner.Network.Endpoints;
import com.cytedex.tab_scanner.models.Company;
import com.cytedex.tab_scanner.models.Coupon;
import com.cytedex.tab_scanner.models.ProductDescription;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields shared by the listeners, the request builders and the
 * printing code. The printing code also reads static state owned elsewhere:
 * MainActivity.clientObj, loggedInUser, printerService and connService, LoginActivity.site and
 * Company.company.
 */
public class Sell_Coupon extends AppCompatActivity {
    EditText userNamesTv = null;
    Button submitBtn = null;
    EditText pinTv = null;
    /**
     * Filled from the PIN field only when submit is clicked; sent as the "pin" field.
     */
    String pinValue;
    /**
     * Driver name typed by the operator, captured on submit and sent as "driver_name".
     */
    String userNames;
    /**
     * Taken from MainActivity.loggedInUser in onCreate and sent with every sale request.
     */
    String userId;
    String userRole;
    SearchView searchView;
    ImageView backBtn;
    CheckBox checkBox;

    /**
     * Static, so its value is shared by every instance of this screen and survives from one visit
     * to the next. MyTextWatcher recomputes it on each edit of the four watched fields.
     */
    public static boolean allFieldsFilled = true;
    /**
     * Cleared by the amount watcher and by the product and PIN checks in the submit click, then
     * set back to true at the end of every click, so each click validates afresh.
     */
    boolean valid = true;
    Spinner productsSpinner;
    Spinner classSpinner;
    /**
     * Sum of every coupon's value, computed once in onCreate; the upper bound for the amount field
     * and the base for balance.
     */
    double totalAmount = 0;
    /**
     * Category name of the product picked in productsSpinner. It stays null until a product is
     * selected, and the submit click refuses to sell in that case.
     */
    String product;
    /**
     * Id of the single coupon chosen to carry the whole leftover balance, if one was found on
     * submit.
     */
    int parentId = 0;
    /**
     * Product picked in productsSpinner. Its selling price sets quantity, and its assign and price
     * ids go into the invoice.
     */
    ProductDescription selectedItem;
    /**
     * Counter set to 1, 2, … n while the submit loop walks the coupons. SellTicket observes it to
     * wait until every coupon has been handled.
     */
    private final MutableLiveData<Integer> number = new MutableLiveData<>();
    EditText plateNumView;
    String plateNum;
    TextView clientNameView;
    EditText amountText;
    /**
     * totalAmount minus the amount entered, i.e. the value left on the coupons after this sale.
     */
    double balance;
    /**
     * Units sold: consumed amount divided by the unit price, rounded to two decimals.
     */
    double quantity;
    ArrayList<String> classesList;
    /**
     * Products from the launching intent, with duplicates removed on API 24 and above; the source
     * for class filtering.
     */
    ArrayList<ProductDescription> descriptionArrayList;
    /**
     * Unfiltered product adapter shown before any class is chosen.
     */
    ArrayAdapter<ProductDescription> descriptionArrayAdapter;
    ArrayAdapter<String> classAdapter;
    /**
     * Adapter for the class-filtered or search-filtered list. It is replaced on each class change
     * and on each search keystroke.
     */
    ArrayAdapter<ProductDescription> newDescriptionArrayAdapter;

    /**
     * Builds a 17-digit invoice reference: 9 random digits followed by month, day, hour and minute
     * in the device's local time, each padded to two digits. For example, random digits 123456789
     * at 14:07 on 5 March give "123456789" + "03051407". The random part does not guarantee
     * uniqueness.
     */
    private String getInvoiceId() {
        StringBuilder randomNumbers = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 9; i++) {
            int randomDigit = random.nextInt(10); // Generate a random number between 0 and 9
            randomNumbers.append(randomDigit);
        }
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1; // Months are zero-based, so add 1
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Get the current hour and minutes
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // %02d pads every part to two digits, so the time suffix is always 8 characters long.
        String monthDayHourMinutes = String.format(Locale.getDefault(), "%02d%02d%02d%02d", month, day, hour, minutes);
        return randomNumbers + monthDayHourMinutes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views and the coupon total come first, then the adapters, then the
        // listeners. Listeners that fire during layout rely on everything already being in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_buyer);
        // One reference for each opening of this screen. It goes into a static field so the sale
        // request, the invoice and every receipt path print the same number.
        invoiceNumber = getInvoiceId();
        Log.i("Invoice: ", invoiceNumber);
        userNamesTv = findViewById(R.id.names);
        pinTv = findViewById(R.id.pin);
        submitBtn = findViewById(R.id.submit);
        searchView = findViewById(R.id.searchView);
        productsSpinner = findViewById(R.id.spinner);
        backBtn = findViewById(R.id.back);
        checkBox = findViewById(R.id.checkBox);
        plateNumView = findViewById(R.id.plat_num);
        classSpinner = findViewById(R.id.product_type);
        clientNameView = findViewById(R.id.client);
        amountText = findViewById(R.id.amount);

        // Requires MainActivity.clientObj to be set before this screen opens; a null client throws
        // here.
        System.out.println("Client name : " + MainActivity.clientObj.getClient_name());
        clientNameView.setText(MainActivity.clientObj.getClient_name());
        Log.i("Site", LoginActivity.site.toString());
        // Total is fixed for this screen. Coupons added to the singleton later are not counted.
        for (Coupon coupon : CouponSingleton.getInstance().getCouponSet()) {
            totalAmount += coupon.getCouponValue();
        }

        Intent myIntent = getIntent();
        // Expects a "classes" string list in the intent; a null list throws where the placeholder
        // is inserted below.
        classesList = myIntent.getStringArrayListExtra("classes");

        descriptionArrayList = (ArrayList<ProductDescription>) myIntent.getSerializableExtra("Products");
        // distinct() relies on ProductDescription.equals. Below API 24 the list is kept as sent,
        // duplicates included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descriptionArrayList = (ArrayList<ProductDescription>) descriptionArrayList.stream()
                    .distinct()
                    .collect(Collectors.toList());
            System.out.println("size is:" + descriptionArrayList.size() + "Distinct:: " + descriptionArrayList);
        }
        // Binds the printer service through MainActivity's shared connection so that
        // MainActivity.printerService can be used by the print methods. onDestroy unbinds it.
        Intent intent = new Intent(this, SunmiPrinterService.class);
        bindService(intent, MainActivity.connService, Context.BIND_AUTO_CREATE);
        backBtn.setOnClickListener(v -> finish());
        // Ticking the box sells the full coupon total: the amount is filled in and locked, and the
        // error is cleared. Unticking empties the field, which fires the amount watcher's
        // empty-amount error.
        checkBox.setOnClickListener((view) -> {
            if (checkBox.isChecked()) {
                amountText.setText(String.valueOf(totalAmount));
                amountText.setEnabled(false);
                submitBtn.setEnabled(true);
                amountText.setError(null);
            } else {
                amountText.setEnabled(true);
                amountText.setText("");
            }
        });
        amountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!s.toString().isEmpty()) {
                        String amount = s.toString();
                        float userAmount = Float.parseFloat(amount);
                        submitBtn.setEnabled(true);
                        if (userAmount > totalAmount) {
                            amountText.setError("amount not allowed", getDrawable(R.drawable.ic_baseline_error_24));
                            submitBtn.setEnabled(false);
                            valid = false;
                        } else {
                            submitBtn.setEnabled(true);
                        }
                    } else if (amountText.getText().toString().isEmpty()) {
                        amountText.setError("empty not allowed", getDrawable(R.drawable.ic_baseline_error_24));
                        submitBtn.setEnabled(false);
                        valid = false;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        });


        // Placeholder at index 0. Selecting it filters the products by that text like any other
        // class.
        classesList.add(0, "Choose category");
        // Create an adapter for the Spinner
        classAdapter = new ArrayAdapter<String>(
                getApplicationContext(), android.R.layout.simple_spinner_item, classesList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                String productClass = getItem(position);
                view.setText(productClass);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                String productClass = getItem(position);
                view.setText(productClass);
                return view;
            }
        };
        // Create an adapter for the Spinner
        descriptionArrayAdapter = new ArrayAdapter<ProductDescription>(
                getApplicationContext(), android.R.layout.simple_spinner_item, descriptionArrayList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ProductDescription product = getItem(position);
                view.setText(product.getCategory_name());
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                ProductDescription product = getItem(position);
                view.setText(product.getCategory_name());
                return view;
            }
        };
        searchView.setQueryHint("Search product..");

        userId = String.valueOf(MainActivity.loggedInUser.getUserId());
        userRole = String.valueOf(MainActivity.loggedInUser.getRole());

        classSpinner.setAdapter(classAdapter);
        classSpinner.setPrompt("Chose class");
        // One-element array so the anonymous listeners can swap in a new list while the local
        // stays effectively final. The class listener writes it; the search listener reads it.
        final ArrayList<ProductDescription>[] newProductDescriptionArrayList = new ArrayList[]{new ArrayList<>()};
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String selectedClass = adapterView.getItemAtPosition(position).toString();
                // Start a new list on each selection so earlier results are not mixed in.
                newProductDescriptionArrayList[0] = new ArrayList<>();
                ProductDescription productDescription = new ProductDescription();
                for (ProductDescription description : descriptionArrayList) {
                    // Substring match, so choosing class "A" also keeps products whose class is
                    // "AB".
                    if (description.getClass_name().contains(selectedClass)) {
                        newProductDescriptionArrayList[0].add(description);
                    }
                }
                // Stored in the field so the search listener can work from the current class
                // filter.
                newDescriptionArrayAdapter = new ArrayAdapter<ProductDescription>(
                        getApplicationContext(), android.R.layout.simple_spinner_item, newProductDescriptionArrayList[0]) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getView(position, convertView, parent);
                        ProductDescription product = getItem(position);
                        view.setText(product.getCategory_name());
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                        ProductDescription product = getItem(position);
                        view.setText(product.getCategory_name());
                        return view;
                    }
                };
                // Setting a new adapter resets the products spinner. The product is then taken
                // from this filtered list, not the full one.
                productsSpinner.setAdapter(newDescriptionArrayAdapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        productsSpinner.setAdapter(descriptionArrayAdapter);
        productsSpinner.setPrompt("Select an item");
        searchView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.spinner_dropdown_background));
        // Searches within the products of the selected class by category name.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filter the autocomplete suggestions based on user input.
                newDescriptionArrayAdapter.getFilter().filter(newText.toUpperCase());
                // The adapter filtered here is replaced a few lines below; the spinner ends up
                // showing the list built by the loop.
                newDescriptionArrayAdapter.notifyDataSetChanged();
                // Update the Spinner's data source with the filtered suggestions.
                List<ProductDescription> newList = new ArrayList<>();
                // Always starts from the class-filtered list, not the last search result, so
                // deleting characters widens the results again. The match is a case-insensitive
                // substring: query "ab" keeps "XABY".
                for (ProductDescription item : newProductDescriptionArrayList[0]) {
                    String itemText = item.getCategory_name();
                    if (itemText.toLowerCase().contains(newText.toLowerCase())) {
                        newList.add(item);
                    }
                }
                // Update the Spinner adapter with the filtered list and set it to the Spinner.
                newDescriptionArrayAdapter = new ArrayAdapter<ProductDescription>(
                        getApplicationContext(), android.R.layout.simple_spinner_item, newList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getView(position, convertView, parent);
                        ProductDescription product = getItem(position);
                        view.setText(product.getCategory_name());
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                        ProductDescription product = getItem(position);
                        view.setText(product.getCategory_name());
                        return view;
                    }
                };
                productsSpinner.setAdapter(newDescriptionArrayAdapter);
                // Returning false lets the SearchView run its default handling as well.
                return false;
            }

        });
        // Keeps selectedItem and product in step with the spinner. Both are read later by submit,
        // saveInvoice and the print methods.
        productsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = (ProductDescription) parent.getItemAtPosition(position);
                product = String.valueOf(selectedItem.getCategory_name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Attaches the "Required" watcher to the four mandatory fields. The error check runs
        // straight after attaching, before any typing, so it only sees errors already present.
        EditText[] editTexts = {pinTv,plateNumView, amountText, userNamesTv};
        for (EditText editText : editTexts) {
            editText.addTextChangedListener(new MyTextWatcher(editText));
            if (editText.getError() != null) {
                allFieldsFilled = false;
                break;
            }
        }
        // Initial state comes from the static flag, which can still hold the value left by an
        // earlier visit.
        submitBtn.setEnabled(allFieldsFilled);
        submitBtn.setOnClickListener(v -> {
            // A missing product marks the input invalid, but the click goes on to the PIN check so
            // both problems can be reported at once.
            if (product == null || product.equals("") || product.length() == 0) {
                valid = false;
                Toast.makeText(getApplicationContext(), "Product should be chosen!", Toast.LENGTH_LONG).show();
            }
            pinValue = pinTv.getText().toString();
            // Non-numeric PIN text leaves 0, which is then compared with the client's PIN like any
            // other value.
            int pin = 0;
            try {
                pin = Integer.parseInt(pinValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // PIN must equal the one stored on MainActivity.clientObj.
            if (pin != MainActivity.clientObj.getPin()) {
                pinTv.setError("Invalid pin");
                valid = false;
                Toast.makeText(getApplicationContext(), "Invalid pin", Toast.LENGTH_LONG).show();
            }
            userNames = userNamesTv.getText().toString();
            plateNum = String.valueOf(plateNumView.getText());
            System.out.println("Is valid: " + valid);
            System.out.println("allFieldsFilled " + allFieldsFilled);
            // Needs both this click's checks and the fill state kept by MyTextWatcher.
            if (valid && allFieldsFilled) {
                // Example: coupons totalling 10000 and an amount of 7500 give a balance of 2500.
                balance = totalAmount - Double.parseDouble(String.valueOf(amountText.getText()));
                boolean gotBalanced = false;
                // Looks for the first coupon, in the set's iteration order, whose value is
                // strictly greater than the balance; only that coupon gets the balance, and its id
                // becomes parentId. With coupons of 2000 and 5000 and a balance of 2500, the 5000
                // coupon is picked. A coupon whose value equals the balance is not picked.
                for (Coupon coupon : CouponSingleton.getInstance().getCouponSet()) {
                    if (balance > 0) {
                        if (coupon.getCouponValue() > balance) {
                            coupon.setCouponBalance(balance);
                            parentId = coupon.getCouponId();
                            gotBalanced = true;
                            break;
                        }
                    }
                }

                Log.i("Coupons: ", CouponSingleton.getInstance().getCouponSet() + "");
                double balanceForAll;
                // Counts coupons as they are visited; each count is pushed into the number
                // LiveData.
                int passed = 0;
                // Example: consumed 7500 at a unit price of 1450 gives 5.1724…, which is formatted
                // to "5.17" and parsed back to 5.17. DecimalFormat rounds half-even.
                quantity = (totalAmount - balance) / selectedItem.getS_price();
                DecimalFormat df = new DecimalFormat("#.##");
                String formattedQuantity = df.format(quantity);
                quantity = Double.parseDouble(formattedQuantity);
                for (Coupon coupon : CouponSingleton.getInstance().getCouponSet()) {
                    passed++;
                    number.setValue(passed);
                    // Runs only when no single coupon took the balance; the balance is then split
                    // evenly, e.g. 3000 over 3 coupons gives 1000 each.
                    if (balance > 0 && !gotBalanced) {
                        balanceForAll = balance / CouponSingleton.getInstance().getCouponSet().size();
                        coupon.setCouponBalance(balanceForAll);
                    }
                }
                // Sends the whole coupon set in one request. Status "OK" (a substring test) saves
                // the invoice. The result dialog is shown for any status, picking the layout by
                // that same test, unless the activity is finishing.
                SellCoupons(CouponSingleton.getInstance().getCouponSet(), userId, userNames, pinValue, userRole, product, plateNum, invoiceNumber, new OnSellCouponsListener() {
                    @Override
                    public void onSellCouponsComplete(String status, String message) {
                        if (status.contains("OK")) {
                            saveInvoice(selectedItem, quantity);
                        }
                        if (!isFinishing()) {
                            showDialog(status, message, Sell_Coupon.this);
                        }


                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Log.i("Error here", errorMessage);
                        Toast.makeText(getApplicationContext(), "Error " + errorMessage, Toast.LENGTH_LONG).show();

                    }
                });


            } else {
                Toast.makeText(getApplicationContext(), "Please provide valid information!", Toast.LENGTH_LONG).show();
            }
            // Reset after every click so the next click is judged only by its own checks.
            valid = true;

        });
    }

    @Deprecated
    private void SellTicket(Coupon coupon, String userID, String driverName, String pin, String userRole, String product, String plate_number, String invoiceNum) {
        System.out.println("Called..");
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Selling");
        dialog.setMessage("Checking. Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        try {
            String url = "https://coupon-portal.example/android_access/updateTicket";
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            // A fresh queue per call, stopped as soon as its one request finishes so its
            // dispatcher threads end.
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
                Log.i("Response", String.valueOf(response));
                try {
                    JSONObject checkedObj = new JSONObject(response);
                    Log.i("Response obj", String.valueOf(checkedObj));
                    String status = checkedObj.getString("status");
                    String message = checkedObj.getString("message");
                    dialog.dismiss();
                    // LiveData hands a newly added observer the latest value. If the count already
                    // equals the set size, the invoice is saved at once; each response adds one
                    // more observer.
                    number.observe(this, num -> {
                        Log.d("NumberObserver", "Number changed: " + num);
                        // Once every coupon has been processed, save the invoice and show the result
                        if (num == CouponSingleton.getInstance().getCouponSet().size()) {
                            saveInvoice(selectedItem, quantity);
                            if (!isFinishing()) {
                                showDialog(status, message, Sell_Coupon.this);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.i("Error here", e.getMessage());
                    dialog.dismiss();
                }
            }, error -> {
                Toast.makeText(getApplicationContext(), "Error " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("Error", String.valueOf(error));
                dialog.dismiss();
            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String,String> params = new HashMap<>();
                    params.put("token", coupon.getCouponToken());
                    params.put("payMont", coupon.getCouponValue() + "");
                    params.put("userId", userID);
                    params.put("userRole", userRole);
                    params.put("driver_name", driverName);
                    params.put("pin", pin);
                    params.put("product", product);
                    params.put("plateNumber", plate_number);
                    params.put("balance", coupon.getCouponBalance() + "");
                    params.put("ref", invoiceNum);
                    params.put("qty", String.valueOf(quantity));
                    System.out.println("params >>" + params.keySet());
                    return params;
                }
            };
            Log.i("Request", request.getUrl());
            requestQueue.add(request);

        } catch (Exception e) {
        }
    }

    /**
     * Builds one JSON body with parallel arrays: index i of token, payMont, balance and couponIds
     * all describe the same coupon, in the set's iteration order. The listener gets
     * onSellCouponsComplete when the response has both "status" and "message", and onFailure
     * otherwise.
     */
    private void SellCoupons(Set<Coupon> couponSet, String userID, String driverName, String pin, String userRole, String product, String plate_number, String invoiceNum, OnSellCouponsListener listener) {
        System.out.println("Called..");
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Selling");
        dialog.setMessage("Checking. Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        // Back can dismiss the progress dialog, but that does not cancel the request; the listener
        // still runs.
        dialog.setCancelable(true);
        dialog.show();

        JSONObject params = new JSONObject();
        try {

            JSONArray tokenArray = new JSONArray();
            JSONArray payMontArray = new JSONArray();
            JSONArray balanceArray = new JSONArray();
            JSONArray couponIdsArray = new JSONArray();

            for (Coupon coupon : couponSet) {
                tokenArray.put(coupon.getCouponToken());
                payMontArray.put(coupon.getCouponValue());
                balanceArray.put(coupon.getCouponBalance());
                couponIdsArray.put(coupon.getCouponId());
            }
            String url = Endpoints.updateCoupon;

            params.put("token", tokenArray);
            params.put("payMont", payMontArray);
            params.put("balance", balanceArray);
            params.put("userId", userID);
            params.put("userRole", userRole);
            params.put("driver_name", driverName);
            params.put("pin", pin);
            params.put("product", product);
            params.put("plateNumber", plate_number);
            params.put("couponIds", couponIdsArray);
            params.put("ref", invoiceNum);
            // Here qty is the number of coupons, not the product quantity computed on submit.
            params.put("qty", couponSet.size());
            params.put("site_id", LoginActivity.site.getSiteId());


            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            // The JSONObject is sent as the request body; the content type is overridden to plain
            // "application/json" with no charset.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                    response -> {
                        System.out.println("Response.................");
                        Log.i("Response", "" + response);
                        try {
                            Log.i("Response obj", String.valueOf(response));
                            String status = response.getString("status");
                            String message = response.getString("message");
                            dialog.dismiss();
                            listener.onSellCouponsComplete(status, message);
                        } catch (Exception e) {
                            dialog.dismiss();
                            // A response without "status" or "message" throws JSONException and is
                            // reported as a failure.
                            listener.onFailure(e.getMessage());
                        }
                    },
                    error -> {
                        dialog.dismiss();
                        listener.onFailure(error.getMessage());

                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            Log.i("Request", request.getUrl());
            requestQueue.add(request);

        } catch (Exception e) {
            // Errors while building the body, or from Volley setup, also reach onFailure.
            listener.onFailure(e.getMessage());
        }
    }


    /**
     * Static so the print adapter and the receipt builders read the same reference; onCreate
     * replaces it on each visit.
     */
    static String invoiceNumber;

    /**
     * Posts the invoice for the sale as JSON built in getBody. The response is only parsed and
     * logged, and the progress dialog dismissed; errors show a toast. The quantity is passed in,
     * but balance, plateNum, product and invoiceNumber are fields read when Volley builds the
     * body.
     */
    private void saveInvoice(ProductDescription selectedItem, Double quantity) {

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Saving invoice");
        dialog.setMessage(" Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        try {
            String url = Endpoints.validateCoupon;
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            // The null body here is replaced by the getBody override below.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, response -> {
                Log.i("Response", String.valueOf(response));
                try {
                    JSONObject checkedObj = new JSONObject(response.toString());
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.i("Error here", e.getMessage());
                    dialog.dismiss();
                }
            }, error -> {
                Toast.makeText(getApplicationContext(), "Error " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("Error", String.valueOf(error));
                dialog.dismiss();
            }) {
                @Override
                public byte[] getBody() {
                    // Runs on Volley's thread when the request is sent, so field values at that
                    // time are used.
                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("assign_id", selectedItem.getAssign_id());
                        jsonBody.put("qty", quantity);
                        jsonBody.put("price_id", selectedItem.getPrice_id());
                        jsonBody.put("ste_id", LoginActivity.site.getSiteId());
                        jsonBody.put("co_id", LoginActivity.site.getSte_co());
                        jsonBody.put("balance", balance);
                        jsonBody.put("plate_no", plateNum);
                        jsonBody.put("ref", invoiceNumber);
                        jsonBody.put("product", product);
                        // One-element array so the lambda can write it. After the loop it holds
                        // the client id of the last coupon visited. It stays 0 below API 24 or
                        // when the set is empty.
                        final int[] client_id = {0};
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            CouponSingleton.getInstance().getCouponSet().forEach(coupon -> {
                                client_id[0] = coupon.getCouponClient().getClient_id();
                            });
                        }
                        jsonBody.put("customer_id", client_id[0]);
                        jsonBody.put("rec_by", MainActivity.loggedInUser.getUserId());
                        Log.i("Request Body", jsonBody.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Android's default charset is UTF-8, which matches the JSON content type.
                    return jsonBody.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            Log.i("Request", request.getUrl());
            requestQueue.add(request);

        } catch (Exception e) {
        }
    }

    /**
     * Created once per activity instance. The printText callbacks and the print adapter's onFinish
     * dismiss it, so they expect it to have been created.
     */
    Dialog dialog;
    /**
     * Builds and shows the result dialog only while dialog is null, so a second call in the same
     * activity shows nothing. "OK" anywhere in status picks the verified layout; otherwise the
     * not-found layout is used.
     */
    private void showDialog(String status, String message,Context context) {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            @SuppressLint("InflateParams") View popupView;
            if (status.contains("OK")) {
                popupView = LayoutInflater.from(context).inflate(R.layout.verified_layout, null, false);
            } else {
                popupView = LayoutInflater.from(context).inflate(R.layout.not_found_layout, null, false);
            }

            // Set the popup view on the dialog
            dialog.setContentView(popupView);

            // Customize the dialog's position and animation
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Transparent window background so the inflated layout's own shape is what shows,
            // anchored to the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView messageView = popupView.findViewById(R.id.message);
            messageView.setText(message);

            Button printBtn = popupView.findViewById(R.id.print);

            // Set the OnClickListener for your print button
           printBtn.setOnClickListener(view -> {
                // Without the Bluetooth permission this tap only requests it (request code 100)
                // and prints nothing; a later tap prints once it is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission has not been granted, request it
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 100);
                } else {

                    // The printer service comes first. A RemoteException from it switches to the
                    // system print dialog via doPrint, while other exceptions are only logged.
                    try {
                        printText();
                    } catch (RemoteException e) {
                        Log.e("Error", e.toString());
                        try {
                            doPrint();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Make the dialog modal
            dialog.setCanceledOnTouchOutside(false);

            // Modal: touching outside does not close it; it is closed by the print callbacks, the
            // print adapter's onFinish or onDestroy.
            dialog.show();
        }

    }

    PopupWindow popupWindow;

    @RequiresApi(api = Build.VERSION_CODES.M)
    void inflatePopup(String status, String message, Context context) {
        Log.i("Inflating..", status + "  " + message);
        LinearLayout layoutPopup = new LinearLayout(context);
        @SuppressLint("InflateParams") View popupView;
        if (status.contains("OK")) {
            popupView = LayoutInflater.from(context).inflate(R.layout.verified_layout, null, false);
        } else {
            popupView = LayoutInflater.from(context).inflate(R.layout.not_found_layout, null, false);
        }
        TextView messageView = popupView.findViewById(R.id.message);
        messageView.setText(message);
        Button printBtn = popupView.findViewById(R.id.print);
        popupView.setElevation(20);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(layoutPopup, Gravity.CENTER, 4, 50); // Position the popup window around the center
        popupWindow.setBackgroundDrawable(null); // Set background color to transparent
        popupWindow.setElevation(20);
        popupWindow.setAnimationStyle(2);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // A layout without a print button fails here at once instead of on the listener call.
        if (printBtn == null) {
            throw new AssertionError();
        }
        printBtn.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission has not been granted, request it
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 100);
            } else {
                try {
                    printText();
                } catch (RemoteException e) {
                    Log.e("Error", e.toString());
                    try {
                        doPrint();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A6 in thousandths of an inch, about 105 × 148 mm. It is the initial paper size for doPrint
     * and the source of the print adapter's contentHeight.
     */
    PrintAttributes.MediaSize mediaSize = new PrintAttributes.MediaSize("A6", "A6", 4134, 5827);
    PrintAttributes printAttributes = new PrintAttributes.Builder().setMediaSize(mediaSize).build();

    /**
     * Hands the invoice to the system print framework. It then calls MyPrintDocumentAdapter's
     * onLayout, onWrite and, when the job ends, onFinish.
     */
    private void doPrint() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name) + " Document";
        printManager.print(jobName, new MyPrintDocumentAdapter(this), printAttributes);
    }

    /**
     * Renders the invoice layout to a bitmap and sends it to the printer service. If the service
     * is not connected, it falls back to doPrint.
     */
    private void printWithInnerPrinter() throws Exception {
        View printView = null;
        try {
            printView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.invoice_layout, null);
        } catch (Exception e) {
            // Handle any exceptions here
            System.err.println("Error in layout: " + e);
        }

        // Check if printView is null before proceeding
        if (printView == null) {
            // Handle the null case here
            System.out.println("Print view is null");
            return; // Return early to avoid further null pointer errors
        }


        float widthInInches = 4.13f;
        float heightInInches = 5.83f;

        // Scale the page size by the screen density
        int widthInDp = (int) (widthInInches * getResources().getDisplayMetrics().density);
        int heightInDp = (int) (heightInInches * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthInDp, heightInDp);

        printView.setLayoutParams(params);
        TextView site_name = printView.findViewById(R.id.station_name);
        TextView address = printView.findViewById(R.id.address);
        TextView tel1 = printView.findViewById(R.id.tel1);
        TextView tel2 = printView.findViewById(R.id.tel2);
        TextView tin_div = printView.findViewById(R.id.tin_vat);
        TextView operator_name = printView.findViewById(R.id.operator_name);
        TextView ticket_no = printView.findViewById(R.id.invoice_number);
        TextView ticket_time = printView.findViewById(R.id.date);
        TextView product = printView.findViewById(R.id.product);
        TextView qnty = printView.findViewById(R.id.quantity);
        TextView unitPrice = printView.findViewById(R.id.unit_price);
        TextView totalPrice = printView.findViewById(R.id.consumed_amount);


        site_name.setText("SAMPLE FUEL STATION");
        address.setText("P.0. BOX 1000 SAMPLE CITY");
        tel1.setText("" + MainActivity.clientObj.getClient_phone());
        tel2.setText("" + MainActivity.clientObj.getClient_phone());
        tin_div.setText(MainActivity.clientObj.getTinNumber());
        operator_name.setText(MainActivity.loggedInUser.getF_name() + " " + MainActivity.loggedInUser.getL_name());
        ticket_no.setText(invoiceNumber);
        Date date = new Date();
        String formattedDate = date.toString();
        ticket_time.setText(formattedDate);
        product.setText("" + this.product);
        qnty.setText("" + quantity);
        totalPrice.setText("RWF" + " " + amountText.getText());
        // Measured with UNSPECIFIED specs, so the view, and with it the bitmap, takes the layout's
        // natural size.
        printView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        printView.layout(0, 0, printView.getMeasuredWidth(), printView.getMeasuredHeight());
        // ARGB_8888 uses 4 bytes per pixel, so memory grows with the measured size.
        Bitmap printpage = Bitmap.createBitmap(printView.getMeasuredWidth(), printView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(printpage);
        printView.draw(canvas);

        if (MainActivity.printerService == null) {
            Toast.makeText(this, "Printer service is not connected", Toast.LENGTH_SHORT).show();
            try {
                doPrint();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // The service's callbacks may arrive off the main thread, so every toast goes through
        // runOnUiThread.
        MainActivity.printerService.printBitmap(printpage, new InnerResultCallback() {
            @Override
            public void onRunResult(boolean isSuccess) {
                if (isSuccess) {
                    runOnUiThread(() -> Toast.makeText(Sell_Coupon.this, " sure Print successful", Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void onReturnString(String value) {
                // Handle the returned string
            }

            @Override
            public void onRaiseException(int code, String msg) {
                // Handle the exception
                Log.i("Error", msg);
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onPrintResult(int code, String msg) {
                // Handle the print result
                if (code == 0) {
                    runOnUiThread(() -> Toast.makeText(Sell_Coupon.this, "Print successful", Toast.LENGTH_SHORT).show());
                } else {
                    runOnUiThread(() -> Toast.makeText(Sell_Coupon.this, "Print failed: " + msg, Toast.LENGTH_SHORT).show());
                }
            }
        });
    }

    /**
     * Builds the receipt as one text string and sends it to the printer service. The inflated
     * invoice layout serves only as a holder for the values read back into the text. With no
     * service connected, it falls back to doPrint. Both print callbacks end the screen and return
     * to login.
     */
    private void printText() throws RemoteException {
        View printView = null;
        try {
            printView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.invoice_layout, null);

        } catch (Exception e) {
            // Handle any exceptions here
            System.err.println("Error in layout: " + e);
        }

        // Check if printView is null before proceeding
        if (printView == null) {
            // Handle the null case here
            System.out.println("Print view is null");
            return; // Return early to avoid further null pointer errors
        }


        float widthInInches = 4.13f;
        float heightInInches = 5.83f;

        // Scale the page size by the screen density
        int widthInDp = (int) (widthInInches * getResources().getDisplayMetrics().density);
        int heightInDp = (int) (heightInInches * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthInDp, heightInDp);
        printView.setLayoutParams(params);

        TextView company = printView.findViewById(R.id.station_name);
        TextView address = printView.findViewById(R.id.address);
        TextView tel1 = printView.findViewById(R.id.tel1);
        TextView tel2 = printView.findViewById(R.id.tel2);
        TextView tin_div = printView.findViewById(R.id.tin_vat);
        TextView operator_name = printView.findViewById(R.id.operator_name);
        TextView ticket_no = printView.findViewById(R.id.invoice_number);
        TextView ticket_time = printView.findViewById(R.id.date);
        TextView product = printView.findViewById(R.id.product);
        TextView qnty = printView.findViewById(R.id.quantity);
        TextView unitPrice = printView.findViewById(R.id.unit_price);
        TextView totalPrice = printView.findViewById(R.id.consumed_amount);
        TextView email = printView.findViewById(R.id.station_email);
        TextView site = printView.findViewById(R.id.site);
        company.setText("" + Company.company.getFull_name());
        address.setText("P.0. BOX 1000 SAMPLE CITY");
        tel1.setText("" + MainActivity.clientObj.getClient_phone());
        tel2.setText("" + MainActivity.clientObj.getClient_phone());
        tin_div.setText(MainActivity.clientObj.getTinNumber());
        operator_name.setText(MainActivity.loggedInUser.getF_name() + " " + MainActivity.loggedInUser.getL_name());
        ticket_no.setText(invoiceNumber);
        Date date = new Date();
        String formattedDate = date.toString();
        ticket_time.setText(formattedDate);
        product.setText("" + this.product);
        // Same two-decimal format as on submit, so the receipt matches the quantity that was sent.
        DecimalFormat df = new DecimalFormat("#.##");
        String formattedQuantity = df.format(quantity);
        qnty.setText("" + formattedQuantity);
        totalPrice.setText("RWF" + " " + amountText.getText());
        unitPrice.setText("RWF" + " " + selectedItem.getS_price());
        String italicText = "Your fully satisfaction  is our\n mission";
        SpannableString spannableString = new SpannableString(italicText);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, italicText.length(), 0);
        float textSize = 2f;
        SpannableString companyName = new SpannableString(Company.company.getFull_name());

        companyName.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, companyName.length(), 0);
        companyName.setSpan(new RelativeSizeSpan(textSize), 0, companyName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        companyName.setSpan(new ForegroundColorSpan(Color.BLACK), 0, companyName.length(), 0);

        String boldText = "Voucher";
        SpannableString spannableText = new SpannableString(boldText);
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new RelativeSizeSpan(2.0f), 0, boldText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Labels are padded with spaces so the values line up in a column on a fixed-width printer
        // font. Raw doubles such as totalAmount and balance print in Java's default form, e.g.
        // 2500.0.
        String printString = "         " +
                "\n" +
                "       "+companyName+"" +
                "\n\n" +
                "       "+spannableText+" " +
                    "\n"+Company.company.getAddress()+"" +
                    "\nTel : 0700 000 000" +
                    "\n      0700 000 000" +
                    "\nTIN/VAT:       100000000" +
                    "\nEmail:         " + email.getText() + "" +
                    "\nTID:           " + ticket_no.getText() + "" +
                    "\nTime:          " + ticket_time.getText() + "" +
                    "\nSite:          " + LoginActivity.site.getSite_name() + "" +
                    "\nProduct:       " + product.getText() + "" +
                    "\nTotal paid     " + totalAmount + "" +
                    "\nTotal consumed:" + totalPrice.getText() + "" +
                    "\nBalance:       " + balance + "" +
                    "\nUnit Price:    " + unitPrice.getText() + "" +
                    "\nQuantity:      " + qnty.getText() + "" +
                    "\nPlate number:  " + plateNumView.getText() + "" +
                    "\nStatus:        Used" +
                    "\nCustomer name  " + clientNameView.getText() + "" +
                    "\nServed by: " + operator_name.getText() + "" +
                    "\n\n" +
                    spannableString +
                    "\n\n-----------------End------------------\n\n" +
                    "                      ";

        // No bound service yet (for example, binding still pending): a toast, then the system
        // print path.
        if (MainActivity.printerService == null) {
            Toast.makeText(this, "Printer service is not connected", Toast.LENGTH_SHORT).show();
            try {
                doPrint();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        MainActivity.printerService.printText(printString, new InnerResultCallback() {
            @Override
            public void onRunResult(boolean isSuccess) {
                // Runs on every run result, success or not: it finishes this screen and returns to
                // login before the success toast is posted.
                goBackToLoginActivity();
                if (isSuccess) {
                    runOnUiThread(() -> {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(Sell_Coupon.this, " sure Print successful", Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onReturnString(String value) {
                // Handle the returned string
            }

            @Override
            public void onRaiseException(int code, String msg) {
                // Handle the exception
                Log.i("Error", msg);
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
                // A printer exception empties the shared coupon set, so these coupons are no
                // longer held in the singleton.
                CouponSingleton.getInstance().getCouponSet().clear();

            }

            @Override
            public void onPrintResult(int code, String msg) {
                // Handle the print result
                if (code == 0) {
                    runOnUiThread(() -> {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(Sell_Coupon.this, "Print successful", Toast.LENGTH_SHORT).show();
                    });
                } else {
                    runOnUiThread(() -> Toast.makeText(Sell_Coupon.this, "Print failed: " + msg, Toast.LENGTH_SHORT).show());
                }
                // Called after any print result, so the screen closes whether the print worked or
                // failed.
                goBackToLoginActivity();
            }
        });
    }

    /**
     * Renders the invoice into a PDF for the system print framework. onLayout sets up a fresh PDF
     * and reports the page count, onWrite draws the requested pages and writes them to the given
     * descriptor, and onFinish closes the dialog and leaves the screen. pdfDocument is created in
     * onLayout and closed and nulled in onWrite, so each write needs a layout before it.
     */
    private class MyPrintDocumentAdapter extends PrintDocumentAdapter {
        private final Context context;
        private PrintedPdfDocument pdfDocument;

        private int totalPages;

        private final ArrayList<Integer> writtenPagesArray = new ArrayList<>();

        public MyPrintDocumentAdapter(Activity context) {
            super();
            this.context = context;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            // A new PDF on every layout pass, sized from the attributes the user picked in the
            // print dialog.
            pdfDocument = new PrintedPdfDocument(context, newAttributes);
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // Always 1 for positive content areas, as traced in computePageCount.
            totalPages = computePageCount(newAttributes);

            if (totalPages > 0) {
                PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_output.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(totalPages)
                        .build();

                // true marks the content as changed, so the framework asks for a new write after
                // each layout.
                callback.onLayoutFinished(info, true);
            } else {
                callback.onLayoutFailed("Page count calculation failed.");
            }
        }

        /**
         * Divides the adapter's contentHeight field (a page height in mils) by the content area in
         * square mils. With zero margins on A6, 5827 / (4134 × 5827) is about 0.00024, which
         * rounds up to 1 page. A content area of zero or less makes the result non-positive or
         * unbounded.
         */
        private int computePageCount(PrintAttributes printAttributes) {
            PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();

            int pgWidth = pageSize.getWidthMils();
            int pgHeight = pageSize.getHeightMils();

            int mLeftMargin = printAttributes.getMinMargins().getLeftMils();
            int mTopMargin = printAttributes.getMinMargins().getTopMils();
            int mRightMargin = printAttributes.getMinMargins().getRightMils();
            int mBottomMargin = printAttributes.getMinMargins().getBottomMils();
            int contentWidth = pgWidth - mLeftMargin - mRightMargin;
            int contentHeight = pgHeight - mTopMargin - mBottomMargin;
            return (int) Math.ceil((double) getContentSize()/ (contentWidth * contentHeight));
        }

        private int getContentSize() {
            // Reads the field, not the local of the same name in computePageCount.
            return contentHeight;
        }

        /**
         * Initialised from the activity's A6 attributes when the adapter is built, regardless of
         * the paper chosen later.
         */
        int contentHeight = printAttributes.getMediaSize().getHeightMils();

        @Override
        public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                pdfDocument.close();
                pdfDocument = null;
                return;
            }
            // Pages run from 0 to totalPages - 1, and only those inside a requested range are
            // drawn.
            for (int i = 0; i < totalPages; i++) {
                if (containsPage(pageRanges, i)) {
                    writtenPagesArray.add(i);
                    PdfDocument.Page page = pdfDocument.startPage(i);
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        pdfDocument.close();
                        pdfDocument = null;
                        return;
                    }
                    drawPage(page);
                    pdfDocument.finishPage(page);
                }
            }
            try {
                // finally closes the PDF whether writing succeeded or failed; a failure reports
                // onWriteFailed and skips onWriteFinished.
                pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                pdfDocument.close();
                pdfDocument = null;
            }

            PageRange[] writtenPages = computeWrittenPages();
            callback.onWriteFinished(writtenPages);
        }

        /**
         * One single-page range per written page, e.g. page 0 becomes the range [0, 0].
         */
        private PageRange[] computeWrittenPages() {
            PageRange[] pageRanges = new PageRange[writtenPagesArray.size()];
            for (int i = 0; i < writtenPagesArray.size(); i++) {
                pageRanges[i] = new PageRange(writtenPagesArray.get(i), writtenPagesArray.get(i));
            }
            return pageRanges;
        }

        /**
         * Ranges are inclusive at both ends; PageRange.ALL_PAGES spans 0 to Integer.MAX_VALUE, so
         * it matches every page.
         */
        private boolean containsPage(PageRange[] pageRanges, int pageNumber) {
            for (PageRange pageRange : pageRanges) {
                if (pageNumber >= pageRange.getStart() && pageNumber <= pageRange.getEnd()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Fills a freshly inflated invoice layout with the current sale and client details. It
         * then measures and lays it out at exactly 550 × 850 and draws it from the page canvas
         * origin.
         */
        private void drawPage(PdfDocument.Page page) {
            Canvas canvas = page.getCanvas();
            @SuppressLint("InflateParams") View printView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.invoice_layout, null);
            TextView site_name = printView.findViewById(R.id.station_name);
            TextView address = printView.findViewById(R.id.address);
            TextView tel1 = printView.findViewById(R.id.tel1);
            TextView tel2 = printView.findViewById(R.id.tel2);
            TextView tin_div = printView.findViewById(R.id.tin_vat);
            TextView operator_name = printView.findViewById(R.id.operator_name);
            TextView ticket_no = printView.findViewById(R.id.invoice_number);
            TextView ticket_time = printView.findViewById(R.id.date);
            TextView product = printView.findViewById(R.id.product);
            TextView qnty = printView.findViewById(R.id.quantity);
            TextView unitPrice = printView.findViewById(R.id.unit_price);
            TextView totalPrice = printView.findViewById(R.id.consumed_amount);

            String italicText = "Your fully satisfaction  is our\n mission";
            SpannableString spannableString = new SpannableString(italicText);
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, italicText.length(), 0);
            float textSize = 2f;
            SpannableString companyName = new SpannableString(Company.company.getFull_name());

            companyName.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, companyName.length(), 0);
            companyName.setSpan(new RelativeSizeSpan(textSize), 0, companyName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            companyName.setSpan(new ForegroundColorSpan(Color.BLACK), 0, companyName.length(), 0);

            // The spans on the company name take effect here because the TextView receives the
            // SpannableString itself.
            site_name.setText(companyName);
            address.setText(Company.company.getAddress());
            tel1.setText("" + MainActivity.clientObj.getClient_phone());
            tel2.setText("" + MainActivity.clientObj.getClient_phone());
            tin_div.setText(MainActivity.clientObj.getTinNumber());
            operator_name.setText(MainActivity.loggedInUser.getF_name() + " " + MainActivity.loggedInUser.getL_name());
            ticket_no.setText(invoiceNumber);
            Date date = new Date();
            String formattedDate = date.toString();
            ticket_time.setText(formattedDate);
            product.setText("" + Sell_Coupon.this.product);
            qnty.setText("" + quantity);
            totalPrice.setText("RWF" + " " + amountText.getText());
            unitPrice.setText("" + selectedItem.getS_price());

            // Measure and layout the printView
            printView.measure(View.MeasureSpec.makeMeasureSpec(550, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(850, View.MeasureSpec.EXACTLY));
            printView.layout(0, 0, 550, 850);

            // Draw the printView on the canvas

            printView.draw(canvas);
        }

        @Override
        public void onFinish() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            goBackToLoginActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the result dialog so its window is not leaked, and releases the printer
        // service bound in onCreate.
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        unbindService(MainActivity.connService);
    }

    private void goBackToLoginActivity() {
        // Finishes this activity, then lets MainActivity handle the return to login.
        finish();
        MainActivity.goBackToLoginActivity();
    }

    /**
     * Watches one field: flags it "Required" when it is emptied, and keeps allFieldsFilled true
     * only while none of the watched fields is empty. It flags in onTextChanged, so a watcher
     * added before it still sets the field's error last in afterTextChanged.
     */
    private class MyTextWatcher implements TextWatcher {
        /**
         * The field this watcher flags; the fill check below still looks at all four fields.
         */
        private final EditText editText;

        MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only sets the error when the field is emptied; this method never clears an error.
            if (s.length() == 0) {
                editText.setError("Required", getDrawable(R.drawable.ic_baseline_error_24));
            }
            // Recomputed over all four fields on every keystroke, e.g. PIN "1234" with an empty
            // plate gives false. The submit button is not touched here: the flag is read on the
            // next submit click.
            allFieldsFilled = true;
            for (EditText field : new EditText[]{pinTv, plateNumView, amountText, userNamesTv}) {
                if (field.getText().length() == 0) {
                    allFieldsFilled = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
