/*
 * Serializable border contract: nullable placement type, dimensions and spine check.
 */
package com.galvaren.printicularsdk.model.jsonapi.base

import java.io.Serializable

interface IBorder : Serializable {
    enum class BorderType {
        INSIDE, OUTSIDE, NONE
    }

    val type: BorderType?

    val height: Int

    val size: Int

    val width: Int

    fun hasSpine(): Boolean
}
