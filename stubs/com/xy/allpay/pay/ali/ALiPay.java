/*
 * STAND-IN for the Alipay plug-in; see StandInPay.
 */
package com.xy.allpay.pay.ali;

import com.xy.allpay.pay.StandInPay;

public class ALiPay extends StandInPay {
}
