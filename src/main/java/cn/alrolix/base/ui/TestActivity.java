/*
 * Sample screen on BaseActivity: it sets a title, opens AgentWebMainActivity straight from
 * initLayout, and opens it again on every root or toolbar click, after the base click handling.
 */
package cn.alrolix.base.ui;

import android.os.Bundle;
import android.view.View;

import com.just.agentweb.sample.activity.AgentWebMainActivity;

public class TestActivity extends BaseActivity {


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setTitle("标题");
        setFitsSystemWindows(true);
        startOneActivity(AgentWebMainActivity.class);
        mRootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        startOneActivity(AgentWebMainActivity.class);
    }
}
