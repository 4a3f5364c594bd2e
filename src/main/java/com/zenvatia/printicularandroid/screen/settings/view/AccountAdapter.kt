/*
 * Supplies the rows of the settings account list without holding any data itself: the item count
 * and the binding of each row come from the supplied functions. Each row is an AccountViewHolder
 * that carries the click callback.
 */
package com.zenvatia.printicularandroid.screen.settings.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.databinding.ListItemSettingsBinding
import com.zenvatia.printicularandroid.screen.settings.SettingsContract

class AccountAdapter(
    private val onItemClick: (Context, Int) -> Unit,
    private val onBindItemView: (SettingsContract.AccountView, Int) -> Unit,
    private val onRequestItemCount: () -> Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row is inflated without attaching it to the parent, because RecyclerView attaches each
     * row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListItemSettingsBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return AccountViewHolder(binding, onItemClick)
    }

    override fun getItemCount() = onRequestItemCount()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AccountViewHolder, which
        // implements SettingsContract.AccountView.
        onBindItemView(holder as SettingsContract.AccountView, position)
    }
}
