/*
 * Mutable holder of an account's fields, each set separately; no field is checked, and the
 * password is stored as given.
 */
package brasatia.lb.obj;

/**
 * An account as the account server answers it. id is -1 until set.
 */
public final class ObjUser {
	/**
	 * -1 marks no id; User.openChat compares this with the logged-in user's id to avoid a chat
	 * with oneself.
	 */
	private long id = -1;
	private String username = null;
	private String password = null;
	private String avatar = null;
	private String email = null;
	private String phone = null;
	/**
	 * Whole-number balance, 0 until set.
	 */
	private int money = 0;
	/**
	 * Reached through getDeviceId and setDeviceId; Discuss fills it from a post's device id when
	 * opening a chat.
	 */
	private String device_id = null;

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

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final int getMoney() {
		return money;
	}

	public final void setMoney(int money) {
		this.money = money;
	}

	public final String getDeviceId() {
		return device_id;
	}

	public final void setDeviceId(String device_id) {
		this.device_id = device_id;
	}
}
