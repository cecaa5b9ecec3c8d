/*
 * Takes a photo with the back camera and hands it to the preview screen. onResume opens the camera
 * and fills a display-sized container with a preview, and onPause releases the camera. A capture
 * tap delivers JPEG bytes to pictureCallback. A worker thread decodes them, scales them by
 * aspectRatio, saves them into folderName and has the media scanner index the file. The
 * main-thread handler then opens PicturePreviewFragment. When saved state is restored,
 * onRestoreState marks a result as present, and onResume goes back instead of opening the camera.
 */
package net.miravik.banxehoi.view.camera;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.view.customviews.CameraPreview;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class TakePhotoFragment extends BaseFragment
        implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    /**
     * Camera
     */
    private Camera camera = null;
    private boolean previewing = false;
    private int cameraId = 0;
    /**
     * Ratio of the camera layout height to the screen height less 45 pixels, used to scale each
     * captured image. It stays 1 until a pre-draw happens after the preview is ready.
     */
    private float aspectRatio = 1;
    private CameraPreview cameraPreview;
    private ImageView captureButton;
    private LinearLayout cameraLayout;
    private FrameLayout previewContainer;
    private int screenHeight;
    private boolean previewReady;
    /**
     * Set while a capture is being taken and saved, so extra taps are ignored until the preview
     * screen opens.
     */
    boolean capturing;
    /**
     * True when the fragment was restored from saved state. onResume then leaves at once, and
     * onPause skips detaching the preview.
     */
    private boolean hasResultBundle;

    //Folder name
    String folderName;

    //UI
    ProgressDialog savingDialog;

    /**
     * Created on the main thread in onViewReady so the save thread can post UI work back to it.
     */
    private Handler handler;

    MediaScannerConnection scannerConnection;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_take_photo_v2;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        captureButton = findView(R.id.ivCameraCapture);
        cameraLayout = findView(R.id.layoutCamera);
        previewContainer = findView(R.id.cameraPreview);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        cameraLayout.getViewTreeObserver().addOnPreDrawListener(this);
        handler = new Handler();
        folderName = this.getArguments().getString("Banxehoi");
        captureButton.setOnClickListener(this);
    }

    @Override
    public boolean onPreDraw() {
        int height = cameraLayout.getHeight();
        // Skips until onResume has added the preview, so the layout height is final before the
        // ratio is taken.
        if (!previewReady) {
            return true;
        }
        // Example: a 1500-pixel layout on a 1920-pixel screen gives 1500 / 1875 = 0.8.
        aspectRatio = (float) height / (screenHeight - 45);
        // Returning true lets the draw pass go on.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saved state was restored into bundle, so the result is already known. Return it
        // instead of reopening the camera.
        if (hasResultBundle) {
            goBack();
            return;
        }
        try {
            // Looks up the back-facing camera in Camera.CameraInfo. -1 means no camera
            // faces that way.
            if (findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK) < 0) {
                showMessageRes(R.string.error_camera);
                goBack();
            } else {
                cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                camera = Camera.open(cameraId);
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            showMessageRes(R.string.error_camera);
            goBack();
        }
        try {
            // Any earlier preview is removed before the new one wraps the camera opened above.
            previewContainer.removeAllViews();
            cameraPreview = new CameraPreview(getActivity(), camera);

            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // Display.getSize needs HONEYCOMB_MR2; older releases read width and height
            // separately.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
            } else {
                int width = display.getWidth();
                int height = display.getHeight();
                size.set(width, height);
            }
            // The container is sized to the full display. The cast requires the container's parent
            // to be a CoordinatorLayout.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) previewContainer.getLayoutParams();
            params.width = size.x;
            params.height = size.y;
            previewContainer.setLayoutParams(params);
            previewContainer.addView(cameraPreview);
            // Marks the layout as final, so onPreDraw can take the ratio.
            previewReady = true;
        } catch (Exception e) {
            showMessageRes(R.string.error_camera);
            goBack();
        }
    }

    @Override
    public void onPause() {
        // The camera is released on every pause and reopened in onResume, because an open Camera
        // is held exclusively.
        if (camera != null) {
            if (!hasResultBundle) {
                camera.setPreviewCallback(null);
                cameraPreview.getHolder().removeCallback(cameraPreview);
            }
            // stopPreview runs only while previewing is set.
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
        }
        camera = null;
        previewing = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraLayout != null) {
            // Removes the listener added in onViewReady, so the view tree no longer calls this
            // fragment.
            cameraLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }

    /**
     * Scans cameras in index order and returns the first one with the given facing, or -1 if there
     * is none. With camera 0 facing front and camera 1 facing back, CAMERA_FACING_BACK gives 1.
     */
    private static int findCameraId(int type) {
        int cameraId = -1;

        // Search for the camera facing the given direction
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == type) {
                cameraId = i;
                break;
            }
        }

        return cameraId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCameraCapture: {
                if (!capturing) {
                    capturing = true;
                    try {
                        // Only the JPEG callback is passed, so the picture arrives as compressed
                        // JPEG bytes.
                        camera.takePicture(null, null, null, pictureCallback);
                    } catch (RuntimeException e) {
                        showMessageRes(R.string.error_camera);
                        goBack();
                    }
                }
                break;
            }
        }
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // The saving dialog is shown on the main thread; decoding, scaling and writing then
            // run on a separate thread.
            savingDialog = ProgressDialog.show(getActivity(), "", getString(R.string.saving));
          //Thread saving state
            Thread thread = new Thread() {
                @Override
                public void run() {

                    // BitmapFactory decodes the full JPEG byte array.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    //Scale Ratio about camera image
                    bitmap = ImageUtils.scaleBitmap(bitmap, aspectRatio);
                    final File picture = ImageUtils.saveCompressedBitmap(bitmap, folderName);
                    final String fileLocation = picture.toString();

                    // The scanner connects, scans the saved file, and disconnects when the scan
                    // completes, so the file is added to the media store.
                    scannerConnection = new MediaScannerConnection(getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public void onMediaScannerConnected() {
                            scannerConnection.scanFile(fileLocation, null);
                        }

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            scannerConnection.disconnect();
                        }
                    });
                    scannerConnection.connect();

                    // UI work is posted back to the main thread. It dismisses the dialog, clears
                    // capturing, and opens the preview with the path and folder under the keys
                    // PicturePreviewFragment reads.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                savingDialog.dismiss();
                                capturing = false;
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_picture_location", picture.getPath());
                                bundle.putString("Banxehoi", folderName);
                                openScreen(PicturePreviewFragment.class, bundle);
                            }
                        });
                    }
                }
            };
            thread.start();
        }
    };

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.bundle = savedInstanceState;
            hasResultBundle = true;
        } else {
            hasResultBundle = false;
        }
    }
}
