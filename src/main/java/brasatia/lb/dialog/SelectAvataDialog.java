/*
 * Shows a grid of avatar images loaded from the network and reports which one the user tapped. The
 * constructor sets up the shared ImageLoader with its default configuration and takes display
 * options from ImgLoaderInit. The adapter then loads each cell by URL. Tapping a cell passes its
 * position to ReadyListener.onItemClick and closes the dialog.
 */
package brasatia.lb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import brasatia.lb.R;
import brasatia.lb.imgloader.ImgLoaderInit;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public final class SelectAvataDialog extends Dialog {

	public SelectAvataDialog(Activity activity,
			ReadyListener readyListener, ArrayList<String> arrAvatar) {
		super(activity, R.style.DialogTheme);
		this.mActivity = activity;
		this.arrAvatar = arrAvatar;
		// This must run before getView displays anything, because displayImage needs an
		// initialised loader.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(mActivity));
		ImgLoaderInit imgLoader = new ImgLoaderInit();
		this.options = imgLoader.initOption();
		this.readyListener = readyListener;
	}

	private Activity mActivity;
	private ReadyListener readyListener;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatar file names, one per grid cell; the adapter's count is the size of this list.
	 */
	ArrayList<String> arrAvatar = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectavata_dialog);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter());
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	public interface ReadyListener {
		public void onItemClick(int index);
	}

	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {;

		@Override
		public final void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// position indexes arrAvatar, so the third cell reports 2.
			readyListener.onItemClick(position);
			dismiss();
		}
	}

	public final class ImageAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return arrAvatar.size();
		}

		@Override
		public final Object getItem(int position) {
			// No item object is exposed; callers identify a cell by its position.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Reuses a recycled cell when the grid offers one, otherwise inflates a new ImageView.
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.selectavata_dialog_item, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			// Each entry is appended to a fixed base URL, so arrAvatar holds paths relative to it.
			String avatar_url = "http://images.example/users/"
					+ arrAvatar.get(position);
			// A final copy so the anonymous listener can reach the view once loading completes.
			final ImageView targetView = imageView;
			imageLoader.displayImage(avatar_url, imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public final void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Fades the cell in after its bitmap arrives.
							Animation anim = AnimationUtils.loadAnimation(
									mActivity, R.anim.fade_in);
							targetView.setAnimation(anim);
							anim.start();
						}
					});
			return imageView;
		}
	}

}
