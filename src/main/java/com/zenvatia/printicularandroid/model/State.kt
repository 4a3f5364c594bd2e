package com.zenvatia.printicularandroid.model

/**
 * A state (sub-country region) with its display name and code.
 */
data class State(val name: String, val stateCode: String)
