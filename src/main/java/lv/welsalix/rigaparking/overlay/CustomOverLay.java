/*
 * Map overlay that keeps its own list of OverlayItem markers for the balloon base class and also
 * paints an icon and a text label at one GeoPoint on every draw. createItem and size expose the
 * list to the base class, and items must be added through addOverlay so that populate() refreshes
 * the base class's copy. setGeopoint must be called before the first draw, because both draw
 * methods project p to screen pixels.
 */
package lv.welsalix.rigaparking.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import lv.welsalix.rigaparking.R;

public class CustomOverLay extends CustomBalloonItemizedOverlay{
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private GeoPoint p = null;
	private String desc = "";
	private int lastPos = 0;
	private Context context;
	public CustomOverLay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		context = mapView.getContext();
	}
	
	public void setGeopoint(GeoPoint gp){
		p = gp;
	}
	
	public void setDesc(String desc){
		this.desc = desc;
	}
	
	/**
	 * Every tap on any item is reported as handled, with no further action taken here.
	 */
	@Override
	protected boolean onTap(int index) {
		return true;
	}
	
	@Override
	protected OverlayItem createItem(int i) {		
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
	
	/**
	 * populate() after each add makes the base class re-read size() and createItem(), so the new
	 * marker becomes drawable.
	 */
	public void addOverlay(OverlayItem overlay) {
	    mOverlays.add(overlay);
	    populate();
	}
	
	
	/**
	 * Both branches draw the base items without shadow. The icon's top-left corner and the start
	 * of desc are then placed on the projected point in opaque white. The bitmap is decoded from
	 * resources on every call, and returning true asks the map to draw again right away.
	 */
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
			lastPos = mapView.getLeft();
			if(shadow){
				super.draw(canvas, mapView, false, 5000);
			}
			else{
				super.draw(canvas, mapView, false, 5000);
			}
			Paint   paint = new Paint();
			Point myScreenCoords = new Point();
			mapView.getProjection().toPixels(p, myScreenCoords);
			paint.setStrokeWidth(2);
			paint.setARGB(255, 255, 255, 255);
			paint.setStyle(Paint.Style.FILL);
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);    
			canvas.drawBitmap(bm, myScreenCoords.x, myScreenCoords.y, paint);
			canvas.drawText(desc, myScreenCoords.x, myScreenCoords.y, paint);
			populate();
		return true;	
	}
	
	/**
	 * Same painting as the timed variant above, for callers of the three-argument draw.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			lastPos = mapView.getLeft();
			if(shadow){
				super.draw(canvas, mapView, false);
			}
			else{
				super.draw(canvas, mapView, false);	
			}
			Paint   paint = new Paint();
			Point myScreenCoords = new Point();
			mapView.getProjection().toPixels(p, myScreenCoords);
			paint.setStrokeWidth(2);
			paint.setARGB(255, 255, 255, 255);
			paint.setStyle(Paint.Style.FILL);
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);    
			canvas.drawBitmap(bm, myScreenCoords.x, myScreenCoords.y, paint);
			canvas.drawText(desc, myScreenCoords.x, myScreenCoords.y, paint);
			populate();
	}

}
