/*
 * Binds a RecommendViewHolder to its item view. The constructor looks up six views by id and casts
 * them to the declared types. It routes taps on the follow-state label and the follow button to
 * onClickCancelFollow and onClickFollow. unbind later undoes all of this.
 */
package com.app.main.discover;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.app.view.AvatarImage;
import com.app.view.MediumTextView;
import com.ixlefen.authorapp.R;

public class DiscoverRecommendFollowAdapter$RecommendViewHolder_ViewBinding implements Unbinder {
	private DiscoverRecommendFollowAdapter.RecommendViewHolder target;

	private View followStateView;

	private View followBtnView;

	@UiThread
	public DiscoverRecommendFollowAdapter$RecommendViewHolder_ViewBinding(
			final DiscoverRecommendFollowAdapter.RecommendViewHolder target, View source) {
		this.target = target;

		View view;
		// ButterKnife throws IllegalStateException, naming the field in the message, when the id
		// is absent or the view has another type.
		target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", AvatarImage.class);
		target.mIvVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'mIvVerify'", ImageView.class);
		target.mTvFollowName = Utils.findRequiredViewAsType(source, R.id.tv_follow_name, "field 'mTvFollowName'", MediumTextView.class);
		target.mTvFollowIdentity = Utils.findRequiredViewAsType(source, R.id.tv_follow_identity, "field 'mTvFollowIdentity'",
				TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_follow_state, "field 'mTvFollowState' and method 'onClickCancelFollow'");
		target.mTvFollowState = Utils.castView(view, R.id.tv_follow_state, "field 'mTvFollowState'", TextView.class);
		// Kept so unbind can remove the click listener; the holder's field is nulled separately.
		followStateView = view;
		// The debouncing listener passes on only the first of several taps that arrive before the
		// main thread re-enables clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickCancelFollow();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_follow_btn, "field 'mTvFollowBtn' and method 'onClickFollow'");
		target.mTvFollowBtn = Utils.castView(view, R.id.tv_follow_btn, "field 'mTvFollowBtn'", TextView.class);
		followBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClickFollow();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		DiscoverRecommendFollowAdapter.RecommendViewHolder target = this.target;
		// A second unbind on the same binding throws instead of silently doing nothing.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIvAvatar = null;
		target.mIvVerify = null;
		target.mTvFollowName = null;
		target.mTvFollowIdentity = null;
		target.mTvFollowState = null;
		target.mTvFollowBtn = null;

		// Removing the listeners drops the anonymous classes that still reference the holder.
		followStateView.setOnClickListener(null);
		followStateView = null;
		followBtnView.setOnClickListener(null);
		followBtnView = null;
	}
}
