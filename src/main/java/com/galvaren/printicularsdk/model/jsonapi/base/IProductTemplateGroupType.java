/*
 * Names a template group and gives that group's type as text.
 */
package com.galvaren.printicularsdk.model.jsonapi.base;

import java.io.Serializable;

public interface IProductTemplateGroupType extends Serializable {
    String getName();

    String getGroupType();
}
