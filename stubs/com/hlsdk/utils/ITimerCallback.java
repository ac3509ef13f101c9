package com.hlsdk.utils;

// Stand-in for the SDK's timer callback: called by TimerManager each time a timer's interval has passed.
public interface ITimerCallback {

    void onTimesUp(short taskId, Object param, int time);
}
