/*
 * Loads the emoticon set once from the emoji_config.json asset into a singleton and serves lookups
 * and bitmaps from it. Each JSON key becomes an Emotion whose names, file name and path are all
 * derived from that key. The emotions are kept in a list for display and in key-to-emotion maps
 * for lookups. The two static bitmap methods read an asset image and copy it onto a wider canvas
 * so the glyph gets trailing space.
 */
package com.app.beans.authortalk;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import androidx.annotation.Keep;

import com.app.application.App;
import com.app.utils.DensityUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class EmotionData {

    /**
     * Built eagerly when the class first loads, so the asset is read then, on whichever thread
     * first touches the class.
     */
    private static final EmotionData INSTANCE = new EmotionData();

    private EmotionData() {
        try (InputStream input      = App.getAppContext().getResources().getAssets().open("emoji_config.json");
             InputStreamReader reader     = new InputStreamReader(input);
             BufferedReader    buffReader = new BufferedReader(reader)) {
            String            tmp;
            String            strJson    = "";
            //读取json
            while ((tmp = buffReader.readLine()) != null) {
                strJson += tmp;
            }

            JSONObject json        = new JSONObject(strJson);
            Iterator   iterator    = json.keys();
            Map<String, Emotion> indexEmotion = new LinkedHashMap<>();
            while (iterator.hasNext()) {
                String  index   = (String) iterator.next();
                Emotion emotion = new Emotion();
                emotion.setFileName("fn=" + index + suffix);
                JSONArray emotionArray = json.getJSONArray(index);
                // Element 0 is required: getString throws JSONException when it is missing, which
                // ends loading at that key. Element 1 is optional and becomes an empty string when
                // absent.
                emotion.setMeaning(emotionArray.getString(0));
                emotion.setSymbol(emotionArray.optString(1));
                emotion.setEmotionName("fn=" + index);
                emotion.setPath(prefix + index + suffix);
                indexEmotion.put("fn=" + index, emotion);
                mEmotionMapList.add(indexEmotion);
                mEmotionList.add(emotion);
            }
        } catch (IOException | JSONException e) {
            // On a read or parse error, the lists keep whatever was added before the failure,
            // which may be nothing.
            e.printStackTrace();
        }
    }

    public static EmotionData getINSTANCE() {
        return INSTANCE;
    }


    //用json文件拼接表情
    private List<Map<String, Emotion>> mEmotionMapList = new ArrayList<>();

    private List<Emotion> mEmotionList = new LinkedList<>();

    /**
     * Returns the live list, not a copy, so changes by callers reach the shared instance.
     */
    public List<Emotion> getEmotionList() {
        return mEmotionList;
    }

    private static final String prefix = "file:///android_asset/fn=";
    private static final String suffix = "@2x.png";

    public static Bitmap convertBitmap(final Emotion emotion) {
        AssetManager  assets  = App.getAppContext().getAssets();
        // The padding is 4 dp in pixels, and only half of it is added. For example, a 60-pixel
        // image with a padding of 8 gives a 64-pixel canvas. The image is drawn at the left edge,
        // so the extra space is on the right.
        int padding=DensityUtils.dp2px(App.getAppContext(), 4);
        Bitmap bitmap = null;
        try (InputStream in = assets.open(emotion.getFileName())) {
            Bitmap bit = BitmapFactory.decodeStream(in);
            //决定作图区域大小
            bitmap = Bitmap.createBitmap(bit.getWidth()+padding / 2, bit.getHeight(),
                    bit.getConfig());
            Canvas canvas = new Canvas(bitmap);
            //决定位置
            canvas.drawBitmap(bit, 0, 0, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the asset cannot be opened.
        return bitmap;
    }

    public static Bitmap getEmotionBitmap(String assetsPath) {
        AssetManager  assets  = App.getAppContext().getAssets();
        int padding=DensityUtils.dp2px(App.getAppContext(), 4);
        Bitmap bitmap = null;
        try (InputStream in = assets.open(assetsPath)) {
            Bitmap bit = BitmapFactory.decodeStream(in);
            //决定作图区域大小
            bitmap = Bitmap.createBitmap(bit.getWidth()+padding , bit.getHeight(),
                    bit.getConfig());
            Canvas canvas = new Canvas(bitmap);
            //决定位置
            canvas.drawBitmap(bit, 0, 0, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断是否有这个标志
     *
     * @param meaning tag
     * @return true：如果有这个表情
     */
    public boolean hasMeaning(String meaning) {
        // The key checked is the fn= form, such as fn=12, not the meaning text.
        for (Map<String, Emotion> map : mEmotionMapList) {
            if (map.containsKey(meaning))
                return true;
        }
        return false;
    }

    /**
     * 根据tag获取image path
     *
     * @param meaning tag
     * @return image path
     */
    public String getEmotionPath(String meaning) {
        for (Map<String, Emotion> map : mEmotionMapList) {
            if (map.containsKey(meaning)) {
                return map.get(meaning).getFileName();
            }
        }
        return null;
    }
}
