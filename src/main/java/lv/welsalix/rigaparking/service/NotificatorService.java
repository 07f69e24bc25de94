/*
 * Background service that tracks a running parking payment. A one-second timer task advances the
 * counters and ends payment once the current Riga hour falls outside the zone's paid hours. An
 * optional reminder task refreshes an ongoing status-bar notification with the elapsed time and
 * the sum held in ParkingProgressActivity.rez. Both tasks run on one shared Timer thread. State is
 * shared through public static fields such as zona and counterMin, and through several
 * SharedPreferences files that endPayTime clears. onCreate reads the settings, shows the first
 * notification and starts the timers, while onDestroy and endPayTime cancel them and remove the
 * notification.
 */
package lv.welsalix.rigaparking.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import lv.welsalix.rigaparking.ParkingProgressActivity;
import lv.welsalix.rigaparking.R;

public class NotificatorService extends Service {
	/**
	 * Held at 0 while counterMin is below 901 and incremented on each tick after that; it decides
	 * when date is refreshed and when weekday "R" payment may end.
	 */
	public static int counter = 0;
	public static int counterAfterH = 0;
	private Date date;
	public static String zona = "";
	public static double stunda = 0;
	public static double nakStunda = 0;
	/**
	 * Counted seconds of payment, advanced once per tick while counting continues and shown
	 * through secondsToTime.
	 */
	public static int counterMin = 0;
	public static BigDecimal afterH = new BigDecimal("0.000");
	private NotificationManager nm;
	private Timer timer = new Timer();
	/**
	 * Milliseconds between reminders, taken from the AtgInt setting in minutes; it defaults to one
	 * minute.
	 */
	private long per = 60000;
	private boolean irAtg = false;
	private String currTime = "12";
	/**
	 * The "kk" pattern yields hours 1–24, so midnight formats as "24". That is why the "R" zone
	 * checks test >=24 rather than 0.
	 */
	private DateFormat df = new SimpleDateFormat("kk:mm");
	private Calendar newCal = Calendar.getInstance();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		afterH.setScale(3, RoundingMode.HALF_UP);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		this.irAtg = settings.getBoolean("AtgIntSettings", false);
		// AtgInt is stored as a string of minutes, so "15" becomes 15 × 60000 = 900000 ms. A
		// non-numeric value throws NumberFormatException here.
		this.per = Integer.parseInt(settings.getString("AtgInt", "60"));
		this.per = this.per*60000;
		showNotification();
		// The reminder task starts only when reminders are enabled and the service is created
		// within the first 5 counted seconds.
		if(counterMin<5){
			incrementCounter();
		}
		incrementTime();
	}
	
	public void showEndTimeNotification(){
		CharSequence text = "Maksas periods beidzies.";
		Notification notification = new Notification(R.drawable.statusbar, text,
                System.currentTimeMillis());
		nm.notify(R.string.service_label, notification);
	}

	 
	/**
	 * Marks "Progr" as "n" before stopping the timer, zeroing the counters and removing the
	 * notification. System.exit then ends the whole process, which also resets every static field.
	 */
	public void onDestroy() {
		super.onDestroy();
		SharedPreferences progPref = getSharedPreferences("Progress", MODE_PRIVATE);
    	SharedPreferences.Editor progPrefEditor = progPref.edit();
    	progPrefEditor.putString("Progr", "n");
    	progPrefEditor.commit();
		shutdownCounter();
		nm.cancel(R.string.service_started);
		counter = 0;
		counterMin = 0;
		cancelNotification();
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		System.exit(1);
	}

	 
	private void showNotification() {
		CharSequence text = getText(R.string.service_label);
		// Reminder interval in seconds: with per at 900000, this gives 15 × 60 = 900.
		int sek = (int)((per/60000) * 60);
		SharedPreferences shdate = getSharedPreferences("StartDate", MODE_PRIVATE);
	    long counterlong = shdate.getLong("Date", 0);
		long now = System.currentTimeMillis(); 
		// Seconds since the "Date" start timestamp; if it is missing, 0 is used and the difference
		// runs from the epoch.
		long starp = (now-counterlong)/1000;
		int counterN = (int)starp;
			// Vibrates only after 5 seconds and on exact multiples of the interval, for example at
			// 900 or 1800 seconds with a 15-minute interval. An AtgInt of 0 makes sek 0, and the
			// modulo then throws.
			if((counterN>5)&(counterN%sek==0)){
				Vibrator vibr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibr.vibrate(1200);
				try {
					// The sleep blocks the calling thread. Called from a reminder, this is the
					// shared Timer thread, so the one-second tick task waits as well.
					Thread.sleep(1000);
					vibr.cancel();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		Notification notification;
		// Once more than 1 second has been counted, the ticker and body show the elapsed time and
		// the sum; before that, a fixed text is shown.
		if(counterMin>1){
			notification = new Notification(R.drawable.statusbar, "Pagājušais laiks: "+secondsToTime(counterMin)+" un summa: "+ParkingProgressActivity.rez.toString(), System.currentTimeMillis());
		}
		else{
		 notification = new Notification(R.drawable.statusbar, "Notiek stāvvietas apmaksa",
                System.currentTimeMillis());
		}
		// The two flags are distinct single bits, so adding them has the same effect as combining
		// them with OR.
		notification.flags |=Notification.FLAG_INSISTENT + Notification.FLAG_NO_CLEAR;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, ParkingProgressActivity.class), 0);
		if(counterMin>1){
			setLatestEventInfo(notification, getText(R.string.service_started),"Pagājušais laiks: "+secondsToTime(counterMin)+" un summa: "+ParkingProgressActivity.rez.toString(), contentIntent);
			// The service_label id is reused, so each refresh replaces the same notification, and
			// cancelNotification removes it.
			nm.notify(R.string.service_label, notification);
		}
		else{
		setLatestEventInfo(notification, getText(R.string.service_started),
		text, contentIntent);
		nm.notify(R.string.service_label, notification);
		}
	}
	private void showEndNotification(){
		Vibrator vibr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibr.vibrate(1600);
		Notification notification = new Notification(R.drawable.statusbar, "Maksas periods beidzies.",
                System.currentTimeMillis());
		notification.flags |=Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);
		setLatestEventInfo(notification, getText(R.string.service_started),"Autostāvvietas apmaksa apturēta, jo šobrīd par to vairs nav jāmaksā. Laiks: "+secondsToTime(counterMin)+" un summa: "+ParkingProgressActivity.rez.toString(), contentIntent);
		// The end notice uses its own fixed id, so cancelNotification does not remove it;
		// FLAG_AUTO_CANCEL clears it when tapped.
		nm.notify(12245648, notification);
	}
	// Notification.setLatestEventInfo is gone from Android: the same title, text and tap intent
	private void setLatestEventInfo(Notification notification, CharSequence title, CharSequence text, PendingIntent contentIntent){
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = contentIntent;
	}
	private void cancelNotification(){
		nm.cancel(R.string.service_label);
	}
	
	//Skaitits, paradot notificationu
	private void incrementCounter(){
		// Runs at a fixed rate from delay 0; a run that finds counterMin still at 0 shows nothing.
		if(irAtg){
			timer.scheduleAtFixedRate(new TimerTask() { 
				   public void run() {
					   if(counterMin>0){
					  		showNotification();
					   }
				   }
				}, 0, per);
		}
		
	
	}
	/**
	 * Runs on the Timer thread. It resets the persisted progress flag, zone and hour values to
	 * empty strings and both counters to "0", committing each file in turn. It then shows the end
	 * notice and stops the timer, counters, ongoing notification and service.
	 */
	private void endPayTime(){
		SharedPreferences progPref = getSharedPreferences("Progress", MODE_PRIVATE);
		SharedPreferences.Editor progPrefEditor = progPref.edit();
		progPrefEditor.putString("Progr", "n");
		progPrefEditor.commit();
		SharedPreferences shzona = getSharedPreferences("Zonash", MODE_PRIVATE);
    	SharedPreferences.Editor shzonaeditor = shzona.edit();
    	shzonaeditor.putString("Zonash", "");
    	shzonaeditor.commit();
    	SharedPreferences shstunda = getSharedPreferences("Stundash", MODE_PRIVATE);
    	SharedPreferences.Editor shstundaeditor = shstunda.edit();
    	shstundaeditor.putString("Stundash", "");
    	shstundaeditor.commit();
    	SharedPreferences shnakstunda = getSharedPreferences("NakStundash", MODE_PRIVATE);
    	SharedPreferences.Editor shnakstundaeditor = shnakstunda.edit();
    	shnakstundaeditor.putString("NakStundash", "");
    	shnakstundaeditor.commit();
    	SharedPreferences.Editor editor3, editor2;
        SharedPreferences shc = getSharedPreferences("MinCountersh", MODE_PRIVATE);
        editor3 = shc.edit();
        editor3.putString("MinCountersh", "0");
        editor3.commit();
        SharedPreferences shcount = getSharedPreferences("MCounterSh", MODE_PRIVATE);
        editor2 = shcount.edit();
        editor2.putString("MCounter", "0");
        editor2.commit();
        showEndNotification();
        shutdownCounter();
		counter = 0;
		counterMin = 0;
		cancelNotification();
		try {
			stopSelf();
			finalize();
			super.onDestroy();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	// Ticks every second; ends the paid period outside the zone's paid hours
	private void incrementTime(){
		timer.scheduleAtFixedRate(new TimerTask() { 
		   public void run() {
		   	   // Since counter stays 0 until counterMin reaches 901, date is refreshed on every
		   	   // tick at first and only every 60 ticks after that.
		   	   if((counter%60==0)|(counter==0)){
		   		   date = new Date();
		   	   }
		   	   boolean continueCount = true;
		   	   // newCal is built once, when the service object is created, so day keeps the
		   	   // weekday of that moment in the device's default zone.
		   	   int day = newCal.get(Calendar.DAY_OF_WEEK);
		   	   df.setTimeZone(TimeZone.getTimeZone("Europe/Riga"));
		   	   currTime = df.format(date);
		   	   // The first two characters are the hour; a leading zero is stripped, so "08"
		   	   // becomes "8" before it is parsed.
		   	   currTime = currTime.substring(0,2);
		   	   if(currTime.indexOf("0")==0){
		   		   currTime = currTime.substring(1,currTime.length());
		   	   }
			   // Saturday ends payment in zone "R" from midnight until 6 and elsewhere outside
			   // 9–17. Sunday calls endPayTime on every tick without clearing continueCount.
			   if((day==Calendar.SATURDAY)||(day==Calendar.SUNDAY)){
				   if(day==Calendar.SATURDAY){
					if(zona.equals("R")){
							   if((Double.parseDouble(currTime)>=24)||(Double.parseDouble(currTime)<6)){
								    endPayTime();
				   				   continueCount = false;
							   }
					}
				   		else{
				   	   		   if((Double.parseDouble(currTime)>=17)||(Double.parseDouble(currTime)<9)){
				   				   endPayTime();
				   				   continueCount = false;
				   	   		   }
				   				}
				   			}
						else  if(day==Calendar.SUNDAY){
							endPayTime();
						}
			   		}
				else if(zona.equals("R")){
			   				   if((Double.parseDouble(currTime)>=24)||(Double.parseDouble(currTime)<6)){
			   					   if(counter>6){
			   					   endPayTime();
			   					   continueCount = false;
			   					   }
			   				   }
			   			}
			   			else{
			   				   // Weekdays in other zones are paid from 8 to 20.
			   				   if((Double.parseDouble(currTime)>=20)||(Double.parseDouble(currTime)<8)){
			   					   endPayTime();
			   					   continueCount = false;
			   				   }
			   			}
			   			
			   if(continueCount){
				   // Past 3600 counted seconds, counterAfterH also grows; the first tick at
				   // counterMin 3600 makes it 1.
				   if(counterMin<3600){
					   if(counterMin<901)
					   {
						   counter = 0;
					   }
					   else{
							   counter++;	
					   }
					   counterMin++;

				   }
				   else{
					   counter++;
					   counterMin++;
					   counterAfterH++;
				   }   
				 
			   }
		   }
		}, 0, 1000);
	    
	}
	
	private void shutdownCounter(){
		if(timer!=null){
			timer.cancel();
			}
	}

	/**
	 * For example, 3725 gives h = 1, m = 62 − 60 = 2 and s = 3725 − 3720 = 5, which formats as
	 * "01:02:05". Hours of 100 or more keep all their digits.
	 */
	private String secondsToTime(int i){
		int h = i/3600;
		int m = (i/60)-(h*60);
		int s = ((i)-((h*3600)+(m*60)));
		String hrs = Integer.toString(h);
		String mins = Integer.toString(m);
		String secs = Integer.toString(s);
		hrs = addZero(hrs);
		mins = addZero(mins);
		secs = addZero(secs);
		return hrs+":"+mins+":"+secs;
		
	}
	/**
	 * Pads single-digit strings only; longer strings are returned unchanged.
	 */
	private String addZero(String src){
		if(src.length()==1){
			src = "0"+src;
		}
		return src;
	}
}
