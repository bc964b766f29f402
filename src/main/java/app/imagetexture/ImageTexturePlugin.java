/*
 * Bridges a Flutter method channel to Android texture surfaces: Dart asks for a texture id, then
 * asks for an image path to be loaded into it, and Glide decodes the image, which is drawn onto a
 * Surface built from that texture's SurfaceTexture. Four maps keyed by texture id hold the shared
 * state: registered texture entries, their current surfaces, running quranSvg Glide targets, and
 * quranSvg replies still waiting. createTextureId has to run first, because the quranSvg path
 * answers -1 for an unknown id and the other paths skip drawing when no entry is found.
 * releaseTexture frees one id, and releaseAll frees every id when the engine detaches.
 */
package app.imagetexture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;
import android.view.Surface;

import com.bumptech.glide.Registry;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.caverock.androidsvg.SVG;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import app.quran.AppContextHolder;
import app.svg.SvgDecoder;
import app.svg.SvgDrawableTranscoder;
import app.garrilia.QuranSvgDecoder;

public final class ImageTexturePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public MethodChannel channel;
    public Activity activity;

    public Context context;
    public TextureRegistry textureRegistry;

    /**
     * Keyed by the long id from the registry; loadImage receives an int and casts it to long for
     * each lookup here, in surfaces and in glideRequests.
     */
    public final HashMap<Long, TextureRegistry.SurfaceTextureEntry> textureEntries = new HashMap<>();
    public final HashMap<Long, Surface> surfaces = new HashMap<>();
    public final HashMap<Long, Target<Bitmap>> glideRequests = new HashMap<>();
    /**
     * Unlike the other maps this one is keyed by Integer, so it must be read and written with the
     * int id; a long key would never match.
     */
    public final HashMap<Integer, MethodChannel.Result> pendingResults = new HashMap<>();

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_image_texture");
        channel.setMethodCallHandler(this);

        context = flutterPluginBinding.getApplicationContext();
        textureRegistry = flutterPluginBinding.getTextureRegistry();

        AppContextHolder.INSTANCE.setContext(flutterPluginBinding.getApplicationContext());
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // Registration happens here rather than at engine attach because it needs the activity;
        // reattachment after a config change does not register again.
        registerGlideComponents(activity);
    }

    public final void registerGlideComponents(Activity activity) {
        Registry registry = Glide.get(activity).getRegistry();
        // Register the custom QuranSvgDecoder for SVG decoding
        registry.prepend(InputStream.class, Bitmap.class, new QuranSvgDecoder(Glide.get(activity).getBitmapPool()));
        // 注册自定义的 SVG 解码器
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder());
        // append puts SvgDecoder after the InputStream decoders already present, while the Bitmap
        // decoder above was prepended so asBitmap requests try it before Glide's built-in
        // decoders.
        registry.append(InputStream.class, SVG.class, new SvgDecoder());
        OkHttpClient client = new OkHttpClient.Builder().build();
        OkHttpUrlLoader.Factory loaderFactory = new OkHttpUrlLoader.Factory(client);
        // Replacing the GlideUrl loader sends network URLs through the OkHttpClient built just
        // above instead of Glide's default HTTP stack.
        Glide.get(activity).getRegistry().replace(GlideUrl.class, InputStream.class, loaderFactory);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The handler is detached first, so no new call can start a load while the maps are being
        // emptied.
        channel.setMethodCallHandler(null);
        releaseAll();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    /**
     * Texture entries and surfaces are released. Running targets are cleared, and pending replies
     * are answered with -1.
     */
    public final void releaseAll() {
        for (Map.Entry<Long, TextureRegistry.SurfaceTextureEntry> entry : textureEntries.entrySet()) {
            entry.getValue().release();
        }
        textureEntries.clear();

        for (Map.Entry<Long, Surface> entry : surfaces.entrySet()) {
            entry.getValue().release();
        }
        surfaces.clear();

        // Iterating over a copy keeps the loop off the live map; clearing uses the application
        // context, so it works even after the activity is gone.
        for (Target<Bitmap> target : new ArrayList<>(glideRequests.values())) {
            Glide.with(context).clear(target);
        }
        glideRequests.clear();

        // Each waiting quranSvg reply gets -1 so the Dart side is not left waiting on a texture
        // that no longer exists.
        for (MethodChannel.Result pending : new ArrayList<>(pendingResults.values())) {
            pending.success(-1);
        }
        pendingResults.clear();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A null method name would make the string switch below throw, so it is answered as not
        // implemented.
        if (call.method == null) {
            result.notImplemented();
            return;
        }
        switch (call.method) {
            case "createTextureId":
                createTextureId(result);
                break;
            case "loadImage":
                loadImage(call, result);
                break;
            case "releaseTexture":
                releaseTexture(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Replies with a map such as {"textureId": 5}; the entry stays registered until releaseTexture
     * or releaseAll.
     */
    public final void createTextureId(MethodChannel.Result result) {
        Map<String, Object> reply = new HashMap<>();
        TextureRegistry.SurfaceTextureEntry textureEntry = textureRegistry.createSurfaceTexture();
        long textureId = textureEntry.id();
        reply.put("textureId", textureId);
        textureEntries.put(textureId, textureEntry);
        result.success(reply);
    }

    public final void loadImage(MethodCall call, MethodChannel.Result result) {
        // Missing arguments fall back to defaults: id 0, empty strings, size 0, and -1 for number;
        // the casts expect numbers to arrive as Integer.
        int textureId = (int) Optional.ofNullable(call.argument("textureId")).orElse(0);
        String path = (String) Optional.ofNullable(call.argument("path")).orElse("");
        int width = (int) Optional.ofNullable(call.argument("width")).orElse(0);
        int height = (int) Optional.ofNullable(call.argument("height")).orElse(0);
        String type = (String) Optional.ofNullable(call.argument("type")).orElse("");
        String scaleType = (String) Optional.ofNullable(call.argument("scaleType")).orElse("");
        int imageNumber = (int) Optional.ofNullable(call.argument("number")).orElse(-1);
        Log.i("FlutterImageTexture", "loadImage textureId:" + textureId + ", width:" + width + ", height:" + height + ", path:" + path + ", type:" + type + ", number:" + imageNumber);

        // A newer quranSvg loadImage for the same id replaces the stored Result, and the earlier
        // one is answered with -1. Only the quranSvg path answers through this map.
        if (Objects.equals("quranSvg", type)) {
            // put returns the Result stored before it, if any, so it can be answered right here.
            MethodChannel.Result previousResult = pendingResults.put(textureId, result);
            if (previousResult != null) {
                previousResult.success(-1);
            }
        }

        if (Objects.equals("quranSvg", type)) {
            // The quranSvg path checks the registration before starting any request and otherwise
            // drops the stored reply and answers -1.
            TextureRegistry.SurfaceTextureEntry textureEntry = textureEntries.get((long) textureId);
            if (textureEntry != null) {
                loadQuranSvg(textureId, path, width, height, scaleType, imageNumber);
            } else {
                pendingResults.remove(textureId);
                result.success(-1);
            }
            return;
        }

        // For any other type, only the path suffix picks the pipeline: "a/b.svg" goes to loadSvg,
        // "a/b.png" to loadBitmap.
        if (path.endsWith(".svg")) {
            loadSvg(textureId, path, width, height, result);
        } else {
            loadBitmap(textureId, path, width, height, scaleType, result);
        }
    }

    /**
     * The size is always applied as an override here, unlike loadBitmap, and the reply goes out
     * later through pendingResults.
     */
    public final void loadQuranSvg(int textureId, String path, int width, int height, String scaleType, int imageNumber) {
        if (activity != null) {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity)
                    .asBitmap()
                    .load(path)
                    .signature(new ObjectKey(path + "#width:" + width + "#height:" + height))
                    .override(width, height);
            applyScaleType(scaleType, requestBuilder);

            // 添加imageNumber参数
            Option<Integer> option = QuranSvgDecoder.Companion.getPAGE_NUMBER_OPTION();
            // Options set on the request reach decoders through Glide's Options argument, which is
            // how the page number gets to the prepended decoder.
            requestBuilder.set(option, imageNumber);
            // The earlier target for this id is cleared first so its load can no longer draw onto
            // this texture once the new request starts.
            Target<Bitmap> previousTarget = glideRequests.remove((long) textureId);
            if (previousTarget != null) {
                Glide.with(activity).clear(previousTarget);
            }
            TextureBitmapTarget quranTarget = new TextureBitmapTarget(textureId, this, width, height);
            requestBuilder.into(quranTarget);
            // Stored so releaseTexture or a later quranSvg load for the same id can clear it.
            glideRequests.put((long) textureId, quranTarget);

        } else {
            // Without an activity no request can be built, so the stored reply is answered -1 and
            // removed.
            MethodChannel.Result imageResult = pendingResults.get(textureId);
            if (imageResult != null) {
                imageResult.success(-1);
            }
            pendingResults.remove(textureId);
        }
    }

    /**
     * The Result travels with the target instead of pendingResults, so several plain loads for one
     * id are neither cancelled nor replaced.
     */
    public final void loadBitmap(int textureId, String path, int width, int height, String scaleType, MethodChannel.Result result) {
        if (activity != null) {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(activity)
                    .asBitmap()
                    .load(path);
            applyScaleType(scaleType, requestBuilder);

            // Without both sizes positive no override is set, and CustomTarget's default original
            // size is used.
            if (width > 0 && height > 0) {
                requestBuilder.override(width, height);
            }

            requestBuilder.into(new SizedBitmapTarget(width, height, this, textureId, result));
        } else {
            result.success(-1);
        }
    }

    /**
     * No scale type is applied on this path, and the requested size only limits decoding.
     */
    public final void loadSvg(int textureId, String path, int width, int height, MethodChannel.Result result) {
        if (activity != null) {
            RequestBuilder<PictureDrawable> requestBuilder = Glide.with(activity)
                    .as(PictureDrawable.class)
                    .load(path);

            if (width > 0 && height > 0) {
                requestBuilder.override(width, height);
            }

            requestBuilder.into(new CustomTarget<PictureDrawable>() {
                @Override
                public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                    // The surface is sized to the drawable's intrinsic size, not to the requested
                    // width and height.
                    int intrinsicWidth = resource.getIntrinsicWidth();
                    int intrinsicHeight = resource.getIntrinsicHeight();
                    // drawDrawableToSurface rethrows runtime failures, and this catch turns them
                    // into a -1 reply.
                    try {
                        drawDrawableToSurface(textureId, resource, intrinsicWidth, intrinsicHeight);
                    } catch (RuntimeException e) {
                        result.success(-1);
                        return;
                    }
                    result.success(textureId);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // do nothing
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    result.success(-1);
                }
            });
        } else {
            result.success(-1);
        }
    }

    /**
     * Replies true whether or not the id was known; each resource is released only if present.
     */
    public final void releaseTexture(MethodCall call, MethodChannel.Result result) {
        int textureId = (int) Optional.ofNullable(call.argument("textureId")).orElse(0);
        Log.i("FlutterImageTexture", "releaseTexture textureId:" + textureId);

        long id = (long) textureId;

        // The texture entry is released before its Surface, and both are removed from their maps.
        TextureRegistry.SurfaceTextureEntry entry = textureEntries.get(id);
        if (entry != null) {
            entry.release();
            textureEntries.remove(id);
        }

        Surface surface = surfaces.get(id);
        if (surface != null) {
            surface.release();
            surfaces.remove(id);
        }

        Target<Bitmap> target = glideRequests.get(id);
        // Without an activity the target is neither cleared nor removed, so it
        // stays in glideRequests.
        if (target != null && activity != null) {
            Glide.with(activity).clear(target);
            glideRequests.remove(id);
        }

        result.success(true);
    }

    /**
     * An empty or unknown name adds no transformation, so Glide's default applies.
     */
    public final void applyScaleType(String scaleType, RequestBuilder<Bitmap> requestBuilder) {
        switch (scaleType) {
            case "circleCrop":
                requestBuilder.circleCrop();
                break;
            case "fitCenter":
                requestBuilder.fitCenter();
                break;
            case "centerInside":
                requestBuilder.centerInside();
                break;
            case "centerCrop":
                requestBuilder.centerCrop();
                break;
            default:
                break;
        }
    }

    /**
     * Each call releases the Surface made for this id before and builds a new one, so a draw at
     * 300x400 leaves a 300x400 buffer; it returns null for an unregistered id.
     */
    public final Surface getSurface(int textureId, int width, int height) {
        Surface surface = null;
        TextureRegistry.SurfaceTextureEntry entry = textureEntries.get((long) textureId);
        if (entry != null) {
            Surface previousSurface = surfaces.remove((long) textureId);
            if (previousSurface != null) {
                previousSurface.release();
            }
            entry.surfaceTexture().setDefaultBufferSize(width, height);
            surface = new Surface(entry.surfaceTexture());
            surfaces.put((long) textureId, surface);
        }
        return surface;
    }

    /**
     * The bitmap is drawn unscaled at the top-left, so pixels beyond width and height are clipped;
     * drawing errors are only logged here.
     */
    public final void drawBitmapToSurface(int textureId, Bitmap bitmap, int width, int height) {
        if (bitmap == null || activity == null) {
            return;
        }

        Surface surface = getSurface(textureId, width, height);
        if (surface != null) {
            Rect surfaceRect = new Rect(0, 0, width, height);

            Canvas canvas = null;
            try {
                canvas = surface.lockCanvas(surfaceRect);
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The canvas is posted only when lockCanvas succeeded, and posting also happens
                // after a failed draw.
                if (canvas != null) {
                    surface.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public final void drawDrawableToSurface(int textureId, Drawable drawable, int width, int height) {
        if (drawable == null || activity == null) {
            return;
        }

        Surface surface = getSurface(textureId, width, height);
        if (surface != null) {
            Rect surfaceRect = new Rect(0, 0, width, height);

            Canvas canvas = null;
            try {
                canvas = surface.lockCanvas(surfaceRect);
                // Bounds are set to the full surface, so the drawable is scaled to width by
                // height.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown so the caller can reply -1; the finally block still posts the canvas
                // first.
                throw e;
            } finally {
                if (canvas != null) {
                    surface.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
