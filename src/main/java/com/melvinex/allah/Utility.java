package com.melvinex.allah;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class Utility {


    private static final String TAG = "Utility";
	private static ProgressDialog sProgressDialog;

	public static void displayProgressDailog(final Activity activity)
    {
        sProgressDialog = ProgressDialog.show(activity, null, null, true, true, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
    }
	/**
	 * This method displays an AlertDialog, when invoked from 
	 * the UI and displays the msg supplied to it
	 * @param ctx
	 * @param title
	 * @param message
	 * @param buttonListener
	 */
	public static void displayMsgDialog(Context ctx, String title, String message, android.content.DialogInterface.OnClickListener buttonListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(message);
		
		// setCancelable(false) leaves OK as the only way to close the dialog. A null
		// buttonListener just dismisses it.
		builder.setIcon(R.drawable.icon);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, buttonListener);

		AlertDialog dialog = builder.create();
		
		// BadTokenException is not caught here, unlike displayAlert, so ctx must be an Activity
		// whose window is still attached.
		dialog.show();
	}

    /**
     * Returns String from InputStream object
     *
     * @param is InputStream object
     * @return String representation of is
     */
	public static String getStringFrom(InputStream is) {
		// Reads in 4096-byte chunks and decodes them together with the platform default charset. It
		// returns null on IOException and does not close the stream, so the caller owns it.
		try {
			ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
			byte[] byteArray = new byte[4096];
			int len = 0;
			while ((len = is.read(byteArray)) != -1) {
				responseBuffer.write(byteArray, 0, len);
			}
			return responseBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Reads the InputStream as UTF-8 in chunks through a BufferedReader,
     * writes them into a StringWriter and returns the result as String.
     * The stream is closed afterwards. Returns an empty String for null.
     */
    public static String convertStreamToString(java.io.InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // Runs even when reading throws, and the IOException then reaches the caller.
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }


    public static void displayAlert(Context context, int title, int msg ,int but1, android.content.DialogInterface.OnClickListener whichAction) {
		// A null context shows nothing. The ids are resolved to strings before the String overload
		// is called.
		if(context != null)
			displayAlert(context, context.getString(title), context.getString(msg), but1, whichAction);
	}

    public static void displayAlert(Context context, String title, String msg, int but1, android.content.DialogInterface.OnClickListener whichAction) {
        // A null title or message silently shows no dialog.
        if(context != null && title != null && msg != null) {
            try {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(but1, whichAction)
                        .create().show();
            } catch (WindowManager.BadTokenException e) {
                // Thrown when the Activity's window is gone, for example while it is finishing.
                // The alert is then skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * For dialogs whose confirmation should close the screen that showed them.
     */
    public static DialogInterface.OnClickListener getAppFinishListener(final Activity activity) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				activity.finish();
			}
		};
	}

	public static void displayTwoButtonsDialog(Context context, int title, int msg, int but1,
            android.content.DialogInterface.OnClickListener whichAction1, int but2,
            android.content.DialogInterface.OnClickListener whichAction2) {
		
		// context must be non-null, because getString is called before any check.
		displayTwoButtonsDialog(context, context.getString(title), context.getString(msg), 
				but1, whichAction1, but2, whichAction2);
	}
	
	public static void displayTwoButtonsDialog(
			Context ctx,
			String title,
			String msg,
			int positiveButtonName,
			DialogInterface.OnClickListener positiveListener,
			int negetiveButtonName,
			DialogInterface.OnClickListener negetiveListener) {
		
		// A BadTokenException is swallowed silently and no dialog appears.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(msg);
			builder.setTitle(title);
			builder.setPositiveButton(positiveButtonName, positiveListener);
			builder.setNegativeButton(negetiveButtonName, negetiveListener);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.icon);
			AlertDialog dialog = builder.create();
			
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}

    	/**
	 * Tells whether the Internet Connection is available
	 * or not
	 * @return true if the Internet connection is available otherwise false
	 */
	public static boolean isOnline(Context ctx) {
			
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			
			// Returns false when there is no ConnectivityManager or no active network. True only
			// reflects the network's connected state.
			if(cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				
				if(info != null) {
					return info.isConnected();
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
	
	public static float getDeviceDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Scale from dp to px. At density 2.0, 48 dp is 96 px.
		return metrics.density;
	}
}
