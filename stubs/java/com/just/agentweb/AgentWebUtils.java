/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no reachable registry serves:
 * only the member this app calls, building the intent that installs a downloaded APK.
 */
package com.just.agentweb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class AgentWebUtils {

	public static Intent getInstallApkIntentCompat(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		return intent;
	}
}
