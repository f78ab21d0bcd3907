/*
 * Wraps a ListView, which must be this layout's first child, so that a collection row can be slid
 * left to reveal a delete button hidden behind it. Every touch on the list goes through onTouch.
 * On down, getPosition finds the row under the finger and any other open row is snapped shut. On
 * move, the row's show and hide views follow the finger plus the offset the row rested at, clamped
 * between 0 and the hidden width. On up, the row snaps open or closed at half that width, and when
 * the animation ends the delete button is wired to deleteItem. deleteItem cancels the collection
 * through NetManager and removes the row. All steps share downPosition, moveX, the selection flags
 * and the cached row views.
 */
package cn.midevo.gamevideo.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import cn.telvebex.ui.GenericActivity;
import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.telvebex.ui.dialog.DialogManager;
import cn.telvebex.util.AsyncWeakTask;
import cn.telvebex.util.CodeException;
import cn.telvebex.util.LogManager;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.fragment.PersonalFeedbackFragment;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class MyCollectSideSlipView extends LinearLayout implements View.OnTouchListener {

	private Context mContext;
	private int touchSlop; // 系统所能识别的最小滑动距离
	private float lastMotionX = 0;
	private float lastMotionY = 0;
	/**
	 * Offset the touched row rests at after the last up: 0 when closed, minus the hidden width
	 * when open.
	 */
	private float moveX = 0;
	/**
	 * Duration of the up-snap animation; the up handler switches it between 0 and 200 ms.
	 */
	private long animationTime = 200;
	/**
	 * Result of the last isMovingInY check; while true, move and up leave the row alone.
	 */
	private boolean isScrollInY = false;
	private boolean haveItemSwipe = false;
	private boolean haveItemSelected = false;

	private ListView slideListView; // 能够侧滑的ListView
	private GenericAdapter slideAdapter = null; // slideListView的Adapter
	private View itemView = null; // slideListView的Item视图
	private View showView = null; // 滑开后显示的布局
	private View hideView = null; // 侧滑隐藏的布局
	/**
	 * Adapter position of the row under the last down, or -1 when the finger landed on no row.
	 */
	private int downPosition = 0;
	private Rect rect = new Rect();
	/**
	 * Makes sure the touch listener is attached to the ListView only on the first changed layout.
	 */
	private boolean loadOnce;
	private Button btnDelete = null;

	public MyCollectSideSlipView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(LinearLayout.VERTICAL);
		mContext = context;
	}

	public MyCollectSideSlipView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(LinearLayout.VERTICAL);
		mContext = context;
	}

	public MyCollectSideSlipView(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !loadOnce) {
			// The cast throws if the first child is not a ListView.
			slideListView = ((ListView) this.getChildAt(0));
			slideListView.setOnTouchListener(this);
			loadOnce = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The adapter is read again on every event, so a wrapped adapter (for example one with
		// header or footer views) resolves to the inner GenericAdapter; any other adapter leaves
		// slideAdapter at its previous value.
		if (slideListView.getAdapter() instanceof WrapperListAdapter) {
			slideAdapter = (GenericAdapter) ((WrapperListAdapter) slideListView.getAdapter()).getWrappedAdapter();
		} else if (slideListView.getAdapter() instanceof GenericAdapter) {
			slideAdapter = (GenericAdapter) slideListView.getAdapter();
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = event.getRawY();
			haveItemSwipe = false;
			lastMotionX = event.getRawX();
			// getPosition hit-tests lastMotionX and lastMotionY, so those must be stored before
			// this call.
			int position = getPosition();
			if (downPosition != -1) {
				int firstPos = slideListView.getFirstVisiblePosition();
				int lastPos = slideListView.getLastVisiblePosition();
				// A different row that was touched before and is still on screen is slid back to 0
				// in 100 ms, and its open state is cleared.
				if (downPosition != position && downPosition >= firstPos && downPosition <= lastPos) {
					itemView = slideListView.getChildAt(downPosition - firstPos);
					showView = itemView.findViewById(R.id.show_item);
					hideView = itemView.findViewById(R.id.hide_item);

					ViewPropertyAnimator.animate(showView).translationX(0).setDuration(100);
					ViewPropertyAnimator.animate(hideView).translationX(0).setDuration(100);
					moveX = 0;
					haveItemSelected = false;
				}
			}
			downPosition = position;
			if (downPosition != -1) {
				itemView = slideListView.getChildAt(downPosition - slideListView.getFirstVisiblePosition());
				btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
				// The delete button stays unclickable until setBtnOnClickListener runs after an up
				// animation; setting a click listener makes the view clickable again.
				btnDelete.setClickable(false);
				btnDelete.setFocusable(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A vertical gesture ends with the row left where it is, so the list can scroll.
			if (isScrollInY) {
				break;
			}
			// hideView is only set by a move or by closing another row, so an up with neither
			// before it is ignored.
			if (hideView == null) {
				break;
			}
			int width = hideView.getWidth();
			float deltaX = ViewHelper.getTranslationX(showView);

			float endLocation = 0;

			// A row dragged fully open snaps with no animation and any other drag takes 200 ms;
			// when the row was already open, the previous duration is kept.
			if (!haveItemSelected) {
				if (deltaX == -width) {
					animationTime = 0;
				} else {
					animationTime = 200;
				}
			}
			// With width 200, a row at -120 is past -100 and opens to -200, while one at -80
			// closes. An already open row closes on any up. -width / 2 is integer division, so
			// width 201 gives -100.
			if (deltaX > -width / 2 || haveItemSelected) {
				endLocation = 0;
				haveItemSelected = false;
			} else if (deltaX <= -width / 2) {
				endLocation = -width;
				haveItemSelected = true;
			}

			// moveX becomes the snapped offset: 0 plus -200 gives -200 when opening, and any close
			// resets it to 0.
			moveX += endLocation;
			if (moveX >= 0 || endLocation == 0) {
				moveX = 0;
			} else if (moveX <= -width) {
				moveX = -width;
			}

			ViewPropertyAnimator.animate(showView).translationX(endLocation).setDuration(animationTime);

			// The listener sits on the hide view's animation, so the delete button is wired only
			// after the slide has finished.
			ViewPropertyAnimator.animate(hideView).translationX(endLocation).setDuration(animationTime)
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							setBtnOnClickListener();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger travel since the down, negative for leftward moves.
			deltaX = event.getRawX() - lastMotionX;
			isScrollInY = isMovingInY(event.getRawX(), event.getRawY());
			if (isScrollInY) {
				break;
			}
			// Moves that started outside any row are consumed so the list neither scrolls nor
			// clicks.
			if (downPosition == -1) {
				return true;
			}
			itemView = slideListView.getChildAt(downPosition - slideListView.getFirstVisiblePosition());
			showView = itemView.findViewById(R.id.show_item);
			hideView = itemView.findViewById(R.id.hide_item);
			btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
			width = hideView.getWidth();
			// 加上上次停留时的偏移
			deltaX += moveX;
			// Dead zone: with width 200, any total offset above -40 (including rightward drags)
			// keeps the row closed, while -50 moves it.
			if (deltaX >= -width / 5) {
				deltaX = 0;
			}
			// Clamps the slide so the row never moves further than the hidden view is wide.
			if (deltaX <= -width) {
				deltaX = -width;
			}

			ViewHelper.setTranslationX(showView, deltaX);
			ViewHelper.setTranslationX(hideView, deltaX);
			float moveItemX = ViewHelper.getTranslationX(showView);

			// A partial slide marks the gesture as a swipe, so isMovingInY returns false until the
			// next down.
			if (moveItemX != -width && moveItemX != 0) {
				haveItemSwipe = true;
				// Makes the delete button focusable again after the down handler turned it off.
				btnDelete.setFocusable(true);
			}
			// Consumed moves do not reach the ListView, so it does not scroll while a row slides.
			return true;
		}

		// Down and up events are not consumed, so the ListView still handles clicks and scroll
		// state.
		return false;
	}

	/**
	 * Y轴滑动预判：已有Item滑开或正在侧滑时返回false；
	 * 向左滑动时仅当 dy >= dx / 5 且 dy 超过touchSlop 才返回true；其余情况返回true
	 */
	private boolean isMovingInY(float x, float y) {
		boolean isMovingInY = true;
		int dx = (int) Math.abs(x - lastMotionX);
		int dy = (int) Math.abs(y - lastMotionY);

		if (haveItemSelected || haveItemSwipe) {
			return false;
		}

		// Only leftward moves can count as horizontal. dx 100 with dy 15 gives 15 / 20 < 1, so the
		// move is horizontal.
		if (dx != 0 && x <= lastMotionX) {
			isMovingInY = dy / (dx / 5f) >= 1 && dy > touchSlop;
		}

		return isMovingInY;
	}

	/**
	 * Returns the adapter position of the visible row containing the last down point, or -1 when
	 * no row contains it.
	 */
	private int getPosition() {
		int count = slideListView.getChildCount();
		int position = -1;
		int[] listViewCoords = new int[2];
		slideListView.getLocationOnScreen(listViewCoords);
		// Raw screen coordinates minus the list's screen location give list-local coordinates,
		// matching the child hit rectangles.
		int x = (int) lastMotionX - listViewCoords[0];
		int y = (int) lastMotionY - listViewCoords[1];

		for (int i = 0; i < count; i++) {
			View child = slideListView.getChildAt(i);
			child.getHitRect(rect);
			position = slideListView.getPositionForView(child);
			ListAdapter adapter = null;
			ListAdapter wa = slideListView.getAdapter();
			if (wa instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) wa).getWrappedAdapter();
			}
			// Positions at or past the wrapped adapter's count, such as footer rows, never count
			// as a hit, so they cannot be slid.
			if ((adapter != null) && (position >= adapter.getCount())) {
				continue;
			}
			if (rect.contains(x, y)) {
				return position;
			}
		}

		return -1;
	}

	private void setBtnOnClickListener() {
		if (downPosition == -1) {
			return;
		}
		itemView = slideListView.getChildAt(downPosition - slideListView.getFirstVisiblePosition());
		// The listener goes on the button cached by the last down or move. downPosition is read
		// when the click happens, so the item removed is the one at the latest touched row.
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				moveX = 0;
				deleteItem((VideoPlayer) MyCollectSideSlipView.this.slideAdapter.queryDataHolder(downPosition)
						.getData());
			}
		});
	}

	/**
	 * Deletes the touched row's item: here its collection is cancelled on the server, then the
	 * row goes and "PersonalCollect" is refreshed. SideslipView deletes recent views instead.
	 */
	protected void deleteItem(final VideoPlayer videoPlayer) {
				new AsyncWeakTask<Object, Integer, Object>() {
					ProgressDialog pDialog = null;

					@Override
					protected void onPreExecute(Object[] params) {
						super.onPreExecute(params);
						// Shows a cancellable progress dialog while the request runs.
						pDialog = DialogManager.showProgressDialog(mContext, R.string.network_info,
								R.string.video_detail_progress_cancel_collecting, null, null, true, false);
						pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Dismissing the dialog by hand cancels the task.
								cancel(false);
							}
						});
					}

					@Override
					protected Object doInBackgroundImpl(Object... params) throws Exception {
						// Runs off the main thread; whatever it returns reaches onPostExecute as
						// result.
						return NetManager.collectCancelVideo(videoPlayer.getId(), videoPlayer.getCollectType());
					}

					@Override
					protected void onPostExecute(Object[] params, Object result) {
						super.onPostExecute(params, result);
						if (result != null) {
							// The dismiss listener is removed first so closing the dialog here
							// does not also cancel the task.
							pDialog.setOnDismissListener(null);
							pDialog.dismiss();
							ToastManager.showLong(mContext, R.string.video_detail_progress_collect_action_sucess);
							// Removes the holder at downPosition as it is when the result arrives,
							// not as it was when the request started.
							MyCollectSideSlipView.this.slideAdapter.removeDataHolder(downPosition);

							GenericActivity.sendRefresh(mContext, "PersonalCollect", null);

						}
					}

					@Override
					protected void onException(Object[] params, Exception e) {
						super.onException(params, e);
						pDialog.setOnDismissListener(null);
						pDialog.dismiss();
						LogManager.logE(PersonalFeedbackFragment.class, "change video  failed", e);
						// A CodeException with NetManager's IO exception code shows the
						// network-failure message; every other exception shows the generic error.
						if (e instanceof CodeException && NetManager.IOEXCEPTION_CODE.equals(((CodeException) e).getCode())) {
							AlertDialog alertDialog = DialogManager.showAlertDialog(mContext, R.string.network_info,
									R.string.network_net_error, new int[] { R.string.choose_btn_ok }, null, true, false);
							alertDialog.setOnDismissListener(null);

						} else {
							AlertDialog alertDialog = DialogManager.showAlertDialog(mContext, R.string.network_info,
									R.string.network_error, new int[] { R.string.choose_btn_ok }, null, true, false);
							alertDialog.setOnDismissListener(null);
						}
					}
				}.execute("");
	}

}
