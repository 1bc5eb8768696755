package com.example.listener;

/**
 * 社团的报名页：两个标签页(我发布的、收藏)和底部导航，与个人的报名页相同
 */
public class BmStatusListener2 extends BmStatusListener {
}
