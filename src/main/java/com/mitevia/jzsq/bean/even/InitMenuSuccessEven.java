package com.mitevia.jzsq.bean.even;

/**
 * EventBus 事件：底部菜单初始化完成。
 */
public class InitMenuSuccessEven {
}
