/*
 * Every alias forwards to one of five worker methods, so any change in behaviour belongs in
 * setStatusBarTransparent, setStatusBarColor, setStatusBarDarkTheme, setFitsSystemWindows or
 * setTopPadding. The workers change window flags, the decor view's system UI visibility bits, or a
 * view's padding and height. The visibility and padding changes are OR-ed or added to what is
 * already there.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers. The many names are the callers' aliases for five jobs: a transparent bar drawn
 * over by the content, a coloured bar, dark or light bar text, fitsSystemWindows on the content root,
 * and padding a top view by the bar height. Safe before setContentView.
 */
public class StatusBarUtil {

    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and bar-background drawing added, or the status bar
        // colour has no effect. The layout flags then let content extend under the transparent
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucentStatus(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void setTranslucent(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void initStatusBar(Activity activity) {
        setStatusBarTransparent(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setStatusBarTransparent(activity);
    }

    /**
     * Adds only the background flag. It neither clears translucent status nor sets the layout
     * flags, so content stays below the bar unless setStatusBarTransparent ran first.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // dark true sets LIGHT_STATUS_BAR, which draws dark icons and text for a light bar, and
        // false clears it; every other visibility bit is kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setDarkMode(Activity activity, boolean dark) {
        setStatusBarDarkTheme(activity, dark);
    }

    public static void setStatusBarMode(Activity activity, boolean dark) {
        setStatusBarDarkTheme(activity, dark);
    }

    public static void setLightMode(Activity activity, boolean light) {
        setStatusBarDarkTheme(activity, light);
    }

    public static void setStatusBarFlag(Activity activity, boolean dark) {
        setStatusBarDarkTheme(activity, dark);
    }

    public static void setFitsSystemWindows(Activity activity, boolean fits) {
        // Works on the first child of the content frame, which is the root of the layout given to
        // setContentView. With no decor yet or no child, it does nothing, so it takes effect only
        // once the content holds a view.
        View decor = activity.getWindow().peekDecorView();
        ViewGroup content = decor == null ? null : (ViewGroup) decor.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fits) {
        setFitsSystemWindows(activity, fits);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimen is looked up by name; if it isn't found the height is 0 and the
        // padding helpers add nothing.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setTopPadding(Activity activity, View view) {
        if (view != null) {
            // Height grows only for a fixed pixel height; MATCH_PARENT and WRAP_CONTENT are
            // negative and are left alone. Each call adds again: with a 72 px bar, a view 120 px
            // tall with top padding 10 becomes 192 px with padding 82, and a second call gives 264
            // and 154.
            int height = getStatusBarHeight(activity);
            // a view of fixed height grows by the bar, so its content keeps its room below it
            if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) view.getLayoutParams().height += height;
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void setTopViewPadding(Activity activity, View view) {
        setTopPadding(activity, view);
    }

    public static void setTitleBarPadding(Activity activity, View view) {
        setTopPadding(activity, view);
    }

    public static void fitStatusBarHeight(Activity activity, View view) {
        setTopPadding(activity, view);
    }

    public static void fitTopLayout(Activity activity, View view) {
        setTopPadding(activity, view);
    }

    public static void fitTopView(Activity activity, View view) {
        setTopPadding(activity, view);
    }

    public static void adjustTopView(Activity activity, View view) {
        setTopPadding(activity, view);
    }
}
