/*
 * The home screen's four pages, in the bottom menu's order: wallpapers, app lock, settings, tools.
 */
package com.telvero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnedor.lib.ui.ToolsFragment;
import com.telvero.fragment.AppLockFragment;
import com.telvero.fragment.RecommendedWallpaperFragment;
import com.telvero.fragment.SettingsFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for a position, so a new
     * instance each time is expected; any position other than 0 to 2 gives ToolsFragment.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RecommendedWallpaperFragment();
            case 1:
                return new AppLockFragment();
            case 2:
                return new SettingsFragment();
            default:
                return new ToolsFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the switch: with 4, position 3 falls to the default ToolsFragment page.
        return 4;
    }
}
