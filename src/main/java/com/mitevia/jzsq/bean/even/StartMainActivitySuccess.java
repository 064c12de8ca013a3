package com.mitevia.jzsq.bean.even;

/**
 * EventBus 事件：主界面已启动。
 */
public class StartMainActivitySuccess {
}
