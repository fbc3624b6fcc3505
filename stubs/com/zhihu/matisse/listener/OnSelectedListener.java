// Stand-in for the Matisse picker's OnSelectedListener (com.zhihu.matisse, a locally modified
// library that no registry serves): the type a preview request may carry; no caller implements it.
package com.zhihu.matisse.listener;

public interface OnSelectedListener {
}
