/*
 * Draws dashed rectangle outlines: every rect in the list uses the unselected colour, and the one
 * selected rect uses the outline colour. Callers register rects through addRect. It keeps the
 * list, tracks the selection, empties both paths and requests a redraw. onDraw then rebuilds the
 * paths from that state. resetView clears everything.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zenvatia.printicularandroid.R

class SelectionListenerView(context: Context, attributeSet: AttributeSet?): View(context, attributeSet) {

    companion object {
        const val STROKE_WIDTH = 4.0F
    }

    private val selectedPath = Path()
    private val unSelectedPath = Path()
    private lateinit var unselectedPaint: Paint
    private lateinit var selectedPaint: Paint
    /**
     * Stays null until the first addRect. RectF equality compares coordinates, so equal rects are
     * stored only once.
     */
    private var rects: ArrayList<RectF>? = null
    private var selectedRect: RectF? = null

    init {
        initPaints()
    }

    private fun initPaints() {
        selectedPaint = Paint()
        selectedPaint.apply {
            color = ContextCompat.getColor(context, R.color.colorProductOutline)
            strokeWidth = STROKE_WIDTH
            style = Paint.Style.STROKE
        }

        unselectedPaint = Paint()
        unselectedPaint.apply {
            color = ContextCompat.getColor(context, R.color.colorUnselected)
            strokeWidth = STROKE_WIDTH
            style = Paint.Style.STROKE
        }

        // Both paints share one effect: 20 pixels drawn, then 12 skipped, starting at phase 0.
        val dashEffect = floatArrayOf(20f, 12f)
        val dashEffectAsPath = DashPathEffect(dashEffect, 0f)

        selectedPaint.pathEffect = dashEffectAsPath
        unselectedPaint.pathEffect = dashEffectAsPath
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Rects are only appended here; the paths are emptied in addRect and resetView.
        rects?.let { rects ->
            for (rect in rects) {
                unSelectedPath.addRect(rect, Path.Direction.CW)
            }
            unSelectedPath.close()
            canvas?.drawPath(unSelectedPath, unselectedPaint)
        }

        selectedRect?.let { rect ->
            selectedPath.addRect(rect, Path.Direction.CW)
            selectedPath.close()
            canvas?.drawPath(selectedPath, selectedPaint)
        }
    }

    fun addRect(rect: RectF, selected: Boolean) {
        if (rects == null) {
            rects = arrayListOf()
        }

        // A new selection moves the previously selected rect into the unselected list
        val currentSelected = selectedRect
        // For example, select A and then select B: A joins the list and B becomes selectedRect,
        // but B stays out of the list until a later selection replaces it. With no prior
        // selection, the rect also goes into the list.
        if (currentSelected != null && selected) {
            if (rects?.contains(currentSelected) == false) {
                rects?.add(currentSelected)
            }
        } else {
            if (rects?.contains(rect) == false) {
                rects?.add(rect)
            }
        }

        if (selected) {
            selectedRect = rect
        }

        // Emptying the paths lets the next onDraw rebuild them from the current list and
        // selection.
        selectedPath.reset()
        unSelectedPath.reset()
        invalidate()
    }

    fun resetView() {
        rects?.clear()
        selectedRect = null
        selectedPath.reset()
        unSelectedPath.reset()
        invalidate()
    }
}
