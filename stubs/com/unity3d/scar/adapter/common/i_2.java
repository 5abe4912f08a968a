package com.unity3d.scar.adapter.common;

/** Stands in for the host ads SDK's showable ad listener. */
public interface i_2 extends ScarAdListener {
}
