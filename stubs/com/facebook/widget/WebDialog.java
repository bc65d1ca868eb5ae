// Stand-in for the Facebook SDK's web dialog (a sign-in service, not rebuilt here): with no web page
// to show, the dialog completes as soon as it is shown, with its parameters as the values.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Context context, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.parameters = parameters != null ? parameters : new Bundle();
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		dismiss();
		listener.onComplete(parameters, null);
	}

	public static class Builder {
		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener onCompleteListener) {
			listener = onCompleteListener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}
}
