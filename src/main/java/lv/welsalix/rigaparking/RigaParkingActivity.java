/*
 * Lists the five parking zones, checks whether the current Riga hour and weekday fall in a free
 * period for the chosen zone, and if not offers to start paid parking by sending an SMS. onCreate
 * first checks for a running session (the stored "Progress" flag or NotificatorService.counterMin)
 * and hands over to ParkingProgressActivity. It then picks how the car number is shown: from an
 * intent extra, from stored preferences, or through an editable field that leads to LoginActivity.
 * A zone comes from a "zoneFromMap" extra or a list tap, and both set zona, stunda and nakStundas,
 * which the settings button, the SMS text and the progress screen read. A successful send stores
 * the start time and the progress flag that checkProgressInfo reads on the next launch.
 */
package lv.welsalix.rigaparking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lv.welsalix.rigaparking.customview.CustomPrompt;
import lv.welsalix.rigaparking.customview.SegmentedControlButton;
import lv.welsalix.rigaparking.service.NotificatorService;

public class RigaParkingActivity extends ListActivity {
	/**
	 * Label that shows the registered car number in place of the edit field; it is hidden when no
	 * number is known.
	 */
	private TextView top1;
	/**
	 * Editable number field; typing in it or changing its focus leads to LoginActivity, so it only
	 * does anything useful while no number is registered.
	 */
	private EditText top;
	/**
	 * Only the size matters here, five rows; CustomArrayAdapter.getView writes each row's text and
	 * icon itself, so these letters are never displayed.
	 */
	private ArrayList<String> zonas = new ArrayList<String>();
	/**
	 * Car number put into the SMS body and prefilled into CustomPrompt; it stays empty unless
	 * onCreate finds a registered number.
	 */
	private String numurs = "";
	private String zona = "A";
	/**
	 * First and following hour amounts for the selected zone, matching the two numbers in that
	 * row's label (row 0 shows 1.99 and 2.85). They stay 0.0 until a zone is chosen from the map
	 * extra or the list.
	 */
	private double stunda = 0.0;
	private double nakStundas = 0.0;
	
	private SharedPreferences mPreferences;
	/**
	 * Set once a number came from the intent or from preferences; zone selection only runs the
	 * free-time check and SMS flow when this is true.
	 */
	private boolean isReg = false;
	
	private GoogleAnalyticsTracker tracker;
	private SegmentedControlButton karteBtn;
	
