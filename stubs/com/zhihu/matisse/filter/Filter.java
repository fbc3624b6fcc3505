// Stand-in for the Matisse picker's Filter (com.zhihu.matisse, a locally modified library that no
// registry serves): the type of the filters a preview request may carry. No caller defines one.
package com.zhihu.matisse.filter;

public abstract class Filter {
}
