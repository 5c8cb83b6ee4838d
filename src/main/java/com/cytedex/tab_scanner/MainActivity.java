/*
 * Runs the coupon scanning screen: each scanned barcode token is posted to the verify endpoint,
 * and coupons reported as not sold are added to the shared CouponSingleton set and copied into
 * CouponSetViewModel, while the done button passes the loaded products and classes on to
 * Sell_Coupon. Products come from ProductViewModel's live data, and an HTTP fetch runs when that
 * list arrives empty. The options menu opens a bottom dialog of recent invoices with a client-name
 * filter, and the static reprintInvoice turns one invoice into voucher text for the inner printer
 * service, or for Android printing when no service is connected. Static fields (mainActivity,
 * loggedInUser, printerService, clientObj, token, ticketAmount, couponSetViewModel) hold shared
 * state, so onCreate must run before the static helpers that read them.
 */
package com.cytedex.tab_scanner;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraX;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tab_scanner.R;
import com.google.zxing.client.android.Intents;
import com.cytedex.tab_scanner.Network.Endpoints;
import com.cytedex.tab_scanner.adapters.InvoiceAdapter;
import com.cytedex.tab_scanner.adapters.ScannedCouponAdapter;
import com.cytedex.tab_scanner.models.Client;
import com.cytedex.tab_scanner.models.Company;
import com.cytedex.tab_scanner.models.Coupon;
import com.cytedex.tab_scanner.models.Invoice;
import com.cytedex.tab_scanner.models.LoggedInUser;
import com.cytedex.tab_scanner.models.ProductDescription;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

     RecyclerView scannedListView;
    /**
     * Written by both binding paths, connService and the InnerPrinterManager callback, and stays
     * null until one of them connects; reprintInvoice picks its print route by testing it.
     */
    public static SunmiPrinterService printerService;
    /**
     * Client of the most recent coupon that verified as not sold, replaced on each such scan,
     * including a scan of a coupon already in the set.
     */
    public static Client clientObj;
    Button cancelBtn;
        private ProductViewModel productViewModel;
        TextView couponNumTv;
        /**
         * Spinner shared by getProducts, checkTicket and the pause and stop handlers. onCreate
         * assigns this same instance to loadProductsDialog, so a title or message set here stays
         * in place for the next caller.
         */
        ProgressDialog dialog;
     /**
      * Static so inflatePopup's close handler can show it again after a popup is dismissed.
      */
     public static Button tapBtn;
     /**
      * Value of the last coupon checked as not sold; it is also stored on that Coupon as its
      * value.
      */
     public static double ticketAmount;
    /**
     * Static and shared by bindPrinterServiceDirectly; bindPrinterService's callback also writes
     * printerService, so whichever binding reports last sets the instance in use. A disconnect
     * through this connection sets it to null, which reprintInvoice checks before printing.
     */
    public static ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw binder into the printer interface the print calls use.
            printerService = SunmiPrinterService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerService = null;
        }
    };


     /**
      * Filled in place by the product observer, but getProducts swaps in a new list object, so the
      * done button sends whichever object the field holds at the time of the click.
      */
     ArrayList<ProductDescription> products = new ArrayList<>();

     /**
      * Bound to the main looper, so static code with no activity at hand can still post UI work,
      * such as the printer callbacks' toasts.
      */
     public static Handler UIHandler = new Handler(Looper.getMainLooper());


    public static void runOnUI(Runnable runnable) {
        UIHandler.post(runnable);
    }

     ProgressDialog loadProductsDialog;

     /**
      * Set only once the classes observer has fired, so onResume keeps calling loadData until both
      * products and classes have come back.
      */
     private boolean productsLoaded = false;

      /**
       * Passed to Sell_Coupon. It is either replaced by the view model's list or extended by
       * getProducts, which puts an empty entry first and skips classes already present.
       */
      ArrayList<String> classes = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set first because static helpers such as reprintInvoice and goBackToLoginActivity act
        // through this reference.
        mainActivity = this;
        tapBtn = findViewById(R.id.tapbtn);
        // One ProgressDialog is kept under both names.
        loadProductsDialog = dialog = new ProgressDialog(this);
        doneBtn = findViewById(R.id.done);
        cancelBtn = findViewById(R.id.cancel);
        couponNumTv = findViewById(R.id.couponNum);
        scannedListView = findViewById(R.id.couponList);
        adapter = new ScannedCouponAdapter(MainActivity.this,
                new ArrayList<>());
        scannedListView.setAdapter(adapter);
        scannedListView.setLayoutManager(new LinearLayoutManager(MainActivity.this));

        // The scan result callback shows the button again whatever the outcome, so it stays hidden
        // only while the scanner is open.
        tapBtn.setOnClickListener(view -> {
            scanBarcode(view);
            tapBtn.setVisibility(View.GONE);
        });

        // The user arrives as the serializable extra "user". When it is absent, toString throws,
        // the error is only printed, and loggedInUser stays null for the requests that read it
        // later.
        try {
            Intent intent = getIntent();

            loggedInUser = (LoggedInUser) intent.getSerializableExtra("user");
            Log.d("UserIN", loggedInUser.toString());
        } catch (Exception e) {

            System.err.println("Error: " + e);
        }
        // Starts each new screen with an empty shared set. Cancel and logout clear it the same
        // way.
        CouponSingleton.getInstance().getCouponSet().clear();
        // CameraX must be initialized before the view model factories below, which are given
        // CameraX.getContext().
        CameraX.initialize(this, Camera2Config.defaultConfig());

        loadData();
        couponSetViewModel =
                new ViewModelProvider(this,
                        new CouponSetViewModelFactory(CameraX.getContext()))
                        .get(CouponSetViewModel.class);

        // Resets the screen to its starting state: the counter reads zero, done and cancel are
        // hidden, and the emptied set is pushed to the view model so both copies agree.
        cancelBtn.setOnClickListener(v -> {
            couponNumTv.setText("0 coupons");
            doneBtn.setVisibility(View.INVISIBLE);
            CouponSingleton.getInstance().getCouponSet().clear();
            couponSetViewModel.setCoupons(CouponSingleton.getInstance().getCouponSet());
            adapter.update();
            tapBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.INVISIBLE);
        });

        // Products travel as a serializable ArrayList extra, and classes travel as a string list
        // extra.
        doneBtn.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, Sell_Coupon.class);

            // Send the products
            intent.putExtra("Products", products);
            intent.putStringArrayListExtra("classes", classes);
            startActivity(intent);
        });

        // Both bindings are attempted. A failure of the library binding is only printed, and the
        // direct binding still runs.
        try {
            bindPrinterService();
        } catch (InnerPrinterException e) {
            e.printStackTrace();
        }
        bindPrinterServiceDirectly();
    }


    /**
     * Every set the live data emits replaces the singleton's contents. For example, if the set
     * holds coupons 3 and 4 and the view model emits {4, 8}, the set becomes {4, 8}.
     */
    void updateCouponset() {
        couponSetViewModel.getCouponsLiveData().observe(this, new Observer<Set<Coupon>>() {
            @Override
            public void onChanged(Set<Coupon> coupons) {
                System.out.println("Coupons were" + CouponSingleton.getInstance().getCouponSet());
                CouponSingleton.getInstance().getCouponSet().clear();
                System.out.println("Coupons now" + coupons);
                CouponSingleton.getInstance().getCouponSet().addAll(coupons);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so on first start loadData is called a second
        // time unless the classes observer has already finished.
        if (!productsLoaded)
            loadData();
    }


    /**
     * The provider hands back the same ProductViewModel on each call within this activity. The
     * dialog opens here and closes only in the nested classes observer, which also sets
     * productsLoaded.
     */
    private void loadData() {

        loadProductsDialog.setMessage("Loading products...");
        loadProductsDialog.show();

        productViewModel =
                new ViewModelProvider(MainActivity.this,
                        new ProductViewModelFactory(getApplication(), CameraX.getContext())).get(ProductViewModel.class);

        productViewModel.getProductLiveData().observe(this,
                new Observer<ArrayList<ProductDescription>>() {
                    @Override
                    public void onChanged(ArrayList<ProductDescription> productDescriptions) {
                        if (productDescriptions != null) {
                            products.clear();
                            products.addAll(productDescriptions);
                            // Load classes
                            productViewModel.getClasses().observe(MainActivity.this, new Observer<ArrayList<String>>() {
                                @Override
                                public void onChanged(ArrayList<String> newClasses) {
                                    if (newClasses != null) {
                                        classes = newClasses;
                                    }

                                    if (loadProductsDialog.isShowing())
                                        loadProductsDialog.dismiss();
                                    productsLoaded = true;
                                }
                            });

                        }

                        // An empty list from the view model means nothing is cached yet, so the
                        // products are fetched from the server.
                        if (productDescriptions.size() == 0) {
                            getProducts();
                        }
                    }
                });
    }


    // Launches barcode scanner
    public void scanBarcode(View view) {

        // The scan times out after 15000 ms (15 s), beeps on a hit, and uses the portrait capture
        // activity with orientation left unlocked.
        ScanOptions options = new ScanOptions();
        options.setOrientationLocked(false);
        options.setTimeout(15000);
        options.setBeepEnabled(true);
        options.setPrompt("Scan coupon");
        options.setCaptureActivity(CaptureActivityPortrait.class);
        barcodeLauncher.launch(options);
    }

    /**
     * Registered while the field initializes, before the activity starts, because
     * registerForActivityResult must be called before the STARTED state.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(),
            result -> {
                tapBtn.setVisibility(View.VISIBLE);
                // Null contents mean no barcode was read. A cancel carrying an original intent
                // without the missing-permission extra shows nothing.
                if (result.getContents() == null) {
                    Intent originalIntent = result.getOriginalIntent();
                    if (originalIntent == null) {
                        Log.d("MainActivity", "Cancelled scan");
                        Toast.makeText(MainActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
                    } else if (originalIntent.hasExtra(Intents.Scan.MISSING_CAMERA_PERMISSION)) {
                        Log.d("MainActivity", "Cancelled scan due to missing camera permission");
                        Toast.makeText(MainActivity.this, "Cancelled due to missing camera permission", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.d("MainActivity", "Scanned");

                    String ticket = result.getContents();
                    // The token is kept statically before verification, so it holds the last scan
                    // even if that check fails.
                    token = ticket;
                    checkTicket(ticket);

                }

            });

    /**
     * Sends a GET to fetchProductUrl plus the user's site id. The reply is a JSON object whose
     * "products" and "classes" entries each hold a JSON array.
     */
    private void getProducts() {
        products = new ArrayList<>();
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Products");
        dialog.setMessage("Loading. Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        // A new queue is made for each call, and the finished listener stops it once its one
        // request is done.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET,
                        Endpoints.fetchProductUrl + loggedInUser.getSite_id(),
                        response -> {
                            Log.i("Products response", response);

                            try {
                                JSONObject productsWithClassesJsonObject = new JSONObject(response);

                                // getString followed by a re-parse accepts the entry either as a
                                // real array or as a string that holds one.
                                JSONArray jsonArray = new JSONArray(productsWithClassesJsonObject.getString("products"));
                                Log.i("products size", jsonArray.length() + "");
                                Log.i("products", jsonArray + "");

                                JSONArray classesJsonArray = new JSONArray(productsWithClassesJsonObject.getString("classes"));
                                // The empty entry comes first. For example, server classes ["A",
                                // "B", "A"] added to an empty list give ["", "A", "B"].
                                classes.add("");
                                for (int i = 0; i < classesJsonArray.length(); i++) {
                                    if (!classes.contains(classesJsonArray.getString(i)))
                                        classes.add(classesJsonArray.getString(i));
                                }

                                // An all-empty placeholder that always sits at index 0, ahead of
                                // the server products.
                                ProductDescription emptyProduct = new ProductDescription(0, "", "",
                                        0, "", 0, "",
                                        0, 0, "", 0,
                                        0.00f, 0.00f);

                                products.add(emptyProduct);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    int category_id = jsonObject.getInt("category_id");
                                    String item_id = jsonObject.getString("item_id");
                                    String category_name = jsonObject.getString("category_name");
                                    int category_unit = jsonObject.getInt("category_unit");
                                    String class_name = jsonObject.getString("class_name");
                                    int status = jsonObject.getInt("status");
                                    String item_name = jsonObject.getString("item_name");
                                    int class_item = jsonObject.getInt("class_item");
                                    int co_item = jsonObject.getInt("co_item");
                                    String registration_date = jsonObject.getString("registration_date");
                                    int item_status = jsonObject.getInt("item_status");
                                    float p_price = (float) jsonObject.getDouble("p_price");
                                    float s_price = (float) jsonObject.getDouble("s_price");

                                    int assign_id = jsonObject.getInt("assign_id");

                                    int price_id = jsonObject.getInt("price_id");

                                    ProductDescription product = new ProductDescription(category_id, item_id, category_name,
                                            category_unit, class_name, status, item_name,
                                            class_item, co_item, registration_date, item_status,
                                            p_price, s_price);

                                    product.setAssign_id(assign_id);
                                    product.setPrice_id(price_id);
                                    products.add(product);

                                }
                                // Removes repeats as judged by ProductDescription's equals,
                                // keeping the first of each in order.
                                products = products.stream().distinct().collect(Collectors.toCollection(ArrayList::new));

                               // The dialog is closed on every path: success, parse failure and
                               // network error.
                               closeDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                closeDialog();
                            }
                        },
                        error -> {
                            try {
                                Log.e(MainActivity.class.getName(), error.toString());
                                closeDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                               closeDialog();
                            }
                        }
                );

        queue.add(stringRequest);

        Log.i("Request", stringRequest.getUrl());

    }


    private void closeDialog(){
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * Posts the token, user role and user id to verifyTicket. A status containing "not_sold"
     * builds a Coupon with balance 0 and adds it unless its id is already in the set. Any other
     * status shows the server's status and message in a popup.
     */
    private void checkTicket(String token) {
        Coupon couponInstance = new Coupon();
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Checking");
        dialog.setMessage("Checking. Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        try {

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            StringRequest request = new StringRequest(Request.Method.POST,
                    Endpoints.verifyTicket,
                    response -> {
                        Log.i("Response", String.valueOf(response));
                        try {
                            JSONObject checkedObj = new JSONObject(response);
                            Log.i("Response obj", String.valueOf(checkedObj));

                            String status = checkedObj.getString("status");
                            String message = checkedObj.getString("message");


                            // The check is a substring match, so any status text that contains
                            // "not_sold" is accepted.
                            if (status.contains("not_sold")) {

                                int tck_status = checkedObj.getInt("tck_status");

                                JSONObject client = checkedObj.getJSONObject("client");

                                int clientId = client.getInt("client_id");
                                String client_name = client.getString("Client_name");
                                String client_phone = client.getString("client_phone");
                                String tinNumber = client.getString("tin");
                                int pin = client.getInt("pin");

                                ticketAmount = checkedObj.getDouble("ticketAmout");
                                clientObj = new Client(clientId, client_name, client_phone, pin);
                                clientObj.setTinNumber(tinNumber);
                                Log.i("Client", clientObj.toString());
                                int couponId = checkedObj.getInt("couponId");

                                couponInstance.setCouponClient(clientObj);
                                couponInstance.setCouponToken(token);
                                couponInstance.setCouponValue(ticketAmount);
                                couponInstance.setCouponBalance(0.00);
                                couponInstance.setCouponStatus(tck_status);
                                couponInstance.setCouponId(couponId);

                                // An AtomicBoolean is used because the lambda cannot assign a
                                // local. The return inside forEach ends only that element's
                                // lambda, so every coupon is still visited.
                                AtomicBoolean wasThere = new AtomicBoolean(false);
                                CouponSingleton
                                        .getInstance()
                                        .getCouponSet()
                                        .stream()
                                        .forEach(coupon -> {
                                            if (coupon.getCouponId() == couponInstance.getCouponId()) {
                                                wasThere.set(true);
                                                return;
                                            }
                                            System.out.println("Passed here");
                                        });


                                // Duplicates are judged by coupon id alone. For example, with ids
                                // 5 and 7 in the set, scanning 7 shows the toast, while scanning 9
                                // adds it and the counter reads "3 coupons".
                                if (wasThere.get()) {
                                    Toast.makeText(getApplicationContext(), "Already scanned",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    System.out.println("about to Pass here");
                                    CouponSingleton.getInstance().addToCouponSet(couponInstance);
                                    System.out.println("  Passed again here");
                                    adapter.update();
                                    doneBtn.setVisibility(View.VISIBLE);
                                    cancelBtn.setVisibility(View.VISIBLE);
                                    couponNumTv
                                            .setText(CouponSingleton.getInstance().getCouponSet().size() + " coupons");
                                }

                                Log.i(Client.class.getName(), clientObj.toString());
                                // The view model is updated on both the duplicate and the
                                // new-coupon path.
                                couponSetViewModel.setCoupons(CouponSingleton.getInstance().getCouponSet());
                            } else {
                                // Any status without "not_sold" is handed with its message to
                                // Inflater's popup.
                                new Inflater().inflatePopup(status, message, MainActivity.this);
                            }

                            if (dialog.isShowing())
                                dialog.dismiss();
                        } catch (Exception e) {
                            Log.i("Error here", e + "");
                            new Inflater().inflatePopup("checked",
                                    "Something went wrong with the coupon",
                                    MainActivity.this);
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                        }
                    },
                    error -> {
                        Toast.makeText(getApplicationContext(), "Internet problem, try again",
                                Toast.LENGTH_SHORT).show();
                        Log.d("Error", "Internet problem, try again");
                        closeDialog();
                    }
            ) {
                @Override

                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("token", token);
                    params.put("userRole", loggedInUser.getRole() + "");
                    params.put("userId", loggedInUser.getUserId() + "");
                    System.out.println("Token >>" + params);
                    return params;
                }
            };

            Log.i("Request", request.getUrl());
            requestQueue.add(request);
        } catch (Exception e) {
            closeDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes the shared spinner so it does not outlive the visible screen.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog.isShowing())
            dialog.dismiss();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Logout falls through to super after finishing the activity. The clients item does
        // nothing and reports that it was handled.
        switch (item.getItemId()) {
            case R.id.action_logout:
                goBackToLoginActivity();
                break;

            case R.id.action_clients:

                return true;
            case R.id.action_invoice:
                // A new invoice view is inflated on each selection, and the list and search fields
                // are repointed to it.
                invoices_view = LayoutInflater.from(MainActivity.this).inflate(R.layout.invoices_layout, null, false);
                invoicesListView = invoices_view.findViewById(R.id.invoice_list);


                searchView = invoices_view.findViewById(R.id.invoice_search);

                // Set up the listener for the SearchView
                searchView.setQueryHint("Search invoice by client name");
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Filter invoices by client name
                        System.out.println("New text: " + newText);
                        // Nothing to filter until the invoices have arrived.
                        if (invoiceAdapter == null) return false;
                        // Case-insensitive substring match over the full invoiceList. For example,
                        // "an" keeps "Anna" and "Dan", and an empty query restores every invoice.
                        List<Invoice> newList = new ArrayList<>();
                        for (Invoice invoice : invoiceList) {
                            String clientName = invoice.getClientName();
                            if (clientName.toLowerCase().contains(newText.toLowerCase())) {
                                newList.add(invoice);
                            }
                        }
                        invoiceAdapter.updateData(newList);
                        return false;
                    }
                });


                // This local dialog hides the field of the same name. It is shown full width at
                // the bottom with a transparent background.
                Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(invoices_view);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();

                // The dialog opens before the data arrives, and the list gets its adapter only
                // when the response comes in.
                getInvoices(loggedInUser.getUserId());
                return true;

        }


        return super.onOptionsItemSelected(item);
    }

    InvoiceAdapter invoiceAdapter;
    /**
     * The unfiltered list from the last invoice response, which the search filter reads from.
     */
    List<Invoice> invoiceList;
    RecyclerView invoicesListView;
    View invoices_view;
    Button doneBtn;
    SearchView searchView;
    ScannedCouponAdapter adapter;
    /**
     * Static so other screens can reach the coupon set held by this activity's view model.
     */
    public static CouponSetViewModel couponSetViewModel;

    public static String token;

    public static LoggedInUser loggedInUser;
    /**
     * Set in onCreate. reprintInvoice, doPrint and goBackToLoginActivity all act through it.
     */
    public static Activity mainActivity;

    /**
     * Posts the operator id and expects a JSON array of invoice objects. Each object is copied
     * into an Invoice, and a fresh adapter is attached to the list view.
     */
    public void getInvoices(int operator) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Invoices");
        dialog.setMessage("loading Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        String url = Endpoints.lastSavedInvoices;

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                response -> {
                    Log.d("Invoices", response);
                    try {
                        JSONArray invoicesArray = new JSONArray(response);

                        Log.d("Invoices array", invoicesArray.toString());

                        invoiceList = new ArrayList<>();

                        for (int i = 0; i < invoicesArray.length(); i++) {
                            JSONObject invoiceObject = invoicesArray.getJSONObject(i);

                            // The number is the position in the reply, counted from 1, not a
                            // server value. For example, the third element becomes "3".
                            String invoiceNumber = (i + 1) + "";
                            String clientName = invoiceObject.getString("client_name");
                            String reference = invoiceObject.getString("ref");
                            String date = invoiceObject.getString("time");
                            // Create a new Invoice object with the extracted data
                            Invoice invoice = new Invoice(invoiceNumber, clientName, reference, date);
                            invoice.setAssignId(invoiceObject.getString("asgn_id"));
                            invoice.setQty(invoiceObject.getDouble("qty"));
                            invoice.setProduct(invoiceObject.getString("product"));
                            invoice.setPriceId(invoiceObject.getString("price_id"));
                            invoice.setBalance(invoiceObject.getDouble("balance"));
                            invoice.setPlateNo(invoiceObject.getString("plate_no"));
                            invoice.setRef(invoiceObject.getString("ref"));
                            invoice.setSteId(invoiceObject.getString("ste_id"));
                            invoice.setCoId(invoiceObject.getString("co_id"));
                            invoice.setCustomerId(invoiceObject.getString("customer_id"));
                            invoice.setRecBy(invoiceObject.getString("rec_by"));
                            invoice.setStat(invoiceObject.getString("stat"));
                            invoice.setTime(invoiceObject.getString("time"));
                            invoice.setClientName(invoiceObject.getString("client_name"));
                            invoice.setPrice(invoiceObject.getDouble("s_price"));
                            invoice.setConsumedAmount(invoiceObject.getDouble("consumed_amount"));

                            // Add the Invoice object to the invoiceList
                            invoiceList.add(invoice);
                        }
                        invoiceAdapter = new InvoiceAdapter(invoiceList);
                        invoicesListView.setAdapter(invoiceAdapter);

                        // Inside this lambda, this refers to MainActivity.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                        invoicesListView.setLayoutManager(layoutManager);

                        if (dialog.isShowing())
                            dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }

                }, error -> {
            // A request error only closes the spinner, so the list stays empty and shows no
            // message.
            if (dialog.isShowing())
                dialog.dismiss();
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("operator", operator + "");
                return params;
            }
        };
        Log.i("Request", request.getUrl());
        requestQueue.add(request);
    }

    /**
     * Binds the printer service by its explicit package and class name through connService.
     * onDestroy releases this binding.
     */
    private void bindPrinterServiceDirectly() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sunmi.printerservice",
                "com.sunmi.printerservice.SunmiPrinterService"));
        bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    private void unbindPrinterService()
    {
        unbindService(connService);
    }

    // Printing functions here
    private void bindPrinterService() throws InnerPrinterException {
        InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
            @Override
            protected void onConnected(SunmiPrinterService service) {
                printerService = service;
            }

            @Override
            protected void onDisconnected() {
            }

            @Override
            public void onBindingDied(ComponentName name) {
                super.onBindingDied(name);
            }

            @Override
            public void onNullBinding(ComponentName name) {
                super.onNullBinding(name);
            }
        };
        boolean result = InnerPrinterManager.getInstance().bindService(this,
                innerPrinterCallback);
        Log.i("Printer service", "connection result: " + result);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindPrinterService();
    }


    /**
     * Requires Company.company, LoginActivity.site, loggedInUser and mainActivity to be set
     * already. Any one of them being null stops the voucher before it prints.
     */
    public static void reprintInvoice(Invoice invoice) throws RemoteException {

        // Italic text
        String italicText = "Your fully satisfaction  is our\n mission";
        SpannableString italicSpannable = new SpannableString(italicText);
        italicSpannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, italicText.length(), 0);


        // Bold and Italic text

        float textSize = 2.0f;


        SpannableString companyName = new SpannableString(Company.company.getFull_name());
        companyName.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, companyName.length(), 0);
        companyName.setSpan(new RelativeSizeSpan(textSize), 0, companyName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        companyName.setSpan(new ForegroundColorSpan(Color.BLACK), 0, companyName.length(), 0);

        // Total paid is the remaining balance plus the amount consumed. For example, balance 12.5
        // and consumed 37.5 give "50.00".
        double totalPaid = invoice.getBalance() + invoice.getConsumedAmount();
        String formattedString = String.format("%.2f", totalPaid);

        System.out.println(formattedString);

        // "#.##" drops trailing zeros, so 37.5 prints as "37.5", 40.0 as "40" and 2.456 as "2.46".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        decimalFormat.setMaximumFractionDigits(2);

        // Bold and enlarged text
        String voucherText = "Voucher copy";
        SpannableString styledVoucherText = new SpannableString(voucherText);
        styledVoucherText.setSpan(new StyleSpan(Typeface.BOLD), 0, voucherText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledVoucherText.setSpan(new RelativeSizeSpan(2f), 0, voucherText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Fixed-width label padding lines the values up in a column for the receipt width.
        String printString = "         \n       " +
                companyName + "\n\n       " + styledVoucherText + " \n" +
                Company.company.getAddress() + "\n" +
                "Tel : " + "0700 000 000" + "\n      " + "0700 000 000" + "\n" +
                "TIN/VAT:       000000000\nEmail:         info@company.example" +
                "\n" + "Site:          " + LoginActivity.site.getSite_name() + "" +
                "\nTID:           " + invoice.getRef() +
                "\nTime:          " + invoice.getDate() +
                "\nProduct:       " + invoice.getProduct() +
                "\nTotal paid     " + String.format("%.2f", totalPaid) +
                "\nTotal consumed:" + decimalFormat.format(invoice.getConsumedAmount()) +
                "\nBalance:       " + decimalFormat.format(invoice.getBalance()) +
                "\nUnit Price:    " + decimalFormat.format(invoice.getPrice()) +
                "\nQuantity:      " + decimalFormat.format(invoice.getQty()) +
                "\nPlate number:  " + invoice.getPlateNo() + "" +
                "\nStatus:        " + "Used" + "\n" +
                "Customer name  " + invoice.getClientName() + "\n" +
                "Served by: " + loggedInUser.getF_name() + " " + loggedInUser.getL_name() + "\n\n" +
                italicSpannable + "\n" +
                "\n" +
                "----------------- copy------------------" +
                "\n\n                      ";

        // Without a connected service the user gets a toast and the voucher goes to Android printing.
        if (printerService == null) {
            // Print framework failures are only printed, and the method returns without trying the
            // printer service.
            Toast.makeText(mainActivity, "Printer service is not connected", Toast.LENGTH_SHORT).show();
            try {
            doPrint(printString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Results come back through callbacks, and every toast is posted to the main thread,
        // either through runOnUiThread or the static UIHandler.
        printerService.printText(printString, new InnerResultCallback() {
            @Override
            public void onRunResult(boolean isSuccess) {
                if (isSuccess) {
                    mainActivity.runOnUiThread(() -> {
                        Toast.makeText(mainActivity, " sure Print successful", Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void onReturnString(String result) {

            }

            @Override
            public void onRaiseException(int code, String msg) {
                Log.i("Error", msg);
                runOnUI(() -> Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onPrintResult(int code, String msg) {
                // A code of 0 means the print succeeded. Any other code shows the returned
                // message.
                if (code == 0) {
                    mainActivity.runOnUiThread(() -> {
                        Toast.makeText(mainActivity, "Print successful", Toast.LENGTH_SHORT).show();
                    });
                } else {
                    runOnUI(() -> {
                        Toast.makeText(mainActivity, "Print failed: " + msg, Toast.LENGTH_SHORT).show();
                    });
                }


            }
        });


    }
    /** Hands the voucher copy to Android's print framework, its lines written on one page. */
    private static void doPrint(String printString) {
        PrintManager printManager = (PrintManager) mainActivity.getSystemService(Context.PRINT_SERVICE);
        String jobName = mainActivity.getString(R.string.app_name) + " Document";
        // The print dialog drives the adapter: onLayout reports a single-page document, and then
        // onWrite renders it.
        printManager.print(jobName, new PrintDocumentAdapter() {
            private PrintedPdfDocument pdfDocument;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // A new PDF is made for the attributes chosen on each layout pass. The true
                // argument marks the content as changed.
                pdfDocument = new PrintedPdfDocument(mainActivity, newAttributes);
                callback.onLayoutFinished(new PrintDocumentInfo.Builder("voucher_copy.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                // Draws every line of the voucher on page 0 at 8-unit text size, starting one line
                // spacing below the top of the content area. Lines are neither wrapped nor carried
                // onto another page.
                PdfDocument.Page page = pdfDocument.startPage(0);
                Paint paint = new Paint();
                paint.setTextSize(8);
                float y = page.getInfo().getContentRect().top + paint.getFontSpacing();
                for (String line : printString.split("\n")) {
                    page.getCanvas().drawText(line, page.getInfo().getContentRect().left, y, paint);
                    y += paint.getFontSpacing();
                }
                pdfDocument.finishPage(page);
                try {
                    // The PDF is closed whether or not the write succeeds, so a later write relies
                    // on onLayout creating a new one.
                    pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.toString());
                } finally {
                    pdfDocument.close();
                }
            }
        }, null);
    }


    /**
     * A status containing "checked" picks the already-checked layout, and any other status picks
     * the not-found layout. The message goes into the view's message field, and the popup opens
     * centred with a small offset.
     */
    void inflatePopup(String status, String message, Context context) {

        Log.i("Inflating..", status + "  " + message);
        LinearLayout layoutPopup = new LinearLayout(context);


        View popupView;
        if (status.contains("checked")) {
            Log.i("Status", status);
            popupView = LayoutInflater.from(context).inflate(R.layout.already_checked, null, false);
        } else {
            popupView = LayoutInflater.from(context).inflate(R.layout.not_found_layout, null, false);
        }


        TextView messageView = popupView.findViewById(R.id.message);
        messageView.setText(message);
        Button closeBtn = popupView.findViewById(R.id.print);


        popupView.setElevation(20.0f);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);


        popupWindow.showAtLocation(layoutPopup, Gravity.CENTER, 4, 50);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setElevation(20);
        popupWindow.setAnimationStyle(2);
        popupWindow.setFocusable(true);
        popupWindow.update();

        // Both layouts must contain a button with the print id. Without it this throws rather than
        // leaving a popup that cannot be closed.
        if (closeBtn == null) {
            throw new AssertionError();
        }
        // Closing the popup shows the scan button again.
        closeBtn.setOnClickListener(view -> {
            popupWindow.dismiss();
            tapBtn.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Clears the shared coupons, shuts down CameraX and finishes the activity. onDestroy then
     * unbinds the printer service.
     */
    public static void goBackToLoginActivity() {

        CouponSingleton.getInstance().getCouponSet().clear();

        CameraX.shutdown();
        mainActivity.finish();
    }

}
