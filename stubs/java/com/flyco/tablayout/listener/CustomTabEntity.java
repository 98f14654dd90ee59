// Stand-in for FlycoTabLayout com.flyco.tablayout.listener.CustomTabEntity, written from this
// project's callers.
package com.flyco.tablayout.listener;

/**
 * One tab of a CommonTabLayout. The layout shows its title; the icon getters belong to the
 * interface the app's entity implements (it has no icons), and the stand-in does not read them.
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
