/*
 * Same picker with its own layout, and a commit bar whose fallback color is the blue title bar
 * color.
 */
package com.ralsadex.mhs.phone.ui.album;

import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.utilities.R;

/**
 * 图库图片挑选，蓝色版本
 */

public class AlbumPickActivityBlue extends AlbumPickActivity {

    @Override
    protected int getLayoutId(){
        return R.layout.activity_album_pick_blue;
    }

    @Override
    public void applyTheme(){
        // The base theme runs first, so the color set here replaces the one it applied.
        super.applyTheme();
        commitLayout.setBackgroundColor(ThemeManager.getColor(this, "title_bar_bg",
                getResources().getColor(R.color.title_bar_bg_blue)));
    }
}
