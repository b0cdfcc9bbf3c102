// Stand-in for the vertical tab library's tab types: a tab's title (TabTitle, built by TabTitle.Builder), badge (TabBadge) and icon (TabIcon).
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    class TabBadge {
    }

    class TabIcon {
    }

    class TabTitle {
        private String content;
        private int textSize = 16;
        /**
         * A title built without setTextColor keeps both colours at 0, fully transparent, while the
         * library's builder starts them at visible colours.
         */
        private int colorSelected;
        private int colorNormal;

        public String getContent() {
            return content;
        }

        public int getTitleTextSize() {
            return textSize;
        }

        public int getColorSelected() {
            return colorSelected;
        }

        public int getColorNormal() {
            return colorNormal;
        }

        public static class Builder {
            private final TabTitle title = new TabTitle();

            public Builder setContent(String content) {
                title.content = content;
                return this;
            }

            public Builder setTextSize(int sizeSp) {
                title.textSize = sizeSp;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                title.colorSelected = colorSelected;
                title.colorNormal = colorNormal;
                return this;
            }

            public TabTitle build() {
                return title;
            }
        }
    }
}
