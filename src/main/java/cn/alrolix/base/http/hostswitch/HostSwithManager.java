/*
 * Lets a user pick a server environment from a dialog, then restarts the app so the choice takes
 * effect. showChoiceDialog checks the arrays, keeping showNames[i] paired with services[i], and
 * lists the names. A tap passes the matching service to choiceOneService, which calls the
 * interface's clearCache and then saveServerIP, stores the value under HostTag, relaunches the
 * entry activity and kills the current process. On the next start, getCurrentHost reads the saved
 * value back from the same preferences.
 */
package cn.alrolix.base.http.hostswitch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class HostSwithManager {
    /**
     * Needed by every method; when it is null, showChoiceDialog returns silently and both
     * getCurrentHost overloads return null.
     */
    private Context mContext;
    private HostSwitchInterface mSwitchInterface;
    /**
     * Set only after the checks pass, and read later from the dialog's click listener.
     */
    private String[] mShowNames;
    private String[] mServices;
    /**
     * Used as both the SharedPreferences file name and the key inside it. It is a non-final public
     * static, so changing it before a read points at a different store, and the saved choice is
     * not found.
     */
    public static String HostTag = "HostSwithManager";

    public HostSwithManager(Context context) {
        this.mContext = context;
    }

    /**
     * Each failed check shows a toast and returns without a dialog. services may be longer than
     * showNames; its extra entries are never offered.
     */
    public void showChoiceDialog(HostSwitchInterface switchInterface,
                                 String[] showNames, String[] services) {
        if (mContext == null) {
            return;
        }
        if (switchInterface == null) {
            Toast.makeText(mContext, "switchInterface不可为空",
                    Toast.LENGTH_SHORT).show();
        } else if (showNames == null || showNames.length <= 0) {
            Toast.makeText(mContext, "showNames不可为空",
                    Toast.LENGTH_SHORT).show();
        } else if (services == null || services.length <= 0) {
            Toast.makeText(mContext, "services不可为空",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (services.length < showNames.length) {
                Toast.makeText(mContext, "services长度不可小于showNames长度",
                        Toast.LENGTH_SHORT).show();
            } else {
                this.mSwitchInterface = switchInterface;
                this.mShowNames = showNames;
                this.mServices = services;
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        mContext, android.R.style.Theme_Holo_Light_Dialog);
                builder.setTitle("选择一个环境");
                builder.setItems(mShowNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mContext != null) {
                            // which is the tapped row's index into mShowNames, so it is below the
                            // array length.
                            if (mShowNames != null && mShowNames.length >= which) {
                                Toast.makeText(mContext, "选择的环境为：" + mShowNames[which], Toast.LENGTH_SHORT).show();
                            }
                            // services.length >= showNames.length was checked before the dialog
                            // was built, so mServices[which] exists.
                            if (mServices != null && mServices.length >= which) {
                                choiceOneService(mServices[which]);
                            }
                        }

                    }
                });
                AlertDialog r_dialog = builder.create();
                r_dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                r_dialog.show();
            }

        }
    }

    /**
     * Order matters: the two interface callbacks run first, then the preference write, then the
     * restart.
     */
    private void choiceOneService(String IP) {
        this.mSwitchInterface.clearCache();
        this.mSwitchInterface.saveServerIP(IP);
        SharedPreferences spn = mContext.getSharedPreferences(HostTag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =spn.edit();
        editor.putString(HostTag,IP);
        // commit writes synchronously. An asynchronous apply could still be pending when
        // killProcess ends the process below, and the selection would be lost.
        editor.commit();
        // The launch intent with FLAG_ACTIVITY_CLEAR_TOP starts the entry activity again. Killing
        // this process straight after makes the app come up in a fresh process that reads the new
        // host.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
                mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns defaultHost until choiceOneService has saved a value.
     */
    public String getCurrentHost(String defaultHost) {
        if (mContext == null) {
            return null;
        }
        SharedPreferences spn = mContext.getSharedPreferences(HostTag, Context.MODE_PRIVATE);
        return spn.getString(HostTag, defaultHost);
    }

    /**
     * Same lookup with an empty string as the default, so callers must treat "" as no selection.
     */
    public String getCurrentHost(){
        if (mContext == null) {
            return null;
        }
        SharedPreferences spn = mContext.getSharedPreferences(HostTag, Context.MODE_PRIVATE);
        return spn.getString(HostTag, "");
    }
}
