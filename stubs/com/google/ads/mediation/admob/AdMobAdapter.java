package com.google.ads.mediation.admob;

/** Stands in for the mobile ads SDK's adapter class, used only as the key of a request's extras bundle. */
public class AdMobAdapter {
}
