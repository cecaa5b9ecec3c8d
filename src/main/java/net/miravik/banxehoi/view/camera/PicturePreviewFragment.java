/*
 * Displays the image file passed from the camera screen and enables the rotate, accept and reject
 * buttons only once Picasso has loaded it. Each rotate runs a background task that re-decodes the
 * file at a cumulative angle. Accept writes the rotated bitmap, if there is one, into the folder,
 * stores the final path in bundle and leaves the screen.
 */
package net.miravik.banxehoi.view.camera;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.util.StorageUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.customviews.ExtendedImageViewTouch;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * Shows a captured photo and lets the user rotate, accept or reject it. On accept, the file path
 * is returned under "filename" in bundle.
 */
public class PicturePreviewFragment extends BaseFragment implements View.OnClickListener, Callback {
  private ExtendedImageViewTouch photoView;
  private ImageButton acceptButton;
  private ImageButton rejectButton;
  private ImageButton rotateButton;
  /**
   * Total rotation from the original file, one of 0, 90, 180 or 270. Each turn decodes from the
   * file again, so rotations are applied to the original rather than stacked on earlier bitmaps.
   */
  private int rotation;
  /**
   * Last rotated decode. It stays null until the first rotate, which tells accept to keep the
   * original file.
   */
  private Bitmap rotatedBitmap;
  private File photoFile;
  private String folderName;

  @Override protected String getScreenName() {
    return null;
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_picture_preview;
  }

  @Override protected void onViewReady() {
    super.onViewReady();
    photoView = findView(R.id.sc_photo);
    rotateButton = findView(R.id.btnRotate);
    rotateButton.setOnClickListener(this);

    acceptButton = findView(R.id.sc_btn_accept);
    acceptButton.setOnClickListener(this);

    rejectButton = findView(R.id.sc_btn_reject);
    rejectButton.setOnClickListener(this);

    rotateButton = findView(R.id.btnRotate);
    rotateButton.setOnClickListener(this);

    Bundle extras = getArguments();
    // These keys match the ones TakePhotoFragment puts in the bundle it opens this screen with.
    final String filePath = extras.getString("extra_picture_location");
    folderName = extras.getString("Banxehoi");

    if (!StringHelper.isEmptyString(filePath)) {
      photoFile = new File(filePath);
      Picasso picasso = Picasso.with(getMainActivity());
      (photoFile == null ? picasso.load((Uri) null) : picasso.load(Uri.fromFile(photoFile))).into(photoView, this);
    }
  }

  /**
   * Buttons are enabled only once the image has loaded; a load error disables them.
   */
  @Override public void onSuccess() {
    rotateButton.setEnabled(true);
    acceptButton.setEnabled(true);
    rejectButton.setEnabled(true);
    rotateButton.setEnabled(true);
  }

  @Override public void onError() {
    rotateButton.setEnabled(false);
    acceptButton.setEnabled(false);
    rejectButton.setEnabled(false);
    rotateButton.setEnabled(false);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnRotate: {
        RotateImageTask rotateImageTask = new RotateImageTask();
        rotateImageTask.execute();
        break;
      }
      case R.id.sc_btn_accept: {
        // A rotated bitmap is written as a quality-100 JPEG to the storage path for the same file
        // name in the folder, then that file is looked up again. A write error returns and keeps
        // the screen open.
        if (rotatedBitmap != null) {
          Bitmap bitmap = rotatedBitmap;
          String path = StorageUtils.getStoragePath(photoFile.getName(), folderName);
          try {
            FileOutputStream out = new FileOutputStream(path);
            try {
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
              out.flush();
            } finally {
              out.close();
            }
          } catch (Exception e) {
            return;
          }
          photoFile = StorageUtils.getExistingFile(StorageUtils.getStoragePath(photoFile.getName(), folderName));
        }
        if (photoFile == null) {
          return;
        }
        // The result reaches the caller through the inherited bundle field.
        Bundle bundle = new Bundle();
        bundle.putString("filename", photoFile.getPath());
        this.bundle = bundle;
      }
      // Accept has no break and falls through here, so goBack also runs after the result is set.
      case R.id.sc_btn_reject: {
        goBack();
        break;
      }
    }
  }

  private final class RotateImageTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] objects) {
      // Example: three taps give 90, 180 and 270, and a fourth wraps to 0, back to the original
      // orientation.
      rotation += 90;
      if (rotation == 360) {
        rotation = 0;
      }
      if (photoFile != null) {
        rotatedBitmap = ImageUtils.rotateBitmap(photoFile.getPath(), rotation);
      }
      // Returns rotatedBitmap, which keeps its earlier value when photoFile is null.
      return rotatedBitmap;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Progress shows from before the decode until onPostExecute has set the image.
      showProgress(true);
    }

    @Override
    protected void onPostExecute(Object result) {
      Bitmap bitmap = (Bitmap) result;
      super.onPostExecute(bitmap);
      if (bitmap != null) {
        photoView.setImageBitmap(bitmap);
      }
      hideProgress();
    }
  }
}
