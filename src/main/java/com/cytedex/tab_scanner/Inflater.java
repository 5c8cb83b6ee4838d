/*
 * Shows a centred popup chosen by substring matches on a status string and puts the message text
 * in it. A status containing "not_sold" launches the Sell_Coupon screen instead and shows no
 * popup. The popup's close button dismisses it and makes MainActivity's static tapBtn visible
 * again.
 */
package com.cytedex.tab_scanner;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.tab_scanner.R;

public class Inflater {
    void inflatePopup(String status, String message, Context context) {
        View parentView = null;
        Log.i("Inflating..", status + "  "+ message);
        LinearLayout layoutPopup = new LinearLayout(context);

        // The checks run in order and the first match wins, so a status such as "OK, already
        // checked" gets the verified layout, not already_checked.
        if (status.contains("OK")) {
            LayoutInflater inflater = LayoutInflater.from(context);
            parentView = inflater.inflate(R.layout.verified_layout, null, false);

        } else if (status.contains("checked")) {
            LayoutInflater inflater = LayoutInflater.from(context);
            parentView = inflater.inflate(R.layout.already_checked, null, false);
            Log.i("Status", status);
        } else if (status.contains("Not found")) {

            LayoutInflater inflater = LayoutInflater.from(context);
            parentView = inflater.inflate(R.layout.not_found_layout, null, false);

        } else if (status.contains("not_sold")) {
            Intent sellIntent = new Intent(context, Sell_Coupon.class);
            context.startActivity(sellIntent);
            // no popup for unsold coupons, the sell screen takes over
            return;

        }else{

            // Any status that matches none of the checks, including an empty one, falls back to
            // the not-found layout.
            LayoutInflater inflater = LayoutInflater.from(context);
            parentView = inflater.inflate(R.layout.not_found_layout, null, false);

        }

        // Each inflated layout must contain views with the ids message and print; findViewById
        // returns null when one is absent, and this setText would then throw.
        TextView response_text =parentView.findViewById(R.id.message);
        response_text.setText(message);

        Button close_pop = parentView.findViewById(R.id.print);
        parentView.setElevation(20f);

        //put the window in the middle
        final PopupWindow popupWindow = new PopupWindow(parentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Offsets of 4 and 50 pixels shift the popup right and down from the exact centre.
        popupWindow.showAtLocation(layoutPopup, Gravity.CENTER, 4, 50);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setElevation(20f);
        popupWindow.setAnimationStyle(2);
        popupWindow.setFocusable(true);
        // Applies the background, elevation, animation and focus settings made after the popup was
        // already shown.
        popupWindow.update();

        // dismiss the popup window when the close button is clicked

        if (close_pop == null) {
            // Thrown when the layout has no print button; by this point the popup is already on
            // screen and cannot be closed by the button.
            throw new AssertionError();
        }

        close_pop.setOnClickListener(view -> {
            popupWindow.dismiss();
            MainActivity.tapBtn.setVisibility(View.VISIBLE);
        });

    }
}
