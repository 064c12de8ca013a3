package com.mitevia.jzsq.activity;

/**
 * 个人中心：即个人信息页。
 */
public class MineActivity extends PersonalInfoActivity {
}
