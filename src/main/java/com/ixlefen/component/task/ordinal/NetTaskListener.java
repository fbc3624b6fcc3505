/*
 * Marker interface with no methods, held as a task's network listener.
 */
package com.ixlefen.component.task.ordinal;

public interface NetTaskListener {
}
