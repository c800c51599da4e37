/*
 * Receives page scroll progress, the selected page index and scroll-state changes.
 */
package cn.bj.seewater.tools.imagezoom.view.listener;

public interface OnBigImagePageChangeListener {
    void onPageScrolled(int index, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int index);

    void onPageScrollStateChanged(int index);
}
