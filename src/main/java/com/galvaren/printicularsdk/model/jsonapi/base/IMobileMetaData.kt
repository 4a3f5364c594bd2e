package com.galvaren.printicularsdk.model.jsonapi.base

import java.io.Serializable

/**
 * Serializable metadata with one nullable thumbnail flag.
 */
interface IMobileMetaData : Serializable {
    val isThumbnail: Boolean?
}
