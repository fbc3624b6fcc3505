/*
 * Records each given view's id, on-screen position and size in a list of parcelable records that
 * can be carried in a Parcel. Options are built with of or the constructor, and the list exists
 * only after captureViewAttrs runs, so getViewAttrs returns null until then.
 */
package com.app.view.transision;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class EasyTransitionOptions {

  private Activity activity;
  private View[] views;
  private ArrayList<ViewAttrs> viewAttrs;

  public EasyTransitionOptions(Activity activity, View[] views) {
    this.activity = activity;
    this.views = views;
  }

  public void captureViewAttrs() {
    if (views == null) {
      return;
    }
    // Each call replaces any earlier list; with null views the method returns first and keeps the
    // previous list.
    viewAttrs = new ArrayList<>();
    for (View t_view : views) {
      int[] location = new int[2];
      t_view.getLocationOnScreen(location);
      // getLocationOnScreen fills x then y in whole screen pixels, which are widened to float
      // here.
      viewAttrs.add(new ViewAttrs(t_view.getId(), location[0], location[1], t_view.getWidth(), t_view.getHeight()));
    }
  }

  public static EasyTransitionOptions of(Activity activity, View... views) {
    return new EasyTransitionOptions(activity, views);
  }

  public Activity getActivity() {
    return activity;
  }

  public ArrayList<ViewAttrs> getViewAttrs() {
    return viewAttrs;
  }

  public static class ViewAttrs implements Parcelable {
    public int viewId;
    public float x;
    public float y;
    public float width;
    public float height;

    public ViewAttrs(int viewId, float x, float y, float width, float height) {
      this.viewId = viewId;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    /**
     * Reads id, x, y, width, height in the same order writeToParcel writes them, so changing one
     * order alone would misread the fields.
     */
    protected ViewAttrs(Parcel in) {
      this.viewId = in.readInt();
      this.x = in.readFloat();
      this.y = in.readFloat();
      this.width = in.readFloat();
      this.height = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.viewId);
      dest.writeFloat(this.x);
      dest.writeFloat(this.y);
      dest.writeFloat(this.width);
      dest.writeFloat(this.height);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
      @Override
      public ViewAttrs createFromParcel(Parcel in) {
        return new ViewAttrs(in);
      }

      @Override
      public ViewAttrs[] newArray(int size) {
        return new ViewAttrs[size];
      }
    };
  }
}
