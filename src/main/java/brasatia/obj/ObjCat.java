/*
 * Holds one category row; the no-argument constructor leaves the ids at -1, the text fields empty
 * and the status at 1, and nothing changes the fields after construction.
 */
package brasatia.obj;

public final class ObjCat {
	private int Id = -1;
	private String Name = "";
	private String Description = "";
	private int ParentId = -1;
	private int Status = 1;

	public ObjCat() {
	}

	/**
	 * Parameters come as id, parent id, name, description, status, which differs from the field
	 * order.
	 */
	public ObjCat(int id, int parent_id, String name, String description, int status) {
		this.Id = id;
		this.ParentId = parent_id;
		this.Name = name;
		this.Description = description;
		this.Status = status;
	}

	public final int getId() {
		return Id;
	}

	public final String getName() {
		return Name;
	}

	public final String getDescription() {
		return Description;
	}

	public final int getParentId() {
		return ParentId;
	}

	public final int getStatus() {
		return Status;
	}
}
