/*
 * Provides a common activity frame: a toolbar with back, close and more buttons above a content
 * container, into which subclasses inflate their own layout. onCreate runs onPreLoadLayout, sets
 * up the status bar, installs the frame layout and only then calls the subclass's initLayout, so
 * the fields here are ready when subclass code runs. The overridden setContentView sends later
 * layout calls into the content container. The background helpers keep the root, the content area
 * and the status bar text mode in step. Toolbar clicks go through onClick to overridable hooks,
 * and the startOneActivity helpers wrap common launches.
 */
package cn.alrolix.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrolix.base.util.StatusBarUtil;
import cn.alrolix.base.util.StringUtil;
import cn.alrolix.jwcx.R;

/**
 * 功能描述： 基类Activity
 */
public abstract  class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Container for subclass layouts. It is null until loadDefaultLayout finds it, and
     * setContentView uses that null to tell the frame install apart from later calls by
     * subclasses.
     */
    protected LinearLayout mContentView;
    /**
     * Outermost view of the frame layout. Every background and fits-system-windows helper checks
     * it for null, so they do nothing if called before the frame exists.
     */
    protected LinearLayout mRootView;

	protected TextView mTitleTextView;

	protected Toolbar mToolbar;

	/**
	 * Same object as this, assigned in loadDefaultLayout and passed to StatusBarUtil; it is still
	 * null during onPreLoadLayout.
	 */
	protected Activity mContext;
    private String mPkgName;
    private Resources mResource;

    private ImageView mMoreImageView;
    private ImageView mBackImageView;
    private View mLineView;
    private ImageView mFinishImageView;

    //更多的菜单
    private PopupMenu mPopupMenu;
    /**初始化布局文件*/
    public abstract void initLayout(Bundle savedInstanceState) ;

    /**
     * Order matters: onPreLoadLayout runs before any view exists, the frame comes next, and
     * initLayout runs last so subclass code can use the toolbar, title and content fields. An
     * exception from initLayout is printed and swallowed, leaving the activity open with only the
     * bare frame.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //预加载
        onPreLoadLayout();
        StatusBarUtil.transparencyBar(this);
        loadDefaultLayout();
        try {
            initLayout(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** 加载布局前调用的初始化接口  */
    protected void onPreLoadLayout() {
    }
    /***
     * 加载默认布局方式
     */
    private void loadDefaultLayout() {
        /*给contentview 设置默认布局*/
        setContentView(R.layout.activity_baselayout);
        mContext = this;
        mResource = getResources();
        mPkgName = this.getPackageName();

        // These lookups need the frame installed by the setContentView call above, which went to
        // super because mContentView was still null.
        mToolbar = findViewById(R.id.toolbar);
        mBackImageView = findViewById(R.id.iv_back);
        mLineView = findViewById(R.id.view_line);
        mFinishImageView = findViewById(R.id.iv_finish);
        mTitleTextView = findViewById(R.id.toolbar_title);
		mBackImageView.setOnClickListener(this);
        mFinishImageView.setOnClickListener(this);
        mMoreImageView = findViewById(R.id.iv_more);
        mMoreImageView.setOnClickListener(this);
        mTitleTextView = findViewById(R.id.toolbar_title);
        // The back button, divider and more button start hidden; subclasses show them by passing
        // View.VISIBLE to pageNavigator or showMoreImag.
        pageNavigator(View.GONE);
        showMoreImag(View.GONE);

        // Assigned only now, after the frame is in place; from here on setContentView inflates
        // into this container instead of replacing the window content.
        mContentView = findViewById(R.id.contentView);
        mRootView = findViewById(R.id.rootView);
        // On by default, so the root gets padding for the system bars; subclasses can turn it off
        // with setFitsSystemWindows(false).
        mRootView.setFitsSystemWindows(true);
	}

    /*是否显示头部返回按钮和分割线*/
    public void pageNavigator(int tag) {
        // tag is a View visibility constant such as View.VISIBLE or View.GONE, applied to the back
        // button and the divider together.
        mBackImageView.setVisibility(tag);
        mLineView.setVisibility(tag);
    }

    /*右上角图片*/
    public void showMoreImag(int tag) {
        mMoreImageView.setVisibility(tag);
    }
    /***************************************************设置内容区域   Start***************************************************/

    /**
     * 将view 加载到默认界面上
     */
    @Override
    public void setContentView(int layoutResID) {
        // While the frame is being installed, mContentView is null and the call goes to the window
        // as usual. After that, each call clears the container and inflates the new layout into
        // it, so only the latest layout shows under the toolbar.
        if (mContentView == null) {
            super.setContentView(layoutResID);
        } else {
            mContentView.removeAllViews();
            LayoutInflater.from(this).inflate(layoutResID, mContentView);
        }
    }
    /***************************************************设置内容区域    End***************************************************/

    /**
     * 定义默认事件的实现方式
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches the three toolbar buttons registered in loadDefaultLayout to their hooks. A
        // subclass that overrides onClick must call super to keep this, since other ids fall to
        // the empty default.
        switch (v.getId()) {
            case R.id.iv_back:
                titleLeftonClick();
                break;
            case R.id.iv_finish:
                titleFinishClick();
                break;
            case R.id.iv_more:
                titleRightonClick();
                break;
            default:
                break;
        }
    }

    /** 设置头部标题栏是否显示  */
    public void showTitleBar(int visible) {
        mToolbar.setVisibility(visible);
    }


    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null or empty title hides the whole toolbar, including its buttons, and any non-empty
        // title shows it again; setTitle("") followed by setTitle("Home") hides it and then
        // restores it.
        if (TextUtils.isEmpty(title)) {
            showTitleBar(View.GONE);
        } else {
            showTitleBar(View.VISIBLE);
        }
        mTitleTextView.setText(title);
    }

    public void setTitle(int titleId) {
        // Resolves the string resource and goes through the CharSequence overload, so the same
        // hide-on-empty rule applies.
        setTitle(getResources().getString(titleId));
    }

    /**
     * 设置是否可用沉浸的方式
     *
     * @param isfit
     */
    public void setFitsSystemWindows(boolean isfit) {
        if (mRootView != null) {
            mRootView.setFitsSystemWindows(isfit);
        }
    }

