/*
 * Mutable holder for one post, filled through setters; unset ids are -1 and unset strings null.
 */
package brasatia.lb.obj;

/**
 * A discussion post or a pushed message: its sender, and the text with an optional audio
 * attachment. parentId is the post a reply answers, -1 for none.
 */
public final class ObjDiscuss {
	/**
	 * Other posts point at this id through parentId; the adapter in Discuss matches the two to
	 * name whom a reply answers.
	 */
	private long id = -1;
	private long parentId = -1;
	/**
	 * The poster's account id, separate from the post id; Discuss copies it into an ObjUser to
	 * open a chat.
	 */
	private long userId = -1;
	private String username = null;
	/**
	 * Copied along with userId when a chat is opened from a post.
	 */
	private String deviceId = null;
	private String avatar = null;
	/**
	 * Rendered through Html.fromHtml in Discuss, so any markup it holds is shown as formatting.
	 */
	private String content = null;
	private String attachment = null;
	/**
	 * Kept as text and shown as given, in front of the reply note.
	 */
	private String date = null;

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final long getParentId() {
		return parentId;
	}

	public final void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public final long getUserId() {
		return userId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getAttachment() {
		return attachment;
	}

	public final void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}
}
