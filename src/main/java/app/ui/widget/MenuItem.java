/*
 * Holds one menu entry's id, title and icon resource. The two-argument constructor leaves iconRes
 * at 0, and DropPopMenu reads it only when icons are shown.
 */
package app.ui.widget;

/**
 * 菜单中的每一个Item
 */
public class MenuItem {
	public int iconRes;
	public int id;
	public String title;

	public MenuItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public MenuItem(int iconRes, int id, String title) {
		this.iconRes = iconRes;
		this.id = id;
		this.title = title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}
