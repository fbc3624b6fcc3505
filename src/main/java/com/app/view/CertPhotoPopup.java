/*
 * Builds a bottom-sheet style popup that offers take-photo, pick-from-gallery and cancel choices.
 * The constructor inflates and styles the layout, and wires cancel to dismiss. Callers attach
 * their own handlers for the two photo choices through the setters. Constructing the popup already
 * dims the host activity's window to half alpha, and the dismiss listener restores full alpha, so
 * the popup is meant to be shown right after it is created.
 */
package com.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.utils.ShapeUtils;
import com.ixlefen.authorapp.R;

/**
 * 选择照片来源（拍照或相册）的弹框
 */
public class CertPhotoPopup extends PopupWindow{
    private TextView takePhotoView;
    private TextView galleryView;

    public CertPhotoPopup(Activity activity) {
        super(activity);
        init(activity);
    }

    /**
     * The activity is captured by the dismiss listener so the same window can be brightened again
     * later.
     */
    private void init(final Activity activity){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.view_pop_window_cert_artificial, null);
        takePhotoView = inflate.findViewById(R.id.tv_take_photo);
        galleryView = inflate.findViewById(R.id.tv_select_from_gallery);
        TextView cancelView = inflate.findViewById(R.id.tv_cancel);
        // Both containers get rounded white backgrounds from ShapeUtils.
        ShapeUtils.setRoundRectBackground((LinearLayout) inflate.findViewById(R.id.ll_dialog),0.0F,8.0F, R.color.white,R.color.white);
        ShapeUtils.setRoundRectBackground((LinearLayout) inflate.findViewById(R.id.ll_cert),0.0F,8.0F,R.color.white,R.color.white);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(inflate);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable lets a tap outside the content or the back key close
        // the popup, which then runs the dismiss listener.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setAnimationStyle(R.style.CertPopUpAnim);
        // A fully transparent background, so only the rounded layout is visible at the edges.
        setBackgroundDrawable(new ColorDrawable(0));
        // Half alpha applies to the whole activity window, content included, not only to a scrim.
        setWindowAlpha(activity,0.5f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity,1.0f);
            }
        });
    }

    /**
     * Rewrites the alpha of the whole activity window: the attributes are read, changed, then
     * written back with setAttributes, since only that call applies them. FLAG_DIM_BEHIND is added
     * on every call and is not cleared anywhere in this class.
     */
    public void setWindowAlpha(Activity activity,float alpha){
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha=alpha;
        //设置Window#FLAG
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    /**
     * 设置从相册选择的的监听器
     */
    public void setGalleryClickListener(View.OnClickListener l){
        galleryView.setOnClickListener(l);
    }

    /**
     * 设置拍摄照片的监听器
     */
    public void setTakePhotoClickListener(View.OnClickListener l){
        takePhotoView.setOnClickListener(l);
    }

}
