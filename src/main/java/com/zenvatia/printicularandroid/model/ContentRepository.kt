/*
 * Turns server content into view data paired with a list of Condition objects that decide whether
 * that content may be shown. getPromoDialog finds a named dialog in the order's content and fills
 * DialogViewData from it. Whenever it returns a result, it adds date and territory requirements,
 * then any requirement tied to the dialog type. getConfirmationContent does the same for
 * confirmation screens from a bare server Content. getFirstTimeDialogContent builds a fixed dialog
 * from local resources with no requirements. The class holds no state, so its methods can be
 * called in any order.
 */
package com.zenvatia.printicularandroid.model

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.galvaren.printicularsdk.model.jsonapi.content.ContentButton
import com.galvaren.printicularsdk.model.jsonapi.content.ContentDialog
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.conditiondata.Confirmation
import com.zenvatia.printicularandroid.model.conditiondata.Content
import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition
import com.zenvatia.printicularandroid.model.conditiondata.requirements.DateTimeRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.DeliveryNotAvailableRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.MinimumProductForOrderRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.PickUpNotAvailableRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.PrintServiceRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.StoreHasProductRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.TerritoryRequirement
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ButtonBehaviour
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ConfirmationViewData
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.DialogViewData
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ThumbnailDisplayType
import com.zenvatia.printicularandroid.util.GeneralUtils
import org.json.JSONArray

class ContentRepository {
    companion object {
        /**
         * LANDING has no branch in getPromoDialog, so a landing dialog carries only the date and
         * territory requirements.
         */
        const val LANDING = "Landing"
        const val DISCOUNT_WARNING = "DiscountWarning"
        const val PRODUCT_NOT_FOUND_WARNING = "ProductNotFoundWarning"
        const val PICK_UP_WARNING = "PickupWarning"
        const val DELIVERY_WARNING = "DeliveryWarning"
    }

    /**
     * Returns null when the order has no content, the content has no dialogs, or no dialog name
     * matches dialogType ignoring case. The type branches below compare with ==, so
     * "pickupwarning" finds a dialog named "PickupWarning" but gets only the date and territory
     * requirements.
     */
    fun getPromoDialog(dialogType: String, printicularOrder: PrinticularOrder, context: Context): Content? {
        val content = printicularOrder.content ?: return null
        val dialogs = content.contentData?.dialogs ?: return null
        var dialog: ContentDialog? = null
        for (contentDialog in dialogs) {
            if (contentDialog.name.equals(dialogType, ignoreCase = true)) {
                dialog = contentDialog
                break
            }
        }
        dialog ?: return null
        // The dialog's image, texts, colors and all three buttons of its button group are passed
        // through, with the button behaviour set to DISMISS.
        val dialogData = DialogViewData(
                dialog.image,
                null,
                null,
                dialog.title,
                dialog.titleColor,
                dialog.message,
                dialog.messageColor,
                dialog.buttonGroup!!.neutralButton,
                null,
                dialog.buttonGroup!!.negativeButton,
                null,
                dialog.buttonGroup!!.positiveButton,
                ButtonBehaviour.DISMISS
        )
        val requirements = mutableListOf<Condition>()
        // DateTimeRequirement takes the end date first and the start date second.
        requirements.add(DateTimeRequirement(content.endDate, content.startDate))
        // Compares the device's current country code against the content's territory list.
        requirements.add(
                TerritoryRequirement(
                        GeneralUtils.getCurrentCountry(context).countryInfo.countryCode,
                        content.contentTerritories))

        // A discount warning requires a minimum quantity of the listed products and one of the
        // content's print services.
        if (dialogType == DISCOUNT_WARNING) {
            val productCodes = dialog.conditions["productCodes"]

            var products = ArrayList<String>()

            // Any value under productCodes other than a JSONArray leaves the product list empty.
            if (productCodes is JSONArray) {
                if (productCodes.length() > 0) {
                    for (i in 0 until productCodes.length()) {
                        products.add(productCodes.getString(i))
                    }
                }
            }

            // A missing value, or one not held as an Int, gives a minimum quantity of 0.
            val quantity = dialog.conditions["productQuantity"] as? Int ?: 0

            requirements.add(MinimumProductForOrderRequirement(quantity, products))

            val printServices = ArrayList<String>()
            // Print services with a null id are dropped, so services with ids "a" and null yield
            // ["a"].
            content.printServices!!.mapNotNullTo(printServices) { it.id }

            requirements.add(PrintServiceRequirement(printServices.toTypedArray()))
        }

        // Here a null conditions map is allowed, and in that case no store requirement is added.
        if (dialogType == PRODUCT_NOT_FOUND_WARNING) {
            val conditions = dialog.conditions
            if (conditions != null) {
                val productCodes = conditions["productCodes"]

                var products = ArrayList<String>()

                // The nullable type check passes for both a JSONArray and null; null or any other
                // type leaves the product list empty, and the requirement is still added.
                if (productCodes is JSONArray?) {
                    if (productCodes != null) {
                        if (productCodes.length() > 0) {
                            for (i in 0 until productCodes.length()) {
                                products.add(productCodes.getString(i))
                            }
                        }
                    }
                }

                requirements.add(StoreHasProductRequirement(products))
            }
        }

        // Pickup and delivery warnings pair the content's print service ids with the order's
        // available print services from getAvailablePrintServices.
        if (dialogType == PICK_UP_WARNING) {
            val printServices = ArrayList<String>()
            content.printServices!!.mapNotNullTo(printServices) { it.id }

            val serverPrintServices = printicularOrder.getAvailablePrintServices(context)

            requirements.add(PickUpNotAvailableRequirement(printServices.toTypedArray(), serverPrintServices))
        }

        if (dialogType == DELIVERY_WARNING) {
            val printServices = ArrayList<String>()
            content.printServices!!.mapNotNullTo(printServices) { it.id }

            val serverPrintServices = printicularOrder.getAvailablePrintServices(context)

            requirements.add(DeliveryNotAvailableRequirement(printServices.toTypedArray(), serverPrintServices))
        }

        // Requirements come in this order: date, territory, then any type-specific one.
        return Content(dialogData, requirements)
    }

