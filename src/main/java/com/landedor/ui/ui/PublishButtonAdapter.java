/*
 * Feeds one page of a paged grid of publish functions. The shared list is sliced by pageIndex and
 * pageSize, and each item shows the function's name with its icon drawn above it. Each name fades
 * in after a delay that grows with its position, giving a staggered reveal. The badge appears only
 * for one named entry, once its fade ends.
 */
package com.landedor.ui.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.model.PublishFunction;

import java.util.List;

public class PublishButtonAdapter extends BaseAdapter{

	private List<PublishFunction> functions;
	private Context context;
	private int pageIndex;
	private int pageSize;

	private Handler handler = new Handler();

	public PublishButtonAdapter(Context context, List<PublishFunction> functions, int pageIndex, int pageSize) {
		super();
		this.context = context;
		this.functions = functions;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public int getCount() {
		// The last page returns the remainder. With 10 functions and pageSize 8, page 1 returns 10
		// - 8 = 2 and page 0 returns 8.
		if (functions.size() <= (pageIndex + 1) * pageSize) {
			return functions.size() - pageIndex * pageSize;
		}
		return pageSize;
	}

	@Override
	public PublishFunction getItem(int position) {
		// Positions are page-relative; adding pageIndex * pageSize maps them into the shared list.
		return functions.get(position + pageIndex * pageSize);
	}

	@Override
	public long getItemId(int position) {
		return position + pageIndex * pageSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ui_publish_button_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_function);
			holder.badgeView = (ImageView) convertView.findViewById(R.id.iv_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int index = pageIndex * pageSize + position;
		final String name = functions.get(index).getName();
		holder.nameView.setText(name);
		Drawable drawable = context.getResources().getDrawable(functions.get(index).getResource());
		// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
		// applied first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.nameView.setCompoundDrawables(null, drawable, null, null);
		// Hidden on every bind, recycled views included, so only the delayed animation can show it
		// again.
		holder.badgeView.setVisibility(View.INVISIBLE);

		final ViewHolder current = holder;
		// staggered fade-in; only the voice entry also reveals its badge
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				View badgeView = null;
				if ("语音".equals(name)) {
					badgeView = current.badgeView;
				}
				fadeInViews(current.nameView, badgeView).start();
			}
		}, (position + 1) * 30);
		return convertView;
	}

	private ValueAnimator fadeInViews(final View target, final View badge) {
		ValueAnimator fadeAnim = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
		fadeAnim.setDuration(500);
		// With tension 1, the interpolator dips slightly below the start value and overshoots the
		// end before settling.
		fadeAnim.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
		fadeAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				target.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The badge waits until the fade has finished.
				if (badge != null) {
					badge.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
		return fadeAnim;
	}

	static class ViewHolder {
		private TextView nameView;
		private ImageView badgeView;
	}
}
