package brasatia.lb.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public final class ExtendedImageDownloader extends BaseImageDownloader {

    private Context context;

    public ExtendedImageDownloader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        String scheme = URI.create(imageUri).getScheme();
        InputStream imageStream;
        if ("assets".equals(scheme)) {
            String path = imageUri.substring(9);
            imageStream = this.context.getAssets().open(path);
        } else if ("drawable".equals(scheme)) {
            String drawableUri = imageUri.substring(11);
            int imageRes = Integer.parseInt(drawableUri);

            Drawable d = this.context.getResources().getDrawable(imageRes);
            // Only BitmapDrawable resources work here; any other drawable type throws
            // ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument 0.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();

            // The whole encoded image is held in memory as a byte array.
            imageStream = new ByteArrayInputStream(bitmapdata);
        } else {
            imageStream = super.getStreamFromOtherSource(imageUri, extra);
        }
        return imageStream;
    }

}
