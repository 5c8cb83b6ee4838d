/*
 * Holds the product catalogue and product classes of the logged-in user's site as two LiveData
 * lists, filled by one Volley GET. getProductLiveData starts loadProducts whenever the product
 * list is empty. The response handler parses the JSON and adds to the lists both LiveData objects
 * already hold, without setting new values, so observers see the items when they next read the
 * value. MainActivity.loggedInUser must be set before a load.
 */
package com.cytedex.tab_scanner;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytedex.tab_scanner.Network.Endpoints;
import com.cytedex.tab_scanner.models.ProductDescription;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<ProductDescription>> productLiveData;
    private final MutableLiveData<ArrayList<String>> classesLiveData;
    /**
     * Used only to build the Volley queue in loadProducts.
     */
    private final Context context;

    public ProductViewModel(Context context) {
        this.context = context.getApplicationContext(); // Store application context
        productLiveData = new MutableLiveData<>();
        classesLiveData = new MutableLiveData<>();

        // A new MutableLiveData holds null, so both lists start empty here; getProductLiveData
        // depends on the product value being non-null.
        if (classesLiveData.getValue() == null) {
            classesLiveData.setValue(new ArrayList<>());
        }

        if (productLiveData.getValue() == null) {
            productLiveData.setValue(new ArrayList<>());
        }
    }

    LiveData<ArrayList<String>> getClasses() {
        return classesLiveData;
    }

    public LiveData<ArrayList<ProductDescription>> getProductLiveData() {
        // The request is asynchronous, so calls made before a response arrives still see an empty
        // list and each start another load.
        if (Objects.requireNonNull(productLiveData.getValue()).size() == 0) {
            loadProducts();
        }
        return productLiveData;
    }

    void loadProducts() {
        System.out.println("Loading");

        if (context == null) {
            return;
        }

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Each load builds its own queue and stops it once its single request finishes, on success
        // or on error.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // The site id is appended to fetchProductUrl, which ends in site_id=, so site 7 yields a
        // URL ending in site_id=7.
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, Endpoints.fetchProductUrl+ MainActivity.loggedInUser.getSite_id(),
                response -> {
                    Log.i("Products response", response);
                    try {
                        JSONObject productsWithClassesJsonObject = new JSONObject(response);

                        // The body must be an object whose products and classes entries hold
                        // arrays. A missing key or a bad field throws JSONException, which is
                        // logged below, and products added before the failure stay in the list.
                        JSONArray jsonArray = new JSONArray(productsWithClassesJsonObject.getString("products"));
                        Log.i("products size", jsonArray.length() + "");
                        Log.i("products", jsonArray + "");

                        JSONArray classesJsonArray = new JSONArray(productsWithClassesJsonObject.getString("classes"));
                        // An empty string is added with no duplicate check, so each successful
                        // load adds one; the contains test below keeps the server's classes
                        // unique.
                        classesLiveData.getValue().add("");

                        for (int i = 0; i < classesJsonArray.length(); i++) {
                            if (!classesLiveData.getValue().contains(classesJsonArray.getString(i))) {
                                classesLiveData.getValue().add(classesJsonArray.getString(i));
                            }
                        }

                        // An all-empty product goes in before the server's products, so after one
                        // load the real products start at index 1.
                        ProductDescription productDescription = new ProductDescription(
                                0, "", "", 0,
                                "", 0, "",
                                0, 0, "", 0,
                                0, 0);
                        productLiveData.getValue().add(productDescription);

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
                            // Prices arrive as doubles and are narrowed to float to fit
                            // ProductDescription.
                            float p_price = (float) jsonObject.getDouble("p_price");
                            float s_price = (float) jsonObject.getDouble("s_price");
                            int assign_id = jsonObject.getInt("assign_id");
                            int price_id = jsonObject.getInt("price_id");

                            // The constructor takes thirteen values; the assign and price ids are
                            // set afterwards.
                            productDescription = new ProductDescription(category_id, item_id,
                                    category_name,
                                    category_unit, class_name, status, item_name, class_item, co_item,
                                    registration_date, item_status, p_price, s_price);
                            productDescription.setAssign_id(assign_id);
                            productDescription.setPrice_id(price_id);

                            productLiveData.getValue().add(productDescription);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    try {
                        Log.e(MainActivity.class.getName(), error.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        );
        // The request runs asynchronously, so the URL log below runs before any response handler.
        requestQueue.add(stringRequest);
        Log.i("Request", stringRequest.getUrl());
    }
}
