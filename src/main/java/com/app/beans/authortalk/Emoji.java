/*
 * Empty class in the authortalk bean package with no fields or methods.
 */
package com.app.beans.authortalk;

public class Emoji {
}
