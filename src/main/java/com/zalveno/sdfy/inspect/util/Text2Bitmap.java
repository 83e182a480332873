/*
 * Draws a list of test results as a text table on a white bitmap that is 1920 px wide, with a
 * height that follows the screen's aspect ratio. creatBitmap picks a font size from the row count.
 * It then writes a header (item, result, unit, standard) and one row per Content. Up to count rows
 * fit in one block. Longer lists continue in a second block that starts past the middle of the
 * width.
 */
package com.zalveno.sdfy.inspect.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalveno.sdfy.common.util.DisplayUtils;
import com.zalveno.sdfy.inspect.model.Content;

import java.util.List;

/**
 * 将检验结果文字组装成图片
 * 
 */
public class Text2Bitmap {
	private Paint mPaint;
	private int width;
	private int height;
	/**
	 * Number of pixels by which row text is drawn smaller than header text.
	 */
	private int space = 10;
	private List<Content> list;
	private int count=25;
	private int textSize=0;

	/**
	 * 构建器
	 * 
	 * @param context
	 * @param list
	 *            需要转换成文字的检验结果
	 */
	public Text2Bitmap(Context context, List<Content> list) {
		this.list = list;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		width = 1920;
		// Keeps the screen's aspect ratio: on a 1080 x 1920 screen the height is 1920 * 1920 /
		// 1080 = 3413.
		height = width * DisplayUtils.getScreenHeight(context)
				/ DisplayUtils.getScreenWidth(context);
	}

	/**
	 * 转换成图片
	 * 
	 * @return bitmap
	 */
	public Bitmap creatBitmap() {

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawARGB(255, 255, 255, 255);
		// The bitmap keeps its full size; only the height used for font sizing and centring drops
		// by 250, to 3163 in the example above.
		height=height-250;
		if (list == null||list.size()==0) {
			// With textSize still 0, the message is 250 px, four characters 1000 px wide, and
			// starts at x = (1920 - 1000) / 2 = 460.
			mPaint.setTextSize(textSize + 250);
			canvas.drawText("暂无记录", (width - textSize - 1000) / 2, 
					height/2, mPaint);
		} else {
			// The font size is the usable height divided by the row count, with the count held
			// between 20 and 25. With a height of 3163, 10 rows give 158, 22 rows give 143 and 40
			// rows give 126.
			long rows = list.size();
			if(rows>=20&&rows<=count){				
				textSize = height / (int)rows;
			}else if(rows<20){
				textSize = height/20;
			}else{
				textSize = height/25;
			}
			mPaint.setTextSize(textSize);
			if (list.size() <= count) {
				int x = 25 + textSize;
				int y = 25 + textSize;
				canvas.drawText("检验项目", x, y, mPaint);
				x = x + textSize * 12;
				canvas.drawText("结果", x, y, mPaint);
				x = x + textSize * 6;
				canvas.drawText("单位", x, y, mPaint);
				x = x + textSize * 6;
				canvas.drawText("标准", x, y, mPaint);
				y = y + textSize;
				// Rows are drawn 10 px smaller than the header, but each line still moves down by
				// the full textSize.
				mPaint.setTextSize(textSize - space);
				for (int i = 0; i < list.size(); i++) {
					x = 25 + textSize;
					canvas.drawText(
							list.get(i).getName() + "(" + list.get(i).getJc()
									+ ")", x, y, mPaint);
					x = x + textSize * 12;
					canvas.drawText(list.get(i).getResult(), x, y, mPaint);
					x = x + textSize * 6;
					canvas.drawText(list.get(i).getUnit(), x, y, mPaint);
					x = x + textSize * 6;
					canvas.drawText(list.get(i).getBz(), x, y, mPaint);
					y = y + textSize;
				}
			} else {
				// 超过count条时分左右两栏绘制
				int x = 25 + textSize;
				int y = 25 + textSize;
				canvas.drawText("检验项目", x, y, mPaint);
				x = (int) (x + textSize * 8.5);
				canvas.drawText("结果", x, y, mPaint);
				x = (int) (x + textSize * 3.5);
				canvas.drawText("单位", x, y, mPaint);
				x = (int) (x + textSize * 3.5);
				canvas.drawText("标准", x, y, mPaint);
				y = y + textSize;
				mPaint.setTextSize(textSize - space);
				// The left block takes exactly count entries. This branch only runs when the list
				// has more than count entries, so every index in it exists.
				for (int i = 0; i <count; i++) {
					x = 25 + textSize;
					canvas.drawText(
							list.get(i).getName() + "(" + list.get(i).getJc()
									+ ")", x, y, mPaint);
					x = (int) (x + textSize * 8.5);
					canvas.drawText(list.get(i).getResult(), x, y, mPaint);
					x = (int) (x + textSize * 3.5);
					canvas.drawText(list.get(i).getUnit(), x, y, mPaint);
					x = (int) (x + textSize * 3.5);
					canvas.drawText(list.get(i).getBz(), x, y, mPaint);
					y = y + textSize;
				}
				// The right block starts half a text size past the middle and then uses the same
				// 25 + textSize indent as the left block. Its y goes back to the top, and it holds
				// the entries from index count onward.
				x = width / 2 + textSize / 2 + 25 + textSize;
				y = 25 + textSize;
				mPaint.setTextSize(textSize);
				canvas.drawText("检验项目", x, y, mPaint);
				x = (int) (x + textSize * 8.5);
				canvas.drawText("结果", x, y, mPaint);
				x = (int) (x + textSize * 3.5);
				canvas.drawText("单位", x, y, mPaint);
				x = (int) (x + textSize * 3.5);
				canvas.drawText("标准", x, y, mPaint);
				y = y + textSize;
				mPaint.setTextSize(textSize - space);
				for (int i =count; i < list.size(); i++) {
					x = (width / 2) + (textSize / 2) + 25 + textSize;
					canvas.drawText(
							list.get(i).getName() + "(" + list.get(i).getJc()
									+ ")", x, y, mPaint);
					x = (int) (x + textSize * 8.5);
					canvas.drawText(list.get(i).getResult(), x, y, mPaint);
					x = (int) (x + textSize * 3.5);
					canvas.drawText(list.get(i).getUnit(), x, y, mPaint);
					x = (int) (x + textSize * 3.5);
					canvas.drawText(list.get(i).getBz(), x, y, mPaint);
					y = y + textSize;
				}
			}
		}
		return bitmap;
	}
}
