/*
 * Shows one account row in the settings list by passing each SettingsContract.AccountView setter
 * on to a single SettingsItemView. The account type becomes the title and the login status the
 * message, the source type picks the start icon, and the end icon serves as a logout button that
 * can be shown or removed. The adapter binds the row only through the AccountView interface, so
 * the caller decides what each position shows.
 */
package com.zenvatia.printicularandroid.screen.settings.view

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.RecyclerView
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.ListItemSettingsBinding
import com.zenvatia.printicularandroid.screen.addphotos.EnumSourceType
import com.zenvatia.printicularandroid.screen.settings.SettingsContract
import com.zenvatia.printicularandroid.ui.SettingsItemView

class AccountViewHolder(
    binding: ListItemSettingsBinding,
    onClick: (Context, Int) -> Unit,
) : RecyclerView.ViewHolder(binding.root), SettingsContract.AccountView {
    private val settingsItemView: SettingsItemView = binding.siItem

    init {
        binding.root.setOnClickListener {
            // The position is read when the click happens, not when the holder is built, so a
            // recycled holder reports the row it currently shows.
            onClick(binding.root.context, adapterPosition)
        }
    }

    override fun setAccountType(text: String) {
        settingsItemView.setTitle(text)
    }

    override fun setLoginStatus(status: String) {
        settingsItemView.setMessage(status)
    }

    override fun setMessageTextStyle(@StyleRes styleRes: Int) {
        settingsItemView.setMessageStyle(styleRes)
    }

    override fun setIcon(type: EnumSourceType) {
        // The drawable comes from the icRes of the enum constant.
        settingsItemView.setIconStart(type.icRes)
    }

    override fun setIconTint(@ColorRes colorRes: Int) {
        settingsItemView.setIconStartTintColor(colorRes)
    }

    override fun showLogoutIcon() {
        settingsItemView.setIconEnd(R.drawable.bg_close_button)
    }

    override fun setLogoutIconOnClickListener(onClick: () -> Unit) {
        settingsItemView.setIconEndOnClickListener(onClick)
    }

    override fun hideLogoutIcon() {
        settingsItemView.setIconEnd(null)
    }
}
