/*
 * Extends the barcode library's capture activity without overriding or adding any behaviour.
 */
package com.cytedex.tab_scanner;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
