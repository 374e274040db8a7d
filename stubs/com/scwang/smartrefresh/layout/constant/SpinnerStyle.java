// Stand-in for SmartRefreshLayout's SpinnerStyle, which can't be had here (headers always move with the content).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
