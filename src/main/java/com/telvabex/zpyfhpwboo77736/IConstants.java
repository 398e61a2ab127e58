/*
 * Package-private holder for an integer setting, three built-in Android drawable IDs and an enum
 * of event names.
 */
package com.telvabex.zpyfhpwboo77736;

interface IConstants {
	
	Integer INTERVAL_FIRST_TIME = 6000;	
	
	/**
	 * Indexes 0 to 2 hold the platform's star, add and online-presence drawables.
	 */
	public int[] ICONS_ARRAY  = { android.R.drawable.star_on, android.R.drawable.ic_input_add, android.R.drawable.presence_online };

	/**
	 * Each constant's name() returns its lowercase identifier unchanged.
	 */
	public enum ApSalarEvent{

		push_call,
		text_push_delivered,
		banner_push_delivered,
		big_pic_delivered,
		icon_call,
		smartwall_call,

		dialog_call,
		dialog_displayed,

		appwall_call,
		appwall_displayed,

		landing_page_call,
		landing_page_displayed,

		rm_interstitial_call,
		rm_interstitial_displayed,
		rich_media_call,
		play_video,
		calander_event,
		expand,
		resized,
		sms,
		tel,
		store_picture,
		inline_video,
		app,
		loc,

		banner_ad_call,
		banner_image,
		banner_text,
		banner_medium_rectangle,

	}

	

}
