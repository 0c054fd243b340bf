package me.zhanghai.android.systemuihelper;

public final class R {
}
