/*
 * Shows a horizontal row of role avatars and draws a marker on selectedRole, matched by CRID. A
 * tap reports the role to the DialogNovelCharacterList listener, stores it as selectedRole, calls
 * the SupportRoleSelectListener, and then redraws. setSelectedRole moves the marker from outside
 * without calling either listener. The two setRoleSelectListener overloads set the two listeners,
 * and both must be set before the first tap because each is called directly.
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
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class DialogNovelCharacterHorizontalAdapter extends RecyclerView.Adapter<DialogNovelCharacterHorizontalAdapter.RoleViewHolder> {

    Context context;
    private LayoutInflater inflater;
    List<DialogNovelRole> roles = new ArrayList<>();
    DialogNovelCharacterList.OnSelectRoleListener roleSelectListener;
    public SupportRoleSelectListener supportRoleListener;
    /**
     * Null means no avatar shows the marker.
     */
    DialogNovelRole selectedRole;


    public DialogNovelCharacterHorizontalAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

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
            ImageLoader.loadImage(context, this.role.getPortrait(), mRoleAvatar, R.mipmap.default_avatar);
            // Matching by CRID instead of object identity lets a role from a different list still
            // mark its row. The bound role's getCRID must be non-null.
            if (selectedRole != null && selectedRole.getCRID().equals(role.getCRID())) {
                mRoleSelected.setVisibility(View.VISIBLE);
            } else {
                mRoleSelected.setVisibility(View.INVISIBLE);
            }
        }

        @OnClick(R.id.iv_role_avatar)
        void onSelectRole() {
            // The listener receives the role before selectedRole changes and before the redraw, so
            // during the callback selectedRole still holds the earlier choice.
            roleSelectListener.onSelect(role);
            selectedRole = role;
            supportRoleListener.onSelectSupportRole();
            notifyDataSetChanged();
        }
    }

    public void setRoles(List<DialogNovelRole> roles) {
        this.roles = roles;
        notifyDataSetChanged();
    }

    /**
     * Linear search by CRID that returns the first match. For example, CRIDs [x, y, z] searched
     * for y give 1, and a CRID not in the list gives -1. role must be non-null.
     */
    public int indexOfRole(DialogNovelRole role) {
        for (int i = 0; i < roles.size(); i++) {
            if (role.getCRID().equals(roles.get(i).getCRID())) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedRole(DialogNovelRole role) {
        selectedRole = role;
        notifyDataSetChanged();
    }

    public void setRoleSelectListener(DialogNovelCharacterList.OnSelectRoleListener listener) {
        roleSelectListener = listener;
    }

    /**
     * Same name as the overload above. The argument's type picks which listener is stored.
     */
    public void setRoleSelectListener(SupportRoleSelectListener listener) {
        supportRoleListener = listener;
    }

    public interface SupportRoleSelectListener {
        void onSelectSupportRole();
    }
}
