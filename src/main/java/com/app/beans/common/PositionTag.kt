/*
 * Three horizontal positions, left, center and right, as enum constants.
 */
package com.app.beans.common

enum class PositionTag {LEFT,CENTER,RIGHT}
