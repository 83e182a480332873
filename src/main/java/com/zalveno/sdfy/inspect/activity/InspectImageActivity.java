/*
 * Draws the passed Content list into one bitmap with Text2Bitmap and shows it in an ImageView that
 * PhotoViewAttacher makes zoomable. The activity adds itself to the application's activity list on
 * create and removes itself on destroy.
 */
package com.zalveno.sdfy.inspect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.model.BundleParam;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.ImageTool;
import com.zalveno.sdfy.inspect.model.Content;
import com.zalveno.sdfy.inspect.util.Text2Bitmap;

import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class InspectImageActivity extends Activity {

	private ImageView imageView;
	private List<Content> list;
	private Map<String, Object> map;
	
	/** Attacher to allow Photo view **/
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((CustomApplication)getApplication()).getmList().add(this);
		// Fills map before the read below. Without a bundle, map stays null.
		getBundle();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_guide);
		imageView = (ImageView) findViewById(R.id.iv_photo);

		list = (List<Content>) map.get("com.zalveno.sdfy.common.model.constant.key_2");

		Text2Bitmap tool = new Text2Bitmap(this, list);
		imageView.setImageBitmap(tool.creatBitmap());

		mAttacher = new PhotoViewAttacher(imageView);

	}

	public Bundle getBundle() {
		Bundle bundle = this.getIntent().getBundleExtra("com.zalveno.sdfy.bundle");
		if (bundle != null) {
			BundleParam para = (BundleParam) bundle
					.getSerializable("com.zalveno.sdfy.serializable");
			map = para.getMap();
		}
		return bundle;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the attacher first, then recycles the bitmap held by the view.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		ImageTool.recyleBitmap(imageView);
		((CustomApplication)getApplication()).getmList().remove(this);
	}

	
}
