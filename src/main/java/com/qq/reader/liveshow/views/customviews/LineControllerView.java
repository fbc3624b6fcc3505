/*
 * Builds one settings-style row from view_line_controller. The constructor reads a title, content
 * text and three flags from XML attributes into fields, then setUpView pushes them into the
 * inflated child views. Content text always passes through getShortenStr before display, so
 * getContent returns the shown, possibly truncated text rather than the stored field. After
 * construction, setContent and setCanNav update both the field and the matching child view.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.qq.reader.liveshow.R;

/**
 * 每一行的组件，有标题，内容，小右箭头或开关
 */

public class LineControllerView extends LinearLayout {

    private String name;
    private String content;
    private boolean isBottom;
    private boolean canNav;
    private boolean isSwitch;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before setUpView, which finds its children by id inside this layout.
        LayoutInflater.from(context).inflate(R.layout.view_line_controller, this);

        // Missing boolean attributes default to false; a missing string attribute gives null,
        // which getShortenStr turns into an empty string.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);
        try {
            this.name = attr.getString(R.styleable.LineControllerView_name);
            this.content = attr.getString(R.styleable.LineControllerView_lcontent);
            this.isBottom = attr.getBoolean(R.styleable.LineControllerView_isBottom, false);
            this.canNav = attr.getBoolean(R.styleable.LineControllerView_canNav, false);
            this.isSwitch = attr.getBoolean(R.styleable.LineControllerView_isSwitch, false);

            setUpView();
        } finally {
            // Recycling in finally releases the TypedArray even if setUpView throws.
            attr.recycle();
        }

    }

    private void setUpView() {

        TextView v = (TextView) findViewById(R.id.name);
        v.setText(name);

        v = (TextView) findViewById(R.id.content);
        v.setText(getShortenStr(content));

        View vv = findViewById(R.id.bottomLine);
        vv.setVisibility(isBottom == true ? View.VISIBLE : View.GONE);

        ImageView iv = (ImageView) findViewById(R.id.rightArrow);
        iv.setVisibility(canNav == true ? View.VISIBLE : View.GONE);

        // A switch row hides the content text container and shows the switch; the two visibilities
        // are always opposite.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentText);
        layout.setVisibility(isSwitch == true ? View.GONE : View.VISIBLE);

        Switch s = (Switch) findViewById(R.id.btnSwitch);
        s.setVisibility(isSwitch == true ? View.VISIBLE : View.GONE);
    }

    public void setContent(String content) {
        this.content = content;
        TextView v = (TextView) findViewById(R.id.content);
        v.setText(getShortenStr(content));
    }

    /**
     * Reads the TextView, so text longer than 23 characters comes back cut with "..." rather than
     * as given to setContent.
     */
    public String getContent() {
        TextView v = (TextView) findViewById(R.id.content);
        return v.getText().toString();
    }

    public void setCanNav(boolean canNav) {
        this.canNav = canNav;
        ImageView iv = (ImageView) findViewById(R.id.rightArrow);
        iv.setVisibility(canNav == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Example: a 30-character string becomes its first 23 characters plus "...", 26 in all;
     * exactly 23 characters stays unchanged; null becomes empty.
     */
    private String getShortenStr(String orgStr) {
        if (orgStr == null) {
            return "";
        } else if (orgStr.length() > 23) {
            return orgStr.substring(0, 23) + "...";
        } else {
            return orgStr;
        }
    }
}
