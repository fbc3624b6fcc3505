/*
 * Lists a dialog novel's roles with portrait and nickname, showing a marker on the role whose CRID
 * equals selectedRoleId, and opens the role editor when a row is tapped. The list starts empty and
 * is filled through setRoles, which redraws everything. A tap sends the role's CBID and CRID, the
 * adapter's categoryId as CCID, and the current selected id to DialogNovelEditCharacterActivity.
 */
package com.app.adapters.write;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.write.dialognovel.DialogNovelEditCharacterActivity;
import com.app.beans.write.DialogNovelRole;
import com.app.utils.ImageLoader;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class DialogNovelCharacterAdapter extends RecyclerView.Adapter<DialogNovelCharacterAdapter.RoleViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<DialogNovelRole> roles = new ArrayList<>();
    /**
     * Starts as the constructor's rightRoleId. The same value is passed on as RIGHT_ROLE_CRID when
     * a row is tapped.
     */
    private String selectedRoleId;
    private String categoryId;

    public DialogNovelCharacterAdapter(Context context, String categoryId, String rightRoleId) {
        this.context = context;
        this.categoryId = categoryId;
        this.selectedRoleId = rightRoleId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the id. The caller must trigger a redraw for the marker to move.
     */
    public void setSelectedRoleId(String selectedRoleId) {
        this.selectedRoleId = selectedRoleId;
    }

    public String getSelectedRoleId() {
        return selectedRoleId;
    }

    @Override
    public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_dialog_novel_charater, parent, false);
        return new RoleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoleViewHolder holder, int position) {
        holder.bind(roles.get(position));
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_portrait)
        ImageView mIvPortrait;
        @BindView(R.id.tv_nickname)
        TextView mTvNickname;
        @BindView(R.id.iv_role)
        ImageView mIvRole;

        DialogNovelRole role;

        public RoleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(DialogNovelRole role) {
            this.role = role;
            // With a null role the recycled row keeps whatever its views showed from its last
            // binding.
            if (this.role == null) {
                return;
            }
            mTvNickname.setText(role.getNickname());
            ImageLoader.loadImage(context, role.getPortrait(), mIvPortrait);
            // getCRID must be non-null. INVISIBLE rather than GONE keeps the marker's space in the
            // layout.
            mIvRole.setVisibility(this.role.getCRID().equals(selectedRoleId) ? View.VISIBLE : View.INVISIBLE);
        }

        @OnClick(R.id.ll_role_layout)
        void gotoEditRole() {
            // Taps on a row bound to a null role do nothing.
            if (role != null) {
                Intent intent = new Intent();
                intent.putExtra("CBID", role.getCBID());
                intent.putExtra("CRID", role.getCRID());
                intent.putExtra("CCID", categoryId);
                intent.putExtra("RIGHT_ROLE_CRID", selectedRoleId);
                intent.setClass(context, DialogNovelEditCharacterActivity.class);
                context.startActivity(intent);
            }
        }
    }

    public void setRoles(List<DialogNovelRole> roles) {
        // The passed list is kept as is. Later changes to it show only after another notify.
        this.roles = roles;
        notifyDataSetChanged();
    }
}
