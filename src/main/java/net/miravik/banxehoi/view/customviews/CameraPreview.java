/*
 * Shows a live preview from a Camera passed in at construction, drawing on this SurfaceView's
 * holder. onMeasure picks one of the camera's supported preview sizes and sizes the view to its
 * aspect ratio. surfaceChanged then stops the preview, sets orientation, focus mode and that
 * preview size, and restarts it. surfaceCreated starts a first preview on the new surface, and
 * surfaceChanged relies on previewSize having been set by an earlier onMeasure.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;

    /**
     * Read once from the camera's parameters in the constructor and used by onMeasure as the
     * candidate list.
     */
    public List<Size> supportedPreviewSizes;

    private Size previewSize;
    private int realWidth;
    private int realHeight;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        this.supportedPreviewSizes = this.camera.getParameters()
                .getSupportedPreviewSizes();
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        // deprecated setting
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the
        // preview.
        try {
            if (camera != null) {
                // Both exceptions are caught and dropped, so a failure here leaves the view
                // without a preview until surfaceChanged starts one.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {
            new StringBuilder("Error setting camera preview: ").append(e.getMessage());
        } catch (RuntimeException e) {
            //Cannot take picture
        }
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Picks the supported preview size closest to the view's height and
        // sizes the view to that preview's aspect ratio.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (supportedPreviewSizes != null) {
            List<Size> sizes = supportedPreviewSizes;
            final double ASPECT_TOLERANCE = 0.1;
            // targetRatio is height over width while each candidate uses width over height, so in
            // portrait a 1080x1920 view (ratio 1.78) matches a 1920x1080 size (ratio 1.78).
            double targetRatio = (double) height / width;
            Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

            int targetHeight = height;

            if (sizes != null)  {
                //Check with ratio
                for (Size size : sizes) {
                    double ratio = (double) size.width / size.height;
                    if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
                    // Among sizes within 0.1 of the ratio, the one whose height is nearest the
                    // view height wins; on a tie the earlier size is kept because the comparison
                    // is strict.
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }

                //Check without ratio
                if (optimalSize == null) {
                    // If no size is within the ratio tolerance, the nearest height wins regardless
                    // of shape.
                    minDiff = Double.MAX_VALUE;
                    for (Size size : sizes) {
                        if (Math.abs(size.height - targetHeight) < minDiff) {
                            optimalSize = size;
                            minDiff = Math.abs(size.height - targetHeight);
                        }
                    }
                }

            }

            // When supportedPreviewSizes is null, the size chosen by an earlier pass is kept.
            previewSize = optimalSize;
        }

        // rate is the longer side over the shorter one, so it is at least 1 and the view is never
        // measured shorter than its width; a 1080-wide view with a 1920x1080 preview gets height
        // (int)(1080 * 1.7777778) = 1920.
        final float rate = previewSize.height >= previewSize.width ? (float) previewSize.height
                / previewSize.width
                : (float) previewSize.width / previewSize.height;

        setMeasuredDimension(width, (int) (width * rate));

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int weight,
                               int height) {
        // Make sure to stop the preview before resizing or reformatting it.

        if (this.holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes

        try {
            camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // Any orientation other than landscape rotates the preview by 90 degrees.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            camera.setDisplayOrientation(90);
        } else {
            camera.setDisplayOrientation(0);
        }

        // start preview with new settings
        try {
            //Auto-focus
            Camera.Parameters params = camera.getParameters();
            // Continuous-picture focus is used only if the camera lists it; otherwise the focus
            // mode is left as it was.
            if (params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // Parameters are applied while the preview is stopped, before it is restarted on this
            // view's own holder.
            params.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(params);

            camera.setPreviewDisplay(this.holder);
            camera.startPreview();

        } catch (Exception e) {
            Log.e("CameraPreview", "Error starting camera preview: " + e.getMessage());
            try {
                // Resume the preview with the camera's previous parameters.
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
            } catch (Exception ignored) {
                Log.e("CameraPreview", "Error restarting camera preview: " + ignored.getMessage());
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
