/*
 * Adapter for the list of stored accounts. It keeps its own copy of the accounts, which
 * updateAccounts replaces whole before redrawing every row. Each bind sets the name and avatar,
 * and picks the mark's image and visibility by the type string. The click listener reports the
 * holder's current position together with the account bound to that row.
 */
package com.app.adapters.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.login.AccountManageModel
import com.app.utils.ImageLoader
import com.ixlefen.authorapp.R

/**
 * The stored accounts, one row each: avatar and pen name, with a check on the account in use
 * ("SWITCH_ACCOUNT_TYPE") or a remove mark on the others ("MANAGE_ACCOUNT_TYPE"). A click on a
 * row reports its position and account.
 */
class AccountManageAdapter(accounts: List<AccountManageModel?>, private val type: String) :
        RecyclerView.Adapter<AccountManageAdapter.AccountHolder>() {

    /**
     * A copy, so later changes to the caller's list show only through updateAccounts.
     */
    private val accounts = ArrayList<AccountManageModel?>(accounts)
    private var listener: OnAccountClickListener? = null

    interface OnAccountClickListener {
        fun onAccountClick(position: Int, model: AccountManageModel?)
    }

    class AccountHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.iv_account_avatar)
        val name: TextView = itemView.findViewById(R.id.tv_account_name)
        val mark: ImageView = itemView.findViewById(R.id.iv_account_mark)
    }

    fun setOnAccountClickListener(listener: OnAccountClickListener?) {
        this.listener = listener
    }

    fun updateAccounts(accounts: List<AccountManageModel?>) {
        this.accounts.clear()
        this.accounts.addAll(accounts)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder {
        return AccountHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_account_manage, parent, false))
    }

    override fun onBindViewHolder(holder: AccountHolder, position: Int) {
        val account = accounts[position]
        holder.name.text = account?.authorName
        ImageLoader.loadAvatar(account?.avatar, holder.avatar, R.drawable.ic_default_avatar)
        // Any type other than "MANAGE_ACCOUNT_TYPE" takes the switch branch.
        if ("MANAGE_ACCOUNT_TYPE" == type) {
            holder.mark.setImageResource(R.drawable.ic_account_remove)
            // The account in use gets no remove mark; with isSelected true the mark is GONE here
            // but VISIBLE in the other branch, and a null account counts as not selected.
            holder.mark.visibility = if (account?.isSelected == true) View.GONE else View.VISIBLE
        } else {
            holder.mark.setImageResource(R.drawable.ic_account_selected)
            holder.mark.visibility = if (account?.isSelected == true) View.VISIBLE else View.GONE
        }
        // adapterPosition is read at click time, but account is the one captured at bind.
        holder.itemView.setOnClickListener { listener?.onAccountClick(holder.adapterPosition, account) }
    }

    override fun getItemCount(): Int = accounts.size

    /**
     * The id follows ywGuid's hash and falls back to the position when the account or its ywGuid
     * is null. RecyclerView uses these ids only when stable ids are turned on, and nothing here
     * turns them on.
     */
    override fun getItemId(position: Int): Long = accounts[position]?.ywGuid?.hashCode()?.toLong() ?: position.toLong()
}
