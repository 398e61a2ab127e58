/*
 * Immutable dish record, set once in the constructor, that exposes its name and description.
 */
package brasatia.obj;

/**
 * One dish of the food list.
 */
public final class ObjFood {
	private int id;
	private String name;
	private String descrip;

	public ObjFood(int id, String name, String descrip) {
		this.id = id;
		this.name = name;
		this.descrip = descrip;
	}

	public final String getName() {
		return name;
	}

	public final String getDescrip() {
		return descrip;
	}
}
