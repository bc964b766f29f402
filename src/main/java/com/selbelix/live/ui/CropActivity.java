/*
 * Shows uCrop's UCropView so the user can crop an image to a fixed 0.75 aspect ratio (width three
 * quarters of height), with scaling allowed and rotation off. onCreate inflates the layout, binds
 * the views, applies that configuration, then loads the input and output URIs from the launching
 * intent. The crop button saves the crop and returns it to the caller, either as RESULT_OK with
 * the output URI and geometry or as result code 96 with the error. Either way the activity then
 * finishes. The pick button opens an image picker with request code 10; onActivityResult resets
 * the crop view and loads the chosen image, writing to a new cache file.
 */
package com.selbelix.live.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatTextView;

import com.selbelix.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import app.live.DuaResIds;
import app.live.room.PictureHelper;
import app.common.infra.core.base.log.Logger;
import app.common.widget.view.toast.ToastUtils;

import java.io.File;
import java.util.UUID;

public final class CropActivity extends AppCompatActivity {
    public UCropView uCropView;
    public GestureCropImageView cropImageView;
    public OverlayView overlayView;
    /**
     * JPEG at quality 90, set in the constructor and used only by cropAndSaveImage.
     */
    public Bitmap.CompressFormat compressFormat;
    public int compressQuality;
    public final TransformListener transformListener;


    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated; until then cropImageView and overlayView are null.
     */
    public final void initViews() {
        this.uCropView = findViewById(R.id.ucrop);
        this.cropImageView = this.uCropView.getCropImageView();
        this.overlayView = this.uCropView.getOverlayView();
        this.cropImageView.setTransformImageListener(this.transformListener);
    }

    /**
     * Freestyle mode 0 turns off dragging the frame edges, so the 0.75 ratio holds. This is
     * reapplied after every reset in onActivityResult because a reset view does not keep the
     * earlier settings.
     */
    public final void configureCropView() {
        this.cropImageView.setTargetAspectRatio(0.75F);
        this.cropImageView.setScaleEnabled(true);
        this.cropImageView.setRotateEnabled(false);
        if (this.overlayView != null) {
            this.overlayView.setFreestyleCropMode(0);
        }
    }

