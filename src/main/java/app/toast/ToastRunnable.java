/*
 * Wraps a context and a message in a Runnable whose run shows them as a long toast, so the toast
 * can be queued as a task.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastRunnable implements Runnable {
	
	private final Context context;
	String message;

	public ToastRunnable(final Context context, String message) {
	    this.context = context;
	    this.message = message;
	  }
	
	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_LONG)
		.show();
	}
}
