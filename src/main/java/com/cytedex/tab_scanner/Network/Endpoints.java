package com.cytedex.tab_scanner.Network;

/**
 * Every URL is baseUrl plus a path, fixed when the class loads. The base URL is the system
 * property endpoints.baseUrl where it is set.
 */
public class Endpoints {
    private static final String baseUrl = System.getProperty("endpoints.baseUrl", "https://pos-service.example/android_access");

    public static final String loginUrl = baseUrl + "/login";
    /**
     * The caller appends the site id directly, e.g. fetchProductUrl + 5 ends in "site_id=5".
     */
    public static final String fetchProductUrl = baseUrl + "/products?site_id=";
    public static final String validateCoupon = baseUrl + "/api.php/val_trans";
    public static final String updateCoupon = baseUrl + "/api.php/updateCoupon";
    public static final String verifyTicket = baseUrl + "/verfy_ticket";
    public static final String lastSavedInvoices = baseUrl + "/last_saved_invoices";
}
