package com.xy.allpay.bean;

import java.io.Serializable;

/**
 * The request part of a created order, handed on to the pay plug-in as it came.
 */
public class Request implements Serializable {
}
