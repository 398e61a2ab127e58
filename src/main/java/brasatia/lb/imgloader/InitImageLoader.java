/*
 * Sets up the shared ImageLoader with its default configuration and builds two option sets, one
 * cached and one uncached. init then loads an image into a view with the cached options and fades
 * the view in once loading completes.
 */
package brasatia.lb.imgloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import brasatia.lb.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public final class InitImageLoader {
	/**
	 * getInstance returns the process-wide loader, so every instance of this class shares it.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	/**
	 * Same placeholders as options but with no caching. init does not use it, so callers must pass
	 * it themselves.
	 */
	public DisplayImageOptions optionsNoCache;

	public InitImageLoader(Context context) {
	    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	    
	    options = ImgLoaderInit.initOption();
	    
	    // Use for grid view
	    // Don't cache !!!!!!!
	    optionsNoCache = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.imgloader_load)
	    .showImageForEmptyUri(R.drawable.imgloader_noimg)
	    .build();	   	    
	}
	
	public final void init (final Activity mActivity,
	    final ImageView imgImage, String imgPath) {
	  // Loads asynchronously. The listener runs only when the load succeeds, so a failed load
	  // shows no fade.
	  imageLoader.displayImage(imgPath, imgImage, options, new SimpleImageLoadingListener() {
	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	      // mActivity serves only as the context for loading the animation resource.
	      Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
	      imgImage.setAnimation(anim);
	      anim.start();
	    }
	  });		    
	}

}
