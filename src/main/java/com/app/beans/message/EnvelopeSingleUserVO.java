package com.app.beans.message;

import java.io.Serializable;

/**
 * One taker of an envelope in EnvelopeSingleVO's takelist.
 */
public class EnvelopeSingleUserVO implements Serializable {
}
