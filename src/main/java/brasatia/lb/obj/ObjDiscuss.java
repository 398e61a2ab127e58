package brasatia.lb.obj;

/**
 * The sender of a pushed discussion message.
 */
public final class ObjDiscuss {
	private long userId = -1;
	private String username = null;
	private String deviceId = null;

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
}
