/*
 * Holds the display settings for one custom toast and moves them across an Android Parcel. The
 * public constructor fills in defaults, and writeToParcel flattens every field into a Parcel. The
 * private Parcel constructor, reached through CREATOR, rebuilds a Style by reading the same fields
 * back. Parcel values have no names and are read purely by position, so both methods must list the
 * fields in exactly the same order and with the same types.
 */
package com.app.view.CustomToast;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.app.view.CustomToast.utils.ColorParser;
import com.app.view.CustomToast.utils.ToastDimens;

public class Style implements Parcelable {
    /**
     * Parcelable.Creator that Android calls to rebuild a Style. createFromParcel and newArray only
     * delegate to newStyle and newStyleArray, which return Style-typed results.
     */
    public static final Creator CREATOR = new Creator() {
        public Style newStyle(Parcel source) {
            return new Style(source);
        }

        public Style[] newStyleArray(int size) {
            return new Style[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return newStyle(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newStyleArray(size);
        }
    };
    public String text;
    public int duration;
    public int textColor;
    public int cornerRadius;
    public int paddingLeft;
    public int paddingTop;
    public int gravity;
    public int paddingRight;
    public int yOffset;
    public int width;
    public int height;
    public String titleText;
    public Parcelable icon;
    public int animationStyle;
    /**
     * The protected timestamp and cancelable are parceled along with the public fields, so they
     * survive a round trip.
     */
    protected long timestamp;
    protected boolean cancelable;
    public int backgroundAlpha;
    public int backgroundColor;
    public int textSize;
    public int lines;
    public int paddingBottom;
    public int xOffset;
    public int maxLines;
    public boolean hasShadow;
    public boolean clickable;
    public String subtitleText;
    public int shadowColor;
    public int borderColor;
    public int subtitleSize;
    public int subtitleColor;
    public int iconSize;
    public String iconName;
    public Parcelable secondaryIcon;
    public int iconGravity;
    public int iconPadding;
    public boolean visible;
    public int strokeColor;

    /**
     * Sets the defaults a new toast starts with. It sits bottom-centre with wrap-content width and
     * height, and yOffset is 64 converted through ToastDimens.dpToPx. The colours come from
     * ColorParser, and it shows one line of text at size 14 with a subtitle at size 12. Fields not
     * set here keep Java defaults: null strings and icons, 0 for ints, and false for booleans
     * other than visible.
     */
    public Style() {
        duration = 2750;
        textColor = ColorParser.parseColor("9E9E9E");
        gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        yOffset = ToastDimens.dpToPx(64);
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        animationStyle = 2;
        backgroundAlpha = 0;
        backgroundColor = ColorParser.parseColor("FFFFFF");
        textSize = 14;
        lines = 1;
        shadowColor = 1;
        borderColor = ColorParser.parseColor("FFFFFF");
        subtitleSize = 12;
        subtitleColor = ColorParser.parseColor("FFFFFF");
        strokeColor = ColorParser.parseColor("FFFFFF");
        visible = true;
    }

    /**
     * Returns 0 because no field is flagged as needing special content handling, such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format. Adding, removing or reordering a field means making
     * the same change in Style(Parcel), or every value after that point is read into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.duration);
        dest.writeInt(this.textColor);
        dest.writeInt(this.cornerRadius);
        dest.writeInt(this.paddingLeft);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.gravity);
        dest.writeInt(this.paddingRight);
        dest.writeInt(this.yOffset);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.titleText);
        // writeParcelable records the icon's class name before its data, so a null icon or any
        // Parcelable subtype can be restored by the matching readParcelable.
        dest.writeParcelable(this.icon, 0);
        dest.writeInt(this.animationStyle);
        dest.writeLong(this.timestamp);
        // Parcel has no boolean write here, so each flag is stored as byte 1 or 0. The reader
        // turns any non-zero byte back into true.
        dest.writeByte((byte) (this.cancelable ? 1 : 0));
        dest.writeInt(this.backgroundAlpha);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.textSize);
        dest.writeInt(this.lines);
        dest.writeInt(this.paddingBottom);
        dest.writeInt(this.xOffset);
        dest.writeInt(this.maxLines);
        dest.writeByte((byte) (this.hasShadow ? 1 : 0));
        dest.writeByte((byte) (this.clickable ? 1 : 0));
        dest.writeString(this.subtitleText);
        dest.writeInt(this.shadowColor);
        dest.writeInt(this.borderColor);
        dest.writeInt(this.subtitleSize);
        dest.writeInt(this.subtitleColor);
        dest.writeInt(this.iconSize);
        dest.writeString(this.iconName);
        dest.writeParcelable(this.secondaryIcon, 0);
        dest.writeInt(this.iconGravity);
        dest.writeInt(this.iconPadding);
        dest.writeByte((byte) (this.visible ? 1 : 0));
        dest.writeInt(this.strokeColor);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. The Parcelable icons are read
     * with this class's class loader so their concrete classes can be found when the Parcel is
     * unpacked.
     */
    private Style(Parcel in) {
        this.text = in.readString();
        this.duration = in.readInt();
        this.textColor = in.readInt();
        this.cornerRadius = in.readInt();
        this.paddingLeft = in.readInt();
        this.paddingTop = in.readInt();
        this.gravity = in.readInt();
        this.paddingRight = in.readInt();
        this.yOffset = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.titleText = in.readString();
        this.icon = in.readParcelable(this.getClass().getClassLoader());
        this.animationStyle = in.readInt();
        this.timestamp = in.readLong();
        this.cancelable = in.readByte() != 0;
        this.backgroundAlpha = in.readInt();
        this.backgroundColor = in.readInt();
        this.textSize = in.readInt();
        this.lines = in.readInt();
        this.paddingBottom = in.readInt();
        this.xOffset = in.readInt();
        this.maxLines = in.readInt();
        this.hasShadow = in.readByte() != 0;
        this.clickable = in.readByte() != 0;
        this.subtitleText = in.readString();
        this.shadowColor = in.readInt();
        this.borderColor = in.readInt();
        this.subtitleSize = in.readInt();
        this.subtitleColor = in.readInt();
        this.iconSize = in.readInt();
        this.iconName = in.readString();
        this.secondaryIcon = in.readParcelable(this.getClass().getClassLoader());
        this.iconGravity = in.readInt();
        this.iconPadding = in.readInt();
        this.visible = in.readByte() != 0;
        this.strokeColor = in.readInt();
    }
}
