/*
 * Lays out a RecyclerView banner as a row or column of items spaced 73dp apart. Each item is
 * scaled down by how far its centre lies from the middle of the view, and the nearest item is
 * drawn on top. Scrolling only changes a float offset: every layout or scroll pass scraps all
 * children and rebuilds them from ItemPInfo, which derives each item's position and scale from
 * that offset. In loop mode the offset wraps, and indices beyond the adapter range are laid out as
 * copies of wrapped positions. When scrolling goes idle, a ValueAnimator snaps the centre item,
 * and an RxTime timer advances it every three seconds when the next item is on screen.
 */
package cn.elrivia.common.ui.widget.MBanner;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrivia.common.utils.DpUtil;
import cn.elrivia.common.utils.RxTime;

import java.util.ArrayList;
import java.util.List;

public class MBLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Modes held in mScrollMode: NORMAL clamps the offset to the content edges, OVERFLOW lets the
     * first and last items reach the centre, and LOOP wraps the offset when enough items exist and
     * otherwise clamps like the other modes.
     */
    public static final int SCROLL_MODE_NORMAL = 0;
    public static final int SCROLL_MODE_OVERFLOW = 1;
    public static final int SCROLL_MODE_LOOP = 2;

    private int mOrientation;

    /**
     * Scale of an item whose centre is one mItemOffset from the middle; shrinking grows linearly
     * with distance, so at the default 0.895 an item two offsets away gets 0.79.
     */
    private float mScaleRatio;
    /**
     * Scroll offsets in pixels; getScrollOffset reads only the one for the current orientation,
     * and at offset 0 adapter position 1 sits on the centre line.
     */
    private float mOffsetX;
    private float mOffsetY;
    private int mItemSize;
    /**
     * Distance between the starts of neighbouring items, reset to 73dp on each layout pass.
     */
    private int mItemOffset;
    /**
     * Half the view's extent along the scroll axis; ItemPInfo measures every distance from it.
     */
    private int mCenterP;
    private ValueAnimator mAnimator;

    /**
     * Virtual index last found nearest the centre; in loop mode it may be negative or past the
     * item count, and its starting -1 maps to the last position when onChange first fires.
     */
    int index = -1;
    int TIMER_MILLISECOND= 3000;
    RxTime rxTime;
    /**
     * In loop mode, the number of extra virtual indices tried beyond each end of the adapter
     * range, and the item count below which that extension is not used.
     */
    private int mItemCountInShow = 5;
    private long mFixingAnimationDuration = 200;
    private boolean isAutoSelect = true;

    private int mScrollMode = SCROLL_MODE_LOOP;


    public MBLayoutManager() {
        this(RecyclerView.HORIZONTAL);
    }

    public MBLayoutManager(int orientation) {
        this(orientation, 0.895f);
    }

    /**
     * Auto-measure is on so the RecyclerView can size itself from the children laid out here.
     */
    public MBLayoutManager(int orientation, float scaleRatio) {
        mOrientation = orientation;
        setAutoMeasureEnabled(true);
        mScaleRatio = scaleRatio;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == RecyclerView.HORIZONTAL;
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            super.onLayoutChildren(recycler, state);
            return;
        }
        // Position 0 is fetched and measured only to learn the item size, which is then used for
        // every item.
        View scrap = recycler.getViewForPosition(0);
        ViewGroup.LayoutParams p = scrap.getLayoutParams();
        addView(scrap);



        // Unspecified specs give the child's natural size, used when the layout params hold no
        // positive fixed size.
        scrap.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        if (canScrollVertically()) {
            //找到中线
            mCenterP = getHeight() / 2;
            mItemSize = p.height > 0 ? p.height : scrap.getMeasuredHeight();
        } else {
            mCenterP = getWidth() / 2;
            mItemSize = p.width > 0 ? p.width : scrap.getMeasuredWidth();
        }


        detachAndScrapView(scrap, recycler);//将View剥离放入RecycleView的Scrap缓存中，不同于removeView
        //如果这个时候获取的到高度为0，直接交给系统去处理
        if (mItemSize == 0) {
            super.onLayoutChildren(recycler, state);
            return;
        }
        //定义的偏移量
        mItemOffset = DpUtil.dp2px(73);

        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        //先Detach掉所有的itemView，然后重新attach
        detachAndScrapAttachedViews(recycler);


        //获取需要绘制的item列表
        if (getNeedLayoutItems().isEmpty()) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        //layout
        relayoutChildren(recycler, state);

    }

    /**
     * Adds, measures and places a view at start along the scroll axis and at 0 across it, then
     * scales it; scaling does not change its layout bounds.
     */
    public void layoutView (View v, int start, float scale) {

        addView(v);
        measureChild(v,0,0);
        if (canScrollHorizontally()) {
            layoutDecorated(v, start, 0, start + getDecoratedMeasuredWidth(v), getDecoratedMeasuredHeight(v));
        } else {
            layoutDecorated(v, 0, start, getDecoratedMeasuredWidth(v), start + getDecoratedMeasuredHeight(v));
        }
        v.setScaleX(scale);
        v.setScaleY(scale);

    }
    /**
     * The item with the smallest distance becomes the centre; on ties the earlier index wins
     * because the comparison is strict.
     */
    private void onLayout(RecyclerView.Recycler recycler, List<Integer> needLayoutItems){
        List<ItemPInfo> list = new ArrayList<>();
        int min = Integer.MAX_VALUE;
        int indexC = 0;
        ItemPInfo itemPInfoC = null;

        //所有的前置处理，获得相对于中心的距离

        for (int i = 0; i < needLayoutItems.size(); i++){

            int index = needLayoutItems.get(i);

            ItemPInfo itemPInfo = new ItemPInfo(index);
            list.add(itemPInfo);
            int distance = (int) itemPInfo.distance;
            // The item nearest the centre line becomes the centre, however far it is.
            if(distance < min){
                indexC = index;
                itemPInfoC = itemPInfo;
                min = distance;
            }
        }



        //处理中间值
        for (int i = 0; i < needLayoutItems.size();  i++){

            // Other items are added from the outside in, alternating ends: for five items the list
            // slots are visited 0, 4, 1, 3, 2. Later-added children draw on top, so inner items
            // overlap outer ones, and the centre item, skipped here, is added last.
            boolean isLeft = i%2 == 0;

            int index = needLayoutItems
                    .get(isLeft ? i / 2 : needLayoutItems.size() - 1 - i/2);
            //重叠的时候，采用这种方式解决
            // 0，1,2,3 -》》 2，1,3,0  -》》 1 3 0 2
            // 0，1,2,3,4 -》》3,2,4,1,0 ---》 2,4 ,1 ,3, 0
            if (index == indexC) {
                continue;
            }

            //处理完了中间值， 往上或者往下，
            ItemPInfo itemPInfo =  list.get((isLeft ? i / 2 : needLayoutItems.size() - 1 - i/2));
            layoutView(getItemForPosition(recycler, index), (int) itemPInfo.startP, itemPInfo.nowS);

        }
        //现在处理最中间的值
        if (itemPInfoC != null) {
            layoutView(getItemForPosition(recycler, indexC), (int) itemPInfoC.startP, itemPInfoC.nowS);
        }


        // onChange runs only when the centre moves to another virtual index, and both arguments
        // are wrapped to adapter positions.
        if(index != indexC) {
            onChange(index2Position(index), index2Position(indexC));
        }
        index = indexC;



    }

    /**
     * Empty hook for subclasses, called during layout with the previous and new centre positions.
     */
    public void onChange(int lastPosition, int nowPosition) {

    }

    /**
     * Wraps a virtual index into 0..count-1 and corrects Java's negative remainder: with 4 items,
     * -3 gives 1 and 6 gives 2.
     */
    private int index2Position(int param){
        param = param % getItemCount();
        return param < 0 ? param + getItemCount() : param;
    }

    /**
     * Wraps the virtual index like index2Position, so indices outside the adapter range reuse real
     * positions.
     */
    private View getItemForPosition(RecyclerView.Recycler recycler, int index){
        index = index % getItemCount();
        index = index < 0 ?  index + getItemCount() : index;
        return recycler.getViewForPosition(index);
    }

    /**
     * Every scroll scraps all children and rebuilds them at the new offset. Returning 0 when
     * clamping left the offset unchanged tells RecyclerView the edge was reached; otherwise the
     * full dy is reported as consumed.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        float mOldOffsetY = mOffsetY;
        updateOffsetY(dy);
        relayoutChildren(recycler, state);
        if (mOldOffsetY == mOffsetY) {
            return 0;
        }
        return dy;
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        float mOLdOffsetX = mOffsetX;
        updateOffsetX(dx);
        relayoutChildren(recycler, state);
        if (mOLdOffsetX == mOffsetX) {
            return 0;
        }
        return dx;
    }



    //每次滑动的时候调用
    private void updateOffsetY(float dy) {
        // Vertical scrolling has no loop handling: the offset stays between 0 and the point where
        // the last scaled item reaches the bottom edge, and stays 0 when the content fits.
        mOffsetY += dy;
        //最大的偏移量
        float maxOffset = mItemOffset * (getItemCount() - 1)
                + mItemSize * mScaleRatio - getHeight();
        if (maxOffset < 0) {
            mOffsetY = 0;
        } else if (mOffsetY >= maxOffset) {
            mOffsetY = maxOffset;
        }
        if (mOffsetY < 0) {
            mOffsetY = 0;
        }

    }

    private void updateOffsetX(float dx) {
        mOffsetX += dx;

        int size = (canScrollHorizontally() ? getWidth() : getHeight());

        int loopScrollRange = mItemOffset * getItemCount();
        boolean satisfiedLoopScroll = isSatisfiedLoopScroll();

        // The offset wraps by one cycle of items. With mItemOffset 200 and 6 items (range 1200),
        // 1250 becomes 50, and once it reaches minus the view size it gains 1200. After a shift of
        // one cycle, item i sits where item i + count was, which shows the same adapter position.
        if (satisfiedLoopScroll) {
            if (mOffsetX > loopScrollRange) {
                mOffsetX = mOffsetX % loopScrollRange;
            } else if ( mOffsetX <= -size) {
                mOffsetX += loopScrollRange;
            }
        } else {
            // Overflow mode, and loop mode with at most mItemCountInShow items, clamp between
            // -mItemOffset, where position 0 is centred, and mItemOffset*(count-2), where the last
            // position is centred. A single item is pinned at 0, where ItemPInfo centres it.
            if (isOverflowMode() || (isLoopScrollMode() && getItemCount() <= mItemCountInShow)) {
                //如果item数不满足一屏或者超过一屏，那么向右滑动自由距离为item宽度
                float maxOffset = mItemOffset * (getItemCount() - 2);
                if (mOffsetX >= maxOffset) {
                    mOffsetX = maxOffset;
                }
                if (mOffsetX < -mItemOffset) {
                    mOffsetX = -mItemOffset;
                }

                if (getItemCount() == 1) {
                    mOffsetX = 0;
                }
            } else {
                //最大的偏移量
                float maxOffset = mItemOffset * (getItemCount() - 1) + mItemSize * mScaleRatio -
                        getWidth();
                // Otherwise the offset stays between 0 and the point where the end of the last
                // scaled item meets the far edge, and stays 0 when all items fit.
                if (maxOffset < 0) {
                    mOffsetX = 0;
                } else if (mOffsetX >= maxOffset) {
                    mOffsetX = maxOffset;
                }
                if (mOffsetX < 0) {
                    mOffsetX = 0;
                }
            }
        }
    }
    /**
     * Shared by layout and both scroll paths: it rebuilds the on-screen virtual indices, or
     * recycles everything when none are visible.
     */
    private void relayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        List<Integer> needLayoutItems = getNeedLayoutItems();
        if (needLayoutItems.isEmpty()) {
            removeAndRecycleAllViews(recycler);
            return;
        }


        onLayout(recycler, needLayoutItems);

    }

    //采用替身的方式
    private List<Integer> getNeedLayoutItems() {
        // Keeps the virtual indices whose scaled extent overlaps 0..2*mCenterP. The scan stops at
        // the first miss after a hit, so the result is one contiguous ascending run.
        List<Integer> needLayoutItems = new ArrayList<>();
        int start = 0;
        int end = 0;
        int itemCount = getItemCount();
        if (itemCount < mItemCountInShow || !isLoopScrollMode()) {
            start = 0;
            end = itemCount;
        } else {
            start = -mItemCountInShow;
            end = itemCount + mItemCountInShow;
        }
        boolean findStart = false;

        for (int i = start; i < end; i++) {
            ItemPInfo pInfo = new ItemPInfo(i);
            if (pInfo.showStartP < mCenterP * 2 && pInfo.showEndP > 0) {
                needLayoutItems.add(i);
                if (!findStart) {
                    findStart = true;
                }
            } else {
                if (findStart) {
                    break;
                }
            }
        }
        return needLayoutItems;
    }

    private float getScrollOffset() {
        return mOrientation == RecyclerView.VERTICAL ? mOffsetY : mOffsetX;

    }

    /**
     * Only real adapter positions are accepted, and the view moves there through the same snap
     * animation instead of jumping.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position > -1 && position < getItemCount()) {
            startValueAnimator(position);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (position > -1 && position < getItemCount()) {
            startValueAnimator(position);
        }
    }





    /**
     * Animates the offset by the distance from the target's centre to the centre line, cancelling
     * any running animation first. The target is a virtual index, so the idle snap may pass one
     * outside the adapter range. With the target 150px right of centre, values run 0 to 150 and
     * their summed deltas move the offset by 150.
     */
    private void startValueAnimator(final int position) {
        stopFixingAnimation();


        ItemPInfo pInfo = new ItemPInfo(position);



        mAnimator = ValueAnimator.ofFloat(0 ,(int) (pInfo.mP - mCenterP))
                .setDuration(mFixingAnimationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float mLastScrollOffset;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                float currentOffset;
                // Each frame applies only the change since the previous one; the first frame
                // applies its whole value because mLastScrollOffset starts at 0. requestLayout
                // then rebuilds the children through onLayoutChildren.
                if (mLastScrollOffset != 0) {
                    currentOffset = offset - mLastScrollOffset;
                } else {
                    currentOffset = offset;
                }
                if (canScrollVertically()) {
                    updateOffsetY(currentOffset);
                } else {
                    updateOffsetX(currentOffset);
                }
                requestLayout();
                mLastScrollOffset = offset;
            }
        });
        mAnimator.start();
    }

    /**
     * Runs only when loop scrolling is possible, and replaces any previous timer. Each tick
     * animates to the virtual index after the centre, but only when that index's wrapped position
     * is among the items currently on screen.
     */
    public void startNextTimer () {
        if(isSatisfiedLoopScroll()) {
            stopTimer();
            rxTime = new RxTime();
            rxTime.interval(TIMER_MILLISECOND, new RxTime.RxAction() {
                @Override
                public void action(long number) {
                    List<Integer> list  = getNeedLayoutItems();
                    for (int i:list) {
                        if (index2Position(index + 1) == index2Position(i)) {
                            startValueAnimator(index + 1);
                            break;
                        }
                    }


                }
            });
        }
    }

    public void stopTimer () {
        if (rxTime != null) {
            rxTime.cancel();
        }

    }

    private void stopFixingAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * A drag cancels the snap animation and the timer. When scrolling settles and isAutoSelect is
     * set, the centre item is animated exactly onto the centre line and, in loop mode, the timer
     * restarts.
     */
    @Override
    public void onScrollStateChanged(int state) {

        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                stopFixingAnimation();
                stopTimer();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                if (isAutoSelect) {
                    startValueAnimator(index);
                    if (isLoopScrollMode()) {
                        startNextTimer();
                    }
                }
                break;

        }
    }

    /**
     * Geometry of one virtual index at the current scroll offset, in pixels along the scroll axis.
     */
    public class ItemPInfo {

        float startP;
        float endP;
        float mP;
        float distance;
        float nowS;
        float showStartP;
        float showEndP;

        public ItemPInfo(int position) {

            // With one item, position 1 is used because that index is centred at offset 0.
            position = getItemCount() == 1 ? 1 : position;
            // The base puts position 1 on the centre at offset 0, each further index adds
            // mItemOffset, and the scroll offset shifts every item the other way.
            startP = (mCenterP - mItemOffset - mItemSize / 2) + position * mItemOffset - getScrollOffset();
            endP = startP + mItemSize;

            //位置
            mP = (startP + endP) / 2f;

            // Scale falls linearly with distance: with ratio 0.895 and mItemOffset 200, an item
            // 100px from the centre gets 1 - 0.5*0.105 = 0.9475.
            distance = Math.abs(mP - mCenterP);
//自身所占得比值
            nowS = 1 - distance / mItemOffset * (1 - mScaleRatio);
//显示得开始和结束
            showStartP = mP - mItemSize * nowS / 2f;
            // The extent after scaling about mP, which getNeedLayoutItems tests for visibility.
            showEndP = mP + mItemSize * nowS / 2f;

        }

        @Override
        public String toString() {
            return "\nstartP:" + startP
                    + "\nendP:" + endP
                    + "\nmP:" + mP
                    + "\nd:" + distance
                    + "\nnowS:" + nowS
                    + "\nshowStartP:" + showStartP
                    + "\nshowEndP:" + showEndP + "\n\n\n"
                    + "mScaleRatio:" + mScaleRatio + "\n"
                    + "mItemSize:" + mItemSize + "\n"
                    + "mItemOffset:" + mItemOffset + "\n"
                    + "mCenterP:" + mCenterP + "\n";




        }

    }
    /**
     * Takes effect at the next layout, because ItemPInfo reads the ratio on every pass.
     */
    public void setmScaleRatio(float mScaleRatio) {
        this.mScaleRatio = mScaleRatio;
    }

    private boolean isOverflowMode() {
        return mScrollMode == SCROLL_MODE_OVERFLOW;
    }

    private boolean isLoopScrollMode() {
        return mScrollMode == SCROLL_MODE_LOOP;
    }




    /**
     * The full cycle must exceed the view size by more than one spacing: with spacing 200 and a
     * 1080px view, 6 items give 120, too few, while 7 items give 320.
     */
    private boolean isSatisfiedLoopScroll() {
        int size = (canScrollHorizontally() ? getWidth() : getHeight());
        int loopScrollRange = mItemOffset * getItemCount();
        return isLoopScrollMode() && loopScrollRange - size > mItemOffset;
    }


}
