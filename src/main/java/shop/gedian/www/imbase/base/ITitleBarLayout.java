package shop.gedian.www.imbase.base;

/** A title bar with a back icon, a title and a right-hand icon. */
public interface ITitleBarLayout {
    enum POSITION {
        MIDDLE
    }

    void setTitle(String title, POSITION position);

    void setLeftIcon(int resId);

    void setRightIcon(int resId);
}
