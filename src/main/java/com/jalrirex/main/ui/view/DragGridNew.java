/*
 * Lets a user long-press a grid cell and drag it to a new slot, reordering channels held by a
 * DragChannelAdapter. onInterceptTouchEvent records each press and installs a long-click handler
 * that snapshots the pressed cell into a floating window overlay and hides the cell. onTouchEvent
 * then moves the overlay with the finger and, while no shift animation runs, calls
 * updateDragPosition. That method slides the cells between the dragged slot and the target, and
 * when the target cell's animation ends it commits the move in the adapter. On release or cancel
 * the overlay is removed and the adapter redraws; leading fixed cells and channels whose fixed
 * flag is "1" never move.
 */
package com.jalrirex.main.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrirex.app.common.model.ChannelEntity;
import com.jalrirex.main.R;
import com.jalrirex.main.adapter.DragChannelAdapter;
import com.jalrirex.main.ui.fragment.HomePageFragment;
import com.evnoto.util.DeviceUtil;

/**
 * 可拖拽排序的网格
 */
public class DragGridNew extends GridView {

	/**
	 * Notified once each drag starts, after the overlay exists and the adapter is in editing mode.
	 */
	private OnEditListener editListener;
	public interface OnEditListener{
		void onDragStarted();
	}

	/**
	 * 每列的数量
	 */
	private int columnCount = 4;
	/**
	 * 当前选择的子视图位置
	 */
	public int dragPosition;
	/**
	 * 不可拖动的前置子视图数量
	 */
	public int fixedItemCount = 0;
	/**
	 * 选中子视图时的位置
	 */
	private int originPosition;
	/**
	 * 要目标子视图的位置
	 */
	private int targetPosition;
	/**
	 * 每个子视图的高度
	 */
	private int itemHeight;
	/**
	 * 每个子视图的宽度
	 */
	private int itemWidth;
	/**
	 * 子视图的数量
	 */
	private int itemCount;
	/**
	 * 行数
	 */
	private int rowCount;
	/**
	 * 余数
	 */
	private int remainderCount;

	/**
	 * 正在移动的子视图索引
	 */
	private int shiftIndex;

	/**
	 * 手指按下时的坐标
	 */
	public int touchDownX;
	public int touchDownY;
	/**
	 * 手指按下时的坐标，用于计算拖动偏移
	 */
	public int touchDownLocalX;
	public int touchDownLocalY;
	
	/**
	 * 拖动视图相较于点击处左上角的偏移
	 */
	private int dragOffsetX;
	private int dragOffsetY;
	/**
	 * 点击处屏幕坐标与控件内坐标的偏移量
	 */
	int dragOffsetRawX;
	/**
	 * 点击处屏幕坐标与控件内坐标的偏移量
	 */
	int dragOffsetRawY;

	
	/**
	 * Gives the 50 ms pulse when a drag starts.
	 */
	private Vibrator vibrator;
	/**
	 * Floating ImageView added through the WindowManager; onTouchEvent runs its drag handling only
	 * while this is non-null.
	 */
	private View dragView = null;
	private ViewGroup dragItem = null;
	/**
	 * Obtained in createDragView and kept so later moves and removal of dragView go to the same
	 * manager.
	 */
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragLayoutParams = null;
	/**
	 * Set when a shift animation starts and cleared only when the target cell's animation ends;
	 * onTouchEvent skips reordering meanwhile so positions are not recomputed mid-shift.
	 */
	private boolean isAnimating = false;
	/**
	 * String form of the target cell's animation, compared in onAnimationEnd so that only that
	 * animation commits the move.
	 */
	private String animationTag;
	/**
	 * Overlay size factor: a 100x80 px snapshot gets a 120x96 px window.
	 */
	private double dragScale = 1.2;
	/**
	 * Gap between cells added to each shift; init replaces horizontalShift with the dp15
	 * dimension, while verticalShift stays 15 px.
	 */
	private int horizontalShift = 15;
	private int verticalShift = 15;

	public DragGridNew(Context context) {
		super(context);
		init(context);
	}

	public void setOnEditListener(OnEditListener editListener) {
		this.editListener = editListener;
	}

