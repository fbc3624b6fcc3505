// Stand-in for the Matisse picker's OnCheckedListener (com.zhihu.matisse, a locally modified
// library that no registry serves): the type a preview request may carry; no caller implements it.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
}
