/*
 * Pairs a speed name with a float value and a selection flag; it is not a data class, so equality
 * means identity.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
class SpeechSpeedBean(
    var speedName: String,
    var speedValue: Float,
    var isSelected: Boolean
)
