/*
 * Mutable holder for one message, filled through setters; ids default to -1 and strings to null.
 */
package brasatia.lb.obj;

/**
 * A message as the message server answers it. content is HTML; attachment is an audio URL or
 * empty.
 */
public final class ObjMsg {
	/**
	 * -1 until set.
	 */
	private long id = -1;
	private String username = null;
	private String content = null;
	/**
	 * Kept as the text received, with no parsing.
	 */
	private String date = null;
	private String attachment = null;
	private String avatar = null;
	/**
	 * Account ids of the sender and the receiver; their accessors keep the underscore names of the
	 * fields.
	 */
	private long send_user_id = -1;
	private long receive_user_id = -1;

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getAttachment() {
		return attachment;
	}

	public final void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final long getSend_user_id() {
		return send_user_id;
	}

	public final void setSend_user_id(long send_user_id) {
		this.send_user_id = send_user_id;
	}

	public final long getReceive_user_id() {
		return receive_user_id;
	}

	public final void setReceive_user_id(long receive_user_id) {
		this.receive_user_id = receive_user_id;
	}
}
