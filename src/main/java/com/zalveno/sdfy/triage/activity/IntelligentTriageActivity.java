/*
 * Shows a body figure over a colour-coded map and turns a tap on the map into a body area choice.
 * The background view holds the map bitmap and the person view the visible figure, and onClick
 * swaps both drawables by the gender and side flags. onTouch reads the map pixel on ACTION_DOWN,
 * keeps it through small moves and hands it to doClick on ACTION_UP. doClick maps known colour
 * values to an area name and starts ChooseBodyActivity with that name and the gender flag.
 */
package com.zalveno.sdfy.triage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.AnimationTool;
import com.zalveno.sdfy.common.util.DisplayUtils;
import com.zalveno.sdfy.common.util.ImageCache;
import com.zalveno.sdfy.common.view.ClickEffectView;

public class IntelligentTriageActivity extends SuperActionBarActivity implements View.OnTouchListener {

	private ClickEffectView effect;
	private ImageView background;
	private ImageView person;
	/**
	 * Map colour read on ACTION_DOWN; 0 means no tap is pending.
	 */
	private int pixel;
	private Button change;
	private Button turn;
	/**
	 * Screen coordinates of the touch down, used to place the effect and as the origin for the 15
	 * pixel move check.
	 */
	private float xRaw;
	private float yRaw;
	/**
	 * true while the man/male drawables are shown; sent as key_2 and turned into genderCode 1 or 2
	 * by ChooseBodyActivity.
	 */
	private boolean gender = true;
	/**
	 * true while the front drawables are shown.
	 */
	private boolean side = true;
	

	@Override
	public int getLayoutId() {
		return R.layout.triage;
	}

