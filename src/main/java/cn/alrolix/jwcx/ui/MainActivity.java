/*
 * Hosts two web pages in a swipeable pager driven by two bottom tabs, and checks for an app update
 * as soon as the layout is built. The update path runs from the server reply through
 * compareVersion to updateHandler, which opens a dialog. Pressing the dialog's button downloads
 * the APK, and mDownloadHandler turns the size, progress, success and failure messages into dialog
 * updates on the main thread. A finished download sets a first-start flag, launches the installer
 * and closes the activity. Tab taps, page swipes and a returning result with request code 501 all
 * reload the web fragments, and clearCache wipes the stored user, the login state and the cookies.
 */
package cn.alrolix.jwcx.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrolix.base.config.GlobalUrlConfig;
import cn.alrolix.base.http.hostswitch.HostSwitchInterface;
import cn.alrolix.base.http.hostswitch.HostSwithManager;
import cn.alrolix.base.http.okhttp.OkHttpUtils;
import cn.alrolix.base.http.okhttp.callback.FileCallBack;
import cn.alrolix.base.ui.BaseActivity;
import cn.alrolix.base.ui.BaseFragment;
import cn.alrolix.base.ui.BaseWebFragment;
import cn.alrolix.base.util.BaseHandler;
import cn.alrolix.base.util.ExitUtil;
import cn.alrolix.base.util.SharedPreferenceUtil;
import cn.alrolix.base.util.StringUtil;
import cn.alrolix.base.util.ThreadPoolUntil;
import cn.alrolix.base.util.UpdateHandler;
import cn.alrolix.base.util.Util;
import cn.alrolix.jwcx.R;
import cn.alrolix.jwcx.adapter.HomeViewPagerAdapter;
import cn.alrolix.jwcx.bean.UpdataInfo;
import cn.alrolix.jwcx.business.ParaminfoServer;
import cn.alrolix.jwcx.config.AppLiveData;
import cn.alrolix.jwcx.config.WebPageConfig;

import com.google.gson.Gson;
import com.just.agentweb.AgentWebUtils;

