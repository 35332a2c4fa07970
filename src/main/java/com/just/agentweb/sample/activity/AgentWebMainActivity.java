package com.just.agentweb.sample.activity;

import cn.alrolix.base.ui.BaseWebActivity;

/** 示例页面：以默认地址打开的网页 */
public class AgentWebMainActivity extends BaseWebActivity {
}
