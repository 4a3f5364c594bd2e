/*
 * Builds one upsell offer for the cart by matching rules from a Firebase JSON setting against the
 * cart and the products on sale. Each rule lists trigger product ids and candidate upsell ids, and
 * the first rule that yields a candidate wins. The result bundles display text, the conditions
 * under which the offer applies, and the task that adds the product.
 */
package com.zenvatia.printicularandroid.screen.placeordernew.model

import android.content.Context
import android.net.ParseException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.galvaren.printicularsdk.model.jsonapi.base.IPrintService
import com.galvaren.printicularsdk.model.jsonapi.base.IProduct
import com.galvaren.printicularsdk.model.jsonapi.types.FulfillmentType
import com.zenvatia.printicularandroid.R
import com.zenvatia.printicularandroid.model.conditiondata.Upsell
import com.zenvatia.printicularandroid.model.conditiondata.model.UpsellTranslationList
import com.zenvatia.printicularandroid.model.conditiondata.requirements.Condition
import com.zenvatia.printicularandroid.model.conditiondata.requirements.MaximumProductForOrderRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.MinimumProductForOrderRequirement
import com.zenvatia.printicularandroid.model.conditiondata.requirements.StoreHasProductRequirement
import com.zenvatia.printicularandroid.model.conditiondata.tasks.TaskAddProduct
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.ThumbnailDisplayType
import com.zenvatia.printicularandroid.model.conditiondata.viewdata.UpsellViewData
import com.zenvatia.printicularandroid.util.GeneralUtils
import com.zenvatia.printicularandroid.util.PrintServiceUtils
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings

class UpsellRepository {
    /**
     * If no rule matches, upsellProduct stays null and the returned Upsell gets empty ids and a
     * price of 0.0 in its title.
     */
    fun getUpsellData(context: Context, currentProducts: List<IProduct>, availableProducts: List<IProduct>?, printService: IPrintService): Upsell {
        val upsellJson = FirebaseSettings.getUpsellJson(context)
        val gson = Gson()
        // If the JSON fails to parse, or parses to null, the rule list is empty, so no upsell is
        // found.
        val productToUpsell: List<UpsellTranslationList> = try {
            val type = object : TypeToken<List<UpsellTranslationList>>() {}.type
            gson.fromJson<List<UpsellTranslationList>>(upsellJson, type) ?: emptyList()
        } catch (e: ParseException) {
            e.printStackTrace()
            emptyList()
        } catch (e: JsonParseException) {
            e.printStackTrace()
            emptyList()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            emptyList()
        }
        var upsellProduct: IProduct? = null
        var existingProduct: IProduct? = null
        for(upsellTranslationList in productToUpsell) {
            // Cleared for each rule, so after the loop existingProduct belongs to the last rule
            // examined. When a match is found, that is the matching rule.
            existingProduct = null
            // Rule ids are tried in their listed order, and the first one present in the cart
            // becomes the trigger product.
            for(existingProductId in upsellTranslationList.productIds) {
                val possibleProduct = currentProducts.firstOrNull { product ->
                    product.id == existingProductId
                }
                if (possibleProduct != null) {
                    existingProduct = possibleProduct
                    break
                }
            }

            // A candidate is accepted only if the cart does not already hold it, availableProducts
            // offers it, and this rule found a trigger. For example, with productIds [A, B], a
            // cart of [B, C] and upsellProductIds [C, D] where D is for sale, the result is
            // trigger B and upsell D.
            for(upsellProductId in upsellTranslationList.upsellProductIds) {
                val isUpsellAlreadyInCart = currentProducts.firstOrNull { existingProductId -> existingProductId.id == upsellProductId } != null
                val possibleProduct = availableProducts?.firstOrNull { possibleProduct ->
                    possibleProduct.id == upsellProductId
                }
                if (!isUpsellAlreadyInCart && possibleProduct != null && existingProduct != null) {
                    upsellProduct = possibleProduct
                    break
                }
            }
            if (upsellProduct != null) {
                break
            }
        }

        // Update text for upsellProduct
        val upsellProductPrice = upsellProduct?.let { PrintServiceUtils.getPrice(context, printService, it, null) } ?: 0.0
        val upsellProductIsFramed = upsellProduct?.hasFrame() ?: false
        val upsellThumbnail = if (upsellProductIsFramed) ThumbnailDisplayType.FRAMED_USER_IMAGE else ThumbnailDisplayType.DEFAULT_USER_IMAGE
        // The title is formatted with the upsell's short description and its price, which is
        // looked up through PrintServiceUtils with no extra argument.
        val title = context.getString(R.string.upsell_place_holder_title, upsellProduct?.shortDescription ?: "", upsellProductPrice)
        val discardButtonText = context.getString(R.string.upsell_place_holder_button_text)
        val data = UpsellViewData(title, R.color.material_light_black, discardButtonText, R.color.colorAccent, R.color.material_light_white, upsellThumbnail)

        val upsellRestrictions = ArrayList<Condition>()
        val existingProductList = existingProduct?.let { arrayListOf(it.id ?: "") }
        val upsellProductList = upsellProduct?.let { arrayListOf(it.id ?: "") }
        // These conditions allow at most one of the upsell product in the order and require at
        // least one of the trigger product. A null list is passed when no product was found.
        upsellRestrictions.add(MaximumProductForOrderRequirement(1, upsellProductList))
        upsellRestrictions.add(MinimumProductForOrderRequirement(1, existingProductList))
        // If pickup store has upsell product
        if (printService.fulfillmentType == FulfillmentType.PICKUP) {
            upsellRestrictions.add(StoreHasProductRequirement(listOf(upsellProduct?.id ?: "")))
        }

        // The task adds one unit of the upsell product, linked to the trigger product's id. Either
        // id falls back to an empty string when no product was found.
        val upsellTask = TaskAddProduct(
                existingProduct?.id ?: "",
                upsellProduct?.id ?: "",
                1,
                GeneralUtils.getPrintServiceSettings(context)
        )

        return Upsell(data, upsellRestrictions, upsellTask)
    }
}