import java.io.File;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements HostSwitchInterface{

    /**
     * Tab flags double as page indices into mFragmentList: the home page is added first (0) and
     * the user page second (1), so onClick can pass the same value to switchBootomID and
     * setCurrentItem.
     */
    private final int FLAG_HOME_TAB_HOME = 0;
    private final int FLAG_HOME_TAB_SELF = 1;

    private TextView tab_home_home;
    private TextView tab_home_self;
    private TextView tv_developer;

    private ViewPager home_viewpager;

    private FragmentManager mFragmentManager;
    private HomeViewPagerAdapter homeViewPagerAdapter;
    /**
     * Filled once in initViews, and every entry is a BaseWebFragment, which reloadFragment relies
     * on when it casts.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handed to ExitUtil, so the default back handling never runs
        // for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitUtil.Exit(mContext);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setTitle(null);
        setFitsSystemWindows(false);
        setContentView(R.layout.activity_main);

        // The views must be found before initViews runs, because it attaches the adapter to
        // home_viewpager and changes the state of the tabs and the developer entry.
        tab_home_home = findViewById(R.id.tab_home_home);
        tab_home_self = findViewById(R.id.tab_home_self);
        tv_developer = findViewById(R.id.tv_developer);
        tab_home_home.setOnClickListener(this);
        tab_home_self.setOnClickListener(this);
        tv_developer.setOnClickListener(this);

        home_viewpager = findViewById(R.id.home_viewpager);
        initViews();

        // The update check starts only after the pager is set up, so any dialog it shows appears
        // over the built page.
        getUpdateparams();
    }

    /**
     * 服务器接口参数
     */
    private void getUpdateparams() {
        ParaminfoServer paramServer = new ParaminfoServer();

        // A parse error, a failed request or an SDK below the reply's minimum sends END_LOGO. A
        // reply missing its url or version sends nothing. Otherwise NOTE_UPDATE is sent when the
        // installed version is older, and EQU_UPDATE when it is the same or newer.
        paramServer.getUpdateparams("131",new BaseHandler<String>(){

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(String t) {
                try {
                    // versionCode is filled here before any update message is sent, and
                    // showUpdateDialog later compares it with importanttip, so it must be set
                    // first.
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;

                    Gson mGson = new Gson();
                    UpdataInfo updataInfo = mGson.fromJson(t, UpdataInfo.class);
                    if (updataInfo != null && !StringUtil.isEmpty(updataInfo.getUrl()) && !StringUtil.isEmpty(updataInfo.getVersion())) {
                        if (Build.VERSION.SDK_INT < updataInfo.minupdatesdkversion) {
                            updateHandler.sendEmptyMessage(UpdateHandler.END_LOGO);
                        } else {
                            if (compareVersion(versionName, updataInfo.getVersion()) < 0) {
                                Message msg = Message.obtain();
                                msg.what = UpdateHandler.NOTE_UPDATE;
                                msg.obj = updataInfo;
                                updateHandler.sendMessage(msg);
                            } else if (compareVersion(versionName, updataInfo.getVersion()) >= 0) {
                                Message msg = Message.obtain();
                                msg.what = UpdateHandler.EQU_UPDATE;
                                msg.obj = updataInfo;
                                updateHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception ex) {
                    updateHandler.sendEmptyMessage(UpdateHandler.END_LOGO);
                }
            }

            @Override
            protected void handleFailMessage(String errmsg) {
                updateHandler.sendEmptyMessage(UpdateHandler.END_LOGO);
            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private final UpdateHandler updateHandler = new UpdateHandler() {
        @Override
        public void gotoMainActivity() {

        }

        @Override
        public void noteUpdate(UpdataInfo updataInfo) {
            showUpdateDialog(updataInfo);
        }

        @Override
        public void equUpdate(UpdataInfo updataInfo) {

        }
    };

    /** 按数字逐段比较版本号, 非数字段按文字比较 */
    private static int compareVersion(String a, String b) {
        // Missing segments count as "0", so "1.2" equals "1.2.0". All-digit segments compare as
        // BigInteger, so "1.10" is newer than "1.9" (10 > 9) and long digit runs cannot overflow.
        // If either segment is not all digits, plain string order applies, so "1.0a" sorts before
        // "1.0b". The first non-zero segment result is returned, and it is negative when a is
        // older.
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            String x = i < as.length ? as[i] : "0", y = i < bs.length ? bs[i] : "0";
            int c = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * The default versionName is replaced by the installed package's name before any comparison.
     * isUpdate guards against starting a second download from the dialog.
     */
    private String versionName = "1.0";
    private int versionCode;
    private boolean isUpdate = false;
    private Dialog update_dialog;
    private File apkFile;

    ProgressBar mProgress;
    /**
     * The dialog views are kept as fields so mDownloadHandler can update them. They stay null
     * until the first dialog is built, hence the null checks in the handler.
     */
    TextView update_tex, update_total;

    private void showUpdateDialog(final UpdataInfo updataInfo) {
        if (updataInfo == null) {
            return;
        }
        if (StringUtil.isEmpty(updataInfo.getUrl())) {
            return;
        }
        // 无协议的地址按 https 下载
        final String apkUrl = updataInfo.getUrl().contains("http") ? updataInfo.getUrl() : "https:" + updataInfo.getUrl();

        // The description arrives with literal backslash-n pairs, which are turned into real line
        // breaks for display.
        String newVersion = updataInfo.getDescription().replace("\\n", "\n");
        String importanttip = updataInfo.getImportanttip();
        update_dialog = new Dialog(this, R.style.tip_dialog_update);
        View updateDialogView = LayoutInflater.from(this).inflate(
                R.layout.tip_dialog_update_new, (ViewGroup) getWindow()
                        .getDecorView(), false);
        update_dialog.setContentView(updateDialogView);
        // Back and outside touches cannot close the dialog, so img_cancel is the only way out, and
        // it is hidden for mandatory updates below.
        update_dialog.setCancelable(false);
        TextView tv_tip = update_dialog.findViewById(R.id.tv_tip);
        mProgress = update_dialog.findViewById(R.id.update_progress);
        update_tex = update_dialog.findViewById(R.id.update_tex);
        update_total = update_dialog.findViewById(R.id.update_total);
        ImageView img_cancel = update_dialog.findViewById(R.id.img_cancel);
        Button btn_update = update_dialog.findViewById(R.id.btn_update);

        tv_tip.setText(newVersion);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the request starts, so a second press only shows a toast.
                if (!isUpdate) {
                    isUpdate = true;
                    mProgress.setVisibility(View.VISIBLE);

                    final String sdpath = Util.getDiskCacheDir(getApplicationContext());
                    final String name = getString(R.string.app_name) + ".apk";

                    // The file is saved as the app name plus ".apk" in the cache directory from
                    // Util. FileCallBack events are relayed to mDownloadHandler as code 102
                    // (percent), 103 (file) and 104 (error).
                    OkHttpUtils.get().url(apkUrl).addHeader("Accept-Encoding", "*").build().execute(new FileCallBack(sdpath, name) {
                        @Override
                        public void onBefore(Request request, int id) {

                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // progress is a fraction, so 0.375 becomes 37.
                            int p = (int) (progress * 100);
                            Message msg = mDownloadHandler.obtainMessage(102);
                            msg.obj = p;
                            mDownloadHandler.sendMessage(msg);
                            Log.d("downloadapp", "inProgress :" + p);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("downloadapp", "onError :" + e.getMessage());
                            Message msg = mDownloadHandler.obtainMessage(104);
                            mDownloadHandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            Log.d("downloadapp", "onResponse :" + file.getAbsolutePath());
                            Message msg = mDownloadHandler.obtainMessage(103);
                            msg.obj = file;
                            mDownloadHandler.sendMessage(msg);
                        }
                    });

                } else {
                    Toast.makeText(mContext, "正在升级应用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_dialog.dismiss();
            }
        });

        // importanttip is read as a version code. If it exceeds the installed versionCode, the
        // update is mandatory and the close button is hidden. An empty or non-numeric value leaves
        // code at 0, which keeps the dialog closable.
        int code = 0;
        try {
            code = Integer.valueOf(importanttip);
        } catch (Exception ex) {
        }

        if (code <= versionCode) {
            img_cancel.setVisibility(View.VISIBLE);
        } else {
            img_cancel.setVisibility(View.GONE);
        }

        if (this == null || this.isFinishing()) {
            return;
        }
        update_dialog.show();

        // A separate GET on a pool thread is used only to read the Content-Length for the size
        // text. The body is closed unread, and a failure leaves the size text untouched.
        ThreadPoolUntil.getInstance().run(new Runnable() {
            @Override
            public void run() {
                try {

                    Response resp = OkHttpUtils.get().url(apkUrl).addHeader("Accept-Encoding", "*").build().execute();
                    long l = resp.body().contentLength();
                    resp.close();
                    // The length is narrowed to int for the message. An unknown length of -1 ends
                    // up shown as the "fetching" text in case 101.
                    int total = (int) l;
                    Message msg = mDownloadHandler.obtainMessage(101);
                    msg.obj = total;
                    mDownloadHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private final Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    int total = (Integer) msg.obj;
                    // Integer division drops the leftover bytes first. 5,242,880 bytes gives 5120
                    // KB and "5.00", and 500,000 bytes gives 488 KB and "0.48". Anything below
                    // 1024 bytes formats as "0.00" and is replaced with the fetching text.
                    double totalLe = (total / 1024) / 1024.0d;
                    String df = new DecimalFormat("0.00").format(totalLe);
                    if (update_total != null) {
                        update_total.setText("文件大小：" + df + "M");
                    }
                    if (".00".equals(df) || "0.00".equals(df)) {
                        if (update_total != null) {
                            update_total.setText("文件大小：正在获取中");
                        }
                    }
                    break;
                case 102:
                    int p = (Integer) msg.obj;
                    if (update_total != null) {
                        update_tex.setText("已经下载：" + p + "%");
                        mProgress.setProgress(p);
                    }
                    break;
                case 103:
                    // 下载完成
                    apkFile = (File) msg.obj;
                    // The dialog is dismissed before the install starts, and finish is skipped if
                    // installUpdate throws.
                    if (update_dialog != null && update_dialog.isShowing()) {
                        update_dialog.dismiss();
                    }
                    try {
                        installUpdate();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 104:
                    if (update_dialog != null && update_dialog.isShowing()) {
                        update_dialog.dismiss();
                    }
                    // A failed download closes the dialog and asks the user to check the network.
                    Toast.makeText(mContext, "下载失败,请检查网络设置", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void installUpdate() {
        // installUpdate and realInstallUpdata both check that the file exists, so the install
        // intent starts only when the download produced a real file.
        if (apkFile != null && apkFile.exists()) {
            realInstallUpdata();
        }
    }

    private void realInstallUpdata() {

        if (apkFile != null && apkFile.exists()) {
            // FIRST_START in LogoActivity's preferences is set to true and committed before the
            // installer opens.
            SharedPreferences spn = getSharedPreferences(LogoActivity.PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = spn.edit();
            editor.putBoolean(LogoActivity.FIRST_START, true);
            editor.commit();
            startActivity(AgentWebUtils.getInstallApkIntentCompat(mContext, apkFile));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // setCurrentItem fires onPageSelected when the page actually changes, which reloads
            // that page and marks the tab again.
            case R.id.tab_home_home:

                switchBootomID(FLAG_HOME_TAB_HOME);
                home_viewpager.setCurrentItem(FLAG_HOME_TAB_HOME);
                break;

            case R.id.tab_home_self:

                switchBootomID(FLAG_HOME_TAB_SELF);
                home_viewpager.setCurrentItem(FLAG_HOME_TAB_SELF);
                break;
            case R.id.tv_developer:
                // Labels and addresses are paired by index, so the two arrays must keep the same
                // length and order.
                String[] showNames = {"开发 wwwd", "测试 wwwt", "测试二 wwwt","模拟 mraw","灰度 onlinesinum","正式 www"};
                String[] services = {"http://wwwd.transit.example", "http://wwwt.transit.example", "http://wwwt2.transit.example","https://mraw.transit.example","https://onlinesinum.transit.example","https://www.transit.example"};
                HostSwithManager manager = new HostSwithManager(this);
                manager.showChoiceDialog(this,showNames,services);
                break;
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {

        Bundle args1 = new Bundle();
        // The page URL is built from CurrentMainHost as it is when initViews runs and is passed to
        // the fragment in its arguments.
        String url = GlobalUrlConfig.CurrentMainHost+ WebPageConfig.HOMEPAGE_HOME;
        args1.putString("url", url);
        args1.putInt("show",0);
        mFragmentList.add(BaseWebFragment.getInstance(args1));

        Bundle args2 = new Bundle();
        String url2 = GlobalUrlConfig.CurrentMainHost+ WebPageConfig.HOMEPAGE_USER;
        args2.putString("url", url2);
        args2.putInt("show",0);
        mFragmentList.add(BaseWebFragment.getInstance(args2));

        mFragmentManager = getSupportFragmentManager();

        homeViewPagerAdapter = new HomeViewPagerAdapter(mFragmentManager, mFragmentList);
        // The listener is added before setAdapter. Selecting a page reloads its web page and keeps
        // the tab highlight in step with swipes.
        home_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                reloadFragment(position);
                switchBootomID(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        home_viewpager.setAdapter(homeViewPagerAdapter);

        // Page 0 is shown first, so the home tab starts selected to match.
        tab_home_home.setSelected(true);

        // The host-switch entry starts hidden.
        tv_developer.setVisibility(View.GONE);
    }

    private void reloadFragment(int position) {
        // The cast holds because initViews adds only BaseWebFragment instances, and position must
        // be 0 or 1.
        BaseWebFragment webfrgment = (BaseWebFragment) mFragmentList.get(position);
        webfrgment.getUrl();
        webfrgment.reloadPage();
    }


    private void switchBootomID(int index) {
        // Any index other than FLAG_HOME_TAB_SELF selects the home tab.
        switch (index) {
            case FLAG_HOME_TAB_SELF:
                tab_home_self.setSelected(true);
                tab_home_home.setSelected(false);
                break;

            default:
                tab_home_home.setSelected(true);
                tab_home_self.setSelected(false);
                break;
        }
    }

    /**
     * 接收返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 501 reloads every page in the pager. Other codes are only logged before the
        // result is passed to the base class.
        if (501 == requestCode) {
            //Fragment 统一进行刷新。
            for(int i = 0 ; i < this.mFragmentList.size() ; i ++){
                reloadFragment(i);
            }
        }
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void saveServerIP(String ServerIP) {

    }

    @Override
    public void clearCache() {
        // The stored user becomes an empty string, the in-memory user and login flag are reset,
        // and all WebView cookies are removed so the web pages no longer send the old cookies.
        SharedPreferenceUtil.getInstance(mContext).putString("user","");
        AppLiveData.user = null;
        AppLiveData.isLogin = false;

        //清空Cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
