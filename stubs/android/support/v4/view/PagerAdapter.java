// Stand-in for the old support library's PagerAdapter (android.support.v4.view), which is served
// here only as its androidx successor: it is that class under the old name.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
