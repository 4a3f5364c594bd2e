/*
 * Marker interface with no methods, implemented by V2Payment, giving the payment types a shared
 * supertype.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IPayment extends Serializable {
}
