/*
 * Collects a username and password, posts them to the login endpoint with Volley, and turns a JSON
 * reply into a LoggedInUser passed to MainActivity. The same reply fills the static site field and
 * Company.company for later screens. The login button stays disabled from the moment a request
 * starts until a listener handles the reply, error or parse failure.
 */
package com.cytedex.tab_scanner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.tab_scanner.R;
import com.cytedex.tab_scanner.Network.Endpoints;
import com.cytedex.tab_scanner.models.Company;
import com.cytedex.tab_scanner.models.LoggedInUser;
import com.cytedex.tab_scanner.models.Site;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText username_view, password_view;
    Button login_btn;

    ProgressBar progressBar;

    ProgressDialog dialog;

    public static LoginActivity loginActivity;
    public static Site site;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate overwrites the static loginActivity field with the current instance.
        loginActivity = this;
        setContentView(R.layout.activity_login);

        username_view = findViewById(R.id.username);
        password_view = findViewById(R.id.password);

        login_btn = findViewById(R.id.login);
        progressBar = findViewById(R.id.progress);
        dialog = new ProgressDialog(this);


        login_btn.setOnClickListener(view -> {
            try {
                // Both fields are checked before deciding, so an empty username and an empty
                // password get their error marks at the same time.
                boolean go = true;
                if (username_view.getText().toString().isEmpty()) {
                    username_view.setError("Required", getDrawable(R.drawable.ic_baseline_error_24));
                    go = false;
                }
                if (password_view.getText().toString().isEmpty()) {
                    password_view.setError("Required", getDrawable(R.drawable.ic_baseline_error_24));
                    go = false;
                }
                if (go) {
                    login(username_view.getText().toString(), password_view.getText().toString());


                }

            } catch (AuthFailureError e) {
                e.printStackTrace();
                login_btn.setEnabled(true);
            }
        });

    }


    public void login(final String username, final String password) throws AuthFailureError {
        // Every branch of both listeners re-enables the button and hides the progress bar, so the
        // user can retry after any outcome.
        progressBar.setVisibility(View.VISIBLE);
        login_btn.setEnabled(false);
        try {
            // A new request queue is created on every login call and stopped once its request
            // has finished.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            StringRequest request = new StringRequest(Request.Method.POST, Endpoints.loginUrl, response -> {
                Log.i("Response", response);


                try {
                    // A reply that is not JSON, or lacks any key read below, throws here or later
                    // and ends in the generic "Could not login" toast.
                    JSONObject user_data = new JSONObject(response);
                    Log.i("user_data", user_data + "");
                    LoggedInUser user = new LoggedInUser();
                    // Matched with contains, so any status text including "Success" counts;
                    // otherwise the server's "Error" value is shown, and a reply without that key
                    // also falls to the catch block.
                    if (user_data.getString("status").contains("Success")) {
                        JSONObject user_object = user_data.getJSONObject("user");
                        user.setF_name(user_object.getString("first_name"));
                        user.setL_name(user_object.getString("last_name"));
                        user.setRole(user_object.getInt("role"));
                        user.setUserId(user_object.getInt("account_id"));
                        user.setMobile(user_object.getString("mobile"));
                        user.setPrivilege(user_object.getInt("privilege"));
                        user.setUsername(user_object.getString("username"));
                        user.setSite_id(user_object.getInt("site_id"));

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // Passing the user as an extra requires LoggedInUser to be Serializable or
                        // Parcelable.
                        intent.putExtra("user", user);
                        startActivity(intent);
                        username_view.setText("");
                        password_view.setText("");

                        // Get the site details
                        JSONObject site_object = user_data.getJSONObject("site");
                        JSONObject company_object = user_data.getJSONObject("company");

                        // Replaced on every successful login, so it always holds the most recent
                        // user's site.
                        site = new Site();
                        site.setSiteId(site_object.getInt("site_id"));
                        site.setReg_date(site_object.getString("reg_date"));
                        site.setSite_address(site_object.getString("site_address"));
                        site.setSite_name(site_object.getString("site_name"));
                        site.setSite_phone(site_object.getString("site_phone"));
                        site.setSell_type(site_object.getString("sell_type"));
                        site.setSte_co(site_object.getString("ste_co"));

                        int company_id = company_object.getInt("cpy_id");
                        String company_name = company_object.getString("company_full_name");
                        String phone = company_object.getString("phone");
                        String address = company_object.getString("address");

                        Company.company = new Company(company_id, company_name, phone, address);

                        login_btn.setEnabled(true);

                    } else {
                        Toast.makeText(getApplicationContext(), user_data.getString("Error") + "", Toast.LENGTH_SHORT).show();
                        login_btn.setEnabled(true);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {


                    Toast.makeText(getApplicationContext(), "Could not login, try again!", Toast.LENGTH_SHORT).show();
                    Log.i("Error here", e.toString());
                    progressBar.setVisibility(View.INVISIBLE);
                    login_btn.setEnabled(true);
                }
            }, error -> {
                Toast.makeText(getApplicationContext(), "Could not login, try again!", Toast.LENGTH_SHORT).show();
                Log.d("Error", "" + error + "");
                login_btn.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends these as a form-encoded POST body, using the username and
                    // password captured when login was called.
                    Map<String, String> params = new HashMap<>();
                    // the POST parameters:
                    params.put("login-username", username);
                    params.put("login-password", password);
                    return params;
                }
            };


            Log.i("Request", request.getUrl());
            // One attempt, which may wait up to 50000 ms; retry() hands its error on, so a
            // timeout reaches the error listener.
            request.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });
            // Volley calls both listeners on the main thread, which is why they can touch views
            // and show toasts directly.
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }
}
