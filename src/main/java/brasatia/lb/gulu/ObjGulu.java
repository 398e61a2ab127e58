package brasatia.lb.gulu;

/**
 * One entry of the advertiser's url list: url, level and time.
 */
public final class ObjGulu {
	private String url = null;
	private int level = 0;
	private int time = 0;

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setTime(int time) {
		this.time = time;
	}
}
