/*
 * A text view that renders message text with [fn=N] emotion codes shown as images. setEmotionText
 * and appendEmotionText both scan the text with the same pattern. Each code is looked up through
 * EmotionData for a file path and bitmap, and an image span sized to the line height replaces the
 * code; codes without an image stay as text. appendEmotionText also colours a leading name in
 * front of the content.
 */
package com.app.view.authorTalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.beans.authortalk.EmotionData;
import com.app.utils.Logger;
import com.app.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionTextView extends AppCompatTextView {



    private Context context;

    public EmotionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EmotionTextView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.context = context;
    }


    /**
     * Html.ImageGetter that treats the image source string as a file path and builds a drawable
     * from it through createEmotionDrawable.
     */
    private Html.ImageGetter imageGetter = bmp -> createEmotionDrawable(bmp);

    /**
     * Loads the bitmap at the given path and sizes the drawable to one line height, scaling its
     * width to keep the aspect ratio.
     */
    private Drawable createEmotionDrawable(String bmp){
        Bitmap bitmap = EmotionData.getEmotionBitmap(bmp);
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, (int)( (float)(bitmap.getWidth())/(float)(bitmap.getHeight())*(float)(getLineHeight())),getLineHeight());
        return drawable;
    }


    /**
     * Replaces the view's whole text. Group 1 of each match, such as "fn=3" from "[fn=3]", is the
     * key looked up for a file path. The span covers the full bracketed match from
     * matcher.start().
     */
    public void setEmotionText(String text){
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile("\\[(fn=\\d+)\\]");
        Matcher matcher = pattern.matcher(text);

        while(matcher.find()){
            String emotionCode = matcher.group(1);

                String filePath = EmotionData.getINSTANCE().getEmotionPath(emotionCode);
                if(!StringUtils.isEmpty(filePath)){
                    Bitmap emotionBitmap = EmotionData.getEmotionBitmap(filePath);
                    if(emotionBitmap!= null){
                        Drawable drawable = new BitmapDrawable(getResources(),emotionBitmap);
                        // Same scaling as the edit text: a 30×30 bitmap with a line height of 45
                        // becomes a 45×45 drawable.
                        drawable.setBounds(0, 0, (int)( ((float)(emotionBitmap.getWidth())/(float)(emotionBitmap.getHeight()))*(float)(getLineHeight())),getLineHeight());
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        spannableString.setSpan(imageSpan,matcher.start(),matcher.start()+matcher.group().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }

        }

        Logger.d("EmotionTextView","emotion after match  = "+spannableString);
        setText(spannableString);
    }

    /**
     * Joins masterName and text, then colours the first masterName.length() characters. For
     * example, "Ann: " plus "hi[fn=2]" colours positions 0–5 and turns the [fn=2] code into an
     * image.
     */
    public void appendEmotionText(String masterName, String text){
        String authorNameAndContent = masterName + text;
        SpannableString spannableString = new SpannableString(authorNameAndContent);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF8592A6"));
        spannableString.setSpan(foregroundColorSpan,0,masterName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Pattern pattern = Pattern.compile("\\[(fn=\\d+)\\]");
        // The pattern runs over the joined string, so span offsets line up with
        // authorNameAndContent. A code inside masterName would be converted as well.
        Matcher matcher = pattern.matcher(authorNameAndContent);
        while(matcher.find()){
            String emotionCode = matcher.group(1);

            String filePath = EmotionData.getINSTANCE().getEmotionPath(emotionCode);
            if(!StringUtils.isEmpty(filePath)){
                Bitmap emotionBitmap = EmotionData.getEmotionBitmap(filePath);
                if(emotionBitmap!= null){
                    Drawable drawable = new BitmapDrawable(getResources(),emotionBitmap);
                    drawable.setBounds(0, 0, (int)( ((float)(emotionBitmap.getWidth())/(float)(emotionBitmap.getHeight()))*(float)(getLineHeight())),getLineHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    spannableString.setSpan(imageSpan,matcher.start(),matcher.start()+matcher.group().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

        }

        Logger.d("EmotionTextView","emotion after match  = "+spannableString);
        setText(spannableString);
    }

}
