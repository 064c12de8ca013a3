package com.mitevia.jzsq.activity;

/**
 * 支付宝网页支付（停车卡续费）：与ZfbPay相同，在WebView中打开传入的"url"。
 */
public class tckZfbPay extends ZfbPay {
}
