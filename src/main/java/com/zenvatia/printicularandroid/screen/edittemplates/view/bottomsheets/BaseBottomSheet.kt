/*
 * Wraps a MaterialCardView in a BottomSheetBehavior and switches the sheet's RecyclerView between
 * a horizontal list and a vertical grid as the sheet changes state. The init block sets the
 * half-expanded ratio, starts the sheet collapsed and registers a callback. On each state change,
 * that callback calls the subclass hooks onExpand, onCollapse or onHalfExpand and swaps the layout
 * manager. The isAnimatingLayout flag is set and cleared by a shared animation listener, and it
 * stops animateLayout from restarting the layout animation while one is still running. Hiding the
 * sheet makes it invisible and reports to the action listener with a null argument.
 */
package com.zenvatia.printicularandroid.screen.edittemplates.view.bottomsheets

import android.annotation.SuppressLint
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.core.BaseCoroutine
import com.zenvatia.printicularandroid.screen.edittemplates.BaseBottomSheetActionListener
import com.zenvatia.printicularandroid.screen.edittemplates.EditTemplatesContract
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class BaseBottomSheet(val rootLayout: MaterialCardView,
                               private val titleTextView: TextView?,
                               private val recyclerView: RecyclerView?,
                               private val baseBottomSheetListener:
                               BaseBottomSheetActionListener) : EditTemplatesContract.BaseBottomSheet,
    BaseCoroutine {
    companion object {
        /**
         * Fraction of the parent height the sheet takes in STATE_HALF_EXPANDED.
         */
        private const val HALF_EXPANDED_RATIO = 0.35f
        private const val DEFAULT_SPAN_COUNT = 2
    }

    private var animationController: LayoutAnimationController? = null
    /**
     * True from the start of the recycler layout animation until its end, read by animateLayout to
     * skip overlapping animations.
     */
    private var isAnimatingLayout = false
    private var listener: Animation.AnimationListener

    init {
        listener = object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
                // Not needed
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The flag is cleared inside launch on the BaseCoroutine scope rather than
                // directly in the callback.
                launch {
                    isAnimatingLayout = false
                }
            }

            override fun onAnimationStart(animation: Animation?) {
                isAnimatingLayout = true
            }

        }
        BottomSheetBehavior.from(rootLayout).apply {
            halfExpandedRatio = HALF_EXPANDED_RATIO
            // The sheet begins in the peek position, where the list is meant to be horizontal.
            state = BottomSheetBehavior.STATE_COLLAPSED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Last known top position of the sheet, used to detect the drag direction
                var yPosition = 0
                @SuppressLint("SwitchIntDef")
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    Timber.d("BottomSheetState: $newState")
                    // Every state change makes the card visible first, so a sheet that was hidden
                    // shows again, and only the HIDDEN branch turns it invisible.
                    rootLayout.visibility = View.VISIBLE
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            onExpand()
                            setGridLayoutManager()
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            animateLayout()
                            onCollapse()
                            setLinearLayoutManager()
                        }
                        BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                            // The manager is swapped back only when it is a grid, so moving up
                            // from collapsed does not replay the animation on an already linear
                            // list.
                            if (isGridLayout()) {
                                animateLayout()
                                setLinearLayoutManager()
                            }
                            onHalfExpand()
                        }
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            // The sheet's y grows as it moves down the screen: with yPosition 800
                            // and a current y of 900 the list becomes a grid, while yPosition 0
                            // (no state seen yet) never triggers it.
                            if (!isGridLayout() && yPosition > 0 &&
                                bottomSheet.y.toInt() > yPosition) {
                                setGridLayoutManager()
                            }
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            rootLayout.visibility = View.INVISIBLE
                            getBaseBottomSheetListener().onHideBottomSheet(null)
                        }
                    }
                    // The position is stored only on state changes, so the drag check compares
                    // against the top recorded at the previous state, not the previous slide.
                    yPosition = bottomSheet.y.toInt()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
    }

    override fun getBaseBottomSheetListener(): BaseBottomSheetActionListener {
        return baseBottomSheetListener
    }

    override fun setTitle(title: String) {
        titleTextView?.text = title
    }

    override fun setGridLayoutManager() {
        if (recyclerView == null) {
            return
        }
        // Both branches use getSpanCount (2 by default), only the design-selection sheet gets a
        // staggered grid.
        if (this is SelectDesignBottomSheetViewHolder) {
            val staggeredGridLayoutManager =
                StaggeredGridLayoutManager(getSpanCount(), RecyclerView.VERTICAL)
            recyclerView.layoutManager = staggeredGridLayoutManager
        } else {
            val gridLayoutManager = GridLayoutManager(recyclerView.context, getSpanCount(),
                RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = gridLayoutManager
        }
        animateLayout()
    }

    private fun animateLayout() {
        val context = recyclerView?.context ?: return
        // The animation is loaded once and then reused for every later call.
        if (animationController == null) {
            animationController =
                AnimationUtils.loadLayoutAnimation(context, R.anim.recycler_layout_animation)
        }
        recyclerView?.let {
            // Nothing is scheduled while the RecyclerView is animating items or the previous
            // layout animation is still running.
            if (!it.isAnimating && !isAnimatingLayout) {
                it.layoutAnimation = animationController
                // The shared listener is attached only when no listener is set, so one set
                // elsewhere is kept.
                if (it.layoutAnimationListener == null) {
                    it.layoutAnimationListener = listener
                }
                it.scheduleLayoutAnimation()
                // Rebinding all items triggers a new layout pass, in which the scheduled layout
                // animation plays.
                it.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun setLinearLayoutManager() {
        if (recyclerView == null) {
            return
        }
        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = layoutManager
    }

    override fun peekBottomSheet() {
        animateLayout()
        BottomSheetBehavior.from(rootLayout).state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun hideBottomSheet() {
        BottomSheetBehavior.from(rootLayout).state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun halfExpandBottomSheet() {
        BottomSheetBehavior.from(rootLayout).state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    /**
     * True in every state except hidden, including while the sheet is dragging or settling.
     */
    override fun canBeUpdated(): Boolean {
        return BottomSheetBehavior.from(
            rootLayout).state != BottomSheetBehavior.STATE_HIDDEN
    }

    open fun getSpanCount() = DEFAULT_SPAN_COUNT

    protected fun isGridLayout(): Boolean {
        // StaggeredGridLayoutManager is not a GridLayoutManager, so it is checked separately, and
        // a null recyclerView gives false.
        return recyclerView?.layoutManager is GridLayoutManager ||
            recyclerView?.layoutManager is StaggeredGridLayoutManager
    }
}
