package com.galvaren.printicularsdk.model.jsonapi;

import java.io.Serializable;

import moe.banana.jsonapi2.JsonApi;
import moe.banana.jsonapi2.Resource;

/**
 * A template variant that a line item was designed from; orders refer to it by id only.
 */
@JsonApi(type = "ProductTemplateVariant")
public class V2ProductTemplateVariant extends Resource implements Serializable {
}
