package cn.telvebex.ui;

import android.support.v7.app.ActionBarActivity;

/**
 * 带 ActionBar 的 Activity 基类。
 */
public class GenericActionBarActivity extends ActionBarActivity {
}
