/*
 * Serializable read-only view of an order, with every field nullable. Money values such as
 * subtotal, discount, freight, tax and total are typed as strings, while totalQuantity is an
 * integer. Line items, shipping options and tracking URLs are collections, and gift certificate
 * and payment are nested interfaces. Address, contact, client and device details sit alongside
 * status and the reorder flag.
 */
package com.galvaren.printicularsdk.model.jsonapi.base

import java.io.Serializable

interface IOrder : Serializable {
    val appUrl: String?
    val addressLine1: String?
    val addressLine2: String?
    val city: String?
    val clientName: String?
    val clientVersion: String?
    val country: String?
    val couponCode: String?
    val createdAt: String?
    val currency: String?
    val deviceToken: String?
    val discount: String?
    val id: String?
    val emailAddress: String?
    val firstName: String?
    val freight: String?
    val freightDiscount: String?
    val fulfillmentType: String?
    val giftCertificate: IGiftCertificate?
    val lastName: String?
    val lineItems: List<ILineItem>?
    val nonce: String?
    val payment: IPayment?
    val postalCode: String?
    val phoneNumber: String?
    val referralCode: String?
    val shippingOptions: List<IShippingOption>?
    val state: String?
    val status: String?
    val subtotal: String?
    val subtotalDiscount: String?
    val taxTotal: String?
    val timeZone: String?
    val total: String?
    val totalQuantity: Int?
    val trackingUrls: Array<String>?
    val userAgent: String?
    val isReOrderable: Boolean?
}
