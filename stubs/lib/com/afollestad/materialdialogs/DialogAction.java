// Stand-in for com.afollestad.material-dialogs 0.9 (needs the pre-AndroidX support library): the dialog buttons.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
