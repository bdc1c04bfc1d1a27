package com.jalrirex.shot.readilyshoot.vrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Shows the video to edit ("source" extra) and hands its path back as "path" on confirm. The
 * effects of the recorder SDK need its native FFmpeg, which is not present, so the video is
 * passed on as it is.
 */
public class VideoEditActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String source = getIntent().getStringExtra("source");
		FrameLayout root = new FrameLayout(this);
		VideoView video = new VideoView(this);
		root.addView(video);
		Button done = new Button(this);
		done.setText("完成");
		root.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
		setContentView(root);
		if (source != null) {
			video.setVideoPath(source);
			video.start();
		}
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("path", source);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
