package com.ralsadex.mhs.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.mhs.phone.http.VersionHttpService;

public class UpdateDialogs {

    private static VersionHttpService httpClient = new VersionHttpService();

    /**
     * 检测更新
     *
     * @param context     上下文
     */
    public static void checkUpdate(Context context, boolean showMessage) {
        // Fixed channel and version literals are sent as they are; the callback shows a new
        // version's dialog, and a toast for no update or a failure only when showMessage is set.
        String channelId = "1";
        String versionName = "1.1";
        httpClient.checkVersion(channelId, versionName, new UpdateCheckCallback(context, showMessage));
    }

    /**
     * 强制升级提示
     *
     * @param context 要显示对话框的界面
     */
    public static void showForceUpgradeDialog(Context context) {
        // Cannot be cancelled, so the only way out is the button, which starts the update service.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("注意");
        builder.setMessage("新版本有重大升级，需要更新才能保证应用正常使用，请进行升级！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new StartUpdateServiceListener(context));
        builder.show();
    }

    /**
     * The context must be able to host a window, such as an Activity.
     */
    public static void showNewVersionDialog(Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = factory.inflate(com.ralsadex.mhs.phone.utilities.R.layout.dlg_update_version, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("发现新版本");
        builder.setMessage("检测到新版本,请及时更新最新版本！");
        builder.setView(textEntryView);

        // Later only closes the dialog; nothing is stored, so the prompt appears again on the next
        // check.
        builder.setNegativeButton("以后再说", new DismissDialogListener());
        builder.setPositiveButton("立即更新", new UpdateNowListener(context));
        builder.show();
    }
}
