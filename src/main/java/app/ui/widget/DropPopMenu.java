/*
 * Shows a drop-down popup menu anchored to a view, with a triangle arrow and a ListView of
 * MenuItem rows. The constructor reads sizes from resources and wraps a DropPopLayout in a
 * full-width PopupWindow. setItems copies the items, precomputes text width and content height,
 * and builds the list and adapter on first use. show dims the host Activity, chooses above or
 * below from the room under the anchor, then posts positionPopup, which places arrow and menu
 * horizontally from mMenuWidth. Binding row 0 sets that width unless setMenuWidth fixed it, and
 * every dismissal restores the window alpha.
 */
package app.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.view.DropPopLayout;
import com.raldaren.jtcard.view.TriangleIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * 下拉弹出菜单
 */
public class DropPopMenu {
    /**
     * 弹出窗口实例
     */
    public PopupWindow mPopupWindow;

    /**
     * 动态创建的布局，用于管理子控件显示
     */
    public DropPopLayout mDropPopLayout;

    /**
     * Must be an Activity: setWindowAlpha casts it to one on every show and dismiss.
     */
    public Context mContext;

    public TriangleIndicatorView mUpIndicator;

    public TriangleIndicatorView mDownIndicator;

    /**
     * 内容列表
     */
    public ListView mListView;

    /**
     * The menu's own copy of the items. setItems clears and refills it rather than keeping the
     * caller's list, and the adapter and row-click handler read it by position.
     */
    public List<MenuItem> mItems;

    public MenuAdapter mAdapter;

    /**
     * 内容区域高度
     */
    public int mContentHeight;

    /**
     * Screen width in pixels, read once in the constructor; positionPopup measures every margin
     * against it.
     */
    public int mScreenWidth;

    /**
     * 三角目标的内部缩进
     */
    public int mTriangleInset;

    /**
     * 左右边缘空隙
     */
    public int mEdgeMargin;

    /**
     * Screen height in pixels, read in initDimensions; show compares the room below the anchor
     * against it.
     */
    public int mScreenHeight;

    public LinearLayout mContainerLayout;

    public OnMenuItemClickListener mOnItemClickListener;

    /**
     * This value and the next two are replaced in initDimensions by resource dimensions.
     */
    public int mHorizontalPadding = 10;

    public int mIconTextMargin = 10;

    public int mIconWidth = 25;

    /**
     * When false, row icons are hidden with GONE, and the width computed on row 0 leaves out icon
     * width and margin.
     */
    public boolean mShowIcon = false;

    /**
     * Menu width in pixels, 0 until row 0 is bound or setMenuWidth runs. positionPopup halves it
     * to center the menu on the anchor.
     */
    public int mMenuWidth;

    /**
     * True once setMenuWidth has given the width, so binding row 0 keeps it.
     */
    public boolean mMenuWidthSet;

    /**
     * Estimated pixel width of the longest title, from computeTextWidth; it is the base of the
     * width computed on row 0.
     */
    public int mTextWidth;

    /**
     * The view last passed to show. The posted arrow update reads it, and setMenuWidth repositions
     * against it.
     */
    public View mAnchorView;

    /**
     * Set by show when the menu opens above the anchor; positionPopup hands it to
     * DropPopLayout.setOrientation.
     */
    public boolean mShowAbove = false;

    /**
     * The caller's listener, run by DismissListener after the window alpha is restored.
     */
    public PopupWindow.OnDismissListener mDismissListener;

    public int mItemHeight;

    public int mTextSize;

    /**
     * 0 keeps the row layout's own text color; any other value is applied to each row's text when
     * it is bound.
     */
    public int mTextColor = 0;

