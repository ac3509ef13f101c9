package com.hlsdk.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Stand-in for the SDK's timer service: repeating timers that run on game time. The frame loop
 * calls update(deltaMs); a timer calls its callback once for every full interval that has passed
 * until it is stopped. Ids are 0..32767, never one of a live timer (the game uses negative ids as
 * "no timer").
 */
public class TimerManager {

    private static final class Task {
        short id;
        ITimerCallback callback;
        int interval;
        Object param;
        int elapsed;   // game time since the last call
        int time;      // game time since the timer was added
        boolean paused;
    }

    private static final LinkedHashMap<Short, Task> tasks = new LinkedHashMap<>();
    private static short nextId = 0;

    /** type and arg are 2 and 0 in every call of the game and change nothing here. */
    public static short addEventListener(ITimerCallback callback, int intervalMs, byte type, int arg, Object param) {
        while (tasks.containsKey(nextId)) nextId = next(nextId);
        Task t = new Task();
        t.id = nextId;
        t.callback = callback;
        t.interval = Math.max(1, intervalMs);
        t.param = param;
        tasks.put(t.id, t);
        nextId = next(nextId);
        return t.id;
    }

    private static short next(short id) {
        return id == Short.MAX_VALUE ? 0 : (short) (id + 1);
    }

    public static void pause(short id) {
        Task t = tasks.get(id);
        if (t != null) t.paused = true;
    }

    public static void resume(short id) {
        Task t = tasks.get(id);
        if (t != null) t.paused = false;
    }

    public static void stop(short id) {
        tasks.remove(id);
    }

    /** Engine-internal: advances every live, unpaused timer by deltaMs of game time. */
    public static void update(int deltaMs) {
        for (Task t : new ArrayList<>(tasks.values())) {
            if (t.paused || tasks.get(t.id) != t) continue;
            t.elapsed += deltaMs;
            while (t.elapsed >= t.interval && !t.paused && tasks.get(t.id) == t) {
                t.elapsed -= t.interval;
                t.time += t.interval;
                t.callback.onTimesUp(t.id, t.param, t.time);
            }
        }
    }
}