	@Override
	public void createView(int layoutId) {
		super.createView(layoutId);
		
		title.setText(R.string.triage);
		effect = (ClickEffectView) findViewById(R.id.click_effect);
		background = (ImageView) findViewById(R.id.background);
		person = (ImageView) findViewById(R.id.person);
		change = (Button) findViewById(R.id.change);
		turn = (Button) findViewById(R.id.turn);
		
		ImageCache.setImageBitmapDrawable(this, R.drawable.body_man_front_map,background, false);
		ImageCache.setImageBitmapDrawable(this, R.drawable.body_male_front,person, true);
		background.setOnTouchListener(this);
		change.setOnClickListener(this);
		turn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (!isBack) {
			switch (v.getId()) {
			case R.id.change:
				// Switching gender always loads the other gender's front drawables, so side is
				// reset to front before gender flips.
				side = true;
				if(gender){
					ImageCache.setImageBitmapDrawable(this, R.drawable.body_woman_front_map,background,false);
					ImageCache.setImageBitmapDrawable(this, R.drawable.body_female_front,person,true);
				}else{
					ImageCache.setImageBitmapDrawable(this, R.drawable.body_man_front_map,background,false);
					ImageCache.setImageBitmapDrawable(this, R.drawable.body_male_front,person, true);
				}
				gender = gender ? false : true;
				if(gender){
					change.setText("男");
				}else{
					change.setText("女");
				}
				
				break;
			case R.id.turn:
				// Loads the opposite side for the current gender, e.g. side true with gender true
				// loads the man back map and figure, and side then becomes false.
				if(side){
					if(gender){
						ImageCache.setImageBitmapDrawable(this, R.drawable.body_man_back_map,background,false);
						ImageCache.setImageBitmapDrawable(this, R.drawable.body_male_back,person, true);
					}else{
						ImageCache.setImageBitmapDrawable(this, R.drawable.body_woman_back_map,background,false);
						ImageCache.setImageBitmapDrawable(this, R.drawable.body_female_back,person, true);
					}
				}else{
					if(gender){
						ImageCache.setImageBitmapDrawable(this, R.drawable.body_man_front_map,background,false);
						ImageCache.setImageBitmapDrawable(this, R.drawable.body_male_front,person, true);
					}else{
						ImageCache.setImageBitmapDrawable(this, R.drawable.body_woman_front_map,background,false);
						ImageCache.setImageBitmapDrawable(this, R.drawable.body_female_front,person, true);
					}
				}
				side = side ? false : true;
				break;
			default:
				break;
			}
		}

	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			xRaw = event.getRawX();
			yRaw = event.getRawY();
			Drawable db = background.getDrawable();
			if (db != null) {
				// getX and getY are relative to the background view and are used unchanged as
				// bitmap coordinates.
				pixel = ((BitmapDrawable) db).getBitmap().getPixel((int) x,(int) y);
				if (pixel != Color.BLACK) {
					// The effect view works in content coordinates, so the content top offset is
					// subtracted from the raw y.
					effect.setXY(xRaw, yRaw - DisplayUtils.getContentTop(this));
					effect.invalidate();
					return true;
				}
			}
			// touches outside the body map are not handled
			return false;
		case MotionEvent.ACTION_MOVE:
			float xMove = event.getRawX();
			float yMove = event.getRawY();
			
			// A drift under 15 pixels on both axes still counts as a tap; moving 15 or more on
			// either axis clears pixel and the effect, so ACTION_UP then does nothing.
			if (Math.abs(yMove - yRaw) < 15 && Math.abs(xMove - xRaw) < 15) {
				return true;
			} else {
				pixel = 0;
				effect.recyle();
			}
			break;
		case MotionEvent.ACTION_UP:
			effect.recyle();
			// Only a tap that began on a non-black map pixel and was not cancelled reaches
			// doClick; pixel is cleared so a later UP cannot repeat it.
			if (pixel != 0) {
				doClick(pixel);
				pixel = 0;
			}
			break;
		}
		return true;
	}

	/**
	 * 对颜色进行分类，进行相关操作
	 */
	private void doClick(int pixel) {

		String part = null;
		// Each branch matches a group of exact colour values from the map bitmaps; a value in no
		// group returns without starting a screen.
		if (pixel == -1 || pixel==-986896 || pixel==-460552 || pixel==-1513240 ) {
			part = "头部";
		} else if (pixel == -65794 || pixel==-1052689 || pixel==-526345 || pixel==-1579033 ) {
			part = "颈部";
		} else if (pixel == -131587 || pixel==-1118482) {
			part = "胸部";
		} else if (pixel == -197380 || pixel==-1184275) {
			part = "腹部";
		} else if (pixel == -328966) {
			part = "男性生殖";
		} else if (pixel == -394759 || pixel==-1315861 || pixel==-855310 || pixel==-1842205) {
			part = "下肢";
		} else if (pixel == -263173 || pixel==-1381654 || pixel==-921103 || pixel==-1907998) {
			part = "上肢";
		} else if (pixel == -1250068) {
			part = "女性生殖";
		} else if (pixel == -592138 || pixel==-1644826) {
			part = "背部";
		} else if (pixel == -723724 || pixel==-1710619) {
			part = "腰部";
		} else if (pixel == -789517 || pixel==-1776412) {
			part = "臀部";
		} else {
			return;
		}

		
		// The area name and the boolean gender flag go under key_1 and key_2, which
		// ChooseBodyActivity reads back.
		param.put("com.zalveno.sdfy.common.model.constant.classType",IntelligentTriageActivity.class);
		param.put("com.zalveno.sdfy.common.model.constant.key_1", part);
		param.put("com.zalveno.sdfy.common.model.constant.key_2", gender);
		intent = new Intent(this, ChooseBodyActivity.class);
		startActivity(setBundle(param));
		AnimationTool.enter(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the map and figure drawables for both genders and both sides, since any of them
		// may have been shown.
		ImageCache.removeCache(R.drawable.body_man_back_map);
		ImageCache.removeCache(R.drawable.body_male_back);
		ImageCache.removeCache(R.drawable.body_woman_back_map);
		ImageCache.removeCache(R.drawable.body_female_back);
		ImageCache.removeCache(R.drawable.body_man_front_map);
		ImageCache.removeCache(R.drawable.body_male_front);
		ImageCache.removeCache(R.drawable.body_woman_front_map);
		ImageCache.removeCache(R.drawable.body_female_front);
	}
}
