/*
 * Full-screen activity that shows one bundled map drawable in a zoomable touch view. onCreate sets
 * the window features, loads the layout, then decodes the bitmap and hands it to the view. The
 * other lifecycle overrides only call super.
 */
package lv.welsalix.rigaparking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import lv.welsalix.rigaparking.zoom.ImageViewTouch;

public class ParkingMapActivity extends Activity {

	private ImageViewTouch mImageView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android throws if requestWindowFeature is called
        // after content is set.
        setFullscreen();

        setContentView(R.layout.map);

        selectImage();
	    
	    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
	
	public void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }
    
    private void selectImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Marks the resource as baseline density (160 dpi), so the decoder scales it to the
        // device's density relative to that.
        options.inDensity = 160;
        options.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.stv, options );

        mImageView = (ImageViewTouch)findViewById(R.id.zoomview);

        // Errors from the view are only printed, so the activity still opens without a map instead
        // of crashing.
        try {
            mImageView.setImageBitmapReset( bitmap, false );
            mImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
