/*
 * Lists login methods as icon tiles and forwards the tapped LoginTypeBean to an
 * OnLoginTypeClickListener. The list comes from the constructor; if it is null the adapter has
 * zero rows. Each bind sets the icon and shows the last-login label only for beans whose showTips
 * is true. Rounded backgrounds are applied when a view is created, so binding only changes content
 * and visibility.
 */
package com.app.adapters.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.login.LoginTypeBean
import com.app.utils.ShapeUtils
import com.ixlefen.authorapp.R

class LoginTypeAdapter(var items: List<LoginTypeBean>? ) : RecyclerView.Adapter<LoginTypeAdapter.LoginTypeHolder>() {
    /**
     * While this is null, taps on a tile do nothing.
     */
    var listener: OnLoginTypeClickListener? = null
    
    interface OnLoginTypeClickListener{
        fun onLoginTypeSelected(loginTypeBean: LoginTypeBean)
    }

    inner class LoginTypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView : ImageView = itemView.findViewById(R.id.iv_login_type) as ImageView
        val mainLayout : ConstraintLayout = itemView.findViewById(R.id.item_main_layout) as ConstraintLayout
        val lastLoginView : TextView = itemView.findViewById(R.id.tv_last_login) as TextView

    }

    override fun onBindViewHolder(holder: LoginTypeHolder, position: Int) {
        items?.let { list ->
            if(list.isNotEmpty()){
                holder.iconView.setImageResource(list[position].loginIconRes)
                // GONE rather than INVISIBLE, so a hidden label takes no space in the tile.
                holder.lastLoginView.visibility =
                    if(list[position].showTips) View.VISIBLE
                    else View.GONE    //上次登录提示
                holder.mainLayout.setOnClickListener {
                    // The bean is looked up in items when the click happens, using the position
                    // captured at bind time.
                    listener?.onLoginTypeSelected(items!![position])
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginTypeHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_login_type, parent, false)
        // Background shapes on the icon backing and the last-login label don't depend on any bean,
        // so they are set once here and not on every bind.
        ShapeUtils.setRoundRectBackground(v.findViewById<View>(R.id.iv_icon_bg), 0f, 22f,
            com.zhihu.matisse.R.color.transparency, R.color.gray_2)
        ShapeUtils.setRoundedStrokeBackground(v.findViewById<View>(R.id.tv_last_login),
            0f, 10f, 10f, 0f, 10f,
            com.zhihu.matisse.R.color.transparency, R.color.text_brand)
        return LoginTypeHolder(v)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemId(position: Int): Long {
        // Row ids mirror positions: row 3 has id 3.
        return position.toLong()
    }
}
