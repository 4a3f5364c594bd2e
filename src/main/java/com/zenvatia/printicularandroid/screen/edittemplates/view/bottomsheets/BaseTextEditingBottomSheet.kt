/*
 * Base for text-editing sheets that have no title view and may have no list. It keeps the
 * text-region edit listener given to setListener and closes the sheet on both done and cancel. The
 * expand, collapse and half-expand hooks are left empty. determineMaxSize uses that listener to
 * find the largest text size that still fits a region.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.DesignActionListeners
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import com.zenvatia.printicularandroid.ui.thumbnailfragment.model.TextRegionConfiguration

abstract class BaseTextEditingBottomSheet(val view: MaterialCardView,
                                          val recyclerView: RecyclerView? = null,
                                          private val baseBottomSheetListener:
                                          BaseBottomSheetActionListener) :
    BaseBottomSheet(view, null, recyclerView, baseBottomSheetListener),
    EditTemplatesContract.BaseTextEditingViewHolder {
    /**
     * Set through setListener and also read by determineMaxSize, which returns minimumTextSize - 1
     * while this is null.
     */
    @JvmField protected var listener: DesignActionListeners.TextRegionConfigEditListener? = null

    override fun getBaseBottomSheetListener(): BaseBottomSheetActionListener {
        return baseBottomSheetListener
    }

    override fun getListener() = listener

    override fun setListener(listener: DesignActionListeners.TextRegionConfigEditListener?) {
        this.listener = listener
    }

    override fun onExpand() {}

    override fun onCollapse() {}

    override fun onHalfExpand() {}

    override fun onDoneClicked() {
        hideBottomSheet()
    }

    /**
     * The configuration passed in is not used here, cancelling only hides the sheet.
     */
    override fun onCancelClicked(textRegionConfig: TextRegionConfiguration) {
        hideBottomSheet()
    }

    abstract override fun init(textRegionConfig: TextRegionConfiguration,
                               configListener: DesignActionListeners.TextRegionConfigEditListener,
                               analyticsTracker: AnalyticsTracker)

    /**
     * It steps up from minimumTextSize on the clone() result until the listener reports a breach.
     * For example, with minimum 10 and a first breach at 14, sizes 10 to 13 pass, the loop stops
     * at 14 and 13 is returned. If the minimum already breaches, or the listener is null, the
     * result is minimum - 1.
     */
    protected fun determineMaxSize(textRegionConfig: TextRegionConfiguration): Int {
        val localTextRegionConfig = textRegionConfig.clone()
        localTextRegionConfig.textSize = textRegionConfig.minimumTextSize
        // Grow the text until it would no longer fit the region
        while (getListener()?.wouldUpdateBreachBounds(localTextRegionConfig) == false) {
            localTextRegionConfig.textSize += 1
        }
        return localTextRegionConfig.textSize - 1
    }
}
