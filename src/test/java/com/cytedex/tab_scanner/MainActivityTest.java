/*
 * Robolectric tests of the scanning screen. Each test logs in afresh with AppRun.login and feeds
 * scanner results through AppRun.scan. It then checks the coupon list, the coupon counter, the
 * Done and Cancel buttons, server popups and toasts. Scanned coupons are kept in CouponSingleton,
 * so the cancel and logout tests also check that it is emptied. One test follows the Done button
 * into the Intent that starts Sell_Coupon and checks the products and classes it carries.
 */
package com.cytedex.tab_scanner;

import static com.cytedex.tab_scanner.AppRun.await;
import static com.cytedex.tab_scanner.AppRun.rows;
import static com.cytedex.tab_scanner.AppRun.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.camera.core.CameraX;
import androidx.recyclerview.widget.RecyclerView;

import com.cytedex.tab_scanner.models.ProductDescription;
import com.example.tab_scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * await returns at once on an empty list, so assertions of zero rows pass without waiting for
     * a redraw.
     */
    private static List<String> couponRows(MainActivity main) {
        return await(() -> rows((RecyclerView) main.findViewById(R.id.couponList)));
    }

    @Test
    public void doneCarriesTheSiteProductsAndClasses() throws Exception {
        MainActivity main = AppRun.login();
        // A coupon is scanned first, since Done is shown only while the list holds coupons (see
        // cancelClearsTheCoupons).
        scan(main, "CPN-1001");
        main.findViewById(R.id.done).performClick();
        Intent sell = shadowOf(main).getNextStartedActivity();
        assertEquals(Sell_Coupon.class.getName(), sell.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (ProductDescription product : (ArrayList<ProductDescription>) sell.getSerializableExtra("Products")) {
            names.add(product.getCategory_name());
        }
        // The product list starts with an entry whose category name is empty, ahead of the three
        // seeded products.
        assertEquals(Arrays.asList("", "Diesel", "Super", "Engine Oil"), names);
        ArrayList<String> classes = sell.getStringArrayListExtra("classes");
        // The class list likewise starts with an empty string. Fuel and Lubricants must appear,
        // and Gas must not.
        assertEquals("", classes.get(0));
        assertTrue(classes.containsAll(Arrays.asList("Fuel", "Lubricants")));
        assertFalse(classes.contains("Gas"));
    }

    @Test
    public void scannedCouponsAreListedOnceEach() throws Exception {
        MainActivity main = AppRun.login();
        // The tap must start CaptureActivityPortrait for a result. That request is then taken off
        // the queue so that scan finds the request its own tap starts.
        main.findViewById(R.id.tapbtn).performClick();
        assertEquals(CaptureActivityPortrait.class.getName(),
                shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(main).getNextStartedActivityForResult();
        scan(main, "CPN-1001");
        // Each row shows its position number and amount; CPN-1001 is worth 15000.0.
        assertEquals(Arrays.asList("1 15000.0"), couponRows(main));
        assertEquals("1 coupons", text(main, R.id.couponNum));
        assertEquals(View.VISIBLE, main.findViewById(R.id.done).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cancel).getVisibility());
        scan(main, "CPN-1002");
        assertEquals(Arrays.asList("1 15000.0", "2 15000.0"), couponRows(main));
        assertEquals("2 coupons", text(main, R.id.couponNum));
        // A repeat scan only toasts: the row count and the counter stay at 2.
        scan(main, "CPN-1001");
        assertEquals("Already scanned", ShadowToast.getTextOfLatestToast());
        assertEquals(2, couponRows(main).size());
        assertEquals("2 coupons", text(main, R.id.couponNum));
    }

    @Test
    public void soldOrUnknownCouponShowsServerMessageUntilClosed() throws Exception {
        MainActivity main = AppRun.login();
        // Each pair is a token and the message the backend returns for it: one coupon is already
        // used and one does not exist.
        for (String[] token : new String[][]{{"CPN-0999", "Coupon already used"}, {"NO-SUCH", "Coupon not found"}}) {
            scan(main, token[0]);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(token[1], ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
            // tapbtn is hidden by hand so the test can see that closing the popup makes it visible
            // again.
            main.findViewById(R.id.tapbtn).setVisibility(View.GONE);
            // The popup's print button closes the popup.
            popup.getContentView().findViewById(R.id.print).performClick();
            assertFalse(popup.isShowing());
            assertEquals(View.VISIBLE, main.findViewById(R.id.tapbtn).getVisibility());
        }
        // Coupons the server rejects never enter the list.
        assertEquals(0, couponRows(main).size());
    }

    @Test
    public void cancelledScanSaysSo() throws Exception {
        MainActivity main = AppRun.login();
        // A null token makes scan return RESULT_CANCELED with no data Intent.
        scan(main, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tapbtn).getVisibility());
    }

    @Test
    public void cancelClearsTheCoupons() throws Exception {
        MainActivity main = AppRun.login();
        scan(main, "CPN-1001");
        main.findViewById(R.id.cancel).performClick();
        assertEquals(0, couponRows(main).size());
        assertEquals("0 coupons", text(main, R.id.couponNum));
        assertTrue(CouponSingleton.getInstance().getCouponSet().isEmpty());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.done).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        MainActivity main = AppRun.login();
        scan(main, "CPN-1001");
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertTrue(main.isFinishing());
        assertTrue(CouponSingleton.getInstance().getCouponSet().isEmpty());
        // After logout CameraX must hold no context.
        assertNull(CameraX.getContext());
    }
}
