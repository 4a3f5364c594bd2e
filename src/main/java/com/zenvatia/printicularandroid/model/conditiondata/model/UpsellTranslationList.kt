package com.zenvatia.printicularandroid.model.conditiondata.model

/**
 * One upsell rule of the remote config: when a product of productIds is in the cart, one of
 * upsellProductIds is offered.
 */
data class UpsellTranslationList(
    val productIds: List<String> = emptyList(),
    val upsellProductIds: List<String> = emptyList()
)
