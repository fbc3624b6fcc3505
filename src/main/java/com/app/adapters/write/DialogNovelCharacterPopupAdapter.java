/*
 * Shows the role avatars handed in at construction and reports a tapped role to a
 * RoleSelectListener. A tap calls the listener, records the role in selectedRole, and redraws
 * every row. bind loads each avatar and sets the selected marker invisible on every row. The list
 * can only be given through the constructor.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.write.DialogNovelRole;
import com.app.utils.ImageLoader;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class DialogNovelCharacterPopupAdapter extends RecyclerView.Adapter<DialogNovelCharacterPopupAdapter.RoleViewHolder> {

    Context context;
    private LayoutInflater inflater;
    List<DialogNovelRole> roles = new ArrayList<>();
    /**
     * Must be set through setRoleSelectListener before the first tap, because onSelectRole calls
     * it directly.
     */
    public RoleSelectListener roleSelectListener;
    DialogNovelRole selectedRole;


    public DialogNovelCharacterPopupAdapter(Context context, List<DialogNovelRole> roles) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Kept as passed, so later changes to the caller's list reach the adapter only after a
        // notify.
        this.roles = roles;
    }

    @Override
    public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_dialog_novel_role, parent, false);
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
        DialogNovelRole role;

        @BindView(R.id.iv_role_avatar)
        ImageView mRoleAvatar;
        @BindView(R.id.iv_role_selected)
        ImageView mRoleSelected;

        public RoleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(DialogNovelRole role) {
            this.role = role;
            // The bound role must be non-null, because its portrait is read here.
            ImageLoader.loadImage(context, this.role.getPortrait(), mRoleAvatar);
            mRoleSelected.setVisibility(View.INVISIBLE);
        }

        @OnClick(R.id.iv_role_avatar)
        void onSelectRole() {
            // The listener is called before selectedRole changes, so during the callback the field
            // still holds the previous role.
            roleSelectListener.onRoleSelected(role);
            selectedRole = role;
            notifyDataSetChanged();
        }
    }

    public void setRoleSelectListener(RoleSelectListener listener) {
        roleSelectListener = listener;
    }

    public interface RoleSelectListener {
        void onRoleSelected(DialogNovelRole role);
    }
}
