/*
 * Shows one image file full screen with pinch and drag zoom through PhotoViewAttacher. The intent
 * supplies the file path and the activity class to return to on back. The activity adds itself to
 * the application's activity list on create and removes itself on destroy.
 */
package com.zalveno.sdfy.healthrecord.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.ImageTool;
import com.zalveno.sdfy.common.util.RedirectActivity;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class GestureImageViewActivity extends Activity {

	private ImageView gestureImageView;
	private PhotoViewAttacher mAttacher;
	private Class<HealthRecordsActivity> preantActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((CustomApplication) getApplication()).getmList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hospital_guide);
		// This is an unchecked cast of the serializable extra; the stored class is passed to
		// RedirectActivity.back when back is pressed.
		preantActivity = (Class<HealthRecordsActivity>) getIntent()
				.getSerializableExtra("com.zalveno.sdfy.common.model.constant.key_1");
		gestureImageView = (ImageView) findViewById(R.id.iv_photo);
		String path = getIntent().getStringExtra("com.zalveno.sdfy.common.model.constant.key_2");
		// If the path is absent or names no existing file, the loading drawable is shown instead
		// of decoding a bitmap.
		if (path == null || !new File(path).exists()) {
			gestureImageView.setImageResource(R.drawable.loading);
		} else {
			Bitmap bm = BitmapFactory.decodeFile(path);
			gestureImageView.setImageBitmap(bm);
		}
		// The attacher wraps the view after the image is set, so zoom applies to that image.
		mAttacher = new PhotoViewAttacher(gestureImageView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RedirectActivity.back(this, preantActivity);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cleanup detaches the zoom handling before the view's bitmap is recycled on the next
		// line.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		ImageTool.recyleBitmap(gestureImageView);
		((CustomApplication) getApplication()).getmList().remove(this);
	}
}
