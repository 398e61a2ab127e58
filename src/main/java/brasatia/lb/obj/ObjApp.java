/*
 * Plain data holder with a getter and a setter per field and no checks. Defaults mark unset
 * values: -1 for the id, null for the strings and 0 for the other numbers.
 */
package brasatia.lb.obj;

/**
 * An app of the publisher's catalogue, as the app server and the local "apps" table hold it.
 */
public final class ObjApp {
	/**
	 * -1 until it is set from a server answer or a table row.
	 */
	private int id = -1;
	private String name = null;
	private String description = null;
	private String content = null;
	private String packageName = null;
	private String image = null;
	private int price = 0;
	private String url = null;
	/**
	 * type and status are passed through as ints; nothing here gives their values a meaning.
	 */
	private int type = 0;
	private int status = 0;

	/**
	 * Every field is filled through the setters after construction.
	 */
	public ObjApp() {}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getImage() {
		return image;
	}

	public final void setImage(String image) {
		this.image = image;
	}

	public final int getPrice() {
		return price;
	}

	public final void setPrice(int price) {
		this.price = price;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
}
