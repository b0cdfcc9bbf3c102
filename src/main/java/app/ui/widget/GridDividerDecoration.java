/*
 * Reserves space for grid dividers in a RecyclerView with a GridLayoutManager and paints them.
 * getItemOffsets picks the vertical or horizontal formula from the orientation. Each formula gives
 * every item the divider gap after it, except in the last span group, and splits the gaps between
 * spans so every span keeps the same size. onDraw then paints a vertical divider right of each
 * child and a horizontal one below it, in the order drawOrder sets. A missing or non-grid layout
 * manager makes both the offset and drawing passes throw.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * GridLayoutManager对应的网格分割线Decoration
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Painted right of each child. It is the same object as horizontalDivider when a single
     * drawable is given.
     */
    public Drawable verticalDivider;

    public Drawable horizontalDivider;

    /**
     * Gap between columns in vertical grids, and the gap after each item in horizontal grids.
     */
    public int dividerWidth;

    /**
     * Gap below each row in vertical grids, and between spans in horizontal grids.
     */
    public int dividerHeight;
    /**
     * 画Decoration的顺序，默认是0，顺序为先绘制垂直分割线，后绘制水平分割线
     * drawOrder = 1，反之
     */
    public int drawOrder = 0;

    /**
     * 使用同一个分割线资源，宽高使用同一尺寸
     */
    public GridDividerDecoration(Context context, @DrawableRes int drawableResId, @DimenRes int dividerWidthRes) {
        // One size serves both gaps, read from a dimension resource in whole pixels.
        this(ContextCompat.getDrawable(context, drawableResId), context.getResources().getDimensionPixelSize(dividerWidthRes));
    }

    /**
     * 使用同一个分割线资源，分别指定宽度和高度
     */
    public GridDividerDecoration(Context context, @DrawableRes int drawableResId, @DimenRes int dividerWidthRes,
                                 @DimenRes int dividerHeightRes) {
        this(ContextCompat.getDrawable(context, drawableResId), context.getResources().getDimensionPixelSize(dividerWidthRes),
                context.getResources().getDimensionPixelSize(dividerHeightRes));
    }

    /**
     * 分别指定垂直分割线和水平分割线的资源，以及宽度和高度
     */
    public GridDividerDecoration(Context context, @DrawableRes int vertical_divider, @DrawableRes int horizontal_divider, @DimenRes int dividerWidthRes, @DimenRes int dividerHeightRes) {
        this(ContextCompat.getDrawable(context, vertical_divider), ContextCompat.getDrawable(context, horizontal_divider), context.getResources().getDimensionPixelSize(dividerWidthRes),
                context.getResources().getDimensionPixelSize(dividerHeightRes));
    }

    public GridDividerDecoration(@NonNull Drawable divider, int dividerWidth) {
        this(divider, dividerWidth, dividerWidth);
    }

    public GridDividerDecoration(@NonNull Drawable divider, int dividerWidth, int dividerHeight) {
        this(divider, divider, dividerWidth, dividerHeight);
    }

    public GridDividerDecoration(@NonNull Drawable divider, @NonNull Drawable horizontal_divider, int dividerWidth, int dividerHeight) {
        this.verticalDivider = divider;
        this.horizontalDivider = horizontal_divider;

        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts after the child's right margin and runs dividerHeight below its bottom, so it
            // also fills the square where it crosses the horizontal divider.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;
            final int top = child.getTop();
            final int bottom = child.getBottom() + dividerHeight;
            verticalDivider.setBounds(left, top, right, bottom);
            verticalDivider.draw(c);
        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // In a vertical grid the children of the last row get no bottom divider, as getItemOffsets
        // leaves them no gap.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (getOrientation(parent) == StaggeredGridLayoutManager.VERTICAL && !isNotLastRow(parent.getChildLayoutPosition(child), parent)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            final int left = child.getLeft();
            // Extends dividerWidth past the child's right edge to meet the next vertical divider.
            final int right = child.getRight() + dividerWidth;
            horizontalDivider.setBounds(left, top, right, bottom);
            horizontalDivider.draw(c);
        }
    }

    private int getOrientation(RecyclerView parent) {
        checkLayoutManager(parent);
        // checkLayoutManager has already thrown for a missing or non-grid manager, so this cast
        // succeeds.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        return layoutManager.getOrientation();
    }

    private int getSpanCount(RecyclerView parent) {
        checkLayoutManager(parent);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        return layoutManager.getSpanCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call clears outRect; the branch then sets all four sides.
        super.getItemOffsets(outRect, view, parent, state);
        if (getOrientation(parent) == StaggeredGridLayoutManager.VERTICAL) {
            getVerticalItemOffsets(outRect, view, parent, state);
        } else {
            getHorizontalItemOffsets(outRect, view, parent, state);
        }
    }

    private void getHorizontalItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int curPosition = parent.getChildLayoutPosition(view);
        int spanCount = getSpanCount(parent);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        outRect.left = 0;

        // In a horizontal grid a span group is a column, so every column but the last gets
        // dividerWidth on its right.
        if (isNotLastRow(curPosition, parent)) {
            outRect.right = dividerWidth;
        } else {
            outRect.right = 0;
        }

        // Spans run down the height here, so the height and dividerHeight take the roles that
        // width and dividerWidth have in the vertical case.
        int parentWidth = parent.getHeight();
        int childWidth = (parentWidth - (spanCount - 1) * dividerHeight) / spanCount;
        int remainWidth = parentWidth / spanCount - childWidth;

        int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(curPosition, spanCount);

        outRect.top = (dividerHeight - remainWidth) * spanIndex;

        // 当前item所占的最后一个span的索引
        int lastSpanIndex = spanIndex + layoutManager.getSpanSizeLookup().getSpanSize(curPosition) - 1;

        // The same split as in getVerticalItemOffsets, applied along the height.
        outRect.bottom = (lastSpanIndex + 1) * remainWidth - lastSpanIndex * dividerHeight;
    }

    private void getVerticalItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int curPosition = parent.getChildLayoutPosition(view);
        int spanCount = getSpanCount(parent);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        outRect.top = 0;

        if (isNotLastRow(curPosition, parent)) {
            // Every row but the last gets dividerHeight below it.
            outRect.bottom = dividerHeight;
        } else {
            outRect.bottom = 0;
        }

        int parentWidth = parent.getWidth();
        int childWidth = (parentWidth - (spanCount - 1) * dividerWidth) / spanCount;
        // childWidth is the span size that leaves room for spanCount - 1 gaps. remainWidth is how
        // much each span's share, parentWidth / spanCount, must give up to reach it.
        int remainWidth = parentWidth / spanCount - childWidth;

        int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(curPosition, spanCount);

        // Example: width 1000, 3 spans, divider 10 give childWidth 326 and remainWidth 7. Span 0
        // gets left 0, right 7; span 1 left 3, right 4; span 2 left 6, right 1. Each column is 333
        // - 7 = 326 wide, and each gap is 7 + 3 or 4 + 6 = 10.
        outRect.left = (dividerWidth - remainWidth) * spanIndex;

        // 当前item所占的最后一个span的索引
        int lastSpanIndex = spanIndex + layoutManager.getSpanSizeLookup().getSpanSize(curPosition) - 1;

        // For an item covering several spans, the right side is computed from its last span, so
        // the item ends where that span's column would.
        outRect.right = (lastSpanIndex + 1) * remainWidth - lastSpanIndex * dividerWidth;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 0 draws vertical dividers first; any other value, not only 1, draws horizontal first,
        // which decides which divider lies on top at crossings.
        if (drawOrder == 0) {
            drawVerticalDividers(c, parent, state);
            drawHorizontalDividers(c, parent, state);
        } else {
            drawHorizontalDividers(c, parent, state);
            drawVerticalDividers(c, parent, state);
        }
    }

    private void checkLayoutManager(RecyclerView parent) {
        if (parent.getLayoutManager() == null) {
            // Reached from every getOrientation and getSpanCount call, so each offset and draw
            // pass checks the manager.
            throw new NullPointerException("Must set LayoutManager to RecyclerView");
        } else if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalArgumentException("Invalid LayoutManager for this ItemDecoration, please set GridLayoutManager.");
        }
    }

    private boolean isLastRow(int curPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
        // An item is in the last row when its span group matches that of the last adapter item.
        // Example: 3 spans and 7 single-span items put item 6 alone in group 2, so items 0 to 5
        // get bottom gaps. The adapter must be set.
        if (spanSizeLookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, spanCount) ==
                spanSizeLookup.getSpanGroupIndex(curPosition, spanCount)) {
            return true;
        }
        return false;
    }

    public boolean isNotLastRow(int curPosition, RecyclerView parent) {
        return !isLastRow(curPosition, parent);
    }

    private int getRowCount(RecyclerView parent) {
        if (parent == null || parent.getLayoutManager() == null || parent.getAdapter() == null) {
            return 0;
        }
        if (parent.getAdapter().getItemCount() == 0) {
            return 0;
        }
        GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
        // The last item's group index plus one. Example: 7 items over 3 spans give 3 rows. Returns
        // 0 for a missing parent, manager or adapter, or for no items.
        return spanSizeLookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, getSpanCount(parent)) + 1;
    }

    public void setDrawOrder(int order) {
        drawOrder = order;
    }
}
