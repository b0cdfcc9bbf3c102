// Stand-in for the vertical tab library's tab adapter: count, title, badge, background colour and icon of each tab.
package c.h.a.b;

import com.partner.tabtools.verticalTab.TabView;

public interface f_2 {
    int getCount();

    TabView.d_2 b(int position);

    TabView.b_2 d(int position);

    int a(int position);

    TabView.c_2 c(int position);
}
