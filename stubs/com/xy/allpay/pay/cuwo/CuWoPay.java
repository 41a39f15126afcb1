/*
 * STAND-IN for the China Unicom Wo billing plug-in; see StandInPay.
 */
package com.xy.allpay.pay.cuwo;

import com.xy.allpay.pay.StandInPay;

public class CuWoPay extends StandInPay {
}
