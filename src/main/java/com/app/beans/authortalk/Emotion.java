/*
 * Describes one emoticon image as EmotionData fills it in: an asset URI, an asset file name, a
 * lookup name, a meaning and an optional symbol.
 */
package com.app.beans.authortalk;

import androidx.annotation.Keep;

@Keep
public class Emotion {
    private String mPath;
    private String mFileName;
    private String mEmotionName;
    private String mMeaning;
    private String mSymbol;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getEmotionName() {
        return mEmotionName;
    }

    public void setEmotionName(String emotionName) {
        mEmotionName = emotionName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getMeaning() {
        return mMeaning;
    }

    public void setMeaning(String meaning) {
        mMeaning = meaning;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public void setSymbol(String symbol) {
        mSymbol = symbol;
    }
}
