/*
 * UP when the scroll offset grew during the touch, DOWN when it shrank.
 */
package com.tormedex.view.PageView;

/**
 * 一次触摸结束时的滚动方向
 */
public enum ScrollState {
    STOP, UP, DOWN
}
