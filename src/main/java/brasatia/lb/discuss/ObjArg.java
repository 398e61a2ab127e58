/*
 * Holds one pager tab: its chat partner (null for the message-list tab), its fragment, its label
 * and a broadcast action name.
 */
package brasatia.lb.discuss;

import android.support.v4.app.Fragment;

import brasatia.lb.obj.ObjUser;

public final class ObjArg {
	private ObjUser objUser;
	private String title;
	private String broacast_action;
	private Fragment fragment;

	/**
	 * Arguments are stored exactly as given, with no copies or null checks.
	 */
	public ObjArg(ObjUser objUser, Fragment fragment, String title,
			String broacast_action)
	{
		super();
		this.objUser = objUser;
		this.fragment = fragment;
		this.title = title;
		this.broacast_action = broacast_action;
	}

	public String getTitle() {
		return title;
	}

	public ObjUser getObjUser() {
		return objUser;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
