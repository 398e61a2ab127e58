package brasatia.lb.obj;

/**
 * One name/value pair of a server request.
 */
public final class ObjValue {
	private String name;
	private String value;

	public ObjValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}
}
