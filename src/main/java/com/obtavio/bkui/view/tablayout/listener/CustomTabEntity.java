/*
 * The data CommonTabLayout reads for each tab: its title and two drawable resource ids.
 */
package com.obtavio.bkui.view.tablayout.listener;

import androidx.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
