/*
 * Gives a short haptic pulse when remote settings enable vibration for the named group.
 * vibrateIfRequired first checks FirebaseSettings for that group. On Android O and later it plays
 * a 50 ms one-shot at amplitude 60 of 255, while older versions accept only the duration.
 */
package com.zenvatia.printicularandroid.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.zenvatia.printicularandroid.util.configuration.FirebaseSettings

object VibrationService {

    const val GROUP_0 = "0"
    const val GROUP_1 = "1"
    const val GROUP_2 = "2"
    const val GROUP_3 = "3"

    private const val DURATION = 50L
    private const val AMPLITUDE = 60

    fun vibrateIfRequired(context: Context, group: String) {
        if (FirebaseSettings.isVibrationsEnabled(context, group)) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(DURATION, AMPLITUDE))
            } else {
                vibrator.vibrate(DURATION)
            }
        }
    }
}
