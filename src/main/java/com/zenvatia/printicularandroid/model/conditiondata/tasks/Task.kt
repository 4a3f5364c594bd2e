package com.zenvatia.printicularandroid.model.conditiondata.tasks

import com.zenvatia.printicularandroid.model.PrinticularOrder

/**
 * An action content performs on the order; runTask tells whether it was done.
 */
interface Task {
    val type: TaskType

    fun runTask(printicularOrder: PrinticularOrder): Boolean
}
