package com.lannonex.ltr.gtpush;

import com.igexin.sdk.PushService;

/**
 * The app's own Getui push service (declared in the manifest), handed to PushManager.initialize;
 * the SDK's service does all the work.
 */
public class GetuiPushService extends PushService {
}
