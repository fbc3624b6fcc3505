/*
 * Pairs one EnvelopeSingleHostVO record with the list of EnvelopeSingleUserVO entries in takelist,
 * through plain getters and setters.
 */
package com.app.beans.message;

import java.util.List;

public class EnvelopeSingleVO {
    private EnvelopeSingleHostVO Hongbao;
    private List<EnvelopeSingleUserVO> takelist;

    public EnvelopeSingleHostVO getHongbao() {
        return Hongbao;
    }

    public void setHongbao(EnvelopeSingleHostVO hongbao) {
        // The field name starts with a capital, so no this prefix is needed.
        Hongbao = hongbao;
    }

    public List<EnvelopeSingleUserVO> getTakelist() {
        return takelist;
    }

    public void setTakelist(List<EnvelopeSingleUserVO> takelist) {
        this.takelist = takelist;
    }
}
