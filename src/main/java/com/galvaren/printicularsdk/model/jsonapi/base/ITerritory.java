/*
 * A territory given as a country code paired with its country name.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface ITerritory extends Serializable {
    String getCountryCode();

    String getCountryName();
}
