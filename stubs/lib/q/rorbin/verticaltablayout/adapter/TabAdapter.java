// Stand-in for the vertical tab library's tab adapter: count, title, badge, background colour and icon of each tab.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {
    int getCount();

    ITabView.TabTitle getTitle(int position);

    ITabView.TabBadge getBadge(int position);

    int getBackground(int position);

    ITabView.TabIcon getIcon(int position);
}
