/*
 * Shows one invoice as a row of a RecyclerView list. The constructor looks up the row's views
 * once. bind fills them from an Invoice and wires the reprint button to MainActivity, which shows
 * a toast if the print call throws RemoteException.
 */
package com.cytedex.tab_scanner.viewHolders;

import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tab_scanner.R;
import com.cytedex.tab_scanner.MainActivity;
import com.cytedex.tab_scanner.models.Invoice;

public class InvoiceViewHolder extends RecyclerView.ViewHolder {
    public TextView textInvoiceNumber, textClientName, dateTextview;
    public Button printBtn;

    public InvoiceViewHolder(@NonNull View itemView) {
        super(itemView);

        // The views are found once per holder, so bind, which runs each time the row is reused,
        // only sets text.
        textInvoiceNumber = itemView.findViewById(R.id.text_invoice_number);
        textClientName = itemView.findViewById(R.id.text_client_name);
        printBtn = itemView.findViewById(R.id.reprint);
        dateTextview=itemView.findViewById(R.id.time);
    }

    public void bind(Invoice invoice) {
        textInvoiceNumber.setText(String.valueOf(invoice.getInvoiceNumber()));
        textClientName.setText(invoice.getClientName());
        dateTextview.setText(invoice.getDate());

        // Each bind replaces the listener, so a reused row reprints the invoice it now shows. The
        // lambda's parameter is the clicked view, which supplies the toast's context.
        printBtn.setOnClickListener(listener -> {
            try {
                MainActivity.reprintInvoice(invoice);
            } catch (RemoteException e) {
                e.printStackTrace();
                Toast.makeText(listener.getContext(), "Print failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }
}
