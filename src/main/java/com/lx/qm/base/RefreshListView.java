/*
 * List view with a pull-to-refresh header: initView measures the header, hides it above the list
 * with negative top padding and adds it as a non-selectable header. onTouchEvent follows the
 * finger's drag from the top of the list and moves refreshState among 3 (collapsed), 1 (pulled
 * below the threshold), 0 (pulled past it) and 2 (refreshing), while updateHeaderState sets
 * padding and the spinner for each state. Releasing in state 0 switches to 2 and calls the
 * listener's onAction; the owner then calls resetState to collapse the header. Pulling works only
 * after setRefreshListener has been called.
 */
package com.lx.qm.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.page.yBaseActivity;
import com.frame.util.Logger;
import com.frame.util.PrefsHelper;
import com.lx.qm.dllg130.R;

/**
 * The hosting Context must be a yBaseActivity, because initView casts it to read its prefs.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private final String TAG = "RefreshListView";
	public PrefsHelper prefs;
	/**
	 * Finger y at which the current pull began; drag distance is measured from it.
	 */
	private int startY;
	/**
	 * First visible item, kept by onScroll; a pull starts only when it is 0.
	 */
	private int scrollPosition;
	/**
	 * One of 0, 1, 2 or 3 as described above; starts at 3.
	 */
	private int refreshState;

	/**
	 * Set when a drag crosses into state 0 and cleared on release; nothing else in this class
	 * reads it.
	 */
	private boolean bounceFlag;
	private boolean pulling;
	private boolean refreshEnabled;
	private LayoutInflater inflater;

	private LinearLayout headerView;
	private ImageView arrowImage;
	private Animation loadingAnimation;
	private TextView tipText;
	private OnActionListener refreshListener;
	/**
	 * Natural header height from initView; its negative hides the header, and the pull threshold
	 * is twice this distance.
	 */
	private int headerHeight;

	public RefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Throws ClassCastException when the context is not a yBaseActivity.
		prefs = ((yBaseActivity)context).prefs;
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.refresh_top, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.imgLoading);
		tipText = (TextView) headerView.findViewById(R.id.txtLoading);
		setRandomTip();

		// 读入动画
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.quanquan);
		loadingAnimation.setInterpolator(new LinearInterpolator());

		ViewGroup.LayoutParams p = headerView.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Measures the header before layout so its height is known; a positive fixed height is
		// measured exactly, otherwise its height is left unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height;

		Logger.info(TAG, "p.width:" + p.width);
		Logger.info(TAG, "p.height:" + p.height);

		Logger.info(TAG, "childWidthSpec:" + childWidthSpec);

		int childHeightSpec;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		Logger.info(TAG, "childHeightSpec:" + childHeightSpec);

		headerView.measure(childWidthSpec, childHeightSpec);

		headerHeight = headerView.getMeasuredHeight();

		Logger.info(TAG, "headContentHeight:" + headerHeight);

		// Top padding of minus the full height moves the header out of view above the first row.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		// A non-selectable header with null data, so it is not treated as a list item.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		refreshState = 3;
		// 默认不可刷新
		this.refreshEnabled = false;
	}

	/**
	 * States 0, 1 and 2 start the spinner only when none is running, so repeated move events don't
	 * restart it; state 2 also shows the whole header with zero padding.
	 */
	private void updateHeaderState(boolean collapse) {
		switch (refreshState) {
		case 1: {
			if (arrowImage.getAnimation() == null) {
				arrowImage.setVisibility(View.VISIBLE);
				arrowImage.startAnimation(loadingAnimation);
			}
			if (bounceFlag) {
				bounceFlag = false;
			}
		}
			break;

		case 0: {
			if (arrowImage.getAnimation() == null) {
				arrowImage.setVisibility(View.VISIBLE);
				arrowImage.startAnimation(loadingAnimation);
			}
		}
			break;

		case 2: {
			headerView.setPadding(0, 0, 0, 0);
			if (arrowImage.getAnimation() == null) {
				arrowImage.setVisibility(View.VISIBLE);
				arrowImage.startAnimation(loadingAnimation);
			}
		}
			break;

		case 3: {
			// Touch handling and resetState pass true, which collapses the header. With false the
			// padding stays at 0 and the header invisible until the next touch shows it.
			if (collapse) {
				headerView.setPadding(0, -1 * headerHeight, 0, 0);
			} else {
				headerView.setPadding(0, 0, 0, 0);
			}
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			headerView.setVisibility(View.INVISIBLE);
		}
			break;
		}
	}

	private void setRandomTip() {
		if (tipText != null) {
			// Math.random() is below 1, so random is 0, 1 or 2, and 0 takes the final branch.
			int random = (int) (Math.random() * 3);
			if (random == 1) {
				tipText.setText("用一次loading的时间思考人生");
			} else if (random == 2) {
				tipText.setText("loading如斯夫，不舍昼夜");
			} else {
				tipText.setText("不loading的app不是好app");
			}
		}
	}

	public final void resetHeaderPadding() {
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
	}

	public final void setAdapterSafe(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Setting a listener is the only thing here that enables pulling.
	 */
	public final void setRefreshListener(OnActionListener listener) {
		this.refreshListener = listener;
		this.refreshEnabled = true;
	}

	/**
	 * Called by the owner once a refresh finishes: returns to state 3, hides the header and picks
	 * a new tip.
	 */
	public final void resetState() {
		refreshState = 3;
		updateHeaderState(true);
		setRandomTip();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		scrollPosition = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			// Touches while enabled reveal the header that state 3 left invisible.
			headerView.setVisibility(View.VISIBLE);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (scrollPosition == 0 && !pulling) {
					if (!prefs.getBoolean("readmodel")) {
						tipText.setTextColor(Color.parseColor("#333333"));
					} else {
						tipText.setTextColor(Color.parseColor("#c0c0c0"));
					}

					pulling = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				// A release during state 2 changes nothing, so a running refresh can only be ended
				// by resetState.
				if (refreshState != 2) {
					if (refreshState == 1) {
						refreshState = 3;
						updateHeaderState(true);
					}
					if (refreshState == 0) {
						// Switching to state 2 pins the header fully open before onAction runs.
						refreshState = 2;
						updateHeaderState(true);

						if (refreshListener != null) {
							refreshListener.onAction();
						}
					}

				}
				pulling = false;
				bounceFlag = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tmpY = (int) event.getY();

				// Starts a pull mid-gesture when the list reaches its top after ACTION_DOWN was
				// not at the top.
				if (!pulling && (scrollPosition == 0)) {
					pulling = true;
					startY = tmpY;
				}

				if (refreshState != 2 && pulling) {
					if (refreshState == 0) {
						setSelection(0);
						// With headerHeight 100, a 150-pixel drag gives 75 < 100, so state 0 falls
						// back to 1; dragging back above startY collapses to 3.
						if ((tmpY - startY) / 2 < headerHeight && (tmpY - startY) > 0) {
							refreshState = 1;
							updateHeaderState(true);
						} else if (tmpY - startY <= 0) {
							refreshState = 3;
							updateHeaderState(true);
						}
					}
					if (refreshState == 1) {
						setSelection(0);
						// Crossing the threshold needs half the drag to reach the header height, so
						// twice that height of finger movement.
						if ((tmpY - startY) / 2 >= headerHeight) {
							refreshState = 0;
							bounceFlag = true;
							updateHeaderState(true);
						} else if (tmpY - startY <= 0) {
							refreshState = 3;
							updateHeaderState(true);
						}
					}
					if (refreshState == 3) {
						if (tmpY - startY > 0 && getFirstVisiblePosition() == 0) {
							refreshState = 1;
							updateHeaderState(true);
						}
					}
					if (refreshState == 1) {
						// Half the drag is applied: with headerHeight 100 and a 150-pixel drag,
						// padding is -25 and 75 pixels of header show.
						headerView.setPadding(0, -1 * headerHeight + (tmpY - startY) / 2, 0, 0);
					}
					if (refreshState == 0) {
						// Past the threshold the padding goes positive: a 240-pixel drag gives 120
						// - 100 = 20, leaving a gap above the header.
						headerView.setPadding(0, (tmpY - startY) / 2 - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
