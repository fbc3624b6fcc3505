/*
 * Parcelable settings bag for teenager mode. It holds two ids, dark mode, a status code, three
 * description strings, two colors, an immersive status bar flag, a cached password, a session key
 * and a close-password flag. It can be built empty, from a ContentValues map, by copying another
 * config, or from a Parcel. The Parcel constructor reads fields in a fixed order that
 * writeToParcel has to write in the same order.
 */
package com.ixlefen.allavo.ui.teenager;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.ui.utils.StatusBarHelper;

import shellsuperv.vmppro;

public class TeenagerConfig implements Parcelable {
    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild configs from a
     * Parcel; both of its methods are native.
     */
    public static final Parcelable.Creator<TeenagerConfig> CREATOR = new Parcelable.Creator<TeenagerConfig>() {
        static {
            vmppro.init(820);
            vmppro.init(819);
            vmppro.init(818);
            vmppro.init(817);
        }

        @Override
        public native TeenagerConfig[] newArray(int size);

        @Override
        public native TeenagerConfig createFromParcel(Parcel in);
    };
    /**
     * Holds the same text as the literal key read for closePasswordBusiness in the ContentValues
     * constructor.
     */
    static final String EXTRA_KEY_BUSINESS_CLOSE_PASSWORD = "closePasswordBusiness";
    public boolean closePasswordBusiness;
    public boolean darkMode;
    public String disableColor;
    public boolean immersiveStatusBar;
    /**
     * passwordCache and sessionKey are set only by the copy and Parcel constructors, so a config
     * built from ContentValues leaves them null.
     */
    public String passwordCache;
    public String sessionKey;
    public int teenagerStatus;
    public String teenagerUnopenedDesc;
    public String teenagerOpenedDesc;
    public String teenagerAppealDesc;
    public String themeNormalColor;
    /**
     * ywguid and ywkey are private and are read through getYwGuid and getYwKey.
     */
    private String ywguid;
    private String ywkey;

    static {
        vmppro.init(733);
        vmppro.init(732);
        vmppro.init(731);
        vmppro.init(730);
        vmppro.init(729);
        vmppro.init(728);
        vmppro.init(727);
    }

    public static native boolean isClosePasswordMode(TeenagerConfig teenagerConfig);

    /**
     * Defaults are darkMode false, status 0 and closePasswordBusiness false. Every other boolean
     * stays false and every String stays null.
     */
    public TeenagerConfig() {
        this.darkMode = false;
        this.teenagerStatus = 0;
        this.closePasswordBusiness = false;
    }

    /**
     * Each key is read only when present, so a missing key keeps its default. A null map returns
     * right after the defaults are set.
     */
    public TeenagerConfig(ContentValues config) {
        this.darkMode = false;
        this.teenagerStatus = 0;
        this.closePasswordBusiness = false;
        if (config == null) {
            return;
        }
        this.ywguid = config.containsKey("ywguid") ? config.getAsString("ywguid") : null;
        this.ywkey = config.containsKey("ywkey") ? config.getAsString("ywkey") : null;
        this.darkMode = config.containsKey("darkMode") ? config.getAsBoolean("darkMode").booleanValue() : false;
        this.teenagerStatus = config.containsKey("teenagerStatus") ? config.getAsInteger("teenagerStatus").intValue() : 0;
        this.teenagerUnopenedDesc = config.containsKey("teenagerUnopenedDesc") ? config.getAsString("teenagerUnopenedDesc") : null;
        this.teenagerOpenedDesc = config.containsKey("teenagerOpenedDesc") ? config.getAsString("teenagerOpenedDesc") : null;
        this.teenagerAppealDesc = config.containsKey("teenagerAppealDesc") ? config.getAsString("teenagerAppealDesc") : null;
        this.themeNormalColor = config.containsKey("themeNormalColor") ? config.getAsString("themeNormalColor") : null;
        this.disableColor = config.containsKey("disableColor") ? config.getAsString("disableColor") : null;
        // True only when the key is present, its value is true, and
        // StatusBarHelper.supportTranslucent() returns true. The && chain stops early, so
        // supportTranslucent is not called when the key is missing or false. Example:
        // {immersiveStatusBar=true} on a device where supportTranslucent is false gives false.
        this.immersiveStatusBar = config.containsKey("immersiveStatusBar") && config.getAsBoolean("immersiveStatusBar").booleanValue() && StatusBarHelper.supportTranslucent();
        this.closePasswordBusiness = config.containsKey("closePasswordBusiness") ? config.getAsBoolean("closePasswordBusiness").booleanValue() : false;
    }

    /**
     * The three defaults are overwritten at once. All thirteen fields, private and public, are
     * then copied from source, so later assignments to source fields do not reach this copy.
     */
    public TeenagerConfig(@NonNull TeenagerConfig source) {
        this.darkMode = false;
        this.teenagerStatus = 0;
        this.closePasswordBusiness = false;
        this.ywguid = source.ywguid;
        this.ywkey = source.ywkey;
        this.darkMode = source.darkMode;
        this.teenagerStatus = source.teenagerStatus;
        this.teenagerUnopenedDesc = source.teenagerUnopenedDesc;
        this.teenagerOpenedDesc = source.teenagerOpenedDesc;
        this.teenagerAppealDesc = source.teenagerAppealDesc;
        this.themeNormalColor = source.themeNormalColor;
        this.disableColor = source.disableColor;
        this.immersiveStatusBar = source.immersiveStatusBar;
        this.passwordCache = source.passwordCache;
        this.sessionKey = source.sessionKey;
        this.closePasswordBusiness = source.closePasswordBusiness;
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native String getYwGuid();

    public native String getYwKey();

    public native boolean isTeenagerStatus();

    /**
     * Returns a TeenagerConfig, given an int status and a String. StartStatusRunnable calls it
     * with 2 and null.
     */
    public native TeenagerConfig resetTeenagerStatus(int status, String change);

    /**
     * Read order is: ywguid, ywkey, darkMode, teenagerStatus, the three descriptions,
     * themeNormalColor, disableColor, immersiveStatusBar, passwordCache, sessionKey,
     * closePasswordBusiness.
     */
    protected TeenagerConfig(Parcel in) {
        this.darkMode = false;
        this.teenagerStatus = 0;
        this.closePasswordBusiness = false;
        this.ywguid = in.readString();
        this.ywkey = in.readString();
        // Booleans travel as single bytes, where any nonzero byte means true: 1 gives true and 0
        // gives false.
        this.darkMode = in.readByte() != 0;
        this.teenagerStatus = in.readInt();
        this.teenagerUnopenedDesc = in.readString();
        this.teenagerOpenedDesc = in.readString();
        this.teenagerAppealDesc = in.readString();
        this.themeNormalColor = in.readString();
        this.disableColor = in.readString();
        this.immersiveStatusBar = in.readByte() != 0;
        this.passwordCache = in.readString();
        this.sessionKey = in.readString();
        this.closePasswordBusiness = in.readByte() != 0;
    }
}
