package com.jaltenix.mj.tianfutong.AR.chujiar.AR;

import android.view.View;
import android.widget.MediaController;

/**
 * Methods follow android.widget.MediaController, with showOnce added.
 */
public interface IMediaController
{

	/**
	 * Set the MediaPlayerControl of the MediaController
	 * 
	 * @param player
	 *            播放控制接口
	 */
	void setMediaPlayer(MediaController.MediaPlayerControl player);

	/**
	 * An anchor view needs to be set because the MediaController will be
	 * displayed to the user on top of the anchor view.
	 * 
	 * @param view
	 *            上面显示MediaController的View
	 */
	void setAnchorView(View view);

	/**
	 * Show the controller on screen.
	 */
	void show();

	/**
	 * Show the controller on screen for the given time.
	 * 
	 * @param timeout
	 *            显示时间
	 */
	void show(int timeout);

	/**
	 * Remove the controller from the screen.
	 */
	void hide();

	/**
	 * @return true if controller is currently showing
	 */
	boolean isShowing();

	void showOnce(View view);

	/**
	 * Enable or disable the controller.
	 * 
	 * @param enabled
	 *            Is it enabled?
	 */
	void setEnabled(boolean enabled);
}
