/*
 * Builds and shows Snackbars with white text of at most three lines on a rounded black background
 * with side and bottom margins. registerActivityTracker must run first: its lifecycle callbacks
 * add each created activity to the shared activities list and remove it when destroyed. The OnTop,
 * OnPrevious and OnFirst methods pick a target content view from that list by position.
 * makeSnackbarForView checks for a usable parent before creating the Snackbar. Every show method
 * catches any exception, printing it and reporting it through CrashReport instead of throwing.
 */
package com.app.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.app.application.App;
import com.google.android.material.snackbar.Snackbar;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class SnackbarUtils {
    public static final int COLOR_BLUE = Color.parseColor("#3b66f5");
    public static final int COLOR_GREEN = Color.parseColor("#39cca0");
    public static final int COLOR_RED = Color.parseColor("#f34e68");
    public static final int COLOR_TRANSPARENT = Color.parseColor("#ffffff");
    /**
     * Kept in creation order, and changed only by registerActivityTracker's callbacks.
     */
    private static List<Activity> activities= new ArrayList<Activity>();

    /** The live activities, oldest first. */
    public static List<Activity> getActivities() {
        // Returns the tracker's own list, so any change a caller makes alters what the show
        // methods see.
        return activities;
    }
    
    
    
    /**
     * Create a short snackbar with white text on a rounded dark background
     * and the given bottom margin.
     *
     * @return Created Snackbar
     */
    public static Snackbar createSnackbar(View v, String message, int length,float bottomMargin) {
      
        // The duration is always LENGTH_SHORT; length only reaches applyBackground, which ignores
        // it.
        Snackbar snackbar = Snackbar.make(v, message,Snackbar.LENGTH_SHORT);

        applyDefaultStyle(snackbar);
        applyBackground(snackbar, length);

        // Runs after applyBackground, so this bottomMargin replaces the 32 dp set by
        // setRoundedBackground.
        setSnackbarMargins(snackbar, DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(bottomMargin));

        return snackbar;
    }
    
    
    
    public static Snackbar makeSnackbarForView(View v, String message, int length,int color) {

        if (v == null) {
            return null;
        }


        if (v.getContext() == null) {
            return null;
        }

        // Find view suitable for the Snackbar to attach to
        ViewGroup parent = findSnackbarParent(v);
        // Without a CoordinatorLayout or FrameLayout ancestor there is nowhere to attach, so null
        // is returned before Snackbar.make is called.
        if (parent == null) {
            return null;
        }
        // setDuration replaces the indefinite duration with length, which may be a LENGTH_
        // constant or a time in milliseconds.
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_INDEFINITE)
                .setDuration(length);

      
        applyDefaultStyle(snackbar);
     if(snackbar!=null)  {
            applyBackground(snackbar, color);
        }        

       
        return snackbar;
    }

    /**
     * Climbs from the view toward the root. It returns the first CoordinatorLayout, or the content
     * FrameLayout if that comes first. Otherwise it returns the highest other FrameLayout seen, or
     * null if there is none.
     */
    private static ViewGroup findSnackbarParent(View v) {
        ViewGroup fallback= null;
        do {
            if (v instanceof CoordinatorLayout) {

                return (ViewGroup) v;
            }
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) {
                    return (ViewGroup) v;
                } else {
                    fallback = (ViewGroup) v;
                }
            }
            if (v != null) {
                // Else, we will loop and crawl up the v tree until we
                // find a suitable v to attach the Snackbar
                ViewParent parent = v.getParent();
                v = (parent instanceof View) ? (View) parent : null;
            }
        } while (v != null);

        return fallback;
    }

    /**
     * Call this once: each call registers another callback, so every activity would be added
     * again.
     */
    public static void registerActivityTracker() {
        App.getInstance().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity,
                            Bundle outState) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activities.remove(activity);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        activities.add(activity);
                    }
                });
    }

   

    /**
     * Casts the layout params to MarginLayoutParams and sets them back so the new margins take
     * effect. All sizes are in pixels.
     */
    private static Snackbar setSnackbarMargins(Snackbar snackbar, int l, int t, int r, int b) {
        if (snackbar != null && snackbar.getView() != null) {
            ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
            ((ViewGroup.MarginLayoutParams) params).setMargins(l, t, r, b);

            snackbar.getView().setLayoutParams(params);
        }
        return snackbar;
    }

    // Apply the rounded background; the color argument is not used
    private static Snackbar applyBackground(Snackbar snackbar, @ColorInt int color) {

            // This also sets margins of 16, 0, 16 and 32 dp, so a caller that wants another bottom
            // margin sets it afterwards.
            setRoundedBackground(snackbar);
           

        return snackbar;
    }

    // Apply rounded corners to Snackbar
    public static Snackbar setRoundedBackground(Snackbar snackbar) {
        // Rounded black background
        GradientDrawable gd = new GradientDrawable();
        
        gd.setColor(Color.parseColor("#000000")); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(DensityUtils.dpToPxFloat(4.0F)); //borderRadius
        gd.setGradientType(GradientDrawable.RECTANGLE);

        View snackbarView = snackbar.getView();

            
            if (snackbarView != null) {
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                	snackbarView.setBackground(gd);
                } else {
                	snackbarView.setBackgroundDrawable(gd); 
                }
            }
            
            
            setSnackbarMargins(snackbar, DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(32.0F));

        return snackbar;
    }

    // Apply default text color
    public static Snackbar applyDefaultStyle(Snackbar snackbar) {
        if (snackbar != null) {
            // White is read from the app color resources through the Snackbar's context.
            setSnackbarTextColor(snackbar, snackbar.getContext().getResources().getColor(R.color.white));
        }

        return snackbar;
    }

    public static Snackbar setSnackbarTextColor(Snackbar snackbar, @ColorInt int color) {
        if (snackbar != null) {
            // Finds the Snackbar's message TextView by R.id.snackbar_text and limits it to three
            // lines.
            View snackbarView = snackbar.getView();

         
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(color);
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setMaxLines(3);
          
        }

        return snackbar;
    }

   
    
    
    public static void showSnackbar(View v, String message, int length,int color ) {
        try {
            
            // Returns early when no view, context or parent is available, so nothing is shown.
            Snackbar snackbar = makeSnackbarForView(v, message, length,color);
            if (snackbar == null){
                return;
            }
            
            applyDefaultStyle(snackbar);
            if(snackbar!=null) snackbar.show();
            
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }  
public static void showSnackbarOnTopActivity(String message, int length,int color,int bottomMargin){
    
        
    try {
        if ((activities==null) || ((activities!=null)&&(activities.size()<1)))
            return;
        
        // Targets the content view of the newest tracked activity.
        Snackbar snackbar = makeSnackbarForView(activities.get(activities.size()-1).findViewById(android.R.id.content), message, length,color);
        if (snackbar == null)
            return;

        applyDefaultStyle(snackbar);
        // When that activity is the only one tracked, the bottom margin is 64 dp. Otherwise it is
        // bottomMargin dp, so with three activities tracked it is bottomMargin.
        int margin= activities.size()-1==0?DensityUtils.dpToPx(64.0F):DensityUtils.dpToPx(bottomMargin);
        setSnackbarMargins(snackbar, DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), margin);
        if(snackbar!=null) snackbar.show();
        
    } catch (Exception e) {
        e.printStackTrace();
        CrashReport.postCatchedException(e);
    }
}
public static void showSnackbarOnPreviousActivity(String message, int length, int color, int bottomMargin) {
    
    try {
        // Needs at least two tracked activities and uses the one created just before the newest.
        if ((activities==null) || ((activities!=null)&&(activities.size()<2)))
            return;
        
        Snackbar snackbar = makeSnackbarForView(activities.get(activities.size()-2).findViewById(android.R.id.content), message, length,color);
        if (snackbar == null)
            return;

        applyDefaultStyle(snackbar);
        // The margin is 64 dp when exactly two activities are tracked, which makes the target the
        // first one. Otherwise it is bottomMargin dp.
        int margin= activities.size()-2==0?DensityUtils.dpToPx(64.0F):DensityUtils.dpToPx(bottomMargin);
        setSnackbarMargins(snackbar, DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), margin);
        if(snackbar!=null) snackbar.show();
        
    } catch (Exception e) {
        e.printStackTrace();
        CrashReport.postCatchedException(e);
    }
   
    
}
public static void showSnackbarOnView(String message, int length, int color, int bottomMargin, View v) {

    try {
        // Still requires a tracked activity even though the target view is passed in.
        if ((activities==null) || ((activities!=null)&&(activities.size()<1)))
            return;

        Snackbar snackbar = makeSnackbarForView(v, message, length,color);
        if (snackbar == null)
            return;

        applyDefaultStyle(snackbar);
        // Uses the same two-activity test as the previous-activity method: 64 dp when exactly two
        // are tracked, else bottomMargin dp.
        int margin= activities.size()-2==0?DensityUtils.dpToPx(64.0F):DensityUtils.dpToPx(bottomMargin);
        setSnackbarMargins(snackbar, DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), margin);
        if(snackbar!=null) snackbar.show();

    } catch (Exception e) {
        e.printStackTrace();
        CrashReport.postCatchedException(e);
    }
   
}

public static void showSnackbarOnFirstActivity(String message, int length, int color, int bottomMargin) {
    
    try {
        if ((activities==null) || ((activities!=null)&&(activities.size()<1)))
            return;
        
        // Targets the oldest tracked activity and always applies bottomMargin dp.
        Snackbar snackbar = makeSnackbarForView(activities.get(0).findViewById(android.R.id.content), message, length,color);
        if (snackbar == null)
            return;

        applyDefaultStyle(snackbar);
        setSnackbarMargins(snackbar, DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(bottomMargin));
        if(snackbar!=null) snackbar.show();
        
    } catch (Exception e) {
        
        e.printStackTrace();
        CrashReport.postCatchedException(e);
    }
}



}
