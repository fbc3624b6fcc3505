/*
 * Four label kinds, whose order fixes each ordinal from zero.
 */
package com.app.adapters.me

enum class LabelType {
    TYPE_LEVEL,
    TYPE_LABEL,
    TYPE_NO_STATUS,
    TYPE_STATUS
}
