/*
 * Holds one app's settings, such as its id, package, database, update interval and group. Every
 * field is set once in the constructor, and no setter exists, so the values are fixed for the
 * object's lifetime.
 */
package brasatia.obj;

public final class ObjApp {
	private int id;
	private String name;
	private int icon;
	private String cat_value;
	private String app_folder;
	private String database;
	private int color = 0;
	private int day_update;
	private String pkgApp;
	private int app_group;

	/**
	 * The folder argument comes before the category argument, the reverse of the field order, so
	 * callers must pass them in that order.
	 */
	public ObjApp(int id, String name, int icon, String app_folder, String cat_value, String database, int color,
			int day_update, String pkgApp, int app_group) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.app_folder = app_folder;
		this.cat_value = cat_value;
		this.database = database;
		this.color = color;
		this.day_update = day_update;
		this.pkgApp = pkgApp;
		this.app_group = app_group;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final int getIcon() {
		return icon;
	}

	public final String getDatabase() {
		return database;
	}

	public final int getDay_update() {
		return day_update;
	}

	public final String getPkgApp() {
		return pkgApp;
	}

	public final int getApp_group() {
		return app_group;
	}
}