	/**
	 * Runs after each edit of top and opens LoginActivity with the typed text as "Num" only when
	 * the field holds exactly one character. For example, typing "A" into an empty field opens it,
	 * while a second character or clearing the field does not.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable txt) {
			// a single typed character opens the login screen
			if((top.getText().length()<2)&&(!top.getText().toString().equals("Mašīnas numurs:"))&&(!top.getText().toString().equals(""))) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.putExtra("Num", top.getText().toString());
				startActivity(intent);
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        mPreferences = getSharedPreferences("Numurs", MODE_PRIVATE);
        
        ImageView custPark = (ImageView)findViewById(R.id.custpark);
        ImageView moreNum = (ImageView)findViewById(R.id.morenum);
        custPark.setVisibility(View.INVISIBLE);
        moreNum.setVisibility(View.INVISIBLE);
            
        // A stored "Progress" value of two or more characters, or a counterMin above 1, means a
        // session is already running, so this screen closes and the progress screen opens.
        if(checkProgressInfo()) {
        	finish();
			Intent intent = new Intent(getApplicationContext(), ParkingProgressActivity.class);
			startActivity(intent);
        } else if(NotificatorService.counterMin>1){
        	finish();
			Intent intent = new Intent(getApplicationContext(), ParkingProgressActivity.class);
			startActivity(intent);
        }
        
        //paarbauda, vai informacija tika saglabata ka reģistrēts lietotājs. Ja ir, apraksti to EditText, padarot to nepieejamu
        if(getIntent().getBooleanExtra("Pieeja", false)) {
        	isReg = true;
        	numurs = getIntent().getStringExtra("Numurs");
        	// top is looked up in every branch, even when hidden, because the watcher and focus
        	// listener are attached to it unconditionally further down.
        	top = (EditText)findViewById(R.id.topbar);
        	top.setVisibility(View.INVISIBLE);
        	top1 = (TextView)findViewById(R.id.topbar1);
        	top1.setText(numurs);
        	top1.setTextColor(Color.BLACK);
        	top1.setTextSize(26);
        } else if(checkLoginInfo()) {
        	isReg = true;
        	numurs = mPreferences.getString("Numurs", "");
        	top = (EditText)findViewById(R.id.topbar);
        	top.setVisibility(View.INVISIBLE);
        	top1 = (TextView)findViewById(R.id.topbar1);
        	top1.setText(numurs);
        	top1.setTextColor(Color.BLACK);
        	top1.setTextSize(26);
        } else {
        	// No number known: the plain label is hidden and the editable field stays, and its
        	// listeners send the user to LoginActivity.
        	top1 = (TextView)findViewById(R.id.topbar1);
        	top1.setVisibility(View.INVISIBLE);
        	isReg = false;
        	top = (EditText)findViewById(R.id.topbar);
        }
        
        EditText numEdit = (EditText)findViewById(R.id.addnumfield);
        // The extra-number field and its button are removed from the layout entirely (GONE) on
        // this screen.
        numEdit.setVisibility(View.GONE);
        Button numAddBt = (Button)findViewById(R.id.btnaddnum);
        numAddBt.setVisibility(View.GONE);
		
        //reset NotificatorService counter
        SharedPreferences mPrefer = getSharedPreferences("MinCountersh", MODE_PRIVATE);
        // The counter is written as the string "0" and committed synchronously before setup
        // continues, on every creation of this screen.
        Editor ed = mPrefer.edit();
        ed.putString("MinCountersh", "0");
        ed.commit();
        
    	tracker = GoogleAnalyticsTracker.getInstance();
    	// Starts the analytics session with 3 as the automatic dispatch period; onDestroy stops it
    	// again.
    	tracker.start("UA-00000000-0", 3, this);
        
        // Row positions 0–4 come from these five entries; onItemClick maps them to zones A, B, C,
        // D and R, not to these letters.
        zonas.add("A");
        zonas.add("B");
        zonas.add("C");
        zonas.add("D");
		zonas.add("E");
		
        ListView lv1 = getListView();
        lv1.setBackgroundColor(Color.WHITE);
        lv1.setCacheColorHint(Color.WHITE);
        setListAdapter(new CustomArrayAdapter());
        
        // A letter passed as "zoneFromMap" selects the zone and runs the same free-time check as a
        // list tap straight away. A letter other than A, B, C, D or R leaves zona at "A" and both
        // amounts at 0.0.
        String zoneFromMap = getIntent().getStringExtra("zoneFromMap");
        if(zoneFromMap != null) {
	        if(zoneFromMap.equals("A")) {
	        	zona = "A";
	    		stunda = 1.99;
	    		nakStundas = 2.85;
	        } else if(zoneFromMap.equals("B")) {
	        	zona = "B";
	    		stunda = 1.42;
	    		nakStundas = 2.28;
	        } else if(zoneFromMap.equals("C")) {
	        	zona = "C";
	    		stunda = 1.14;
	    		nakStundas = 1.71;
	        } else if(zoneFromMap.equals("D")) {
	        	zona = "D";
	    		stunda = 0.85;
	    		nakStundas = 1.14;
	        } else if(zoneFromMap.equals("R")) {
	        	zona = "R";
	    		stunda = 4.27;
	    		nakStundas = 7.11;
	        }
	        
	        if(isReg) {
		    	Date date = new Date();
		    	// The "kk" pattern gives hours 1–24, so midnight reads as "24" and is caught by
		    	// the ">= 24" tests. Only the two hour digits are kept and a leading zero is
		    	// dropped, e.g. "09:15" becomes "09", then "9", then 9.0, so 19:59 counts as hour
		    	// 19.
		    	DateFormat df = new SimpleDateFormat("kk:mm");
		    	df.setTimeZone(TimeZone.getTimeZone("Europe/Riga"));
		    	String currTime = df.format(date); 		    	 
		    	Calendar newCal = Calendar.getInstance();
		    	int day = newCal.get(Calendar.DAY_OF_WEEK);
		    	currTime = currTime.substring(0, 2);
		    	if(currTime.indexOf("0")==0)
		    		currTime = currTime.substring(1, currTime.length());
		        
		        // Zone R is free from 24 to 6 on Saturdays and weekdays. Other zones are free from
		        // 17 to 9 on Saturday and from 20 to 8 on weekdays. Sunday only shows a
		        // free-parking notice. Example: a weekday at 19:30 in zone B gives 19, which is
		        // neither ≥20 nor <8, so the start dialog opens.
		        if((day==Calendar.SATURDAY)||(day==Calendar.SUNDAY)) {
		        	if(day==Calendar.SATURDAY) {
		        		if(zona.equals("R")) {
		        			if((Double.parseDouble(currTime)>=24)||(Double.parseDouble(currTime)<6)) {     			
		        				freeTimeStart("No 24:00 līdz 06:00");
			    			} else {
			    				showStartParkingDialog();
			    			}
		        		} else {
		        			if((Double.parseDouble(currTime)>=17)||(Double.parseDouble(currTime)<9)) {     			
				        		freeTimeStart("No 17:00 līdz 09:00");
					    	} else {
					    		showStartParkingDialog();
					    	}
		        		}
		        	} else if(day==Calendar.SUNDAY) {
		        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage("Svētdienās stāvvieta ir bez maksas.")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
		        	}
		        } else {
		        	if(zona.equals("R")) {
		    			if((Double.parseDouble(currTime)>=24)||(Double.parseDouble(currTime)<6)) {     			
		    				freeTimeStart("No 24:00 līdz 06:00");
			    		} else {
			    			showStartParkingDialog();		    			
			    		}
		    		} else {
		    			if((Double.parseDouble(currTime)>=20)||(Double.parseDouble(currTime)<8)) {     			
		    				freeTimeStart("No 20:00 līdz 08:00");				
			    		} else {
			    			showStartParkingDialog();
			    		}
		    		}
		        }       
	        } else {
	        	// Unregistered users only get a notice here; no free-time check or SMS happens.
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Vispirms jāievada automašīnas numurs")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
	        }
        }
        
        
	    // Does the same zone selection and free-time decision as the zoneFromMap block, but from a
	    // row tap. The position sets the zone and amounts, then the hour and weekday choose
	    // between freeTimeStart and showStartParkingDialog. A position outside 0–4 keeps the
	    // previous zone.
	    lv1.setOnItemClickListener(new OnItemClickListener() {
        	// Held in the listener object, so it is shared between taps and overwritten on each
        	// one.
        	private String currTime = "";
        	
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				switch(position) {
				case 0: 
					zona = "A";
					stunda = 1.99;
					nakStundas = 2.85;
					break;
				case 1: 
					zona = "B"; 
					stunda = 1.42;
					nakStundas = 2.28;
					break;
				case 2:
					zona = "C";
					stunda = 1.14;
					nakStundas = 1.71;
					break;
				case 3: 
					zona = "D";
					stunda = 0.85;
					nakStundas = 1.14;
					break;
				case 4: 
					zona = "R";
					stunda = 4.27;
					nakStundas = 7.11;
					break;
				}
				
				// Same hour parsing and free-period rules as in onCreate, built with
				// RigaParkingActivity.this because this code runs inside the listener.
				if(isReg) {
		    	Date date = new Date();
		    	DateFormat df = new SimpleDateFormat("kk:mm");
		    	df.setTimeZone(TimeZone.getTimeZone("Europe/Riga"));
		    	currTime = df.format(date); 		    	 
		    	Calendar newCal = Calendar.getInstance();
		    	int day = newCal.get(Calendar.DAY_OF_WEEK);
		    	currTime = currTime.substring(0, 2);
		    	if(currTime.indexOf("0")==0)
		    		currTime = currTime.substring(1, currTime.length());
		        
		        if((day==Calendar.SATURDAY)||(day==Calendar.SUNDAY)) {
		        	if(day==Calendar.SATURDAY) {
		        		if(zona.equals("R")) {
		        			if((Double.parseDouble(currTime)>=24)||(Double.parseDouble(currTime)<6)) {     			
		        				freeTimeStart("No 24:00 līdz 06:00");
			    			} else {
			    				showStartParkingDialog();
			    			}
		        		} else {
		        			if((Double.parseDouble(currTime)>=17)||(Double.parseDouble(currTime)<9)) {     			
				        		freeTimeStart("No 17:00 līdz 09:00");
					    	} else {
					    		showStartParkingDialog();
					    	}
		        		}
		        	} else if(day==Calendar.SUNDAY) {
		        		AlertDialog.Builder builder = new AlertDialog.Builder(RigaParkingActivity.this);
						builder.setMessage("Svētdienās stāvvieta ir bez maksas.")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
		        	}
		        } else {
		        	if(zona.equals("R")) {
		    			if((Double.parseDouble(currTime)>=24)||(Double.parseDouble(currTime)<6)) {     			
		    				freeTimeStart("No 24:00 līdz 06:00");
			    		} else {
			    			showStartParkingDialog();		    			
			    		}
		    		} else {
		    			if((Double.parseDouble(currTime)>=20)||(Double.parseDouble(currTime)<8)) {     			
		    				freeTimeStart("No 20:00 līdz 08:00");				
			    		} else {
			    			showStartParkingDialog();
			    		}
		    		}
		        }       
		       } else {
		        	AlertDialog.Builder builder = new AlertDialog.Builder(RigaParkingActivity.this);
					builder.setMessage("Vispirms jāievada automašīnas numurs")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
		        }
		}
		});

	    SegmentedControlButton izietBtn = (SegmentedControlButton) findViewById(R.id.btnExit);
	    // LightingColorFilter multiplies each channel by the first color and adds the second.
	    // Multiplying by white keeps the button art, and the added value pushes it toward red.
	    izietBtn.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xff1111)); 

	    izietBtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		       finish();  
		    }
		});
	    
	    SegmentedControlButton iestBtn = (SegmentedControlButton) findViewById(R.id.btnSettings);
	    // The settings button starts selected and focused; onResume later moves focus to karteBtn.
	    iestBtn.setSelected(true);
	    iestBtn.requestFocus();
	    // Same filter scheme as the exit button, with the added value pushing the art toward
	    // green.
	    iestBtn.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x11ff11)); 
	    iestBtn.setOnClickListener(new View.OnClickListener() {
	    	
		    // Passes the current zone and amounts, which are still "A" and 0.0 if no zone has been
		    // chosen yet.
		    public void onClick(View view) {
		    	Intent intent = new Intent(getApplicationContext(), PreferenceActivity.class);
	    		intent.putExtra("Zona", zona);
	    		intent.putExtra("Stunda", stunda);
	    		intent.putExtra("NakStundas", nakStundas);
	    		startActivity(intent);
		    }
		});

	    
	    karteBtn = (SegmentedControlButton) findViewById(R.id.btnMap);
	    Drawable backg = karteBtn.getBackground();
	    backg.setColorFilter(new LightingColorFilter(0xfff000ff,0xff1111ff));
	    karteBtn.setBackgroundDrawable(backg);
	    
	    // A plain click opens the context menu built in onCreateContextMenu, so no long press is
	    // needed.
	    registerForContextMenu(karteBtn);
	    karteBtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
			   openContextMenu(karteBtn); 
		    }
		});

	    SegmentedControlButton infoBtn = (SegmentedControlButton) findViewById(R.id.btnInfo);
	    Drawable backg1 = infoBtn.getBackground();
	    backg1.setColorFilter(new LightingColorFilter(0xfff000ff,0xff1111ff));
	    infoBtn.setBackgroundDrawable(backg1);
	    
	    infoBtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {
		    	Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
	    		startActivity(intent);
		    }
		});
	    
	    // The ad area is hidden when the WebView database instance cannot be obtained.
	    if(WebViewDatabase.getInstance(this) == null) {
        	View adView = findViewById(R.id.layout_ad);
			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
        }
	    
	    top.addTextChangedListener(textWatcher);
	    // Any focus change on the number field, gained or lost, opens LoginActivity and closes
	    // this screen.
	    top.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View arg0, boolean arg1) {
		    	Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
	    		startActivity(intent);
	    		finish();
			}
		});
	    
	    ImageView imgFavorite = (ImageView)findViewById(R.id.morenum);
	    imgFavorite.setClickable(true);
	    // Opens AddNumActivity and closes this screen.
	    imgFavorite.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent = new Intent(getApplicationContext(), AddNumActivity.class);
		    	startActivity(intent);
		    	finish();
		    }});
	    
	    ImageView imgCust = (ImageView)findViewById(R.id.custpark);
	    imgCust.setClickable(true);
	    // Opens CustomPrompt with the current car number filled in and the place field set to
	    // three spaces.
	    imgCust.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	CustomPrompt customizeDialog = new CustomPrompt(RigaParkingActivity.this);
		    	customizeDialog.show();
		    	TextView txtNum = customizeDialog.getNumTxtField();
		    	txtNum.setText(numurs);
		    	EditText txtVieta = customizeDialog.getNumEditField();
		    	txtVieta.setText("   ");
		    }});
	    tracker.trackPageView("RigaParkingActivity");
    }

	@Override
	public void onDestroy(){
		// Ends the tracker session started in onCreate before the activity is torn down.
		tracker.stop();
		super.onDestroy();
	}
	
	/**
	 * Opens LoginActivity with the text of the registered-number label as "Num" and closes this
	 * screen.
	 */
	public void onClick(View view) {
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.putExtra("Num", top1.getText());
		startActivity(intent);
		finish();
	}
	
