/*
 * Holds the screen's Compose state. loadData replaces it with a fresh state holding the country's
 * categories, and setSelectedCategory copies it with the tapped item.
 */
package com.zenvatia.printicularandroid.screen.choosecategory

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.zenvatia.printicularandroid.util.GeneralUtils

class ChooseCategoryViewModel : ViewModel() {

    private val _uiState = mutableStateOf(ChooseProductUIState())
    val uiState: State<ChooseProductUIState> = _uiState

    fun loadData(context: Context) {
        val currentCountry = GeneralUtils.getCurrentCountry(context)

        val categories = CategoryRepository.getCategories(currentCountry)
        _uiState.value =
            ChooseProductUIState(categories = categories)
    }

    /**
     * Keeps the loaded categories. Calling loadData afterwards rebuilds the state and resets
     * selectedCategory to its constructor default.
     */
    fun setSelectedCategory(selectedCategory: CategoryListItem) {
        _uiState.value =
            _uiState.value.copy(selectedCategory = selectedCategory)
    }
}
