/*
 * Two nullable display flags: whether to show tax and whether to show the autopilot order id.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IPrintServiceMetaData extends Serializable {
    Boolean shouldDisplayTax();

    Boolean shouldDisplayAutopilotOrderId();
}