//======公有的方法 =========================================================================================

    /**
     * 设置整个界面背景
     * @param resid
     */
    public void setDefautBackgroundResource(int resid) {
        // resid must name a color resource; it is resolved to an ARGB int and then handled as a
        // plain color.
        setDefautBackgroundColor(getResources().getColor(resid));
    }
    /**
     * 设置整个界面背景色
     * @param color
     */
    public void setDefautBackgroundColor(int color) {
        // The color is applied only when the root exists, and reaches the content area and status
        // bar only when that exists too. The status bar mode follows whether StatusBarUtil judges
        // the color light. A failure there is printed and ignored, so the background change still
        // stands.
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
            if (mContentView != null) {
                mContentView.setBackgroundColor(color);
                try {
                    StatusBarUtil.setStatusBarMode(mContext, StatusBarUtil.isLightColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置整个界面背景色
     * @param colorString
	 *
	 * 如果没有#号，自动添加
     */
    public void setDefautBackground(String colorString) {
        if (StringUtil.isEmpty(colorString)) {return;}
        try {
            int color;
            // A '#' is added only when none appears anywhere in the string, so "ff6600" becomes
            // "#ff6600". A string that Color.parseColor rejects throws, is caught below, and
            // leaves the background as it was.
            if (colorString.contains("#")) {
                color = Color.parseColor(colorString);
            } else {
                color = Color.parseColor("#" + colorString);
            }
            setDefautBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置整个界面背景色
     * @param drawable
     */
    public void setDefautBackground(Drawable drawable) {
        // The same drawable instance is set on both root and content; unlike the color setters,
        // this does not change the status bar mode.
        try {
            if (drawable != null && mRootView != null) {
                mRootView.setBackground(drawable);
                if (mContentView != null) {
                    mContentView.setBackground(drawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置整个界面背景色
     * @param orientation
     * @param colorStrings
     */
    public void setDefautBackground(GradientDrawable.Orientation orientation, String... colorStrings) {
        try {
            // No colors falls back to a plain white background.
            if (colorStrings == null||colorStrings.length == 0) {
                setDefautBackgroundColor(Color.WHITE);
				return;
            }
            if (colorStrings.length == 1) {
                setDefautBackgroundColor(Color.parseColor(colorStrings[0]));
            } else {
                // All strings are parsed before anything is applied, so one unparsable entry
                // aborts the whole call and keeps the old background.
                int[] colors = new int[colorStrings.length];
                for (int i = 0; i < colorStrings.length; i++) {
                	colors[i] = Color.parseColor(colorStrings[i]);
                }

                GradientDrawable dw = new GradientDrawable(orientation, colors);
                try {
                    // The first color is applied first so the status bar mode follows it; the
                    // gradient then replaces that solid background. For {"#ffffff", "#000000"} the
                    // mode follows white while the gradient runs from white to black along
                    // orientation.
                    setDefautBackgroundColor(colors[0]);
                    setDefautBackground(dw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/***************************************************可供外界重写的方法   Start***************************************************/


    /** 左边返回按钮调用  */
    protected void titleLeftonClick() {
        // Default for the back button is to close this activity; subclasses override to change it.
        finish();
    }

    /**
     * 关闭当前页面
     */
    protected void titleFinishClick() {
        finish();
    }

    /** 右边按钮功能实现  */
    protected void titleRightonClick() {
        // The more button also closes the activity unless a subclass overrides this hook.
        finish();
    }

/***************************************************可供外界重写的方法  End***************************************************/


/***************************************************  生命周期与 intent 相关方法   ***************************************************/

	protected void onStart() {
    super.onStart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}


	public void startOneActivity(Class<?> c) {
		if (c != null) {
			Intent it = new Intent();
			it.setClass(this, c);
			startActivity(it);
		}
	}

    public void startOneActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

	/**
	 * bundle may be null, in which case the launch carries no extras.
	 */
	public void startOneActivity(Class<?> c, Bundle bundle) {
		if (c != null) {
			Intent it = new Intent();
			it.setClass(this, c);
			if (bundle != null) {
				it.putExtras(bundle);
			}
			startActivity(it);
		}

	}


	public void startOneActivity(Class<?> c, int enterResId, int exitResId) {
		if (c != null) {
			Intent it = new Intent();
			it.setClass(this, c);
			startActivity(it);
			// Must come right after startActivity to act as the transition for this launch; both
			// ids are animation resources, and 0 means no animation.
			overridePendingTransition(enterResId, exitResId);
		}
	}

	/** 第二个参数为下一个activiity*/
	public void startOneActivityAndSkip(Class<?> c, Class<?> nextc) {
		if (c != null) {
			Intent it = new Intent();
			it.setClass(this, c);
			// The second class is stored as a Serializable extra under "nextactivity" for the
			// launched activity to read; a null nextc still puts the key.
			it.putExtra("nextactivity", nextc);
			startActivity(it);
		}
	}

}
