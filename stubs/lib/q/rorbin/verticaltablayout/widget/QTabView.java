// Stand-in for the vertical tab library's tab: a TextView showing its ITabView.TabTitle in the title's selected or normal colour.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TextView implements ITabView {
    private final TabTitle title;

    public QTabView(Context context, TabTitle title) {
        super(context);
        this.title = title;
        setGravity(Gravity.CENTER);
        setPadding(0, 30, 0, 30);
        setText(title.getContent());
        setTextSize(title.getTitleTextSize());
    }

    public void setChecked(boolean checked, int background) {
        setTextColor(checked ? title.getColorSelected() : title.getColorNormal());
        setBackgroundColor(background);
    }
}