    /**
     * initDimensions runs first so the size fields are set before anything reads them. The layout
     * must exist before initPopupWindow wraps it in the window.
     */
    public DropPopMenu(Context context) {
        mContext = context;
        initDimensions();
        mDropPopLayout = new DropPopLayout(context);
        mUpIndicator = mDropPopLayout.getTriangleUpIndicatorView();
        mDownIndicator = mDropPopLayout.getTriangleDownIndicatorView();
        mContainerLayout = mDropPopLayout.getContainerLayout();
        mScreenWidth = getScreenWidth(mContext);
        initPopupWindow();
    }

    private void initPopupWindow() {
        // The window spans the full screen width, so the arrow and menu can be placed anywhere
        // across it through their left margins in positionPopup.
        mPopupWindow = new PopupWindow(mDropPopLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//设置键盘输入法
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//软键盘弹出时调整窗口大小
        // A focusable window with a background takes focus while shown, so the back key and
        // touches outside it close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new DismissListener());

        mDropPopLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the layout itself, rather than being consumed by a list
                // row, closes the menu and is consumed.
                mPopupWindow.dismiss();
                return true;
            }
        });
    }

    private void initDimensions() {
        // Both are 5 dp. At density 2.75 that is 5 * 2.75 + 0.5 = 14.25, truncated to 14 px.
        mTriangleInset = dpToPx(mContext, 5f);
        mEdgeMargin = dpToPx(mContext, 5f);
        mIconTextMargin = (int) mContext.getResources().getDimension(R.dimen.drop_pop_menu_icon_text_margin);
        mHorizontalPadding = (int) mContext.getResources().getDimension(R.dimen.drop_pop_menu_item_horizontal_margin);
        mIconWidth = (int) mContext.getResources().getDimension(R.dimen.drop_pop_menu_icon_width);
        mItemHeight = (int) mContext.getResources().getDimension(R.dimen.drop_pop_menu_item_height);
        mTextSize = (int) mContext.getResources().getDimension(R.dimen.drop_pop_menu_text_size);
        mScreenHeight = getScreenHeight(mContext);
    }

    /**
     * Runs only from the first setItems, which is also what adds the list to the container, so
     * getListView returns null before then. It needs API 23 for getColor with a theme argument.
     */
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initListView() {
        mListView = new ListView(mContext);
        mListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置drawableDivider分割线
        mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.main_nomaltext_color, null)));
        // Rows are separated by a 1 px line in the main normal text color.
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 做一个监听回调
                if (mOnItemClickListener != null) {
                    MenuItem item = null;
                    // item stays null only if mItems was never set; the listener still receives
                    // the position.
                    if (mItems != null) {
                        item = mItems.get(position);
                    }
                    mOnItemClickListener.onItemClick(parent, view, position, id, item);
                }
                // Every row click closes the menu after the listener has run, whether or not a
                // listener is set.
                mPopupWindow.dismiss();
            }
        });
        mContainerLayout.addView(mListView);
    }

    /**
     * 安排箭头的更新
     */
    private void scheduleArrowUpdate() {
        //显示的时候，要动态改变箭头的位置到对着锚点控件的正中心
        mDropPopLayout.post(new TimerTask() {

            @Override
            public void run() {
                // The TimerTask serves only as a Runnable. Posting it to the layout runs this
                // later on the UI thread, after show has returned, against the anchor that show
                // saved.
                positionPopup(mAnchorView);
            }
        });
    }

    /**
     * 设置弹出框的背景为指定的id
     */
    public void setBackgroundResource(int resId) {
        mDropPopLayout.setBackgroundResource(resId);
    }

    /**
     * 设置指定文字的颜色
     */
    public void setTextColor(int color) {
        // The color is only stored; rows pick it up the next time they are bound.
        mTextColor = color;
    }

    /**
     * 位置弹出
     */
    private void positionPopup(View anchor) {
        // Uses the anchor's measured width and on-screen x, so the anchor must already have been
        // laid out.
        int anchorWidth = anchor.getMeasuredWidth();
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y的值
        anchor.getLocationOnScreen(location);
        int anchorLeft = location[0];
        int anchorCenterX = anchorWidth / 2 + anchorLeft;
        // anchorCenterX is the anchor's center x and rightSpace the free space to its right.
        // Comparing rightSpace with anchorLeft, the free space on the left, picks the nearer
        // edge.
        int rightSpace = mScreenWidth - anchorLeft - anchorWidth;

        // Example with a 1080 px screen, a 400 px menu and an anchor at x 100, 80 wide: center
        // 140, right space 900, so the left branch runs. Since 100 < 200, the edge case applies:
        // the menu starts at mEdgeMargin and the arrow at 140 minus half its width.
        int halfMenuWidth = mMenuWidth / 2;
        int realTriangleWidth = mUpIndicator.getRealWidth();
        // Half the arrow's real width. Subtracting it from the anchor center puts the middle of
        // the arrow on that center.
        int upIndicatorLeftMargin = realTriangleWidth / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mUpIndicator.getLayoutParams();
        LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) mContainerLayout.getLayoutParams();
        menuParams.width = mMenuWidth;
        if (anchorLeft < rightSpace) {
            // 说明是靠左
            if (anchorLeft >= (halfMenuWidth)) {
                // 中间控制
                layoutParams.leftMargin = anchorCenterX - upIndicatorLeftMargin;
                // With enough room on the left, the menu is centered on the anchor, starting half
                // a menu width before the center.
                menuParams.leftMargin = anchorCenterX - halfMenuWidth;
            } else {
                // 靠近左边
                layoutParams.leftMargin = anchorCenterX - upIndicatorLeftMargin;
                menuParams.leftMargin = mEdgeMargin;

                if (layoutParams.rightMargin > (menuParams.rightMargin - mTriangleInset)) {
                    // 整个菜单还是可以在手机中完全显示的
                    if (mMenuWidth <= mScreenWidth / 2) {
                        int relTriRight = layoutParams.leftMargin - mTriangleInset;
                        // 说明触发点所在位置的一半宽度不足以容纳下控件时，就更新控件的位置到右面
                        if (relTriRight >= mEdgeMargin) {
                            // 如果更新的位置也没有超过父容器左边的一个设定的边缘距离时，就更新
                            menuParams.leftMargin = relTriRight;
                        }
                    }
                }
            }
        } else if (anchorLeft > rightSpace) {
            // 这种情况是靠近或右边
            if (rightSpace >= halfMenuWidth) {
                layoutParams.leftMargin = anchorCenterX - upIndicatorLeftMargin;
                menuParams.leftMargin = anchorCenterX - halfMenuWidth;
            } else {
                layoutParams.leftMargin = anchorCenterX - upIndicatorLeftMargin;
                // With too little room on the right, the menu is pinned so it ends mEdgeMargin
                // short of the screen edge. Example: 1080 - 400 - 14 = 666.
                menuParams.leftMargin = mScreenWidth - halfMenuWidth * 2 - mEdgeMargin;

                if (layoutParams.leftMargin < (menuParams.leftMargin + mTriangleInset)) {
                    // If the arrow then starts before the menu's left edge plus the inset, the
                    // menu moves left so the arrow sits mTriangleInset inside it.
                    menuParams.leftMargin = layoutParams.leftMargin - mTriangleInset;
                }
            }
        } else {
            // 中间显示
            layoutParams.leftMargin = anchorCenterX - upIndicatorLeftMargin;
            // With equal room on both sides, menu and arrow are both centered on the anchor.
            menuParams.leftMargin = anchorCenterX - halfMenuWidth;
        }
        // 箭头超出屏幕边缘时，进行往回拉一点控制
        if (layoutParams.leftMargin <= 0) {
            // Clamps the arrow on screen: on the left it moves to edge margin plus inset, and on
            // the right it ends that same distance from the edge.
            layoutParams.leftMargin = mEdgeMargin + mTriangleInset;
        } else if (layoutParams.leftMargin + upIndicatorLeftMargin * 2 >= mScreenWidth) {
            layoutParams.leftMargin = mScreenWidth - upIndicatorLeftMargin * 2 - mEdgeMargin - mTriangleInset;
        }
        // setOrientation gets mShowAbove before both arrows receive the same left margin, so
        // whichever arrow the layout displays points at the anchor.
        mDropPopLayout.setOrientation(mShowAbove);
        mUpIndicator.setLayoutParams(layoutParams);
        mDownIndicator.setLayoutParams(layoutParams);
        mContainerLayout.setLayoutParams(menuParams);
    }

    /**
     * 提供接口，给外面获取列表视图以便扩展其它定制
     */
    public ListView getListView() {
        return mListView;
    }

    /**
     * 是否需要显示图标
     */
    public void setShowIcon(boolean isShow) {
        mShowIcon = isShow;
    }

    /**
     * 设置菜单中的条目
     *
     * @param items 菜单条目
     */
    public void setItems(List<MenuItem> items) {
        // The same list object is kept across calls, so the adapter, which reads mItems directly,
        // sees the new contents after notifyDataSetChanged.
        if (mItems != null) {
            mItems.clear();
        } else {
            mItems = new ArrayList<>();
        }
        mItems.addAll(items);
        // Width and height are computed here. show reads mContentHeight, which stays 0 until
        // setItems has run.
        computeTextWidth();
        computeContentHeight();
        if (mListView == null) {
            initListView();
        }
        if (mAdapter == null) {
            mAdapter = new MenuAdapter();
            // The adapter is created once; later calls only refresh it.
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置箭头的颜色
     *
     * @param color
     */
    public void setArrowColor(int color) {
        mDropPopLayout.setTriangleIndicatorViewColor(color);
    }

    /**
     * 设置DropPopMenu的宽度
     */
    public void setMenuWidth(int width) {
        mMenuWidth = width;
        // Marks the width as fixed so later row-0 bindings leave it alone. If the menu has been
        // shown, it is repositioned at once.
        mMenuWidthSet = true;
        if (mAnchorView != null) {
            positionPopup(mAnchorView);
        }
    }

    /**
     * 设置弹出菜单的背景色
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        mDropPopLayout.setBackgroundColor(color);
    }

    /**
     * 菜单显示
     *
     * @param anchor
     */
    public void show(View anchor) {
        mAnchorView = anchor;
        // 在弹窗前设置窗口透明度
        setWindowAlpha(0.5f);
        mDropPopLayout.requestFocus();
        // 先获取锚点控件的高度
        int height = anchor.getHeight();
        // 获取控件在屏幕中的位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = location[1];
        int contentHeight = mContentHeight + mUpIndicator.getRealHeight();
        // Opens above when the space under the anchor is smaller than the list plus the arrow.
        // Example: screen 2000, anchor top 1700 and height 100 leave 200 px, which is less than 4
        // rows of 120 px, so the menu opens above.
        if ((mScreenHeight - y - height) < contentHeight) {
            mShowAbove = true;
        } else {
            mShowAbove = false;
        }
        if (mShowAbove) {
            // With BOTTOM gravity the offset counts up from the screen bottom, so mScreenHeight -
            // y puts the window's bottom at the anchor's top.
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, mScreenHeight - y);
        } else {
            mPopupWindow.showAsDropDown(anchor, 0, 0);
        }
        // 安排显示一个箭头
        scheduleArrowUpdate();
    }

    /**
     * 菜单消失时的响应方法
     *
     * @param listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * 设置窗口背景透明度
     */
    private void setWindowAlpha(float bgAlpha) {
        // Throws ClassCastException if mContext is not an Activity.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0~1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 将dp转为px
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * sp转px
     */
    private int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 根据所传入的字符串的字体大小计算出绘制成字符串所占用的宽度
     */
    public float measureText(String word, int fontSize) {
        // 统计字符串中数字和小写字母的个数，这些字符按2/3字宽计算
        int narrowNum = countNarrowChars(word);
        int wordLength = word.length() - narrowNum;
        // Digits and lowercase letters count two thirds of fontSize, and every other char counts a
        // full fontSize, using integer division. Example: "ab12Z" at size 30 has four narrow
        // chars: 1 * 30 + 4 * 30 * 2 / 3 = 30 + 80 = 110.
        return wordLength * fontSize + narrowNum * fontSize * 2 / 3;
    }

    private int sizeOf(List<MenuItem> items) {
        // Treats a null list as empty, so width and height come out 0 before items are set.
        return items == null ? 0 : items.size();
    }

    private int countNarrowChars(String source) {
        int len = 0;
        char ch;
        final int length = source.length();
        for (int i = 0; i < length; i++) {
            ch = source.charAt(i);
            // Only ASCII digits and a to z count as narrow; uppercase, CJK and all other
            // characters are measured at full width.
            if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')) {
                len++;
            }
        }
        return len;
    }

    /**
     * 根据总共显示的行数提前计算出高度
     */
    private void computeContentHeight() {
        // Assumes every row is mItemHeight tall; 5 items at 120 px give 600.
        mContentHeight = sizeOf(mItems) * mItemHeight;
    }

    /**
     * 提前计算出内容的宽度，取最大的那个，计算最大宽度是根据字符串长度确定的
     */
    private void computeTextWidth() {
        final int count = sizeOf(mItems);
        String maxString = "";
        for (int i = 0; i < count; i++) {
            final String title = mItems.get(i).getTitle();
            // The longest title by character count wins, not the widest by measureText, and on a
            // tie the first one stays. Every title must be non-null.
            if (title.length() > maxString.length()) {
                maxString = title;
            }
        }
        mTextWidth = (int) measureText(maxString, mTextSize);
    }

    /**
     * 内部类: ListView菜单的适配器
     */
    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row without a ViewHolder tag is inflated afresh, so the cast in the else
            // branch always finds a holder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drop_pop_menu, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Visibility is reset on every bind because rows are reused. The icon resource is read
            // only when icons show.
            holder.icon.setVisibility(mShowIcon ? View.VISIBLE : View.GONE);
            if (mShowIcon) {
                holder.icon.setImageResource(getItem(position).getIconRes());
            }
            holder.text.setText(getItem(position).getTitle());
            // The color is set only when nonzero, so a reused row otherwise keeps the color it
            // already had.
            if (mTextColor != 0) {
                holder.text.setTextColor(mTextColor);
            }
            boolean hasNoneIcon = holder.icon.getVisibility() == View.GONE;
            // Binding row 0 recomputes the width as text width plus padding on both sides, plus
            // icon width and margin when icons show. Example: 140 + 2 * 10 = 160, or 195 with a 25
            // px icon and 10 px margin. A width given by setMenuWidth is kept.
            if (position == 0 && !mMenuWidthSet) {
                mMenuWidth = mTextWidth + mHorizontalPadding * 2;
                if (!hasNoneIcon) {
                    mMenuWidth += (mIconWidth + mIconTextMargin);
                }
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;

            public TextView text;

            public ViewHolder(View view) {
                // Both ids must exist in item_drop_pop_menu, or these fields end up null.
                icon = (ImageView) view.findViewById(R.id.iv_icon);
                text = (TextView) view.findViewById(R.id.tv_text);
            }
        }
    }

    /**
     * Row-click callback that also receives the clicked MenuItem, which is null if items were
     * never set.
     */
    public interface OnMenuItemClickListener {

        // 回调中带上item信息
        void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item);
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public static final int DEFAULT_TRIANGLE_WIDTH = 5;

    public static final int DEFAULT_TRIANGLE_HEIGHT = 5;

    /**
     * initPopupWindow installs it on the window, so it runs however the menu closes: a row click,
     * a touch on the layout, or the window's own dismissal.
     */
    public class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
        }
    }
}
