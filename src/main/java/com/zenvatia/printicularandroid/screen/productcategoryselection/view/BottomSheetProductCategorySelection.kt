/*
 * Shows a product-category picker as a bottom sheet that hosts a ProductCategorySelectionFragment
 * as its only child. newInstance puts the positions and category id in the arguments bundle and
 * keeps the callbacks on the instance. onCreate reads the arguments back into nullable fields.
 * onCreateView builds the child, gives it any pending callbacks once, and swaps it into the
 * sheet's root view. onResume locks dragging each time the sheet resumes, and setCallbacks reaches
 * the child only after onCreateView has built it.
 */
package com.zenvatia.printicularandroid.screen.productcategoryselection.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import com.zenvatia.printicularandroid.databinding.BottomSheetProductCategoriesBinding
import com.zenvatia.printicularandroid.screen.choosesize.CreativeControllerFragmentCallbacks
import com.zenvatia.printicularandroid.ui.BaseBottomSheet

class BottomSheetProductCategorySelection : BaseBottomSheet() {

    companion object {
        const val TAG = "BottomSheetProductCategory"
        private const val ORDER_ITEM_POSITION = "order_item_position"
        private const val LINE_ITEM_POSITION = "line_Item_position"
        private const val PRODUCT_CATEGORY_ID = "product_category_id"

        fun newInstance(
            orderItemPosition: Int,
            lineItemPosition: Int,
            productCategoryId: Int,
            callbacksCreativeController: CreativeControllerFragmentCallbacks
        ): BottomSheetProductCategorySelection {
            // Only the three ints go in the bundle, so they are the only values a rebuilt sheet
            // gets back.
            val args = bundleOf(
                ORDER_ITEM_POSITION to orderItemPosition,
                LINE_ITEM_POSITION to lineItemPosition,
                PRODUCT_CATEGORY_ID to productCategoryId
            )
            return BottomSheetProductCategorySelection().also {
                it.tempCallbacksCreativeController = callbacksCreativeController
                it.arguments = args
            }
        }
    }

    /**
     * Each stays null if its key is missing or holds something other than an Int.
     */
    private var orderItemPosition: Int? = null
    private var lineItemPosition: Int? = null
    private var productCategoryId: Int? = null

    /**
     * Held on this sheet because the callback object is not put in the arguments bundle. A sheet
     * rebuilt from its arguments alone gets no callbacks.
     */
    private var tempCallbacksCreativeController: CreativeControllerFragmentCallbacks? = null

    private lateinit var binding: BottomSheetProductCategoriesBinding

    /**
     * Null until onCreateView runs, and it stays null if the order item position or the category
     * id is missing.
     */
    private var fragment: ProductCategorySelectionFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getSerializable hands back the boxed Int that bundleOf stored, and the is Int check
        // drops any other type.
        arguments?.getSerializable(ORDER_ITEM_POSITION)?.let {
            if (it is Int) {
                orderItemPosition = it
            }
        }

        arguments?.getSerializable(LINE_ITEM_POSITION)?.let {
            if (it is Int) {
                lineItemPosition = it
            }
        }

        arguments?.getSerializable(PRODUCT_CATEGORY_ID)?.let {
            if (it is Int) {
                productCategoryId = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomSheetProductCategoriesBinding.inflate(inflater, container, false)

        // The mutable properties are copied to locals so that the null checks below can smart-cast
        // them.
        val orderItemPosition = orderItemPosition
        val lineItemPosition = lineItemPosition
        val productCategoryId = productCategoryId

        // The line item position is optional, and a missing one reaches the child as -1.
        if (orderItemPosition != null && productCategoryId != null) {

            val createdFragment = ProductCategorySelectionFragment.newInstance(
                orderItemPosition = orderItemPosition, lineItemPosition = lineItemPosition
                    ?: -1, productCategoryId = productCategoryId
            )

            fragment = createdFragment

            // If callbacks were passed in the creation, assign them here
            tempCallbacksCreativeController?.let {
                createdFragment.setCallbacks(it)
                // Cleared after the handoff, so a fragment built by a later onCreateView gets
                // callbacks only through setCallbacks.
                tempCallbacksCreativeController = null
            }

            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            // The child goes into the sheet's root view, and replace swaps out any child already
            // in that container.
            transaction.replace(binding.root.id, createdFragment)
            transaction.commit()
        }

        return binding.root
    }

    /**
     * Prevents the bottom sheet from being dragged.
     */
    override fun onResume() {
        super.onResume()

        // With no bottom sheet view found, dragging is left as it was.
        getBottomSheet()?.let {
            val behavior = getBottomSheetBehavior(it)

            behavior.isDraggable = false
        }
    }

    /**
     * Before onCreateView has built the child, this call does nothing, and the callbacks are not
     * kept for later.
     */
    fun setCallbacks(callbacksCreativeController: CreativeControllerFragmentCallbacks) {
        fragment?.setCallbacks(callbacksCreativeController)
    }
}
