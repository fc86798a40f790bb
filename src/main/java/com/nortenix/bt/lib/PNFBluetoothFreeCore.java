/*
 * Holds public and package-private Bluetooth pen state as plain fields, with no methods of its
 * own: three Handlers, state and mode integers, background and calibration flags, and pen flag,
 * state and switch values with their previous copies.
 */
package com.nortenix.bt.lib;

import android.os.Handler;

public class PNFBluetoothFreeCore
{
    public Handler mPenHandler = null;
    public Handler mPenEnvHandler = null;
    public Handler mMessageHandler = null;
    public int mState;

    int mMode;
    int pairedCount = 0;

    private boolean bStopped = false;

    boolean isAppBackground = false;
    boolean isCheckBTPause = false;
    boolean isCalibrationMode = false;
    public boolean isLetterPaper = false;

    public byte mSMPenFlag = 0;
    /**
     * Starts at -1 while `mSMPenFlag` starts at 0, so the two values differ from the start.
     */
    public byte mSMPenFlagOld = -1;
    public int mSMPenState = 0;
    public int mSMPenStateOld = 0;
    public int mSMPenSwitch = -1;
    public boolean bSwitchedReceiver = false;
    public int SwichCheckCount = 0;
}
