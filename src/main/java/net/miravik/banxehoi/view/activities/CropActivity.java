/*
 * Shows the image named by the "path" extra in a crop view and returns the crop to the caller.
 * Accept crops the bitmap, saves it through ImageUtils under the "dir" directory, and returns the
 * two strings it yields as "path" and "dir" with RESULT_OK. Back and reject both finish with
 * result code 4 and no data.
 */
package net.miravik.banxehoi.view.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.theartofdev.edmodo.cropper.CropImageView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.ImageUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CropActivity extends AppCompatActivity implements View.OnClickListener
{
	private CropImageView cropImageView;
	private String directory;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_crop);

		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.sc_btn_accept).setOnClickListener(this);
		findViewById(R.id.sc_btn_reject).setOnClickListener(this);
		cropImageView = findViewById(R.id.crop_image_view);

		Intent intent = getIntent();
        if (intent != null) {
            directory = intent.getStringExtra("dir");
            String imagePath = intent.getStringExtra("path");

            // If the path gives no Uri, the crop view stays empty.
            Uri uri = ImageUtils.getFileUri(imagePath);
            if (uri != null) {
				cropImageView.setImageUri(uri);
            }
        }
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ivBack:
			case R.id.sc_btn_reject:
			{
				// Code 4 differs from RESULT_CANCELED (0), so a caller checking only
				// RESULT_CANCELED will not see it as a cancel.
				setResult(4);
				finish();
			}
				break;

			case R.id.sc_btn_accept:
            {
                Bitmap bitmap = cropImageView.getCroppedImage();
                String[] paths = ImageUtils.saveBitmap(bitmap, directory);

                // Send result
                Intent intent = new Intent();
                // The first saved string goes back as "path" and the second as "dir"; directory is
                // null if the "dir" extra was missing.
                intent.putExtra("path", paths[0]);
                intent.putExtra("dir", paths[1]);
                setResult(RESULT_OK, intent);

                // Finish
                finish();
            }
				break;
		}
	}
}
