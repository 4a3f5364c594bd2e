/*
 * The three horizontal alignments a text region can use.
 */
package com.zenvatia.printicularandroid.ui.thumbnailfragment.model

enum class TextAlignment constructor() {
    LEFT,
    CENTER,
    RIGHT,
}
