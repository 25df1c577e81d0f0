/*
 * Static helpers shared across the app: they validate and reformat user input such as emails,
 * passwords, phone, card and bank numbers; adjust views and the keyboard; look up entries in JSON
 * files bundled as assets; encrypt and decrypt strings; check network and installed packages; and
 * build the hosted payment form URL. No state is shared between calls apart from the key field and
 * the loggers. Every asset lookup opens and parses its JSON file again on each call. Strings from
 * encryptString can be read back by decryptString because both build the same key from one field.
 */
package com.melvevio.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvevio.R;
import com.melvevio.model.EasypayDetails;
import com.melvevio.model.HelpContent;
import com.melvevio.model.PaymentConfig;
import com.melvevio.model.SavedAccount;
import com.melvevio.model.SavedPaymentList;
import com.melvevio.model.SecurityQuestion;
import com.melvevio.service.remote.client.ServiceUrlHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MelveVioUtils {
	/**
	 * Tag for android.util.Log calls, separate from the log4j logger below.
	 */
	private final static String TAG=MelveVioUtils.class.getName();
	/**
	 * Key material for both cipher methods; DESKeySpec uses the first 8 bytes of its UTF-8
	 * encoding, so changing it makes earlier encrypted strings unreadable.
	 */
	private static String cryptoPass = "CRYPTO_PASS_PLACEHOLDER";

	static Logger logger = Logger.getLogger(MelveVioUtils.class);
	
	/**
	 * Validate EmailID
	 * @param target
	 * @return
	 */
	public final static boolean isValidEmail(CharSequence target) {
		Pattern pattern = Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z\u200c\u200b]{2,4})$");
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }

	public static boolean isNullOrEmpty(String inputString){
		// Blank counts as empty: null, "" and whitespace-only strings such as "  " all return
		// true.
		return StringUtils.isBlank(inputString);
	}

	public static <T> boolean isNull(T object){
		return object == null;
	}
	
	/**
	 * Validate password
	 * @param password
	 * @return
	 */
	public final static boolean isValidPassword(String password) {
		// Lookaheads require at least one lowercase letter, digit, uppercase letter and one of
		// @#$%!, with total length 8 to 40; "Abcdef1!" passes, "abcdef1!" fails for lack of an
		// uppercase letter.
		Pattern pattern = Pattern.compile("((?=.*[a-z])(?=.*\\d)(?=.*[A-Z])(?=.*[@#$%!]).{8,40})");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }
	
	/**
	 * Sets the Typeface for provide View
	 * @param mContext
	 * @param view
	 */
	public static final void setTypeface(Context mContext, View...view){
		// The font asset is loaded again on every call; null entries are skipped and views that
		// are not TextViews are left unchanged.
		Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");     
		for (View tv : view) {
			if(tv!=null){
				if(tv instanceof TextView){
					((TextView)tv).setTypeface(font);
				}else if(tv instanceof Button){
					((Button)tv).setTypeface(font);
				}
				
			}
		}
	}
	
	/**
	 * Sets the Visibility for provide View
	 * @param visibleFlag
	 * @param views
	 */
	public static final void setVisibility(boolean visibleFlag, View ... views){
		for (View view : views) {
			// GONE, not INVISIBLE, is used for false, so hidden views also give up their layout
			// space; null entries are skipped.
			if(view!=null && visibleFlag){
				view.setVisibility(View.VISIBLE);
			}else if(view!=null && !visibleFlag){
				view.setVisibility(View.GONE);
			}
		}
	}

	public static final void HideSoftKeyBoard(Activity activity)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusedView = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so the call does nothing.
		if (focusedView != null) {
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@SuppressLint("TrulyRandom")
	public static String encryptString(String value){
		String EncryptDecrypt="";
		try {			
				// Key and cipher are rebuilt on every call; "DES" with no mode or padding takes
				// the provider's defaults, which decryptString must match.
				DESKeySpec keySpec = new DESKeySpec(cryptoPass.getBytes("UTF8"));
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
				SecretKey key = keyFactory.generateSecret(keySpec);
				byte[] clearText = value.getBytes("UTF8");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				// Base64.DEFAULT inserts line breaks in long output; decryptString decodes with
				// the same flag.
				EncryptDecrypt = Base64.encodeToString(cipher.doFinal(clearText),
						Base64.DEFAULT);
				logger.debug("Encrypted: " + EncryptDecrypt);

		} catch (InvalidKeyException e) {
			logger.error("Error Encrypting-> InvalidKeyException", e);
		} catch (UnsupportedEncodingException e) {
			logger.error("Error Encrypting-> UnsupportedEncodingException", e);
		} catch (InvalidKeySpecException e) {
			logger.error("Error Encrypting-> InvalidKeySpecException", e);
		} catch (NoSuchAlgorithmException e) {
			logger.error("Error Encrypting-> NoSuchAlgorithmException", e);
		} catch (BadPaddingException e) {
			logger.error("Error Encrypting-> BadPaddingException", e);
		} catch (NoSuchPaddingException e) {
			logger.error("Error Encrypting-> NoSuchPaddingException", e);
		} catch (IllegalBlockSizeException e) {
			logger.error("Error Encrypting-> IllegalBlockSizeException", e);
		}
		// The reference check is true only while the variable still holds its initial literal,
		// i.e. when one of the caught exceptions occurred, in which case the input is returned
		// unchanged.
		return EncryptDecrypt==""?value:EncryptDecrypt;
		
	}
	
	public static String decryptString(String value){
		String EncryptDecrypt="";
		try {
			DESKeySpec keySpec = new DESKeySpec(cryptoPass.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			byte[] encrypedPwdBytes = Base64
					.decode(value, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decrypedValueBytes = (cipher
					.doFinal(encrypedPwdBytes));
			// Decoded with the platform default charset, which is UTF-8 on Android, matching the
			// UTF-8 bytes encrypted above.
			EncryptDecrypt = new String(decrypedValueBytes);
			logger.debug("Decrypted: " + value);

		} catch (InvalidKeyException e) {
			logger.error("Error Decrypting-> InvalidKeyException", e);
		} catch (UnsupportedEncodingException e) {
			logger.error("Error Decrypting-> UnsupportedEncodingException", e);
		} catch (InvalidKeySpecException e) {
			logger.error("Error Decrypting-> InvalidKeySpecException", e);
		} catch (NoSuchAlgorithmException e) {
			logger.error("Error Decrypting-> NoSuchAlgorithmException", e);
		} catch (BadPaddingException e) {
			logger.error("Error Decrypting-> BadPaddingException", e);
		} catch (NoSuchPaddingException e) {
			logger.error("Error Decrypting-> NoSuchPaddingException", e);
		} catch (IllegalBlockSizeException e) {
			logger.error("Error Decrypting-> IllegalBlockSizeException", e);
		}
		// As in encryptString, any caught failure, including a value that is not valid ciphertext,
		// returns the input as given.
		return EncryptDecrypt==""?value:EncryptDecrypt;
		
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTimeZone() {

		// The calendar's zone does not affect the output: SimpleDateFormat formats with its own
		// default zone, so the result is the device zone's offset.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
				Locale.getDefault());

		SimpleDateFormat sdf = new SimpleDateFormat("Z");// Time Zone

		String timeZone = sdf.format(cal.getTime());
		// Pattern "Z" yields a sign and four digits, so "-0500" becomes "-05:00" and "+0530"
		// becomes "+05:30".
		return timeZone.substring(0, 3) + ":" + timeZone.substring(3, 5);

	}
	
	/**
	 * Formats the digits of a number as (XXX) XXX-XXXX, keeping at most 10 digits.
	 * 
	 * @param number
	 * @return
	 */
	public static String formattedPhoneNumber(final String number) {
		logger = Logger.getLogger(MelveVioUtils.class);
		String formatterNumber;
		if (number == null) {
			formatterNumber = "";
		} else {
			// Keeps digits only, so "+1 (555) 123-4567" becomes "15551234567", which is then cut
			// to its first 10 digits.
			String formattedStr = number.replaceAll("\\D+", "").replaceAll(" ",
					"");
			int length = formattedStr.length();
			if (length > 10) {
				formattedStr = formattedStr.substring(0, 10);
			}

			StringBuilder sb = new StringBuilder();
			int index = 0;
			logger.info("index " + index);
			// Groups are only opened when more than three digits remain: "5551234567" gives "(555)
			// 123-4567", "5551" gives "(555) 1", and "555" stays "555".
			if (length - index > 3) {
				String areaCode = formattedStr.substring(index, 3);
				logger.info("areacode " + areaCode);
				sb.append("(" + areaCode + ") ");
				index += 3;
			}
			logger.info("index " + index + " length " + length);

			if (length - index > 3) {
				String exchange = formattedStr.substring(index, index + 3);
				sb.append(exchange + "-");
				index += 3;
			}

			logger.info("index " + index);
			// Whatever follows the consumed groups becomes the line number; nothing is appended
			// when no digits remain.
			String lineNumber = formattedStr.substring(index);
			if (lineNumber != null && lineNumber.length() > 0) {
				sb.append(lineNumber);
			}
			formatterNumber = sb.toString();
		}
		return formatterNumber;
	}
	
	public static String unFormatterPhoneNumber(String inputFormattedString){
		// Keeps digits and dots, then drops a leading country code 1 only when more than 10
		// characters remain: "+1 (555) 123-4567" gives "5551234567".
		String formattedPhoneString=inputFormattedString.replaceAll("[^\\d.]", "").replaceAll(" ", "");
		if(formattedPhoneString.length()>10&&formattedPhoneString.charAt(0)=='1'){
			formattedPhoneString=formattedPhoneString.substring(1);
		}
		return formattedPhoneString;
	}
	
	/**
	 * Get Index of inputString in provided arrayOfStrings array,
	 * if any matches with inputString else -1 if not found.
	 * @param inputString
	 * @param arrayOfStrings
	 * @return
	 */
	public static int getStringIndexinArray(String inputString,String[]arrayOfStrings){
		int inputStringIndex=-1;
		if(arrayOfStrings!=null&&arrayOfStrings.length>0){
			// indexOf compares with equals, so the first exact match wins and a null input matches
			// a null element; null or empty arrays return -1.
			ArrayList<String>strngsArry=new ArrayList<String>(Arrays.asList(arrayOfStrings));
			inputStringIndex=strngsArry.indexOf(inputString);
			strngsArry.clear();
		}
		return inputStringIndex;
	}
	
	/**
	 * Match the input String with provided string array, returns the String which starts with same string
	 * else return an empty string
	 * @param inputString
	 * @param arrayOfStrings
	 * @return
	 */
	public static String getStringStartsWith(String inputString,String[]arrayOfStrings){
		if(arrayOfStrings!=null&&arrayOfStrings.length>0){
			ArrayList<String>strngsArry=new ArrayList<String>(Arrays.asList(arrayOfStrings));
			// Returns the first element in array order that begins with inputString; an empty
			// inputString therefore matches the first element.
			for (String string : strngsArry) {
				if(string.startsWith(inputString)){
					return string;
				}
			}
		}
		return "";
	}

	public static String formatString(String inputString){
		// Removes only hyphens and parentheses; spaces stay, so "(555) 123-4567" becomes "555
		// 1234567".
		return inputString.replaceAll("[-()]", "");
	}
	
	/**
	 * Luhn checksum of the card number.
	 * @param cardNumber
	 * @return
	 */
	public static boolean validateCardNumber( String cardNumber )
	{
		int sum = 0;
		boolean alternate = false;
		// Walks from the rightmost digit, doubling every second one; a doubled value above 9 has
		// its digits summed, which n % 10 + 1 gives for 10 to 18. "79927398713" sums to 70 and
		// passes.
		for( int i = cardNumber.length() - 1; i >= 0; i-- )
		{
			// Any non-digit character throws NumberFormatException; an empty string sums to 0 and
			// passes.
			int n = Integer.parseInt( cardNumber.substring( i, i + 1 ) );
			if( alternate )
			{
				n *= 2;
				if( n > 9 )
				{
					n = (n % 10) + 1;
				}
			}
			sum += n;
			alternate = !alternate;
		}
		return (sum % 10 == 0);
	}

	public static void showErrorAlerts(String errorMessage,Context mContext){
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setCancelable(true);
		alert.setMessage(errorMessage);
		// The only button just dismisses the dialog; being cancelable, it also closes with back or
		// an outside tap.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert2 = alert.create();
		alert2.show();
	}
	public static List<SecurityQuestion> getSecurityQuestionList(Context mContext){
    	String json = null;
    	 
    	List<SecurityQuestion>questionList=null;
        try {
            // The whole asset is read into one buffer sized by available(); on IOException the
            // trace is printed and null is returned.
            InputStream is = mContext.getAssets().open("json/ADTSecurityQuestions.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            Type listType = new TypeToken<ArrayList<SecurityQuestion>>() {}.getType();
            questionList  = new Gson().fromJson(json,listType);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return questionList;
    	
    }

	public static String getSecurityQuestion(String questionID,Context mContext){
		// The list is loaded from the asset on each call; IDs compare ignoring case, and null is
		// returned when the file can't be read or no ID matches.
		List<SecurityQuestion>questionList=getSecurityQuestionList(mContext);
		if(questionList!=null){
			for (SecurityQuestion securityQuestion : questionList) {
				if(securityQuestion.getId().equalsIgnoreCase(questionID)){
					return securityQuestion.getQuestion();
				}
			}
		}
		return null;
	}

	public static String getCreditCardType(String number)
	{
		String result = "";

		// Numbers of four digits or fewer return "" without any prefix check.
		if (number.length() > 4){
		    String firstTwo=number.substring(0, 2);
		    String AMEX_PREFIX="34,37,";
		    // Appending a comma to the two-digit prefix means only whole pairs match inside
		    // "34,37,", so "37" matches while "43" does not.
		    String AMEX_PREFIX_2 = firstTwo+","; //AMEX defined as Starting With 34 and 37, If 2nd digits are 4 or 7

			// Order matters: a leading 4 is Visa before the other checks, 34 or 37 is American
			// Express, any other leading 5 is MasterCard, and only then is "6011" tested for
			// Discover; anything else gives "".
			if (number.charAt(0) == '4'){
				result = "Visa";
		    }
			else if(AMEX_PREFIX.indexOf(AMEX_PREFIX_2) != -1){
			    result = "American Express";
			}
			else if (number.charAt(0) == '5'){
				result = "MasterCard";
			}
			else if ("6011".equals(number.substring(0, 4))){
				result = "Discover";
			}
		}
		
		return result;
	}

	public static String getCreditCardMasked(String cardNumber)
	{
		// Returns the last four characters; inputs shorter than four throw
		// StringIndexOutOfBoundsException.
		return cardNumber.substring(cardNumber.length() - 4);
	}

	public static String formattedCreditCardNumber(String cardNumber){
		// For example "4111111111111111" gives "Visa 1111"; an unrecognized prefix leaves a
		// leading space before the four digits.
		return getCreditCardType(cardNumber)+" "+getCreditCardMasked(cardNumber);
	}

    public static String formattedBankAccountNumber(String accountNumber){
     	// Values of four characters or fewer are reported as "Pending"; "123456789" gives "Bank
     	// Account 6789".
     	return accountNumber.length()>4?"Bank Account "+accountNumber.substring(accountNumber.length() - 4):"Pending";
    }

    public static String maskBankAccountNumber(String accountNumber){
        // Always prefixes four asterisks regardless of the account's real length; "123456789"
        // gives "****6789".
        return "****"+accountNumber.substring(accountNumber.length() - 4);
    }
	
	public static HelpContent getHelpContent(String overlayID,Context mContext){
		HelpContent overlay=null;
		// Null or blank IDs go straight to the "default" entry.
		if(isNullOrEmpty(overlayID)){
			overlayID="default";
		}
		String json = null;
    	try {
            InputStream is = mContext.getAssets().open("json/MelveVioHelpOverlays.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            Gson gson=new Gson();
            Type entryType=new TypeToken<Map<String,HelpContent>>(){}.getType();
            Map<String,HelpContent> helpOverlays=gson.fromJson(json, entryType);
            for (Map.Entry<String, HelpContent> entry : helpOverlays.entrySet()) {
            	String mapKey=entry.getKey();
                // Keys are compared exactly, case included.
                if (mapKey.compareTo(overlayID)==0) {
                	overlay= entry.getValue();
                	break;
                }
            }
            // An unknown ID falls back to the "default" entry; null is returned if that entry is
            // also absent or the asset can't be read.
            if(overlay==null){
            	for (Map.Entry<String, HelpContent> entry : helpOverlays.entrySet()) {
                	String mapKey=entry.getKey();
                    if (mapKey.compareTo("default")==0) {
                    	overlay= entry.getValue();
                    	break;
                    }
                }
            }
    	}catch (IOException ex){
    		overlay=null;
    	}
    	
    	return overlay;
	}
	
	/**
	 * Get Localized messages for the key and return default error message if this key is not exist in the key values
	 * @param errorKey
	 * @param mContext
	 * @return
	 */
	
	public static String getLocalizedMessage(String errorKey,Context mContext){
		// Returned when the key is blank, missing from the file, or the asset can't be read.
		String errorMessage="An unexpected error has occurred and we are unable to complete your request at this time.";
		if(!isNullOrEmpty(errorKey)){
			try {
	            InputStream is = mContext.getAssets().open("json/localization.json");
	            int size = is.available();
	            byte[] buffer = new byte[size];
	            is.read(buffer);
	            is.close();
	            String json = new String(buffer, "UTF-8");
	            Gson gson=new Gson();
	            Type entryType=new TypeToken<Map<String,String>>(){}.getType();
	            Map<String,String> errorResponses=gson.fromJson(json, entryType);
	            // Scans every entry and stops at the first key that equals errorKey exactly, case
	            // included.
	            for (Map.Entry<String, String> entry : errorResponses.entrySet()) {
	            	String mapKey=entry.getKey();
	                if (mapKey.compareTo(errorKey)==0) {
	                	errorMessage= entry.getValue();
	                	break;
	                }
	            }
	       } catch (IOException ex) {
	            logger.debug("Error entry not found ");
	       }
		}
		return errorMessage;
	}
	public static Calendar getDateFromDatePicket(DatePicker datePicker){
	     int day = datePicker.getDayOfMonth();
	    // DatePicker months are zero-based like Calendar's, so the value passes through unchanged.
	    int month = datePicker.getMonth();
	    int year =  datePicker.getYear();

	    Calendar calendar = Calendar.getInstance();
	    // Only the date fields are set; hour, minute and second keep the current time of day.
	    calendar.set(year, month, day);

	    return calendar;
	}

	public static String getIntentKeyValue(String keyValue,Intent mIntent){
		String strValue="";
		// Returns "" when the intent has no extras, lacks the key, or maps it to null or a
		// non-String value.
		if(mIntent.getExtras()!=null&&mIntent.getExtras().containsKey(keyValue)){
			strValue=mIntent.getStringExtra(keyValue);
		}
		return strValue==null?"":strValue;
	}
	
	/**
	 * Returns a label marking a credit card as expired or, within 90 days of its
	 * expiration, as expiring soon; null otherwise or if the date can't be parsed.
	 * @param mContext
	 * @param expiryDateString expiry date in MM/yy format
	 * @return String - Label to display against card to indicate it is expired or expiring soon
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCreditCardStatusTitle(Context mContext,String expiryDateString)
	{
        String sTitle = null;

        SimpleDateFormat formatter = new SimpleDateFormat("MM/yy");
        // Strict parsing rejects out-of-range input such as "13/25", which falls to the empty
        // catch and yields null.
        formatter.setLenient( false );
        try
        {
            Date expiryDate = formatter.parse( expiryDateString);
            Calendar card_expiry = Calendar.getInstance();
            card_expiry.setTime(expiryDate);

            // Parsing gives the first day of the month at midnight, so the date is moved to that
            // month's last day, still at midnight.
            card_expiry.set(Calendar.DATE, card_expiry.getActualMaximum(Calendar.DATE));

            Calendar today = Calendar.getInstance();

            boolean bExpired = false;

            // Calendar.compareTo returns -1 when the expiry instant is earlier than now, so from
            // midnight of the month's last day onward the card counts as expired.
            if (card_expiry.compareTo(today) == -1)
            {
                bExpired = true;
            }

            if (bExpired)
            {
                sTitle = mContext.getResources().getString(R.string.expiredin);
            }
            else
            {
                // A card whose expiry month ends within the next 90 days is labelled expiring
                // soon: 60 days out gets the label, 100 days out gets null.
                Calendar expDate90 = Calendar.getInstance();
                expDate90.add(Calendar.DATE, 90);

                if (card_expiry.compareTo(expDate90) <= 0)
                {

                    sTitle = mContext.getResources().getString(R.string.expiringsoon);
                }
            }
        }
        catch (ParseException e)
        {

        }

        return sTitle;
	}
	
	public static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        // Only the exception matters here; the returned info is discarded.
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // Connecting counts as online, so this can return true before traffic can actually flow;
	    // no active network returns false.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}


    public static String processPaymentConfig(Context context, PaymentConfig paymentConfig) {
        String url = null;
        // Flow 1 yields an empty URL, flow 2 the hosted form URL, and any other value is logged
        // via Log.wtf and yields null.
        if (paymentConfig.getPaymentFlow() == 1) {
            url = "";
        } else if (paymentConfig.getPaymentFlow() == 2) {
            /**
             * Paymentech specific call.
             */
            url = getPaymentechUrl(context, paymentConfig);
        } else {
            Log.wtf(TAG, "Unknown payment flow...");
        }

        return url;
    }

    public static String getPaymentechUrl(Context context, PaymentConfig paymentConfig) {
        // The inner form URL is passed whole as the "src" parameter; appendQueryParameter encodes
        // it, so its own query string survives as a single value.
        String url = Uri.parse(ServiceUrlHelper.getServiceUrl(context, R.string.paymentech_webform_url))
                .buildUpon()
                .appendQueryParameter("src", getPaymentechSrcUrl(context, paymentConfig))
                .build()
                .toString();
        Log.d(TAG, "url: " + url);

        return url;
    }

    private static String getPaymentechSrcUrl(Context context, PaymentConfig paymentConfig) {
       // Host, hosted ID and session come from the config; the other parameters are fixed, and the
       // CSS and callback URLs are resolved from string resources through ServiceUrlHelper.
       String url = Uri.parse(paymentConfig.getHpfHostUrl())
                .buildUpon()
                .appendQueryParameter("hostedSecureID", paymentConfig.getHostedSecuredID())
                .appendQueryParameter("action", "buildForm")
                .appendQueryParameter("sessionId", paymentConfig.getSessionID())
                .appendQueryParameter("hosted_tokenize", "store_authorize")
                .appendQueryParameter("formType", "5")
                .appendQueryParameter("allowed_types", "American Express|Discover|MasterCard|Visa")
                .appendQueryParameter("trans_type", "auth_capture")
                .appendQueryParameter("amount", "2")
                .appendQueryParameter("orderId", "BLARG")
                .appendQueryParameter("account_verification", "yes")
                .appendQueryParameter("css_url", ServiceUrlHelper.getServiceUrl(context, R.string.paymentech_css_url))
                .appendQueryParameter("callback_url", ServiceUrlHelper.getServiceUrl(context, R.string.paymentech_callback_url))
                .build()
                .toString();

        Log.d(TAG, "url: " + url);

        return url;
    }

    public static String matchSavedPayment(SavedPaymentList savedPaymentList, EasypayDetails easypayDetails) {
        // There is no payment ID to match on, so match by card type, expiry date
        // and the last four digits of the card number.
        String easypayCardNum = easypayDetails.getCcNumber();
        // Only the last four characters of each number are compared; values shorter than four
        // throw StringIndexOutOfBoundsException.
        easypayCardNum = easypayCardNum.substring(easypayCardNum.length() - 4);

        for (SavedAccount sa : savedPaymentList) {
            String savedCardNum = sa.getNickname();
            // The saved account's nickname must end with the card's last four digits for this
            // comparison to match.
            savedCardNum = savedCardNum.substring(savedCardNum.length() - 4);
            if (sa.getAccountType().equals(easypayDetails.getCcType()) &&
                sa.getExpiryDate().equals(easypayDetails.getCcExpDate()) &&
                savedCardNum.equals(easypayCardNum)) {
                // The first account matching type, expiry and last four digits wins; null is
                // returned if none match.
                return sa.getId();
            }
        }

        Log.wtf(TAG, "Saved payments and EasyPay details don't match.");
        return null;
    }

    public static String lastFourDigits(final String maskedCardNum) {
        // Everything after the last 'X' is returned, so "XXXXXXXXXXXX1234" gives "1234"; with no
        // 'X' the index is -1 and the whole string comes back.
        int start = maskedCardNum.lastIndexOf("X");
        Log.d(TAG, "lastFourDigits: " + maskedCardNum.substring(start + 1));
        return maskedCardNum.substring(start + 1);
    }
}
