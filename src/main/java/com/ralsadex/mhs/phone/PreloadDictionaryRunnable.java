/*
 * Fallback step WelcomeActivity posts when its upgrade setup is interrupted: it sets Dictionary's
 * preset config on the main thread, then opens the main screen directly.
 */
package com.ralsadex.mhs.phone;

import com.ralsadex.mhs.chat.analyzer.dic.Dictionary;
import com.ralsadex.mhs.phone.chat.config.DictionaryPresetConfig;

class PreloadDictionaryRunnable implements Runnable {

    final WelcomeActivity activity;

    PreloadDictionaryRunnable(WelcomeActivity ac) {
        activity = ac;
    }

    @Override
    public void run() {
        Dictionary.setPreSetConfig(new DictionaryPresetConfig(activity));
        activity.gotoMain();
    }
}
