/*
 * Lists the coupons held by CouponSingleton as numbered rows with their amounts. update rebuilds
 * the adapter's list from that shared coupon set, numbering the coupons from 1 in the set's
 * iteration order, and then redraws all rows. The nested ViewHolder writes the number and the
 * amount into the coupon_item layout.
 */
package com.cytedex.tab_scanner.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tab_scanner.R;
import com.cytedex.tab_scanner.CouponSingleton;
import com.cytedex.tab_scanner.models.Coupon;
import com.cytedex.tab_scanner.models.ScannedCoupon;

import java.util.ArrayList;
import java.util.List;

public class ScannedCouponAdapter extends RecyclerView.Adapter<ScannedCouponAdapter.ViewHolder> {

    /**
     * This is the caller's list itself; update clears and refills it, so the caller sees the same
     * contents.
     */
    private final List<ScannedCoupon> coupons;
    private final Context context;

    public ScannedCouponAdapter(Context context, List<ScannedCoupon> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScannedCoupon coupon = coupons.get(position);
        holder.bind(coupon);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * Each coupon's value becomes the amount text, so a value of 50 shows as 50.0.
     */
    public void update() {
        coupons.clear();
        List<ScannedCoupon> scannedCoupons=new ArrayList<>();
        if(!CouponSingleton.getInstance().getCouponSet().isEmpty())
        {
            // num rises by one per coupon, so with three coupons the numbers are 1, 2 and 3.
            int num=1;
            for(Coupon coupon:CouponSingleton.getInstance().getCouponSet())
            {
                ScannedCoupon scannedCoupon=new ScannedCoupon(num,coupon.getCouponValue()+"");
                boolean exists=false;
                // The duplicate check compares numbers and runs only on API 24 and later, where
                // the stream API exists; below that every coupon is added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    exists = scannedCoupons.stream().anyMatch(cur -> scannedCoupon.getNumber()==cur.getNumber());
                if(!exists)
                    scannedCoupons.add(scannedCoupon);
                else
                    System.out.println("Duplicate found: "+scannedCoupon);
                num+=1;
            }
        }
        // The list was cleared first, so it ends with exactly the rebuilt entries.
        coupons.addAll(scannedCoupons);
        System.out.println("Coupons in a set now: "+CouponSingleton.getInstance().getCouponSet());
        System.out.println("Coupons now: "+coupons);
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView couponNumberTextView;
        private final TextView couponAmountTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            couponNumberTextView = itemView.findViewById(R.id.couponNumber);
            couponAmountTextView = itemView.findViewById(R.id.couponAmount);
        }

        /**
         * The number is turned into text because setText with an int would be read as a resource
         * id.
         */
        public void bind(ScannedCoupon coupon) {
            couponNumberTextView.setText(coupon.getNumber()+"");
            couponAmountTextView.setText(coupon.getAmount());
        }
    }
}
