/*
 * An empty class with no fields or methods.
 */
package com.app.beans.write;

public class PageMess {
}