    /**
     * Order matters: the views must be bound and configured before setImageData loads the image
     * into them. setImageData may call finish, but the method keeps running, so the click
     * listeners are still attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_crop);
        this.initViews();
        this.configureCropView();
        Intent intent = this.getIntent();
        this.setImageData(intent);
        this.setClickListeners();
    }

    /**
     * On success, forwards the saved URI, the view's current target aspect ratio, the crop offsets
     * and the image size as the result. On failure, forwards the throwable under code 96. Both
     * paths finish the activity, so only one crop completes per launch.
     */
    public final void cropAndSaveImage() {
        this.cropImageView.cropAndSaveImage(this.compressFormat, this.compressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                CropActivity.access$forwardResultUri(CropActivity.this, resultUri, CropActivity.access$getCropImageView(CropActivity.this).getTargetAspectRatio(), offsetX, offsetY, imageWidth, imageHeight);
                CropActivity.this.finish();
            }

            @Override
            public void onCropFailure(Throwable t) {
                CropActivity.access$forwardError(CropActivity.this, t);
                CropActivity.this.finish();
            }
        });
    }

    /**
     * The button ids come from DuaResIds rather than R.
     */
    public final void setClickListeners() {

        this.findViewById(DuaResIds.cropButton).setOnClickListener((v) -> {
            CropActivity.onCropClick(this, v);
        });
        this.findViewById(DuaResIds.pickImageButton).setOnClickListener((v) -> {
            CropActivity.onPickImageClick(this, v);
        });
    }

    public static final void onCropClick(CropActivity activity, View view) {
        activity.cropAndSaveImage();
    }

    /**
     * Request code 10 is the value onActivityResult checks before it loads the picked image.
     */
    public static final void onPickImageClick(CropActivity activity, View view) {
        PictureHelper.instance.pickImage(activity, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; only a successful pick with request code 10 reloads the view.
        if (resultCode == -1 && requestCode == 10) {
            Uri uri = data.getData();
            if (uri != null) {
                if (uCropView != null) {
                    uCropView.resetCropImageView();
                }
                // The crop view and overlay are read again after the reset instead of reused. The
                // configuration and listener are then applied to whichever view is now current.
                cropImageView = uCropView == null ? null : uCropView.getCropImageView();
                overlayView = uCropView != null ? uCropView.getOverlayView() : null;
                configureCropView();
                cropImageView.setTransformImageListener(transformListener);
                UUID uuid = UUID.randomUUID();
                String fileName = "crop_" + uuid;
                // A random UUID gives each pick its own cache file, for example crop_<uuid>.jpg,
                // so a later pick does not write over an earlier output.
                Uri destinationUir = Uri.fromFile(new File(getCacheDir(), fileName + ".jpg"));
                try {
                    cropImageView.setImageUri(uri, destinationUir);
                } catch (Exception e) {
                    // Any exception from loading the picked image leaves onActivityResult
                    // unchanged, instead of becoming an error result as it does in setImageData.
                    throw sneakyThrow(e);
                }
            } else {
                ToastUtils.showMessage(this, R.string.cannot_retrieve_selected_image);
            }
        }

        // 96 is the result code under which crop errors are reported
        if (resultCode == 96 && data != null) {
            this.handleCropError(data);
        }

        // Called after both result checks, so superclass and fragment result handling still run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * UCrop.getError reads the throwable stored under the error extra. Its message is logged and
     * shown; when none is present, a generic error text is shown.
     */
    public final void handleCropError(Intent result) {
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Logger.logThrowable("CropActivity", "handleCropError: ", cropError);
            ToastUtils.showErrorText(this, cropError.getMessage());
        } else {
            Logger.log("CropActivity", "unexpected error");
            ToastUtils.showError(this, R.string.unexpected_error);
        }

    }

    /**
     * Reads the same InputUri and OutputUri extra keys that uCrop's own intents use, and both must
     * be present. If either is missing, or loading the image throws, an error result is set and
     * the activity finishes before any crop can be made.
     */
    public final void setImageData(Intent intent) {
        Uri inputUri = (Uri) intent.getParcelableExtra("com.yalantis.ucrop.InputUri");
        Uri outputUri = (Uri) intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        if (inputUri != null && outputUri != null) {
            try {
                TransformImageView imageView = this.cropImageView;
                imageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                this.setResultError(e);
                this.finish();
            }
        } else {
            Throwable error = new NullPointerException(this.getString(R.string.ucrop_error_input_data_is_absent));
            this.setResultError(error);
            this.finish();
        }
    }

    /**
     * Result code -1 is RESULT_OK. The extras use uCrop's key names, so a caller can read them
     * with UCrop's helper methods.
     */
    public final void setResultUri(Uri uri, float resultAspectRatio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        this.setResult(-1, (new Intent()).putExtra("com.yalantis.ucrop.OutputUri", uri).putExtra("com.yalantis.ucrop.CropAspectRatio", resultAspectRatio).putExtra("com.yalantis.ucrop.ImageWidth", imageWidth).putExtra("com.yalantis.ucrop.ImageHeight", imageHeight).putExtra("com.yalantis.ucrop.OffsetX", offsetX).putExtra("com.yalantis.ucrop.OffsetY", offsetY));
    }

    /**
     * Code 96 is the error code that onActivityResult also checks.
     */
    public final void setResultError(Throwable throwable) {
        this.setResult(96, (new Intent()).putExtra("com.yalantis.ucrop.Error", throwable));
    }

    /**
     * Static forwarders used by the anonymous crop callback; they add no logic of their own.
     */
    public static final GestureCropImageView access$getCropImageView(CropActivity activity) {
        return activity.cropImageView;
    }

    public static final void access$forwardResultUri(CropActivity activity, Uri uri, float resultAspectRatio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        activity.setResultUri(uri, resultAspectRatio, offsetX, offsetY, imageWidth, imageHeight);
    }

    public static final void access$forwardError(CropActivity activity, Throwable error) {
        activity.setResultError(error);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased at runtime, so the cast does not check and the original exception is
        // thrown unchanged. The method never returns; its RuntimeException return type only lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }


    public CropActivity() {
        // Turns on vector drawables from resources for the whole process. It runs in the
        // constructor so the setting is already active when onCreate inflates the layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        compressFormat = Bitmap.CompressFormat.JPEG;
        compressQuality = 90;
        transformListener = new TransformListener();
    }

}
