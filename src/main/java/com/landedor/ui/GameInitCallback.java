package com.landedor.ui;

/**
 * 小游戏 SDK 初始化时传入的回调对象；SDK 不回调它
 */
public class GameInitCallback {
}
