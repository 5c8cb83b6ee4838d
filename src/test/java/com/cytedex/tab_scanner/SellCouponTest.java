/*
 * Robolectric tests of Sell_Coupon as the user reaches it. openSell logs in, scans the given
 * tokens, taps Done and builds the sell activity from the Intent that MainActivity started. fill
 * then picks a class and types the buyer's details. The tests cover product filtering and a sale
 * that marks coupons used and saves an invoice. They also cover a sale refused because another
 * till used the coupon first, and receipt printing to the device printer or to Android printing.
 * Field validation is tested as well. The main field keeps MainActivity so tests can open its
 * invoice list afterwards or see that it is finishing.
 */
package com.cytedex.tab_scanner;

import static com.cytedex.tab_scanner.AppRun.await;
import static com.cytedex.tab_scanner.AppRun.scan;
import static com.cytedex.tab_scanner.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytedex.tab_scanner.models.ProductDescription;
import com.example.tab_scanner.R;
import com.sunmi.peripheral.printer.PrinterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SellCouponTest {
    /**
     * Set by openSell; tests that read it must call openSell first.
     */
    private MainActivity main;

    /** Logs in, scans the tokens and taps Done: the sell screen as the user gets it. */
    private Sell_Coupon openSell(String... tokens) throws Exception {
        main = AppRun.login();
        for (String token : tokens) scan(main, token);
        main.findViewById(R.id.done).performClick();
        // Building from the Intent that Done started gives the sell screen the same extras the app
        // passes.
        Sell_Coupon sell = Robolectric.buildActivity(Sell_Coupon.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // newDescriptionArrayAdapter is set only once product data has arrived; before that the
        // spinners are not ready to use.
        await(() -> sell.newDescriptionArrayAdapter != null);
        return sell;
    }

    private static List<String> products(Sell_Coupon sell) {
        Spinner spinner = sell.findViewById(R.id.spinner);
        List<String> names = new ArrayList<>();
        // The spinner holds ProductDescription objects, so each position is read back through its
        // category name.
        for (int i = 0; i < spinner.getCount(); i++) {
            names.add(((ProductDescription) spinner.getItemAtPosition(i)).getCategory_name());
        }
        return names;
    }

    /** Picks the class, then the product shown first, and fills in the buyer's details. */
    private static void fill(Sell_Coupon sell, String productClass, String pin) {
        fill(sell, productClass, pin, null);
    }

    /** As fill: a null class picks none, a null amount ticks the box that takes the whole total. */
    private static void fill(Sell_Coupon sell, String productClass, String pin, String amount) {
        if (productClass != null) {
            Spinner classes = sell.findViewById(R.id.product_type);
            // The index comes from classesList, which starts with a prompt entry, so real classes
            // are never at 0.
            classes.setSelection(sell.classesList.indexOf(productClass));
            // The selection reaches selectedItem only after the looper runs, so the test waits for
            // the chosen class name.
            await(() -> sell.selectedItem != null && productClass.equals(sell.selectedItem.getClass_name()));
        }
        type(sell, R.id.names, "John Driver");
        type(sell, R.id.pin, pin);
        type(sell, R.id.plat_num, "RAD 777 C");
        // The checkbox fills the amount with the whole total and disables the field, as
        // classAndSearchFilterTheProducts shows.
        if (amount == null) sell.findViewById(R.id.checkBox).performClick();
        else type(sell, R.id.amount, amount);
    }

    private static String error(Sell_Coupon sell, int field) {
        CharSequence error = ((EditText) sell.findViewById(field)).getError();
        // null when the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void classAndSearchFilterTheProducts() throws Exception {
        Sell_Coupon sell = openSell("CPN-1001");
        // The client shown is the name the backend returned for the scanned coupon.
        assertEquals("Kigali Transport", ((TextView) sell.findViewById(R.id.client)).getText().toString());
        assertEquals("Choose category", sell.classesList.get(0));
        Spinner classes = sell.findViewById(R.id.product_type);
        classes.setSelection(sell.classesList.indexOf("Fuel"));
        // Filtering follows the class selection through the looper, hence the wait. Fuel keeps
        // just its two products.
        await(() -> products(sell).equals(Arrays.asList("Diesel", "Super")));
        androidx.appcompat.widget.SearchView search = sell.findViewById(R.id.searchView);
        // Search ignores case and narrows within the chosen class.
        search.setQuery("sup", false);
        assertEquals(Arrays.asList("Super"), products(sell));
        // Changing the class lists that class's products, here only one, even with the search text
        // still in the box.
        classes.setSelection(sell.classesList.indexOf("Lubricants"));
        await(() -> products(sell).equals(Arrays.asList("Engine Oil")));
        sell.findViewById(R.id.checkBox).performClick();
        // One coupon's 15000.0 total, as text.
        assertEquals("15000.0", ((EditText) sell.findViewById(R.id.amount)).getText().toString());
        assertFalse(sell.findViewById(R.id.amount).isEnabled());
    }

    @Test
    public void sellingMarksTheCouponsSoldAndSavesTheInvoice() throws Exception {
        Sell_Coupon sell = openSell("CPN-1001", "CPN-1002");
        fill(sell, "Fuel", "4321", "15000"); // half of the two coupons' 30000
        sell.findViewById(R.id.submit).performClick();
        // The dialog opens only after the backend answers the sale.
        await(() -> sell.dialog != null && sell.dialog.isShowing());
        assertEquals("2 coupon(s) sold to John Driver",
                ((TextView) sell.dialog.findViewById(R.id.message)).getText().toString());
        // On success the dialog button reads Print; on refusal it reads OK (see the next test).
        assertEquals("Print", ((TextView) sell.dialog.findViewById(R.id.print)).getText().toString());
        // the app saved the invoice: the operator's list now starts with it
        shadowOf(main).clickMenuItem(R.id.action_invoice);
        // The seeded operator has two invoices, so a count of 3 means the sale's invoice was saved
        // and is listed first.
        await(() -> main.invoiceList != null && main.invoiceList.size() == 3);
        assertEquals("Diesel", main.invoiceList.get(0).getProduct());
        assertEquals("RAD 777 C", main.invoiceList.get(0).getPlateNo());
        // The invoice reference is the static Sell_Coupon.invoiceNumber that the sale used.
        assertEquals(Sell_Coupon.invoiceNumber, main.invoiceList.get(0).getRef());
        // 10.0 is the 15000 paid divided by the Diesel unit price of 1500 that the voucher test
        // shows.
        assertEquals(10.0, main.invoiceList.get(0).getQty(), 0);
        // The backend now reports the sold coupon as used on a rescan.
        scan(main, "CPN-1002");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Coupon already used", ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void couponSoldMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        Sell_Coupon sell = openSell("CPN-1001");
        fill(sell, "Fuel", "4321");
        // another till sells the same coupon first
        HttpURLConnection other = (HttpURLConnection) new URL(System.getProperty("endpoints.baseUrl")
                + "/api.php/updateCoupon").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("{couponIds:[11],balance:[0],ref:'1',plateNumber:'X',product:'Diesel',"
                + "userId:7,driver_name:'Other'}").getBytes(StandardCharsets.UTF_8));
        // A 200 here confirms that the coupon was used before the app submits.
        assertEquals(200, other.getResponseCode());
        sell.findViewById(R.id.submit).performClick();
        await(() -> sell.dialog != null && sell.dialog.isShowing());
        assertEquals("Coupon CPN-1001 already used",
                ((TextView) sell.dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("OK", ((TextView) sell.dialog.findViewById(R.id.print)).getText().toString());
        // no invoice is saved for the refused sale
        shadowOf(main).clickMenuItem(R.id.action_invoice);
        await(() -> main.invoiceList != null);
        // Still only the two seeded invoices: the refused sale saved nothing.
        assertEquals(2, main.invoiceList.size());
    }

    /** Sells the Lubricants coupon and leaves the result dialog open, printing allowed as at install. */
    private Sell_Coupon sold() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        Sell_Coupon sell = openSell("CPN-1003");
        // A null amount ticks the whole-total box. For CPN-1003 that gives 30000.0 paid, the
        // figure the receipt test checks.
        fill(sell, "Lubricants", "1234");
        sell.findViewById(R.id.submit).performClick();
        await(() -> sell.dialog != null && sell.dialog.isShowing());
        return sell;
    }

    @Test
    public void printingSendsTheReceiptAndReturnsToLogin() throws Exception {
        PrinterDevice printer = AppRun.connectPrinter();
        Sell_Coupon sell = sold();
        sell.dialog.findViewById(R.id.print).performClick();
        // Printing closes both the sell screen and MainActivity, leaving the login screen.
        await(() -> sell.isFinishing() && main.isFinishing());
        String receipt = (String) printer.printed.get(0);
        for (String part : new String[]{"Sample Fuel Company Ltd", "Central Station", "Engine Oil",
                "Total paid     30000.0", "Total consumed:RWF 30000.0", "Unit Price:    RWF 8000.0",
                "Quantity:      3.75", "RAD 777 C", "Hill Logistics", "Served by: Alice Uwase"}) {
            assertTrue(part + " in " + receipt, receipt.contains(part));
        }
    }

    /** Plays Android's print framework, which the host lacks: it keeps the job it is handed. */
    @Implements(PrintManager.class)
    public static class PrintFramework {
        /**
         * Static, so it survives between tests; InvoicesTest clears it before use.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            // No PrintJob is made; only the adapter is kept, so layOut can drive it.
            return null;
        }

        /** Lays the job out on an A6 page as the framework does, and gives what the adapter reported. */
        static PrintDocumentInfo layOut() {
            PrintDocumentInfo[] laidOut = new PrintDocumentInfo[1];
            // The result is read straight after onLayout returns. If the adapter did not call
            // onLayoutFinished before returning, layOut would give null.
            adapter.onLayout(null, new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A6).setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    laidOut[0] = info;
                }
            }, null);
            return laidOut[0];
        }
    }

    @Test
    @Config(shadows = PrintFramework.class)
    public void withoutPrinterTheReceiptGoesToAndroidPrinting() throws Exception {
        Sell_Coupon sell = sold();
        sell.dialog.findViewById(R.id.print).performClick();
        assertEquals("Printer service is not connected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PrintFramework.layOut().getPageCount());
        // The framework calls onFinish when printing is done. Only then are both activities
        // expected to finish.
        PrintFramework.adapter.onFinish();
        assertTrue(sell.isFinishing() && main.isFinishing());
    }

    @Test
    public void wrongPinIsRefusedAndNothingIsSent() throws Exception {
        Sell_Coupon sell = openSell("CPN-1001");
        fill(sell, "Fuel", "1111");
        sell.findViewById(R.id.submit).performClick();
        // The pin is rejected locally, with a field error and a toast, before any request.
        assertEquals("Invalid pin", error(sell, R.id.pin));
        assertTrue(ShadowToast.showedToast("Invalid pin"));
        // A true answer ends await after one looper idle, giving any request that was wrongly sent
        // a chance to open the dialog.
        await(() -> true);
        assertNull(sell.dialog);
    }

    @Test
    public void saleWithoutAProductIsRefused() throws Exception {
        Sell_Coupon sell = openSell("CPN-1001");
        // No class is picked, so no product is chosen. The null amount ticks the whole-total box
        // so that only the product check fails.
        fill(sell, null, "4321", null);
        sell.findViewById(R.id.submit).performClick();
        assertTrue(ShadowToast.showedToast("Product should be chosen!"));
        // The product toast is followed by the general refusal toast, which is the latest.
        assertEquals("Please provide valid information!", ShadowToast.getTextOfLatestToast());
        await(() -> true);
        assertNull(sell.dialog);
    }

    @Test
    public void amountOverTheTotalOrEmptyIsRefused() throws Exception {
        Sell_Coupon sell = openSell("CPN-1001");
        // The amount is checked as it is typed: 20000 exceeds the one coupon's 15000 total, so
        // submit is disabled.
        type(sell, R.id.amount, "20000");
        assertEquals("amount not allowed", error(sell, R.id.amount));
        assertFalse(sell.findViewById(R.id.submit).isEnabled());
        type(sell, R.id.amount, "100");
        assertTrue(sell.findViewById(R.id.submit).isEnabled());
        // An empty amount also disables submit, with its own message.
        type(sell, R.id.amount, "");
        assertEquals("empty not allowed", error(sell, R.id.amount));
        assertFalse(sell.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void emptiedFieldIsRequiredAndBlocksTheSale() throws Exception {
        Sell_Coupon sell = openSell("CPN-1001");
        fill(sell, "Fuel", "4321");
        // allFieldsFilled is a static flag that the field watchers keep in step as text changes.
        assertTrue(Sell_Coupon.allFieldsFilled);
        type(sell, R.id.names, "");
        assertEquals("Required", error(sell, R.id.names));
        // With the name emptied, submit only toasts the refusal.
        sell.findViewById(R.id.submit).performClick();
        assertEquals("Please provide valid information!", ShadowToast.getTextOfLatestToast());
        type(sell, R.id.names, "John Driver");
        assertTrue(Sell_Coupon.allFieldsFilled);
    }
}
