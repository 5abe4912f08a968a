package com.unity3d.scar.adapter.common;

/** Stands in for the host ads SDK's full-screen ad listener. */
public interface h_2 extends ScarAdListener {
}
