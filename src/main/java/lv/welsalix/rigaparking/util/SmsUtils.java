package lv.welsalix.rigaparking.util;

import android.telephony.SmsManager;

import lv.welsalix.rigaparking.customview.CustomEditTextDialog;

public class SmsUtils {
//=========ŠAJĀ DAĻĀ ATSŪTA ĪSZIŅA UZ CP, LAI PIERAKSTĪTU ATGĀDINĀJUMU VAI ATBILDES================
	public static void sendSms(String nos , boolean statuss){ 
		// Only these two exact labels send anything; any other nos sends nothing, and a null nos
		// throws.
		if (nos.equals("Atgādinājuma īsziņas")){		// ja jāizraksta atgadinajums, tad atkariba no statusa tiek sutits tas vai otrs teksts
			if (statuss){    		
				try {
			  		SmsManager sm = SmsManager.getDefault();
			  		// Every command in this class goes to this one number, repeated in each
			  		// method.
			  		String number="1859";
			  		String message = "ATGADINAJUMS START";
			  		sm.sendTextMessage(number, null, message, null, null);
				}
				catch (Exception e){ 
					System.err.println(e.toString());
				}			 

			}
			else if(!statuss){  		
				try {
					SmsManager sm = SmsManager.getDefault();
					String number="1859";
					String message = "ATGADINAJUMS STOP";
					sm.sendTextMessage(number, null, message, null, null);
		   
				}
				catch (Exception e){
					System.err.println(e.toString());
				}
			 
			}	  		
		}
		else if (nos.equals("Atbildes īsziņas")){  		//ja jāizraksta atbilde, tad atkariba no statusa tiek sutits tas vai otrs teksts
			if (statuss){
				try {
	  			SmsManager sm = SmsManager.getDefault();
	  			String number="1859";
	  			String message = "ATBILDE START";
	  			sm.sendTextMessage(number, null, message, null, null);
				}
				catch (Exception e){
					System.err.println(e.toString());	
				}

			}
			else {
				try {
					SmsManager sm = SmsManager.getDefault();
					String number="1859";
					String message = "ATBILDE STOP";
					sm.sendTextMessage(number, null, message, null, null);
		   	 
				}
				catch (Exception e){
					System.err.println(e.toString());
				}
			}
		} 		
	     	     	
}
//=========ŠAJĀ DAĻĀ ATSŪTA ĪSZIŅA UZ CP NORĒĶINA PAPILDINĀŠANAI================
public static void papKontu(double summa, CustomEditTextDialog cd){
        // Exceptions are only printed, so the caller cannot tell whether the SMS was sent.
        try {
            SmsManager sm = SmsManager.getDefault();

        	String number="1859";

    		// Uses Double's text form, so a summa of 5 sends "TOP 5.0".
    		String message = "TOP " + summa;
 		  	sm.sendTextMessage(number, null, message, null, null);
		}
		catch (Exception e){
			System.err.println(e.toString());
		}
}

//========ŠAJĀ DAĻĀ ATSŪTA ĪSZIŅA UZ CP, LAI NOSŪTĪTU ATSKAITI PAR LIETOTĀJA NORĒĶINA STĀVOKLI=======
public static void kontaAtl(){
        try {
            SmsManager sm = SmsManager.getDefault();
            String number="1859";
            String message = "KONTS";
    		sm.sendTextMessage(number, null, message, null, null);
    	}
    	catch (Exception e){
			System.err.println(e.toString());
		}
}

/**
 * Unlike the other senders, failures here are not caught and reach the caller.
 */
public static void autSam(String numurs, String zona){
 		
	System.err.println("RSTART " + numurs + " " + zona);
		
		
	SmsManager sm = SmsManager.getDefault();
	String number="1859";
	// numurs and zona are inserted unchanged; a null value becomes the text "null".
	String message = "RSTART " + numurs + " " + zona;
   	sm.sendTextMessage(number, null, message, null, null);
}

}
