/*
 * Shows a running parking session: the time elapsed since a start timestamp kept in the
 * "StartDate" preferences, and the fee owed so far, and lets the user end the session by text
 * message. onCreate takes the zone and hourly rates from the launching intent or from the
 * "Zonash", "Stundash" and "NakStundash" preferences, copies them into NotificatorService's static
 * fields and starts that service and a background ProgressThread. About once a second the thread
 * posts to handler, which calls updateTime on the UI thread to redraw the clock and the sum. The
 * "Progr" key in the "Progress" preferences marks an active session: onCreate and onResume check
 * it, and a confirmed SMS stop clears it together with the saved rates.
 */
package lv.welsalix.rigaparking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlTargeting;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lv.welsalix.rigaparking.service.NotificatorService;

public class ParkingProgressActivity extends Activity {

	/**
	 * Ticker created and started in onCreate; onDestroy ends its loop through setState.
	 */
	ProgressThread progressThread;
	Button stopButton;
	TextView laiksTxt;
	private TextView sumTxt;
	private String currTime;
	private String zona = "A";
	/**
	 * stunda is the rate charged over the first 3600 seconds; updateTime applies nakStundas to
	 * every second after that.
	 */
	private double stunda = 0, minMaksa;
	private double nakStundas = 0;
	private double summa = 0;
	private boolean sakSumAdded = false;
	/**
	 * Last fee computed by updateTime, rounded to three decimals; static, so it outlives this
	 * activity instance.
	 */
	public static BigDecimal rez = new BigDecimal("0.0");
		
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views. The time shown is
	 * recomputed from the stored start timestamp, not counted from messages.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.arg1;
			updateTime();
			if (total >= 100) progressThread.setState(ProgressThread.STATE_DONE);
		}
	};
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.parkingprogr);
		SharedPreferences pPreferences = getSharedPreferences("Progress", MODE_PRIVATE);
		String status = pPreferences.getString("Progr", "n");		
		// A missing key reads as "n", so this branch runs whenever no session is flagged active;
		// it ends the process and asks for the main screen.
		if (status.equals("n")) {
			System.exit(1);
			finish();
			Intent intent = new Intent(getApplicationContext(), RigaParkingActivity.class);
			startActivity(intent);
		}
		getIntent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		SharedPreferences mPreferences = getSharedPreferences("Progress", MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
       	// Flags the session as active so that onResume and later launches pass the check above.
       	editor.putString("Progr", "Ir");
       	editor.commit();
		// Missing double extras read as 0; a missing "Zona" extra leaves zona null.
		zona = getIntent().getStringExtra("Zona");
		stunda = getIntent().getDoubleExtra("Stunda", 0);
		nakStundas = getIntent().getDoubleExtra("NakStundas", 0);
		minMaksa = getIntent().getDoubleExtra("MinMaksa", 0);
		//provjerim vai stava ir saglabats shared preferences un ja ielasistais nulle atjaunojam
		SharedPreferences sh1 = getSharedPreferences("Zonash", MODE_PRIVATE);
    	// Empty when no zone has been saved yet, or after a stop cleared it.
    	String zonat = sh1.getString("Zonash", "");
    	
    	try {
    		//ADVERTISEMENT
    		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_adprogr);
	        AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_SDK_KEY");
	        RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        adWhirlLayout.setBackgroundColor(Color.BLACK);
	        adWhirlLayout.setLayoutParams(adWhirlLayoutParams);
	        AdWhirlTargeting.setTestMode(false);
	        layout.addView(adWhirlLayout, adWhirlLayoutParams);     
	        layout.invalidate();

    	} catch (Exception e) {
    		Log.e("ADWHIRL", "Unable to create AdWhirlLayout", e);
    	}
    	
    	try {
			// The non-short-circuit | evaluates both sides, so a null zona throws here. In that
			// case the catch branch reloads the saved values; otherwise the intent values are
			// persisted as strings whenever either zone is empty.
			if ((zonat.length()<1) | (zona.length()<1)) {
				SharedPreferences shzona = getSharedPreferences("Zonash", MODE_PRIVATE);
	        	SharedPreferences.Editor shzonaeditor = shzona.edit();
	        	shzonaeditor.putString("Zonash", zona);
	        	shzonaeditor.commit();
	        	SharedPreferences shstunda = getSharedPreferences("Stundash", MODE_PRIVATE);
	        	SharedPreferences.Editor shstundaeditor = shstunda.edit();
	        	shstundaeditor.putString("Stundash", Double.toString(stunda));
	        	shstundaeditor.commit();
	        	SharedPreferences shnakstunda = getSharedPreferences("NakStundash", MODE_PRIVATE);
	        	SharedPreferences.Editor shnakstundaeditor = shnakstunda.edit();
	        	shnakstundaeditor.putString("NakStundash", Double.toString(nakStundas));
	        	shnakstundaeditor.commit();
			}
    	} catch (Exception e) {
    		// Restore path: the zone falls back to "-", and an unparsable first-hour rate falls
    		// back to 0.
    		SharedPreferences shz = getSharedPreferences("Zonash", MODE_PRIVATE);
			zona = shz.getString("Zonash","-");
			SharedPreferences sh2 = getSharedPreferences("Stundash", MODE_PRIVATE);
			try {
				stunda = Double.parseDouble(sh2.getString("Stundash","0.0"));
			} catch (Exception ex) {
				stunda = 0;
				System.err.println(ex.toString());
			}
			SharedPreferences sh3 = getSharedPreferences("NakStundash", MODE_PRIVATE);
			String nakStunda = sh3.getString("NakStundash","0.0");
			if (nakStunda.length()>0)
				nakStundas = Double.parseDouble(nakStunda);
    	}
    	
		
    	// When the service holds no zone yet, the values are reloaded from preferences and then
    	// published to the service's static fields.
    	if (NotificatorService.zona.equals("") || NotificatorService.zona == null) {
    			try {
    		    	SharedPreferences shz = getSharedPreferences("Zonash", MODE_PRIVATE);
    		    	zona = shz.getString("Zonash","-");
    		    	SharedPreferences sh2 = getSharedPreferences("Stundash", MODE_PRIVATE);
    		    	stunda = Double.parseDouble(sh2.getString("Stundash","0"));
    		    	SharedPreferences sh3 = getSharedPreferences("NakStundash", MODE_PRIVATE);
    		    	nakStundas = Double.parseDouble(sh3.getString("NakStundash","0"));
    				} catch (Exception e) {
    		    	SharedPreferences shz = getSharedPreferences("Zonash", MODE_PRIVATE);
    		    	zona = shz.getString("Zonash","-");
    		    	SharedPreferences sh2 = getSharedPreferences("Stundash", MODE_PRIVATE);
    		    	stunda = Double.parseDouble(sh2.getString("Stundash","0.0"));
    		    	SharedPreferences sh3 = getSharedPreferences("NakStundash", MODE_PRIVATE);
    		    	nakStundas = Double.parseDouble(sh3.getString("NakStundash","0.0"));
    				}
	    		NotificatorService.zona = zona;
	    		NotificatorService.stunda = stunda;
	    		NotificatorService.nakStunda = nakStundas;
    	}
    	final TextView aprTxt = (TextView) findViewById(R.id.lblApr);
    	sumTxt = (TextView) findViewById(R.id.lblSumma);
    	// The label reads the service's static fields, so it shows the values just published
    	// above.
    	aprTxt.setText("Zona "+NotificatorService.zona+" ar maksu "+NotificatorService.stunda+" € "+" \n"+"1. stundā un "+NotificatorService.nakStunda+" € nākamajās.");
        stopButton = (Button) findViewById(R.id.btnStop);
        laiksTxt = (TextView) findViewById(R.id.lblTime);
        
        //uzsākam reālā laika rādīšanu
        progressThread = new ProgressThread(handler);
        progressThread.start();   
        try {
	        stopButton.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	           	 // Confirming registers a one-shot result receiver first and only then sends the
	           	 // SMS. Declining just closes the dialog.
	           	 AlertDialog.Builder builder = new AlertDialog.Builder(ParkingProgressActivity.this);
	        	 builder.setMessage("Apturēt stāvvietas apmaksu?")
	        		   .setCancelable(false)
	        		   .setPositiveButton("Jā", new DialogInterface.OnClickListener() {
	        			   public void onClick(DialogInterface dialog, int id) {
	        				//šis notiek kad tiek nospiests btnStop   apstatija stop gadījumā
	        				registerReceiver(new BroadcastReceiver() {
	        					// Registered before sending, so the sent-status broadcast cannot
	        					// arrive unheard. It unregisters itself on its first delivery, so
	        					// each confirmation handles exactly one result.
	        					public void onReceive(Context context, Intent intent) {
	        						unregisterReceiver(this);
	        						switch (getResultCode()) {
	        						// On success the session flag, the saved zone, the saved rates
	        						// and the stored counter are all cleared. The service counters
	        						// are then reset, the service is stopped and the screen
	        						// finishes.
	        						case Activity.RESULT_OK:
	        							Toast.makeText(ParkingProgressActivity.this, "Īsziņa nosūtīta.", Toast.LENGTH_LONG).show();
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
	        							SharedPreferences shcount = getSharedPreferences("MCounterSh", MODE_PRIVATE);
	        							SharedPreferences.Editor shcounteditor = shcount.edit();
	        							shcounteditor.putString("MCounter", "0");
	        							shcounteditor.commit();
	        							moveTaskToBack(true);
	        							NotificatorService.counterMin = 0;
	        							NotificatorService.counter = 0;
	        							stopService(new Intent(ParkingProgressActivity.this, NotificatorService.class));
	        							finish();
	        							break;
	        						// Any other result code counts as a failure. The receiver is
	        						// already unregistered, so a retry registers a fresh one.
	        						default:
	        							Toast.makeText(ParkingProgressActivity.this, "Īsziņa nenosūtījās, mēģini atkal.", Toast.LENGTH_LONG).show();
	        							break;
	        						}
	        					}
	        				}, new IntentFilter("SMS_REQUEST_OK"));
	        				try {
	        					Toast.makeText(ParkingProgressActivity.this, "Sūta īsziņu...", Toast.LENGTH_LONG).show();
	        					Intent SMSInfo = new Intent("SMS_REQUEST_OK");
	        					// The action matches the IntentFilter above. FLAG_CANCEL_CURRENT
	        					// replaces any pending intent left from an earlier attempt.
	        					PendingIntent sentPI = PendingIntent.getBroadcast(ParkingProgressActivity.this, 0, SMSInfo, PendingIntent.FLAG_CANCEL_CURRENT);
	        					SmsManager sm = SmsManager.getDefault();
	        					String number = "1859";
	        					// Only a sent-status intent is passed; no delivery report is
	        					// requested.
	        					sm.sendTextMessage(number, null, "STOP", sentPI, null);
	        				} catch (Exception e) {
	        					System.err.println(e.toString());
	        					Toast.makeText(ParkingProgressActivity.this, "Īsziņa nenosūtījās, mēģini atkal.", Toast.LENGTH_LONG).show();
	        				}
	        			   }})
	        		   .setNegativeButton("Nē", new DialogInterface.OnClickListener() {
	        			   public void onClick(DialogInterface dialog, int id) {
	        					dialog.cancel();
	        			   }
	        		   });
	        		   
	        	 AlertDialog alert = builder.create();
	        	 alert.show();
	           }
	          });
        } catch (Exception e1) {
        	
        }
    	
        final Button izietBtn = (Button) findViewById(R.id.btnProgrIziet);
        izietBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Goes to the home screen without finishing or stopping anything, so the session
        		// and the service keep running.
        		Intent i = new Intent(Intent.ACTION_MAIN);
        		i.addCategory(Intent.CATEGORY_HOME);
        		startActivity(i);
        	}
        });
        
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    int i1 = Integer.parseInt(settings.getString("AtgInt", "60"))*60000;
        // The statics are assigned again after the service start, so the service sees this
        // activity's final zone and rates.
        startService(new Intent(this, NotificatorService.class));
        
        NotificatorService.zona = zona;
        NotificatorService.stunda = stunda;
        NotificatorService.nakStunda = nakStundas;
	}
	
	/**
	 * Fee schedule by elapsed seconds: up to 900 the minimum of stunda/4, then stunda prorated per
	 * second, then after 3600 the first-hour charge plus nakStunda prorated per second. Example
	 * with stunda 1.20 and nakStunda 1.50: 600 s gives 0.300, 1800 s gives 0.600, and 5400 s gives
	 * 1.200 + 1.50/3600*1800 = 1.950.
	 */
	private void updateTime(){
    	SharedPreferences sh = getSharedPreferences("StartDate", MODE_PRIVATE);
    	long counterlong = sh.getLong("Date", 0);
		long now = System.currentTimeMillis();
		long starp = (now - counterlong)/1000;
		int counter = (int)starp;
		   
		// Negative below one hour; it is used only in the branch past 3600.
		int counterAfter = counter-3600;
		laiksTxt.setText(secondsToTime(counter));
		if (counter>3600) {
			// Ticks are only roughly one second apart, so second 3600 may be skipped. Here a
			// first-hour charge below 1 is recomputed as stunda/3600*3600, which equals stunda.
			if (NotificatorService.afterH.doubleValue() < 1) {
				BigDecimal sum = new BigDecimal("0.000");
		    	summa = (NotificatorService.stunda/60/60)*3600;
		    	BigDecimal sm = new BigDecimal(summa);
		    	// new BigDecimal(double) keeps the full binary expansion; rounding to three places
		    	// HALF_UP turns for example 0.6000000000000001 into 0.600.
		    	sm = sm.setScale(3, RoundingMode.HALF_UP);
		    	rez = sum.add(sm);
		    	NotificatorService.afterH = rez;
			}
	    	BigDecimal sum = new BigDecimal("0.000");
	    	summa = NotificatorService.afterH.doubleValue()+(NotificatorService.nakStunda/60/60)*counterAfter;
	    	BigDecimal sm = new BigDecimal(summa);
	    	sm = sm.setScale(3, RoundingMode.HALF_UP);
	    	rez = sum.add(sm);
	    	sumTxt.setText("Summa: € "+rez);
		} else {
			// Reached only if a tick lands exactly on second 3600; it records the first-hour
			// charge in afterH for later ticks.
			if (counter==3600) {
				BigDecimal sum = new BigDecimal("0.000");
		    	summa = (NotificatorService.stunda/60/60)*counter;
		    	BigDecimal sm = new BigDecimal(summa);
		    	sm = sm.setScale(3, RoundingMode.HALF_UP);
		    	rez = sum.add(sm);
		    	sumTxt.setText("Summa: € "+rez);
		    	NotificatorService.afterH = rez;
			} else {
				BigDecimal sum = new BigDecimal("0.000");
				sum.add(new BigDecimal(NotificatorService.stunda/4));
		    	summa = (NotificatorService.stunda/60/60)*counter;
		    	// At exactly 900 s the minimum still applies: 1.20/4 = 0.300. At 901 s the
		    	// prorated value 1.20/3600*901 is about 0.30033, which rounds to 0.300.
		    	if (counter>900) {
		    		BigDecimal sm = new BigDecimal(summa+NotificatorService.stunda/4-NotificatorService.stunda/4);
		    		sm = sm.setScale(3, RoundingMode.HALF_UP);
		    		rez = sum.add(sm);
		    	} else {
		    		BigDecimal sm = new BigDecimal(NotificatorService.stunda/4);
		    		sm = sm.setScale(3, RoundingMode.HALF_UP);
		    		rez = sum.add(sm);
		    		sakSumAdded = true;
		    	}
		    	sumTxt.setText("Summa: € "+rez);
			}
		}
    }
    
    /**
     * Back only finishes the screen; "Progr" stays set, so the session remains active.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK) {
        	    finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
		super.onResume();
		//tiek pārbaudīts vai progresa activity ir aktīva
	    SharedPreferences shp = getSharedPreferences("Progress", MODE_PRIVATE);
        String str = shp.getString("Progr", "n");
        // Repeats the onCreate check on every return to the screen, so the screen leaves once a
        // stop has cleared the flag.
        if (str.equals("n")) {
			System.exit(1);
			finish();
			Intent intent = new Intent(getApplicationContext(), RigaParkingActivity.class);
			startActivity(intent);
        }        
	}

	// the clock's thread ends with the screen
	protected void onDestroy() {
		// The loop tests the state only after sleeping and sending, so one more message can be
		// posted after this call.
		progressThread.setState(ProgressThread.STATE_DONE);
		super.onDestroy();
	}
   	
    private class ProgressThread extends Thread {

        // Class constants defining state of the thread
        final static int STATE_DONE = 0;
        final static int STATE_RUNNING = 1;
        int seconds;
        /**
         * volatile so that the loop sees the write made by setState from the UI thread.
         */
        volatile int mState;
        Handler mHandler;

        // Constructor with an argument that specifies Handler on main thread
        // to which messages will be sent by this thread.
        ProgressThread(Handler h) {
            mHandler = h;
           
        }

        // Runs while the state is STATE_RUNNING and once a second sends a message
        // to the Handler on the main UI thread, which updates the shown time and sum.
        public void run() {
            mState = STATE_RUNNING;   
            seconds = 0;
            
            // Only setState ends this loop; an interrupt merely cuts one sleep short.
            while (mState == STATE_RUNNING) {
                // The method Thread.sleep throws an InterruptedException if Thread.interrupt() 
                // were to be issued while thread is sleeping; the exception must be caught.
                try {
                    // Control speed of update (but precision of delay not guaranteed)
                    Thread.sleep(1000);
                   	} catch (InterruptedException e) {
                   		e.printStackTrace();
                   	} 
                	// Send message to Handler on UI thread so that it can update the view.
                	Message msg = mHandler.obtainMessage();
                	msg.arg1 = seconds;
                	mHandler.sendMessage(msg); 
                }
	       }
   
        public void setState(int state) {
            mState = state;
         }
     }
 			
											
 /**
     * Konvertē sekundes uz stundām, minūtēm un sekundēm
     */
    private String secondsToTime(int seconds) {
    	int h, m, s;
    	// Example: 3725 gives h=1, m=62-60=2 and s=3725-3720=5, so the result is "01:02:05"; hours
    	// above 99 keep all their digits.
    	h = seconds/3600;
    	m = (seconds/60)-h*60;
    	s = seconds-((h*3600)+(m*60));
    	String hrs = Integer.toString(h);
    	String mins = Integer.toString(m);
    	String secs = Integer.toString(s);
    	return addZero(hrs)+":"+addZero(mins)+":"+addZero(secs);
    }
    
    
    private String addZero(String src) {
    	// Pads only single-character strings, so "7" becomes "07" and "100" stays unchanged.
    	if (src.length()==1) {
    	src = "0" + src;
    	}
    	return src;
    }
	
}
