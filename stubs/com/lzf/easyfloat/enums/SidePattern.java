// Stand-in for EasyFloat's SidePattern (com.lzf.easyfloat, not served by the package registries):
// only the value that the editor uses.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_HORIZONTAL
}
