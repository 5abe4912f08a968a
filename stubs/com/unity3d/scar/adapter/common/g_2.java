package com.unity3d.scar.adapter.common;

/** Stands in for the host ads SDK's banner ad listener. */
public interface g_2 extends ScarAdListener {
}
