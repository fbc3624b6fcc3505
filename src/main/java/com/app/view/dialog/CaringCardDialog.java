/*
 * Shows a caring-card popup from a caller-supplied layout and, when its start image is tapped,
 * hands the card to CaringCardActivity as JSON and closes. show must run before any click, because
 * it builds the dialog, stores the card and wires the listener.
 */
package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.app.activity.CaringCardActivity;
import com.app.beans.message.CaringCardBean;
import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

public class CaringCardDialog implements View.OnClickListener {


    private Dialog dialog;

    private Window window = null;

    private Context context;

    private ImageView startCardImage;

    private CaringCardBean card;

    public CaringCardDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds a new dialog on every call. The layout must contain iv_start_card, or the listener
     * setup below fails. Touches outside the dialog do not close it.
     */
    public void show(int layout, CaringCardBean card) {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(layout);
        this.card = card;
        window = dialog.getWindow();
        window.setWindowAnimations(R.style.NotificationNotifyDialogAnim);
        window.setBackgroundDrawableResource(com.zhihu.matisse.R.color.transparency);
        startCardImage = dialog.findViewById(R.id.iv_start_card);
        startCardImage.setOnClickListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_start_card) {
            Intent intent = new Intent(context, CaringCardActivity.class);
            intent.putExtra("CARING_CARD", GsonUtil.getGson().toJson(card));
            context.startActivity(intent);
            dialog.dismiss();
        }
    }
}
