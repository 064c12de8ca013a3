/*
 * Holder for two unrelated id and name pairs, one for a charge item and one for a room. Nothing
 * links the pairs, so an instance may carry either or both, and the unused ones stay null.
 */
package com.mitevia.jzsq.bean;

/**
 * 房间或收费项目的编号和名称。
 */
public class RoomBean {

	private String feeid;
	private String feename;
	private String roomid;
	private String roomname;

	public String getFeeid() {
		return feeid;
	}

	public void setFeeid(String feeid) {
		this.feeid = feeid;
	}

	public String getFeename() {
		return feename;
	}

	public void setFeename(String feename) {
		this.feename = feename;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}
}
