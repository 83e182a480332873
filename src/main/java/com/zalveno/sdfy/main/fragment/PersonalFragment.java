/*
 * Builds the signed-in user's profile page and lets the user replace the avatar. initView fills a
 * list with a header block and three option rows, then shows the stored name and avatar. Each tap
 * first checks session expiry with Tools.isOverTime, then opens either login or the chosen screen
 * through RedirectActivity, with TabActivity in the param map. A new avatar goes through pickPhoto
 * or takePhoto, then cropPhoto, then onActivityResult, then onPhotoSelectSuccess, which starts
 * UploadImageTask. Its onPostExecute shows the uploaded link and stores it in the application
 * user, shared preferences and the database.
 */
package com.zalveno.sdfy.main.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.fragment.SuperFragment;
import com.zalveno.sdfy.common.model.CustomApplication;
import com.zalveno.sdfy.common.util.DataBaseTool;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.FileUtils;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.ImageLoaderTool;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.view.ImgListView;
import com.zalveno.sdfy.communication.activity.AskQuestionActivity;
import com.zalveno.sdfy.communication.activity.QuestionListActivity;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.main.adapter.PersonalAdapter;
import com.zalveno.sdfy.main.model.AdapterModel;
import com.zalveno.sdfy.register.activity.DepartChooseActivity;
import com.zalveno.sdfy.reservation.activity.DoctorListActivity;
import com.zalveno.sdfy.reservation.activity.ReservationActivity;
import com.zalveno.sdfy.user.activity.LoginActivity;
import com.zalveno.sdfy.user.activity.ModifyPersonInfoActivity;
import com.zalveno.sdfy.user.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;
import com.yanzhenjie.mediascanner.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalFragment extends SuperFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 照相选择
	public static final int FRAGMENT_REQUEST_CODE_TAKE_PHOTO = 100;// 拍照
	/**
	 * onActivityResult handles only the crop code below; picker and camera results reach this
	 * class through their onResult callbacks instead.
	 */
	public static final int FRAGMENT_REQUEST_CODE_PICK_IMAGE = 200; // 读取相册
	/**
	 * Request code for the Durban crop screen, matched in onActivityResult.
	 */
	private static final int FRAGMENT_REQUEST_SELECT_PHOTO_CROP = 300;// 选择照片
																		// 剪切

	private PersonalAdapter personalAdapter;
	// 头像
	private ImageView personal_photo;
	// 选项的图片
	private int[] images = new int[] { R.drawable.personal_a,
			R.drawable.personal_c, R.drawable.personal_d };

	// 图片更换中
	private ProgressBar pb;
	/**
	 * Kept in a field so onDestroy can cancel an upload still running.
	 */
	private UploadImageTask task;
	/**
	 * Read in initView from the application; its login record supplies the name, password and nick
	 * name written to the database after an upload.
	 */
	private User user;
	private File file;

	@Override
	protected int getLayoutId() {
		return R.layout.personal;
	}

	@Override
	protected void initView(View view) {
		// Spinner dialog shown while an avatar uploads and dismissed in onPostExecute.
		pb = new ProgressBar(getActivity(), ProgressDialog.STYLE_SPINNER);
		// 获取列表
		ImgListView sListView = (ImgListView) view
				.findViewById(R.id.xListView);
		// 设置头部模块
		View head_first = sListView.getHeaderView();
		// 个人信息
		Button personal_info = (Button) head_first
				.findViewById(R.id.personal_info);
		personal_photo = (ImageView) head_first
				.findViewById(R.id.personal_photo);
		// 个人名字
		TextView personal_name = (TextView) head_first
				.findViewById(R.id.personal_name);

		// 设置第二模块
		View head_second = PhoneService.getLayoutInflaterService(getActivity())
				.inflate(R.layout.personal_head, sListView, false);
		// 在线挂号
		TextView personal_register = (TextView) head_second
				.findViewById(R.id.personal_register);
		// 提问
		TextView personal_ask = (TextView) head_second
				.findViewById(R.id.personal_ask);
		// Added as not selectable, so tapping the register and ask block does not reach
		// onItemClick; its two TextViews get their own click listeners below.
		sListView.addHeaderView(head_second, null, false);
		// Each label is paired with the icon at the same index, so the array must hold no more
		// than the three images entries; a fourth label would read images[3] and throw.
		String[] keys = getResources().getStringArray(R.array.personal_operate);
		List<AdapterModel> list = new ArrayList<AdapterModel>();
		for (int i = 0; i < keys.length; i++) {
			AdapterModel adapterModel = new AdapterModel(keys[i], images[i]);
			list.add(adapterModel);
		}
		personalAdapter = new PersonalAdapter(getActivity(), list);
		sListView.setAdapter(personalAdapter);

		// 设置监听
		personal_register.setOnClickListener(this);
		personal_ask.setOnClickListener(this);
		personal_info.setOnClickListener(this);
		personal_photo.setOnClickListener(this);
		sListView.setOnItemClickListener(this);
		// 登陆后用户的信息
		user = ((CustomApplication) getActivity().getApplication()).getUser_2();
		// Name comes from the login record, the avatar from the user's stored link.
		personal_name.setText(user.getRecJson().getUserName());
		ImageLoader.getInstance().displayImage(
				user.getAvatar(),
				personal_photo, ImageLoaderTool.getDisplayImageOptions(),
				ImageLoaderTool.getAnimateFirstDisplayListener());

	}

	@Override
	public void onClick(View v) {
		// 过期就跳转到登陆
		if (Tools.isOverTime(new Date().getTime(), getActivity())) {
			intent = new Intent(getActivity(), LoginActivity.class);
			param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
			RedirectActivity.go(getActivity(), setBundle(param));
		} else {
			switch (v.getId()) {
			// 在线预约
			case R.id.personal_register:
				intent = new Intent(getActivity(), DepartChooseActivity.class);
				break;
			case R.id.personal_ask:
				// 提问
				intent = new Intent(getActivity(), AskQuestionActivity.class);
				break;
			// 更换图片
			case R.id.personal_photo:
				// Changing the avatar opens a two-item dialog and returns, so no redirect happens
				// for this view; index 0 opens the album, any other index the camera. With
				// setCancelable(false), back and outside touches do not dismiss it, leaving the
				// cancel button.
				new AlertDialog.Builder(getActivity()).setTitle("上传头像")
						.setItems(new String[] {"相册", "拍照" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											// 读取相册图片
											pickPhoto();

										} else {
											// 调用相机拍照
											takePhoto();
										}
									}
								}).setNegativeButton(R.string.cancel, null)
						.setCancelable(false).create().show();
				return;
			case R.id.personal_info:
				// 个人信息
				intent = new Intent(getActivity(), ModifyPersonInfoActivity.class);
				break;
			}
			// 传递的参数
			param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
			RedirectActivity.go(getActivity(), setBundle(param));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Here the login intent also falls through to the shared redirect below. Positions count
		// the header rows added to the list, so the option rows are tested as 2, 3 and 4.
		if (Tools.isOverTime(new Date().getTime(), getActivity())) {
			intent = new Intent(getActivity(), LoginActivity.class);

		} else {
			// 预约记录
			if (position == 2) {
				intent = new Intent(getActivity(), ReservationActivity.class);
			} else if (position == 3) {
				// 问答记录
				intent = new Intent(getActivity(), QuestionListActivity.class);
			} else if (position == 4) {
				// 我的收藏
				intent = new Intent(getActivity(), DoctorListActivity.class);
			}
		}
		// 传递的参数
		param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
		RedirectActivity.go(getActivity(), setBundle(param));
	}

	/**
	 * 通过相册选择图像
	 */
	private void pickPhoto() {
		// Album grid of three columns without a camera tile and a limit of one picked image; the
		// first returned path, when present, goes on to cropping, and cancel does nothing.
		Album.image(this)
				.multipleChoice()
				.requestCode(FRAGMENT_REQUEST_CODE_PICK_IMAGE)
				.camera(false)
				.columnCount(3)
				.selectCount(1)
				.onResult(new Action<ArrayList<AlbumFile>>() {
					@Override
					public void onAction(
							int requestCode,
							@NonNull ArrayList<AlbumFile> result) {

						if (result.size() > 0
								&& result.get(0).getPath() != null) {
							cropPhoto(result.get(0).getPath());
						}
					}
				}).onCancel(new Action<String>() {
					@Override
					public void onAction(int requestCode,
							@NonNull String result) {
					}
				}).start();
	}

	/**
	 * 通过相机拍摄图像
	 */
	private void takePhoto() {
		// The camera's output path goes straight to cropping; cancel is ignored.
		Album.camera(this).image()
				.requestCode(FRAGMENT_REQUEST_CODE_TAKE_PHOTO)
				.onResult(new Action<String>() {
					@Override
					public void onAction(int requestCode,
							@NonNull String result) {

						cropPhoto(result);
					}

				}).onCancel(new Action<String>() {
					@Override
					public void onAction(int requestCode,
							@NonNull String result) {
					}
				}).start();
	}

	/** 裁剪照片 */
	private void cropPhoto(String path) {
		// Crops to a square no larger than 200 by 200 and writes it as JPEG at quality 80 into the
		// app's temp folder. Only the scale gesture is allowed and the control bar is turned off.
		// The result returns through onActivityResult under the crop request code.
		int color = ContextCompat.getColor(getActivity(),
				R.color.title_bg);
		Durban.with(this).title("图片裁剪").toolBarColor(color)
				.statusBarColor(color).navigationBarColor(color)
				.inputImagePaths(path)
				.outputDirectory(FileUtils.getRootTempPath(getActivity()))
				.maxWidthHeight(200, 200).aspectRatio(1.0f, 1.0f)
				.compressFormat(Durban.COMPRESS_JPEG)
				.compressQuality(80)
				.gesture(Durban.GESTURE_SCALE)
				.controller(Controller.newBuilder().enable(false).rotation(false).rotationTitle(false).scale(false).scaleTitle(false).build())
				.requestCode(FRAGMENT_REQUEST_SELECT_PHOTO_CROP).start();
	}

	/** 裁剪照片，选择成功 */
	private void onPhotoSelectSuccess(ArrayList<String> imageList) {
		// 将图片的路径 传给服务器
		pb.getProgressDialog().show();
		// A fresh task is made for each upload, as an AsyncTask can execute only once. Glide shows
		// the local crop at once, and the uploaded link replaces it later in onPostExecute.
		task = new UploadImageTask();
		if (imageList.size() > 0 && imageList.get(0) != null) {
			task.execute(imageList.get(0));
			Glide.with(this).load(imageList.get(0)).into(personal_photo);
		}
	}

	/** 裁剪照片，选择失败 */
	private void onPhotoSelectCancel() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case FRAGMENT_REQUEST_SELECT_PHOTO_CROP:
			// On success the cropped files are first passed to MediaScanner, then the first path
			// is uploaded; a cancelled crop does nothing.
			if (resultCode == getActivity().RESULT_OK) {
				ArrayList<String> imageList = Durban.parseResult(data);
				new MediaScanner(getActivity()).scan(imageList);
				onPhotoSelectSuccess(imageList);
			} else if (resultCode == getActivity().RESULT_CANCELED) {
				onPhotoSelectCancel();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the adapter and the image loader's memory cache, then cancels a running upload
		// with interruption. A cancelled AsyncTask skips onPostExecute, which calls getActivity().
		personalAdapter.clear();
		ImageLoader.getInstance().clearMemoryCache();
		if (task != null) {
			task.cancel(true);
		}

	}

	// 上传头像的请求
	private class UploadImageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... paths) {

			String link;
			try {
				// Any exception from the upload is caught and returned as a null link, which
				// onPostExecute treats like an empty one.
				link = Tools.uploadImage(paths[0], ((CustomApplication) getActivity().getApplication()));

			} catch (Exception e) {
				link = null;
				e.printStackTrace();
			}
			return link;
		}

		@Override
		protected void onPostExecute(String link) {
			// Dismissed in both the failure and the success case.
			pb.getProgressDialog().dismiss();
			// 上传失败
			if (link == null || "".equals(link)) {
				ToastTool.show(getActivity(), "上传图片失败，稍后再试");
			} else {
				// On success the remote image replaces the local one, and the link is written to
				// the application user and preferences. When a login record exists, the database
				// row for that user name is then updated with password, link and nick name.
				ImageLoader.getInstance().displayImage(link,
						personal_photo, ImageLoaderTool.getDisplayImageOptions(),
						ImageLoaderTool.getAnimateFirstDisplayListener());
				saveavatar(link);
				((CustomApplication) getActivity().getApplication()).getUser_2().setAvatar(link);
				if (user != null && user.getRecJson() != null) {
					// 修改数据库中的头像的地址
					saveavatar(link);
					DataBaseTool.getInstance(getActivity()).updateUser(
							user.getRecJson().getUserName(),
							user.getRecJson().getPassword(), link,
							user.getNickName());
				}
			}

		}

		/**
		 * 将图片链接保存进sharedpreference
		 *
		 * @param link
		 */
		private void saveavatar(String link) {
			// Serializes the application's user to JSON with GsonTool, encrypts it with Encrpt and
			// writes it under the login-info key; commit writes synchronously on the calling
			// thread.
			User users = ((CustomApplication) getActivity().getApplication()).getUser_2();
			users.setAvatar(link);
			SharedPreferencesTool.getEditor(getActivity())
					.putString("com.zalveno.sdfy.common.model.constant.loginifo", Encrpt.encryptStr(GsonTool.toString(users))) // 将当前User保存在sharedpreferences中
					.commit();
		}

	}
}
