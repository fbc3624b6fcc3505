/*
 * Read-only settings for envelope limits, grouped into variants by the numeric suffixes 0 to 3 on
 * the field names. Nothing in the class ties a suffix to a meaning. Every field has a getter and
 * no setter, so numbers stay 0 and references stay null unless they are filled from outside the
 * class.
 */
package com.app.beans.message;

import java.io.Serializable;

public class HbInfoProps implements Serializable {
    /**
     * Bounds are plain values. Any min-before-max ordering is left to the code that reads them.
     */
    private long pwdRPMinMoney;
    private long pwdRPMaxMoney;
    /**
     * Suffix 3 has only a tip text, an expiry and a fee ratio. Suffixes 0 to 2 also have piece
     * counts and money bounds.
     */
    private String platformFeeTipText3;
    /**
     * Expiry days are kept as a String, unlike the numeric bounds, so callers must parse it to get
     * a number.
     */
    private String unUseExpiredDays3;
    /**
     * Fee ratios are doubles. Applying one to a long amount gives a double, e.g. 0.02 times 10000
     * is 200.0, and that result must be rounded or cast back.
     */
    private double platformFeeRatio3;
    private String[] defaultMessage;
    /**
     * Suffixes 0, 1 and 2 each have a min and a max piece count and a min and a max money. The
     * fields are declared out of suffix order.
     */
    private int pieceMinCount1;
    private long pieceMinMoney1;
    private String platformFeeTipText1;
    private String unUseExpiredDays1;
    private int pieceMinCount2;
    private long pieceMinMoney2;
    private String platformFeeTipText2;
    private String unUseExpiredDays2;
    private int pieceMinCount0;
    private long pieceMinMoney0;
    private String platformFeeTipText0;
    private String unUseExpiredDays0;
    private int pieceMaxCount1;
    private int pieceMaxCount2;
    private int pieceMaxCount0;
    private long pieceMaxMoney1;
    private long pieceMaxMoney2;
    private long pieceMaxMoney0;
    private double platformFeeRatio1;
    private double platformFeeRatio2;
    private double platformFeeRatio0;

    public long getPwdRPMinMoney() {
        return pwdRPMinMoney;
    }

    public long getPwdRPMaxMoney() {
        return pwdRPMaxMoney;
    }

    public String getPlatformFeeTipText3() {
        return platformFeeTipText3;
    }

    public String getUnUseExpiredDays3() {
        return unUseExpiredDays3;
    }

    public double getPlatformFeeRatio3() {
        return platformFeeRatio3;
    }

    /**
     * Returns the stored array itself, so a caller that writes to its elements changes this object
     * too.
     */
    public String[] getDefaultMessage() {
        return defaultMessage;
    }

    public int getPieceMinCount1() {
        return pieceMinCount1;
    }

    public long getPieceMinMoney1() {
        return pieceMinMoney1;
    }

    public String getPlatformFeeTipText1() {
        return platformFeeTipText1;
    }

    public String getUnUseExpiredDays1() {
        return unUseExpiredDays1;
    }

    public int getPieceMinCount2() {
        return pieceMinCount2;
    }

    public long getPieceMinMoney2() {
        return pieceMinMoney2;
    }

    public String getPlatformFeeTipText2() {
        return platformFeeTipText2;
    }

    public String getUnUseExpiredDays2() {
        return unUseExpiredDays2;
    }

    public int getPieceMinCount0() {
        return pieceMinCount0;
    }

    public long getPieceMinMoney0() {
        return pieceMinMoney0;
    }

    public String getPlatformFeeTipText0() {
        return platformFeeTipText0;
    }

    public String getUnUseExpiredDays0() {
        return unUseExpiredDays0;
    }

    public int getPieceMaxCount1() {
        return pieceMaxCount1;
    }

    public int getPieceMaxCount2() {
        return pieceMaxCount2;
    }

    public int getPieceMaxCount0() {
        return pieceMaxCount0;
    }

    public long getPieceMaxMoney1() {
        return pieceMaxMoney1;
    }

    public long getPieceMaxMoney2() {
        return pieceMaxMoney2;
    }

    public long getPieceMaxMoney0() {
        return pieceMaxMoney0;
    }

    public double getPlatformFeeRatio1() {
        return platformFeeRatio1;
    }

    public double getPlatformFeeRatio2() {
        return platformFeeRatio2;
    }

    public double getPlatformFeeRatio0() {
        return platformFeeRatio0;
    }
}
