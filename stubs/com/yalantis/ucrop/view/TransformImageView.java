// Stand-in of com.yalantis.ucrop.view.TransformImageView (uCrop): shows the bitmap of an input Uri.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected TransformImageListener listener;
    protected Bitmap bitmap;
    protected Uri outputUri;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.listener = listener;
    }

    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        this.outputUri = outputUri;
        try (InputStream in = "file".equals(imageUri.getScheme())
                ? new java.io.FileInputStream(imageUri.getPath())
                : getContext().getContentResolver().openInputStream(imageUri)) {
            if (in == null) throw new FileNotFoundException(String.valueOf(imageUri));
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) throw new IOException("not an image: " + imageUri);
            bitmap = decoded;
            setImageBitmap(decoded);
            if (listener != null) listener.onLoadComplete();
        } catch (Exception e) {
            if (listener != null) listener.onLoadFailure(e);
            throw e;
        }
    }
}
