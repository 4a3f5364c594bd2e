/*
 * Shows the order's confirmation content and wires a tap on it to open a link. When the view is
 * created, the fragment binds its views, then picks a content entry that fits the app-wide order
 * and gives it, with the order, to a presenter that fills the screen through the setter callbacks.
 * The presenter is subscribed on creation and on every resume, and unsubscribed on pause. If no
 * entry matched, the presenter stays null and each resume retries the selection.
 */
package com.zenvatia.printicularandroid.screen.confirmation.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.zenvatia.printicularandroid.GlideApp
import com.zenvatia.printicularandroid.PrinticularApplication
import com.zenvatia.printicularandroid.analytics.AnalyticsInterface
import com.zenvatia.printicularandroid.analytics.AnalyticsTracker
import com.zenvatia.printicularandroid.databinding.FragmentConfirmationContentBinding
import com.zenvatia.printicularandroid.model.ContentRepository
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation
import com.zenvatia.printicularandroid.screen.BaseFragment
import com.zenvatia.printicularandroid.screen.confirmation.ConfirmationContract
import com.zenvatia.printicularandroid.screen.confirmation.presenter.ConfirmationContentPresenter

class ConfirmationContentFragment : BaseFragment(), ConfirmationContract.ConfirmationContentView {

    /**
     * Set in onCreateView; the view fields below are read from it, so no setter may run before
     * onCreateView.
     */
    private lateinit var binding: FragmentConfirmationContentBinding

    private lateinit var titleTextView: TextView
    private lateinit var messageTextView: TextView
    private lateinit var mainImageView: ImageView
    private lateinit var layout: ConstraintLayout

    /**
     * Null until a matching confirmation content is found, which lets onResume tell whether
     * selection must be retried.
     */
    private var presenter: ConfirmationContract.ConfirmationContentPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentConfirmationContentBinding.inflate(layoutInflater, container, false)
        // Views are bound before the presenter is built, so any setter the presenter calls during
        // updateViews finds the lateinit fields initialised.
        initViews()
        initPresenter()
        return binding.root
    }

    private fun initViews() {
        mainImageView = binding.imageView
        titleTextView = binding.textViewTitle
        messageTextView = binding.textViewMessage
        layout = binding.root
    }

    private fun initPresenter() {
        val printicularOrder = PrinticularApplication.getPrinticularOrder()

        val confirmationContent = printicularOrder.confirmationContent
        var confirmationContentKotlin: Confirmation? = null

        // No content list means no entry can match, so the presenter stays null.
        if (confirmationContent != null) {
            // The last content entry whose conditions match the order wins
            for (value in printicularOrder.confirmationContent) {
                // A fresh repository is made for each entry, and a null result is skipped by the
                // safe call. With entries A, B, C where A and C match, C is chosen.
                val content = ContentRepository().getConfirmationContent(requireContext(), value)
                if (content?.doesMeetAllConditions(printicularOrder) == true) {
                    confirmationContentKotlin = content
                }
            }
        }

        // With no match the screen stays as inflated; onResume will call this method again.
        if (confirmationContentKotlin == null) {
            return
        }
        presenter = ConfirmationContentPresenter(PrinticularApplication.getPrinticularOrder(), confirmationContentKotlin)
        presenter?.run {
            subscribe(this@ConfirmationContentFragment)
            updateViews()
        }
    }

    override fun onResume() {
        super.onResume()
        // If a presenter exists it is re-subscribed; otherwise selection is attempted anew.
        presenter?.subscribe(this) ?: initPresenter()
    }

    override fun onPause() {
        super.onPause()
        presenter?.unsubscribe()
    }

    override fun setHeaderText(text: String) {
        titleTextView.text = Html.fromHtml(text)
    }

    override fun setHeaderText(stringRes: Int) {
        titleTextView.setText(stringRes)
    }

    override fun setHeaderTextColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // presenter must pass a valid color such as "#RRGGBB".
        titleTextView.setTextColor(Color.parseColor(color))
    }

    override fun setBodyText(text: String) {
        messageTextView.text = Html.fromHtml(text)

    }

    override fun setBodyText(stringRes: Int) {
        messageTextView.setText(stringRes)
    }

    override fun setBodyTextColor(color: String) {
        messageTextView.setTextColor(Color.parseColor(color))
    }

    override fun setThumbnailViewSize(width: Int, height: Int) {
        // The "W," prefix makes ConstraintLayout derive the width from the height. For width 4 and
        // height 3 this gives "W, 4:3".
        val ratio: String = "W, $width:$height"

        val set = ConstraintSet()
        // Cloning the current constraints keeps every other constraint and changes only the
        // image's ratio.
        set.clone(layout)
        set.setDimensionRatio(mainImageView.id, ratio)
        set.applyTo(layout)
    }

    override fun setThumbnailImage(url: String) {
        GlideApp.with(mainImageView)
                .load(url)
                .into(mainImageView)
    }

    override fun setOnClick(link: String, title: String) {
        // The safe cast yields null when the fragment is detached or the application is another
        // class; the tap then still opens the link but logs nothing.
        val application = (activity?.application as? PrinticularApplication)
        val tracker: AnalyticsTracker? = application?.analyticsTracker
        layout.setOnClickListener {
            tracker?.logEvent(AnalyticsInterface.Category.USER_INTERACTION, AnalyticsInterface.SubCategory.NAVIGATION, "tap_confirmation_link", null, null)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            // The chooser shows the given title and lets the user pick which app opens the link.
            startActivity(Intent.createChooser(intent, title))
        }
    }

    override fun invokeUpdate() {}
}
