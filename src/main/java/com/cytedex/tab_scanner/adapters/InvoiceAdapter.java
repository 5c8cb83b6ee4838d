/*
 * Shows a list of Invoice objects in a RecyclerView, inflating item_invoice rows and letting
 * InvoiceViewHolder fill each one; updateData swaps in a new list and redraws everything.
 */
package com.cytedex.tab_scanner.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tab_scanner.R;
import com.cytedex.tab_scanner.models.Invoice;
import com.cytedex.tab_scanner.viewHolders.InvoiceViewHolder;

import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceViewHolder> {

    private List<Invoice> invoicesList;
    /**
     * Set on every bind, so it ends up as whichever holder was bound last.
     */
    InvoiceViewHolder invoiceViewHolder;
    /**
     * Stays null when the one-argument constructor is used.
     */
    Context context;

    public InvoiceAdapter(List<Invoice> invoiceList) {
        this.invoicesList = invoiceList;
    }
    public InvoiceAdapter(List<Invoice> invoiceList, Context context) {
        this.invoicesList = invoiceList;
        this.context=context;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false);
        return new InvoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        Invoice invoice = invoicesList.get(position);
        holder.bind(invoice);
        invoiceViewHolder=holder;
    }

    @Override
    public int getItemCount() {
        return invoicesList.size();
    }

    /**
     * Keeps the given list itself rather than a copy, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void updateData(List<Invoice> newList) {
        invoicesList = newList;
        notifyDataSetChanged();
    }
}