    /**
     * Returns null only when contentData is missing; otherwise the view data always shows the
     * product image as its thumbnail.
     */
    fun getConfirmationContent(context: Context, serverContent: com.galvaren.printicularsdk.model.jsonapi.content.Content): Confirmation? {
        if (serverContent.contentData == null) {
            return null
        }

        val confirmationDialogData = ConfirmationViewData(
                serverContent.contentData!!.image,
                serverContent.contentData!!.title,
                serverContent.contentData!!.titleColor,
                serverContent.contentData!!.message,
                serverContent.contentData!!.messageColor,
                serverContent.contentData!!.link,
                ThumbnailDisplayType.PRODUCT_IMAGE_THUMBNAIL
        )
        val requirements = mutableListOf<Condition>()
        // Requirements here are territory then date, the reverse of getPromoDialog's order.
        requirements.add(TerritoryRequirement(GeneralUtils.getCurrentCountry(context).countryInfo.countryCode, serverContent.contentTerritories))
        requirements.add(DateTimeRequirement(serverContent.endDate, serverContent.startDate))

        return Confirmation(confirmationDialogData, requirements)
    }

    /**
     * Built only from local resources, so it never returns null.
     */
    fun getFirstTimeDialogContent(context: Context): Content {
        // Color resources are resolved to int values and written as strings into a JSON object.
        // Gson turns that object into a ContentButton, the same type that server dialogs use.
        val buttonJson = """
            {
                "text" = "${context.getString(R.string.btn_ok)}",
                "textColor" = "${ContextCompat.getColor(context, R.color.material_light_white)}",
                "backgroundColor" = "${ContextCompat.getColor(context, R.color.colorAccent)}"
            }
        """.trimIndent()

        val button: ContentButton = Gson().fromJson(buttonJson, ContentButton::class.java)

        // A drawable resource id goes where getPromoDialog passes null. The OK button takes the
        // slot that getPromoDialog fills with the positive button, and the button behaviour is
        // left null.
        val dialogData = DialogViewData(
                null,
                null,
                R.drawable.img_promo_first_time,
                context.getString(R.string.dialog_first_time_title),
                null,
                context.getString(R.string.dialog_first_time_content),
                null,
                null,
                null,
                null,
                null,
                button,
                null)

        // No requirements are attached to this dialog.
        return Content(dialogData, emptyList())
    }
}
