/*
 * Non-cancellable dialog built from the all_paydialog layout. Callers fill in the price and item
 * text, then attach their own confirm and cancel click handlers.
 */
package com.xy.allpay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.xy.allpay.R;

/**
 * Asks the player to confirm a charge: the price in yuan (from fen) and what is bought.
 */
public class PayConfirmDialog extends Dialog {

	private final TextView tvPrice;
	private final TextView tvProp;

	public PayConfirmDialog(Activity activity, int theme) {
		super(activity, theme);
		setContentView(R.layout.all_paydialog);
		// Neither the back key nor a touch outside closes it, so the caller's click handlers must
		// dismiss it.
		setCancelable(false);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvProp = (TextView) findViewById(R.id.tvProp);
	}

	public void setPrice(int price) {
		// Converts fen to yuan with two decimals: 600 shows as 6.00元, and 1 shows as 0.01元.
		tvPrice.setText(String.format("%.2f元", price / 100f));
	}

	public void setPropText(String text) {
		tvProp.setText(text);
	}

	public void setConfirmClickListener(View.OnClickListener listener) {
		findViewById(R.id.imgConfirm).setOnClickListener(listener);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		findViewById(R.id.imgCanel).setOnClickListener(listener);
	}
}
