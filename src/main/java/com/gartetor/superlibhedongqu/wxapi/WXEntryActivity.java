/*
 * Declares this package's entry activity, taking all its behaviour from WXEntryActivity2.
 */
package com.gartetor.superlibhedongqu.wxapi;

import com.gartetor.weixin.WXEntryActivity2;

public class WXEntryActivity extends WXEntryActivity2 {}
