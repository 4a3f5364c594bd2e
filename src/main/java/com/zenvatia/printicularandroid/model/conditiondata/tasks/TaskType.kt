/*
 * Task kinds; ADD_PRODUCT is the only value.
 */
package com.zenvatia.printicularandroid.model.conditiondata.tasks

enum class TaskType {
    ADD_PRODUCT
}
