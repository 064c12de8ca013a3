package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (the QQ SDK is not served): the outcome
 * of a QQ request.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
