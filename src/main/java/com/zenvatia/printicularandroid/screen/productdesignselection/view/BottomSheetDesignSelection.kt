/*
 * Shows a full-height bottom sheet that cannot be dragged and that holds a
 * ProductDesignSelectionFragment as a child fragment. newInstance puts the two positions and the
 * category id in the arguments bundle and keeps the callbacks in a field. onCreate reads the
 * bundle back. onCreateView builds the inner fragment, hands it the pending callbacks and places
 * it in the sheet's root view. After that, setCallbacks passes callbacks straight to the inner
 * fragment.
 */
package com.zenvatia.printicularandroid.screen.productdesignselection.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.zenvatia.printicularandroid.databinding.BottomSheetCardBinding
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.ui.BaseBottomSheet

class BottomSheetDesignSelection: BaseBottomSheet() {

    private lateinit var binding: BottomSheetCardBinding
    private var fragment: ProductDesignSelectionFragment? = null

    /**
     * Each of these is null when its argument is missing or is not an Int. orderItemPosition and
     * categoryId must both be set before the inner fragment can be created.
     */
    private var orderItemPosition: Int? = null
    private var lineItemPosition: Int? = null
    private var categoryId: Int? = null

    // Handed to the inner fragment once it is created in onCreateView
    private var tempCallbacksCreativeController: CreativeControllerFragmentCallbacks? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable(ORDER_ITEM_POSITION) as? Int)?.let { orderItemPosition = it }
        (arguments?.getSerializable(LINE_ITEM_POSITION) as? Int)?.let { lineItemPosition = it }
        (arguments?.getSerializable(CATEGORY_ID) as? Int)?.let { categoryId = it }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding =  BottomSheetCardBinding.inflate(inflater, container, false).apply {

            val orderItemPos = orderItemPosition
            val lineItemPos = lineItemPosition
            val catId = categoryId
            // Without an order item position or a category id, no inner fragment is made and the
            // sheet shows only its empty root. A missing line item position is passed on as -1.
            if (orderItemPos != null && catId != null ) {
                fragment = ProductDesignSelectionFragment.newInstance(orderItemPos, lineItemPos ?: -1, catId).also { fragment ->
                    tempCallbacksCreativeController?.let { fragment.setCallbacks(it) }
                    // Cleared once handed over, so the pending callbacks reach only the first
                    // inner fragment built here.
                    tempCallbacksCreativeController = null
                    with(childFragmentManager.beginTransaction()) {
                        // The child fragment replaces whatever sits inside the binding's root, so
                        // the sheet's own layout root serves as the fragment container.
                        replace(root.id, fragment)
                        commit()
                    }
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = bottomSheet?.layoutParams
        // Stretches the bottomSheet view to the full height of its parent. Nothing changes when
        // bottomSheet is null.
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onResume() {
        super.onResume()
        bottomSheet?.let {
            // Dragging is switched off again on every resume, not just once.
            getBottomSheetBehavior(it).setDraggable(false)
        }
    }

    /**
     * Until onCreateView has built the inner fragment, fragment is null and the callbacks given
     * here are dropped rather than kept. Callbacks needed from the start must come through
     * newInstance.
     */
    fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks) {
        fragment?.setCallbacks(callbacksCreativeController)
    }

    companion object {
        private const val ORDER_ITEM_POSITION = "order_item_position"
        private const val LINE_ITEM_POSITION = "line_Item_position"
        private const val CATEGORY_ID = "category_id"

        const val TAG = "BottomSheetCard"

        fun newInstance(orderItemPosition: Int,
                        lineItemPosition: Int,
                        categoryId: Int,
                        callbacksCreativeController: CreativeControllerFragmentCallbacks
        ): BottomSheetDesignSelection {
            val args = bundleOf(
                    ORDER_ITEM_POSITION to orderItemPosition,
                    LINE_ITEM_POSITION to lineItemPosition,
                    CATEGORY_ID to categoryId)

            // Kept on the new sheet, not in the arguments bundle, and picked up in
            // onCreateView.
            val newFragment = BottomSheetDesignSelection()
            newFragment.tempCallbacksCreativeController = callbacksCreativeController
            newFragment.arguments = args

            return newFragment
        }
    }
}
