// Stand-in for the vertical tab library's tab: a TextView showing a title (d_2, built by d_2.a_2) in its selected or normal colour; b_2/c_2 are the badge and icon types.
package com.partner.tabtools.verticalTab;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TabView extends TextView {
    private final d_2 title;

    public TabView(Context context, d_2 title) {
        super(context);
        this.title = title;
        setGravity(Gravity.CENTER);
        setPadding(0, 30, 0, 30);
        setText(title.content);
        setTextSize(title.textSize);
    }

    void setChecked(boolean checked, int background) {
        setTextColor(checked ? title.selectedColor : title.normalColor);
        setBackgroundColor(background);
    }

    public static class b_2 {
    }

    public static class c_2 {
    }

    public static class d_2 {
        private String content;
        private int textSize = 16;
        private int selectedColor;
        private int normalColor;

        public static class a_2 {
            private final d_2 title = new d_2();

            public a_2 a(String content) {
                title.content = content;
                return this;
            }

            public a_2 a(int textSize) {
                title.textSize = textSize;
                return this;
            }

            public a_2 a(int selectedColor, int normalColor) {
                title.selectedColor = selectedColor;
                title.normalColor = normalColor;
                return this;
            }

            public d_2 a() {
                return title;
            }
        }
    }
}
