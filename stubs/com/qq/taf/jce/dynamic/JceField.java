/*
 * Stand-in for the base field of Tencent's JCE dynamic structures (com.qq.taf.jce.dynamic), which
 * no registry serves: a field is known by its tag.
 */
package com.qq.taf.jce.dynamic;

public class JceField {

    private final int tag;

    JceField(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    /** An empty field under the given tag, e.g. as the key of a search by tag. */
    public static JceField createZero(int tag) {
        return new JceField(tag);
    }
}
