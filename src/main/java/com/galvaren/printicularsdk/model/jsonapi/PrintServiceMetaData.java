/*
 * Moshi-mapped display options for a print service: whether to show tax and whether to show the
 * Autopilot order id. Both are false unless the JSON sets them. The getters return them boxed, so
 * they are never null.
 */
package com.galvaren.printicularsdk.model.jsonapi;

import com.galvaren.printicularsdk.model.jsonapi.base.IPrintServiceMetaData;
import com.squareup.moshi.Json;

import java.io.Serializable;

public class PrintServiceMetaData implements IPrintServiceMetaData, Serializable {

    public PrintServiceMetaData(){}

        @Json(name ="displayTax")
        private boolean displayTax = false;

    @Json(name ="displayAutopilotOrderId")
    private boolean displayAutoPilotOrderId = false;

    @Override
    public Boolean shouldDisplayTax() {
        return displayTax;
    }

    @Override
    public Boolean shouldDisplayAutopilotOrderId() {
        return displayAutoPilotOrderId;
    }
}
