// Stand-in for the StartApp SDK's ad handle passed to AdEventListener; it carries nothing, no ad server here.
package com.startapp.sdk.adsbase;

public class Ad {
}