	public void onTxtClick(View view) {
		
	}
	
	/**
	 * Asks for confirmation. On "Jā" it registers a receiver for "SMS_REQUEST_OK", then sends
	 * "START <number> <zone>" to 1859 with a sent-PendingIntent carrying that same action, so the
	 * send status comes back to that receiver. The receiver is registered before sending so that
	 * it is in place when the status broadcast fires.
	 */
	private void showStartParkingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Sākt stāvvietas apmaksu "+zona+" zonā?")
		.setCancelable(false)
		.setPositiveButton("Jā", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				   registerReceiver(new BroadcastReceiver() {
					   @Override
					   public void onReceive(Context context, Intent received) {
						   // Unregisters on the first status, so each confirmed start handles
						   // exactly one result; getResultCode is the status attached by the SMS
						   // layer.
						   unregisterReceiver(this);
						   switch(getResultCode()) {
						   case Activity.RESULT_OK:
							    tracker.trackPageView("Zona: "+zona);
								Toast.makeText(RigaParkingActivity.this, "Īsziņa nosūtīta.", Toast.LENGTH_LONG).show();
								
								// The start time and the "Ir" progress flag persist across
								// restarts; checkProgressInfo reads the flag on the next onCreate,
								// and counterMin is reset for the new session.
								long nowDate = System.currentTimeMillis();
					    		SharedPreferences datePref = getSharedPreferences("StartDate", MODE_PRIVATE);
					    		SharedPreferences.Editor datePrefEditor = datePref.edit();
					    		datePrefEditor.putLong("Date", nowDate);
					    		datePrefEditor.commit();
					    		
					    		NotificatorService.counterMin = 0;
					    		SharedPreferences progPref = getSharedPreferences("Progress", MODE_PRIVATE);
					    		SharedPreferences.Editor progPrefEditor = progPref.edit();
					    		progPrefEditor.putString("Progr", "Ir");
					    		progPrefEditor.commit();
					    		
					    		// This screen closes before the progress screen starts, so back
					    		// does not return here.
					    		finish();
								Intent intent = new Intent(getApplicationContext(), ParkingProgressActivity.class);
					    		intent.putExtra("Zona", zona);
					    		intent.putExtra("Stunda", stunda);
					    		intent.putExtra("NakStundas", nakStundas);
					    		// "MinMaksa" is a quarter of the first-hour amount, e.g. zone A
					    		// gives 1.99 / 4 = 0.4975.
					    		intent.putExtra("MinMaksa", stunda/4);
								startActivity(intent);
								break;
							default:
								Toast.makeText(RigaParkingActivity.this, "Īsziņa nenosūtijās, mēģini atkal.", Toast.LENGTH_LONG).show();
						   }
					   }
				   }, new IntentFilter("SMS_REQUEST_OK"));
				   try{
		    		   Toast.makeText(RigaParkingActivity.this, "Sūta īsziņu...", Toast.LENGTH_LONG).show();
		    		   Intent SMSInfo = new Intent("SMS_REQUEST_OK");
		    		   // FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with the same
		    		   // action and request code 0.
		    		   PendingIntent sentPI = PendingIntent.getBroadcast(RigaParkingActivity.this, 0, SMSInfo, PendingIntent.FLAG_CANCEL_CURRENT);
		    		   SmsManager sm = SmsManager.getDefault();
		    		   String number = "1859";
		    		   sm.sendTextMessage(number, null, "START "+numurs+" "+zona, sentPI, null);
		    	   }catch (Exception e) {
		    		   // An exception while sending shows the same failure toast as a bad send
		    		   // status.
		    		   System.err.println(e.toString());
		    		   Toast.makeText(RigaParkingActivity.this, "Īsziņa nenosūtijās, mēģini atkal.", Toast.LENGTH_LONG).show();
		    	   }
			}

		})
		.setNegativeButton("Nē", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shows the given free period followed by a fixed notice; nothing is sent or stored.
	 */
	private void freeTimeStart(String times) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(times+" par šo stāvvietu nav jāmaksā")
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * While counterMin is above 1 the progress screen opens on top of this one, which is not
	 * closed; focus then moves to the map button.
	 */
	protected void onResume() {
		super.onResume();
		if(NotificatorService.counterMin>1) {
			Intent intent = new Intent(getApplicationContext(), ParkingProgressActivity.class);
			startActivity(intent);
		}
		karteBtn.requestFocus();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exit here
			finish();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Draws each zone row. It reuses convertView when given, otherwise inflates blacktextview,
	 * then sets text size 20 and the row's two amounts and icon by position. Any exception is
	 * printed and the view is returned as it is.
	 */
	class CustomArrayAdapter<String> extends ArrayAdapter {
		CustomArrayAdapter() {
			super(RigaParkingActivity.this, R.layout.blacktextview, zonas);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View main = convertView;

	    	try
			{
				if (main == null)
				{
					LayoutInflater inflater = getLayoutInflater();
					main = inflater.inflate(R.layout.blacktextview, parent, false);
				}
	    	
				TextView label = (TextView)main.findViewById(R.id.list_content);
				label.setTextSize(20);
                   
				//some ImageView for showing an icon
				ImageView icon = (ImageView)main.findViewById(R.id.icon);
				
				if(position == 0) {
					label.setText("1. stunda 1.99 €, katra nākamā 2.85 €");
					icon.setImageResource(R.drawable.az);
				} else if(position == 1) {
					label.setText("1. stunda 1.42 €, katra nākamā 2.28 €");
					icon.setImageResource(R.drawable.bz);
				} else if(position == 2) {
					label.setText("1. stunda 1.14 €, katra nākamā 1.71 €");
					icon.setImageResource(R.drawable.cz);
				} else if(position == 3) {
					label.setText("1. stunda 0.85 €, katra nākamā 1.14 €");
					icon.setImageResource(R.drawable.dz);
				} else if (position == 4) {
					label.setText("1. stunda 4.27 €, katra nākamā 7.11 €");
					icon.setImageResource(R.drawable.rz);
				}
			}
			catch (Exception e) {
					System.err.println(e.toString());
			}
			return main;
		}
	}
	
	/**
	 * True whenever the "Numurs" key exists, whatever its value.
	 */
	private final boolean checkLoginInfo() {
    	boolean numSet = mPreferences.contains("Numurs");
    	if(numSet)
			return true;
    	else
    		return false;
    }
	
	/**
	 * An absent flag reads as the default "n", length 1, so false; the "Ir" written after a
	 * successful send has length 2, so true. Any stored value of two or more characters counts as
	 * a running session.
	 */
	private final boolean checkProgressInfo() {
    	SharedPreferences sPrefer = getSharedPreferences("Progress", MODE_PRIVATE);
		String progrSet = sPrefer.getString("Progr", "n");
    	if(progrSet.length()>1)
			return true;
    	else
    		return false;
    }
	
	/**
	 * Both items use the clicked view's id, so onContextItemSelected tells them apart by title.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	    ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  menu.setHeaderTitle("Karte");
	  menu.add(0, v.getId(), 0, "Zonu karte ar GPS koordinātēm");
	  menu.add(0, v.getId(), 0, "Zonu karte");
	}
	
	/**
	 * The GPS map closes this screen before opening, while the plain zone map opens on top of it;
	 * the event is always reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle()=="Zonu karte ar GPS koordinātēm") {
	      finish();
	      Intent intent = new Intent(getApplicationContext(), GoogleMapActivity.class);
		  startActivity(intent);
	    } else if (item.getTitle()=="Zonu karte") {
	      Intent intent = new Intent(getApplicationContext(), ParkingMapActivity.class);
		  startActivity(intent);
	    }
	    return true;
	}
	
	public void adWhirlGeneric() {
	}
}
