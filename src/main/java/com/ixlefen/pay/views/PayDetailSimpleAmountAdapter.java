/*
 * Adapts a list of PayAmountItem entries into centered single-line TextViews that show each amount
 * prefixed with a currency ID. The text color comes from DrawResUtil's selected/enabled color
 * list, and the background is a selector drawable, so list selection changes the look of a row.
 * Data arrives through bindData, which only stores the list and currency. The owner must trigger a
 * refresh itself.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.entity.PayAmountItem;
import com.ixlefen.pay.utils.DrawResUtil;

import java.util.ArrayList;

public class PayDetailSimpleAmountAdapter extends BaseAdapter {
    private Context mContent;
    private ArrayList<PayAmountItem> mAmounts;
    private ColorStateList mAmountTextColor;
    private String mCurrencyId;

    public PayDetailSimpleAmountAdapter(Context content){
        mContent = content;
        mAmountTextColor = DrawResUtil.getAmountTextColor(mContent);
    }

    /**
     * Parses the amount as a double, and any parse failure counts as 0. It returns the currency, a
     * space, and the original string only when the amount is positive and a currency is set. For
     * example, "CNY" with "6.00" gives "CNY 6.00", while "0", "abc" or an empty currency give an
     * empty label.
     */
    private String getAmountWithCurrency(String sAmount){
        double iAmount = 0;
        try {
            iAmount = Double.valueOf(sAmount);
        }catch (Exception e){
            iAmount = 0;
        }
        if(iAmount > 0 && !TextUtils.isEmpty(mCurrencyId)){
            return mCurrencyId + " " + sAmount;
        }
        return "";
    }

    /**
     * Both values are only stored here. Rows pick them up on the next getView, and nothing here
     * notifies the list.
     */
    void bindData(ArrayList<PayAmountItem> amounts,String currencyId){
        mAmounts = amounts;
        mCurrencyId = currencyId;
    }

    @Override
    public int getCount() {
        return mAmounts != null ? mAmounts.size():0;
    }

    @Override
    public Object getItem(int i) {
        return mAmounts != null ? mAmounts.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are plain TextViews built in code, sized to the full width and a height of
        // length_56. The holder is kept in the view's tag so that recycled views skip this setup.
        if(view == null){
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mContent.getResources().getDimensionPixelSize(R.dimen.length_56));
            TextView tvAmount = new TextView(mContent);
            view = tvAmount;
            tvAmount.setLayoutParams(layoutParams);
            tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContent.getResources().getDimension(R.dimen.textsize_18));
            tvAmount.setTextColor(mAmountTextColor);
            tvAmount.setBackgroundResource(R.drawable.ywpay_amount_simple_item_bg_selector);
            tvAmount.setGravity(Gravity.CENTER);
            holder = new ViewHolder();
            holder.amount = tvAmount;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getView relies on mAmounts being non-null, which holds whenever getCount returned a
        // nonzero size.
        PayAmountItem item = mAmounts.get(i);
        holder.amount.setText(getAmountWithCurrency(item.getAmount()));
        return view;
    }

    private class ViewHolder{
        TextView amount;
    }
}
