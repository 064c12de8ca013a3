/*
 * Bundles the data one Handler message needs: client code entries, the room list, result text, and
 * the layout, text view and progress bar to update. The view fields hold references to existing
 * widgets, not copies, and the class does not implement Serializable.
 */
package com.mitevia.jzsq.bean;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.List;

/**
 * 客户号列表发给 Handler 的消息内容：房间列表及要更新的控件、结果和客户号。
 */
public class HandlerBean {

	/**
	 * clientCodeBean holds a single entry and clientCodeBeans holds a list; they are set
	 * separately and nothing links one to the other.
	 */
	private ClientCodeBean clientCodeBean;
	private List<ClientCodeBean> clientCodeBeans;
	private List<ShowRoomBean> list;
	private LinearLayout ll_room;
	private TextView tv_room;
	private ProgressBar progressbar;
	/**
	 * Null until set; no parsing is done here.
	 */
	private String result;

	public ClientCodeBean getClientCodeBean() {
		return clientCodeBean;
	}

	public void setClientCodeBean(ClientCodeBean clientCodeBean) {
		this.clientCodeBean = clientCodeBean;
	}

	public List<ClientCodeBean> getClientCodeBeans() {
		return clientCodeBeans;
	}

	public void setClientCodeBeans(List<ClientCodeBean> clientCodeBeans) {
		this.clientCodeBeans = clientCodeBeans;
	}

	public List<ShowRoomBean> getList() {
		return list;
	}

	public void setList(List<ShowRoomBean> list) {
		this.list = list;
	}

	public LinearLayout getLl_room() {
		return ll_room;
	}

	public void setLl_room(LinearLayout ll_room) {
		this.ll_room = ll_room;
	}

	public TextView getTv_room() {
		return tv_room;
	}

	public void setTv_room(TextView tv_room) {
		this.tv_room = tv_room;
	}

	public ProgressBar getProgressbar() {
		return progressbar;
	}

	public void setProgressbar(ProgressBar progressbar) {
		this.progressbar = progressbar;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
