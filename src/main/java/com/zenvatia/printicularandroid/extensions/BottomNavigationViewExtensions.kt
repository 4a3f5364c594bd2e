package com.zenvatia.printicularandroid.extensions

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Leaves no item of the bar checked (a bottom navigation bar always keeps one checked otherwise).
 */
fun BottomNavigationView.uncheckAllItems() {
    menu.setGroupCheckable(0, true, false)
    for (i in 0 until menu.size()) {
        menu.getItem(i).isChecked = false
    }
    menu.setGroupCheckable(0, true, true)
}
