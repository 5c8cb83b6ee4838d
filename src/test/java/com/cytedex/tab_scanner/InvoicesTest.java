/*
 * Robolectric tests of the invoice screen that MainActivity's invoice menu item opens. Each test
 * logs in through AppRun against the loopback backend, opens the list and waits for its adapter.
 * It then reads the rows as shown text or taps a row's reprint button. Reprinting goes to the
 * printer binder from AppRun.connectPrinter when one is bound. Otherwise it goes to the
 * PrintFramework shadow from SellCouponTest.
 */
package com.cytedex.tab_scanner;

import static com.cytedex.tab_scanner.AppRun.await;
import static com.cytedex.tab_scanner.AppRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tab_scanner.R;
import com.sunmi.peripheral.printer.PrinterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {
    /**
     * Expected row texts as AppRun.rows builds them: the row's non-button TextViews joined by
     * spaces (number, client, date and time). The seeded backend lists this invoice first.
     */
    private static final String HILL = "1 Hill Logistics 2026-12-01 14:40:00";
    private static final String KIGALI = "2 Kigali Transport 2026-11-30 09:15:00";

    /**
     * Waiting for invoiceAdapter means the list has been fetched before a test reads or taps its
     * rows.
     */
    private static MainActivity openInvoices() throws Exception {
        MainActivity main = AppRun.login();
        shadowOf(main).clickMenuItem(R.id.action_invoice);
        await(() -> main.invoiceAdapter != null);
        return main;
    }

    /**
     * await stops at the first non-null answer, and an empty list is non-null. Callers that need
     * rows must therefore know the list is already loaded.
     */
    private static List<String> shown(MainActivity main) {
        return await(() -> rows((RecyclerView) main.invoices_view.findViewById(R.id.invoice_list)));
    }

    @Test
    public void listsTheOperatorsInvoicesAndFiltersByClient() throws Exception {
        MainActivity main = AppRun.login();
        shadowOf(main).clickMenuItem(R.id.action_invoice);
        // The query is set before invoiceAdapter exists, so the next assertion checks what is
        // shown once the list arrives.
        main.searchView.setQuery("Hill", false); // typed before the list has arrived
        await(() -> main.invoiceAdapter != null);
        assertEquals(Arrays.asList(HILL, KIGALI), shown(main));
        // Matching ignores case: the capitalised query still keeps the second client's row.
        main.searchView.setQuery("KIGALI", false);
        assertEquals(Arrays.asList(KIGALI), shown(main));
        main.searchView.setQuery("", false);
        assertEquals(Arrays.asList(HILL, KIGALI), shown(main));
    }

    @Test
    public void reprintSendsTheVoucherCopy() throws Exception {
        PrinterDevice printer = AppRun.connectPrinter();
        MainActivity main = openInvoices();
        shown(main);
        RecyclerView list = main.invoices_view.findViewById(R.id.invoice_list);
        // Child 1 is the second shown row, the invoice whose voucher values the loop below checks.
        list.getChildAt(1).findViewById(R.id.reprint).performClick();
        String voucher = (String) printer.printed.get(0);
        for (String part : new String[]{"Sample Fuel Company Ltd", "Voucher copy", "Central Station",
                "TID:           4821937560105", "Product:       Diesel", "Total paid     10000.00",
                "Unit Price:    1500", "Quantity:      6", "RAB 123 A", "Customer name  Kigali Transport",
                "Served by: Alice Uwase"}) {
            assertTrue(part + " in " + voucher, voucher.contains(part));
        }
        // The printer binder answers from its own thread, so the toasts that follow its run and
        // print results are awaited rather than asserted at once.
        await(() -> ShadowToast.showedToast(" sure Print successful") && ShadowToast.showedToast("Print successful"));
    }

    @Test
    @Config(shadows = SellCouponTest.PrintFramework.class)
    public void reprintWithoutPrinterSaysSoAndGoesToAndroidPrinting() throws Exception {
        // adapter is static and outlives a test, so it is cleared before this test makes the app
        // hand over a new one.
        SellCouponTest.PrintFramework.adapter = null;
        MainActivity main = openInvoices();
        shown(main);
        RecyclerView list = main.invoices_view.findViewById(R.id.invoice_list);
        list.getChildAt(0).findViewById(R.id.reprint).performClick();
        // With no printer binder bound, the app toasts and then passes a document to the print
        // framework. Laid out on A6, it must fit one page.
        assertEquals("Printer service is not connected", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SellCouponTest.PrintFramework.layOut().getPageCount());
    }
}
