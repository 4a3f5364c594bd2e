/*
 * Lists every CountrySettings entry by its localized name in a bottom sheet. Tapping a row passes
 * that name to the callback given to newInstance and then closes the sheet. The callback travels
 * through the fragment arguments, so it is read back in onCreate, before the list is built in
 * onViewCreated. If no callback is recovered, a tap only closes the sheet.
 */
package com.zenvatia.printicularandroid.screen.settings.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.databinding.BottomSheetListBinding
import com.zenvatia.printicularandroid.settings.CountrySettings
import java.io.Serializable

class BottomSheetCountryPicker : BottomSheetDialogFragment() {

    companion object {
        private const val ON_SELECTED_KEY = "on_selected"
        const val TAG: String = "CountryPicker"

        fun newInstance(onCountrySelected: (String) -> Unit) = BottomSheetCountryPicker().apply {
            // The callback is only stored when it is serializable
            arguments = bundleOf(ON_SELECTED_KEY to onCountrySelected as? Serializable)
        }
    }

    private lateinit var binding: BottomSheetListBinding
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var itemList: ListView
    private var onCountrySelected: ((String) -> Unit)? = null

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable(ON_SELECTED_KEY) as? ((String) -> Unit))?.let {
            onCountrySelected = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        itemList = binding.lvItems
        // The names keep the declaration order of the enum, so a list position indexes straight
        // back into dataSet. The callback receives the display string, not the enum constant.
        val dataSet = CountrySettings.values().map {
            getString(it.countryInfo.countryStringId)
        }
        adapter = ArrayAdapter(
            view.context,
            R.layout.item_text,
            dataSet.toTypedArray()
        )
        itemList.apply {
            setOnItemClickListener { _, _, position, _ ->
                onCountrySelected?.invoke(dataSet[position])
                dismiss()
            }
            // The label is needed because inside apply a bare adapter would refer to the
            // ListView's own adapter property.
            adapter = this@BottomSheetCountryPicker.adapter
        }
    }
}
