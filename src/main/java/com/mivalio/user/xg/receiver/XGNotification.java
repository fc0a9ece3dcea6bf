package com.mivalio.user.xg.receiver;

/**
 * One row of the notification table (see DBOpenHelper): id, type, content and time (epoch ms).
 * remain is not stored; findAccpectSend sets it when the row is older than the cancel time.
 */
public class XGNotification {
	private Integer id;
	private String type;
	private String content;
	private long time;
	private boolean remain;

	public XGNotification() {
	}

	public XGNotification(Integer id, String type, String content, long time) {
		this.id = id;
		this.type = type;
		this.content = content;
		this.time = time;
	}

	public XGNotification(String type, String content, long time) {
		this(null, type, content, time);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRemain() {
		return remain;
	}

	public void setRemain(boolean remain) {
		this.remain = remain;
	}

	@Override
	public String toString() {
		return "XGNotification [id=" + id + ", type=" + type + ", content=" + content
				+ ", time=" + time + ", remain=" + remain + "]";
	}
}
