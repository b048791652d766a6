/*
 * Stand-in for the share screen library that every mode opens on Done. Written from those
 * calls: it shows the saved image (the intent's data) and a Share button that sends it on.
 * The extras appname and NativeAdId come with the intent and are not used.
 */
package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Photoshare extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Uri image = getIntent().getData();
		// The callers pass no image when saving failed.
		if (image == null) {
			Toast.makeText(this, "The image could not be saved", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		imageView.setImageURI(image);
		Button share = new Button(this);
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("image/jpeg");
				send.putExtra(Intent.EXTRA_STREAM, image);
				startActivity(Intent.createChooser(send, "Share"));
			}
		});
		layout.addView(share);
		layout.addView(imageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}
}