	public DragGridNew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public DragGridNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		horizontalShift = getResources().getDimensionPixelOffset(R.dimen.dp15);
	}

	/**
	 * On every press, stores the press point and installs a new long-click listener bound to it,
	 * then leaves the interception decision to GridView as usual.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int) ev.getX();
				touchDownY = (int) ev.getY();
				touchDownLocalX = (int) ev.getX();
				touchDownLocalY = (int) ev.getY();
				setOnItemClickListener(ev);
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Drag handling runs only while an overlay exists and the drag position is valid; every event
	 * is still passed on to GridView afterwards.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = (int) ev.getX();
					touchDownLocalX = (int) ev.getX();
					touchDownY = (int) ev.getY();
					touchDownLocalY = (int) ev.getY();
					break;
				case MotionEvent.ACTION_CANCEL:
				// Release and cancel both end the drag: the overlay goes away, the adapter
				// redraws, and parents may intercept touches again.
				case MotionEvent.ACTION_UP:
					removeDragView();
					beginDrag(x, y);
					requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					//将拖拽视图更新到新的位置上
					updateDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());

					//动画执行过程中不允许拖拽排序
					if (!isAnimating) {
						updateDragPosition(x, y);
					}
					pointToPosition(x, y);
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 更新拖拽视图的位置
	 * 
	 * @param x
	 *            点击的x坐标
	 * @param y
	 *            点击的y坐标
	 * @param rawX
	 *            点击处与整个屏幕左上角的偏移量
	 * @param rawY
	 *            点击处与整个屏幕左上角的偏移量
	 */
	private void updateDragView(int x, int y, int rawX, int rawY) {
		// Subtracting the touch-to-corner offset keeps the snapshot under the finger at the point
		// where it was grabbed; grabbed 20 px right of the cell's left edge, the overlay's x is
		// rawX - 20.
		if (dragView != null) {
			dragLayoutParams.alpha = 0.6f;
			dragLayoutParams.x = rawX - dragOffsetX;
			dragLayoutParams.y = rawY - dragOffsetY;
			windowManager.updateViewLayout(dragView, dragLayoutParams);
		}
	}

	/**
	 * 手指抬起时记录目标位置并刷新适配器
	 * 
	 * @param x
	 * @param y
	 */
	private void beginDrag(int x, int y) {
		// May be INVALID_POSITION when the finger is released outside every cell.
		targetPosition = pointToPosition(x, y);
		DragChannelAdapter adapter = (DragChannelAdapter) getAdapter();
		// Text suppression turned on here is turned off again by clearDragMode when the next drag
		// starts.
		adapter.setSuppressText(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 长按拖取关键代码
	 * 
	 * @param event
	 */
	public void setOnItemClickListener(final MotionEvent event) {
		// Held as finals so the long-click callback, which fires later, uses the press that
		// installed it.
		final int downX = (int) event.getX();
		final int downY = (int) event.getY();
		final float downRawX = event.getRawX();
		final float downRawY = event.getRawY();
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final ChannelEntity channel = (ChannelEntity) parent.getAdapter().getItem(position);
				// Returning false leaves the long press unconsumed, so no drag begins for a fixed
				// channel.
				if (channel.getFixed().equals("1")) { // 不可编辑不响应长按事件
					return false;
				}
				int x = downX;
				int y = downY;
				originPosition = position;
				dragPosition = position;

				// Positions before fixedItemCount stay put even when their channel is not marked
				// fixed.
				if (originPosition < fixedItemCount) {
					return false;
				}

				//获取被拖动的组件
				ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

				//将text文字设置为选中的状态
				TextView text = (TextView) item.findViewById(R.id.text_item);
				text.setSelected(true);
				text.setEnabled(false);

				itemHeight = item.getHeight();
				itemWidth = item.getWidth();

				// Rows are rounded up: 10 items in 4 columns give 2 full rows plus remainder 2, so
				// rowCount is 3; 8 items give exactly 2.
				itemCount = getCount();
				int columnDiv = itemCount / columnCount;
				remainderCount = itemCount % columnCount;
				if (remainderCount != 0) {
					rowCount = columnDiv + 1;
				} else {
					rowCount = columnDiv;
				}

				if (dragPosition != AdapterView.INVALID_POSITION) {
					//点击处到点击元素左上角的偏移量
					dragOffsetX = touchDownLocalX - item.getLeft();
					// Offsets from the press point to the cell's top-left corner, later subtracted
					// from raw screen coordinates to place the overlay.
					dragOffsetY = touchDownLocalY - item.getTop(); 
					
					dragOffsetRawX = (int) (downRawX - x);
					dragOffsetRawY = (int) (downRawY - y);
					dragItem = item;
					// Destroying the old cache before enabling it makes the snapshot show the cell
					// as it looks now, with its text already selected.
					item.destroyDrawingCache();
					item.setDrawingCacheEnabled(true);
					//创建被拖动元素的镜像
					Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
					vibrator.vibrate(50);
					
					//创建拖动视图
					createDragView(bm, (int) downRawX, (int) downRawY);

					// Turns adapter text suppression back off before the grid redraws in editing
					// mode.
					clearDragMode();

					// The original cell is hidden so only the overlay shows the dragged item.
					item.setVisibility(View.INVISIBLE);
					isAnimating = false;
					//不允许父视图拦截触摸事件
					requestDisallowInterceptTouchEvent(true);
					((DragChannelAdapter) getAdapter()).setEditing(true);
					if(null != editListener){
						editListener.onDragStarted();
					}
					// Consuming the long press keeps it from also being handled as a click.
					return true;
				}
				return false;
			
			}
		});

	}

	/**
	 * 创建镜像图片
	 * 
	 * @param bm
	 * @param x
	 * @param y
	 */
	public void createDragView(Bitmap bm, int x, int y) {
		// Any overlay from a previous drag is removed first so only one exists at a time.
		removeDragView();

		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP | Gravity.START;
		dragLayoutParams.x = x - dragOffsetX;
		dragLayoutParams.y = y - dragOffsetY;

		dragLayoutParams.width = (int) (dragScale * bm.getWidth());
		dragLayoutParams.height = (int) (dragScale * bm.getHeight());
		// NOT_TOUCHABLE lets touches pass through the overlay to the grid, which keeps receiving
		// the move events; NOT_FOCUSABLE keeps input focus on the app window.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;

		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		windowManager.addView(imageView, dragLayoutParams);
		dragView = imageView;
	}

	/**
	 * Does nothing when no overlay is shown, so release, re-creation and detach can all call it.
	 */
	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching mid-drag would otherwise leave the overlay window on screen.
		removeDragView();
		super.onDetachedFromWindow();
	}

	/**
	 * 重写方法使其全部显示 不会出现滚动
	 * 
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// An AT_MOST spec with the largest size a MeasureSpec can carry (its top two bits hold the
		// mode) lets GridView measure every row, so the grid is as tall as its content and does
		// not scroll by itself.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void clearDragMode() {
		((DragChannelAdapter) getAdapter()).setSuppressText(false);
	}

	/**
	 * 返回具体位置的动画
	 * 
	 * @param toXDelta
	 * @param toYDelta
	 * @return
	 */
	public Animation createMoveAnimation(float toXDelta, float toYDelta) {
		// Offsets are fractions of the moving cell's own size, so toXDelta 1.0 moves it one cell
		// width; fillAfter holds it there after the 300 ms run until the adapter redraws.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				toXDelta, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				toYDelta);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(300);
		return mTranslateAnimation;
	}

	/**
	 * 拖拽排序的关键代码所在，判定拖拽方向和触发替换动画的重要位置
	 * 
	 * @param x
	 *            当前手指触碰的x坐标
	 * @param y
	 *            当前手指触碰的y坐标
	 */
	public void updateDragPosition(int x, int y) {
		// Marks channels as changed on every call, even when this move ends up reordering nothing.
		HomePageFragment.channelsChanged = true;

		final int newPosition = pointToPosition(x, y);

		//判定是否是不可移动元素
		if (newPosition < fixedItemCount) {
			return;
		}
		
		// Hovering over the dragged slot itself or outside every cell changes nothing.
		if (newPosition == GridView.INVALID_POSITION || newPosition == dragPosition) { 
			return;
		}	 
		// A channel flagged fixed cannot be a drop target.
		if (((DragChannelAdapter) getAdapter()).getChannel(newPosition).getFixed().equals("1")) {
			return;
		}

		//手指即将移动到的新位置
		targetPosition = newPosition;

		if (dragPosition != originPosition) {
			dragPosition = originPosition;
		}

		//拖动方向
		int dyNum;
		if (dragPosition != originPosition && dragPosition == targetPosition) {
			dyNum = 0;
		} else {
			dyNum = targetPosition - dragPosition;
		}

		if (dyNum == 0) {
			return;
		}

		// absDy cells lie between the dragged slot and the target, and each shifts one slot toward
		// the gap.
		int absDy = Math.abs(dyNum);

		if (newPosition != dragPosition) {
			//隐藏被拖动位置上的元素
			((ViewGroup) getChildAt(dragPosition)).setVisibility(View.INVISIBLE);

			// Shift as a fraction of the cell: with itemWidth 150 and horizontalShift 30, x_vlaue
			// is 1.2, that is one cell width plus the 30 px gap.
			float x_vlaue = (float) horizontalShift / itemWidth + 1;
			float y_vlaue = (float) verticalShift / itemHeight + 1;
			Log.d("x_vlaue", "x_vlaue = " + x_vlaue);

			for (int i = 0; i < absDy; i++) {

				float toXDelta = 0;
				float toYDelta = 0;

				// Trace for dragPosition 2 to target 5 in 4 columns: cell 3 shares row 0 and moves
				// left one step; cell 4 starts row 1, so it moves right three steps and up one row
				// into slot 3; cell 5 moves left into slot 4.
				if (dyNum > 0) {
					//移动元素的索引
					shiftIndex = dragPosition + i + 1;

					if (dragPosition / columnCount == shiftIndex / columnCount) {  //在同一行
						toXDelta = -x_vlaue; //向左移动一个item的x长度
						toYDelta = 0;
					} else {
						if (shiftIndex % 4 == 0) {
							toXDelta = 3 * x_vlaue; //向右移动3个item的x长度并上移一行
							toYDelta = -y_vlaue;
						} else {
							toXDelta = -x_vlaue;
							toYDelta = 0;
						}
					}
				} else {
					// Dragging backward mirrors this: cells move right, and a cell that ends a row
					// ((index + 1) divisible by 4) moves left three steps and down one row.
					shiftIndex = dragPosition - i - 1;

					if (dragPosition / columnCount == shiftIndex / columnCount) {
						toXDelta = x_vlaue; //同一行向右移动一个item的x长度
						toYDelta = 0;
					} else {
						if ((shiftIndex + 1) % 4 == 0) {
							toXDelta = -3 * x_vlaue;
							toYDelta = y_vlaue;
						} else {
							toXDelta = x_vlaue;
							toYDelta = 0;
						}
					}
				}

				ViewGroup moveView = (ViewGroup) getChildAt(shiftIndex);
				Animation moveAnimation = createMoveAnimation(toXDelta, toYDelta);
				
				//开始动画
				if(!(((DragChannelAdapter)getAdapter()).getChannel(shiftIndex)).getFixed().equals("1"))
				moveView.startAnimation(moveAnimation);
				
				//记录目标位置动画的标识
				if (shiftIndex == targetPosition) {
					// Only the target cell's animation is tagged, so the commit happens once per
					// move.
					animationTag = moveAnimation.toString(); // 刷新tag
				}
				
				
			    //设置动画监听器以便使用动画结束后的动作
				moveAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isAnimating = true;  //动画进行标志
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the target cell finishes, the adapter moves the channel from
						// originPosition to targetPosition and both indices follow it, so the next
						// move starts from the new slot; the other cells' animation ends change
						// nothing.
						if (animation.toString().equalsIgnoreCase(animationTag)) {
							//动画执行到最后一个位置时,此处处理各个元素的数据交换
							((DragChannelAdapter) getAdapter()).moveChannel(originPosition, targetPosition);
							originPosition = targetPosition;
							dragPosition = targetPosition;
							isAnimating = false;
						}
					}
				});
			}
		}
	}
}
