/*
 * Animates a view's top margin toward a target on an AsyncTask, in 30-pixel steps every 10 ms,
 * then sets the margin to the exact target. moveUp and moveDown differ only in the direction flag
 * they pass to the same task.
 */
package com.zalveno.sdfy.common.util;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

/** 移动的工具类，这个类接受了几个参数：view,图片对象，移动的最终位置 */
public class MoveTool {
	
	/**
	 * 描述：上移方法
	 * @param view：要移动的图片
	 * @param mlps:用于设置边边
	 * @param endPosition:最终位置
	 */
	public static void moveUp(View view,ViewGroup.MarginLayoutParams mlps,int endPosition){
		new MoveTool().new MoveUpTask(view,mlps , true).execute(endPosition);
	}
	/**
	 * 描述：下移方法
	 * @param view：要移动的图片
	 * @param mlps：用于设置边边
	 * @param endPosition:最终位置
	 */
	public static void moveDown(View view,ViewGroup.MarginLayoutParams mlps,int endPosition){
		new MoveTool().new MoveUpTask(view,mlps , false).execute(endPosition);
	}
	
	/**移动，子线程，根据参数来判断是上移还是下移，true是上移，false则是下移*/
	public class MoveUpTask extends AsyncTask<Integer, Integer, Integer> {

		private View view;
		private ViewGroup.MarginLayoutParams mlps;
		private boolean isUp = true;

		public MoveUpTask(View view, ViewGroup.MarginLayoutParams mlps,
				boolean isUp) {
			this.view = view;
			this.mlps = mlps;
			this.isUp = isUp;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int start = mlps.topMargin;
			// Steps past the target before stopping. From topMargin 100 toward 40, the published
			// margins are 70, 40 and 10, then onPostExecute snaps to 40. If the start already lies
			// beyond the target in the moving direction, no step runs and only the snap happens.
			while (start >= params[0] && isUp) {
				start -= 30;
				publishProgress(start);
				sleep(10);
			}
			while (start <= params[0] && !isUp) {
				start += 30;
				publishProgress(start);
				sleep(10);
			}
			return params[0];
		}

		private void sleep(long time) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			mlps.topMargin = result;
			view.setLayoutParams(mlps);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread, where changing layout params is allowed.
			mlps.topMargin = values[0];
			view.setLayoutParams(mlps);
		}
	}
	
	
}
