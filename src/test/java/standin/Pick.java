package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;

import brasatia.apps.Tab_App;
import brasatia.file.Sdcard;
import brasatia.obj.Common;
import brasatia.obj.ObjApp;
import brasatia.timer.Time;

/** Common set for one app of the free catalog as Tab_App.config sets it, its database on the card. */
public final class Pick {

	public static File app(int id, String stem, String pkg) throws IOException {
		Common.config(RuntimeEnvironment.getApplication());
		// as a fresh start has it (the cooking menu switches it)
		Time.TABLE_CATEGORY = "category";
		Tab_App.objApp = new ObjApp(id, stem, 0, "", "", stem + ".db", 0, 2, pkg, Common.APP_GROUP_ENGLISH_VIETNAMESE);
		Tab_App.config();
		return database(stem);
	}

	/** The stand-in's database for a stem copied to <sd>/<APP_FOLDER>/<stem>.db. */
	public static File database(String stem) throws IOException {
		File dir = new File(Sdcard.getPath(Common.APP_FOLDER));
		dir.mkdirs();
		File db = new File(dir, stem + ".db");
		Files.copy(ContentSite.database(stem).toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return db;
	}
}
