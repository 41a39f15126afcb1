package com.xy.allpay.utils;

import android.content.Context;

public class MmCidUtils {

	/**
	 * The China Mobile MM channel id the channel gives (ALLPAY_MM_CID), or null.
	 */
	public static String getMmCid(Context context) {
		return ChannelUtils.getValue(context, "ALLPAY_MM_CID");
	}
}
