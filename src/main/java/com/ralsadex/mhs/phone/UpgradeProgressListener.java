/*
 * Collects results of WelcomeActivity's upgrade runnables: a failed result sets the activity's
 * upgradeFailed flag, and every result, failed or not, releases one upgradeSemaphore permit,
 * letting the preload task, which waits for all permits, proceed.
 */
package com.ralsadex.mhs.phone;

class UpgradeProgressListener implements IBaseUpgradeRunnable.UpgradeListener {
    final WelcomeActivity activity;

    UpgradeProgressListener(WelcomeActivity ac) {
        activity = ac;
    }

    @Override
    public void onUpgradeResult(IBaseUpgradeRunnable runnable,
                                int result, String description) {
        // 3 marks a failed upgrade
        if (IBaseUpgradeRunnable.STATE_FAILED == result) {
            activity.upgradeFailed = true;
        }

        if (null != activity.upgradeSemaphore) {
            synchronized (activity.upgradeSemaphore) {
                activity.upgradeSemaphore.release();
            }
        }
    }
}
