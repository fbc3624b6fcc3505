package com.app.beans.message;

import java.io.Serializable;

/**
 * The envelope (Hongbao) part of EnvelopeSingleVO.
 */
public class EnvelopeSingleHostVO implements Serializable {
}
